package mainpackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class stores the whole analysis of every DataSetEntry.
 *
 */
public class DataSet extends ArrayList<DataSetEntry> implements Serializable{

	private static final long serialVersionUID = 1L;
	HashMap<String, String> aaBlastSeqs;
	HashMap<String, String> aaBlastHomologueSeqs;		
	/** Sorts the DataSetEntries of a DataSet depending on the smallest Conservation P-Value */
	public void sortResults (){
		int best;

		// Selection sort: each pass swaps the best remaining entry into position i. Equal entries
		// may change their relative order.
		for(int i=0;i<this.size()-1;i++){
			best=i;
			for(int j=i+1;j<this.size();j++){
				// An entry without p-values is never better, so such entries end up last.
				if (get(j).isbetter(get(best)))
				{
					best=j;
				}
			}
			DataSetEntry help;

			help = get(i);
			set(i,get(best));
			set(best,help);
		}
		
	}
}
