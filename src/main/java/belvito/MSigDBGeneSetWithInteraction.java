/*
 * Gene set that also keeps a list of interactions; addInteraction skips any equal to one already
 * stored, so (A,B) and (B,A) are kept once.
 */
package belvito;

import java.util.Vector;

public class MSigDBGeneSetWithInteraction extends MSigDBGeneSet{
	public Vector<UndirectedInteraction> interaction;
	
	public MSigDBGeneSetWithInteraction(){
		interaction = new Vector<UndirectedInteraction>();
	}
	
	public void addInteraction(UndirectedInteraction undirectedInteraction){
		if (!interaction.contains(undirectedInteraction))
			interaction.add(undirectedInteraction);
	}
}
