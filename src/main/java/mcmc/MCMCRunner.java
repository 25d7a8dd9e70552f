/*
 * Command-line entry point: it parses flag/value pairs, reads the data, and builds and scores a
 * DiscreteBN from the data's nodes. It can then restrict parent candidates by pairwise mutual
 * information, by a specification file, or by both. Finally it runs the traced easy scored chain
 * without end, using the single-model constructor. Options are held in static fields that the
 * later stages read.
 */
package mcmc;

import elvivex.Data;
import elvivex.DataManager;
import elvivex.DiscreteBN;
import elvivex.PairwiseSimilarityManager;
import elvivex.ParentRestriction;
import elvivex.ParentRestrictor;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class MCMCRunner {

	public static int numberOfParameter;
	public static String dataFileName;
	public static double equivalentSampleSize;
	/**
	 * -1 leaves the mutual-information restriction off; the value is still passed to each
	 * ParentRestriction built from the specification file.
	 */
	public static int maxParent = -1;
	public static Data data;
	public static int numberOfThread = 1;
	public static int nodeCacheSize = 0;
	public static String parentSpecificationFileName = null;

	public static void main (String[] args) {

		// Arguments are read as flag/value pairs, so a trailing odd argument is ignored; with
		// fewer than two arguments the usage is printed and the program exits.
		numberOfParameter = args.length/2;
		int argIndex = 0;
		if (numberOfParameter == 0) {
			System.out.println("Options");
			System.out.println("-d\t<data>");
			System.out.println("-e\t<equivalent sample size>");
			System.out.println("[-c\t<maximum number of parents>]");
			System.out.println("[-sp\t<parent specification>]");
			System.out.println("[-t\t<number of threads>]");
			System.out.println("[-cache\t<size of score cache for each node>]");
			System.exit(0);
		}

		for (int i = 0; i < numberOfParameter; i++) {
			if (args[argIndex].equals("-d")) {
				argIndex++;
				dataFileName = args[argIndex];
				argIndex++;
			} else if (args[argIndex].equals("-e")) {
				argIndex++;
				equivalentSampleSize = Double.parseDouble(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-c")) {
				argIndex++;
				maxParent = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-t")) {
				argIndex++;
				numberOfThread = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-cache")) {
				argIndex++;
				nodeCacheSize = Integer.parseInt(args[argIndex]);
				argIndex++;
			} else if (args[argIndex].equals("-sp")) {
				argIndex++;
				parentSpecificationFileName = args[argIndex];
				argIndex++;
			} else {
				System.out.println("Options");
				System.out.println("-d\t<data>");
				System.out.println("-e\t<equivalent sample size>");
				System.out.println("[-c\t<maximum number of parents>]");
				System.out.println("[-sp\t<parent specification>]");
				System.out.println("[-t\t<number of threads>]");
				System.out.println("[-cache\t<size of score cache for each node>]");
				System.exit(0);
			}
		}

		System.out.println("Reading data file...");
		DataManager dm = new DataManager(dataFileName, 1);
		data = dm.readData();

		DiscreteBN initialBN = new DiscreteBN(dm.generateDiscreteNode());
		initialBN.evaluateScore(equivalentSampleSize, data);

		// A non-negative -c restricts parents by mutual information before any specification file
		// is applied.
		if (maxParent >= 0) {
			PairwiseSimilarityManager psm = new PairwiseSimilarityManager(data);
			psm.evaluateSimilarity(PairwiseSimilarityManager.FUNCTION_MI);
			ParentRestrictor pr = new ParentRestrictor(data, psm);
			pr.restrictParent(initialBN, maxParent);
		}

		if (parentSpecificationFileName != null) {
			try {
				FileReader fr = new FileReader(parentSpecificationFileName);
				StreamTokenizer st = new StreamTokenizer(fr);
				// Every printable ASCII character, space included, becomes a word character and
				// only tab separates tokens, so names may contain spaces; line ends come back as
				// TT_EOL and close a node's list.
				st.ordinaryChars(32, 127);
				st.wordChars(32, 127);
				st.whitespaceChars('\t', '\t');
				st.eolIsSignificant(true);
				// each line: node name followed by its tab-separated candidate parents
				int tokenType = st.nextToken();
				while (tokenType != StreamTokenizer.TT_EOF) {
					String nodeName = st.sval;
					Vector<String> candidateParent = new Vector<String>();
					tokenType = st.nextToken();
					while (tokenType != StreamTokenizer.TT_EOL && tokenType != StreamTokenizer.TT_EOF) {
						String candidate = st.sval;
						candidateParent.add(candidate);
						tokenType = st.nextToken();
					}
					ParentRestriction pr = new ParentRestriction(nodeName, maxParent);
					pr.candidateParentName = candidateParent;
					initialBN.updateParentRestriction(pr);
					// Consumes the end-of-line token, so the next pass starts on a node name.
					tokenType = st.nextToken();
				}
				fr.close();
			} catch (Exception e) {
				System.out.println(e);
				System.exit(-1);
			}
		}

		MCMCManager mcmcAllData = new MCMCManager(initialBN);

		mcmcAllData.setData(data);
		mcmcAllData.setNumberOfThread(numberOfThread);
		if (nodeCacheSize > 0) {
			mcmcAllData.setNodeCache(nodeCacheSize);
		}
		// With the unlimited constructor, nextEasyScoredMarkovStep never returns false here, so
		// the process runs until it is stopped, printing one trace row per step.
		while(true) {
			mcmcAllData.nextEasyScoredMarkovStep(equivalentSampleSize);
		}
	}
}
