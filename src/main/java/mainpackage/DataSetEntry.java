package mainpackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.biojava.nbio.core.alignment.template.Profile;
import org.biojava.nbio.core.sequence.compound.AminoAcidCompound;
import org.biojava.nbio.core.sequence.template.Sequence;

/**This class holds all Information of one input sequence (AA sequence and gene description Line) and all calculated values of it.
 * 
 *
 */
public class DataSetEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	String seqName, aASequence, description;
	

	HashMap<Integer,Profile<Sequence<AminoAcidCompound>, AminoAcidCompound>> multipleAlignment  = new HashMap<Integer, Profile<Sequence<AminoAcidCompound>, AminoAcidCompound>>();
	
	HashMap<Integer,ArrayList<String>> seqNamesOfMA = new HashMap<Integer, ArrayList<String>>();
	ArrayList<String> firstConservedHomologues = new ArrayList<String>();
	ArrayList<String> newConservedHomologues = new ArrayList<String>();
	ArrayList<String> nonConservedHomologues = new ArrayList<String>();
	
	ArrayList<Integer> cysPositions= new ArrayList<Integer>();
	ArrayList<Integer> cysPositionsInMultAlignment= new ArrayList<Integer>();
	
	BlastResult blastResult = new BlastResult();
	
	
	ArrayList<Double> absolutCysConservation = new ArrayList<Double>();
	ArrayList<Double> conservationPValue = new ArrayList<Double>();
	
	HashMap<Integer,String> phylogenyFileNames= new HashMap<Integer, String>();
	
	
	/**
	 * Stores the arguments as given. All collections start empty and are filled later.
	 */
	public DataSetEntry(String seqName, String aAsequence, String description){
		this.seqName = seqName;
		this.aASequence= aAsequence;
		this.description=description;
	}
	
	/**This method determine if one DataSetEntry is "better" or "worse" than another DataSetEntry. 
	 * A DataSet Entry is "better" than another DatasSetEntry, when there is a lower Conservation p-value.
	 * 
	 * @param entry
	 * @return is this DataSetEntry better than the given DataSetEntry
	 */
	public boolean isbetter(DataSetEntry entry){
		// Stays null when entry has no p-values. In that case any p-value of this entry wins.
		Double entryBest=null;
		
		for(Double d:entry.conservationPValue){
			if(entryBest==null||d<entryBest){
				entryBest=d;
			}
		}
		// The result is true exactly when this entry's smallest p-value is strictly below entry's
		// smallest. For example, {0.3, 0.01} beats {0.05}. Equal minima give false, and an empty
		// list here always gives false.
		for(Double d:this.conservationPValue){
			if(entryBest==null||d<entryBest){
				return true;
			}
		}
		return false;
	
	}
}
