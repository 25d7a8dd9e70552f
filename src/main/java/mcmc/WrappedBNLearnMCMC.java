/*
 * Runs several independent MCMC learners as child JVMs and averages their edge probability
 * matrices. doIt reads the data once to get the node count, copies the data file once for each
 * process, and starts each child on its own copy with an equal share of S1 and of the threads. It
 * then reads each child's directed adjacency matrix and deletes the temporary files. Finally it
 * stores the mean of each matrix cell in the BNSetManager it returns. The public fields must be
 * set before doIt is called.
 */
package mcmc;

import elvivex.BNSetManager;
import elvivex.DataManager;
import elvivex.DiscreteBN;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class WrappedBNLearnMCMC {

	public String dataFileName;

	public double equivalentSampleSize;

	public int maxParent = -1;

	public int mcmcS0;

	public int mcmcS;

	public int numberOfThread = 1;

	public boolean isPosteriorProbabilityExact;

	public int nodeCacheSize = 0;

	public int numberOfMarkovProcess = 1;

	public BNSetManager bnSetManager;

	public int numberOfNode;

	public String parentSpecificationFileName = null;
	
	public String classPath = null;
	
	public String javaPath = null;
	
	public int maxHeapSize = -1;

	/**
	 * Constructor
	 * 
	 * @param fileName
	 */

	public WrappedBNLearnMCMC(String fileName) {

		dataFileName = fileName;
	}

	/**
	 * Obtain learnt Bayesian network
	 * 
	 * @return Bayesian networks manager
	 */

	public BNSetManager doIt() {

		Process[] copyProcess = new Process[numberOfMarkovProcess];
		String osName = System.getProperty("os.name");
		String copyCommand = null;
		String deleteCommand = null;
		Vector<double[][]> adjMat = new Vector<double[][]>();

		// Only these exact os.name values use cmd.exe copy and del; any other value uses cp and
		// rm.
		if (osName.equals("Windows 2000") || osName.equals("Windows XP")
				|| osName.equals("Windows 98") || osName.equals("Windows NT")
				|| osName.equals("Windows Vista")) {
			System.out.println("OS: " + osName);
			copyCommand = "cmd.exe /C copy";
			deleteCommand = "cmd.exe /C del";
		} else {
			System.out.println("OS: " + osName);
			copyCommand = "cp";
			deleteCommand = "rm";
		}

		// Reads the data here only so the node count is known; the size of every matrix read back
		// depends on it.
		DataManager dm = new DataManager(dataFileName, 1);
		dm.readData();

		DiscreteBN exampleBN = new DiscreteBN(dm.generateDiscreteNode());
		bnSetManager = new BNSetManager(exampleBN);

		numberOfNode = exampleBN.node.size();

		int i, j, k;

		try {
			// All copies are started first and then waited for, so every tempData file exists
			// before any child is launched.
			for (i = 0; i < numberOfMarkovProcess; i++) {
				copyProcess[i] = Runtime.getRuntime().exec(
						copyCommand + " " + dataFileName + " " + "tempData" + i
								+ ".txt");
			}

			for (i = 0; i < numberOfMarkovProcess; i++) {
				copyProcess[i].waitFor();
			}

			Process[] MCMCProcess = new Process[numberOfMarkovProcess];

			String optionP;
			if (isPosteriorProbabilityExact) {
				optionP = "y";
			} else {
				optionP = "n";
			}

			for (i = 0; i < numberOfMarkovProcess; i++) {
				String finalCommand = "";
				
				if(javaPath!=null){
					finalCommand += javaPath + "java ";
				}else{
					finalCommand += "java ";
				}
				
				if(maxHeapSize>0){
					finalCommand += "-Xmx"+maxHeapSize+"m -jar ";
				}else{
					finalCommand += "-jar ";
				}
				
				if(classPath!=null){
					finalCommand += classPath;
				}
				
				// Integer division splits the work among the children: S1 = 10000 with 4 processes
				// gives 2500 each, and 6 threads with 4 processes gives 1 each. Each child is
				// always given "-di y", so it writes the directed matrix that is read back below.
				finalCommand += "BNLearnMCMC.jar -d tempData" + i
						+ ".txt -e " + equivalentSampleSize + " -s0 "
						+ mcmcS0 + " -s1 " + (mcmcS / numberOfMarkovProcess)
						+ " -p " + optionP + " -di y -c " + maxParent
						+ " -t " + (numberOfThread / numberOfMarkovProcess)
						+ " -cache " + nodeCacheSize;

				if (parentSpecificationFileName != null) {
					finalCommand += " -sp " + parentSpecificationFileName;
				}

				System.out.println("Executing: " + finalCommand);

				MCMCProcess[i] = Runtime.getRuntime()
						.exec(finalCommand);
				FileOutputStream fos = new FileOutputStream(
						"MarkovProcess_log_" + i + ".txt");
				// The child's standard output goes to MarkovProcess_log_i.txt through a separately
				// started StreamGobbler thread.
				StreamGobbler outputGobbler = new StreamGobbler(
						MCMCProcess[i].getInputStream(), "OUTPUT", fos);
				outputGobbler.start();

			}

			// Children are waited for in index order; each result is read only after its own
			// process has ended.
			for (i = 0; i < numberOfMarkovProcess; i++) {
				MCMCProcess[i].waitFor();

				FileReader fr = new FileReader("tempData" + i
						+ ".txt_adjacency_directed.txt");
				StreamTokenizer st = new StreamTokenizer(fr);
				// Characters 32 to 127 become word characters and only tab separates tokens, so
				// each tab-separated field arrives as one word and is parsed with
				// Double.parseDouble.
				st.ordinaryChars(32, 127);
				st.wordChars(32, 127);
				st.whitespaceChars('\t', '\t');
				st.eolIsSignificant(true);

				double[][] edgeProbability = new double[numberOfNode][numberOfNode];
				for (j = 0; j < numberOfNode; j++) {
					for (k = 0; k < numberOfNode; k++) {
						st.nextToken();
						edgeProbability[j][k] = Double.parseDouble(st.sval);
					}
					// Reads the end-of-line token after each row of numberOfNode values, so the
					// next row starts on its first number.
					st.nextToken();
				}
				fr.close();
				adjMat.add(edgeProbability);

				// The delete commands are started but never waited for.
				Runtime.getRuntime().exec(
						deleteCommand + " tempData" + i
								+ ".txt_adjacency_directed.txt");
				Runtime.getRuntime().exec(
						deleteCommand + " tempData" + i
								+ ".txt_edge_directed.txt");
				Runtime.getRuntime().exec(
						deleteCommand + " tempData" + i + ".txt");
			}

		}
		catch (Exception e) {
			// Any failure while copying, launching, waiting or reading prints the exception and
			// ends the whole program with status -1.
			System.out.println(e);
			System.exit(-1);
		}

		double sumP;
		for (i = 0; i < numberOfNode; i++) {
			for (j = 0; j < numberOfNode; j++) {
				sumP = 0;
				for (k = 0; k < numberOfMarkovProcess; k++) {
					sumP += adjMat.get(k)[i][j];
				}
				// Each cell is the plain mean over processes; for example 0.2, 0.5 and 0.8 from
				// three processes give 0.5.
				bnSetManager.edgeProbability[i][j] = sumP
						/ numberOfMarkovProcess;
			}
		}

		return bnSetManager;
	}

}
