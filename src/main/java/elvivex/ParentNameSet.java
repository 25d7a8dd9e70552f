package elvivex;

import java.util.HashSet;

/**
 * The names of a node's parents, equal to another set of the same names in any order.
 */
public class ParentNameSet extends HashSet<String> {
	public void addParentName(DiscreteNode parent) {
		add(parent.getName());
	}
}
