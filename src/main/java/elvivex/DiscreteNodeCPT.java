/*
 * Stores a node's conditional probabilities in one flat array whose length is the product of the
 * parents' dimensions and the node's own dimension. Entries are reached through getIndex.
 */
package elvivex;

/**
 * A conditional probability table: one entry per parent instance and value, the parents in
 * order, the node's own value last and varying fastest.
 */
public class DiscreteNodeCPT {
	public int[] spaceSize;
	public double[] CPT;

	public DiscreteNodeCPT(int[] spaceSize) {
		this.spaceSize = spaceSize;
		int size = 1;
		for (int i = 0; i < spaceSize.length; i++) {
			size *= spaceSize[i];
		}
		CPT = new double[size];
	}

	public DiscreteNodeCPT(DiscreteNode node) {
		this(getSpaceSize(node));
	}

	private static int[] getSpaceSize(DiscreteNode node) {
		int parentSize = node.parent == null ? 0 : node.parent.size();
		int[] size = new int[parentSize + 1];
		for (int i = 0; i < parentSize; i++) {
			size[i] = node.parent.get(i).getDimension();
		}
		size[parentSize] = node.getDimension();
		return size;
	}

	private int getIndex(int[] instance) {
		// Reads the instance as a mixed-radix number: with spaceSize {2,3}, the instance {1,2}
		// gives (0*2+1)*3+2 = 5, the last of six entries.
		int index = 0;
		for (int i = 0; i < instance.length; i++) {
			index = index * spaceSize[i] + instance[i];
		}
		return index;
	}

	public void setCPTValue(int[] instance, double value) {
		CPT[getIndex(instance)] = value;
	}

	public double getCPTValue(int[] instance) {
		return CPT[getIndex(instance)];
	}

	public DiscreteNodeCPT copy() {
		DiscreteNodeCPT copy = new DiscreteNodeCPT(spaceSize);
		// The copy shares spaceSize but gets its own clone of the values, so changing it leaves
		// this table as it is.
		copy.CPT = CPT.clone();
		return copy;
	}
}
