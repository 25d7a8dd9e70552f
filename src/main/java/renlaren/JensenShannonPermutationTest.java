/*
 * Scores how far two value arrays differ by Jensen-Shannon divergence and estimates a permutation
 * p-value for it. The constructor computes the observed divergence once; doPermutation then
 * shuffles each array independently, rescores the shuffled pair, and keeps every score in
 * JSFromPermutation.
 */
package renlaren;

import java.util.Random;
import java.util.Vector;

import similarity.JensenShannon;

public class JensenShannonPermutationTest {
	public double[] distribution1;
	public double[] distribution2;
	public int numberOfPermutation;
	public double JS;
	public double[] JSFromPermutation;
	private Random rd = new Random();
	
	public JensenShannonPermutationTest(double[] distribution1, double[] distribution2){
		this.distribution1 = distribution1;
		this.distribution2 = distribution2;
		JS = statistic(distribution1, distribution2);
	}
	
	public double getStatistic(){
		return JS;
	}
	
	public double doPermutation(int numberOfPermutation){
		JSFromPermutation = new double[numberOfPermutation];
		int instanceLargerThanOrEqualToJS=0;
		for (int i = 0; i<numberOfPermutation; i++){
			double[] permutedDistribution1 = permute(distribution1);
			double[] permutedDistribution2 = permute(distribution2);
			JSFromPermutation[i] = statistic(permutedDistribution1, permutedDistribution2);
			// The p-value is the share of shuffles scoring at or above the observed value, e.g. 37
			// of 1000 gives 0.037; zero permutations gives 0.0/0, which is NaN.
			if (JSFromPermutation[i]>=JS)
				instanceLargerThanOrEqualToJS++;
		}
		return ((double) instanceLargerThanOrEqualToJS)/numberOfPermutation;
	}
	
	public static double statistic(double[] distribution1, double[] distribution2){
		return JensenShannon.divergence(distribution1, distribution2);
	}
	
    /**
     * permute by taking elements from original array to the new array randomly
     */
	private double[] permute(double[] originalArray) {
		// Draws a random remaining index and removes it, so each original element lands exactly
		// once in a new array and the input is left unchanged.
		double[] permutedArray = new double[originalArray.length];
		Vector<Integer> originalArrayIndex = new Vector<Integer>();
		for (int i = 0; i<originalArray.length; i++)
			originalArrayIndex.add(i); 
		for (int i = 0; i<permutedArray.length; i++){
			int randomlyChosenOne=rd.nextInt(originalArrayIndex.size());	
			int randomlyChosenArrayIndex=originalArrayIndex.remove(randomlyChosenOne);
			permutedArray[i]=originalArray[randomlyChosenArrayIndex];
		}
		return permutedArray;
	}
}
