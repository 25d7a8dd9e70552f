/*
 * Parses option pairs, reads a list of EDDY sampling labels and a list of BRARAZO ratios, then
 * opens one result file per label or ratio, deletion step and initial network. Each file's JS,
 * p-value and run time go into arrays indexed [label or ratio][step][network]. Any missing or
 * malformed file prints the exception and exits with status -1, so every combination must exist
 * before the table is written.
 */
package brarazo;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * Collects EDDY and BRARAZO p-values for every deletion step and initial network into one table,
 * EDDYKEDDY_pValue.txt in the working directory.
 */
public class CompareEDDYKEDDYPValue {
	
	public static String EDDY_samplingStructureAmountCaseFileName;
	public static int lengthOfSequence;
	public static int edgeDeletionAmountPerSequence;
	public static int numberOfInitialNetwork;
	public static Vector<String> EDDY_samplingStructureAmount;
	public static int EDDY_numberOfSamplingStructureCase;
	public static double[][][] EDDY_JS;
	public static double[][][] EDDY_pValue;
	public static double[][][] EDDY_runTime;
	
	public static String BRARAZO_knownInteractionRatioSettingFileName;
	public static Vector<Double> BRARAZO_knownInteractionRatioSetting;
	public static double[][][] BRARAZO_JS;
	public static double[][][] BRARAZO_pValue;
	public static double[][][] BRARAZO_runTime;
	
	public static void main( String[] args ){
		
		// Usage is printed only for an empty argument list, and the exit status is 0.
		if ( args.length == 0 ){
			System.out.println( "java CompareEDDYKEDDYPValue -s <EDDY sampling structure amount case file> -l <length of edge deletion sequence> -e <edge deletion amount per sequence> -sa <number of initial network> -k <BRARAZO known interaction ratio setting file>" );
			System.exit(0);
		}
		
		// Options are taken as flag/value pairs: 10 arguments give five options, and an odd last
		// argument is ignored. A flag left out keeps its default, null for file names and 0 for
		// counts; a value out of place is read as a flag and stops with "Wrong option".
		int numberOfParameter = args.length/2;
		int i, j, k;
		int argIndex = 0;
		
		for ( i = 0; i < numberOfParameter; i++ ){
			if ( args[argIndex].equals("-s") ){
				argIndex ++;
				EDDY_samplingStructureAmountCaseFileName = args[argIndex];
				argIndex ++;
			}
			else if ( args[argIndex].equals("-l") ){
				argIndex ++;
				lengthOfSequence = Integer.parseInt(args[argIndex]);
				argIndex ++;
			}
			else if ( args[argIndex].equals("-e" ) ){
				argIndex ++;
				edgeDeletionAmountPerSequence = Integer.parseInt(args[argIndex]);
				argIndex ++;
			}else if ( args[argIndex].equals("-sa" ) ){
				argIndex ++;
				numberOfInitialNetwork = Integer.parseInt(args[argIndex]);
				argIndex ++;
			}else if ( args[argIndex].equals("-k" ) ){
				argIndex ++;
				BRARAZO_knownInteractionRatioSettingFileName = args[argIndex];
				argIndex ++;
			}else{
				// An unknown flag exits with status 0 before any file is read.
				System.out.println( "Wrong option: " + args[argIndex] );	
				System.exit(0);		
			}						
		}
	
		//EDDY_samplingStructureAmount
		EDDY_samplingStructureAmount = new Vector<String>();
		
		// Each token separated by tabs or line breaks becomes one label, kept as text because
		// labels go verbatim into file names; blank lines add nothing since newline tokens are
		// skipped.
		try{
			FileReader fr = new FileReader( EDDY_samplingStructureAmountCaseFileName );
			StreamTokenizer st = new StreamTokenizer( fr );
			
			st.ordinaryChars(' ', 127);	
			st.wordChars(' ', 127);
		    st.whitespaceChars('\t', '\t');
		    st.eolIsSignificant(true);
		    
		    int stVal = st.nextToken();
		    
		    while ( stVal != StreamTokenizer.TT_EOF ){
		    	if ( stVal != '\n' ){
		    		EDDY_samplingStructureAmount.add( st.sval );
		    	}
		    	stVal = st.nextToken();
		    }	    
		    fr.close();
		}
		catch( Exception e ){
			System.out.println( e );
			System.exit(-1);
		}
		
		EDDY_numberOfSamplingStructureCase = EDDY_samplingStructureAmount.size();
		
		//Reading results of EDDY
		EDDY_JS = new double[EDDY_numberOfSamplingStructureCase][lengthOfSequence+1][numberOfInitialNetwork];
		EDDY_pValue = new double[EDDY_numberOfSamplingStructureCase][lengthOfSequence+1][numberOfInitialNetwork];
		EDDY_runTime = new double[EDDY_numberOfSamplingStructureCase][lengthOfSequence+1][numberOfInitialNetwork];
	
		for ( i = 0; i < EDDY_numberOfSamplingStructureCase; i++ ){
			
			for ( j = 0; j < lengthOfSequence+1; j++ ){
				for ( k = 0; k < numberOfInitialNetwork; k++ ){
					
					// Example: label "100", step j=2, five edges per step and k=0 give
					// "network1_vs-10.txt_EDDY_100_out.txt".
					String resultFileName = "network" + (k+1) + "_vs-" + j*edgeDeletionAmountPerSequence + ".txt" + "_EDDY_" + EDDY_samplingStructureAmount.get(i) + "_out.txt";
										
					//Reading results
					try{
						FileReader fr = new FileReader( resultFileName );
						StreamTokenizer st = new StreamTokenizer( fr );
						
						st.ordinaryChars(' ', 127);	
						st.wordChars(' ', 127);
					    st.whitespaceChars('\t', '\t');
					    st.eolIsSignificant(true);
					    
					    // JS is the first token, the p-value the second and the run time the
					    // fifth; since each line break also counts as a token, these fields must
					    // sit on the file's first line.
					    st.nextToken();
					    EDDY_JS[i][j][k] = Double.parseDouble( st.sval );
					    st.nextToken();
					    EDDY_pValue[i][j][k] = Double.parseDouble( st.sval );
					    st.nextToken();
					    st.nextToken();
					    st.nextToken();
					    EDDY_runTime[i][j][k] = Double.parseDouble( st.sval );
					    
					    fr.close();
					}
					catch( Exception e ){
						System.out.println( e );
						System.exit(-1);
					}
				}
			}
		}
		
		//Reading known interaction ratio setting for case of BRARAZO
		BRARAZO_knownInteractionRatioSetting = new Vector<Double>();
		
		try{
			FileReader fr = new FileReader( BRARAZO_knownInteractionRatioSettingFileName );
			StreamTokenizer st = new StreamTokenizer( fr );
			
			st.ordinaryChars(' ', 127);	
			st.wordChars(' ', 127);
		    st.whitespaceChars('\t', '\t');
		    st.eolIsSignificant(true);
		    
		    int stVal = st.nextToken();
		    
		    while ( stVal != StreamTokenizer.TT_EOF ){
		    	if ( stVal != '\n' ){
		    		// Ratios are parsed to Double, so the file-name label is Double.toString of
		    		// the value: "1" in the settings file looks for "_BRARAZO_1.0_out.txt".
		    		BRARAZO_knownInteractionRatioSetting.add( Double.valueOf( st.sval ) );
		    	}
		    	stVal = st.nextToken();
		    }	    
		    fr.close();
		}
		catch( Exception e ){
			System.out.println( e );
			System.exit(-1);
		}
		
		// The ratio arrays follow the same [setting][step][network] layout as the EDDY ones.
		BRARAZO_JS = new double[BRARAZO_knownInteractionRatioSetting.size()][lengthOfSequence+1][numberOfInitialNetwork];
		BRARAZO_pValue = new double[BRARAZO_knownInteractionRatioSetting.size()][lengthOfSequence+1][numberOfInitialNetwork];
		BRARAZO_runTime = new double[BRARAZO_knownInteractionRatioSetting.size()][lengthOfSequence+1][numberOfInitialNetwork];
		
		for ( i = 0; i < BRARAZO_knownInteractionRatioSetting.size(); i++ ){
			
			for ( j = 0; j < lengthOfSequence+1; j++ ){
				for ( k = 0; k < numberOfInitialNetwork; k++ ){
					
					// Example: ratio 0.5, step 0 and k=0 give
					// "network1_vs-0.txt_BRARAZO_0.5_out.txt".
					String resultFileName = "network" + (k+1) + "_vs-" + j*edgeDeletionAmountPerSequence + ".txt" + "_BRARAZO_" + BRARAZO_knownInteractionRatioSetting.get(i) + "_out.txt";
										
					//Reading results
					try{
						FileReader fr = new FileReader( resultFileName );
						StreamTokenizer st = new StreamTokenizer( fr );
						
						st.ordinaryChars(' ', 127);	
						st.wordChars(' ', 127);
					    st.whitespaceChars('\t', '\t');
					    st.eolIsSignificant(true);
					    
					    // BRARAZO run time is the sixth token, one later than in EDDY output.
					    st.nextToken();
					    BRARAZO_JS[i][j][k] = Double.parseDouble( st.sval );
					    st.nextToken();
					    BRARAZO_pValue[i][j][k] = Double.parseDouble( st.sval );
					    st.nextToken();
					    st.nextToken();
					    st.nextToken();
					    st.nextToken();
					    BRARAZO_runTime[i][j][k] = Double.parseDouble( st.sval );
					    
					    fr.close();
					}
					catch( Exception e ){
						System.out.println( e );
						System.exit(-1);
					}
				}
			}
		}

		//Write out p-values of EDDY and BRARAZO
		try{
			// FileWriter replaces any existing table of this name.
			BufferedWriter bw = new BufferedWriter( new FileWriter("EDDYKEDDY_pValue.txt") );
			
			// The header is this label, then EDDY_ plus each sampling label, then BRARAZO_ plus
			// each ratio as Double.toString prints it.
			bw.write("Deleted edges");
					
			for ( i = 0; i < EDDY_numberOfSamplingStructureCase; i++ ){
				bw.write("\tEDDY_" + EDDY_samplingStructureAmount.get(i));
			}
			
			for ( i = 0; i < BRARAZO_knownInteractionRatioSetting.size(); i++ ){
				bw.write( "\tBRARAZO_" + BRARAZO_knownInteractionRatioSetting.get(i) );
			}
			
			bw.write("\n");		
	
			// Writes one row per deletion step and network, grouped by step, so each step value
			// repeats numberOfInitialNetwork times. Columns follow the header's order, EDDY cases
			// then BRARAZO settings.
			for ( i = 0; i < lengthOfSequence+1; i++ ){
				for ( k = 0; k < numberOfInitialNetwork; k++ ){
					// The first column is the number of deleted edges, step times
					// edgeDeletionAmountPerSequence: step 3 at five per step writes 15. The
					// network number is not written, so rows of one step differ only by order.
					bw.write( Integer.toString( i*edgeDeletionAmountPerSequence ) );
						
					for ( j = 0; j < EDDY_numberOfSamplingStructureCase; j++ ){
						// Here i is the step and j the setting, the reverse of the reading loops,
						// so the array is still read as [setting][step][network].
						bw.write( "\t" + EDDY_pValue[j][i][k] );
					}
					for ( j = 0; j < BRARAZO_knownInteractionRatioSetting.size(); j++  ){
						bw.write( "\t" + BRARAZO_pValue[j][i][k] );
					}
					bw.write("\n");		
				}
			}
			bw.close();
		}
		catch( Exception e ){
			System.out.println( e );
			System.exit(-1);
		}
	}
}
