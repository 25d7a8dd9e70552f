/*
 * Holds a gene set's genes in insertion order; addGene keeps size equal to the gene count.
 */
package belvito;

import java.util.Vector;

public class MSigDBGeneSet {
	public String name;
	public String category;
	public String url;
	public int size;
	public Vector<String> gene = new Vector<String>();

	public void addGene(String geneName) {
		gene.add(geneName);
		size = gene.size();
	}

	public String getGene(int index) {
		return gene.get(index);
	}
}
