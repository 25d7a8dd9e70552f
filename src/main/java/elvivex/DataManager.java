package elvivex;

import java.util.Vector;

public class DataManager {
	public String fileName;
	public DiscreteData data;

	public DataManager(String fileName, int dataType) {
		this.fileName = fileName;
	}

	public DiscreteData readData() {
		data = new DiscreteData(fileName);
		return data;
	}

	/**
	 * One node per entity of the data read, in file order, its ID the row index.
	 */
	public Vector<DiscreteNode> generateDiscreteNode() {
		Vector<DiscreteNode> node = new Vector<DiscreteNode>();
		for (int i = 0; i < data.numberOfEntity(); i++) {
			DiscreteNode n = new DiscreteNode(data.entityName[i], data.getValueSet(i));
			n.ID = i;
			node.add(n);
		}
		return node;
	}
}
