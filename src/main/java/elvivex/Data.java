package elvivex;

/**
 * A table of entities (variables) measured over samples.
 */
public class Data {
	public String[] entityName;

	public int numberOfEntity() {
		return entityName.length;
	}
}
