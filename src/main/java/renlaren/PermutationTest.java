/*
 * Label-permutation test for how many items of one class fall among the first positions of a list.
 * The constructor keeps the label array and sizes the storage, doPermutation fills it with
 * shuffled copies, and only after that does getPValue give a real answer instead of -1.
 */
package renlaren;

import java.util.Random;
import java.util.Vector;

public class PermutationTest {
  private String[] classComposition;
  private int numberOfPermutation;
  private String[][] permutedClassComposition;
  private boolean isPermutationFinished;
  private Random rd = new Random();

  /**
   * Keeps a reference to classComposition and allocates all numberOfPermutation shuffled copies
   * up front.
   */
  public PermutationTest(String[] classComposition, int numberOfPermutation) {
    this.classComposition = classComposition;
    this.numberOfPermutation = numberOfPermutation;
    this.permutedClassComposition = new String[this.numberOfPermutation][
                                             this.classComposition.length];
    this.isPermutationFinished = false;
  }

  public void doPermutation() {
    for (int i = 0; i < this.numberOfPermutation; i++) {
      this.permutedClassComposition[i] = this.permute(this.classComposition);
    }
    this.isPermutationFinished = true;
  }

  public double getPValue(String className,int numberOfObservation, int thresholdAmount) {
    if (!this.isPermutationFinished)
      return -1; //permutation is not yet finished!

    int fittedCase = 0;

    // A shuffle is a hit when at least thresholdAmount of its first numberOfObservation labels
    // equal className; e.g. labels A,A,B,B with 2 observations and threshold 2 hit only when both
    // A's come first, about 1 shuffle in 6.
    for (int i = 0; i < this.numberOfPermutation; i++) {
      int observedFrequency = countCase(className, this.permutedClassComposition[i],numberOfObservation);
      if (observedFrequency>=thresholdAmount){//count permutations reaching the threshold
        fittedCase++;
      }
    }

    return (double)fittedCase / this.numberOfPermutation; //p-value
  }

  /**
   * Counts exact matches in reference[0..upTo-1]; upTo must not exceed reference.length and those
   * entries must be non-null, or it throws.
   */
  public static int countCase(String targetString, String[] reference,int upTo) {
    int frequency = 0;

    for (int i = 0; i < upTo; i++) {
      if (reference[i].equals(targetString))
        frequency++;
    }

    return frequency;
  }

  /**
   * permute by taking elements from original array to the new array randomly
   */
  private String[] permute(String[] originalString) {
    // Each index is drawn once from the shrinking pool, so the copy holds the same labels in a
    // random order.
    String[] permutedString = new String[originalString.length];
    Vector<Integer> originalStringIndex = new Vector<Integer>();
    for (int i = 0; i<originalString.length; i++)
      originalStringIndex.add(i);
    for (int i = 0; i<permutedString.length; i++){
      int randomlyChosenOne=rd.nextInt(originalStringIndex.size());
      int randomlyChosenStringIndex=originalStringIndex.remove(randomlyChosenOne);
      permutedString[i]=originalString[randomlyChosenStringIndex];
    }
    return permutedString;
  }


}
