package mainpackage;

import java.io.Serializable;
import java.util.ArrayList;

/**This class contains the result of one blast search for one species or one sequence.
 * 
 *
 */
public class BlastResult extends ArrayList<BlastResultLine> implements Serializable{
	/**
	 * Kept fixed so stored results stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
}
