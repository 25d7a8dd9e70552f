package brarazo;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class ProtoProcessNetworkFilesForInteractionPValueTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every row after the header of each *_network.txt (RunBRARAZO's network layout) joins one pool
	 * of first/second ratios {1, 2, 0.25, 1}; the first/second p is the share of the pool at or above
	 * the row's ratio, the second/first p the share at or below it.
	 */
	@Test
	public void addsRatiosAndPooledPValues() throws Exception {
		File dir = folder.getRoot();
		String header = "GeneA\tGeneB\tnormal\ttumor\n";
		ChildProgram.write(new File(dir, "x_network.txt"), header + "NA\tNA\t0.5\t0.5\nA\tB\t0.2\t0.1\nB\tC\t0.1\t0.4\n");
		ChildProgram.write(new File(dir, "y_network.txt"), header + "NA\tNA\t0.3\t0.3");
		ChildProgram.write(new File(dir, "x_result.txt"), "not a network\n");
		String output = ChildProgram.run(dir, "brarazo.ProtoProcessNetworkFilesForInteractionPValue");
		assertEquals(true, output.contains("4 interactions."));
		assertEquals(header.trim() + "\tnormal/tumor ratio\tnormal/tumor p-value\ttumor/normal ratio\ttumor/normal p-value\n"
				+ "NA\tNA\t0.5\t0.5\t1.0\t0.75\t1.0\t0.75\n"
				+ "A\tB\t0.2\t0.1\t2.0\t0.25\t0.5\t1.0\n"
				+ "B\tC\t0.1\t0.4\t0.25\t1.0\t4.0\t0.25\n",
				ChildProgram.read(new File(dir, "x_network.txt_withRatioAndPValue.txt")));
		assertEquals(5, dir.list().length);
	}
}
