/*
 * One directed edge, holding its parent and child nodes by reference.
 */
package elvivex;

public class Edge {
	public DiscreteNode parent;
	public DiscreteNode child;

	public Edge(DiscreteNode parent, DiscreteNode child) {
		this.parent = parent;
		this.child = child;
	}
}
