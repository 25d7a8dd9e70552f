/*
 * Runs the multi-process MCMC structure learning from the command line. main reads flag/value
 * pairs into static fields, copies them onto a WrappedBNLearnMCMC and calls doIt, which returns a
 * BNSetManager holding the averaged edge probabilities. That manager then writes an adjacency
 * matrix file and an edge file, both named after the data file. The names say "directed" or
 * "undirected" according to the -di flag.
 */
package mcmc;

import elvivex.BNSetManager;
import elvivex.Data;

/**
 * Command line entry point that runs several MCMC structure learning
 * processes and writes the averaged edge probabilities.
 */
public class MPBNLearnMCMC {

	/**
	 * Count of flag/value pairs, taken as args.length / 2, so an odd trailing argument is never
	 * read.
	 */
	public static int numberOfParameter;

	public static String dataFileName;

	public static String outputFileName;

	public static double equivalentSampleSize;

	/**
	 * Stays -1 unless -c is given; doIt passes it through as "-c -1".
	 */
	public static int maxParent = -1;

	public static int mcmcS0;

	public static int mcmcS;

	public static Data data;

	/**
	 * Sets both the number of child learning processes and the divisor used to split S1 and the
	 * thread count among them.
	 */
	public static int numberOfMarkovProcess = 1;

	public static int numberOfThread = 1;

	public static boolean isPosteriorProbabilityExact;

	/**
	 * Score cache size per node, handed on to each child as -cache; 0 unless -cache is given.
	 */
	public static int nodeCacheSize = 0;

	public static boolean isAdjacencyMatrix;

	public static boolean isOutputDirected;

	/**
	 * Stays null unless -sp is given; only then does each child get a -sp option.
	 */
	public static String parentSpecificationFileName = null;

	/**
	 * Prefix placed directly before the jar name in the child command, so it needs its own
	 * trailing path separator.
	 */
	public static String classPath = null;

	/**
	 * Prefix placed directly before "java" in the child command, so it also needs a trailing
	 * separator.
	 */
	public static String javaPath = null;

	/**
	 * Heap limit in megabytes for each child JVM; only values above zero add an -Xmx option.
	 */
	public static int maxHeapSize = -1;

	public static void main(String[] args) {

		// analyze arguments

		numberOfParameter = args.length / 2;

		int argIndex = 0;

		// With fewer than two arguments there is no pair to read, so the usage text is printed and
		// the program exits with status 0.
		if (numberOfParameter == 0) {
			System.out.println("Options");
			System.out
					.println("[-cp\t<directory where BNTool jar files are located>]");
			System.out.println("[-jp\t<directory where jvm binary is located>]");
			System.out.println("[-X\t<maximum heap size for jvm>]");
			System.out.println("-d\t<data>");
			System.out.println("-e\t<equivalent sample size>");
			System.out.println("-s0\t<S0 of MCMC>");
			System.out.println("-s1\t<S of MCMC>");
			System.out
					.println("-p\t<y/n>\t: Exact evaluation of posterior probability");
			System.out.println("-di\t<y/n>\t: Consider direction in the output");
			System.out.println("[-c\t<maximum number of parents>]");
			System.out.println("[-sp\t<parent specification>]");
			System.out
					.println("[-t\t<number of threads>]\t: Should be equal to or larger than the number of Markov processes");
			System.out
					.println("[-m\t<number of Markov processes>]\t: Should be able to divide S1 and the number of threads exactly");
			System.out
					.println("[-cache\t<size of score cache for each node>]");
			System.out
					.println("Notice: number of threads = (number of Markov processes)*(thread per Markov process)");
			System.exit(0);

		}

		// Each pass reads one flag at argIndex and its value at argIndex + 1, then moves argIndex
		// on by two, so flags may come in any order. A repeated flag keeps its last value.
		for (int i = 0; i < numberOfParameter; i++) {
			if (args[argIndex].equals("-d")) {
				argIndex++;
				dataFileName = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-cp")) {
				argIndex++;
				classPath = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-jp")) {
				argIndex++;
				javaPath = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-X")) {
				argIndex++;
				maxHeapSize = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-e")) {
				argIndex++;
				equivalentSampleSize = Double.parseDouble(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-c")) {
				argIndex++;
				maxParent = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-s0")) {
				argIndex++;
				mcmcS0 = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-s1")) {
				argIndex++;
				mcmcS = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-t")) {
				argIndex++;
				numberOfThread = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-m")) {
				argIndex++;
				numberOfMarkovProcess = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-sp")) {
				argIndex++;
				parentSpecificationFileName = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-cache")) {
				argIndex++;
				nodeCacheSize = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-p")) {
				argIndex++;
				// Only the exact value "y" turns exact posterior evaluation on; any other value
				// turns it off.
				if (args[argIndex].equals("y")) {
					isPosteriorProbabilityExact = true;
				} else {
					isPosteriorProbabilityExact = false;
				}
				argIndex++;
			} else if (args[argIndex].equals("-di")) {
				argIndex++;
				// Only the exact value "y" gives directed output; any other value gives undirected
				// output.
				if (args[argIndex].equals("y")) {
					isOutputDirected = true;
				} else {
					isOutputDirected = false;
				}
				argIndex++;
			} else {
				// An unknown flag prints the same usage text and exits with status 0 before any
				// learning starts.
				System.out.println("Options");
				System.out
						.println("[-cp\t<directory where BNTool jar files are located>]");
				System.out.println("[-jp\t<directory where jvm binary is located>]");
				System.out.println("[-X\t<maximum heap size for jvm>]");
				System.out.println("-d\t<data>");
				System.out.println("-e\t<equivalent sample size>");
				System.out.println("-s0\t<S0 of MCMC>");
				System.out.println("-s1\t<S of MCMC>");
				System.out
						.println("-p\t<y/n>\t: Exact evaluation of posterior probability");
				System.out.println("-di\t<y/n>\t: Consider direction in the output");
				System.out.println("[-c\t<maximum number of parents>]");
				System.out.println("[-sp\t<parent specification>]");
				System.out
						.println("[-t\t<number of threads>]\t: Should be equal to or larger than the number of Markov processes");
				System.out
						.println("[-m\t<number of Markov processes>]\t: Should be able to divide S1 and the number of threads exactly");
				System.out
						.println("[-cache\t<size of score cache for each node>]");
				System.out
						.println("Notice: number of threads = (number of Markov processes)*(thread per Markov process)");
				System.exit(0);

			}

		}

		WrappedBNLearnMCMC wBNLearn = new WrappedBNLearnMCMC(dataFileName);
		wBNLearn.equivalentSampleSize = equivalentSampleSize;
		wBNLearn.isPosteriorProbabilityExact = isPosteriorProbabilityExact;
		wBNLearn.maxParent = maxParent;
		wBNLearn.mcmcS = mcmcS;
		wBNLearn.mcmcS0 = mcmcS0;
		wBNLearn.nodeCacheSize = nodeCacheSize;
		wBNLearn.numberOfMarkovProcess = numberOfMarkovProcess;
		wBNLearn.numberOfThread = numberOfThread;
		wBNLearn.parentSpecificationFileName = parentSpecificationFileName;
		wBNLearn.javaPath = javaPath;
		wBNLearn.maxHeapSize = maxHeapSize;
		
		// The wrapper's class path also defaults to null, so skipping this copy when no -cp is
		// given changes nothing.
		if (classPath != null) {
			wBNLearn.classPath = classPath;
		}

		System.out.println("Beginning all MCMC processes...");

		BNSetManager bnSM = wBNLearn.doIt();

		System.out.println("Writing output file...");

		// For example, data file "d.txt" with -di y gives "d.txt_adjacency_directed.txt" here and
		// "d.txt_edge_directed.txt" below.
		if (isOutputDirected) {
			outputFileName = dataFileName + "_adjacency_directed.txt";
		} else {
			outputFileName = dataFileName + "_adjacency_undirected.txt";
		}
		bnSM.writeAdjacencyMatrixToFile(outputFileName, isOutputDirected);

		if (isOutputDirected) {
			outputFileName = dataFileName + "_edge_directed.txt";
		} else {
			outputFileName = dataFileName + "_edge_undirected.txt";
		}
		bnSM.writeEdgeToFile(outputFileName, isOutputDirected);

	}

}
