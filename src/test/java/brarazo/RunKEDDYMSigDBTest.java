/*
 * Runs the pathway pipeline end to end on RunBRARAZOTest's synthetic table. A preparation program
 * splits a gene-set file and an interaction file into per-pathway target and interaction files,
 * plus a summary of gene and interaction counts. RunKEDDYMSigDB then tests each pathway from that
 * summary and writes the results and networks. The test checks the prepared files, the NoTest
 * choice for an oversized pathway and the corrected p-values recomputed by hand.
 */
package brarazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

/**
 * Gene sets prepared from an MSigDB file and a BIOGRID file, then tested one by one.
 */
public class RunKEDDYMSigDBTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void preparedPathwaysAreTestedAndCorrected() throws Exception {
		File dir = folder.getRoot();
		RunBRARAZOTest.writeInput(dir);
		ChildProgram.write(new File(dir, "biogrid.txt"), RunBRARAZOTest.BIOGRID_HEADER + RunBRARAZOTest.interaction("A", "B")
		    + RunBRARAZOTest.interaction("C", "D") + RunBRARAZOTest.interaction("B", "A") + "-\t-\t-\t-\t-\t-\t-\tA\tD");
		// the last line has no line end
		ChildProgram.write(new File(dir, "msigdb.txt"), "SETA\tc2\t-\thttp://a\tA\tB\tC\tD\nSETB\tc2\t-\thttp://b\tC\tD\nSETC\tc2\t-\thttp://c\tD\tA\nBIG\tc2\t-\thttp://d\tA\tB\tC\tD\tE\tF\tG");
		ChildProgram.run(dir, "brarazo.PrepareMSigDBGeneSetForBRARAZO", "msigdb.txt", "biogrid.txt");
		assertEquals("Pathway\tGene\tInteraction\nSETA\t4\t3\nSETB\t2\t1\nSETC\t2\t1\nBIG\t7\t3\n", ChildProgram.read(new File(dir, "BIOGRID_MSigDB_PathwaySummary.txt")));
		// Target files list the genes in the gene-set file's order, so D comes before A.
		assertEquals("D\nA\n", ChildProgram.read(new File(dir, "BIOGRID_MSigDB_Prepared/MSigDB_targetGene_SETC.txt")));
		String[] known = ChildProgram.read(new File(dir, "BIOGRID_MSigDB_Prepared/MSigDB_knownInteraction_SETA.txt")).split("\n");
		// SETA's file has a header plus three interaction rows, and row 2 is C-D in input order.
		assertEquals(4, known.length);
		assertEquals("C\tD", known[2].split("\t")[7] + "\t" + known[2].split("\t")[8]);

		// With -mp 5, BIG and its 7 genes are kept out of testing.
		ChildProgram.run(dir, "brarazo.RunKEDDYMSigDB", "-ke", "10", "-km", "3", "-bm", "BIOGRID_MSigDB_PathwaySummary.txt", "-mp", "5", "-sc", "amount", "-st", "1", "-wt", "1", "-cf", "class.txt", "-df", "data.txt", "-no", "true");
		String[] result = ChildProgram.read(new File(dir, "data.txt_result.txt")).split("\n");
		// A header, the three tested pathways and BIG, in summary order.
		assertEquals(5, result.length);
		assertEquals("BIG\t7\tNoTest\t-\t-\t-", result[4]);
		assertTrue(result[1].startsWith("SETA\t4\tBRARAZO\t"));
		// by hand: each p times 3 over its rank, no more than the next rank's, at most 1
		double[] p = new double[3];
		for (int i = 0; i < 3; i++) {
			p[i] = Double.parseDouble(result[i + 1].split("\t")[4]);
		}
		for (int i = 0; i < 3; i++) {
			double adjusted = 1;
			for (int j = 0; j < 3; j++) {
				int rankOfJ = 1;
				for (int k = 0; k < 3; k++) {
					// The rank of p[j] among the three, counted from 1, with ties broken by index.
					rankOfJ += (p[k] < p[j] || (p[k] == p[j] && k < j)) ? 1 : 0;
				}
				// The adjusted value is the least p*3/rank over every p at or above p[i], starting
				// from 1.
				if (p[j] >= p[i]) {
					adjusted = Math.min(adjusted, p[j] * 3 / rankOfJ);
				}
			}
			assertEquals(adjusted, Double.parseDouble(result[i + 1].split("\t")[5]), 1e-12);
		}
		String network = ChildProgram.read(new File(dir, "data.txt_network.txt"));
		// Each tested pathway's block starts with its name and then the network header. Blocks are
		// separated by a blank line, and the untested BIG gets none.
		assertTrue(network.startsWith("SETA\nGeneA\tGeneB\tN\tT\nNA\tNA\t"));
		assertTrue(network.contains("\n\nSETB\n"));
		assertTrue(!network.contains("BIG"));
	}
}
