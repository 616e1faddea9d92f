package mainpackage;

import java.io.Serializable;

/**This class contains one line of a blast result of one species.
 * 
 *
 */
public class BlastResultLine implements Serializable {
	private static final long serialVersionUID = 1L;
	String sequenceName;
	double score;
	double eValue;
	/**
	 * Not set by the constructor, so it stays 0.0 until assigned elsewhere.
	 */
	double conservationProbabilaty;

	public BlastResultLine (String sequenceName, double score, double eValue){
		this.sequenceName=sequenceName;
		this.score=score;
		this.eValue=eValue;
	}
}
