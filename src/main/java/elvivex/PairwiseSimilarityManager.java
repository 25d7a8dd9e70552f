/*
 * Fills a symmetric entity-by-entity matrix with the mutual information of each pair's discrete
 * values. evaluateSimilarity must run before getSimilarity, which only reads that matrix.
 */
package elvivex;

import java.util.Vector;

public class PairwiseSimilarityManager {
	public static final int FUNCTION_MI = 0;

	public Data data;
	public double[][] similarity;

	public PairwiseSimilarityManager(Data data) {
		this.data = data;
	}

	/**
	 * Fills the entity-by-entity matrix with the empirical mutual information of the two
	 * entities' values.
	 */
	public void evaluateSimilarity(int function) {
		DiscreteData d = (DiscreteData) data;
		int n = d.numberOfEntity();
		similarity = new double[n][n];
		DiscreteNode[] node = new DiscreteNode[n];
		for (int i = 0; i < n; i++) {
			node[i] = new DiscreteNode(d.entityName[i], d.getValueSet(i));
		}
		for (int i = 0; i < n; i++) {
			// Starting j at i scores each unordered pair once, the diagonal included. Both
			// mirrored cells are then written.
			for (int j = i; j < n; j++) {
				Vector<DiscreteNode> pair = new Vector<DiscreteNode>();
				pair.add(node[i]);
				pair.add(node[j]);
				int[] space = {pair.get(0).getDimension(), pair.get(1).getDimension()};
				DataCounter counter = new DataCounter(pair);
				counter.addData(d.getEntityData(i), space[0]);
				counter.addData(d.getEntityData(j), space[1]);
				counter.countAllInstance();

				double[] marginalI = new double[space[0]];
				double[] marginalJ = new double[space[1]];
				// The row and column marginals are the sums of the joint counts that the counter
				// returns.
				for (int a = 0; a < space[0]; a++) {
					for (int b = 0; b < space[1]; b++) {
						int count = counter.getCount(new int[] {a, b});
						marginalI[a] += count;
						marginalJ[b] += count;
					}
				}
				double mutualInformation = 0;
				for (int a = 0; a < space[0]; a++) {
					for (int b = 0; b < space[1]; b++) {
						int count = counter.getCount(new int[] {a, b});
						// Empty cells are skipped, which treats 0·log 0 as 0.
						if (count > 0) {
							// This is p(a,b)·ln(p(a,b)/(p(a)p(b))) in nats. For example, with 4
							// samples, a count of 2 and marginals of 2 and 2, it adds
							// 0.5·ln(2·4/(2·2)) = 0.5·ln 2.
							mutualInformation += count / (double) d.numberOfSample
							    * Math.log(count * d.numberOfSample / (marginalI[a] * marginalJ[b]));
						}
					}
				}
				similarity[i][j] = mutualInformation;
				similarity[j][i] = mutualInformation;
			}
		}
	}

	public double getSimilarity(int i, int j) {
		return similarity[i][j];
	}
}
