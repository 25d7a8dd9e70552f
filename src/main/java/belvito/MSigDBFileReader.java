/*
 * Loads a tab-separated gene-set file into geneSet, one set per line; each read() call rebuilds
 * the list and returns how many sets it holds.
 */
package belvito;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class MSigDBFileReader {
	public String MSigDBFileName;
	public Vector<MSigDBGeneSetWithInteraction> geneSet;
	
	public MSigDBFileReader(String MSigDB_FileName){
		this.MSigDBFileName = MSigDB_FileName;
	}
	
	public int read(){
		geneSet = new Vector<MSigDBGeneSetWithInteraction>();
		int token;
		try{
			FileReader fr = new FileReader(MSigDBFileName);
			StreamTokenizer st = new StreamTokenizer(fr);		
			// Clearing codes 32 to 127 first drops the tokenizer's default number, quote and
			// comment handling, so with the next line every printable character, space included,
			// joins a word and only tab separates fields.
			st.ordinaryChars(32,127);
			st.wordChars(32,127);
			st.whitespaceChars(9,9);
			st.eolIsSignificant(true);
			
			for (token=st.nextToken(); token!=StreamTokenizer.TT_EOF; token = st.nextToken()){
				MSigDBGeneSetWithInteraction gs = new MSigDBGeneSetWithInteraction();
				gs.name = st.sval;
				st.nextToken();//get the category
				gs.category = st.sval;
				st.nextToken();//skip the next field
				st.nextToken();//get the url
				gs.url = st.sval;
				//the following is tokenizing gene names
				for (token = st.nextToken(); token != StreamTokenizer.TT_EOL && token != StreamTokenizer.TT_EOF; token = st.nextToken()){
					gs.addGene(st.sval);//process gene name
				}
				geneSet.add(gs);
			}
			fr.close();
		}catch(Exception e){
			System.out.println(e);
			System.exit(-1);
		}
		return geneSet.size();
	}
}
