/*
 * Tests the discrete Bayesian network classes on small hand-made tables. The tests cover data
 * reading, BDeu local scores and conditional tables, and neighbour generation under acyclicity and
 * parent limits. They also cover scored neighbours with caches and threads, random networks, and
 * mutual-information candidate parents. readSmallData loads the three-variable, four-sample table
 * that most tests build their nodes from, and countAcyclic checks neighbours by reachability.
 */
package elvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;
import java.util.Vector;

import mcmc.Model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class DiscreteBNTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** X: a a b a, Y: c c d d, Z: e f e f; no line end after the last row. */
	public DataManager readSmallData() throws Exception {
		File f = folder.newFile("small.txt");
		ChildProgram.write(f, "Variable\ts1\ts2\ts3\ts4\nX\ta\ta\tb\ta\nY\tc\tc\td\td\nZ\te\tf\te\tf");
		DataManager dm = new DataManager(f.getPath(), 1);
		dm.readData();
		return dm;
	}

	@Test
	public void dataAndNodesFollowTheTable() throws Exception {
		DataManager dm = readSmallData();
		assertEquals(3, dm.data.numberOfEntity());
		assertEquals(4, dm.data.numberOfSample);
		assertEquals("Z", dm.data.entityName[2]);
		// Values keep their text form; index 3 is sample s4.
		assertEquals("f", dm.data.getEntityData(2)[3]);
		// There is one node per row, with the row index as ID. Y's states are listed as first met,
		// c then d, so state 1 is d.
		Vector<DiscreteNode> node = dm.generateDiscreteNode();
		assertEquals(1, node.get(1).ID);
		assertEquals("Y", node.get(1).name);
		assertEquals(2, node.get(1).getDimension());
		assertEquals("d", node.get(1).value[1]);
	}

	@Test
	public void localBDeuScoreAndCPTMatchHandWorkedNumbers() throws Exception {
		DataManager dm = readSmallData();
		Vector<DiscreteNode> node = dm.generateDiscreteNode();
		DiscreteNode x = node.get(0);
		DiscreteNode y = node.get(1);
		// no parent, ess 1: lnG(1)-lnG(5)+lnG(3.5)-lnG(0.5)+lnG(1.5)-lnG(0.5)
		assertEquals(-3.2425923, x.evalLocallnBDeuScore(1, dm.data), 1e-6);
		// The scoring call fills the table with (count + prior) / (total + ess): for X=a, (3 +
		// 0.5) / (4 + 1) = 0.7.
		assertEquals(0.7, x.CPT.getCPTValue(new int[] {0}), 1e-9);
		// parent X, ess 4: priors 1 per cell, 2 per row, counts (2,1) and (0,1)
		y.addParent(x);
		// Row X=a gives lnG(2)-lnG(5)+lnG(3)+lnG(2) = ln2 - ln24, and row X=b gives
		// lnG(2)-lnG(3)+lnG(2) = -ln2, for a sum of -ln24.
		assertEquals(-Math.log(24), y.evalLocallnBDeuScore(4, dm.data), 1e-6);
		// Each entry is (count + 1) / (row total + 2): 3/5 for Y=c given X=a, 1/3 for Y=c given
		// X=b, and 2/3 at flat index 3 for Y=d given X=b.
		assertEquals(0.6, y.CPT.getCPTValue(new int[] {0, 0}), 1e-9);
		assertEquals(1.0 / 3, y.CPT.getCPTValue(new int[] {1, 0}), 1e-9);
		assertEquals(2.0 / 3, y.CPT.CPT[3], 1e-9);
		// sample 3 left out: the row of X=b holds no count
		assertEquals(-Math.log(12), y.evalLocallnBDeuScore(4, dm.data, new int[] {2}), 1e-6);
	}

	/**
	 * Counts the neighbours in which no edge's child can reach its parent; such a path back would
	 * make a cycle through that edge.
	 */
	public static int countAcyclic(Vector<Model> neighbor) {
		int acyclic = 0;
		for (Model m : neighbor) {
			DiscreteBN bn = (DiscreteBN) m;
			boolean isAcyclic = true;
			for (Edge e : bn.edge) {
				if (bn.isReachable(e.child, e.parent)) {
					isAcyclic = false;
				}
			}
			if (isAcyclic) {
				acyclic++;
			}
		}
		return acyclic;
	}

	@Test
	public void neighborsAreTheAcyclicOneStepChanges() throws Exception {
		DiscreteBN bn = new DiscreteBN(readSmallData().generateDiscreteNode());
		DiscreteNode x = bn.node.get(0), y = bn.node.get(1), z = bn.node.get(2);
		// The empty network on three nodes allows one addition per ordered pair, six in all.
		assertEquals(6, bn.getNeighbor().size());
		bn.addEdge(x, y);
		bn.addEdge(y, z);
		// add X->Z, remove two, reverse two; Z->X would close a cycle
		assertEquals(5, bn.getNeighbor().size());
		bn.addEdge(x, z);
		// remove three, reverse X->Y and Y->Z; reversing X->Z would close a cycle
		Vector<Model> neighbor = bn.easyGetNeighbor();
		assertEquals(5, neighbor.size());
		// Every neighbour from easyGetNeighbor passes the cycle check, and building them leaves
		// bn's own three edges untouched.
		assertEquals(5, countAcyclic(neighbor));
		assertEquals(3, bn.edge.size());
	}

	@Test
	public void restrictionsLimitTheParents() throws Exception {
		DiscreteBN bn = new DiscreteBN(readSmallData().generateDiscreteNode());
		// Z may take at most one parent, chosen from X or Y.
		ParentRestriction pr = new ParentRestriction("Z", 1);
		pr.addCPName("X");
		pr.addCPName("Y");
		bn.addStructureRestriction(pr);
		DiscreteNode x = bn.node.get(0), y = bn.node.get(1), z = bn.node.get(2);
		bn.addEdge(x, z);
		// Z is full: X->Y, Y->X, Z->Y, the removal of X->Z and its reversal
		assertEquals(5, bn.getNeighbor().size());
		// a parent specification without -c gives -1: no limit on the count
		ParentRestriction specification = new ParentRestriction("Z", -1);
		specification.candidateParentName.add("Y");
		// The new restriction lifts the count limit but narrows Z's candidates to Y. X->Z stays in
		// place, and Y->Z becomes possible, which gives 6 neighbours.
		bn.updateParentRestriction(specification);
		assertTrue(z.canHaveMoreParent());
		assertFalse(z.canHaveParent(x));
		assertEquals(6, bn.getNeighbor().size());
		// Removing edge 0, X->Z, leaves Z still able to take parents.
		bn.removeEdge(0);
		assertTrue(z.canHaveMoreParent());
	}

	@Test
	public void plainEasyScoredAndThreadedNeighborsAgree() throws Exception {
		DataManager dm = readSmallData();
		DiscreteBN bn = new DiscreteBN(dm.generateDiscreteNode());
		bn.addEdge(bn.node.get(0), bn.node.get(1));
		bn.evaluateScore(1, dm.data);
		// One cache per node, each built with 2; the last check keeps Y's cache at 2 entries or
		// fewer.
		DiscreteNodeScoreCache[] cache = {new DiscreteNodeScoreCache(2), new DiscreteNodeScoreCache(2), new DiscreteNodeScoreCache(2)};
		bn.setCache(cache);
		Vector<Model> plain = bn.getScoredNeighbor(1, dm.data);
		Vector<Model> easy = bn.easyGetScoredNeighbor(1, dm.data);
		Vector<Model> threaded = bn.threadedGetScoredNeighbor(1, dm.data, 3);
		Vector<Model> threadedEasy = bn.threadedEasyGetScoredNeighbor(1, dm.data, 2);
		// a second easy call takes scores from the caches
		Vector<Model> cached = bn.easyGetScoredNeighbor(1, dm.data);
		assertEquals(6, plain.size());
		// All five ways must give each neighbour the score it gets when evaluated afresh, in
		// getNeighbor's order and with the same edge count.
		for (int i = 0; i < plain.size(); i++) {
			double score = ((DiscreteBN) bn.getNeighbor().get(i)).evaluateScore(1, dm.data);
			assertEquals(score, plain.get(i).getScore(), 1e-9);
			assertEquals(score, easy.get(i).getScore(), 1e-9);
			assertEquals(score, threaded.get(i).getScore(), 1e-9);
			assertEquals(score, threadedEasy.get(i).getScore(), 1e-9);
			assertEquals(score, cached.get(i).getScore(), 1e-9);
			assertEquals(((DiscreteBN) plain.get(i)).edge.size(), ((DiscreteBN) threadedEasy.get(i)).edge.size());
		}
		assertTrue(cache[1].size() <= 2);
	}

	@Test
	public void randomNetworkSamplesAndLosesEdges() throws Exception {
		Random rd = new Random(1);
		// Gives eight nodes V1 to V8 with 10 edges, 3 states each and at most 2 parents per node,
		// as the asserts below confirm.
		DiscreteBN bn = new DiscreteBN(8, 10, 3, 2, rd);
		assertEquals(10, bn.edge.size());
		for (DiscreteNode n : bn.node) {
			assertTrue(n.parent == null || n.parent.size() <= 2);
			assertEquals(3, n.getDimension());
		}
		assertEquals("V8", bn.node.get(7).name);
		// Each node gets one value, written as its state index in text, so only 0, 1 or 2 appear.
		String[] instance = bn.sampleInstance(rd);
		assertEquals(8, instance.length);
		for (String v : instance) {
			assertTrue(v.equals("0") || v.equals("1") || v.equals("2"));
		}
		DiscreteBN copy = bn.deepCopy();
		Edge e = copy.edge.get(0);
		// The arguments are child then parent. A self edge never exists; the second call removes
		// the edge and the third finds nothing left to remove.
		assertFalse(copy.disconnectAndUpdateCPT("V1", "V1", rd));
		assertTrue(copy.disconnectAndUpdateCPT(e.child.name, e.parent.name, rd));
		assertFalse(copy.disconnectAndUpdateCPT(e.child.name, e.parent.name, rd));
		assertEquals(9, copy.edge.size());
		assertEquals(10, bn.edge.size());
		// After the removal, the child's table holds 3 states for itself times 3 for each
		// remaining parent.
		int parentSize = e.child.parent == null ? 0 : e.child.parent.size();
		assertEquals(Math.round(Math.pow(3, parentSize + 1)), e.child.CPT.CPT.length);
	}

	@Test
	public void mutualInformationRanksTheTiedEntityFirst() throws Exception {
		File f = folder.newFile("tied.txt");
		// A and B move together under different labels, and C is independent of A.
		ChildProgram.write(f, "Variable\ts1\ts2\ts3\ts4\nA\t0\t0\t1\t1\nB\tx\tx\ty\ty\nC\t0\t1\t0\t1\n");
		DataManager dm = new DataManager(f.getPath(), 1);
		Data data = dm.readData();
		PairwiseSimilarityManager psm = new PairwiseSimilarityManager(data);
		psm.evaluateSimilarity(PairwiseSimilarityManager.FUNCTION_MI);
		// The mutual information of A and B is ln 2, the entropy they share; A and C give 0.
		assertEquals(Math.log(2), psm.getSimilarity(0, 1), 1e-9);
		assertEquals(0, psm.getSimilarity(2, 0), 1e-9);
		// With a limit of one candidate, A's restriction keeps B, the entity most similar to A.
		ParentRestriction pr = new ParentRestrictor(data, psm).getRestriction(dm.generateDiscreteNode().get(0), 1);
		assertEquals("[B]", pr.candidateParentName.toString());
	}
}
