/*
 * Runs BRARAZO over many gene sets listed in a summary file and writes one result table. The
 * summary is read twice: first to count rows and size the per-pathway arrays, then to fill names,
 * gene counts and interaction counts. Each pathway is then marked BRARAZO or NoTest from its size
 * and interaction measure. The data and class labels are read once and shared by every test, while
 * each tested pathway loads its own gene and interaction files from the prepared directory. Tested
 * p-values are Benjamini-Hochberg corrected as one group, and the result file and optional network
 * file are named after the data file.
 */
package brarazo;

import elvivex.Edge;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

import renlaren.BenjaminiHochberg;

/**
 * Reads a pathway summary, chooses which pathways to test, and runs BRARAZO on each against its own
 * gene and interaction files. It then BH-corrects the tested p-values.
 */
public class RunKEDDYMSigDB{
	public static String BIOGRIDMSigDBPathwaySummaryFileName;
	public static int maxPathwaySizeToTest;
	/**
	 * Per-pathway files are found as this directory, a slash, one of the prefixes below, the
	 * pathway name and .txt.
	 */
	public static String directoryNameOfPathwayInformation = "BIOGRID_MSigDB_Prepared";
	public static String knownInteractionFileNaming = "MSigDB_knownInteraction_";
	public static String targetGeneFileNaming = "MSigDB_targetGene_";
	
	public static int BRARAZOPermutationAmount;
	public static int BRARAZOMaxIncomingInteraction;
	public static int wallTimePerPathwayInHour;
	public static String classFileName;
	public static String dataFileName;
	
	public static String[] pathwayName;
	public static int[] pathwayGeneAmount;
	public static int[] pathwayInteractionAmount;
	/**
	 * Holds "BRARAZO" or "NoTest" for each pathway, indexed like pathwayName.
	 */
	public static String[] pathwayTestMethod;
	public static String testDecisionCategory;
	public static double testDecisionThreshold;
	
	/**
	 * Set to a suffix by -no; the network file is written to the data file name plus this suffix.
	 */
	public static String networkOutputFileName = null;
	
	public static Data data;
	public static VariableSet allVariable;
	public static SampleClass sampleClass;
	
	/**
	 * Filled only for tested pathways; entries for skipped pathways stay 0.0 and are never
	 * written.
	 */
	public static double[] JS;
	public static double[] pValue;
	
	/**
	 * Fixed here, because this runner has no option to change it.
	 */
	public static double equivalentSampleSize = 4.0;
	
	public static void main(String[] args){
		if(args.length==0){
			System.out.println("java -jar RunKEDDYMSigDB.jar -ke <BRARAZO permutation amount> -km <BRARAZO max incoming interaction> -bm <BIOGRID_MSigDB pathway summary file> -mp <max pathway size to test> -sc <test decision category, either \"amount\" or \"ratio \"> -st <test decision threshold> -wt <wall time limit per pathway in hours> -cf <class specification file> -df <data file> [-no true]");
			System.exit(0);
		}	
		
		// Flag-value pairs as in the single-set runner: a trailing odd argument is ignored and a
		// repeated flag keeps its last value.
		int numberOfParameter = args.length/2;
		int argIndex = 0;
		for(int i=0;i<numberOfParameter;i++){
			if(args[argIndex].equals("-ke")){
				argIndex++;
				BRARAZOPermutationAmount = Integer.parseInt(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-km")){
				argIndex++;
				BRARAZOMaxIncomingInteraction = Integer.parseInt(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-bm")){
				argIndex++;
				BIOGRIDMSigDBPathwaySummaryFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-mp")){
				argIndex++;
				maxPathwaySizeToTest = Integer.parseInt(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-sc")){
				argIndex++;
				testDecisionCategory = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-st")){
				argIndex++;
				testDecisionThreshold = Double.parseDouble(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-wt")){
				argIndex++;
				wallTimePerPathwayInHour = Integer.parseInt(args[argIndex]);
				argIndex++;
			}else if(args[argIndex].equals("-cf")){
				argIndex++;
				classFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-df")){
				argIndex++;
				dataFileName = args[argIndex];
				argIndex++;
			}else if(args[argIndex].equals("-no")){
				argIndex++;
				// The value after -no is skipped unread, so any word, not only true, turns network
				// output on.
				networkOutputFileName = "_network.txt";
				argIndex++;
			}else{
				System.out.println("Wrong option: "+args[argIndex]);
				System.exit(0);
			}
		}

		// Read BIOGRIDMSigDBPathwaySummaryFileName
		System.out.println("Reading "+BIOGRIDMSigDBPathwaySummaryFileName+"...");
		// Starts at -1 so the header line's break is not counted; for example, a header plus three
		// rows, each ending in a line break, gives 4 breaks and 3 pathways. The count equals the
		// row count only when every row, the last included, ends with a line break.
		int pathwayAmount = -1;
		try{
			FileReader fr = new FileReader(BIOGRIDMSigDBPathwaySummaryFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			// Printable ASCII characters are all word characters here, so numbers arrive as text
			// in sval and are converted with Integer.parseInt below.
			st.ordinaryChars(32,127);
			st.wordChars(32,127);
			st.whitespaceChars('\t','\t');
			st.eolIsSignificant(true);
			int token = st.nextToken();
			while(token!=StreamTokenizer.TT_EOF){
				if(token==StreamTokenizer.TT_EOL){
					pathwayAmount++;
				}
				token = st.nextToken();
			}
			fr.close();
		}catch(Exception e){
			System.out.println(e);
			System.exit(-1);
		}
		pathwayName = new String[pathwayAmount];
		pathwayGeneAmount = new int[pathwayAmount];
		pathwayInteractionAmount = new int[pathwayAmount];
		try{
			FileReader fr = new FileReader(BIOGRIDMSigDBPathwaySummaryFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			st.ordinaryChars(32,127);
			st.wordChars(32,127);
			st.whitespaceChars('\t','\t');
			st.eolIsSignificant(true);
			int token = st.nextToken();
			int pi = 0;
			// Discards every token of the header line, up to and including its line break.
			while(token!=StreamTokenizer.TT_EOL){
				token = st.nextToken(); // Skip the first line
			}
			token = st.nextToken();
			// Each row must hold exactly three tab-separated fields (name, gene count and
			// interaction count) followed by a line break, which the fourth nextToken consumes.
			while(token!=StreamTokenizer.TT_EOF){
				pathwayName[pi] = st.sval;
				token = st.nextToken();
				pathwayGeneAmount[pi] = Integer.parseInt(st.sval);
				token = st.nextToken();
				pathwayInteractionAmount[pi] = Integer.parseInt(st.sval);
				token = st.nextToken(); // Skip the EOL
				pi++;
				token = st.nextToken();
			}
			fr.close();
		}catch(Exception e){
			System.out.println(e);
			System.exit(-1);
		}		

		// Choose the methods to use for testing
		pathwayTestMethod = new String[pathwayAmount];
		int BRARAZOCount = 0, NoTestCount = 0;
		for(int i=0;i<pathwayAmount;i++){
			// Pathways above the size limit are never tested, whatever their interaction count.
			if(pathwayGeneAmount[i]>maxPathwaySizeToTest){
				pathwayTestMethod[i] = "NoTest";
				NoTestCount++;
			}else{
				// Starting at Double.MAX_VALUE means a category other than amount or ratio passes
				// every finite threshold, so the pathway is tested. For ratio, 12 interactions
				// over 8 genes gives 1.5, which is below a threshold of 2, so the pathway gets
				// NoTest. With zero genes the ratio is Infinity or NaN, and neither is below a
				// finite threshold.
				double selectionValue = Double.MAX_VALUE;
				if(testDecisionCategory.equals("amount")) selectionValue = pathwayInteractionAmount[i];
				else if(testDecisionCategory.equals("ratio")) selectionValue = (double) pathwayInteractionAmount[i]/pathwayGeneAmount[i];
				if(selectionValue<testDecisionThreshold){
					pathwayTestMethod[i] = "NoTest";
					NoTestCount++;
				}else{
					pathwayTestMethod[i] = "BRARAZO";
					BRARAZOCount++;
				}
			}
		}
		System.out.println("Total pathways:\t"+pathwayAmount);
		System.out.println("Pathways to test with BRARAZO:\t"+BRARAZOCount);
		System.out.println("Pathways without test:\t"+NoTestCount);

		// Read data
		System.out.println("Reading "+dataFileName+"...");
		data = new Data(dataFileName);
		System.out.print("Building all variables... ");
		allVariable = data.buildAllVariable();
		System.out.println("Complete.");
		

		// Class Specification
		System.out.print("Reading "+classFileName+"... ");
		// Data and labels are read once here, and the same objects are passed to every pathway's
		// test.
		sampleClass = new SampleClass(data.numberOfSample);
		try{
			FileReader fr = new FileReader(classFileName);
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
		

		JS = new double[pathwayAmount];
		pValue = new double[pathwayAmount];
		
		
		// A null entry is added for each skipped pathway so that edge and d stay indexed by
		// pathway number; d[i] stays null for those pathways.
		Vector<Vector<Edge>> edge = new Vector<Vector<Edge>>();
		double[][][] d = new double[pathwayAmount][][];
		for(int i=0;i<pathwayAmount;i++){
			if(!pathwayTestMethod[i].equals("NoTest")){
				System.out.print("Testing "+pathwayName[i]+"("+(i+1)+"/"+pathwayAmount+")...");
				
				String targetGeneSetFileName = directoryNameOfPathwayInformation+"/"+targetGeneFileNaming+pathwayName[i]+".txt";
				Vector<String> targetGeneSetVariableName = new Vector<String>();
				try{
					FileReader fr = new FileReader(targetGeneSetFileName);
					StreamTokenizer st = new StreamTokenizer(fr);
					st.ordinaryChars(32,127);
					st.wordChars(32,127);
					st.whitespaceChars('\t','\t');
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
				// Genes absent from the data are dropped before testing, so a pathway's tested
				// size can be smaller than its listed gene count.
				VariableSet targetGeneSetVariable = new VariableSet();
				for(int j=0;j<targetGeneSetVariableName.size();j++){
					String variableName = targetGeneSetVariableName.get(j);
					Variable targetVariable = allVariable.get(variableName);
					if(targetVariable!=null){
						targetGeneSetVariable.add(targetVariable);
					}
				}

				String interactionFileName = directoryNameOfPathwayInformation+"/"+knownInteractionFileNaming+pathwayName[i]+".txt";
				BIOGRIDTab2InteractionOnlyReader bior = new BIOGRIDTab2InteractionOnlyReader(interactionFileName);
				bior.read();
				
				BRARAZO brarazo = new BRARAZO(data,targetGeneSetVariable,bior.allInteraction,sampleClass,BRARAZOPermutationAmount,equivalentSampleSize,BRARAZOMaxIncomingInteraction,wallTimePerPathwayInHour);
				brarazo.runTest();
				System.out.println("\tStatistics:\t"+brarazo.JS+"\tp-value:\t"+brarazo.pValue);
				
				JS[i] = brarazo.JS;
				pValue[i] = brarazo.pValue;
				edge.add(brarazo.normalStructure.edge);
				d[i] = brarazo.distribution;
			}else{
				edge.add(null);
				System.out.println("Skipping "+pathwayName[i]);
			}
		}
		System.out.println("BH-correcting p-values...");
		// Tested p-values are packed in pathway order into an array of exactly BRARAZOCount
		// entries and corrected together, then copied back to the same pathways in the same order,
		// so both loops must visit pathways identically.
		double[] pValueFromTest = new double[BRARAZOCount];
		int pIndex = 0;
		for(int i=0;i<pathwayAmount;i++){
			if(pathwayTestMethod[i].equals("BRARAZO")){
				pValueFromTest[pIndex] = pValue[i];
				pIndex++;
			}
		}
		double[] BHCorrectedPValueFromTest = BenjaminiHochberg.correctPValue(pValueFromTest);
		double[] adjustedPValue = new double[pathwayAmount];
		pIndex = 0;
		for(int i=0;i<pathwayAmount;i++){
			if(pathwayTestMethod[i].equals("BRARAZO")){
				adjustedPValue[i] = BHCorrectedPValueFromTest[pIndex];
				pIndex++;
			}
		}

		System.out.println("Writing the result file...");
		try{
			// Skipped pathways still get a row, with dashes in the three statistics columns.
			BufferedWriter bw = new BufferedWriter(new FileWriter(dataFileName+"_result.txt"));
			bw.write("Gene set\tGenes\tTest\tStatistics\tp-value\tBH-corrected p-value\n");
			for(int i=0;i<pathwayAmount;i++){
				if(pathwayTestMethod[i].equals("BRARAZO")){
					bw.write(pathwayName[i]+"\t"+pathwayGeneAmount[i]+"\tBRARAZO\t"+JS[i]+"\t"+pValue[i]+"\t"+adjustedPValue[i]+"\n");
				}else{
					bw.write(pathwayName[i]+"\t"+pathwayGeneAmount[i]+"\tNoTest\t-\t-\t-\n");
				}
			}
			bw.close();
		}catch(Exception e){
			System.out.println(e);
			System.exit(-1);
		}
		
		if(networkOutputFileName!=null){
			System.out.println("Writing the network file...");
			try{
				// Writes one block per tested pathway: its name, a header with the first two class
				// names, the NA row from column 0 of distribution, one row per edge using column
				// j+1, and then a blank line.
				BufferedWriter bw = new BufferedWriter(new FileWriter(dataFileName+networkOutputFileName));
				for(int i=0;i<pathwayAmount;i++){
					if(!pathwayTestMethod[i].equals("NoTest")){
						bw.write(pathwayName[i]+"\n");
						bw.write("GeneA\tGeneB\t"+sampleClass.getClassName(0)+"\t"+sampleClass.getClassName(1)+"\n");
						bw.write("NA\tNA\t"+d[i][0][0]+"\t"+d[i][1][0]+"\n");
						for(int j=0;j<edge.get(i).size();j++){
							bw.write(edge.get(i).get(j).parent.name+"\t"+edge.get(i).get(j).child.name+"\t"+d[i][0][j+1]+"\t"+d[i][1][j+1]+"\n");
						}
						bw.write("\n");
					}
				}
				bw.close();
			}catch(Exception e){
				System.out.println(e);
				System.exit(-1);
			}
		}
		System.out.println("Complete.");
	}
}
