package mainpackage;

import java.util.ArrayList;

import org.biojava.nbio.core.exceptions.CompoundNotFoundException;

/**
 * The pipeline for one position of the query (-pos): the shared steps of Main, then up to
 * StartUp.ckeckingIteration re-alignments of the query with the homologues that do not show the
 * searched amino acid in its column, which may raise the amino acid score.
 */
public class MainForPartPos extends Main {

	/**
	 * The data set of the one query, with the given position as its only position.
	 */
	public static DataSet makeNewDataSet(String seq, String descr, int pos) {
		DataSet dataSet = new DataSet();
		DataSetEntry entry = new DataSetEntry("Query", seq, descr);
		entry.cysPositions.add(pos);
		dataSet.add(entry);
		return dataSet;
	}

	/**
	 * Scores the position and sorts the homologues into those with the searched amino acid in the
	 * query residue's column (firstConservedHomologues) and the others (nonConservedHomologues).
	 */
	public static void computeAlignments(DataSet dataSet, int pos) {
		for(DataSetEntry entry : dataSet) {
			if(entry.multipleAlignment.containsKey(0)) {
				ArrayList<String> conserved = scorePosition(dataSet, entry, pos);
				for(BlastResultLine line : entry.blastResult) {
					if(conserved.contains(line.sequenceName)) {
						entry.firstConservedHomologues.add(line.sequenceName);
					} else {
						entry.nonConservedHomologues.add(line.sequenceName);
					}
				}
			}
		}
	}

	/**
	 * Re-aligns the query with the still non-conserved homologues (alignments 1, 2, ...) while any
	 * of them moves to newConservedHomologues; the rest are definitly not conserved. When any
	 * moved, score and p-value count the first and the new conserved homologues.
	 */
	public static void checkForBetterResults(DataSet dataSet) throws CompoundNotFoundException {
		for(DataSetEntry entry : dataSet) {
			if(!entry.multipleAlignment.containsKey(0)) {
				continue;
			}
			int key = 0;
			int moved = -1;
			while(key < StartUp.ckeckingIteration && !entry.nonConservedHomologues.isEmpty() && moved != 0) {
				key++;
				align(dataSet, entry, entry.nonConservedHomologues, key);
				ArrayList<String> found = homologuesWithAminoacid(entry, key, queryColumn(entry, key, entry.cysPositions.get(0)));
				entry.nonConservedHomologues.removeAll(found);
				entry.newConservedHomologues.addAll(found);
				moved = found.size();
				System.out.println("Re-alignment " + key + ": " + moved + " more homologues show " + Converting.convertAminoName(String.valueOf(StartUp.searchedAminoacid)));
			}
			BlastResultAllHomologues.definitlyNotConservedHomologues.addAll(entry.nonConservedHomologues);
			if(!entry.newConservedHomologues.isEmpty()) {
				int conserved = entry.firstConservedHomologues.size() + entry.newConservedHomologues.size();
				entry.absolutCysConservation.set(0, (double) conserved / entry.blastResult.size());
				entry.conservationPValue.set(0, pValue(dataSet, entry, conserved));
			}
		}
	}
}
