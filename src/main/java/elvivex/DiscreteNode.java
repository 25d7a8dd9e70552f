/*
 * Represents one discrete variable of a Bayesian network: its named values, links to parents and
 * children, an optional limit on parents, a conditional probability table and an ID that selects
 * its data column. Link vectors are created on first use, and lookups in them rely on equals,
 * which compares names only. The BDeu evaluation counts this node's and its parents' data through
 * DataCounter, stores a CPT of posterior means and returns the log local score. shallowCopy
 * followed by adjustRelation rebuilds the links on a new set of nodes.
 */
package elvivex;

import java.util.Random;
import java.util.Vector;

/**
 * <p>Title: Package elvivex - A Implementation of Bayesian Network</p>
 */

public class DiscreteNode{
  public String name;
  public String[] value;
  public Vector<DiscreteNode> parent;
  public Vector<DiscreteNode> child;
  public ParentRestriction restriction;
  public DiscreteNodeCPT CPT;
  /**
   * Index of this node's column in DiscreteData, read during BDeu evaluation.
   */
  public int ID;
  public double localScore;

  public DiscreteNode() {
  }

  public DiscreteNode(String name,String[] value) {
    this.name = name;
    this.value = value;
    this.parent = null;
    this.child = null;
    this.CPT = null;
    this.restriction = null;
  }

  public DiscreteNode(String name) {
    this.name = name;
  }


  /**
   * Parent values come as strings in parent-vector order and become indices, while the last slot
   * runs over this node's values to read each CPT probability. A uniform draw is matched against
   * the running sum: with probabilities 0.2, 0.5, 0.3 and a draw of 0.6, the sum first exceeds it
   * at 0.7, so the second value is returned; if the sum never exceeds the draw, null is returned.
   */
  public String randomSampleWithParentInstance(String[] parentInstance,
                                                Random rd) {
    double[] valueProbability = new double[this.value.length];
    int parentInstanceLength = 0;
    // A null parent instance is treated as having no parents, so the index array holds only this
    // node's value.
    if (parentInstance != null) {
      parentInstanceLength = parentInstance.length;
    }
    int[] instanceWithValueIndex = new int[parentInstanceLength+1];

    for (int i = 0; i < parentInstanceLength; i++) {
      DiscreteNode p = this.parent.get(i);
      instanceWithValueIndex[i] = p.getValueIndex(parentInstance[i]);
    }

    for (int i = 0; i < this.value.length; i++) {
      instanceWithValueIndex[instanceWithValueIndex.length - 1] = i;
      valueProbability[i] = this.CPT.getCPTValue(instanceWithValueIndex);
    }

    double key = rd.nextDouble();
    double sumOfProbability = 0.0;
    for (int i = 0; i < this.value.length; i++) {
      sumOfProbability += valueProbability[i];
      if (key < sumOfProbability) {
        return this.value[i];
      }
    }

    return null;
  }

  /**
   * Replaces any existing CPT. This assumes the table stores each parent combination's
   * probabilities in consecutive cells: with 2 values and 3 parent combinations it has 6 cells,
   * and each pair gets random numbers divided by their sum, so the pair totals 1.
   */
  public void randomInitializeCPT(Random rd) {
    this.CPT = new DiscreteNodeCPT(this);
    int CPTSize = this.CPT.CPT.length;
    int numberOfParentInstance = CPTSize / this.value.length;

    int CPTIndex = 0;
    for (int i = 0; i < numberOfParentInstance; i++) {
      double[] randomProbability = new double[this.value.length];
      double sum = 0.0;
      for (int j = 0; j < this.value.length; j++) {
        randomProbability[j] = rd.nextDouble();
        sum += randomProbability[j];
      }
      double[] normalizedRandomProbability = new double[this.value.length];
      for (int j = 0; j < this.value.length; j++) {
        normalizedRandomProbability[j] = randomProbability[j] / sum;
        this.CPT.CPT[CPTIndex] = normalizedRandomProbability[j];
        CPTIndex++;
      }
    }

  }

  /**
   * Duplicates are not checked; parent stays null until the first parent is added.
   */
  public void addParent(DiscreteNode parentNode) {
    if(this.parent==null){
      this.parent = new Vector<DiscreteNode>();
    }
    this.parent.add(parentNode);
  }

  public void addChild(DiscreteNode childNode) {
    if(this.child==null){
      this.child = new Vector<DiscreteNode>();
    }
    this.child.add(childNode);
  }

  public int getDimension() {
    if (this.value == null) {
      return 0;
    }
    else {
      return this.value.length;
    }
  }

  public Vector<DiscreteNode> getParent() {
    return this.parent;
  }

  public String getName() {
    return this.name;
  }

  /**
   * Nodes are equal when their names match, so contains, indexOf and remove on the link vectors
   * find nodes by name; the argument must be a non-null DiscreteNode.
   */
  @Override
  public boolean equals(Object n) {
    if (this.name.equals(((DiscreteNode)n).getName()))
      return true;
    return false;
  }

  /**
   *
   * @param pr ParentRestriction
   * add a protocol that check the acceptability of new parents for this node
   */
  public void setParentRestriction(ParentRestriction pr) {
    this.restriction = pr;
  }

  /**
   *
   * @return boolean
   * is p one of the parent nodes of this node?
   */
  public boolean hasParent(DiscreteNode p) {
    if (this.parent == null) {
      return false;
    }
    else {
      return this.parent.contains(p);
    }
  }

  public Vector<DiscreteNode> getChild() {
    return this.child;
  }

  /**
   * The parent list must already exist; removal matches by name and reports whether anything was
   * removed.
   */
  public boolean removeParent(DiscreteNode p) {
    return this.parent.remove(p);
  }

  public boolean removeChild(DiscreteNode c) {
    return this.child.remove(c);
  }

  /**
   * Return a set of this node's parent's names
   * @return ParentNameSet
   */
  public ParentNameSet getParentNameSet() {
    // A node without parents gets an empty set.
    ParentNameSet parentNameSet = new ParentNameSet();
    if (this.parent != null) {
      for (int i = 0; i < this.parent.size(); i++) {
        DiscreteNode p = this.parent.get(i);
        parentNameSet.addParentName(p);
      }

      return parentNameSet;
    }
    else {
      return parentNameSet;
    }
  }

  public Double getScoreFromCache(DiscreteNodeScoreCache cache) {
    ParentNameSet key = this.getParentNameSet();
    Double score = cache.get(key);
    return score;
  }


  /**
   * The copy shares this node's parent and child vectors, so it still points at the old nodes
   * until adjustRelation runs; only the CPT is duplicated.
   */
  public DiscreteNode shallowCopy() {
    DiscreteNode copy = new DiscreteNode(this.name,this.value);
    copy.child = this.child;
    copy.parent = this.parent;
    copy.restriction = this.restriction;
    copy.ID = this.ID;
    copy.localScore = this.localScore;
    if (this.CPT != null) {
      copy.CPT = this.CPT.copy();
    }
    return copy;
  }

  /**
   * createShallowCopyNetwork() の完了後，すべてのノードに呼び，親子への参照を新しいノード集合のものに付け替える
   * @param newNode Vector<DiscreteNode>
   */
  public void adjustRelation(Vector<DiscreteNode> newNode) {
    //まず，childについて
    //oldChildへの参照はこのノードがもっている child.get(i) から取る
    if (this.child != null) {
      // New vectors are built rather than the shared ones edited, so the original node keeps its
      // links. Each old child or parent is found in newNode by name through equals, so newNode
      // must contain a node with every such name.
      Vector<DiscreteNode> newChild = new Vector<DiscreteNode>();
      for (int i = 0; i < this.child.size(); i++) {
        DiscreteNode oldChild = this.child.get(i);
        DiscreteNode newChildNode = newNode.get(newNode.indexOf(
            oldChild));
        newChild.add(newChildNode);
      }
      this.child = newChild;
    }

    //次に，parentについて
    //oldParentへの参照はこのノードがもっている parent.get(i) から取る
    //childと同じようにすればよい
    if (this.parent != null) {
      Vector<DiscreteNode> newParent = new Vector<DiscreteNode>();
      for (int i = 0; i < this.parent.size(); i++) {
        DiscreteNode oldParent = this.parent.get(i);
        DiscreteNode newParentNode = newNode.get(newNode.indexOf(
            oldParent));
        newParent.add(newParentNode);
      }
      this.parent = newParent;
    }
  }

  public boolean canHaveMoreParent() {
    // Example: with maxParent 2 and two parents already present, 2 < 2 fails and the result is
    // false.
    if (this.restriction == null || this.restriction.maxParent < 0) {
      return true;
    }
    if (this.parent == null) {
      return true;
    }
    // With no restriction, a negative limit or no parents yet, another parent is allowed. Otherwise the current
    // count must stay below maxParent.
    if (this.parent.size() < this.restriction.maxParent) {
      return true;
    }
    return false;
  }

  public boolean canHaveParent(DiscreteNode candidateParent) {
    if (this.restriction == null) {
      return true;
    }
    return this.restriction.checkParent(candidateParent);
  }

  /**
   * Computes the log BDeu score for the current parent set, replacing CPT and overwriting
   * localScore as side effects. The counter receives the parent columns first and this node's
   * column last, so in every index array this node's value sits in the last position and varies
   * fastest, matching the CPT layout given by allSpaceSize.
   */
  public double evalLocallnBDeuScore(double eqSampleSize,
                                     DiscreteData data) {
    int numberOfParentInstance = 1;
    Vector<DiscreteNode> n = new Vector<DiscreteNode>();
    if (this.parent != null) {
      n.addAll(this.parent);
    }
    n.add(this);
    DataCounter counter = new DataCounter(n);
    localScore = 0.0;

    //prparing
    int parentSize;
    if(this.parent != null) {
      parentSize = this.parent.size();
    }else {
      parentSize = 0;
    }
    int[] intInstance = new int[parentSize + 1];
    int[] allSpaceSize = new int[parentSize + 1];
    int spaceSize = this.value.length;
    for (int i = 0; i < parentSize; i++) {
      allSpaceSize[i] = this.parent.get(i).getDimension();
      // The number of parent combinations is the product of the parents' value counts; with no
      // parents it stays 1.
      numberOfParentInstance *= allSpaceSize[i];
    }
    allSpaceSize[allSpaceSize.length - 1] = spaceSize; //the last element

    //for CPT
    DiscreteNodeCPT probTable = new DiscreteNodeCPT(allSpaceSize);

    //counts for each (j,k) = (parent instance, value of this node)
    double[] Np_j = new double[numberOfParentInstance]; int[] N_j = new int[numberOfParentInstance];
    double[][] Np_jk = new double[numberOfParentInstance][spaceSize]; int[][] N_jk = new int[numberOfParentInstance][spaceSize];

    //prior
    for (int j = 0; j < numberOfParentInstance; j++) {
      for (int k = 0; k < spaceSize; k++) {
        // The equivalent sample size is spread evenly: with eqSampleSize 1, 4 parent combinations
        // and 2 values, each (j,k) gets 0.125 and each j gets 0.25.
        Np_jk[j][k] = eqSampleSize / (spaceSize * numberOfParentInstance);
      }
      Np_j[j] = eqSampleSize / (numberOfParentInstance);
    }

    //counting
    for (int i = 0; i < parentSize; i++) {//for all parent nodes
      //get new counted data and spaceSize for them from data
      DiscreteNode par = this.parent.get(i);
      counter.addData(data.getEntityData(par.ID),par.getDimension());
    }
    counter.addData(data.getEntityData(this.ID), spaceSize);
    counter.countAllInstance();

    //evaluating CPT once
    for (int i = 0; i < intInstance.length - 1; i++) {
      intInstance[i] = 0;
    }
    // A -1 in the last slot makes the first nextInstance call yield all zeros, so the j and k
    // loops visit combinations in index order, with parent combination j outer and value k inner.
    intInstance[intInstance.length - 1] = -1;
    for (int j = 0; j < numberOfParentInstance; j++) {
      int sumN_jk = 0;
      //count
      for (int k = 0; k < spaceSize; k++) {
        intInstance = this.nextInstance(intInstance, allSpaceSize);

        N_jk[j][k] = counter.getCount(intInstance);
        sumN_jk += N_jk[j][k];
      }

      //count
      N_j[j] = sumN_jk;
    }

    //generate CPT value
    for (int i = 0; i < intInstance.length - 1; i++) {
      intInstance[i] = 0;
    }
    // Reset so this pass walks the same sequence as the counting pass, keeping j and k aligned
    // with N_jk.
    intInstance[intInstance.length - 1] = -1;
    for (int j = 0; j < numberOfParentInstance; j++) {
      for (int k = 0; k < spaceSize; k++) {
        intInstance = this.nextInstance(intInstance, allSpaceSize);

        //generate probability value
        double prob;
        // Posterior mean: with the prior above, 3 of 5 samples for this parent combination give
        // (0.125+3)/(0.25+5) ≈ 0.595. An unseen combination gets 0.125/0.25, one over the number
        // of values.
        prob = (Np_jk[j][k] + N_jk[j][k]) / (Np_j[j] + N_j[j]);

        //set CPT value
        probTable.setCPTValue(intInstance,prob);
      }
    }

    this.CPT = probTable;

    //evaluate last score once
    for (int j = 0; j < numberOfParentInstance; j++) {
      // Per parent combination, adds lnΓ(Np_j) − lnΓ(Np_j+N_j) and, for each value,
      // lnΓ(Np_jk+N_jk) − lnΓ(Np_jk).
      localScore += this.gammaln(Np_j[j]) - this.gammaln(Np_j[j]+N_j[j]);
      for (int k = 0; k < spaceSize; k++) {
        localScore += this.gammaln(Np_jk[j][k] + N_jk[j][k]) -
            this.gammaln(Np_jk[j][k]);
      }
    }

    return localScore;
  }

  /**
   * Same computation as the overload above, except that DataCounter skips the listed sample
   * positions, so the counts, CPT and score reflect only the remaining samples.
   */
  public double evalLocallnBDeuScore(double eqSampleSize, DiscreteData data,int[] ignoredSampleIndex) {
    int numberOfParentInstance = 1;
    Vector<DiscreteNode> n = new Vector<DiscreteNode>();
    if (this.parent != null) {
      n.addAll(this.parent);
    }
    n.add(this);

    DataCounter counter = new DataCounter(n,ignoredSampleIndex);
    localScore = 0.0;

    //prparing
    int parentSize;
    if(this.parent != null) {
      parentSize = this.parent.size();
    }else {
      parentSize = 0;
    }
    int[] intInstance = new int[parentSize + 1];
    int[] allSpaceSize = new int[parentSize + 1];
    int spaceSize = this.value.length;
    for (int i = 0; i < parentSize; i++) {
      allSpaceSize[i] = this.parent.get(i).getDimension();
      numberOfParentInstance *= allSpaceSize[i];
    }
    allSpaceSize[allSpaceSize.length - 1] = spaceSize; //the last element

    //for CPT
    DiscreteNodeCPT probTable = new DiscreteNodeCPT(allSpaceSize);

    //counts for each (j,k) = (parent instance, value of this node)
    double[] Np_j = new double[numberOfParentInstance]; int[] N_j = new int[numberOfParentInstance];
    double[][] Np_jk = new double[numberOfParentInstance][spaceSize]; int[][] N_jk = new int[numberOfParentInstance][spaceSize];

    //prior
    for (int j = 0; j < numberOfParentInstance; j++) {
      for (int k = 0; k < spaceSize; k++) {
        Np_jk[j][k] = eqSampleSize / (spaceSize * numberOfParentInstance);
      }
      Np_j[j] = eqSampleSize / (numberOfParentInstance);
    }

    //counting
    for (int i = 0; i < parentSize; i++) {//for all parent nodes
      //get new counted data and spaceSize for them from data
      DiscreteNode par = this.parent.get(i);
      counter.addData(data.getEntityData(par.ID),par.getDimension());
    }
    counter.addData(data.getEntityData(this.ID), spaceSize);
    counter.countAllInstance();

    //evaluating CPT once
    for (int i = 0; i < intInstance.length - 1; i++) {
      intInstance[i] = 0;
    }
    intInstance[intInstance.length - 1] = -1;
    for (int j = 0; j < numberOfParentInstance; j++) {
      int sumN_jk = 0;
      //count
      for (int k = 0; k < spaceSize; k++) {
        intInstance = this.nextInstance(intInstance, allSpaceSize);

        N_jk[j][k] = counter.getCount(intInstance);
        sumN_jk += N_jk[j][k];
      }

      //count
      N_j[j] = sumN_jk;
    }

    //generate CPT value
    for (int i = 0; i < intInstance.length - 1; i++) {
      intInstance[i] = 0;
    }
    intInstance[intInstance.length - 1] = -1;
    for (int j = 0; j < numberOfParentInstance; j++) {
      for (int k = 0; k < spaceSize; k++) {
        intInstance = this.nextInstance(intInstance, allSpaceSize);

        //generate probability value
        double prob;
        prob = (Np_jk[j][k] + N_jk[j][k]) / (Np_j[j] + N_j[j]);

        //set CPT value
        probTable.setCPTValue(intInstance,prob);
      }
    }

    this.CPT = probTable;

    //evaluate last score once
    for (int j = 0; j < numberOfParentInstance; j++) {
      localScore += this.gammaln(Np_j[j]) - this.gammaln(Np_j[j]+N_j[j]);
      for (int k = 0; k < spaceSize; k++) {
        localScore += this.gammaln(Np_jk[j][k] + N_jk[j][k]) -
            this.gammaln(Np_jk[j][k]);
      }
    }

    return localScore;

  }

  /**
   * Approximates ln Γ(x) for positive x with a fixed six-coefficient series plus a log correction
   * term.
   */
  private double gammaln (double xx) {
    double[] cof = {76.18009172947146, -86.50532032941678, 24.01409824083091,
              -1.231739572450155, 0.001208650973866179, -0.5395239384953e-5};
    //The routine calculates the natural log of the gamma function
    //for a real argument xx (0 for xx == 0).
    double x,y,tmp,ser;
    int j;

    if(xx == 0){
      return 0;
    }
    x = xx;
    y = xx;
    tmp = x + 5.5;
    tmp -= (x + 0.5) * Math.log(tmp);
    ser = 1.000000000190015;

    for(j = 0; j <= 5; j++){
      ser += cof[j] /(++y);
    }
    ser *=(2.5066282746310007);
    return -tmp + Math.log(ser / x);
  }

  /**
   * Linear search by string equality; the argument must be a String, and an unknown value gives
   * -1.
   */
  public int getValueIndex(Object v) {
    String vs = (String)v;
    for (int i = 0; i < this.value.length; i++) {
      if (vs.equals(this.value[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Adds one to a mixed-radix counter with the last position fastest; a position that reaches its
   * size resets to 0 and carries left, so with sizes [2,3], (0,2) becomes (1,0). The first
   * position never wraps, so callers must stop after the final combination, as the j and k loops
   * do.
   */
  private int[] nextInstance(int[] prevInstance,int[] allSpaceSize) {
    int[] next = new int[prevInstance.length];

    int checkPosition = next.length - 1;
    boolean checkNeeded = false;
    for (int i = 0; i < checkPosition; i++) {
      next[i] = prevInstance[i];
    }
    next[checkPosition] = prevInstance[checkPosition] + 1;

    do {
      if (next[checkPosition] >= allSpaceSize[checkPosition]) {
        next[checkPosition] = 0;
        // The carry adds to the left digit's previous value, which is still unchanged because
        // positions are settled right to left.
        next[checkPosition - 1] = prevInstance[checkPosition - 1] + 1;
        checkNeeded = true;
        checkPosition--;
      }else {
        checkNeeded = false;
      }
    } while(checkPosition > 0 && checkNeeded);

    return next;
  }

}
