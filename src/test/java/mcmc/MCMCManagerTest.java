/*
 * Tests the Markov chain Monte Carlo managers on hand-built models and on small generated data,
 * checking Metropolis–Hastings acceptance, that chains started together draw different numbers,
 * and that each step variant keeps scores consistent. It also checks that BNSetManager, reading
 * the chain from files or from memory, recovers the same edge probabilities, weighting each model
 * by the exponential of its log score.
 */
package mcmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import elvivex.BNSetManager;
import elvivex.Data;
import elvivex.DataManager;
import elvivex.DiscreteBN;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MCMCManagerTest {

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards, so the data, chain
	 * and log files never collide between runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A model with a fixed score and fixed neighbours, to drive the acceptance rule. */
	public static class FixedModel implements Model {
		/**
		 * The fields are public so that a test can change a score or rewire the neighbour graph
		 * after the chain holding the model has been built.
		 */
		public double score;
		public Vector<Model> neighbor = new Vector<Model>();

		public FixedModel(double score) {
			this.score = score;
		}

		public double getScore() { return score; }
		public boolean isScoreLogged() { return true; }
		/**
		 * The arguments are ignored, so scored, unscored and threaded neighbour requests all see
		 * the same fixed score.
		 */
		public double evaluateScore(double e, Data d) { return score; }
		public void writeToFile(String f) { }
		public Vector<Model> getNeighbor() { return neighbor; }
		public Vector<Model> easyGetNeighbor() { return neighbor; }
		public Vector<Model> getScoredNeighbor(double e, Data d) { return neighbor; }
		public Vector<Model> easyGetScoredNeighbor(double e, Data d) { return neighbor; }
		public Vector<Model> threadedGetScoredNeighbor(double e, Data d, int n) { return neighbor; }
		public Vector<Model> threadedEasyGetScoredNeighbor(double e, Data d, int n) { return neighbor; }
	}

	@Test
	public void metropolisHastingsAcceptsBetterAndRejectsMuchWorse() {
		FixedModel current = new FixedModel(-100);
		FixedModel better = new FixedModel(-90);
		FixedModel worse = new FixedModel(-1000);
		current.neighbor.add(better);
		better.neighbor.add(worse);
		better.neighbor.add(current);
		worse.neighbor.add(better);
		// A rise from -100 to -90 in log score is always accepted, so the first stored model must
		// be the better neighbour.
		MCMCManager up = new MCMCManager(0, 1, current);
		up.nextMarkovStep(1);
		assertSame(better, up.MarkovChain[0]);
		MCMCManager down = new MCMCManager(1, 1, worse);
		// The scores are swapped after construction, so the only way out of worse is a drop of 910
		// in log score, and exp(-910) is effectively zero, so every move is expected to be
		// rejected.
		worse.score = -90;
		better.score = -1000;
		down.nextEasyScoredMarkovStep(1);
		down.nextEasyScoredMarkovStep(1);
		assertSame(worse, down.MarkovChain[0]);
		assertFalse(down.nextEasyScoredMarkovStep(1));
	}

	/** Chains started together, as BNLearnMCMC -m starts them, must not draw the same numbers. */
	@Test
	public void chainsStartedTogetherDrawDifferently() {
		MCMCManager[] chain = new MCMCManager[2];
		for (int i = 0; i < 2; i++) {
			chain[i] = new MCMCManagerThread(0, 1, new FixedModel(-1));
		}
		// Both chains are built in a tight loop, so equal first draws would show that their
		// generators started from the same state.
		assertTrue(chain[0].rd.nextLong() != chain[1].rd.nextLong());
	}

	/**
	 * B is fixed by A (0 gives x, 1 gives y), while C and D are independent draws. The generator
	 * has seed 7, so the 40 samples are the same on every run, and only the edge between A and B
	 * should have high probability.
	 */
	public static Data writeTiedData(File f) throws Exception {
		StringBuilder table = new StringBuilder("Variable");
		java.util.Random rd = new java.util.Random(7);
		String[] row = {"A", "B", "C", "D"};
		String[][] value = new String[4][40];
		for (int s = 0; s < 40; s++) {
			table.append("\ts" + s);
			value[0][s] = "" + rd.nextInt(2);
			value[1][s] = value[0][s].equals("0") ? "x" : "y";
			value[2][s] = "" + rd.nextInt(2);
			value[3][s] = "" + rd.nextInt(3);
		}
		for (int v = 0; v < 4; v++) {
			table.append("\n" + row[v]);
			for (int s = 0; s < 40; s++) {
				table.append("\t" + value[v][s]);
			}
		}
		// The table is tab-separated: a header row of sample names, then one row per variable.
		testsupport.ChildProgram.write(f, table.append("\n").toString());
		return new DataManager(f.getPath(), 1).readData();
	}

	@Test
	public void everyStepVariantChainsAndBNSetManagerReadsTheChainBack() throws Exception {
		DataManager dm = new DataManager(folder.newFile("d.txt").getPath(), 1);
		writeTiedData(new File(dm.fileName));
		Data data = dm.readData();
		DiscreteBN bn = new DiscreteBN(dm.generateDiscreteNode());
		bn.evaluateScore(1, data);
		for (int variant = 0; variant < 4; variant++) {
			MCMCManager m = new MCMCManager(5, 10, bn.deepCopy());
			m.setData(data);
			m.setNumberOfThread(2);
			m.setNodeCache(50);
			for (int i = 0; i < 15; i++) {
				if (variant == 0) m.nextMarkovStep(1);
				if (variant == 1) m.nextScoredMarkovStep(1);
				if (variant == 2) m.nextEasyMarkovStep(1);
				if (variant == 3) m.nextEasyScoredMarkovStep(1);
			}
			for (Model model : m.MarkovChain) {
				assertNotNull(model);
				// The stored score must match a fresh evaluation of a copy, which catches stale
				// cached or partly updated scores after any kind of step.
				assertEquals(model.getScore(), ((DiscreteBN) model).deepCopy().evaluateScore(1, data), 1e-6);
			}
		}

		String prefix = new File(folder.getRoot(), "chain").getPath();
		MCMCManagerThread toFile = new MCMCManagerThread(150, 30, bn.deepCopy(), prefix);
		toFile.setMethod(MCMCManagerThread.EASY_SCORED_MARKOV);
		toFile.setParameter(1);
		toFile.setData(data);
		toFile.setLogFileName(new File(folder.getRoot(), "log.txt").getPath());
		toFile.run();
		String[] log = testsupport.ChildProgram.read(new File(folder.getRoot(), "log.txt")).split("\n");
		assertEquals(181, log.length);
		BNSetManager fromFile = new BNSetManager(prefix, 4, 30);
		fromFile.evaluateEdgeProbabilityFromFile();
		assertTrue(fromFile.getConnectionProbability(0, 1) > 0.9);

		MCMCManagerThread inMemory = new MCMCManagerThread(150, 30, bn.deepCopy());
		inMemory.setMethod(MCMCManagerThread.EASY_SCORED_MARKOV);
		inMemory.setParameter(1);
		inMemory.setData(data);
		inMemory.run();
		BNSetManager fromChain = new BNSetManager(inMemory.getMarkovChain());
		fromChain.evaluateEdgeProbability();
		assertTrue(fromChain.getConnectionProbability(0, 1) > 0.9);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				assertTrue(fromChain.getEdgeProbability(i, j) >= 0 && fromChain.getEdgeProbability(i, j) <= 1 + 1e-9);
			}
		}

		// log scores near -1000, whose exp is 0: weights 1 and 3, so V1->V2 holds a quarter
		DiscreteBN low = new DiscreteBN(2, 0, 2, new java.util.Random(1));
		DiscreteBN high = low.deepCopy();
		low.addEdge(low.node.get(0), low.node.get(1));
		low.score = -1000;
		high.score = -1000 + Math.log(3);
		String lowPrefix = new File(folder.getRoot(), "low").getPath();
		// The files are named prefix plus index plus .txt, the names that BNSetManager(lowPrefix,
		// 2, 2) reads back, so the file path and the in-memory path see the same two models.
		low.writeToFile(lowPrefix + "0.txt");
		high.writeToFile(lowPrefix + "1.txt");
		BNSetManager lowFromChain = new BNSetManager(new Model[] {low, high});
		lowFromChain.evaluateEdgeProbability();
		BNSetManager lowFromFile = new BNSetManager(lowPrefix, 2, 2);
		lowFromFile.evaluateEdgeProbabilityFromFile();
		assertEquals(0.25, lowFromChain.getEdgeProbability(0, 1), 1e-9);
		assertEquals(0.25, lowFromFile.getEdgeProbability(0, 1), 1e-9);
	}
}
