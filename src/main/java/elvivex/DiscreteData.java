package elvivex;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * Data whose values are discrete labels, read from a tab-separated table: the first row a label
 * and the sample names, then a row per entity, its name and one value label per sample.
 */
public class DiscreteData extends Data {
	public int numberOfSample;
	public String[][] value;

	public DiscreteData(String fileName) {
		Vector<String> name = new Vector<String>();
		Vector<String[]> row = new Vector<String[]>();
		try {
			FileReader fr = new FileReader(fileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			st.ordinaryChars(32, 127);
			st.wordChars(32, 127);
			st.whitespaceChars('\t', '\t');
			st.eolIsSignificant(true);
			int token = st.nextToken();
			for (token = st.nextToken(); token != StreamTokenizer.TT_EOL; token = st.nextToken()) {
				numberOfSample++;
			}
			for (token = st.nextToken(); token != StreamTokenizer.TT_EOF; token = st.nextToken()) {
				name.add(st.sval);
				String[] entityValue = new String[numberOfSample];
				for (int i = 0; i < numberOfSample; i++) {
					st.nextToken();
					entityValue[i] = st.sval;
				}
				row.add(entityValue);
				st.nextToken(); // the line end
			}
			fr.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
		entityName = name.toArray(new String[name.size()]);
		value = row.toArray(new String[row.size()][]);
	}

	public Object[] getEntityData(int entity) {
		return value[entity];
	}

	/**
	 * The distinct labels of an entity, in order of first appearance.
	 */
	public String[] getValueSet(int entity) {
		Vector<String> valueSet = new Vector<String>();
		for (int i = 0; i < numberOfSample; i++) {
			if (!valueSet.contains(value[entity][i])) {
				valueSet.add(value[entity][i]);
			}
		}
		return valueSet.toArray(new String[valueSet.size()]);
	}
}
