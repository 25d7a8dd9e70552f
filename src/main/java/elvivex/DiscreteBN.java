package elvivex;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import mcmc.Model;

/**
 * <p>Title: Package elvivex - A Implementation of Bayesian Network</p>
 *
 * <p>Description: a Bayesian network of discrete nodes, scored by log BDeu. Its neighbours are
 * the acyclic networks one edge addition, removal or reversal away.</p>
 */
public class DiscreteBN implements Model {
	public Vector<DiscreteNode> node;
	public Vector<Edge> edge;
	public double score;
	public DiscreteNodeScoreCache[] cache;

	private static final int ADD = 0;
	private static final int REMOVE = 1;
	private static final int REVERSE = 2;

	/**
	 * Copies of the given nodes, with no edges.
	 */
	public DiscreteBN(Vector<? extends DiscreteNode> n) {
		node = new Vector<DiscreteNode>();
		for (int i = 0; i < n.size(); i++) {
			node.add(n.get(i).shallowCopy());
		}
		edge = new Vector<Edge>();
	}

	public DiscreteBN(int numberOfVariable, int numberOfEdge, int numberOfValue, Random rd) {
		this(numberOfVariable, numberOfEdge, numberOfValue, -1, rd);
	}

	/**
	 * A random acyclic network: nodes V1..Vn with values 0..numberOfValue-1, numberOfEdge random
	 * edges, no node with more than maxParent parents, and a random CPT for every node.
	 */
	public DiscreteBN(int numberOfVariable, int numberOfEdge, int numberOfValue, int maxParent, Random rd) {
		node = new Vector<DiscreteNode>();
		edge = new Vector<Edge>();
		String[] value = new String[numberOfValue];
		for (int i = 0; i < numberOfValue; i++) {
			value[i] = Integer.toString(i);
		}
		for (int i = 0; i < numberOfVariable; i++) {
			DiscreteNode n = new DiscreteNode("V" + (i + 1), value);
			n.ID = i;
			node.add(n);
		}
		while (edge.size() < numberOfEdge) {
			DiscreteNode parent = node.get(rd.nextInt(numberOfVariable));
			connect(parent, node.get(rd.nextInt(numberOfVariable)), maxParent);
		}
		for (int i = 0; i < numberOfVariable; i++) {
			node.get(i).randomInitializeCPT(rd);
		}
	}

	/**
	 * An independent copy: every node's shallowCopy, its relations moved onto the copies, the
	 * edges in the same order, the score, and the same caches.
	 */
	public DiscreteBN(DiscreteBN original) {
		node = new Vector<DiscreteNode>();
		for (int i = 0; i < original.node.size(); i++) {
			node.add(original.node.get(i).shallowCopy());
		}
		for (int i = 0; i < node.size(); i++) {
			node.get(i).adjustRelation(node);
		}
		edge = new Vector<Edge>();
		for (int i = 0; i < original.edge.size(); i++) {
			Edge e = original.edge.get(i);
			edge.add(new Edge(node.get(original.node.indexOf(e.parent)), node.get(original.node.indexOf(e.child))));
		}
		score = original.score;
		cache = original.cache;
	}

	public DiscreteBN deepCopy() {
		return new DiscreteBN(this);
	}

	public DiscreteNode getNode(String name) {
		return node.get(node.indexOf(new DiscreteNode(name)));
	}

	public void addEdge(DiscreteNode parent, DiscreteNode child) {
		parent.addChild(child);
		child.addParent(parent);
		edge.add(new Edge(parent, child));
	}

	/**
	 * Adds the edge unless the child has it already, it would close a directed cycle or it would
	 * give the child more than maxParent parents (a negative maxParent sets no limit).
	 */
	public void connect(DiscreteNode parent, DiscreteNode child, int maxParent) {
		if (child.hasParent(parent) || isReachable(child, parent)
		    || (maxParent >= 0 && child.parent != null && child.parent.size() >= maxParent)) {
			return;
		}
		addEdge(parent, child);
	}

	public void removeEdge(int index) {
		Edge e = edge.remove(index);
		e.parent.removeChild(e.child);
		e.child.removeParent(e.parent);
	}

	/**
	 * The index of the edge parent to child, or -1.
	 */
	public int getEdgeIndex(DiscreteNode parent, DiscreteNode child) {
		for (int i = 0; i < edge.size(); i++) {
			if (edge.get(i).parent == parent && edge.get(i).child == child) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Whether a directed path leads from one node to the other; a node reaches itself.
	 */
	public boolean isReachable(DiscreteNode from, DiscreteNode to) {
		Vector<DiscreteNode> visited = new Vector<DiscreteNode>();
		Vector<DiscreteNode> toVisit = new Vector<DiscreteNode>();
		toVisit.add(from);
		while (toVisit.size() > 0) {
			DiscreteNode n = toVisit.remove(toVisit.size() - 1);
			if (n == to) {
				return true;
			}
			if (n.child != null && !visited.contains(n)) {
				visited.add(n);
				toVisit.addAll(n.child);
			}
		}
		return false;
	}

	public void addStructureRestriction(ParentRestriction pr) {
		getNode(pr.nodeName).setParentRestriction(pr);
	}

	public void updateParentRestriction(ParentRestriction pr) {
		addStructureRestriction(pr);
	}

	public void setCache(DiscreteNodeScoreCache[] cache) {
		this.cache = cache;
	}

	public double getScore() {
		return score;
	}

	public boolean isScoreLogged() {
		return true;
	}

	public double evaluateScore(double equivalentSampleSize, Data data) {
		score = 0;
		for (int i = 0; i < node.size(); i++) {
			score += node.get(i).evalLocallnBDeuScore(equivalentSampleSize, (DiscreteData) data);
		}
		return score;
	}

	/**
	 * Replaces one node's local score in the network score, taking it from the node's cache when
	 * the cache holds it and storing it there otherwise.
	 */
	private void evaluateLocalScore(int index, double equivalentSampleSize, Data data) {
		DiscreteNode n = node.get(index);
		score -= n.localScore;
		Double cachedScore = null;
		if (cache != null) {
			cachedScore = n.getScoreFromCache(cache[index]);
		}
		if (cachedScore != null) {
			n.localScore = cachedScore.doubleValue();
		} else {
			n.evalLocallnBDeuScore(equivalentSampleSize, (DiscreteData) data);
			if (cache != null) {
				cache[index].put(n.getParentNameSet(), n.localScore);
			}
		}
		score += n.localScore;
	}

	public String[] sampleInstance(Random rd) {
		String[] instance = new String[node.size()];
		for (int i = 0; i < node.size(); i++) {
			sample(i, instance, rd);
		}
		return instance;
	}

	/**
	 * Samples node i after its parents, unless it is sampled already.
	 */
	private String sample(int i, String[] instance, Random rd) {
		if (instance[i] == null) {
			DiscreteNode n = node.get(i);
			String[] parentInstance = null;
			if (n.parent != null) {
				parentInstance = new String[n.parent.size()];
				for (int k = 0; k < parentInstance.length; k++) {
					parentInstance[k] = sample(node.indexOf(n.parent.get(k)), instance, rd);
				}
			}
			instance[i] = n.randomSampleWithParentInstance(parentInstance, rd);
		}
		return instance[i];
	}

	/**
	 * Removes the edge between the two nodes, whichever way it runs, and gives its child a new
	 * random CPT. False when they are not connected.
	 */
	public boolean disconnectAndUpdateCPT(String nameA, String nameB, Random rd) {
		DiscreteNode a = getNode(nameA);
		DiscreteNode b = getNode(nameB);
		int index = getEdgeIndex(a, b);
		if (index < 0) {
			index = getEdgeIndex(b, a);
		}
		if (index < 0) {
			return false;
		}
		DiscreteNode child = edge.get(index).child;
		removeEdge(index);
		child.randomInitializeCPT(rd);
		return true;
	}

	public void writeToFile(String fileName) {
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			bw.write("Logged\n" + score + "\n");
			for (int i = 0; i < edge.size(); i++) {
				Edge e = edge.get(i);
				bw.write(e.parent.ID + "\t" + e.child.ID + "\t" + e.parent.name + "\t" + e.child.name + "\n");
			}
			bw.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
	}

	/**
	 * Every change one step away, as {parent index, child index, kind}: an edge added that keeps
	 * the graph acyclic and that the child's restriction allows, an edge removed, or an edge
	 * reversed under the same two conditions.
	 */
	private Vector<int[]> getNeighborChange() {
		Vector<int[]> change = new Vector<int[]>();
		for (int i = 0; i < node.size(); i++) {
			for (int j = 0; j < node.size(); j++) {
				DiscreteNode parent = node.get(i);
				DiscreteNode child = node.get(j);
				if (child.hasParent(parent)) {
					change.add(new int[] {i, j, REMOVE});
					boolean isReversible = parent.canHaveMoreParent() && parent.canHaveParent(child);
					for (int k = 0; k < parent.child.size(); k++) {
						if (parent.child.get(k) != child && isReachable(parent.child.get(k), child)) {
							isReversible = false;
						}
					}
					if (isReversible) {
						change.add(new int[] {i, j, REVERSE});
					}
				} else if (child.canHaveMoreParent() && child.canHaveParent(parent)
				    && !isReachable(child, parent)) {
					change.add(new int[] {i, j, ADD});
				}
			}
		}
		return change;
	}

	private DiscreteBN getChangedCopy(int[] change) {
		DiscreteBN copy = deepCopy();
		DiscreteNode parent = copy.node.get(change[0]);
		DiscreteNode child = copy.node.get(change[1]);
		if (change[2] == ADD) {
			copy.addEdge(parent, child);
		} else {
			copy.removeEdge(copy.getEdgeIndex(parent, child));
		}
		if (change[2] == REVERSE) {
			copy.addEdge(child, parent);
		}
		return copy;
	}

	/**
	 * Builds the neighbours on the given number of threads. A scored neighbour gets its full
	 * score, or, the easy way, this score with only the nodes whose parents changed scored again.
	 */
	private Vector<Model> getNeighbor(final boolean isScored, final boolean isEasy,
	    final double equivalentSampleSize, final Data data, int numberOfThread) {
		final Vector<int[]> change = getNeighborChange();
		final Model[] neighbor = new Model[change.size()];
		Thread[] thread = new Thread[numberOfThread];
		for (int t = 0; t < numberOfThread; t++) {
			final int first = t;
			final int step = numberOfThread;
			thread[t] = new Thread() {
				public void run() {
					for (int k = first; k < neighbor.length; k += step) {
						int[] c = change.get(k);
						DiscreteBN n = getChangedCopy(c);
						if (isScored && isEasy) {
							n.evaluateLocalScore(c[1], equivalentSampleSize, data);
							if (c[2] == REVERSE) {
								n.evaluateLocalScore(c[0], equivalentSampleSize, data);
							}
						} else if (isScored) {
							n.evaluateScore(equivalentSampleSize, data);
						}
						neighbor[k] = n;
					}
				}
			};
			thread[t].start();
		}
		try {
			for (int t = 0; t < numberOfThread; t++) {
				thread[t].join();
			}
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
		return new Vector<Model>(Arrays.asList(neighbor));
	}

	public Vector<Model> getNeighbor() {
		return getNeighbor(false, false, 0, null, 1);
	}

	public Vector<Model> easyGetNeighbor() {
		return getNeighbor(false, true, 0, null, 1);
	}

	public Vector<Model> getScoredNeighbor(double equivalentSampleSize, Data data) {
		return getNeighbor(true, false, equivalentSampleSize, data, 1);
	}

	public Vector<Model> easyGetScoredNeighbor(double equivalentSampleSize, Data data) {
		return getNeighbor(true, true, equivalentSampleSize, data, 1);
	}

	public Vector<Model> threadedGetScoredNeighbor(double equivalentSampleSize, Data data, int numberOfThread) {
		return getNeighbor(true, false, equivalentSampleSize, data, numberOfThread);
	}

	public Vector<Model> threadedEasyGetScoredNeighbor(double equivalentSampleSize, Data data, int numberOfThread) {
		return getNeighbor(true, true, equivalentSampleSize, data, numberOfThread);
	}
}
