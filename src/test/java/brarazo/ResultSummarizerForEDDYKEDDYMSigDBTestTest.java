/*
 * Checks the summarizer that turns a method table and the result files it points to into one
 * summary of raw and Benjamini-Hochberg corrected p-values. The test writes a five-pathway table
 * and a result folder named from the table's suffix. It adds result files for three of the
 * pathways, runs the summarizer as a child program on the table name, and then checks the summary
 * row by row.
 */
package brarazo;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class ResultSummarizerForEDDYKEDDYMSigDBTestTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Results are found in the folder named after the method table; a missing result counts as 1,
	 * NoTest rows stay out of the correction. By hand, with m = 4 and sorted p 0.01, 0.03, 0.04, 1:
	 * 1*4/4 = 1; 0.04*4/3 = 0.0533; 0.03*4/2 = 0.06, lowered to 0.0533; 0.01*4/1 = 0.04.
	 */
	@Test
	public void correctsTestedPValuesWithBenjaminiHochberg() throws Exception {
		File dir = folder.getRoot();
		// The name part after the fixed prefix, data.txt_ plus the stamp, must match the result
		// folder below, or no result would be found.
		ChildProgram.write(new File(dir, "EDDYKEDDY_PathwayTest_MethodSelection_data.txt_20240102.txt"),
				"A\tBRARAZO\nB\tEDDY\nC\tNoTest\nD\tBRARAZO\nE\tBRARAZO\n");
		File results = new File(dir, "EDDYKEDDYResult_data.txt_20240102");
		results.mkdir();
		// In both layouts the p-value sits in the second field, giving 0.01 for A, 0.04 for B and
		// 0.03 for D; the BRARAZO lines carry one field more than the EDDY line.
		ChildProgram.write(new File(results, "BRARAZO_A.txt"), "0.3\t0.01\t25\t200\t12\t5000.0\n");
		ChildProgram.write(new File(results, "EDDY_B.txt"), "0.2\t0.04\t10\t100\t3000.0\n");
		ChildProgram.write(new File(results, "BRARAZO_D.txt"), "0.4\t0.03\t25\t200\t12\t5000.0\n");
		ChildProgram.run(dir, "brarazo.ResultSummarizerForEDDYKEDDYMSigDBTest",
				"EDDYKEDDY_PathwayTest_MethodSelection_data.txt_20240102.txt");
		String[] line = ChildProgram.read(new File(dir, "EDDYKEDDYMSigDBTest_ResultSummary_data.txt_20240102.txt")).split("\n");
		// A header, the four tested rows and the NoTest row C, kept in table order.
		assertEquals(6, line.length);
		assertEquals("Pathway\tTest method\tp-value\tBH-corrected p-value", line[0]);
		assertEquals("C\tNoTest\t-\t-", line[3]);
		String[] name = { "A", "B", "D", "E" };
		String[] method = { "BRARAZO", "EDDY", "BRARAZO", "BRARAZO" };
		double[] p = { 0.01, 0.04, 0.03, 1 };
		double[] adjusted = { 0.04, 0.04 * 4 / 3, 0.04 * 4 / 3, 1 };
		// The row indices skip 3, which holds C with dashes for both p-values.
		int[] row = { 1, 2, 4, 5 };
		for (int i = 0; i < 4; i++) {
			String[] field = line[row[i]].split("\t");
			assertEquals(name[i], field[0]);
			assertEquals(method[i], field[1]);
			assertEquals(p[i], Double.parseDouble(field[2]), 1e-12);
			assertEquals(adjusted[i], Double.parseDouble(field[3]), 1e-12);
		}
	}
}
