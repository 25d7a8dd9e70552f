/*
 * Builds the per-pathway inputs that the job builder expects. main reads the processed gene sets
 * and the BIOGRID interactions. It then adds each interaction to every gene set holding both of
 * its genes, checking every pair of interaction and gene set. Finally it writes a three-column
 * summary with one header line and creates a directory. Inside it go one target gene file and one
 * known interaction file per gene set, named from the gene set name.
 */
package brarazo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import belvito.MSigDBFileReader;
import belvito.MSigDBGeneSetWithInteraction;
import belvito.UndirectedInteraction;

/**
 * Assigns each BIOGRID interaction to every gene set that contains both of its genes. It then
 * writes the pathway summary read by OpenLavaScriptBuilderForEddyBrarazoBelviTo, plus a target
 * gene file and a known interaction file for each gene set.
 */
public class PrepareMSigDBGeneSetForBRARAZO {
	public static String processedMSigDBFileName;
	public static String BIOGRIDFileName;
	/**
	 * This must match the directory name the job builder puts into its EDDY and BRARAZO commands.
	 */
	public static String directoryNameOfPathwayInformation = "BIOGRID_MSigDB_Prepared";

	public static void main(String[] args) {
		// Only the first two arguments are read; any further ones are ignored.
		if (args.length < 2) {
			System.out
					.println("java -jar PrepareMSigDBGeneSetForBRARAZO.jar <processed MSigDB file> <BIOGRID tab2 interaction file>");
			System.exit(0);
		}
		processedMSigDBFileName = args[0];
		BIOGRIDFileName = args[1];

		System.out
				.print("Reading " + processedMSigDBFileName + "...");
		MSigDBFileReader msdfr = new MSigDBFileReader(
				processedMSigDBFileName);
		// The returned count is only printed; the sets themselves are taken from msdfr.geneSet
		// below.
		int numberOfMSigDBGeneSet = msdfr.read();
		System.out.println(" " + numberOfMSigDBGeneSet + " gene sets.");

		System.out.print("Reading " + BIOGRIDFileName + "...");
		BIOGRIDTab2InteractionOnlyReader bior = new BIOGRIDTab2InteractionOnlyReader(
				BIOGRIDFileName);
		bior.read();
		System.out.println(" " + bior.allInteraction.size()
				+ " interactions.");
		
		System.out.println("Assigning interactions to proper gene sets...");
		Vector<MSigDBGeneSetWithInteraction> geneSet = msdfr.geneSet;
		Vector<UndirectedInteraction> allInteraction = bior.allInteraction;
		
		// Costs one pair of contains checks per interaction and gene set. An interaction whose two
		// genes share no set ends up in no output file.
		for(int i = 0; i<allInteraction.size(); i++){
			System.out.println("Interaction " + (i+1) + "/" + allInteraction.size() + "...");
			UndirectedInteraction e = allInteraction.get(i);
			for(int j = 0; j<geneSet.size(); j++){
				MSigDBGeneSetWithInteraction gs = geneSet.get(j);
				// Both endpoints must be members; an interaction with one gene outside the set is
				// not added to it.
				if(gs.gene.contains(e.geneAName) && gs.gene.contains(e.geneBName)){
					gs.addInteraction(e);
				}
			}
		}
		
		System.out.println("Writing BIOGRID_MSigDB_PathwaySummary.txt...");
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(
					"BIOGRID_MSigDB_PathwaySummary.txt"));
			// The builder skips exactly this one header line. Each row after it gives gs.size,
			// which the builder compares with its size limit, and the count of interactions
			// assigned above.
			bw.write("Pathway\tGene\tInteraction\n");
			for(int i = 0; i<geneSet.size(); i++){
				MSigDBGeneSetWithInteraction gs = geneSet.get(i);
				bw.write(gs.name + "\t" + gs.size + "\t" + gs.interaction.size() + "\n");
			}
			bw.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
		
		File directory = new File(directoryNameOfPathwayInformation);
		// Made before any per-set file is written, since all those paths lie inside it.
		directory.mkdirs();
		
		for(int i = 0; i<geneSet.size(); i++){
			System.out.println("Writing gene set " + (i+1) + "/" + geneSet.size() + "...");
			MSigDBGeneSetWithInteraction gs = geneSet.get(i);
			try {
				// The prefix and gs.name must match the path the builder rebuilds after -t from
				// the summary's pathway name.
				BufferedWriter bw = new BufferedWriter(new FileWriter(directoryNameOfPathwayInformation + "/" + "MSigDB_targetGene_" + gs.name + ".txt"));
				for(int j = 0; j<gs.gene.size(); j++){
					bw.write(gs.getGene(j) + "\n");
				}
				bw.close();
			} catch (Exception e) {
				System.out.println(e);
				System.exit(-1);
			}
			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(directoryNameOfPathwayInformation + "/" + "MSigDB_knownInteraction_" + gs.name + ".txt"));
				/* Write the header */
				bw.write("#BioGRID Interaction ID");
				bw.write("\t" + "Entrez Gene Interactor A");
				bw.write("\t" + "Entrez Gene Interactor B");
				bw.write("\t" + "BioGRID ID Interactor A");
				bw.write("\t" + "BioGRID ID Interactor B");
				bw.write("\t" + "Systematic Name Interactor A");
				bw.write("\t" + "Systematic Name Interactor B");
				bw.write("\t" + "Official Symbol Interactor A");
				bw.write("\t" + "Official Symbol Interactor B");
				bw.write("\t" + "Synonyms Interactor A");
				bw.write("\t" + "Synonyms Interactor B");
				bw.write("\t" + "Experimental System");
				bw.write("\t" + "Experimental System Type");
				bw.write("\t" + "Author");
				bw.write("\t" + "Pubmed ID");
				bw.write("\t" + "Organism Interactor A");
				bw.write("\t" + "Organism Interactor B");
				bw.write("\t" + "Throughput");
				bw.write("\t" + "Score");
				bw.write("\t" + "Modification");
				bw.write("\t" + "Phenotypes");
				bw.write("\t" + "Qualifications");
				bw.write("\t" + "Tags");
				bw.write("\t" + "Source Database");
				bw.write("\n");
				for(int j = 0; j<gs.interaction.size(); j++){
					/* Put in only the ones that can be used in BRARAZO, which are the official gene symbols*/
					UndirectedInteraction e = gs.interaction.get(j);
					// Every row has 24 tab-separated columns: 7 placeholders, the two gene names
					// in the Official Symbol columns 8 and 9, then 15 more placeholders. A set
					// with no interactions gets the header only.
					bw.write("-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t" + e.geneAName);
					bw.write("\t" + e.geneBName);
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\t-");
					bw.write("\n");
				}
				bw.close();
			} catch (Exception e) {
				System.out.println(e);
				System.exit(-1);
			}
		}
	}
}
