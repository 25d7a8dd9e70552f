/*
 * Runs the OpenLava job-script builder in a child JVM inside a temporary folder. The tests check
 * the EDDY and BRARAZO scripts and the submit file that lists them, then check that an unknown
 * option stops the run before any file is written.
 */
package brarazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class OpenLavaScriptBuilderForEDDYANDKEDDYTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** 2 networks x 2 steps x 2 cases or ratios: file names must be the ones the summarizers read. */
	@Test
	public void writesJobScriptsAndSubmitFile() throws Exception {
		File dir = folder.getRoot();
		ChildProgram.write(new File(dir, "sa.txt"), "10\t100\n");
		ChildProgram.write(new File(dir, "k.txt"), "0.5\n1\n");
		ChildProgram.run(dir, "brarazo.OpenLavaScriptBuilderForEDDYANDKEDDY", "-s", "2", "-sl", "1", "-e", "5",
				"-sa", "sa.txt", "-p", "100", "-m", "3", "-h", "48", "-k", "k.txt");
		String submit = ChildProgram.read(new File(dir, "TEST_EDDY_BRARAZO.sh"));
		String[] line = submit.split("\n");
		// With two networks, two deletion steps (0 and 5) and two sample sizes or ratios, each
		// method gets eight jobs, and all EDDY jobs come before all BRARAZO jobs.
		assertEquals(16, line.length);
		assertEquals("bsub < EDDY_1.lava", line[0]);
		assertEquals("bsub < EDDY_8.lava", line[7]);
		assertEquals("bsub < BRARAZO_1.lava", line[8]);
		assertEquals("bsub < BRARAZO_8.lava", line[15]);

		// Under that order, job 4 is network 1 with 5 edges deleted at sample size 100.
		String eddy = ChildProgram.read(new File(dir, "EDDY_4.lava"));
		assertTrue(eddy.contains("#BSUB -J EDDY_network1_vs-5_structure100\n"));
		// With -h 48, the header asks for 72:00 while the command still passes -wt 48.
		assertTrue(eddy.contains("#BSUB -W 72:00\n"));
		assertTrue(eddy.endsWith("java -Xmx2048m -jar RunDSquareTester3.jar -d network1_vs-5.txt -t targetVariable.txt"
				+ " -c classSpecification.txt -pp 1 -m 3 -n Naive -s 100 -pm 100 -p 0.05 -e 4 -wt 48"
				+ " -o network1_vs-5.txt_EDDY_100_out.txt\n"));
		String brarazo = ChildProgram.read(new File(dir, "BRARAZO_6.lava"));
		// Ratio 1 from k.txt appears as 1.0 in the job name and the output file name, the form the
		// p-value summarizer reads.
		assertTrue(brarazo.contains("#BSUB -J BRARAZO_network2_vs-0_r1.0\n"));
		assertTrue(brarazo.endsWith("java -Xmx2048m -jar RunBRARAZO.jar -d network2_vs-0.txt -t targetVariable.txt"
				+ " -c classSpecification.txt -m 3 -pm 100 -wt 48 -o network2_vs-0.txt_BRARAZO_1.0_out.txt"
				+ " -i network2_knownInteraction_r1.0.txt\n"));
		assertEquals(false, new File(dir, "EDDY_9.lava").exists());
	}

	@Test
	public void unknownOptionIsReportedAndNothingWritten() throws Exception {
		File dir = folder.getRoot();
		String output = ChildProgram.run(dir, "brarazo.OpenLavaScriptBuilderForEDDYANDKEDDY", "-s", "1", "-x", "2");
		assertEquals("Wrong option: -x", output.trim());
		// The folder stays empty even though a valid -s came before the bad option.
		assertEquals(0, dir.list().length);
	}
}
