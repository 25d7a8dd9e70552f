package renlaren;

public class BenjaminiHochberg {
	/**
	 * Benjamini-Hochberg adjusted p-values, in the order of the input: p*m/rank, made
	 * non-decreasing from the largest rank down, at most 1.
	 */
	public static double[] correctPValue(double[] pValue) {
		int m = pValue.length;
		Integer[] order = new Integer[m];
		for (int i = 0; i < m; i++) {
			order[i] = i;
		}
		java.util.Arrays.sort(order, (a, b) -> Double.compare(pValue[a], pValue[b]));
		double[] adjusted = new double[m];
		double minimum = 1.0;
		for (int rank = m; rank >= 1; rank--) {
			int i = order[rank - 1];
			minimum = Math.min(minimum, pValue[i] * m / rank);
			adjusted[i] = minimum;
		}
		return adjusted;
	}
}
