/*
 * Calls the pipeline steps directly in this process, with StartUp fields set before each test and
 * hand-made BLAST hits in place of a blastp run. filtered turns name and bit score pairs into hits
 * and runs the FASTA lookup and homologue filter, writing into target/rules/. The tests then check
 * filtering, column scores and p-values, re-alignment rounds, the Excel conversion and the zip
 * archive. Static state persists across tests in this JVM: the StartUp fields and
 * BlastResultAllHomologues.definitlyNotConservedHomologues.
 */
package mainpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on, run in this process on the example database without BLAST: the
 * homologue filter, score and p-value of a column, the re-alignment rounds, the Excel file and the
 * archive.
 */
public class PipelineTest {

	static String query;

	@Before
	public void setUp() throws Exception {
		// Set before each test, since every step reads these static fields; resultPath ends in '/'
		// because file names are appended to it directly.
		StartUp.databaseFasta = "example/uniprot_alltaxseq.fasta";
		StartUp.resultPath = "target/rules/";
		StartUp.searchedAminoacid = 'C';
		Files.createDirectories(Paths.get(StartUp.resultPath));
		query = String.join("", Files.readAllLines(Paths.get("example/query.txt")));
	}

	/**
	 * A data set of the query with hand-made BLAST hits, filtered as the pipeline does.
	 */
	static DataSet filtered(DataSet dataSet, String... hits) throws Exception {
		// Arguments come in pairs of name and bit score; the e-value is fixed and unused by the
		// filter, and an odd count fails on hits[i + 1].
		for(int i = 0; i < hits.length; i += 2) {
			dataSet.get(0).blastResult.add(new BlastResultLine(hits[i], Double.parseDouble(hits[i + 1]), 1e-20));
		}
		Main.FilterBlastResultsAndSaveBlastSeqsToDisk(dataSet);
		return dataSet;
	}

	static List<String> names(DataSetEntry entry) {
		List<String> names = new ArrayList<String>();
		for(BlastResultLine line : entry.blastResult) {
			names.add(line.sequenceName);
		}
		return names;
	}

	@Test
	public void filterDropsQueryAndKeepsBestHitOfEachSpecies() throws Exception {
		// Q9X001 is dropped because its sequence equals the query; ARALL is first inserted with 92
		// and replaced in place by 193; ARATH then enters with Q9X002 at 94, giving ARALL before
		// ARATH.
		DataSet dataSet = filtered(Main.makeNewDataSet(null, query, "d"), "sp|Q9X001|RDX1_ARATH", "315", "tr|Q9X004|Q9X004_ARALL", "92",
				"sp|Q9X003|RDX1_ARALL", "193", "tr|Q9X002|Q9X002_ARATH", "94");
		assertEquals(List.of("sp|Q9X003|RDX1_ARALL", "tr|Q9X002|Q9X002_ARATH"), names(dataSet.get(0)));
		List<String> fasta = Files.readAllLines(Paths.get("target/rules/Query_homologues.fasta"));
		// Query and two homologues, each a header and an unwrapped sequence line: 3 times 2 gives
		// 6 lines.
		assertEquals(6, fasta.size());
		assertEquals(query, fasta.get(1));
	}

	@Test
	public void scoreAndPValueOfEachColumn() throws Exception {
		DataSet dataSet = filtered(Main.makeNewDataSet(null, query, "d"), "sp|Q9X003|RDX1_ARALL", "193", "sp|Q9X005|RDX1_CARPA", "202",
				"sp|Q9X011|RDX1_ORYSJ", "199", "sp|Q9X013|RDX1_MAIZE", "192");
		Main.extendDataSetWithProteinAlignments(dataSet);
		Main.computeAlignments(dataSet);
		DataSetEntry entry = dataSet.get(0);
		assertEquals(List.of(32, 95), entry.cysPositions);
		// ARALL carries three more residues before both Cys
		assertEquals(List.of(35, 98), entry.cysPositionsInMultAlignment);
		// At 32 all 4 homologues show C, giving 4/4 = 1.0; at 95, 2 of 4 do, giving 0.5.
		assertEquals(List.of(1.0, 0.5), entry.absolutCysConservation);
		int cys = 0;
		int residues = 0;
		// f is computed as pValue computes it: Cys count over all residues of the kept homologues.
		for(String sequence : dataSet.aaBlastHomologueSeqs.values()) {
			cys += sequence.length() - sequence.replace("C", "").length();
			residues += sequence.length();
		}
		double f = (double) cys / residues;
		// With k = n = 4, only the term P(X = 4) = f^4 is summed.
		assertEquals(Math.pow(f, 4), entry.conservationPValue.get(0), 1e-15);
		// P(X >= 2) for n = 4: 6f²(1-f)² + 4f³(1-f) + f⁴; the tolerance is wider as three terms
		// are summed.
		double p = 6 * f * f * (1 - f) * (1 - f) + 4 * Math.pow(f, 3) * (1 - f) + Math.pow(f, 4);
		assertEquals(p, entry.conservationPValue.get(1), 1e-12);
	}

	@Test
	public void roundsSplitHomologuesAndRaiseScore() throws Exception {
		DataSet dataSet = filtered(MainForPartPos.makeNewDataSet(query, "d", 95), "sp|Q9X003|RDX1_ARALL", "193", "sp|Q9X005|RDX1_CARPA", "202",
				"sp|Q9X011|RDX1_ORYSJ", "199", "sp|Q9X013|RDX1_MAIZE", "192", "sp|Q9X017|RDX1_PHYPA", "194");
		MainForPartPos.extendDataSetWithProteinAlignments(dataSet);
		MainForPartPos.computeAlignments(dataSet, 95);
		MainForPartPos.checkForBetterResults(dataSet);
		DataSetEntry entry = dataSet.get(0);
		// In alignment 0, only ARALL and CARPA show C in the column of position 95, listed in hit
		// order.
		assertEquals(List.of("sp|Q9X003|RDX1_ARALL", "sp|Q9X005|RDX1_CARPA"), entry.firstConservedHomologues);
		List<String> all = new ArrayList<String>(entry.firstConservedHomologues);
		all.addAll(entry.newConservedHomologues);
		all.addAll(entry.nonConservedHomologues);
		Collections.sort(all);
		List<String> hits = names(entry);
		Collections.sort(hits);
		// The three lists together hold every hit exactly once: none is lost or counted twice.
		assertEquals(hits, all);
		assertTrue(entry.multipleAlignment.size() > 1);
		// Keys must run from 0 without gaps, since outputResults reads alignments by index.
		for(int key = 0; key < entry.multipleAlignment.size(); key++) {
			assertTrue(entry.multipleAlignment.containsKey(key));
		}
		// Alignment 1 was built from the homologues left non-conserved after alignment 0, plus the
		// query; its size equals the final count plus one only if round 1 moved none of them.
		assertEquals(entry.nonConservedHomologues.size() + 1, entry.multipleAlignment.get(1).getSize());
		assertTrue(BlastResultAllHomologues.definitlyNotConservedHomologues.containsAll(entry.nonConservedHomologues));
		// Both conserved lists over the 5 hits; with no newly conserved homologue this equals the
		// first score.
		double score = (entry.firstConservedHomologues.size() + entry.newConservedHomologues.size()) / 5.0;
		assertEquals(List.of(score), entry.absolutCysConservation);
	}

	@Test
	public void excelFileHoldsTheTextTable() throws Exception {
		Path txt = Paths.get("target/rules/scores.txt");
		// The last line has two fields, so its row must get two cells.
		Files.write(txt, List.of("Name\tScore\tP-value", "Query\t1.0\t4.9E-21", "Other\tNo description"));
		// The converter writes to this static path, so it must be set first.
		StartUp.scoreResultXLSPath = "target/rules/scores.xls";
		new TXTtoExcelConverter().convertTXTtoXLS(txt.toString());
		HSSFWorkbook workbook = new HSSFWorkbook(Files.newInputStream(Paths.get(StartUp.scoreResultXLSPath)));
		HSSFSheet sheet = workbook.getSheetAt(0);
		List<String> lines = Files.readAllLines(txt);
		assertEquals(lines.size(), sheet.getPhysicalNumberOfRows());
		for(int i = 0; i < lines.size(); i++) {
			String[] fields = lines.get(i).split("\t");
			assertEquals(fields.length, sheet.getRow(i).getLastCellNum());
			for(int j = 0; j < fields.length; j++) {
				// Every cell holds text, numbers included, as the converter stores each field as a
				// string.
				assertEquals(fields[j], sheet.getRow(i).getCell(j).getStringCellValue());
			}
		}
		workbook.close();
	}

	@Test
	public void archiveHoldsEveryFileBelowTheFolder() throws Exception {
		Path folder = Paths.get("target/zip/results");
		// A subfolder checks that files below it are archived with '/'-separated names.
		Files.createDirectories(folder.resolve("PhylogeneticTrees"));
		Files.writeString(folder.resolve("RESULT_SCORES.txt"), "scores");
		Files.writeString(folder.resolve("PhylogeneticTrees/Query_0.nwk"), "(A,B);");
		Path zipFile = Paths.get("target/zip/results.zip");
		new FileZip().zipFolder(folder, zipFile);
		ZipFile zip = new ZipFile(zipFile.toFile());
		List<String> entries = new ArrayList<String>();
		for(Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			entries.add(e.nextElement().getName());
		}
		// Sorted, so the check does not rest on the order of entries in the archive.
		Collections.sort(entries);
		assertEquals(List.of("results/PhylogeneticTrees/Query_0.nwk", "results/RESULT_SCORES.txt"), entries);
		assertEquals("(A,B);", new String(zip.getInputStream(zip.getEntry("results/PhylogeneticTrees/Query_0.nwk")).readAllBytes()));
		zip.close();
	}
}
