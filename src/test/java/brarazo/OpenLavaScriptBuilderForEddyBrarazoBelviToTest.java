package brarazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class OpenLavaScriptBuilderForEddyBrarazoBelviToTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public static final String SUMMARY = "Pathway\tGene\tInteraction\nSET_A\t25\t40\nSET_B\t10\t5\nSET_C\t30\t100\nSET_D\t20\t40\n";

	/** Runs the builder in dir with the given -sc and -st and returns the file whose name starts with prefix. */
	public static File build(File dir, String category, String threshold) throws Exception {
		ChildProgram.write(new File(dir, "summary.txt"), SUMMARY);
		ChildProgram.run(dir, "brarazo.OpenLavaScriptBuilderForEddyBrarazoBelviTo", "-ep", "E.jar", "-es", "10", "-ee", "100",
				"-em", "3", "-kp", "K.jar", "-ke", "200", "-km", "2", "-bm", "summary.txt", "-mp", "25", "-sc", category,
				"-st", threshold, "-wt", "4", "-cf", "class.txt", "-df", "data.txt");
		return find(dir, "EDDYKEDDY_PathwayTest_MethodSelection_data.txt_");
	}

	public static File find(File dir, String prefix) {
		for (File f : dir.listFiles()) {
			if (f.getName().startsWith(prefix)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Ratio 1.6 equal to -st goes to BRARAZO, 0.5 to EDDY, 30 genes over -mp 25 is not tested; every
	 * row of the summary is read.
	 */
	@Test
	public void writesMethodTableJobScriptsAndSubmitFile() throws Exception {
		File dir = folder.getRoot();
		File table = build(dir, "ratio", "1.6");
		assertEquals("SET_A\tBRARAZO\nSET_B\tEDDY\nSET_C\tNoTest\nSET_D\tBRARAZO\n", ChildProgram.read(table));
		// The summarizer takes the data name and day from this file name to find the result folder.
		String stamp = table.getName().substring(38, table.getName().length() - 4);
		String scripts = "EDDYKEDDYJobScript_" + stamp;
		String results = "EDDYKEDDYResult_" + stamp;
		assertTrue(new File(dir, results).isDirectory());
		assertEquals("bsub < " + scripts + "/BRARAZO_SET_A.lava\nbsub < " + scripts + "/EDDY_SET_B.lava\nbsub < "
				+ scripts + "/BRARAZO_SET_D.lava\n", ChildProgram.read(find(dir, "EDDYKEDDY_MSigDB_SubmitJobs_")));
		assertEquals(3, new File(dir, scripts).list().length);
		String brarazo = ChildProgram.read(new File(dir, scripts + "/BRARAZO_SET_D.lava"));
		assertTrue(brarazo.contains("/" + results + "/3.err\n"));
		assertTrue(brarazo.contains("#BSUB -W 28:00\n"));
		assertTrue(brarazo.endsWith("java -Xmx2048m -jar K.jar -d data.txt -t BIOGRID_MSigDB_Prepared/MSigDB_targetGene_SET_D.txt"
				+ " -c class.txt -m 2 -pm 200 -wt 4 -o " + results + "/BRARAZO_SET_D.txt -no " + results
				+ "/BRARAZO_SET_D_network.txt -i BIOGRID_MSigDB_Prepared/MSigDB_knownInteraction_SET_D.txt\n"));
		String eddy = ChildProgram.read(new File(dir, scripts + "/EDDY_SET_B.lava"));
		assertTrue(eddy.endsWith("java -Xmx2048m -jar E.jar -d data.txt -t BIOGRID_MSigDB_Prepared/MSigDB_targetGene_SET_B.txt"
				+ " -c class.txt -pp 1 -m 3 -n Naive -s 10 -pm 100 -p 0.05 -e 4 -wt 4 -o " + results + "/EDDY_SET_B.txt -no "
				+ results + "/EDDY_SET_B_network.txt\n"));
	}

	/** With "amount" the interaction count, not the ratio, is held against the threshold. */
	@Test
	public void amountCategoryComparesInteractionCount() throws Exception {
		File table = build(folder.getRoot(), "amount", "40");
		assertEquals("SET_A\tBRARAZO\nSET_B\tEDDY\nSET_C\tNoTest\nSET_D\tBRARAZO\n", ChildProgram.read(table));
	}
}
