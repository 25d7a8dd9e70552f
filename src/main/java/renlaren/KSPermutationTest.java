/*
 * Kolmogorov-Smirnov-style test on arrays treated as per-bin distributions: statistic takes the
 * largest gap between their running sums, the constructor stores it as D, and doPermutation
 * shuffles both arrays independently to estimate how often a shuffled pair reaches D. Scores from
 * the latest doPermutation stay in DFromPermutation.
 */
package renlaren;

import java.util.Random;
import java.util.Vector;

public class KSPermutationTest {
	public double[] distribution1;
	public double[] distribution2;
	public int numberOfPermutation;
	public double D;
	public double[] DFromPermutation;
	private Random rd = new Random();
	
	public KSPermutationTest(double[] distribution1, double[] distribution2){
		this.distribution1 = distribution1;
		this.distribution2 = distribution2;
		D = statistic(distribution1, distribution2);
	}
	
	public double getStatistic(){
		return D;
	}
	
	public double doPermutation(int numberOfPermutation){
		DFromPermutation = new double[numberOfPermutation];
		int instanceLargerThanOrEqualToD = 0;
		for (int i = 0; i<numberOfPermutation; i++){
			double[] permutedDistribution1 = permute(distribution1);
			double[] permutedDistribution2 = permute(distribution2);
			DFromPermutation[i] = statistic(permutedDistribution1, permutedDistribution2);
			// Ties count as reaching D; the result is that count over numberOfPermutation, e.g. 12
			// of 500 gives 0.024.
			if (DFromPermutation[i]>=D)
				instanceLargerThanOrEqualToD++;
		}
		return ((double) instanceLargerThanOrEqualToD)/numberOfPermutation;
	}
	
	public static double statistic(double[] distribution1, double[] distribution2){
		// Lengths come from distribution1, so distribution2 needs at least as many entries and
		// distribution1 at least one for the index 0 reads.
		int numberOfValue = distribution1.length;
		double[] cumulativeDistribution1 = new double[numberOfValue];
		double[] cumulativeDistribution2 = new double[numberOfValue];
		cumulativeDistribution1[0] = distribution1[0];
		cumulativeDistribution2[0] = distribution2[0];
		double maxAbsoluteDifference = Math.abs(cumulativeDistribution1[0]-cumulativeDistribution2[0]);
		// Example: [0.5, 0.5] against [1, 0] gives running sums [0.5, 1] and [1, 1], gaps 0.5 and
		// 0, so the result is 0.5.
		for (int i = 1; i<numberOfValue; i++){
			cumulativeDistribution1[i] = cumulativeDistribution1[i-1] + distribution1[i];
			cumulativeDistribution2[i] = cumulativeDistribution2[i-1] + distribution2[i];
			double absoluteDifference = Math.abs(cumulativeDistribution1[i] - cumulativeDistribution2[i]);
			if (absoluteDifference > maxAbsoluteDifference)
				maxAbsoluteDifference = absoluteDifference;
		}
		return maxAbsoluteDifference;
	}
	
    /**
     * permute by taking elements from original array to the new array randomly
     */
	private double[] permute(double[] originalArray) {
		// Same index-drawing shuffle as in the other tests, returning a new array.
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
