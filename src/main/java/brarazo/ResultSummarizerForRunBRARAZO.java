package brarazo;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

// Summarizes the results of the whole experiments in a tabular form.
public class ResultSummarizerForRunBRARAZO
{
    public static String knownInteractionRatioSettingFileName; // used to get range of ratio (e.g. <0.05, 0.10, 0.15,...,0.95>)
    public static int lengthOfSequence;
    public static int numberOfInitialNetwork;
    public static Vector<Double> knownInteractionRatioSetting;  // ratio [0,1] to define a structural knowledge ratio to input known interactions

    public static double[][][] JS;    // JS[i][j][k] is JS of k-th network at j-th position on the sequence of i-th ratio setting
    public static double[][][] pValue;    // pValue[i][j][k] is p-value of k-th network at j-th position on the sequence of i-th ratio setting
    public static double[][] JSMean;   // JSMean[i][j] is mean value of JS over networks
    public static double[][] JSStd;    // JSStd[i][j] is standard deviation value of JS over networks
    public static double[][] pValueMean;   // pValueMean[i][j] is mean value of p-value over networks
    public static double[][] pValueStd;   // pValueStd[i][j] is standard deviation of p-value over networks

    public static int[][] casePassingPValueThreshold;  // obtained from significancePValueThreshold
    public static double significancePValueThreshold;  // We assume that a network is "significant if its p-value is < significance p-value threshold".

    public static double[][] JSConfidenceInterval;  // The confidence interval for JS (JSMean[i][j] +/- JSConfidenceInterval[i][j])	
    public static double[][] pValueConfidenceInterval;  // The confidence interval for p-value (pValueMean[i][j] +/- pValueConfidenceInterval[i][j])
    public static double tForConfidenceInterval;  // t value for confidence interval

    public static int edgeDeletionAmountPerSequence;

    public static double[][][] runTime;  // runTime[i][j][k] is run-time of k-th network at j-th position on the sequence of i-th ratio setting
    public static double[][] runTimeMean;   // runTimeMean[i][j] is mean value of run-time over networks
    public static double[][] runTimeStd;    // runTimeStd[i][j] is standard deviation value of run-time over networks
    public static double[][] runTimeConfidenceInterval;  // The confidence interval for run-time (runTimeMean[i][j] +/- runTimeConfidenceInterval[i][j])

    public static void main(String[] args)
    {
	// set option configuration
	if(args.length == 0)
	{
	    System.out.println("java ResultSummarizerForRunBRARAZO -k <known interaction ratio setting file> -l <length of edge deletion sequence> -e <edge deletion amount per sequence> -sa <number of initial network> -p <p-value threshold for significance> -t <t value for confidence interval>");
	    System.exit(0);
	}

	// Options are read as flag/value pairs, and a trailing odd argument is ignored. An option left
	// out keeps its default of 0 or null. A missing -k makes the FileReader throw, and the program
	// exits with -1.
	int numberOfParameter = args.length/2;
	int argIndex = 0;

	for(int i=0; i < numberOfParameter; i++)  // for each parameter specification
	{
	    if(args[argIndex].equals("-k"))  // if known interaction ratio setting file name
	    {
		argIndex++;
		knownInteractionRatioSettingFileName = args[argIndex];
		argIndex++;
	    }
	    else if(args[argIndex].equals("-l"))  // if length of edge deletion sequence
	    {
		argIndex++;
		lengthOfSequence = Integer.parseInt(args[argIndex]);
		argIndex++;
	    }
	    else if(args[argIndex].equals("-e"))  // if number of edge deletion per sequence
	    {
		argIndex++;
		edgeDeletionAmountPerSequence = Integer.parseInt(args[argIndex]);
		argIndex++;
	    }
	    else if(args[argIndex].equals("-p"))  // if p-value threshold
	    {
		argIndex++;
		significancePValueThreshold = Double.parseDouble(args[argIndex]);
		argIndex++;
	    }
	    else if(args[argIndex].equals("-t"))  // if t criterion for confidence interval
	    {
		argIndex++;
		tForConfidenceInterval = Double.parseDouble(args[argIndex]);
		argIndex++;
	    }
	    else if(args[argIndex].equals("-sa"))  // if number of initial network
	    {
		argIndex++;
		numberOfInitialNetwork = Integer.parseInt(args[argIndex]);
		argIndex++;
	    }
	    else  // if wrong option specification
	    {
		System.out.println("Wrong option: " + args[argIndex]);
		System.exit(0);
	    }
	}

	// Set a range of ratio (e.g. <0.05, 0.10, 0.15,...,0.95>)
	knownInteractionRatioSetting = new Vector<Double>();
	try {
	    FileReader knownInteractionRatioSettingFileReader = new FileReader(knownInteractionRatioSettingFileName);
	    StreamTokenizer st = new StreamTokenizer(knownInteractionRatioSettingFileReader);
	    st.ordinaryChars(' ', 127);
	    st.wordChars(' ', 127);
	    st.whitespaceChars('\t','\t');
	    st.eolIsSignificant(true);

	    int dataType = st.nextToken();
	    while(dataType != StreamTokenizer.TT_EOF)
	    {
	
		// The empty statement skips end-of-line tokens. Every other token is taken as one ratio,
		// so ratios may share a line when separated by tabs.
		if(dataType == '\n');  // ignore \n lines
		else
		{
		    // The ratio is parsed, and its Double.toString form is used later in result file names
		    // and row labels. So "0.10" in the file is looked up as "0.1".
		    knownInteractionRatioSetting.add(Double.valueOf(st.sval));
		}
		dataType = st.nextToken();
	    }
	    knownInteractionRatioSettingFileReader.close();
	} catch (Exception e) {
	    System.out.println(e);
	    System.exit(-1);
	}

	// Open all of output files and store JS, p-value and run-time in each output file
	JS = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1][numberOfInitialNetwork];
	pValue = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1][numberOfInitialNetwork];
	runTime = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1][numberOfInitialNetwork];

	for(int i=0; i < knownInteractionRatioSetting.size(); i++)  // for each ratio setting
	{
	    for(int j=0; j < lengthOfSequence+1; j++)  // for each position j = 0, 1, ..., lengthOfSequence on a sequence computed for i-th ratio setting
	    {
		for(int k=0; k < numberOfInitialNetwork; k++)	// for each network
		{
		    // For example, k=0, j=2, -e 5 and ratio 0.05 give
		    // "network1_vs-10.txt_BRARAZO_0.05_out.txt", relative to the working directory. Any
		    // missing file ends the whole run.
		    String resultFileName = "network" + (k+1) + "_vs-" + (j*edgeDeletionAmountPerSequence) + ".txt_BRARAZO_" + knownInteractionRatioSetting.get(i) + "_out.txt";
		    try {
			FileReader fr = new FileReader(resultFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			st.ordinaryChars(' ', 127);
			st.wordChars(' ', 127);
			st.whitespaceChars('\t','\t');
			st.eolIsSignificant(true);

			// read JS
			st.nextToken();
			// JS is the first token of the file and the p-value the next one. Both are parsed from
			// sval because the tokenizer treats digits as word characters.
			JS[i][j][k] = Double.parseDouble(st.sval);

			// read p-value
			st.nextToken();
			pValue[i][j][k] = Double.parseDouble(st.sval);


			// read run-time
			st.nextToken();
			st.nextToken();
			st.nextToken();
			st.nextToken();
			// Run-time is the fourth token after the p-value, and end-of-line tokens count toward
			// that four. The file layout must therefore stay exactly as expected.
			runTime[i][j][k] = Double.parseDouble(st.sval);


			fr.close();
		    } catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		    }

		}
	    }
	}

	// Get mean, standard deviation of JS, p-value and run-time
	JSMean = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	JSStd = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	pValueMean = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	pValueStd = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	casePassingPValueThreshold = new int[knownInteractionRatioSetting.size()][lengthOfSequence+1];

	JSConfidenceInterval = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	pValueConfidenceInterval = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	runTimeMean = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	runTimeStd = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];
	runTimeConfidenceInterval = new double[knownInteractionRatioSetting.size()][lengthOfSequence+1];

	for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	{
	    for(int j=0; j < lengthOfSequence+1; j++)
	    {

		double JSSum = 0;
		double pValueSum = 0;
		double runTimeSum = 0;

		for(int k=0; k < numberOfInitialNetwork; k++)
		{
		    JSSum += JS[i][j][k];
		    pValueSum += pValue[i][j][k];
		    runTimeSum += runTime[i][j][k];

		}

		// With -sa omitted, numberOfInitialNetwork is 0, and every mean, deviation and frequency
		// becomes NaN.
		JSMean[i][j] = JSSum / numberOfInitialNetwork;
		pValueMean[i][j] = pValueSum / numberOfInitialNetwork;
		runTimeMean[i][j] = runTimeSum / numberOfInitialNetwork;

		for(int k=0; k < numberOfInitialNetwork; k++)
		{
		    // Squared deviations accumulate into the Std arrays, which start at 0 from allocation.
		    // They are divided by N, not N-1, below.
		    JSStd[i][j] += (JS[i][j][k]-JSMean[i][j])*(JS[i][j][k]-JSMean[i][j]);
		    pValueStd[i][j] += (pValue[i][j][k]-pValueMean[i][j])*(pValue[i][j][k]-pValueMean[i][j]);
		    runTimeStd[i][j] += (runTime[i][j][k]-runTimeMean[i][j])*(runTime[i][j][k]-runTimeMean[i][j]);
		}

		// Population form: values 1 and 3 give mean 2, variance 1 and deviation 1.
		JSStd[i][j] /= numberOfInitialNetwork;
		pValueStd[i][j] /= numberOfInitialNetwork;
		
		JSStd[i][j] = Math.sqrt(JSStd[i][j]);
		pValueStd[i][j] = Math.sqrt(pValueStd[i][j]);

		runTimeStd[i][j] /= numberOfInitialNetwork;
		runTimeStd[i][j] = Math.sqrt(runTimeStd[i][j]);
	    }
	}

	// Get the number of cases passing p-value threshold
        for(int i=0; i < knownInteractionRatioSetting.size(); i++)
        {
            for(int j=0; j < lengthOfSequence+1; j++)
            {
		for(int k=0; k < numberOfInitialNetwork; k++)
		{
		    // The comparison is strict, so a p-value equal to the threshold does not count. An
		    // omitted -p leaves the threshold at 0, and nothing passes.
		    if(pValue[i][j][k] < significancePValueThreshold)
		    {
			casePassingPValueThreshold[i][j]++;
		    }
		}
	    }
	}

	// Get the confidence interval for JS, p-value and run-time (two-sided test, population standard deviation is unknown)
	for(int i=0; i < knownInteractionRatioSetting.size(); i++)
        {
            for(int j=0; j < lengthOfSequence+1; j++)
	    {
		// The half-width is t·sd/√N using the population deviation above. For example, sd 0.2, N 4
		// and t 2.0 give 0.2.
		double JSStandardError = JSStd[i][j] / Math.sqrt(numberOfInitialNetwork);
		double PStandardError = pValueStd[i][j] / Math.sqrt(numberOfInitialNetwork);
		JSConfidenceInterval[i][j] = JSStandardError * tForConfidenceInterval;
		pValueConfidenceInterval[i][j] = PStandardError * tForConfidenceInterval;

		double runTimeStandardError = runTimeStd[i][j] / Math.sqrt(numberOfInitialNetwork);
		runTimeConfidenceInterval[i][j] = runTimeStandardError * tForConfidenceInterval;
	    }
	}



	// Write resultSummary file
	try {
	    // The output has a fixed name and is overwritten on every run.
	    BufferedWriter bw = new BufferedWriter(new FileWriter("BRARAZO_summary.txt"));

	    bw.write("Mean JS\n");

	    bw.write("Structures");
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		// Column headers give the number of deleted edges at each position. For example, -e 5
		// gives "-0", "-5", "-10" and so on.
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		// Row labels use the same Double.toString form as the file names.
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + JSMean[i][j]);
		}
		bw.write("\n");
	    }

	    bw.write("\n");

	    bw.write("Confidence interval of JS\n");

	    bw.write("Structures");
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + JSConfidenceInterval[i][j]);
		}
		bw.write("\n");
	    }


	    bw.write("\n");

	    bw.write("Standard deviation of JS\n");

	    bw.write("Structures");
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + JSStd[i][j]);
		}
		bw.write("\n");
	    }



	    bw.write("\n");

	    bw.write("Mean p-value\n");

	    bw.write("Structures");
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + pValueMean[i][j]);
		}
		bw.write("\n");
	    }


	    bw.write("\n");

	    bw.write("Confidence interval of p-value\n");

	    bw.write("Structures");
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + pValueConfidenceInterval[i][j]);
		}
		bw.write("\n");
	    }

	    bw.write("\n");

	    bw.write("Standard deviation of p-value\n");

	    bw.write("Structures");
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + pValueStd[i][j]);
		}
		bw.write("\n");
	    }


	    bw.write("\n");

	    bw.write("Frequency of passing significance p-value threshold\n");

	    bw.write("Structures");
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    // Written as a fraction of networks, so 3 passing out of 10 prints 0.3.
		    bw.write("\t" + (double)casePassingPValueThreshold[i][j]/numberOfInitialNetwork);
		}
		bw.write("\n");
	    }


	    bw.write("\n");

	    bw.write("Mean run-time\n");

	    bw.write("Structures");     //runTimeMean
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + runTimeMean[i][j]);
		}
		bw.write("\n");
	    }

	    bw.write("\n");

	    bw.write("Confidence interval of run-time\n");

	    bw.write("Structures"); //runTimeConfidenceInterval
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + runTimeConfidenceInterval[i][j]);
		}
		bw.write("\n");
	    }

	    bw.write("\n");

	    bw.write("Standard deviation of run-time\n");

	    bw.write("Structures");  //runTimeStd
	    for(int i=0; i < lengthOfSequence+1; i++)
	    {
		bw.write("\t-" + i*edgeDeletionAmountPerSequence);
	    }
	    bw.write("\n");

	    for(int i=0; i < knownInteractionRatioSetting.size(); i++)
	    {
		bw.write(knownInteractionRatioSetting.get(i).toString());
		for(int j=0; j < lengthOfSequence+1; j++)
		{
		    bw.write("\t" + runTimeStd[i][j]);
		}
		bw.write("\n");
	    }


	    bw.close();
	} 
	catch (Exception e) 
	{
	    System.out.println(e);
	    System.exit(-1);
	}
    }
}
