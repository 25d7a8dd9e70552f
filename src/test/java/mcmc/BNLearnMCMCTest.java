/*
 * Runs the structure learners as child programs on the table from MCMCManagerTest.writeTiedData,
 * where B copies A, and checks the edge probabilities they write. readMatrix loads an adjacency
 * file and asserts that every entry is a probability. The tests cover one chain, threaded chains
 * with candidate restriction and a cache, a parent specification file, and chains run on child
 * JVMs. A last test covers the runner that prints steps until it is stopped.
 */
package mcmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

/**
 * The learning programs on a table where B copies A and C, D are noise.
 */
public class BNLearnMCMCTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public File dir() throws Exception {
		MCMCManagerTest.writeTiedData(new File(folder.getRoot(), "d.txt"));
		return folder.getRoot();
	}

	/** The undirected probability of each pair, A-B first. */
	public static double[][] readMatrix(File f) throws Exception {
		String[] row = ChildProgram.read(f).split("\n");
		double[][] p = new double[row.length][];
		for (int i = 0; i < row.length; i++) {
			String[] cell = row[i].split("\t");
			p[i] = new double[cell.length];
			for (int j = 0; j < cell.length; j++) {
				p[i][j] = Double.parseDouble(cell[j]);
				// Entries may exceed 1 by no more than 1e-9.
				assertTrue(p[i][j] >= 0 && p[i][j] <= 1 + 1e-9);
			}
		}
		return p;
	}

	@Test
	public void oneChainFindsTheTiedPair() throws Exception {
		File dir = dir();
		String out = ChildProgram.run(dir, "mcmc.BNLearnMCMC", "-d", "d.txt", "-e", "1", "-s0", "150", "-s1", "50", "-p", "n", "-di", "n");
		// The output has a line that starts with step 200.
		assertTrue(out.contains("\n200\t"));
		double[][] p = readMatrix(new File(dir, "d.txt_adjacency_undirected.txt"));
		assertEquals(4, p.length);
		// Row 0 and column 1 are A and B; the tied pair's undirected probability exceeds 0.9.
		assertTrue(p[0][1] > 0.9);
		assertTrue(ChildProgram.read(new File(dir, "d.txt_edge_undirected.txt")).contains("A\tB\t"));
	}

	@Test
	public void threadedChainsWithRestrictionAndCacheLogEachChain() throws Exception {
		File dir = dir();
		ChildProgram.run(dir, "mcmc.BNLearnMCMC", "-d", "d.txt", "-e", "1", "-s0", "150", "-s1", "40", "-p", "y", "-di", "y", "-m", "2", "-t", "4", "-c", "1", "-cache", "100");
		double[][] p = readMatrix(new File(dir, "d.txt_adjacency_directed.txt"));
		// The directed matrix splits A-B into two directions, so the two are summed.
		assertTrue(p[0][1] + p[1][0] > 0.9);
		// -c 1: A's one candidate parent is B, the entity most like it
		assertEquals(0.0, p[2][0] + p[3][0], 0);
		for (int i = 0; i < 2; i++) {
			String[] log = ChildProgram.read(new File(dir, "MarkovProcess_log_" + i + ".txt")).split("\n");
			// Logs 0 and 1 exist, one per chain, and each has 171 lines.
			assertEquals(171, log.length);
		}
	}

	@Test
	public void parentSpecificationAllowsOnlyItsCandidates() throws Exception {
		File dir = dir();
		// the last line has no line end; A may take B and C, B nothing
		ChildProgram.write(new File(dir, "sp.txt"), "B\nC\nD\nA\tB\tC");
		ChildProgram.run(dir, "mcmc.BNLearnMCMC", "-d", "d.txt", "-e", "1", "-s0", "150", "-s1", "30", "-p", "n", "-di", "y", "-sp", "sp.txt");
		String[] edge = ChildProgram.read(new File(dir, "d.txt_edge_directed.txt")).split("\n");
		for (String e : edge) {
			// Rows are parent then child, so every learned edge has A as child and B or C as
			// parent.
			assertTrue(e, e.startsWith("B\tA\t") || e.startsWith("C\tA\t"));
		}
		// The first row is B->A, the tied pair.
		assertTrue(edge[0].startsWith("B\tA\t"));
		// An unknown option prints this message as the first line of output.
		assertEquals("Wrong option: -x", ChildProgram.run(dir, "mcmc.BNLearnMCMC", "-x", "1").split("\n")[0]);
	}

	@Test
	public void processesOnChildJVMsAreAveraged() throws Exception {
		File dir = dir();
		// MPBNLearnMCMC receives the absolute target folder for its child JVMs through -cp.
		String jarFolder = new File("target").getAbsolutePath() + File.separator;
		ChildProgram.run(dir, "mcmc.MPBNLearnMCMC", "-cp", jarFolder, "-d", "d.txt", "-e", "1", "-s0", "150", "-s1", "40", "-p", "n", "-di", "n", "-m", "2", "-t", "2");
		double[][] p = readMatrix(new File(dir, "d.txt_adjacency_undirected.txt"));
		assertTrue(p[0][1] > 0.9);
		assertTrue(ChildProgram.read(new File(dir, "MarkovProcess_log_1.txt")).contains("\n170\t"));
		// The temporary data file written for the child JVMs is gone after the run.
		assertTrue(!new File(dir, "tempData0.txt").exists());
	}

	@Test
	public void runnerPrintsARowPerStepUntilStopped() throws Exception {
		File dir = dir();
		// The runner is started directly rather than through ChildProgram, so its output can be
		// read while it runs.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", ChildProgram.CLASSES.getPath(), "mcmc.MCMCRunner", "-d", "d.txt", "-e", "1")
		    .directory(dir).start();
		BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = br.readLine();
		// Skips lines until the row for step 200 comes up.
		while (!line.startsWith("200\t")) {
			line = br.readLine();
		}
		// Each step row has nine tab-separated fields.
		assertEquals(9, line.split("\t").length);
		assertTrue(p.isAlive());
		// The runner is still alive when step 200 is seen, so it has to be ended here.
		p.destroy();
	}
}
