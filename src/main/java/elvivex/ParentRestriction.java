package elvivex;

import java.util.Vector;

/**
 * The parents that one node may take: at most maxParent of them, each among the candidates.
 */
public class ParentRestriction {
	public String nodeName;
	public int maxParent;
	public Vector<String> candidateParentName;

	public ParentRestriction(String nodeName, int maxParent) {
		this.nodeName = nodeName;
		this.maxParent = maxParent;
		candidateParentName = new Vector<String>();
	}

	public void addCPName(String name) {
		candidateParentName.add(name);
	}

	public boolean checkParent(DiscreteNode candidateParent) {
		return candidateParentName.contains(candidateParent.getName());
	}
}
