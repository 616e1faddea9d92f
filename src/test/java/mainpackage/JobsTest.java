/*
 * Runs the program end to end as child java processes, each started by run in a fresh folder under
 * target/jobs, and checks exit codes, console output and result files. makeDatabase builds the
 * BLAST database once, before any test, and fills query, which several tests pass as -seq. Each
 * test reads its score table through scores. Column indices used below follow the header Main
 * writes: 0 name, 1 description, 2 position, 4 amino acid, 5 score, 6 p-value, 7 conservation.
 */
package mainpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job as a user starts it: StartUp in a child java process, in a folder of its own, on a BLAST
 * database made from the example data under target/.
 */
public class JobsTest {

	/**
	 * Made absolute because the child processes run with their own working directory.
	 */
	static Path example = Paths.get("example").toAbsolutePath();
	/**
	 * Base name of the database files; the FASTA copy sits beside them as this name plus .fasta.
	 */
	static Path database = Paths.get("target/testdb/uniprot_alltaxseq").toAbsolutePath();
	static String query;

	/**
	 * Makes the BLAST database of the example FASTA under target/testdb/.
	 */
	@BeforeClass
	public static void makeDatabase() throws Exception {
		Files.createDirectories(database.getParent());
		// REPLACE_EXISTING lets a later test run copy over the file left by an earlier one.
		Files.copy(example.resolve("uniprot_alltaxseq.fasta"), Paths.get(database + ".fasta"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// A failed makeblastdb fails this setup and so every test, since all jobs search this
		// database.
		Process process = new ProcessBuilder("makeblastdb", "-in", database + ".fasta", "-dbtype", "prot", "-out", database.toString()).inheritIO().start();
		assertEquals(0, process.waitFor());
		// Lines are joined with no separator, so a wrapped sequence becomes one string usable as a
		// -seq value.
		query = String.join("", Files.readAllLines(example.resolve("query.txt")));
	}

	/**
	 * Starts the program in target/jobs/&lt;folder&gt; and returns its exit code and what it printed.
	 */
	static String[] run(String folder, String... args) throws Exception {
		File directory = new File("target/jobs/" + folder);
		if(directory.exists()) {
			// Deletes in reverse path order, so files and subfolders go before their parents;
			// without this, files of an earlier run could satisfy the existence checks.
			Files.walk(directory.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		directory.mkdirs();
		// The child gets this JVM's classpath, so it finds StartUp and the libraries.
		List<String> command = new ArrayList<String>(List.of("java", "-cp", System.getProperty("java.class.path"), "mainpackage.StartUp"));
		command.addAll(List.of(args));
		// Standard error is merged into standard output, so the returned text also holds error
		// messages; all output is read before waitFor, so the child cannot stall on a full pipe.
		Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new String[] {String.valueOf(process.waitFor()), output};
	}

	/**
	 * The score file of a run, one line per field list, header left out.
	 */
	static List<String[]> scores(String folder) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		List<String> lines = Files.readAllLines(Paths.get("target/jobs/" + folder + "/results/RESULT_SCORES.txt"));
		for(String line : lines.subList(1, lines.size())) {
			// A data set entry without scores gives a line with only name and description, so such
			// a row has two fields.
			rows.add(line.split("\t"));
		}
		return rows;
	}

	@Test
	public void noArgumentsPrintUsageAndExit1() throws Exception {
		String[] result = run("usage");
		assertEquals("1", result[0]);
		assertTrue(result[1].contains("usage:"));
	}

	@Test
	public void inputMistakeGivesItsMessage() throws Exception {
		String[] result = run("mistake", "-db", database.toString(), "-seq", query, "-pos", "33");
		assertEquals("1", result[0]);
		// 33 holds no Cys: the seq test finds Cys only at 32 and 95.
		assertTrue(result[1].contains("Given position does not match the amino acid"));
		assertTrue(result[1].contains("usage:"));
		// Each value is malformed; the run must fail with the usage text and no
		// NumberFormatException in its output.
		for(String[] option : new String[][] {{"-pos", "abc"}, {"-gop", "1.5"}, {"-gexp", "70000"}}) {
			result = run("mistake", "-db", database.toString(), "-seq", query, option[0], option[1]);
			assertEquals("1", result[0]);
			assertTrue(result[1], result[1].contains("usage:") && !result[1].contains("NumberFormatException"));
		}
	}

	@Test
	public void sequenceScoresEveryCysteineAndWritesAllResults() throws Exception {
		String[] result = run("seq", "-db", database.toString(), "-seq", query, "-descr", "Redoxin");
		// The output is the assertion message, so a failed run shows what it printed.
		assertEquals(result[1], "0", result[0]);
		List<String[]> rows = scores("seq");
		// Two rows, one for each Cys of the query, at 32 and 95.
		assertEquals(2, rows.size());
		assertEquals("32", rows.get(0)[2]);
		assertEquals(1.0, Double.parseDouble(rows.get(0)[5]), 0);
		assertEquals("probably conserved", rows.get(0)[7]);
		assertEquals("95", rows.get(1)[2]);
		assertTrue(Double.parseDouble(rows.get(1)[5]) < 1.0);
		assertTrue(result[1].contains("Position 32 Cys: amino acid score 1.0"));
		Path folder = Paths.get("target/jobs/seq");
		assertTrue(Files.exists(folder.resolve("results/RESULT_SCORES.xls")));
		assertTrue(Files.exists(folder.resolve("results/report.log")));
		// The alignment file lists each homologue with the species name converted from its code.
		assertTrue(Files.readString(folder.resolve("results/RESULT_ALIGNMENTS.txt")).contains("Arabidopsis lyrata"));
		ZipFile zip = new ZipFile(folder.resolve("results.zip").toFile());
		// Entry names start with the zipped folder's own name, results.
		assertTrue(zip.getEntry("results/PhylogeneticTrees/Query_0.nwk") != null);
		assertTrue(zip.getEntry("results/RESULT_SCORES.xls") != null);
		zip.close();
	}

	@Test
	public void tableOfIdsSkipsUnknownId() throws Exception {
		String[] result = run("in", "-db", database.toString(), "-in", example.resolve("ids.tsv").toString());
		assertEquals(result[1], "0", result[0]);
		assertTrue(result[1].contains("skipped: P99999"));
		List<String> names = new ArrayList<String>();
		for(String[] row : scores("in")) {
			if(!names.contains(row[0])) {
				names.add(row[0]);
			}
		}
		// Entries appear in the order in which the result files list them.
		assertEquals(List.of("Q9X001", "Q9X011"), names);
		// The third row carries the description read from the table, not a placeholder.
		assertEquals("Redoxin-1 of Oryza sativa", scores("in").get(2)[1]);
	}

	@Test
	public void sequenceFileWithSettings() throws Exception {
		String[] result = run("sfile", "-db", database.toString(), "-sfile", example.resolve("query.txt").toString(), "-aa", "W", "-sct", "0.95", "-pvt", "0.01");
		assertEquals(result[1], "0", result[0]);
		List<String[]> rows = scores("sfile");
		int row = 0;
		// Every W of the query must have a row, in order, with the label the two given thresholds
		// imply: score strictly above 0.95 and p-value strictly below 0.01.
		for(int i = 0; i < query.length(); i++) {
			if(query.charAt(i) == 'W') {
				assertEquals(String.valueOf(i + 1), rows.get(row)[2]);
				assertEquals("Trp", rows.get(row)[4]);
				boolean conserved = Double.parseDouble(rows.get(row)[5]) > 0.95 && Double.parseDouble(rows.get(row)[6]) < 0.01;
				assertEquals(conserved ? "probably conserved" : "not conserved", rows.get(row)[7]);
				row++;
			}
		}
		assertEquals(rows.size(), row);
		// No Cys in the output shows that the printed amino acid name follows -aa.
		assertFalse(result[1].contains("Cys"));
	}

	@Test
	public void onePositionWithRealignment() throws Exception {
		String[] result = run("pos", "-db", database.toString(), "-seq", query, "-pos", "95");
		assertEquals(result[1], "0", result[0]);
		List<String[]> rows = scores("pos");
		// -pos gives exactly one position, so one row.
		assertEquals(1, rows.size());
		assertEquals("95", rows.get(0)[2]);
		assertTrue(result[1].contains("Re-alignment 1"));
		// The tree of alignment 1 exists only if a re-alignment round ran, as a tree is written
		// per alignment key.
		assertTrue(Files.exists(Paths.get("target/jobs/pos/results/PhylogeneticTrees/Query_1.nwk")));
	}
}
