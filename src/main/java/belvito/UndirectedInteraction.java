/*
 * Pair of gene names whose equality ignores their order.
 */
package belvito;

public class UndirectedInteraction {
	public String geneAName;
	public String geneBName;
	
	public UndirectedInteraction(){
	}
	
	public UndirectedInteraction(String geneA, String geneB){
		this.geneAName = geneA;
		this.geneBName = geneB;
	}
	
	/**
	 * Matches on the same or swapped names, so ("X","Y") equals ("Y","X"); obj must be an
	 * UndirectedInteraction, or the cast throws.
	 */
	@Override
	public boolean equals(Object obj){
		if ((this.geneAName.equals(((UndirectedInteraction)obj).geneAName))&&(this.geneBName.equals(((UndirectedInteraction)obj).geneBName)))
			return true;
		if ((this.geneAName.equals(((UndirectedInteraction)obj).geneBName))&&(this.geneBName.equals(((UndirectedInteraction)obj).geneAName)))
			return true;
		return false;
	}
}
