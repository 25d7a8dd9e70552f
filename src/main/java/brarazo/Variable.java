package brarazo;

import elvivex.DiscreteNode;

/**
 * A variable of the data; two variables with one name are equal.
 */
public class Variable extends DiscreteNode {

	public Variable(String name) {
		super(name);
	}

	public Variable(String name, String[] value) {
		super(name, value);
	}
}
