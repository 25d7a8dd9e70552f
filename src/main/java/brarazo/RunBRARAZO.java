/*
 * Runs a single BRARAZO test from the command line: option pairs fill the static fields, then the
 * expression data, the target gene names, the per-sample class labels and the interaction list are
 * read in that order. The order matters because target genes are looked up among the data's
 * variables and the class holder is sized by the data's sample count. All four inputs go into one
 * BRARAZO object, and after runTest its results are written as a single tab-separated summary line
 * and, when -no is given, as an edge table with per-class values. Any read or write failure prints
 * the exception and exits with status -1.
 */
package brarazo;

import elvivex.Edge;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * Runs one BRARAZO test on a single target gene set and writes a one-line summary, plus an optional
 * edge table.
 */
public class RunBRARAZO{
	public static String dataFileName;
	public static String targetGeneSetFileName;
	public static String sampleClassInformationFileName;
	public static Data data;
	public static VariableSet allVariable;
	public static Vector<String> targetGeneSetVariableName;
	public static VariableSet targetGeneSetVariable;
	public static SampleClass sampleClass;
	
	/**
	 * Used unless -e is given; -e is accepted even though the usage text does not list it.
	 */
	public static double equivalentSampleSize = 4;
	public static int numberOfPermutation;
	/**
	 * Stays -1 when -m is not given, and that value is passed to BRARAZO unchanged.
	 */
	public static int maxParentAmount = -1;
	public static int timeLimitInHour;
	
	public static String outputFileName;
	public static String interactionFileName;
	
	/**
	 * Number of listed target genes that matched a variable in the data; unmatched names do not
	 * count.
	 */
	public static int finalTargetGeneAmount;
	
	/**
	 * Null means no edge table is written; only the -no option sets it.
	 */
	public static String networkOutputFileName = null;
	
	public static void main(String[] args){
		
		// Taken before any input is read, so the elapsed time in the summary covers reading,
		// testing and everything up to the output write.
		double startTimeInMillisecond = System.currentTimeMillis();
		
		if(args.length==0){
			System.out.println("java RunBRARAZO <-d data> <-t target gene set> <-c class information> <-m maximum incoming interactions> <-pm permutation> <-wt wall time limit> <-o output file> <-i interaction file name> [-no network output file]");
			System.out.println("<data>:\tTab-delimited table file. Each row is a variable and each column is a sample. First row contains sample names. First column contains variable names. No missing value is allowed. Variable names should be unique.");
			System.out.println("<targetGeneSetFile>:\tTab-delimited text file including target gene names.");
			System.out.println("<sampleClassInformation>:\tTab-delimited file with class labels. The number of labels should match the number of samples.");
			System.out.println("<maximum incoming interactions>:\tMaximum number of incoming interactions for each gene. Used to reduce computational cost.");
			System.out.println("<permutation>:\tThe number of random permutations to obtain p-value from permutation test.");
			System.out.println("<wall time>:\tThe permutation process terminates if a given wall time hours is passed.");
			System.out.println("<output file name>:\tThe name of the output file");
			System.out.println("<interaction file name>:\tThe list of available gene-gene interactions in BIOGRID format.");
			System.exit(0);
		}
		
		// Options are read as flag-value pairs, so an odd argument count leaves the last argument
		// unread; for example, 7 arguments give 3 pairs. A repeated flag keeps its last value.
		int numberOfParameter = args.length/2;
		int argIndex = 0;
		for(int i=0;i<numberOfParameter;i++){
			if(args[argIndex].equals("-d")){
				argIndex++;
				dataFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-t")){
				argIndex++;
				targetGeneSetFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-c")){
				argIndex++;
				sampleClassInformationFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-m")){
				argIndex++;
				maxParentAmount = Integer.parseInt(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-pm")){
				argIndex++;
				numberOfPermutation = Integer.parseInt(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-wt")){
				argIndex++;
				timeLimitInHour = Integer.parseInt(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-o")){
				argIndex++;
				outputFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-i")){
				argIndex++;
				interactionFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-e")){
				argIndex++;
				equivalentSampleSize = Double.parseDouble(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-no")){
				argIndex++;
				networkOutputFileName = args[argIndex];
				argIndex++;
			}else{
				// Any unrecognized flag stops the run with exit status 0, before any file is read.
				System.out.println("Wrong option: "+args[argIndex]);
				System.exit(0);
			}
		}

		System.out.println("Reading "+dataFileName+"...");
		data = new Data(dataFileName);
		System.out.print("Building all variables... ");
		allVariable = data.buildAllVariable();
		System.out.println("Complete.");
		
		System.out.println("Reading "+targetGeneSetFileName+"...");
		targetGeneSetVariableName = new Vector<String>();
		try{
			FileReader fr = new FileReader(targetGeneSetFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			// Clearing 32..127 and then making them word characters turns off number parsing,
			// quote handling and the '/' comment character, so every field, digits and spaces
			// included, arrives whole in sval and only tabs and line breaks split tokens.
			st.ordinaryChars(32,127);
			st.wordChars(32,127);
			st.whitespaceChars('\t','\t');
			// Line ends come back as TT_EOL tokens and are skipped, so gene names may be spread
			// across tabs and lines in any layout.
			st.eolIsSignificant(true);
			int token = st.nextToken();
			while(token!=StreamTokenizer.TT_EOF){
				if(token!=StreamTokenizer.TT_EOL){
					targetGeneSetVariableName.add(st.sval);
				}
				token = st.nextToken();
			}
			fr.close();
		}catch(Exception e){
			System.out.println(e);
			System.exit(-1);
		}
		
		targetGeneSetVariable = new VariableSet();
		// Names missing from the data are skipped silently, so the BRARAZO run sees only matched
		// genes.
		for(int i=0;i<targetGeneSetVariableName.size();i++){
			String variableName = targetGeneSetVariableName.get(i);
			Variable targetVariable = allVariable.get(variableName);
			if(targetVariable!=null){
				targetGeneSetVariable.add(targetVariable);
			}
		}
		finalTargetGeneAmount = targetGeneSetVariable.size();

		System.out.println(finalTargetGeneAmount+"/"+targetGeneSetVariableName.size()+" genes selected for analysis.");
		
		System.out.print("Reading "+sampleClassInformationFileName+"... "); // Class Specification
		// Labels are assigned to sample indices in file order, one per token regardless of line
		// layout; for example, a row A tab A tab B gives samples 0, 1 and 2 the classes A, A and
		// B.
		sampleClass = new SampleClass(data.numberOfSample);
		try{
			FileReader fr = new FileReader(sampleClassInformationFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			st.ordinaryChars(32,127);
			st.wordChars(32,127);
			st.whitespaceChars('\t','\t');
			st.eolIsSignificant(true);
			int token = st.nextToken();
			int index = 0;
			while(token!=StreamTokenizer.TT_EOF){
				if(token!=StreamTokenizer.TT_EOL){
					sampleClass.set(st.sval, index);
					index++;
				}
				token = st.nextToken();
			}
			fr.close();
		}catch(Exception e){
			System.out.println(e);
			System.exit(-1);
		}
		
		System.out.println(sampleClass.numberOfClass+" classes");

		System.out.print("Reading all interaction information from "+interactionFileName+"... ");
		BIOGRIDTab2InteractionOnlyReader bior = new BIOGRIDTab2InteractionOnlyReader(interactionFileName);
		bior.read();
		System.out.println(bior.allInteraction.size()+" interactions");
		
		System.out.println("<< Begin of the algorithm running >>");
		BRARAZO brarazo = new BRARAZO(data,targetGeneSetVariable,bior.allInteraction,sampleClass,numberOfPermutation,equivalentSampleSize,maxParentAmount,timeLimitInHour);
		brarazo.runTest();

		System.out.println("Statistics:\t"+brarazo.JS+"\tp-value:\t"+brarazo.pValue);
		
		double endTimeInMillisecond = System.currentTimeMillis();
		
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputFileName));
			// Summary columns are the statistic, the p-value, the matched gene count, the run's
			// permutedAmount, the edge count of the first dependency structure, and the elapsed
			// milliseconds.
			bw.write(brarazo.JS+"\t"+brarazo.pValue+"\t"+finalTargetGeneAmount+"\t"+brarazo.permutedAmount+"\t"+brarazo.dependencyStructureSet.get(0).edge.size()+"\t"+(endTimeInMillisecond-startTimeInMillisecond)+"\n");
			bw.close();
		}catch(Exception e){
			System.out.println(e);
			System.exit(-1);
		}
		
		if(networkOutputFileName!=null){
			// Row 0 of distribution goes under class 0's name and row 1 under class 1's; column 0
			// fills the NA row and edge i uses column i+1, so the first edge prints d[0][1] and
			// d[1][1].
			Vector<Edge> edge = brarazo.normalStructure.edge;
			double[][] d = brarazo.distribution;
			try{
				BufferedWriter bw = new BufferedWriter(new FileWriter(networkOutputFileName));
				bw.write("GeneA\tGeneB\t"+brarazo.sampleClass.getClassName(0)+"\t"+brarazo.sampleClass.getClassName(1)+"\n");
				bw.write("NA\tNA\t"+d[0][0]+"\t"+d[1][0]+"\n");
				for(int i=0;i<edge.size();i++){
					bw.write(edge.get(i).parent.name+"\t"+edge.get(i).child.name+"\t"+d[0][i+1]+"\t"+d[1][i+1]+"\n");
				}
				bw.close();
			}catch(Exception e){
				System.out.println(e);
				System.exit(-1);
			}	
		}

	}
}
