package brarazo;

import elvivex.DiscreteNode;

/**
 * The probability of each structure of a set given the samples of one class.
 */
public class StructureProbabilityDistributionEvaluator {
	public Data data;
	public SampleClass sampleClass;
	public double equivalentSampleSize;
	public DependencyStructureSet dependencyStructureSet;
	public double[][] distribution;

	public StructureProbabilityDistributionEvaluator(Data data, SampleClass sampleClass, double equivalentSampleSize, DependencyStructureSet dependencyStructureSet) {
		this.data = data;
		this.sampleClass = sampleClass;
		this.equivalentSampleSize = equivalentSampleSize;
		this.dependencyStructureSet = dependencyStructureSet;
	}

	/**
	 * distribution[c][s]: exp(the log BDeu score of structure s on the samples of class c),
	 * normalised over the structures in log space.
	 */
	public void evaluateNetworkProbabilityDistribution() {
		distribution = new double[sampleClass.numberOfClass][dependencyStructureSet.size()];
		for (int c = 0; c < sampleClass.numberOfClass; c++) {
			int[] ignoredSampleIndex = sampleClass.getIgnoredSampleIndex(c);
			double maxScore = Double.NEGATIVE_INFINITY;
			for (int s = 0; s < dependencyStructureSet.size(); s++) {
				for (DiscreteNode n : dependencyStructureSet.get(s).node) {
					distribution[c][s] += n.evalLocallnBDeuScore(equivalentSampleSize, data, ignoredSampleIndex);
				}
				maxScore = Math.max(maxScore, distribution[c][s]);
			}
			double sum = 0;
			for (int s = 0; s < dependencyStructureSet.size(); s++) {
				distribution[c][s] = Math.exp(distribution[c][s] - maxScore);
				sum += distribution[c][s];
			}
			for (int s = 0; s < dependencyStructureSet.size(); s++) {
				distribution[c][s] /= sum;
			}
		}
	}
}
