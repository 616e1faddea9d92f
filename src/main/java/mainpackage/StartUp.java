/*
 * Serves as the command-line entry point: main declares the options with Apache Commons CLI,
 * parses and checks them, and writes each accepted value into the public static fields, which hold
 * the run's shared settings. Bad input ends in a ParseException, MyException or IOException. Each
 * of these prints the help text and exits with status 1. Once the settings are fixed, main builds
 * a DataSet and passes it through either the Main or the MainForPartPos sequence of static calls,
 * chosen by whether a non-zero position was given. Both sequences convert the score file to .xls,
 * zip the results folder and exit with status 0.
 */
package mainpackage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.biojava.nbio.core.alignment.matrices.SubstitutionMatrixHelper;
import org.biojava.nbio.core.alignment.template.SubstitutionMatrix;
import org.biojava.nbio.core.exceptions.CompoundNotFoundException;
import org.biojava.nbio.core.sequence.ProteinSequence;
import org.biojava.nbio.core.sequence.compound.AminoAcidCompound;

/**
 * Every field is public static, so the values main stores here are visible to any class in the run
 * without being passed along; main overwrites the defaults before the pipeline starts.
 */
public class StartUp {

	/**
	 * The other result paths repeat the literal "results/" rather than being built from
	 * resultPath, so changing this folder alone leaves them pointing at the old one.
	 */
	public static String resultPath = "results/";
	public static String resultPathZipped = "results.zip";
	public static String phylogenyOutputPath = "results/PhylogeneticTrees/";
	/**
	 * Name without the .fasta ending; databaseFasta and databasePath are derived from it once at
	 * class load, and the -db branch in main recomputes all three together so they stay
	 * consistent.
	 */
	public static String databaseName = "uniprot_alltaxseq";	
	public static String databaseFasta = databaseName + ".fasta";
	public static Path databasePath = Paths.get(databaseFasta);
	public static String scoreResultPath = "results/RESULT_SCORES.txt";
	public static String scoreResultXLSPath = "results/RESULT_SCORES.xls";
	public static String alignmentResultPath = "results/RESULT_ALIGNMENTS.txt";
	public static String reportLogPath = "results/report.log";
	/**
	 * Must start empty: the -sfile branch appends each read line to this field instead of
	 * assigning it.
	 */
	public static String inputAminoacidString = "";
	public static String inputAminoacidDescription = "No description";
	/**
	 * Compared case-sensitively against the sequence, so 'c' and 'C' count as different residues.
	 */
	public static char searchedAminoacid = 'C';
	/**
	 * 0 means every occurrence of the searched amino acid is checked; any other value is a 1-based
	 * position in the query.
	 */
	public static int aminoAcidPosition = 0;
	/**
	 * Set to true only when a non-zero position was accepted; it selects the MainForPartPos
	 * sequence instead of Main.
	 */
	public static boolean switchToMainForPartPos = false;
	/**
	 * Kept as text: main checks that the option parses as a number in range but stores the string
	 * exactly as given, e.g. "5000", not a parsed int.
	 */
	public static String blastResultSize = "20000";
	public static String evalue = "0.0000000001";
	/**
	 * Both thresholds accept only values strictly between 0.0 and 1.0 when set from the command
	 * line.
	 */
	public static Double aaScoreThreshold = 0.5;
	public static Double pValueThreshold = 0.5;
	/**
	 * Stored as short, so command-line values outside -32768..32767 fail to parse and are
	 * rejected.
	 */
	public static short gapOpenPenalty = 12;
	public static short gapExtensionPenalty = 1;
	/**
	 * Must stay in step with blosumDesignation in main, which is only the printed label for this
	 * matrix.
	 */
	public static SubstitutionMatrix<AminoAcidCompound> substMatrix = SubstitutionMatrixHelper.getBlosum62();
	/**
	 * Not read in this file; 9 matches the maximum iteration count named in the -pos help text.
	 */
	public static int ckeckingIteration = 9;
	
	public static void main(String[] args) throws Exception {
		
		// Stays null unless -in is given, and is passed to Main.makeNewDataSet as null for
		// single-sequence input.
		ArrayList<ArrayList<String>> inputTable = null;
		
		String inputDesignation = "";
		// Label for the parameter printout only; it is replaced only after a -blosum lookup
		// succeeds.
		String blosumDesignation = "blosum62";
		
		CommandLineParser parser = new DefaultParser();
		Options options = new Options();	
		
		// OPTION: path to database for BLAST search
		Option parameterDB = new Option("db", "databasePath", true, "Database path for BLAST search generated with makeblastdb.exe; type only the name of database without .fasta");
		parameterDB.setRequired(false);
		parameterDB.setArgName("DB PATH");
		options.addOption(parameterDB);
							
		// OPTION: path to input file with list of UniProt ID's
		Option parameterInputFilePath = new Option("in", "inputFile", true, "Input tsv file to read UniProt ID's; tsv (tab separated view) format required; first column UniProtID, second column description, one query per line");
		parameterInputFilePath.setRequired(false);
		parameterInputFilePath.setArgName("INPUT FILE PATH");
		options.addOption(parameterInputFilePath);
		
		// OPTION: input query amino acid sequence
		Option parameterInputSequence = new Option("seq", "inputSequence", true, "Input query amino acid sequence; boundary of length is 20<=INT<=10,000");
		parameterInputSequence.setRequired(false);
		parameterInputSequence.setArgName("INPUT SEQUENCE");
		options.addOption(parameterInputSequence);
		
		// OPTION: path to input file with input query amino acid sequence
		Option parameterInputSequenceFile = new Option("sfile", "inputSequenceFile", true, "Input file path of your query amino acid sequence; you can use file ending e.q. .txt; boundary of length is 20<=INT<=10,000");
		parameterInputSequenceFile.setRequired(false);
		parameterInputSequenceFile.setArgName("SEQUENCE FILE PATH");
		options.addOption(parameterInputSequenceFile);
		
		// OPTION: description of input amino acid sequence 
		Option parameterInputSequenceDescription = new Option("descr", "description", true, "Description for single input query amino acid sequence");
		parameterInputSequenceDescription.setRequired(false);
		parameterInputSequenceDescription.setArgName("INPUT SEQUENCE DESCRIPTION");
		options.addOption(parameterInputSequenceDescription);
		
		// OPTION: char for searched amino acid
		Option paramAminoacid = new Option("aa", "aminoacid", true, "Searched amino acid for calculating the conservation; default is 'C' for Cysteine");
		paramAminoacid.setRequired(false);
		paramAminoacid.setArgName("CHAR");
		options.addOption(paramAminoacid);
		
		// OPTION: position of searched amino acid to be proved
		Option paramAAPosition = new Option("pos", "position", true, "Optional: Set position of a single query sequence which you are searching for the conservation; if you are setting this parameter the pipeline is iterating maximal 9 times to get an optimal multiple alignment to calculate possibly a higher amino acid score; if default 0 is setting, the programm is calculating conservation for all found given amino acids");
		paramAAPosition.setRequired(false);
		paramAAPosition.setArgName("INT");
		options.addOption(paramAAPosition);		

		// OPTION: maximal count of BLAST results
		Option paramBlastMaxResults = new Option("max", "maximalBlastResults", true, "Maximal count of BLAST results; boundary 500<INT<100,000; default is 20,000");
		paramBlastMaxResults.setRequired(false);
		paramBlastMaxResults.setArgName("INT");
		options.addOption(paramBlastMaxResults);	
		
		// OPTION: E-Value threshold for BLAST results
		Option paramBlastEValue = new Option("ev", "blastEValue", true, "E-Value threshold for BLAST results; default is 0.0000000001; boundary 0<INT<=10.0");
		paramBlastEValue.setRequired(false);
		paramBlastEValue.setArgName("DOUBLE");
		options.addOption(paramBlastEValue);	
		
		// OPTION: gap open penalty for multiple alignment
		Option paramMAGOP = new Option("gop", "gapOpenPenalty", true, "Gap open penalty for multiple alignment; default is 12");
		paramMAGOP.setRequired(false);
		paramMAGOP.setArgName("INT");
		options.addOption(paramMAGOP);	
		
		// OPTION: gap extension penalty for multiple alignment
		Option paramMAGEXP = new Option("gexp", "gapExtensionPenalty", true, "Gap extension penalty for multiple alignment; default is 1");
		paramMAGEXP.setRequired(false);
		paramMAGEXP.setArgName("INT");
		options.addOption(paramMAGEXP);	
		
		// OPTION: BLOSUM substitution matrix for multiple alignment
		Option paramBlosumMatrix = new Option("blosum", "substBlosumMatrix", true, "BLOSUM substitution matrix for multiple alignment; example: for blosum90 type in \"blosum90\" without \".txt\"; available values for blosum are 30,35,40,45,50,55,60,62,65,70,75,80,85,90,100; default is blosum62");
		paramBlosumMatrix.setRequired(false);
		paramBlosumMatrix.setArgName("STRING");
		options.addOption(paramBlosumMatrix);	
		
		// OPTION: Threshold for searched amino acid amino acid score
		Option paramCysScoreThreshold = new Option("sct", "scoreThreshold", true, "Threshold for amino acid score -> the amino acid in query is probably conserved when the amino acid score is higher than the given threshold; default is 0.5");
		paramCysScoreThreshold.setRequired(false);
		paramCysScoreThreshold.setArgName("DOUBLE");
		options.addOption(paramCysScoreThreshold);	
		
		// OPTION: Threshold for P-Value
		Option paramPValueThreshold = new Option("pvt", "PValueThreshold", true, "Threshold for P-Value -> the amino acid in query is probably conserved when the amino acid's corresponding P-Value is lower than the given threshold; default is 0.5");
		paramPValueThreshold.setRequired(false);
		paramPValueThreshold.setArgName("DOUBLE");
		options.addOption(paramPValueThreshold);	
		
		try {
			// Parsing runs before any other check, so an undeclared option or an option missing
			// its value throws ParseException and goes straight to the help text.
			CommandLine line = parser.parse( options, args );
			
			
			
			// With no arguments at all, the MyException path prints the usage text instead of
			// running with defaults.
			if(args.length == 0) {				
				args = new String[1];
				args[0] = "help";
				throw new MyException(MyException.Type.READ_USAGE);
			}
			
			// Only the first argument is inspected. An undeclared "-h" or "-help" already fails in
			// parse above with the same help output, so this branch is reached mainly by a bare
			// "h".
			if(args[0].equals("-h") || args[0].equals("h") || args[0].equals("-help")) {				
				args = new String[1];
				args[0] = "help";
				throw new MyException(MyException.Type.READ_USAGE);
			}
			
			// Creates the output folders before anything, the report log included, is written
			// under results/.
			new File(resultPath).mkdirs();
			new File(phylogenyOutputPath).mkdirs();
			// prepare report.log in case of any Exception
			ReportWriter.writeLog();
			
			
			// set database for BLAST if an alternative database path is given
			if(line.hasOption("databasePath")) {
				// All three database fields are updated together; setting only databaseName would
				// leave the checked path at the default.
				databaseName = line.getOptionValue("databasePath");
				databaseFasta = databaseName + ".fasta";
				databasePath = Paths.get(databaseFasta);
			}
			// check if set database path is valid
			if (!Files.exists(databasePath)) {
				// Only the derived .fasta file is checked for existence; other files that
				// makeblastdb creates beside it are not checked here.
				System.out.println("Database does not exist: " + databaseName);
				System.out.println("");
				throw new MyException(MyException.Type.DATABASE_PROBLEM);
			}			
			
			// option: -aa
			if(line.hasOption("aminoacid")) {
				// Exactly one character is required; it is taken as typed, so lowercase input
				// changes what is counted and matched later.
				if(line.getOptionValue("aminoacid").length() != 1) {
					System.out.println("Give in only one char for aminoacid!");
					System.out.println("");
					throw new IOException();
				}
				searchedAminoacid = line.getOptionValue("aminoacid").charAt(0);
			}
			
			// option: -in
			if(line.hasOption("inputFile")) {
				
				// -in takes precedence: when it is present, -seq and -sfile are ignored because
				// the branches form one if/else chain.
				Path inputFilePath = Paths.get(line.getOptionValue("inputFile"));
								
				// check, if file exists
	    		if (!Files.exists(inputFilePath)) {
	    			System.out.println("Input file does not exist: " + inputFilePath.toAbsolutePath().toString());
	    			System.out.println("");
	    			throw new IOException();
	    		} else {
	    		
	    			try {
						// Any failure while reading, and also an empty table, becomes
						// TSV_INPUT_PROBLEM; the MyException thrown for the empty case is caught
						// by the same catch and rethrown with the same type.
						CSVReader reader = new CSVReader(line.getOptionValue("inputFile"));
						inputTable = reader.result;
						if(inputTable.isEmpty()) {
		    				throw new MyException(MyException.Type.TSV_INPUT_PROBLEM);
		    			}
					} catch (Exception e) {
						throw new MyException(MyException.Type.TSV_INPUT_PROBLEM);
					}

	    			// Keeps only the file name for the printout, e.g. "/data/ids.tsv" becomes
	    			// "file: ids.tsv"; forward slashes are tried before backslashes.
	    			inputDesignation = inputFilePath.toAbsolutePath().toString();
	    			if(inputDesignation.contains("/")) {
	    				inputDesignation = inputDesignation.substring(inputDesignation.lastIndexOf("/") + 1, inputDesignation.length());
	    			} else if(inputDesignation.contains("\\")) {
	    				inputDesignation = inputDesignation.substring(inputDesignation.lastIndexOf("\\") + 1, inputDesignation.length());
	    			} 
	    			inputDesignation = "file: " + inputDesignation;
				}
				
			// option: -seq			
			} else if(line.hasOption("seq")) {
				// The single-sequence branch. The checks below run in a fixed order: letters only,
				// length, count of the searched residue, then amino acid validity.
				inputAminoacidString = line.getOptionValue("seq");
				// Check for allowed sequence of just aminoacids
	    		if(!inputAminoacidString.matches("[a-zA-Z]+")) {
	    			// The regex admits ASCII letters only, so digits, spaces, '*' or '-' fail here
	    			// before the length checks.
	    			throw new MyException(MyException.Type.NOT_ALLOWED_CHARACTER);
	    		}
	    		// Both bounds are inclusive: 20 and 10000 residues are accepted, 19 and 10001 are
	    		// not.
	    		if(inputAminoacidString.length() < 20 || inputAminoacidString.length() > 10000 ) {
	    			throw new MyException(MyException.Type.SEQUENCE_OUT_OF_BOUNDS);
	    		}
	    		// Counts the searched residue as the length lost when it is removed. For example,
	    		// 100 residues with 51 'C' leave 49 after removal, and 100 - 49 = 51 > 50 is
	    		// rejected.
	    		if( (inputAminoacidString.length() - (inputAminoacidString.replace(String.valueOf(searchedAminoacid), "")).length()) > 50 ) {
	    			throw new MyException(MyException.Type.TOO_MUCH_FOUND_AMINOACIDS);
	    		}
	    		try {
	    			// The constructed sequence is discarded; it is built only so that letters
	    			// BioJava does not accept as amino acids raise CompoundNotFoundException.
	    			new ProteinSequence(inputAminoacidString);
	    		} catch (CompoundNotFoundException e) {
	    			throw new MyException(MyException.Type.NOT_ALLOWED_CHARACTER);
	    		}
	    		// The description is read only for single-sequence input; it may be at most 100
	    		// characters, and a missing one becomes "No description".
	    		inputAminoacidDescription = line.getOptionValue("description");
	    		if(inputAminoacidDescription == null) {
					inputAminoacidDescription = "No description";
				}
	    		if(inputAminoacidDescription.length() > 100) {
	    			throw new MyException(MyException.Type.DESCR_TOO_LONG);
	    		}

	    		inputDesignation = "sequence: " + inputAminoacidDescription;
	    		
	    	// option: -sfile	
			} else if(line.hasOption("sfile")) {
				Path inputSeqFilePath = Paths.get(line.getOptionValue("sfile"));
				
				
				// check, if file exists
				if (!Files.exists(inputSeqFilePath)) {
					System.out.println("Input file does not exist: " + inputSeqFilePath.toAbsolutePath().toString());
	    			System.out.println("");
					throw new IOException();
				} else {
					// Every line is appended without a separator, so a sequence wrapped over
					// several lines becomes one string. A FASTA header line beginning with '>'
					// would fail the letter-only check below.
					BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputSeqFilePath.toString()), "UTF-8"));
				    String aminoacidSequence = "";
				    while((aminoacidSequence = reader.readLine()) != null) {
				    	inputAminoacidString += aminoacidSequence;
				    }
				    reader.close();
				    
				    // Check for allowed sequence of just aminoacids
		    		if(!inputAminoacidString.matches("[a-zA-Z]+")) {
		    			throw new MyException(MyException.Type.NOT_ALLOWED_CHARACTER);
		    		}
		    		// The same checks and order as the -seq branch; a change to one branch has to
		    		// be made in both.
		    		if(inputAminoacidString.length() < 20 || inputAminoacidString.length() > 10000 ) {
		    			throw new MyException(MyException.Type.SEQUENCE_OUT_OF_BOUNDS);
		    		}
		    		if( (inputAminoacidString.length() - (inputAminoacidString.replace(String.valueOf(searchedAminoacid), "")).length()) > 50 ) {
		    			throw new MyException(MyException.Type.TOO_MUCH_FOUND_AMINOACIDS);
		    		}
		    		try {
		    			new ProteinSequence(inputAminoacidString);
		    		} catch (CompoundNotFoundException e) {
		    			throw new MyException(MyException.Type.NOT_ALLOWED_CHARACTER);
		    		}
		    		inputAminoacidDescription = line.getOptionValue("description");
		    		if(inputAminoacidDescription == null) {
						inputAminoacidDescription = "No description";
					}
		    		if(inputAminoacidDescription.length() > 100) {
		    			throw new MyException(MyException.Type.DESCR_TOO_LONG);
		    		}
		    		
		    		inputDesignation = "sequence: " + inputAminoacidDescription;
				}	 
				
	    	// when no input is given: exception
			} else {
				// None of -in, -seq or -sfile was given; the IOException path prints the general
				// help message.
				System.out.println("No Input is given!");
				System.out.println("");
				throw new IOException();
			}
			
			// option: -pos
			if(line.hasOption("position") && (line.hasOption("seq") || line.hasOption("sfile"))) {
				try {
					// -pos is honoured only with -seq or -sfile; with -in it is ignored and the
					// position stays 0.
					aminoAcidPosition = Integer.parseInt(line.getOptionValue("position"));
				} catch (NumberFormatException e) {
					System.out.println("Position should be a positive integer!");
					System.out.println("");
					throw new IOException();
				}
				
				// Checked against the 1-based length, so a position equal to the length is
				// allowed. For example, length 25 and position 25 later reads charAt(24); 26 is
				// rejected.
				if(aminoAcidPosition > inputAminoacidString.length()) {
					throw new MyException(MyException.Type.TOO_HIGH_POSITION);
				}
				
				if(aminoAcidPosition < 0) {
					System.out.println("Position should be a positive integer!");
					System.out.println("");
					throw new IOException();
				}
				if(aminoAcidPosition != 0) {					
					// A position of 0 keeps the all-occurrences path even when -pos was given.
					switchToMainForPartPos = true;
				}
			}
			
			// option: -max
			if(line.hasOption("max")) {

				try {
					// Both bounds are inclusive. A non-numeric value throws NumberFormatException,
					// and the IOException thrown for an out-of-range value is caught by the same
					// catch, so both end in one IOException.
					if((Integer.parseInt(line.getOptionValue("max")) < 500) || (Integer.parseInt(line.getOptionValue("max")) > 100000)) {
						System.out.println("The parameter for maximal BLAST result has the boundary 500<=INT<=100,000! Read the help description!");
						throw new IOException();
					} else {
						blastResultSize = line.getOptionValue("max");
					}
				} catch (Exception e) {	
					System.out.println("The parameter for maximal BLAST result has the boundary 500<=INT<=100,000 ! Read the help description!");
					throw new IOException();
				}			
			}
			
			// option: -ev
			if(line.hasOption("ev")) {

				try {
					// Strictly between 0 and 1; scientific notation such as "1e-5" parses and is
					// stored verbatim as the string.
					if(  (Double.valueOf(line.getOptionValue("ev"))) < 1.0 && (Double.valueOf(line.getOptionValue("ev"))) > 0.0 ) {
						 evalue = line.getOptionValue("ev");
					} else {
						System.out.println("The parameter for BLAST E-Value has the boundary 0.0<DOUBLE<1.0 ! Read the help description!");
						throw new IOException();
					}
				} catch (Exception e) {
					System.out.println("The parameter for BLAST E-Value has the boundary 0.0<DOUBLE<1.0 ! Read the help description!");
					throw new IOException();
				}			
			}
			
			// option: -gop
			if(line.hasOption("gop")) {
				try {
					// Any short is accepted, negative values and zero included; no further range
					// check is made here.
					gapOpenPenalty = Short.parseShort(line.getOptionValue("gop"));
				} catch (NumberFormatException e) {
					System.out.println("The parameter for gap open penalty has the boundary -32768<=INT<=32767 ! Read the help description!");
					throw new IOException();
				}
			}
			
			// option: -gexp
			if(line.hasOption("gexp")) {
				try {
					gapExtensionPenalty = Short.parseShort(line.getOptionValue("gexp"));
				} catch (NumberFormatException e) {
					System.out.println("The parameter for gap extension penalty has the boundary -32768<=INT<=32767 ! Read the help description!");
					throw new IOException();
				}
			}
			
			// option: -blosum
			if(line.hasOption("blosum")) {				
				try {
					// The label is set only after the lookup returns; any exception from the
					// lookup, such as an unknown name, becomes MATRIX_NOT_FOUND.
					substMatrix = SubstitutionMatrixHelper.getAminoAcidSubstitutionMatrix(line.getOptionValue("blosum"));
					blosumDesignation = line.getOptionValue("blosum");
				} catch (Exception e) {
					throw new MyException(MyException.Type.MATRIX_NOT_FOUND);
				} 				
			}
			
			// option: -sct	
			if(line.hasOption("sct")) {
				try {
					// Same exclusive 0..1 rule as the E-value, but the parsed Double is stored
					// rather than the text.
					if(  (Double.valueOf(line.getOptionValue("sct"))) < 1.0 && (Double.valueOf(line.getOptionValue("sct"))) > 0.0 ) {
						aaScoreThreshold = Double.valueOf(line.getOptionValue("sct"));
					} else {
						System.out.println("The threshold for cysteine score has the boundary 0.0<DOUBLE<1.0 ! Read the help description!");
						throw new IOException();
					}
				} catch (Exception e) {
					System.out.println("The threshold for cysteine score has the boundary 0.0<DOUBLE<1.0 ! Read the help description!");
					throw new IOException();
				}			
			}
			
			// option: -pvt	
			if(line.hasOption("pvt")) {
				try {
					if(  (Double.valueOf(line.getOptionValue("pvt"))) < 1.0 && (Double.valueOf(line.getOptionValue("pvt"))) > 0.0 ) {
						pValueThreshold = Double.valueOf(line.getOptionValue("pvt"));
					} else {
						System.out.println("The threshold for P-Value has the boundary 0.0<DOUBLE<1.0 ! Read the help description!");
						throw new IOException();
					}
				} catch (Exception e) {
					System.out.println("The threshold for P-Value has the boundary 0.0<DOUBLE<1.0 ! Read the help description!");
					throw new IOException();
				}			
			}
			
			// check if user has given correct amino acid for a selected pos. 
			// if not, throw new exception and leave program
			if(aminoAcidPosition > 0) {
				// Runs after all options are read, so it uses the final -aa value. Positions are
				// 1-based: position 5 must hold the searched residue at charAt(4), otherwise the
				// run stops.
				if(searchedAminoacid != inputAminoacidString.charAt(aminoAcidPosition - 1)) {
					throw new MyException(MyException.Type.NOT_MATCHED_POSITION);
				}
			}
			
			// start run
			
			System.out.println("----------------------------------------------------------------------");
			System.out.println("CONCYSFIND");
			System.out.println("----------------------------------------------------------------------");
			System.out.println("");
			System.out.println("PARAMETER SET:");
			System.out.println("");
			// Prints only the last path segment of the database name, using the same slash
			// handling as the input file name.
			if(databaseName.contains("/")) {
				System.out.println("Used database: " + databaseName.substring(databaseName.lastIndexOf("/") + 1, databaseName.length()));
			} else if(databaseName.contains("\\")) {
				System.out.println("Used database: " + databaseName.substring(databaseName.lastIndexOf("\\") + 1, databaseName.length()));
			} else {
				System.out.println("Used database: " + databaseName);
			}
			System.out.println("Input " + inputDesignation);			
			// The one-letter code is turned into a readable name by Converting.convertAminoName.
			System.out.println("Searched amino acid: " + Converting.convertAminoName(String.valueOf(searchedAminoacid)));
			if(aminoAcidPosition == 0) {
				System.out.println("Position to be proved: no particular, prove all searched amino acids");
			} else {
				System.out.println("Position to be proved: " + aminoAcidPosition);
			}			
			System.out.println("Maximal count of BLAST results: " + blastResultSize);			
			System.out.println("E-Value threshold: " + evalue);	
			System.out.println("Amino acid score threshold: " + aaScoreThreshold);
			System.out.println("P-Value threshold: " + pValueThreshold);
			System.out.println("Gap open penalty: " + gapOpenPenalty);		
			System.out.println("Gap extension penalty: " + gapExtensionPenalty);			
			System.out.println("Substitution matrix: " + blosumDesignation);
			System.out.println("");
			
		}
		catch( ParseException	exp ) {			
		        // A ParseException comes from the options themselves, e.g. an unknown flag; its
		        // message is printed before the full help.
		        System.err.println( exp.getMessage() );
		        System.out.println("");
		        HelpFormatter formatter = new HelpFormatter();
		        // A null comparator makes the help list the options in the order they were added
		        // above instead of sorting them.
		        formatter.setOptionComparator(null);
		        formatter.printHelp( 150, "ConCysFind - Find conserved amino acids in proteins of vegetable kingdom", 
		        		"Parameters:", options, "");
		        System.exit(1);
		} 
		
		catch(MyException e) {
			System.err.println( e.getMyMessage() );
			System.out.println("");
				HelpFormatter formatter = new HelpFormatter();
				formatter.setOptionComparator(null);
				formatter.printHelp( 150, "ConCysFind - Find conserved amino acids in proteins of vegetable kingdom", 
					"Parameters:", options, "");
				System.exit(1);
		} 

		catch(IOException e) {
			// Every IOException raised above gets this same generic message, after any specific
			// message already printed at the point of failure.
			System.err.println( "Read Manual to set correctly parameters and input. If there are other problems, contact support." );
			System.out.println("");
				HelpFormatter formatter = new HelpFormatter();
				formatter.setOptionComparator(null);
				formatter.printHelp( 150, "ConCysFind - Find conserved amino acids in proteins of vegetable kingdom", 
					"Parameters:", options, "");
				System.exit(1);
		}

	// Only OutOfMemoryError is caught here; any other exception from the pipeline leaves main,
	// which declares throws Exception, without the help text.
	try {
		if(!switchToMainForPartPos) {		
			// The calls must run in this order, each taking the same DataSet built from either the
			// table or the single sequence.
			DataSet dataSet = Main.makeNewDataSet(inputTable, inputAminoacidString, inputAminoacidDescription);  
			Main.extendDataSetWithCompleteBlastPResults(dataSet);
			Main.FilterBlastResultsAndSaveBlastSeqsToDisk(dataSet);
			Main.extendDataSetWithProteinAlignments (dataSet);
			Main.computeAlignments(dataSet);
			Main.printComputeAlignmentResults(dataSet);
			Main.outputResults(dataSet);
			
			TXTtoExcelConverter ex = new TXTtoExcelConverter();
			// Reads the score text file at scoreResultPath, so it must come after outputResults.
			ex.convertTXTtoXLS(StartUp.scoreResultPath);
			System.out.println("RESULT_SCORES.txt converted to Excel file RESULT_SCORES.xls");
			
			FileZip zf = new FileZip();
			// Zipping comes after every earlier step, so the files they wrote under results/ are
			// included in the archive.
			zf.zipFolder(Paths.get(resultPath), Paths.get(resultPathZipped));
			System.out.println("");
			System.out.println("All results zipped into archive.");
			System.out.println("If request has been processed on BiBiServ, the zip file is available for download.");
			System.out.println("Else if processed on CLI, zip file is located in working directory.");
			
			System.out.println("----------------------------------------------------------------------");
			System.exit(0);
		} else {						
			// The position is passed both at creation and to computeAlignments, and
			// checkForBetterResults runs between computing and printing the alignments.
			DataSet dataSet = MainForPartPos.makeNewDataSet(inputAminoacidString, inputAminoacidDescription, aminoAcidPosition);  
			MainForPartPos.extendDataSetWithCompleteBlastPResults(dataSet);
			MainForPartPos.FilterBlastResultsAndSaveBlastSeqsToDisk(dataSet);
			MainForPartPos.extendDataSetWithProteinAlignments (dataSet);
			MainForPartPos.computeAlignments(dataSet, aminoAcidPosition);		
			MainForPartPos.checkForBetterResults(dataSet);
			MainForPartPos.printComputeAlignmentResults(dataSet);
			MainForPartPos.outputResults(dataSet);
			
			TXTtoExcelConverter ex = new TXTtoExcelConverter();
			ex.convertTXTtoXLS(StartUp.scoreResultPath);
			System.out.println("RESULT_SCORES.txt converted to Excel file RESULT_SCORES.xls");
			
			System.out.println("");
			// In this branch the archive message is printed before zipFolder actually runs.
			System.out.println("All results zipped into archive.");
			System.out.println("If request has been processed on BiBiServ, the zip file is available for download.");
			System.out.println("Else if processed on CLI, zip file is located in working directory.");	
			System.out.println("----------------------------------------------------------------------");
			
			FileZip zf = new FileZip();
			zf.zipFolder(Paths.get(resultPath), Paths.get(resultPathZipped));
			
			System.exit(0);
		}
	} catch (OutOfMemoryError e) {
		System.err.println("OutOfMemoryError Exception! "
				+ "Not enough memory! Please contact the support!");
		// Exits with status 1 so that a failed run is distinguishable from the status 0 of a
		// completed one.
		System.exit(1);
	}
			
	}

}
