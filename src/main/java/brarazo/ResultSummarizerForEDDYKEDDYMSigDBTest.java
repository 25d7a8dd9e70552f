package brarazo;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;

import renlaren.BenjaminiHochberg;

// Summarizes the results of EDDY and BRARAZO in a tabular form.
public class ResultSummarizerForEDDYKEDDYMSigDBTest
{

    public static String pathwayTestMethodFileName;  // The input file name

    public static String[] pathwayName;
    public static String[] testMethod;
    public static double[] pValue;     // The raw p-value of pathways
    public static double[] adjustedPValue;  // The BH-corrected p-value

    public static String resultDirectoryName = "EDDYKEDDYResult_";

    public static void main(String[] args)
    {
	// set option configuration
	if(args.length == 0) {
	    System.out.println("java -jar ResultSummarizerForEDDYKEDDYMSigDBTest <pathway test method decision file>");
	    System.exit(0);
	}	


	// Only args[0] is read; any further arguments are ignored.
	pathwayTestMethodFileName = args[0];

	// Get network (data file) name for output file naming
	String dataFileName_timeStr = pathwayTestMethodFileName.substring(38, pathwayTestMethodFileName.length() - 4);  // Remove the first 38 characters (file name prefix) and the 4-character extension
	// The trimmed name must contain '_'. The part before the last '_' is the data name and the
	// part after it is the time string, so "netA_x_0915" gives "netA_x" and "0915". The cut above
	// needs a name of at least 42 characters, and without '_' this substring call throws.
	String dataFileName = dataFileName_timeStr.substring(0, dataFileName_timeStr.lastIndexOf('_'));
	String timeStr = dataFileName_timeStr.substring(dataFileName_timeStr.lastIndexOf('_') + 1);
	resultDirectoryName = resultDirectoryName + dataFileName + "_" + timeStr;

	// Get number of pathway from the pathway test method file
	int numberOfPathway = 0;
	try {
	    // Every array below is sized from this newline count. So each record line, including the
	    // last, must end with '\n' unless the file holds a single line.
	    numberOfPathway = countLines(pathwayTestMethodFileName);
	} catch (Exception e) {
	    System.out.println(e);
	    System.exit(-1);
	}

	pathwayName = new String[numberOfPathway];
	testMethod = new String[numberOfPathway];
	pValue = new double[numberOfPathway];

	// Read the pathway test method file
	int numberOfNoTest = 0;
	try {
	    FileReader pathwayTestMethodFileReader = new FileReader(pathwayTestMethodFileName);
	    StreamTokenizer pathwayTestMethodFileTokenizer = new StreamTokenizer(pathwayTestMethodFileReader);
	    // Printable ASCII from space to 127 becomes word characters, so names with spaces stay one
	    // token and digits arrive in sval rather than nval. Only tab separates fields, and line
	    // ends come back as TT_EOL.
	    pathwayTestMethodFileTokenizer.ordinaryChars(' ', 127);
	    pathwayTestMethodFileTokenizer.wordChars(' ', 127);
	    pathwayTestMethodFileTokenizer.whitespaceChars('\t','\t');
	    pathwayTestMethodFileTokenizer.eolIsSignificant(true);

	    // Each record is exactly name TAB method EOL, read as three tokens per pass. A blank line
	    // or an extra field shifts every later record.
	    int dataType = pathwayTestMethodFileTokenizer.nextToken();
	    int pathwayIndex = 0;
	    while(dataType != StreamTokenizer.TT_EOF)
	    {
		// read pathway name
		pathwayName[pathwayIndex] = pathwayTestMethodFileTokenizer.sval; 
		dataType = pathwayTestMethodFileTokenizer.nextToken();

		// read test method
		testMethod[pathwayIndex] = pathwayTestMethodFileTokenizer.sval;

		// just to read newline for next round nextToken().
		dataType = pathwayTestMethodFileTokenizer.nextToken();

		// NoTest pathways are counted so the BH input can be sized to the tested pathways only.
		if(testMethod[pathwayIndex].equals("NoTest"))
		    numberOfNoTest++;

		pathwayIndex++;

		dataType = pathwayTestMethodFileTokenizer.nextToken();
	    }
	    pathwayTestMethodFileReader.close();
	} catch (Exception e) {
	    System.out.println(e);
	    System.exit(-1);
	}

	// Summarize results of EDDY and BRARAZO
	for(int i=0; i < numberOfPathway; i++)
	{
	    // Default: no result
	    String resultFileName = resultDirectoryName;

	    // EDDY result
	    if(testMethod[i].equals("EDDY"))
	    {
		// The result file is looked up inside the per-run directory built from the input name. A
		// method other than EDDY, BRARAZO or NoTest leaves its p-value at 0, and that 0 still enters
		// the correction.
		resultFileName = resultDirectoryName + "/EDDY_" + pathwayName[i] + ".txt";
		File f = new File(resultFileName);
		if(f.exists()) {  // if EDDY result exists
		    try {
			FileReader fr = new FileReader(resultFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			st.ordinaryChars(' ', 127);
			st.wordChars(' ', 127);
			st.whitespaceChars('\t','\t');
			st.eolIsSignificant(true);

			// read p-value
			st.nextToken();
			// The first token is skipped, so the p-value is the second tab-separated field of the
			// result file.
			st.nextToken();
			pValue[i] = Double.parseDouble(st.sval);

			fr.close();

		    } catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		    }
		} else  // if EDDY result does not exist
		{
		    // A missing result counts as p = 1 and still takes part in the BH correction.
		    pValue[i] = 1;
		}	
	    }

	    // BRARAZO result
	    else if(testMethod[i].equals("BRARAZO"))
	    {
		resultFileName = resultDirectoryName + "/BRARAZO_" + pathwayName[i] + ".txt";
		File f = new File(resultFileName);
		if(f.exists()) {  // if BRARAZO result exists
		    try {
			FileReader fr = new FileReader(resultFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			st.ordinaryChars(' ', 127);
			st.wordChars(' ', 127);
			st.whitespaceChars('\t','\t');
			st.eolIsSignificant(true);

			// read p-value
			st.nextToken();
			st.nextToken();
			pValue[i] = Double.parseDouble(st.sval);

			fr.close();

		    } catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		    }
		} else  // if BRARAZO result does not exist
		{
		    pValue[i] = 1;
		}	
	    }
	}

	// Compute BH-corrected p-value
	double[] pValueFromTest = new double[numberOfPathway-numberOfNoTest];
	// Tested p-values are packed in input order. The loop below must apply the same NoTest filter
	// so that each corrected value returns to its pathway.
	int pIndex = 0;
	for(int i=0; i < numberOfPathway; i++)
	    if(!testMethod[i].equals("NoTest"))
	    {
		pValueFromTest[pIndex] = pValue[i];
		pIndex++;
	    }
	double[] BHCorrectedPValueFromTest = BenjaminiHochberg.correctPValue(pValueFromTest);
	adjustedPValue = new double[numberOfPathway];
	pIndex = 0;
	for(int i=0; i < numberOfPathway; i++)
	    if(!testMethod[i].equals("NoTest"))
	    {
		// NoTest slots are never filled and keep 0, but the writer prints "-" for them.
		adjustedPValue[i] = BHCorrectedPValueFromTest[pIndex];
		pIndex++;
	    }

	// Write the output file
	try {
	    // For example, data name "netA_x" and time "0915" give
	    // EDDYKEDDYMSigDBTest_ResultSummary_netA_x_0915.txt in the working directory.
	    String outputFileName = "EDDYKEDDYMSigDBTest_ResultSummary_" + dataFileName + "_" + timeStr + ".txt";
	    BufferedWriter bw = new BufferedWriter(new FileWriter(outputFileName));

	    bw.write("Pathway\tTest method\tp-value\tBH-corrected p-value\n");
	    for(int i = 0; i < numberOfPathway; i++)
	    {
		bw.write(pathwayName[i] + "\t" + testMethod[i] + "\t");
		if(testMethod[i].equals("NoTest"))
		{
		    bw.write("-\t-\n");
		} else
		{
		    bw.write(pValue[i] + "\t" + adjustedPValue[i] + "\n");
		}
	    }
	    bw.close();
	} catch (Exception e) {
	    System.out.println(e);
	    System.exit(-1);
	}
     }  // end of main


    /**
     * Counts '\n' bytes. An empty file gives 0, and a non-empty file without any newline gives 1.
     * For example, "a\nb\n" gives 2, "a\nb" gives 1, and "a" gives 1.
     */
    public static int countLines(String filename) throws IOException {
	InputStream is = new BufferedInputStream(new FileInputStream(filename)); 
	try {
	    byte[] c = new byte[1024];
	    int count = 0;
	    int readChars = 0;
	    boolean empty = true;
	    while ((readChars = is.read(c)) != -1) {
		empty = false;
		for (int i = 0; i < readChars; ++i) {
		    if (c[i] == '\n') {
			++count;
		    }
		}
	    }
	    // The special case only covers a single line with no newline. A final unterminated line
	    // after other lines is not counted.
	    return (count == 0 && !empty) ? 1 : count;
	} finally {
	    is.close();
	}
    }
}
