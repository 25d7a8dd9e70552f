package brarazo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The class label of every sample, and the classes in order of first appearance.
 */
public class SampleClass {
	public String[] sampleLabel;
	public Vector<String> className;
	public int numberOfClass;

	public SampleClass(int numberOfSample) {
		sampleLabel = new String[numberOfSample];
		className = new Vector<String>();
	}

	public void set(String label, int sampleIndex) {
		sampleLabel[sampleIndex] = label;
		if (!className.contains(label)) {
			className.add(label);
			numberOfClass++;
		}
	}

	public String getClassName(int classIndex) {
		return className.get(classIndex);
	}

	/**
	 * The same labels shuffled over the samples, in the same class order.
	 */
	public SampleClass permutedCopy() {
		SampleClass copy = new SampleClass(sampleLabel.length);
		copy.className = className;
		copy.numberOfClass = numberOfClass;
		List<String> label = Arrays.asList(sampleLabel.clone());
		Collections.shuffle(label);
		copy.sampleLabel = label.toArray(copy.sampleLabel);
		return copy;
	}

	/**
	 * The indexes of the samples outside the class, to leave out of a count over its samples.
	 */
	public int[] getIgnoredSampleIndex(int classIndex) {
		Vector<Integer> ignored = new Vector<Integer>();
		for (int i = 0; i < sampleLabel.length; i++) {
			if (!sampleLabel[i].equals(getClassName(classIndex))) {
				ignored.add(i);
			}
		}
		int[] index = new int[ignored.size()];
		for (int i = 0; i < index.length; i++) {
			index[i] = ignored.get(i);
		}
		return index;
	}
}
