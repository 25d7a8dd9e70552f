/*
 * Counts how often each joint combination of discrete values occurs across samples. Columns are
 * added one node at a time, each holding that node's value for every sample. countAllInstance then
 * fills a flat table with one cell per combination, skipping the listed sample positions. A cell's
 * position is a mixed-radix index in column order, with the last column varying fastest, and
 * getCount reads a cell back from value indices.
 */
package elvivex;

import java.util.Vector;

/**
 * <p>Title: Package elvivex - A Implementation of Bayesian Network</p>
 *
 * <p>Description: counter for discrete multi-dimensional value set</p>
 */

public class DataCounter {

  /**
   * Entry j holds node j's value for every sample, so position i across all entries forms sample
   * i.
   */
  public Vector<Object[]> dataSet;
  public Vector<Integer> dataSpace;
  public int[] countTable;
  public Vector<DiscreteNode> node; //references for each data-position's node information
  /**
   * Sample positions left out of counting; null counts every sample.
   */
  public int[] ignoredSampleIndex;

  public DataCounter(Vector<DiscreteNode> n) {
    dataSet = new Vector<Object[]>();
    dataSpace = new Vector<Integer>();
    node = n;
    ignoredSampleIndex = null;
  }
  public DataCounter(Vector<DiscreteNode> n,int[] ignoreIndex) {
    dataSet = new Vector<Object[]>();
    dataSpace = new Vector<Integer>();
    node = n;
    ignoredSampleIndex = ignoreIndex;
  }


  /**
   * can only work on nominal data
   * @param data Object[]
   */
  public void addData(Object[] data,int spaceSize) {
    // Every column must hold as many samples as the first; a mismatched column is reported and
    // dropped, leaving both vectors unchanged.
    if (dataSet.size() != 0 && dataSet.get(0).length != data.length) {
      System.out.println(
          "Error in Class DataCounter - addData(): the number of data does not match.");
      return;
    }

    dataSet.add(data);
    dataSpace.add(spaceSize);
  }

  public void countAllInstance() {
     int typeOfInstance = 1;
     Object[] instance = new Object[dataSet.size()];
     int i;
     for (i = 0; i < dataSet.size(); i++) {
       typeOfInstance *= (dataSpace.get(i)).intValue();
     }

     countTable = new int[typeOfInstance];
     for (i = 0; i < countTable.length; i++) {
       countTable[i] = 0;
     }

     // Needs at least one column added first.
     for (i = 0; i < dataSet.get(0).length; i++) {
       if (ignoredSampleIndex != null) {
         boolean willThisBeIgnored = false;
         for (int j = 0; j < ignoredSampleIndex.length; j++) {
           if (ignoredSampleIndex[j] == i) {
             willThisBeIgnored = true;
             break;
           }
         }
         if (willThisBeIgnored) {
           continue;
         }
       }

       for (int j = 0; j < dataSet.size(); j++) {
         instance[j] = (dataSet.get(j))[i];
       }

       countTable[getInstanceIndex(instance)]++;
     }
   }



  private int getInstanceIndex(Object[] instance) {
     int index = 0;

     int[] lowerArrSize = new int[instance.length];
     int i;

     for (i=0;i < lowerArrSize.length;i++) {
       lowerArrSize[i] = 1;
     }

     // Each position's stride is the product of the sizes to its right: sizes [2,3] give strides
     // [3,1], so indices (1,2) map to 1*3+2 = 5.
     if (instance.length >= 2) {
       for (i = lowerArrSize.length - 2; i >= 0; i--) {
         lowerArrSize[i] = lowerArrSize[i + 1] * (dataSpace.get(i+1)).
             intValue();
       }
     }

     for (i = 0; i < lowerArrSize.length; i++) {
       // Values become indices through the node at the same position, so node and dataSet must be
       // in the same order.
       index += (node.get(i)).getValueIndex(instance[i])*lowerArrSize[i];
     }
     return index;
   }

  private int getInstanceIndex(int[] instance) {
    int index = 0;

    int[] lowerArrSize = new int[instance.length];
    int i;

    for (i = 0; i < lowerArrSize.length; i++) {
      lowerArrSize[i] = 1;
    }

    if (instance.length >= 2) {
      for (i = lowerArrSize.length - 2; i >= 0; i--) {
        lowerArrSize[i] = lowerArrSize[i + 1] * (dataSpace.get(i + 1)).
            intValue();
      }
    }

    for (i = 0; i < lowerArrSize.length; i++) {
      index += instance[i] * lowerArrSize[i];
    }
    return index;
  }


   public int getCount(int[] instance) {
     return countTable[getInstanceIndex(instance)];
   }


}
