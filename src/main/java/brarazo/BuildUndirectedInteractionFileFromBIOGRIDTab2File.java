/*
 * Command-line tool that loads a BIOGRID tab2 file through the interaction reader and writes each
 * kept pair as two tab-separated gene names per line, in reading order.
 */
package brarazo;

import java.io.BufferedWriter;
import java.io.FileWriter;

import belvito.UndirectedInteraction;

public class BuildUndirectedInteractionFileFromBIOGRIDTab2File {
	
	public static String BIOGRIDTab2FileName;
	public static String outputFileName;
	
	public static void main( String[] args ){
		
		// Extra arguments are ignored; too few prints usage and exits with status 0.
		if ( args.length < 2 ){
			System.out.println( "java BuildUndirectedInteractionFileFromBIOGRIDTab2File <BIOGRID tab2 format file> <output file>" );
			System.exit(0);
		}
		
		BIOGRIDTab2FileName = args[0];
		outputFileName = args[1];	
		
		BIOGRIDTab2InteractionOnlyReader BIOGRIDReader = new BIOGRIDTab2InteractionOnlyReader( BIOGRIDTab2FileName );
		BIOGRIDReader.read();
					
		try{
			BufferedWriter bw = new BufferedWriter( new FileWriter( outputFileName ) );
									
			for( int i = 0; i < BIOGRIDReader.allInteraction.size(); i++ ){
				UndirectedInteraction in = BIOGRIDReader.allInteraction.get(i);
				bw.write( in.geneAName + "\t" + in.geneBName + "\n" );
			}
			
			bw.close();
		}
		catch( Exception e ){
			// Write errors print and exit with status -1.
			System.out.println( e );
			System.exit(-1);
		}
	}
}
