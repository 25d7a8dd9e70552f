package brarazo;

import java.util.Vector;

public class VariableSet extends Vector<Variable> {

	/**
	 * The variable of that name, or null.
	 */
	public Variable get(String name) {
		int index = indexOf(new Variable(name));
		if (index < 0) {
			return null;
		}
		return get(index);
	}
}
