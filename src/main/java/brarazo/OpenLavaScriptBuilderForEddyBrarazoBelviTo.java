/*
 * Turns a tab-separated pathway summary into cluster jobs. main parses flag-value pairs into the
 * static fields. It reads the summary twice: once to count rows and size the arrays, and once to
 * fill them. It then assigns each pathway NoTest, EDDY or BRARAZO from its gene count and its
 * interaction amount or ratio. After that it writes a method table, builds one command line per
 * tested pathway, wraps each in an OpenLava job script under a dated directory, and writes one
 * bsub line per script into a dated shell file. The static arrays are parallel and indexed by
 * summary row order, and every later step relies on that shared index.
 */
package brarazo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the pathway summary, picks EDDY, BRARAZO or no test for each pathway, and writes three
 * outputs: a method table, one OpenLava job script per tested pathway, and a shell file that
 * submits them all.
 */
public class OpenLavaScriptBuilderForEddyBrarazoBelviTo {
	/* Fields */
	public static String BRARAZOProgramFileName;
	public static String EDDYProgramFileName;
	public static String BIOGRIDMSigDBPathwaySummaryFileName;
	public static int maxPathwaySizeToTest;
	public static String KEDDYEDDYSelectionCategory;
	public static double KEDDYEDDYSelectionThreshold;
	/**
	 * Relative to the working directory; with the prefixes below it gives paths such as
	 * BIOGRID_MSigDB_Prepared/MSigDB_targetGene_X.txt for pathway X.
	 */
	public static String directoryNameOfPathwayInformation = "BIOGRID_MSigDB_Prepared";
	public static String knownInteractionFileNaming = "MSigDB_knownInteraction_";
	public static String targetGeneFileNaming = "MSigDB_targetGene_";
	public static int EDDYSamplingStructureAmount;
	public static int EDDYPermutationAmount;
	public static int BRARAZOPermutationAmount;
	public static int EDDYMaxIncomingInteraction;
	public static int BRARAZOMaxIncomingInteraction;
	public static int wallTimePerJobInHour;
	public static String[] commandToRunTest;
	public static String classFileName;
	public static String dataFileName;
	/**
	 * Prefix only: main appends the data file name, an underscore and the eight-digit date before
	 * any directory is made.
	 */
	public static String jobScriptDirectoryName = "EDDYKEDDYJobScript_";
	public static String resultDirectoryName = "EDDYKEDDYResult_";
	/**
	 * Parallel arrays, each of length pathwayAmount and indexed by summary row; pathwayTestMethod
	 * holds exactly one of EDDY, BRARAZO or NoTest per row.
	 */
	public static String[] pathwayName;
	public static int[] pathwayGeneAmount;
	public static int[] pathwayInteractionAmount;
	public static String[] pathwayTestMethod;

	public static void main(String[] args) {
		if (args.length == 0) {
			System.out
					.println("java -jar OpenLavaScriptBuilderForEddyBrarazoBelviTo.jar" +
							" -ep <EDDY program> -es <EDDY sampling structure amount> -ee <EDDY permutation amount> -em <EDDY max incoming interaction>" +
							" -kp <BRARAZO program> -ke <BRARAZO permutation amount> -km <BRARAZO max incoming interaction>" +
							" -bm <BIOGRID_MSigDB pathway summary file> -mp <max pathway size to test>" +
							" -sc <EDDY BRARAZO selection category, either \"amount\" or \"ratio \"> -st <EDDY BRARAZO selection threshold>" +
							" -wt <wall time limit per job in hours> -cf <class specification file> -df <data file>");
			System.exit(0);
		}
		// Options come in flag-value pairs, so the loop runs args.length / 2 times. With 5
		// arguments it reads args[0] to args[3] and never reads args[4]. A flag given twice keeps
		// its last value, and options not given keep their defaults of null or 0.
		int numberOfParameter = args.length / 2;
		int argIndex = 0;

		/* Read in the parameters */
		for (int i = 0; i < numberOfParameter; i++) {
			if (args[argIndex].equals("-ep")) {
				argIndex++;
				EDDYProgramFileName = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-es")) {
				argIndex++;
				EDDYSamplingStructureAmount = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-ee")) {
				argIndex++;
				EDDYPermutationAmount = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-em")) {
				argIndex++;
				EDDYMaxIncomingInteraction = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-kp")) {
				argIndex++;
				BRARAZOProgramFileName = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-ke")) {
				argIndex++;
				BRARAZOPermutationAmount = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-km")) {
				argIndex++;
				BRARAZOMaxIncomingInteraction = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-bm")) {
				argIndex++;
				BIOGRIDMSigDBPathwaySummaryFileName = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-mp")) {
				argIndex++;
				maxPathwaySizeToTest = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-sc")) {
				argIndex++;
				KEDDYEDDYSelectionCategory = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-st")) {
				argIndex++;
				KEDDYEDDYSelectionThreshold = Double.parseDouble(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-wt")) {
				argIndex++;
				wallTimePerJobInHour = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-cf")) {
				argIndex++;
				classFileName = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-df")) {
				argIndex++;
				dataFileName = args[argIndex];
				argIndex++;
			} else {
				// An unrecognised flag stops the program with exit status 0 before any file is
				// opened.
				System.out.println("Wrong option: " + args[argIndex]);
				System.exit(0);
			}
		}

		/* Read in the BIOGRID MSigDB pathway summary file */
		System.out.println("Reading " + BIOGRIDMSigDBPathwaySummaryFileName
				+ "...");
		// Starts at -1 so the header line's newline is not counted. A header plus three data
		// lines, each ending in a newline, gives 4 - 1 = 3.
		int pathwayAmount = -1;
		try {
			FileReader fr = new FileReader(BIOGRIDMSigDBPathwaySummaryFileName);
			StreamTokenizer st = new StreamTokenizer(fr);

			/* Every printable character belongs to a word; only tabs separate tokens */
			st.ordinaryChars(32, 127);
			// ordinaryChars also clears the number-parsing flag on digits, so after wordChars the
			// counts arrive as word tokens in sval, not nval. That is why they are read with
			// Integer.parseInt below.
			st.wordChars(32, 127);
			st.whitespaceChars('\t', '\t');

			/* We take care about EOL */
			st.eolIsSignificant(true);

			int type = st.nextToken();
			while (type != StreamTokenizer.TT_EOF) {
				// With eolIsSignificant set, an end of line comes back as the token '\n' (TT_EOL),
				// so only lines ending in a line break are counted.
				if (type == '\n') {
					pathwayAmount++;
				}
				type = st.nextToken();
			}
			fr.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}

		// Sized from the first pass; the second pass writes one slot per data row into these
		// arrays.
		pathwayName = new String[pathwayAmount];
		pathwayGeneAmount = new int[pathwayAmount];
		pathwayInteractionAmount = new int[pathwayAmount];

		try {
			FileReader fr = new FileReader(BIOGRIDMSigDBPathwaySummaryFileName);
			StreamTokenizer st = new StreamTokenizer(fr);

			/* Every printable character belongs to a word; only tabs separate tokens */
			st.ordinaryChars(32, 127);
			st.wordChars(32, 127);
			st.whitespaceChars('\t', '\t');

			/* We take care about EOL */
			st.eolIsSignificant(true);

			int type = st.nextToken();
			int mapped = 0;
			/* Skip the header line */
			while (type != '\n') {
				type = st.nextToken();
			}
			// Reads the first token of the first data row, since the loop above stops on the
			// header's end of line.
			type = st.nextToken();
			while (type != StreamTokenizer.TT_EOF) {
				// Each data row must hold exactly three tab-separated fields: name, gene count and
				// interaction count, in that order.
				pathwayName[mapped] = st.sval;
				type = st.nextToken();
				pathwayGeneAmount[mapped] = Integer.parseInt(st.sval);
				type = st.nextToken();
				pathwayInteractionAmount[mapped] = Integer.parseInt(st.sval);
				// Consumes the end-of-line token; the next call fetches the following row's name
				// or TT_EOF, which ends the loop.
				type = st.nextToken();
				type = st.nextToken();
				mapped++;
			}
			fr.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}

		/* Now decide which test method should be used for each pathway */
		pathwayTestMethod = new String[pathwayAmount];
		int EDDYCount = 0;
		int BRARAZOCount = 0;
		int NoTestCount = 0;

		for (int i = 0; i < pathwayAmount; i++) {
			// Strictly greater than, so with -mp 200 a pathway of exactly 200 genes is still
			// tested.
			if (pathwayGeneAmount[i] > maxPathwaySizeToTest) {
				pathwayTestMethod[i] = "NoTest";
				NoTestCount++;
			} else {
				// If the category is neither "amount" nor "ratio", this value stays at the
				// maximum. Every pathway within the size limit then goes to BRARAZO.
				double selectionValue = Double.MAX_VALUE;
				if (KEDDYEDDYSelectionCategory.equals("amount")) {
					selectionValue = pathwayInteractionAmount[i];
				} else if (KEDDYEDDYSelectionCategory.equals("ratio")) {
					// For example, 40 interactions over 25 genes gives 1.6. A pathway with zero
					// genes gives infinity or NaN, and both fall to BRARAZO below.
					selectionValue = (double) pathwayInteractionAmount[i]
							/ pathwayGeneAmount[i];
				}
				// The comparison is strictly less than, so a value equal to the threshold goes to
				// BRARAZO and only sparser pathways go to EDDY. For example, a ratio of 1.6 with -st
				// 2 selects EDDY.
				if (selectionValue < KEDDYEDDYSelectionThreshold) {
					pathwayTestMethod[i] = "EDDY";
					EDDYCount++;
				} else {
					pathwayTestMethod[i] = "BRARAZO";
					BRARAZOCount++;
				}
			}
		}

		/* Print the results */
		System.out.println("Total pathways:\t" + pathwayAmount);
		System.out.println("Pathways to test with EDDY:\t" + EDDYCount);
		System.out.println("Pathways to test with BRARAZO:\t" + BRARAZOCount);
		System.out.println("Pathways without test:\t" + NoTestCount);

		/* Get the current date */
		long time = System.currentTimeMillis();
		// Day resolution only, so two runs on the same day with the same data file write to the
		// same file and directory names.
		SimpleDateFormat dayTime = new SimpleDateFormat("yyyyMMdd");
		String timeStr = dayTime.format(new Date(time));

		/* Write the pathway - method table */
		try {
			// One line per summary row in row order, NoTest rows included. That row order also
			// maps back the index i used in each job's .err and .out names.
			BufferedWriter bw = new BufferedWriter(new FileWriter(
					"EDDYKEDDY_PathwayTest_MethodSelection_" + dataFileName
							+ "_" + timeStr + ".txt"));
			for (int i = 0; i < pathwayAmount; i++) {
				bw.write(pathwayName[i] + "\t" + pathwayTestMethod[i] + "\n");
			}
			bw.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}

		System.out.println("Preparing test commands...");
		/* Add the current date to the result directory name */
		jobScriptDirectoryName = jobScriptDirectoryName + dataFileName + "_"
				+ timeStr;
		resultDirectoryName = resultDirectoryName + dataFileName + "_"
				+ timeStr;

		/* Prepare a list of commands to run the tests */
		commandToRunTest = new String[pathwayAmount];

		/* Make necessary directories to contain job scripts and results */
		File jobScriptDirectory = new File(jobScriptDirectoryName);
		jobScriptDirectory.mkdirs();
		File resultDirectory = new File(resultDirectoryName);
		resultDirectory.mkdirs();

		for (int i = 0; i < pathwayAmount; i++) {
			if (pathwayTestMethod[i].equals("EDDY")) {
				/* Test this pathway using EDDY */
				String command = "java -Xmx2048m -jar ";
				command += EDDYProgramFileName;
				command += " -d " + dataFileName;
				// The directory and prefix must match the files written by
				// PrepareMSigDBGeneSetForBRARAZO. The relative path resolves because each job script
				// changes to the current directory before running.
				command += " -t " + directoryNameOfPathwayInformation + "/"
						+ targetGeneFileNaming + pathwayName[i] + ".txt";
				command += " -c " + classFileName;
				command += " -pp 1";
				command += " -m " + EDDYMaxIncomingInteraction;
				command += " -n Naive";
				command += " -s " + EDDYSamplingStructureAmount;
				command += " -pm " + EDDYPermutationAmount;
				command += " -p 0.05";
				command += " -e 4";
				command += " -wt " + wallTimePerJobInHour;
				command += " -o " + resultDirectoryName + "/EDDY_"
						+ pathwayName[i] + ".txt";
				command += " -no " + resultDirectoryName + "/EDDY_"
						+ pathwayName[i] + "_network.txt";
				commandToRunTest[i] = command;
			} else if (pathwayTestMethod[i].equals("BRARAZO")) {
				/* Test this pathway using BRARAZO */
				String command = "java -Xmx2048m -jar ";
				command += BRARAZOProgramFileName;
				command += " -d " + dataFileName;
				command += " -t " + directoryNameOfPathwayInformation + "/"
						+ targetGeneFileNaming + pathwayName[i] + ".txt";
				command += " -c " + classFileName;
				command += " -m " + BRARAZOMaxIncomingInteraction;
				command += " -pm " + BRARAZOPermutationAmount;
				command += " -wt " + wallTimePerJobInHour;
				command += " -o " + resultDirectoryName + "/BRARAZO_"
						+ pathwayName[i] + ".txt";
				command += " -no " + resultDirectoryName + "/BRARAZO_"
						+ pathwayName[i] + "_network.txt";
				command += " -i " + directoryNameOfPathwayInformation + "/"
						+ knownInteractionFileNaming + pathwayName[i] + ".txt";
				commandToRunTest[i] = command;
			} else {
				// The marker keeps the array aligned with the pathway index; NoTest slots are
				// skipped when scripts and submit lines are written.
				commandToRunTest[i] = "NoTest";
			}
		}

		System.out.println("Writing OpenLava job scripts...");

		// Absolute working directory of this run. The scripts use it for log paths and for cd, so
		// their commands find the relative input and result paths wherever the job starts.
		String curDir = System.getProperty("user.dir");

		for (int i = 0; i < pathwayAmount; i++) {
			if (pathwayTestMethod[i].equals("EDDY")) {
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter(
							jobScriptDirectoryName + "/EDDY_"
									+ pathwayName[i] + ".lava"));
					bw.write("#!/bin/sh\n");
					bw.write("#BSUB -B\n");
					// Logs are named by row index, not pathway name. For example, the third
					// summary row writes 2.err and 2.out into the result directory.
					bw.write("#BSUB -e " + curDir + "/" + resultDirectoryName + "/" + i
							+ ".err\n");
					bw.write("#BSUB -J EDDY_" + pathwayName[i] + "\n");
					bw.write("#BSUB -n 1\n");
					bw.write("#BSUB -o " + curDir + "/" + resultDirectoryName + "/" + i
							+ ".out\n");
					bw.write("#BSUB -u researcher@mail.example\n");
					// The scheduler limit is the per-job wall time plus 24 hours, while the
					// program itself gets -wt unchanged. For example, -wt 48 gives -W 72:00.
					bw.write("#BSUB -W " + (wallTimePerJobInHour+24)
							+ ":00\n");
					bw.write("#\n");
					bw
							.write("# Changes directory to your execution directory\n");
					bw.write("cd " + curDir + "\n");
					bw.write("# Runs the test code\n");
					bw.write(commandToRunTest[i] + "\n");

					bw.close();
				} catch (Exception e) {
					System.out.println(e);
					System.exit(-1);
				}
			} else if (pathwayTestMethod[i].equals("BRARAZO")) {
				try {
					// Same script body as the EDDY branch; only the file name and job name prefix
					// differ.
					BufferedWriter bw = new BufferedWriter(new FileWriter(
							jobScriptDirectoryName + "/BRARAZO_"
									+ pathwayName[i] + ".lava"));
					bw.write("#!/bin/sh\n");
					bw.write("#BSUB -B\n");
					bw.write("#BSUB -e " + curDir + "/" + resultDirectoryName + "/" + i
							+ ".err\n");
					bw.write("#BSUB -J BRARAZO_" + pathwayName[i] + "\n");
					bw.write("#BSUB -n 1\n");
					bw.write("#BSUB -o " + curDir + "/" + resultDirectoryName + "/" + i
							+ ".out\n");
					bw.write("#BSUB -u researcher@mail.example\n");
					bw.write("#BSUB -W " + (wallTimePerJobInHour+24)
							+ ":00\n");
					bw.write("#\n");
					bw
							.write("# Changes directory to your execution directory\n");
					bw.write("cd " + curDir + "\n");
					bw.write("# Runs the test code\n");
					bw.write(commandToRunTest[i] + "\n");

					bw.close();
				} catch (Exception e) {
					System.out.println(e);
					System.exit(-1);
				}
			}
		}

		System.out.println("Writing a shell file to submit all job scripts...");
		try {
			// The name carries only the date, so a same-day run with another data file replaces
			// it. The bsub lines use paths relative to this run's directory, so the file has to be
			// run from there.
			BufferedWriter bw = new BufferedWriter(new FileWriter(
					"EDDYKEDDY_MSigDB_SubmitJobs_" + timeStr + ".sh"));

			for (int i = 0; i < pathwayAmount; i++) {
				if (pathwayTestMethod[i].equals("EDDY")) {
					bw.write("bsub < " + jobScriptDirectoryName + "/EDDY_"
							+ pathwayName[i] + ".lava\n");
				} else if (pathwayTestMethod[i].equals("BRARAZO")) {
					bw.write("bsub < " + jobScriptDirectoryName + "/BRARAZO_"
							+ pathwayName[i] + ".lava\n");
				}
			}
			bw.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
	}
}
