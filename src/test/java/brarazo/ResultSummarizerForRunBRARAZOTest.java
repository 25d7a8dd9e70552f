package brarazo;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class ResultSummarizerForRunBRARAZOTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The row after the column header of the table titled title. */
	public static String row(String summary, String title) {
		String[] line = summary.split("\n");
		for (int i = 0; i < line.length; i++) {
			if (line[i].equals(title)) {
				assertEquals("Structures\t-0\t-5", line[i + 1]);
				return line[i + 2];
			}
		}
		return null;
	}

	/**
	 * Four networks, two steps, ratio "0.50" looked up as 0.5. Results are in the one-line layout of
	 * RunBRARAZO: JS, p-value, genes, permutations, edges, milliseconds.
	 */
	@Test
	public void summarizesMeansDeviationsIntervalsAndPassingShare() throws Exception {
		File dir = folder.getRoot();
		ChildProgram.write(new File(dir, "ratio.txt"), "0.50\n");
		String[] p = { "0.01", "0.05", "0.05", "0.5" };
		for (int k = 1; k <= 4; k++) {
			ChildProgram.write(new File(dir, "network" + k + "_vs-0.txt_BRARAZO_0.5_out.txt"),
					(k <= 2 ? "1" : "3") + "\t" + p[k - 1] + "\t20\t100\t7\t" + (k <= 2 ? "10.0" : "30.0") + "\n");
			ChildProgram.write(new File(dir, "network" + k + "_vs-5.txt_BRARAZO_0.5_out.txt"), "5\t0.001\t20\t100\t7\t1.0\n");
		}
		ChildProgram.run(dir, "brarazo.ResultSummarizerForRunBRARAZO", "-k", "ratio.txt", "-l", "1", "-e", "5", "-sa", "4",
				"-p", "0.05", "-t", "2");
		String summary = ChildProgram.read(new File(dir, "BRARAZO_summary.txt"));
		assertEquals("0.5\t2.0\t5.0", row(summary, "Mean JS"));
		assertEquals("0.5\t1.0\t0.0", row(summary, "Standard deviation of JS"));
		// t * sd / sqrt(4) with t = 2
		assertEquals("0.5\t1.0\t0.0", row(summary, "Confidence interval of JS"));
		// 0.05 is not below the threshold, so one network of four passes
		assertEquals("0.5\t0.25\t1.0", row(summary, "Frequency of passing significance p-value threshold"));
		assertEquals("0.5\t20.0\t1.0", row(summary, "Mean run-time"));
		assertEquals("0.5\t10.0\t0.0", row(summary, "Standard deviation of run-time"));
		assertEquals("0.5\t10.0\t0.0", row(summary, "Confidence interval of run-time"));
	}
}
