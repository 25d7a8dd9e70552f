/*
 * Learns Bayesian network structure from data by Markov chain Monte Carlo and writes edge
 * probabilities. Command-line pairs set static fields. The data is then read, and an initial
 * discrete network is built and scored. Its parent choices are optionally narrowed by a pairwise
 * similarity step and by a specification file. Sampling runs either as several chains on separate
 * threads, each starting from its own copy of the initial network, or as one chain. All sampled
 * models are pooled into one array, turned into edge probabilities, and written as an adjacency
 * matrix and an edge list.
 */
package mcmc;

import elvivex.BNSetManager;
import elvivex.Data;
import elvivex.DataManager;
import elvivex.DiscreteBN;
import elvivex.PairwiseSimilarityManager;
import elvivex.ParentRestriction;
import elvivex.ParentRestrictor;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class BNLearnMCMC {
	public static int numberOfParameter;
	public static String dataFileName;
	public static String outputFileName;
	public static double equivalentSampleSize;
	/**
	 * -1 leaves the similarity restriction off, but this value still goes into each
	 * ParentRestriction built from the specification file.
	 */
	public static int maxParent = -1;
	public static int mcmcS0;
	public static int mcmcS;
	public static Data data;
	/**
	 * The default of one selects the single-chain path below.
	 */
	public static int numberOfMarkovProcess = 1;
	public static int numberOfThread = 1;
	public static boolean isPosteriorProbabilityExact;
	public static int nodeCacheSize = 0;
	public static boolean isAdjacencyMatrix;
	public static boolean isOutputDirected;
	public static String parentSpecificationFileName = null;
	
	public static void main(String arg[]){
		numberOfParameter = arg.length/2;
		int argIndex = 0;
		
		// Also true for a single argument, since one divided by two is zero.
		if(numberOfParameter==0){
			System.out.println("Options"); 
			System.out.println("-d\t<data>");
			System.out.println("-e\t<equivalent sample size>");
			System.out.println("-s0\t<S0 of MCMC>");
			System.out.println("-s1\t<S of MCMC>");
			System.out.println("-p\t<y/n>\t: Exact evaluation of posterior probability");
			System.out.println("-di\t<y/n>\t: Consider direction in the output");
			System.out.println("[-c\t<maximum number of parents>]");
			System.out.println("[-sp\t<parent specification>]");
			System.out.println("[-t\t<number of threads>]\t: Should be equal to or larger than the number of Markov processes");
			System.out.println("[-m\t<number of Markov processes>]\t: Should be able to divide S1 and the number of threads exactly");
			System.out.println("[-cache\t<size of score cache for each node>]");
			System.out.println("Notice: number of threads = (number of Markov processes)*(thread per Markov process)");
			System.exit(0);
		}
		
		for(int i=0; i<numberOfParameter; i++){
			if(arg[argIndex].equals("-d")){
				dataFileName = arg[++argIndex];
				++argIndex;
			}else if(arg[argIndex].equals("-e")){
				equivalentSampleSize = Double.parseDouble(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-c")){
				maxParent = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-s0")){
				mcmcS0 = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-s1")){
				mcmcS = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-t")){
				numberOfThread = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-m")){
				numberOfMarkovProcess = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-cache")){
				nodeCacheSize = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-sp")){
				parentSpecificationFileName = arg[++argIndex];
				++argIndex;
			}else if(arg[argIndex].equals("-p")){
				// Any value other than exactly y, including Y, sets the flag false.
				if(arg[++argIndex].equals("y")){
					isPosteriorProbabilityExact = true;
				}else{
					isPosteriorProbabilityExact = false;
				}
				
				++argIndex;
			}else if(arg[argIndex].equals("-di")){
				if(arg[++argIndex].equals("y")){
					isOutputDirected = true;
				}else{
					isOutputDirected = false;
				}
				
				++argIndex;
			}else{
				// An unknown flag prints the usage again and exits with status 0.
				System.out.println("Wrong option: "+arg[argIndex]);
				
				System.out.println("Options"); 
				System.out.println("-d\t<data>");
				System.out.println("-e\t<equivalent sample size>");
				System.out.println("-s0\t<S0 of MCMC>");
				System.out.println("-s1\t<S of MCMC>");
				System.out.println("-p\t<y/n>\t: Exact evaluation of posterior probability");
				System.out.println("-di\t<y/n>\t: Consider direction in the output");
				System.out.println("[-c\t<maximum number of parents>]");
				System.out.println("[-sp\t<parent specification>]");
				System.out.println("[-t\t<number of threads>]\t: Should be equal to or larger than the number of Markov processes");
				System.out.println("[-m\t<number of Markov processes>]\t: Should be able to divide S1 and the number of threads exactly");
				System.out.println("[-cache\t<size of score cache for each node>]");
				System.out.println("Notice: number of threads = (number of Markov processes)*(thread per Markov process)");
				
				System.exit(0);
			}
		}
		
		//Read data file
		System.out.println("Reading data file...");
		DataManager dm = new DataManager(dataFileName, 1);
		data = dm.readData();
		
		//Generate initial model
		DiscreteBN initialBN = new DiscreteBN(dm.generateDiscreteNode());
		// The starting network is scored before sampling, with the same equivalent sample size the
		// chains receive.
		initialBN.evaluateScore(equivalentSampleSize, data);
		
		//Restrict parent pool
		if(maxParent>=0){
			PairwiseSimilarityManager psm = new PairwiseSimilarityManager(data);
			psm.evaluateSimilarity(PairwiseSimilarityManager.FUNCTION_MI);
			
			ParentRestrictor pr = new ParentRestrictor(data, psm);
			pr.restrictParent(initialBN, maxParent);
		}
		
		if(parentSpecificationFileName!=null){
			try{
				FileReader fr = new FileReader(parentSpecificationFileName);
				StreamTokenizer st = new StreamTokenizer(fr);
				st.ordinaryChars(32, 127);
				st.wordChars(32, 127);
				st.whitespaceChars('\t', '\t');
				st.eolIsSignificant(true);
								
				int tokenType;
				// Each line describes one node: its first token is the node name and the remaining
				// tab-separated tokens are candidate parents.
				for(tokenType = st.nextToken(); tokenType!=StreamTokenizer.TT_EOF; tokenType = st.nextToken()){
					String nodeName = st.sval;
					Vector<String> candidateParent = new Vector<String>();
					
					// Stops at either a line end or the file end, so a last line without a newline
					// is still read.
					for(tokenType = st.nextToken(); tokenType!=StreamTokenizer.TT_EOL && tokenType!=StreamTokenizer.TT_EOF; tokenType = st.nextToken()){
						String candidate = st.sval;
						
						candidateParent.add(candidate);
					}
					
					ParentRestriction pr = new ParentRestriction(nodeName, maxParent);
					pr.candidateParentName = candidateParent;
					
					// Applied to initialBN after the similarity step, before any chain copies the
					// network.
					initialBN.updateParentRestriction(pr);
				}
				fr.close();
			}catch(Exception e){System.out.println(e); System.exit(-1);}
		}

		//Markov Chain Monte Carlo
		System.out.println("Beginning MCMC process...");
		Model mcAll[];
		if(numberOfMarkovProcess!=1){
			// Both splits use integer division; for example, S=1000 with four processes gives 250
			// models each, and eight threads give two per process. The usage text asks for exact
			// division.
			int modelPerMarkovProcess = mcmcS/numberOfMarkovProcess;
			int threadPerMarkovProcess = numberOfThread/numberOfMarkovProcess;
			
			MCMCManagerThread mcmcAllData[] = new MCMCManagerThread[numberOfMarkovProcess];
			Thread threadAllData[] = new Thread[numberOfMarkovProcess];
			
			// Each chain gets its own deep copy of initialBN, so threads do not share one network
			// object, and each chain writes a log file named by its index.
			for(int i=0; i<numberOfMarkovProcess; i++){
				//Initialized MCMC engine
				mcmcAllData[i] = new MCMCManagerThread(mcmcS0, modelPerMarkovProcess, initialBN.deepCopy());
				
				//Set running parameter
				mcmcAllData[i].setLogFileName("MarkovProcess_log_"+i+".txt");
				mcmcAllData[i].setMethod(MCMCManagerThread.EASY_SCORED_MARKOV);
				mcmcAllData[i].setParameter(equivalentSampleSize);
				mcmcAllData[i].setNumberOfThread(threadPerMarkovProcess);
				mcmcAllData[i].setData(data);
				if(nodeCacheSize>0){
					mcmcAllData[i].setNodeCache(nodeCacheSize);
				}
				
				//Start running thread
				threadAllData[i] = new Thread(mcmcAllData[i]);
				// Chains run at the same time, and their results are read only after every join
				// below.
				threadAllData[i].start();
			}
			
			//Wait to all thread
			try{
				for(int i=0; i<numberOfMarkovProcess; i++){
					// Joined in index order; an exception while waiting ends the program.
					threadAllData[i].join();
				}
			}catch(Exception e){System.out.println(e); System.exit(-1);}
			
			//Gather result
			mcAll = new Model[mcmcS];
			int currentIndex = 0;
			for(int i=0; i<numberOfMarkovProcess; i++){
				Model mcAllSubset[] = mcmcAllData[i].getMarkovChain();
				// Drops the finished thread reference once its chain has been copied out.
				threadAllData[i] = null;
				for(int j=0; j<mcAllSubset.length; j++){
					mcAll[currentIndex++] = mcAllSubset[j];
				}
			}
		}else{
			//Initialized MCMC engine
			MCMCManager mcmcAllData = new MCMCManager(mcmcS0, mcmcS, initialBN);
			
			//Set running parameter
			mcmcAllData.setNumberOfThread(numberOfThread);
			// With one process, initialBN is used without copying, and all -t threads serve this
			// single chain.
			mcmcAllData.setData(data);
			if(nodeCacheSize>0){
				mcmcAllData.setNodeCache(nodeCacheSize);
			}
			
			//Markov Chain sampling
			mcAll = mcmcAllData.runAllEasyScoredMarkovStep(equivalentSampleSize);
		}
		
		//Manage all BN of MCMC
		BNSetManager bnMAll = new BNSetManager(mcAll);
		// Unless -p y is given, the posterior probabilities are approximated before edge
		// probabilities are computed.
		if(!isPosteriorProbabilityExact){
			bnMAll.approximatePosteriorProbability();
		}
		bnMAll.evaluateEdgeProbability();
		
		System.out.println("Writing output file...");
		if(isOutputDirected){
			// Output names come from the data file name and replace any earlier value; data.txt
			// with -di y gives data.txt_adjacency_directed.txt, then data.txt_edge_directed.txt.
			outputFileName = dataFileName+"_adjacency_directed.txt";
		}else{
			outputFileName = dataFileName+"_adjacency_undirected.txt";
		}
		
		bnMAll.writeAdjacencyMatrixToFile(outputFileName, isOutputDirected);
		
		if(isOutputDirected){
			outputFileName = dataFileName+"_edge_directed.txt";
		}else{
			outputFileName = dataFileName+"_edge_undirected.txt";
		}
		
		bnMAll.writeEdgeToFile(outputFileName, isOutputDirected);
	}
}
