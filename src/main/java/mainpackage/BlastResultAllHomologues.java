package mainpackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**	This class stores for all homologues and for each species the blast result. 
 * It also stores all homologues, for which you can see a cys conservation just by comparing a cys on the homologue with another cys on another homologue.
 * 
 * 
 *
 */
public class BlastResultAllHomologues implements Serializable {
	/**
	 * Both collections below are static, so all instances share them and they are not written when
	 * an instance is serialized.
	 */
	public static final long serialVersionUID = 1L;
	
	/** Stores for each Homologue. Key: description line of a homologue, Value: the blast result for this homologue.*/
	public static HashMap<String,String> homologues = new HashMap<String,String>();
	
	/**Stores the description lines of all homologues, which are definitly not conserved*/
	public static ArrayList<String> definitlyNotConservedHomologues = new ArrayList<String>();
}
