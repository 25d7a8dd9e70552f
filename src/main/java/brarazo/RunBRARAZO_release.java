/*
 * Runs one BRARAZO test from the command line. Flag/value pairs are parsed into static fields. The
 * expression data is loaded and its variables built, and only the target genes found in that data
 * are kept. Samples are labelled by class and the interaction list is read, and all of these go to
 * a BRARAZO object whose runTest yields a statistic and a p-value. Each later step reads fields
 * filled by an earlier one, so the loading order matters. Results go to one summary file and, when
 * -no is given, to a per-edge likelihood file.
 */
package brarazo;

import elvivex.Edge;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

public class RunBRARAZO_release {
	public static String dataFileName;
	public static String targetGeneSetFileName;
	public static String sampleClassInformationFileName;
	public static Data data;
	public static VariableSet allVariable;
	public static Vector<String> targetGeneSetVariableName;
	public static VariableSet targetGeneSetVariable;
	public static SampleClass sampleClass;
	public static double equivalentSampleSize = 4;
	public static int numberOfPermutation;
	public static int maxParentAmount = 5;
	public static int timeLimitInHour;
	public static String outputFileName;
	public static String interactionFileName;
	/**
	 * Counts the target names that matched a variable in the data, not the names read from the
	 * file.
	 */
	public static int finalTargetGeneAmount;
	
	/**
	 * Stays null unless -no is given; this null check gates the network output at the end.
	 */
	public static String networkOutputFileName = null;
	public static void main(String arg[]){
		// Taken before any file is read, so the written runtime covers loading as well as the
		// test.
		double startTimeInMillisecond = System.currentTimeMillis();
		
		if(arg.length==0){
			System.out.println("java -jar RunBRARAZO_release.jar <-d data> <-t target gene set> <-i interaction file name> <-c class information> <-pm permutation> <-wt wall time limit> <-o output file> [-no network output file]");
			System.out.println("<data>: Tab-delimited table file. Each row is a variable and each column is a sample. First row contains sample names. First column contains variable names. No missing value is allowed. Variable names should be unique.");
			System.out.println("<targetGeneSetFile>: Tab-delimited text file including target gene names.");
			System.out.println("<interaction file name>: The list of available gene-gene interactions in BIOGRID format.");
			System.out.println("<sampleClassInformation>: Tab-delimited file with class labels. The number of labels should match the number of samples.");
			System.out.println("<permutation>: The number of random permutations to obtain p-value from permutation test.");
			System.out.println("<wall time>: The permutation process terminates if a given wall time hours is expired.");
			System.out.println("<output file name>: The name of the output file");
			System.out.println("[network output file]: The likelihood of each interaction-specific network from each condition");
			System.exit(0);
		}
		
		// Options come as flag/value pairs, so an odd trailing argument is never visited; five
		// arguments give two pairs.
		int numberOfParameter = arg.length/2;
		int argIndex = 0;
		
		for(int i=0; i<numberOfParameter; i++){
			if(arg[argIndex].equals("-d")){
				dataFileName = arg[++argIndex];
				++argIndex;
			}else if(arg[argIndex].equals("-t")){
				targetGeneSetFileName = arg[++argIndex];
				++argIndex;
			}else if(arg[argIndex].equals("-c")){
				sampleClassInformationFileName = arg[++argIndex];
				++argIndex;
			}else if(arg[argIndex].equals("-m")){
				maxParentAmount = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-pm")){
				numberOfPermutation = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-wt")){
				timeLimitInHour = Integer.parseInt(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-o")){
				outputFileName = arg[++argIndex];
				++argIndex;
			}else if(arg[argIndex].equals("-i")){
				interactionFileName = arg[++argIndex];
				++argIndex;
			}else if(arg[argIndex].equals("-e")){
				equivalentSampleSize = Double.parseDouble(arg[++argIndex]);
				++argIndex;
			}else if(arg[argIndex].equals("-no")){
				networkOutputFileName = arg[++argIndex];
				++argIndex;
			}else{
				// Any unknown flag ends the program with exit status 0, the same status as the
				// usage message.
				System.out.println("Wrong option: "+arg[argIndex]);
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
			// Characters 32 to 127 become word characters, so spaces, digits and punctuation stay
			// inside a name, and numeric names arrive as text in sval; only tabs and line ends
			// split tokens.
			st.ordinaryChars(32, 127);
			st.wordChars(32, 127);
			st.whitespaceChars('\t', '\t');
			st.eolIsSignificant(true);
			
			int tokenType;
			// Every token is a gene name, and line ends are skipped, so the names may be spread
			// over any number of lines.
			for(tokenType = st.nextToken(); tokenType!=StreamTokenizer.TT_EOF; tokenType = st.nextToken()){
				if(tokenType != StreamTokenizer.TT_EOL){
					targetGeneSetVariableName.add(st.sval);
				}
			}
			fr.close();
		}catch(Exception e){System.out.println(e); System.exit(-1);}
		
		targetGeneSetVariable = new VariableSet();
		for(int i=0; i<targetGeneSetVariableName.size(); i++){
			String variableName = targetGeneSetVariableName.get(i);
			Variable targetVariable = allVariable.get(variableName);
			// Names with no matching variable in the data are dropped without a message.
			if(targetVariable!=null){
				targetGeneSetVariable.add(targetVariable);
			}
		}
		
		finalTargetGeneAmount = targetGeneSetVariable.size();
		
		System.out.print("Reading "+sampleClassInformationFileName+"... ");
		sampleClass = new SampleClass(data.numberOfSample);
		try{
			FileReader fr = new FileReader(sampleClassInformationFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			st.ordinaryChars(32, 127);
			st.wordChars(32, 127);
			st.whitespaceChars('\t', '\t');
			st.eolIsSignificant(true);
			
			int tokenType;int index = 0;
			for(tokenType = st.nextToken(); tokenType!=StreamTokenizer.TT_EOF; tokenType = st.nextToken()){
				if(tokenType != StreamTokenizer.TT_EOL){
					// Labels are assigned by position, so the k-th token labels sample k and the
					// file must follow the data's sample order.
					sampleClass.set(st.sval, index);
					++index;
				}
			}
			fr.close();
		}catch(Exception e){System.out.println(e); System.exit(-1);}
		System.out.println(sampleClass.numberOfClass+" classes");
		
		System.out.println("Reading all interaction information from "+interactionFileName+"... ");
		BIOGRIDTab2InteractionOnlyReader bior = new BIOGRIDTab2InteractionOnlyReader(interactionFileName);
		bior.read();
		
		System.out.println("<< Begin of the algorithm running >>");
		BRARAZO brarazo = new BRARAZO(data, targetGeneSetVariable, bior.allInteraction, sampleClass, numberOfPermutation, equivalentSampleSize, maxParentAmount, timeLimitInHour);
		
		brarazo.runTest();
		
		System.out.println("Statistics:\t"+brarazo.JS+"\tp-value:\t"+brarazo.pValue);
		
		double endTimeInMillisecond = System.currentTimeMillis();
		
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputFileName));
			// One header line and one value line; the runtime is measured from program start, in
			// milliseconds.
			bw.write("JS\tp-value\tPermutations\tRuntime(milliseconds)\n");
			bw.write(brarazo.JS+"\t"+brarazo.pValue+"\t"+brarazo.permutedAmount+"\t"+(endTimeInMillisecond-startTimeInMillisecond)+"\n");
			bw.close();
		}catch(Exception e){System.out.println(e);System.exit(-1);}
		
		if(networkOutputFileName!=null){
			Vector<Edge> edge = brarazo.normalStructure.edge;
			
			double d[][] = brarazo.distribution;
			
			try{
				BufferedWriter bw = new BufferedWriter(new FileWriter(networkOutputFileName));
				// Only class indices 0 and 1 get columns, so this layout covers two classes.
				bw.write("GeneA\tGeneB\t"+brarazo.sampleClass.getClassName(0)+"\t"+brarazo.sampleClass.getClassName(1)+"\n");
				// Column 0 of each distribution row belongs to no edge and is written with NA gene
				// names; edge i is read from column i+1.
				bw.write("NA\tNA\t"+d[0][0]+"\t"+d[1][0]+"\n");
				for(int i=0; i<edge.size(); i++){
					bw.write(edge.get(i).parent.name+"\t"+edge.get(i).child.name+"\t"+d[0][i+1]+"\t"+d[1][i+1]+"\n");
				}
				bw.close();
			}catch(Exception e){System.out.println(e);System.exit(-1);}
		}
	}
}
