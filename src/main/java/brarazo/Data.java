package brarazo;

import elvivex.DiscreteData;

/**
 * The data table of the gene-set test, read as an elvivex.DiscreteData is.
 */
public class Data extends DiscreteData {

	public Data(String fileName) {
		super(fileName);
	}

	/**
	 * A variable per row: its name, its row index as ID and its value labels.
	 */
	public VariableSet buildAllVariable() {
		VariableSet variable = new VariableSet();
		for (int i = 0; i < numberOfEntity(); i++) {
			Variable v = new Variable(entityName[i], getValueSet(i));
			v.ID = i;
			variable.add(v);
		}
		return variable;
	}
}
