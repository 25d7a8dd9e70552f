/*
 * Reads a tab-separated interaction file line by line, taking the eighth and ninth fields of each
 * line as the two gene names and keeping only pairs whose names differ.
 */
package brarazo;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

import belvito.UndirectedInteraction;

public class BIOGRIDTab2InteractionOnlyReader {

	public String BIOGRIDTab2FileName;
	public Vector<UndirectedInteraction> allInteraction;
	
	public BIOGRIDTab2InteractionOnlyReader( String fileName ){
		BIOGRIDTab2FileName = fileName;
	}
	
	public void read(){
		
		allInteraction = new Vector<UndirectedInteraction>();
		
		try{
			FileReader fr = new FileReader( BIOGRIDTab2FileName );
			StreamTokenizer st = new StreamTokenizer( fr );
			
			// Every character from space to 127, digits included, becomes a word character, so
			// fields split only at tabs and numbers stay text in sval.
			st.ordinaryChars(' ', 127);	
			st.wordChars(' ', 127);
		    st.whitespaceChars('\t', '\t');
		    st.eolIsSignificant(true);
		    
		    int stVal = st.nextToken();
		    
		    while ( stVal != StreamTokenizer.TT_EOF ){
		    	
		    	UndirectedInteraction in = new UndirectedInteraction();
		    	// Counting the token already read, these seven calls land on the eighth field; the
		    	// next call gives the ninth.
		    	st.nextToken();
		    	st.nextToken();
		    	st.nextToken();
		    	st.nextToken();
		    	st.nextToken();
		    	st.nextToken();
		    	st.nextToken();
		    	in.geneAName = st.sval;
		    	st.nextToken();
		    	in.geneBName = st.sval;
		    	stVal = st.nextToken();
		    	
		    	while ( stVal != '\n' && stVal != StreamTokenizer.TT_EOF ){
		    		stVal = st.nextToken();
		    	}
		    	
		    	// Reads the first field of the next line, or EOF, for the loop test.
		    	stVal = st.nextToken();		    	
		    	
		    	if ( in.geneAName.equals( in.geneBName ) == false )
		    		allInteraction.add(in);
		    }
		    fr.close();
		}
		catch( Exception e ){
			System.out.println( e );
			System.exit(-1);
		}
	}
}
