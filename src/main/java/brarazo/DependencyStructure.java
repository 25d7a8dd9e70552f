package brarazo;

import elvivex.DiscreteBN;
import elvivex.DiscreteNode;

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

	/**
	 * Adds the edge unless the child has it already, it would close a directed cycle or it
	 * would give the child more than maxParent parents.
	 */
	public void connect(String parentName, String childName) {
		DiscreteNode parent = getNode(parentName);
		DiscreteNode child = getNode(childName);
		if (child.hasParent(parent) || isReachable(child, parent)
		    || (maxParent >= 0 && child.parent != null && child.parent.size() >= maxParent)) {
			return;
		}
		addEdge(parent, child);
	}

	public void disconnect(String parentName, String childName) {
		removeEdge(getEdgeIndex(getNode(parentName), getNode(childName)));
	}

	public DependencyStructure copy() {
		return new DependencyStructure(this);
	}
}
