package brarazo;

import elvivex.DiscreteBN;

/**
 * A network structure over a set of variables, no node with more than maxParent parents (a
 * negative maxParent sets no limit).
 */
public class DependencyStructure extends DiscreteBN {
	public int maxParent;

	public DependencyStructure(VariableSet variable, int maxParent) {
		super(variable);
		this.maxParent = maxParent;
	}

	public DependencyStructure(DependencyStructure original) {
		super(original);
		maxParent = original.maxParent;
	}

	public void connect(String parentName, String childName) {
		connect(getNode(parentName), getNode(childName), maxParent);
	}

	public void disconnect(String parentName, String childName) {
		removeEdge(getEdgeIndex(getNode(parentName), getNode(childName)));
	}

	public DependencyStructure copy() {
		return new DependencyStructure(this);
	}
}
