package brarazo;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class CompareEDDYKEDDYPValueTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * EDDY results (JS, p-value, two fields, run time) and BRARAZO results (RunBRARAZO's line) are
	 * read under the names the job builder gives them; ratio "1" is looked up as 1.0.
	 */
	@Test
	public void tabulatesPValuesPerStepAndNetwork() throws Exception {
		File dir = folder.getRoot();
		ChildProgram.write(new File(dir, "sa.txt"), "10\n");
		ChildProgram.write(new File(dir, "k.txt"), "1\n");
		for (int n = 1; n <= 2; n++) {
			for (int j = 0; j <= 1; j++) {
				String name = "network" + n + "_vs-" + (5 * j) + ".txt_";
				ChildProgram.write(new File(dir, name + "EDDY_10_out.txt"), "9\t0." + n + (j + 1) + "\t3\t100\t2000.0\n");
				ChildProgram.write(new File(dir, name + "BRARAZO_1.0_out.txt"), "8\t0.5" + n + (j + 1) + "\t3\t100\t4\t3000.0\n");
			}
		}
		ChildProgram.run(dir, "brarazo.CompareEDDYKEDDYPValue", "-s", "sa.txt", "-l", "1", "-e", "5", "-sa", "2", "-k", "k.txt");
		assertEquals("Deleted edges\tEDDY_10\tBRARAZO_1.0\n0\t0.11\t0.511\n0\t0.21\t0.521\n5\t0.12\t0.512\n5\t0.22\t0.522\n",
				ChildProgram.read(new File(dir, "EDDYKEDDY_pValue.txt")));
	}
}
