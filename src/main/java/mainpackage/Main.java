package mainpackage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.math3.distribution.BinomialDistribution;
import org.biojava.nbio.alignment.Alignments;
import org.biojava.nbio.alignment.SimpleGapPenalty;
import org.biojava.nbio.core.alignment.template.AlignedSequence;
import org.biojava.nbio.core.alignment.template.Profile;
import org.biojava.nbio.core.exceptions.CompoundNotFoundException;
import org.biojava.nbio.core.sequence.AccessionID;
import org.biojava.nbio.core.sequence.MultipleSequenceAlignment;
import org.biojava.nbio.core.sequence.ProteinSequence;
import org.biojava.nbio.core.sequence.compound.AminoAcidCompound;
import org.biojava.nbio.core.sequence.template.Sequence;
import org.biojava.nbio.phylo.DistanceMatrixCalculator;
import org.biojava.nbio.phylo.ForesterWrapper;
import org.biojava.nbio.phylo.TreeConstructor;
import org.biojava.nbio.phylo.TreeConstructorType;
import org.forester.evoinference.matrix.distance.BasicSymmetricalDistanceMatrix;
import org.forester.phylogeny.Phylogeny;

/**
 * The pipeline for all positions of the searched amino acid: BLAST search, best homologue of each
 * species, multiple alignment, amino acid score and p-value, and the result files. Every step reads
 * its settings from the static fields of StartUp.
 */
public class Main {

	/**
	 * Builds the data set: one entry per row of the table whose UniProt ID is found in the database
	 * FASTA, or, without a table, one entry "Query" with the given sequence and description.
	 */
	public static DataSet makeNewDataSet(ArrayList<ArrayList<String>> table, String seq, String descr) throws IOException {
		DataSet dataSet = new DataSet();
		if(table == null) {
			dataSet.add(newEntry("Query", seq, descr));
			return dataSet;
		}
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> descriptions = new ArrayList<String>();
		for(ArrayList<String> row : table) {
			// CSVReader turns a line with a space but no tab into [line, ID, rest]
			int idIndex = 0;
			if(row.size() == 3 && row.get(0).equals(row.get(1) + " " + row.get(2))) {
				idIndex = 1;
			}
			ids.add(row.get(idIndex).trim());
			if(row.size() > idIndex + 1) {
				descriptions.add(row.get(idIndex + 1));
			} else {
				descriptions.add("No description");
			}
		}
		HashMap<String, String> database = readFasta(ids);
		for(int i = 0; i < ids.size(); i++) {
			if(database.containsKey(ids.get(i))) {
				dataSet.add(newEntry(ids.get(i), database.get(ids.get(i)), descriptions.get(i)));
			} else {
				System.out.println("UniProt ID not found in database, skipped: " + ids.get(i));
			}
		}
		return dataSet;
	}

	/**
	 * Runs blastp for each entry against StartUp.databaseName and stores each hit as a
	 * BlastResultLine. blastp's own error text goes to the console.
	 */
	public static void extendDataSetWithCompleteBlastPResults(DataSet dataSet) throws IOException, InterruptedException {
		for(DataSetEntry entry : dataSet) {
			System.out.println("BLAST search for " + entry.seqName + " ...");
			ProcessBuilder builder = new ProcessBuilder("blastp", "-db", StartUp.databaseName, "-evalue", StartUp.evalue,
					"-max_target_seqs", StartUp.blastResultSize, "-max_hsps", "1", "-outfmt", "6 sseqid bitscore evalue");
			builder.redirectError(ProcessBuilder.Redirect.INHERIT);
			Process process = builder.start();
			Writer query = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
			query.write(">" + entry.seqName + "\n" + entry.aASequence + "\n");
			query.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				entry.blastResult.add(new BlastResultLine(fields[0], Double.parseDouble(fields[1]), Double.parseDouble(fields[2])));
			}
			reader.close();
			if(process.waitFor() != 0) {
				throw new IOException("blastp failed for " + entry.seqName);
			}
			System.out.println(entry.blastResult.size() + " BLAST hits");
		}
	}

	/**
	 * Reads the hits' sequences from the database FASTA, drops the hit identical to the query, keeps
	 * the best scoring hit of each species and writes the query with its homologues to
	 * results/&lt;seqName&gt;_homologues.fasta.
	 */
	public static void FilterBlastResultsAndSaveBlastSeqsToDisk(DataSet dataSet) throws IOException {
		ArrayList<String> hits = new ArrayList<String>();
		for(DataSetEntry entry : dataSet) {
			for(BlastResultLine line : entry.blastResult) {
				hits.add(line.sequenceName);
			}
		}
		dataSet.aaBlastSeqs = readFasta(hits);
		dataSet.aaBlastHomologueSeqs = new HashMap<String, String>();
		for(DataSetEntry entry : dataSet) {
			LinkedHashMap<String, BlastResultLine> bestOfSpecies = new LinkedHashMap<String, BlastResultLine>();
			for(BlastResultLine line : entry.blastResult) {
				if(entry.aASequence.equals(dataSet.aaBlastSeqs.get(line.sequenceName))) {
					continue;
				}
				BlastResultLine best = bestOfSpecies.get(speciesCode(line.sequenceName));
				if(best == null || line.score > best.score) {
					bestOfSpecies.put(speciesCode(line.sequenceName), line);
				}
			}
			entry.blastResult.clear();
			entry.blastResult.addAll(bestOfSpecies.values());

			BufferedWriter writer = Files.newBufferedWriter(Paths.get(StartUp.resultPath + entry.seqName + "_homologues.fasta"));
			writer.write(">" + entry.seqName + " " + entry.description + "\n" + entry.aASequence + "\n");
			for(BlastResultLine line : entry.blastResult) {
				dataSet.aaBlastHomologueSeqs.put(line.sequenceName, dataSet.aaBlastSeqs.get(line.sequenceName));
				writer.write(">" + line.sequenceName + "\n" + dataSet.aaBlastSeqs.get(line.sequenceName) + "\n");
			}
			writer.close();
			System.out.println(entry.seqName + ": " + entry.blastResult.size() + " homologues kept (best hit of each species)");
		}
	}

	/**
	 * Aligns each query that has at least one homologue with all its homologues; the alignment is
	 * stored under key 0.
	 */
	public static void extendDataSetWithProteinAlignments(DataSet dataSet) throws CompoundNotFoundException {
		for(DataSetEntry entry : dataSet) {
			if(entry.blastResult.isEmpty()) {
				System.out.println(entry.seqName + ": no homologues, no alignment");
				continue;
			}
			ArrayList<String> names = new ArrayList<String>();
			for(BlastResultLine line : entry.blastResult) {
				names.add(line.sequenceName);
			}
			System.out.println("Multiple alignment of " + entry.seqName + " with " + names.size() + " homologues ...");
			align(dataSet, entry, names, 0);
		}
	}

	/**
	 * Computes for every position of the searched amino acid its alignment column, the amino acid
	 * score and the p-value.
	 */
	public static void computeAlignments(DataSet dataSet) {
		for(DataSetEntry entry : dataSet) {
			if(entry.multipleAlignment.containsKey(0)) {
				for(int position : entry.cysPositions) {
					scorePosition(dataSet, entry, position);
				}
			}
		}
	}

	/**
	 * Prints for each entry its name, description, homologue count and, per position, the amino acid
	 * score, the p-value and whether the amino acid is probably conserved.
	 */
	public static void printComputeAlignmentResults(DataSet dataSet) {
		System.out.println("");
		System.out.println("RESULTS:");
		for(DataSetEntry entry : dataSet) {
			System.out.println("");
			System.out.println("Sequence: " + entry.seqName);
			System.out.println("Description: " + entry.description);
			System.out.println("Homologues: " + entry.blastResult.size());
			if(entry.absolutCysConservation.isEmpty()) {
				System.out.println("No amino acid score computed");
			}
			for(int i = 0; i < entry.absolutCysConservation.size(); i++) {
				System.out.println("Position " + entry.cysPositions.get(i) + " " + Converting.convertAminoName(String.valueOf(StartUp.searchedAminoacid))
						+ ": amino acid score " + entry.absolutCysConservation.get(i) + ", p-value " + entry.conservationPValue.get(i)
						+ ", " + conservation(entry.absolutCysConservation.get(i), entry.conservationPValue.get(i)));
			}
		}
		System.out.println("");
	}

	/**
	 * Sorts the entries by their best p-value and writes the score file, the alignment file and a
	 * Newick tree per alignment.
	 */
	public static void outputResults(DataSet dataSet) throws IOException, CompoundNotFoundException {
		dataSet.sortResults();
		String aminoacid = Converting.convertAminoName(String.valueOf(StartUp.searchedAminoacid));
		BufferedWriter scores = Files.newBufferedWriter(Paths.get(StartUp.scoreResultPath));
		scores.write("Sequence name\tDescription\tPosition\tPosition in alignment\tAmino acid\tAmino acid score\tP-value\tConservation\tHomologues\n");
		BufferedWriter alignments = Files.newBufferedWriter(Paths.get(StartUp.alignmentResultPath));
		for(DataSetEntry entry : dataSet) {
			if(entry.absolutCysConservation.isEmpty()) {
				scores.write(entry.seqName + "\t" + entry.description + "\n");
			}
			for(int i = 0; i < entry.absolutCysConservation.size(); i++) {
				scores.write(entry.seqName + "\t" + entry.description + "\t" + entry.cysPositions.get(i) + "\t" + entry.cysPositionsInMultAlignment.get(i)
						+ "\t" + aminoacid + "\t" + entry.absolutCysConservation.get(i) + "\t" + entry.conservationPValue.get(i)
						+ "\t" + conservation(entry.absolutCysConservation.get(i), entry.conservationPValue.get(i)) + "\t" + entry.blastResult.size() + "\n");
			}
			for(int key = 0; key < entry.multipleAlignment.size(); key++) {
				alignments.write("Multiple alignment " + key + " of " + entry.seqName + " (" + entry.description + ")\n");
				for(String name : entry.seqNamesOfMA.get(key)) {
					alignments.write(name + "\t" + Converting.convertSeqName(speciesCode(name)) + "\n");
				}
				alignments.write("\n" + entry.multipleAlignment.get(key).toString() + "\n");
				writeTree(entry, key);
			}
		}
		scores.close();
		alignments.close();
		System.out.println("Results written to " + StartUp.scoreResultPath + ", " + StartUp.alignmentResultPath + " and " + StartUp.phylogenyOutputPath);
	}

	/**
	 * A new entry with every 1-based position of the searched amino acid in its sequence.
	 */
	static DataSetEntry newEntry(String seqName, String sequence, String description) {
		DataSetEntry entry = new DataSetEntry(seqName, sequence, description);
		for(int i = 0; i < sequence.length(); i++) {
			if(sequence.charAt(i) == StartUp.searchedAminoacid) {
				entry.cysPositions.add(i + 1);
			}
		}
		return entry;
	}

	/**
	 * Reads the sequences of the given names from StartUp.databaseFasta. A header holds a name when
	 * the name is its first word or one of that word's '|'-separated parts (sp|P12345|TRX1_ARATH).
	 */
	static HashMap<String, String> readFasta(ArrayList<String> names) throws IOException {
		HashSet<String> wanted = new HashSet<String>(names);
		HashMap<String, String> sequences = new HashMap<String, String>();
		String name = null;
		BufferedReader reader = Files.newBufferedReader(Paths.get(StartUp.databaseFasta));
		String line;
		while((line = reader.readLine()) != null) {
			if(line.startsWith(">")) {
				String word = line.substring(1).trim().split("\\s+")[0];
				ArrayList<String> parts = new ArrayList<String>(Arrays.asList(word.split("\\|")));
				parts.add(0, word);
				name = null;
				for(String part : parts) {
					if(name == null && wanted.contains(part) && !sequences.containsKey(part)) {
						name = part;
						sequences.put(name, "");
					}
				}
			} else if(name != null) {
				sequences.put(name, sequences.get(name) + line.trim());
			}
		}
		reader.close();
		return sequences;
	}

	/**
	 * The species code of a UniProt name: what follows its last '_', e.g. ARATH of TRX1_ARATH.
	 */
	static String speciesCode(String name) {
		return name.substring(name.lastIndexOf('_') + 1);
	}

	/**
	 * Aligns the query of the entry with the named homologues and stores the alignment and its
	 * sequence names, in aligned order, under the given key.
	 */
	static void align(DataSet dataSet, DataSetEntry entry, ArrayList<String> homologues, int key) throws CompoundNotFoundException {
		List<Sequence<AminoAcidCompound>> sequences = new ArrayList<Sequence<AminoAcidCompound>>();
		sequences.add(proteinSequence(entry.seqName, entry.aASequence));
		for(String name : homologues) {
			sequences.add(proteinSequence(name, dataSet.aaBlastHomologueSeqs.get(name)));
		}
		Profile<Sequence<AminoAcidCompound>, AminoAcidCompound> profile = Alignments.getMultipleSequenceAlignment(sequences,
				new SimpleGapPenalty(StartUp.gapOpenPenalty, StartUp.gapExtensionPenalty), StartUp.substMatrix);
		ArrayList<String> names = new ArrayList<String>();
		for(AlignedSequence<Sequence<AminoAcidCompound>, AminoAcidCompound> aligned : profile.getAlignedSequences()) {
			names.add(aligned.getOriginalSequence().getAccession().getID());
		}
		entry.multipleAlignment.put(key, profile);
		entry.seqNamesOfMA.put(key, names);
	}

	/**
	 * Scores one position of the query in alignment 0: stores its column, the amino acid score and
	 * the p-value, and returns the homologues that have the searched amino acid in that column.
	 */
	static ArrayList<String> scorePosition(DataSet dataSet, DataSetEntry entry, int position) {
		int column = queryColumn(entry, 0, position);
		ArrayList<String> conserved = homologuesWithAminoacid(entry, 0, column);
		entry.cysPositionsInMultAlignment.add(column);
		entry.absolutCysConservation.add((double) conserved.size() / entry.blastResult.size());
		entry.conservationPValue.add(pValue(dataSet, entry, conserved.size()));
		return conserved;
	}

	/**
	 * The alignment column of the query residue at the given 1-based position.
	 */
	static int queryColumn(DataSetEntry entry, int key, int position) {
		int index = entry.seqNamesOfMA.get(key).indexOf(entry.seqName);
		return entry.multipleAlignment.get(key).getAlignedSequence(index + 1).getAlignmentIndexAt(position);
	}

	/**
	 * The homologues of alignment key that have the searched amino acid in the given column.
	 */
	static ArrayList<String> homologuesWithAminoacid(DataSetEntry entry, int key, int column) {
		ArrayList<String> names = entry.seqNamesOfMA.get(key);
		ArrayList<String> found = new ArrayList<String>();
		for(int i = 0; i < names.size(); i++) {
			String compound = entry.multipleAlignment.get(key).getAlignedSequence(i + 1).getCompoundAt(column).getShortName();
			if(!names.get(i).equals(entry.seqName) && compound.equals(String.valueOf(StartUp.searchedAminoacid))) {
				found.add(names.get(i));
			}
		}
		return found;
	}

	/**
	 * P(X &gt;= k) for X ~ Binomial(n, f): n homologues, f the share of the searched amino acid among
	 * all residues of the homologue sequences.
	 */
	static double pValue(DataSet dataSet, DataSetEntry entry, int k) {
		int found = 0;
		int residues = 0;
		for(BlastResultLine line : entry.blastResult) {
			String sequence = dataSet.aaBlastHomologueSeqs.get(line.sequenceName);
			residues += sequence.length();
			for(int i = 0; i < sequence.length(); i++) {
				if(sequence.charAt(i) == StartUp.searchedAminoacid) {
					found++;
				}
			}
		}
		BinomialDistribution binomial = new BinomialDistribution(null, entry.blastResult.size(), (double) found / residues);
		double p = 0;
		// summed term by term, as 1 - P(X < k) loses the small p-values
		for(int i = k; i <= entry.blastResult.size(); i++) {
			p += binomial.probability(i);
		}
		return p;
	}

	/**
	 * "probably conserved" when the score is above StartUp.aaScoreThreshold and the p-value below
	 * StartUp.pValueThreshold, else "not conserved".
	 */
	static String conservation(double score, double pValue) {
		if(score > StartUp.aaScoreThreshold && pValue < StartUp.pValueThreshold) {
			return "probably conserved";
		}
		return "not conserved";
	}

	/**
	 * A protein sequence that carries its name as accession.
	 */
	static ProteinSequence proteinSequence(String name, String sequence) throws CompoundNotFoundException {
		ProteinSequence protein = new ProteinSequence(sequence);
		protein.setAccession(new AccessionID(name));
		return protein;
	}

	/**
	 * Writes the neighbour-joining tree of alignment key as &lt;seqName&gt;_&lt;key&gt;.nwk into
	 * StartUp.phylogenyOutputPath and records its name.
	 */
	static void writeTree(DataSetEntry entry, int key) throws IOException, CompoundNotFoundException {
		MultipleSequenceAlignment<ProteinSequence, AminoAcidCompound> msa = new MultipleSequenceAlignment<ProteinSequence, AminoAcidCompound>();
		for(int i = 0; i < entry.seqNamesOfMA.get(key).size(); i++) {
			msa.addAlignedSequence(proteinSequence(entry.seqNamesOfMA.get(key).get(i), entry.multipleAlignment.get(key).getAlignedSequence(i + 1).getSequenceAsString()));
		}
		Phylogeny tree = TreeConstructor.distanceTree((BasicSymmetricalDistanceMatrix) DistanceMatrixCalculator.fractionalDissimilarity(msa), TreeConstructorType.NJ);
		String fileName = entry.seqName + "_" + key + ".nwk";
		Files.write(Paths.get(StartUp.phylogenyOutputPath + fileName), ForesterWrapper.getNewickString(tree, true).getBytes(StandardCharsets.UTF_8));
		entry.phylogenyFileNames.put(key, fileName);
	}
}
