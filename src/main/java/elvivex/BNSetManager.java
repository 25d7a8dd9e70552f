package elvivex;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

import mcmc.Model;

/**
 * <p>Title: Package elvivex - A Implementation of Bayesian Network</p>
 *
 * <p>Description: </p>
 * collect bn models from various sources, and do the calculation instead of
 * the bn model itself
 * 1. construct from model[]
 * 2. construct from file
 */

public class BNSetManager {
  /**
   * Set of sampled BNs
   */
  public Model[] BNSet;
  /**
   * Used for calculating the edge appearance probability
   */
  public double[][] edgeProbability;
  /**
   * Used for normalization
   */
  public double sumOfBNProbability;
  /**
   * The largest log score of the set; weights are exp(score - maxLogScore), so none underflows
   */
  public double maxLogScore;
  /**
   * the prefix of the file name for each model
   * <fileNamePrefix><modelID>.txt
   */
  public String fileNamePrefix;
  /**
   * the number of models (files <fileNamePrefix><modelID>.txt)
   */
  int numberOfModel;
  /**
   * True: precise posterior probability is used
   * False: approximation is used
   */
  public boolean isPosteriorProbabilityExact;

  public BNSetManager() {
  }

  /**
   * if you use this method to construct the class, it is assumed
   * that the posterior probability is set as accurate
   * @param bns Model[] BNSet
   */
  public BNSetManager(Model[] bns) {
    // Assumes a non-empty array of DiscreteBN models that share one node count. The matrix is
    // sized from the first model.
    BNSet = bns;
    int numberOfNode = ( (DiscreteBN) BNSet[0]).node.size();
    edgeProbability = new double[numberOfNode][numberOfNode];
    sumOfBNProbability = 0;
    maxLogScore = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < BNSet.length; i++) {
      maxLogScore = Math.max(maxLogScore, BNSet[i].getScore());
    }
    for (int i = 0; i < BNSet.length; i++) {
      // getScore is treated as a log score, so each model's weight is exp(score - maxLogScore):
      // the ratios of exp(score), with the largest weight 1.
      sumOfBNProbability += Math.exp(BNSet[i].getScore() - maxLogScore);
    }
    numberOfModel = BNSet.length;
    isPosteriorProbabilityExact = true;
  }

  /**
   *
   * @param FNPreFix String the prefix of the file name that contains
   * model information
   * @param numberOfNode int
   * @param numOfModel int
   */
  public BNSetManager(String FNPreFix, int numberOfNode, int numOfModel) {
    fileNamePrefix = FNPreFix;
    edgeProbability = new double[numberOfNode][numberOfNode];
    sumOfBNProbability = 0;
    numberOfModel = numOfModel;
    isPosteriorProbabilityExact = true;
    maxLogScore = Double.NEGATIVE_INFINITY;
  }

  /**
   * Only the matrix is set and BNSet stays null, so evaluateEdgeProbability and writeEdgeToFile
   * cannot run on this instance.
   */
  public BNSetManager(int numberOfNode) {
    edgeProbability = new double[numberOfNode][numberOfNode];
  }

  public BNSetManager(DiscreteBN exampleBN) {
    BNSet = new Model[1];
    BNSet[0] = exampleBN;
    numberOfModel = 1;
    edgeProbability = new double[exampleBN.node.size()][exampleBN.node.size()];
  }

  public void approximatePosteriorProbability() {
    this.isPosteriorProbabilityExact = false;
  }

  /**
   * Adds into edgeProbability without clearing it, so a second call counts every model again. In
   * exact mode an edge gets the summed exp(score - maxLogScore) of the models holding it, divided
   * by the total.
   * Otherwise it gets the share of models holding it: an edge in 3 of 4 models gives 0.75.
   */
  public void evaluateEdgeProbability() {
    int i;
    //first, add probability
    for (i = 0; i < BNSet.length; i++) {
      DiscreteBN bn = (DiscreteBN) BNSet[i];
      Vector<Edge> edge = bn.edge;

      for (int j = 0; j < edge.size(); j++) {
        Edge e = edge.get(j);
        // Node IDs index the matrix and must lie in 0..numberOfNode-1.
        int parentID = e.parent.ID;
        int childID = e.child.ID;

        if (this.isPosteriorProbabilityExact == true) {
          edgeProbability[parentID][childID] += Math.exp(bn.getScore() - maxLogScore);
        }
        else {
          edgeProbability[parentID][childID] += 1.0;
        }
      }
    }
    //next, normalize by sumOfBNProbability or by the number of models
    for (i = 0; i < edgeProbability[0].length; i++) {
      // The matrix is square, so row 0's length bounds both indices.
      for (int j = 0; j < edgeProbability[0].length; j++) {
        if (this.isPosteriorProbabilityExact == true) {
          edgeProbability[i][j] /= this.sumOfBNProbability;
        }
        else {
          edgeProbability[i][j] /= numberOfModel;
        }
      }
    }
  }

  /**
   * Reads <fileNamePrefix>0.txt through <fileNamePrefix>(numberOfModel-1).txt; prefix "bn" with 3
   * models reads bn0.txt, bn1.txt and bn2.txt. It always normalizes by the summed score, whatever
   * isPosteriorProbabilityExact holds.
   */
  public void evaluateEdgeProbabilityFromFile() {
    int i;
    for (i = 0; i < numberOfModel; i++) {
      try {
        FileReader fr = new FileReader(this.fileNamePrefix + i + ".txt");
        StreamTokenizer st = new StreamTokenizer(fr);
        // Every printable character, space included, becomes a word character. Only tab separates
        // tokens, and numbers arrive as strings in sval. Line ends are tokens of their own and are
        // counted in the fixed nextToken steps below.
        st.ordinaryChars(32, 127);
        st.wordChars(32, 127);
        st.whitespaceChars('\t','\t');
        st.eolIsSignificant(true);
        int dt = st.nextToken();
        // The first token labels the score. Only "Logged" marks it as a log value to exponentiate,
        // less the largest log score read so far (what is summed is rescaled when it grows);
        // any other label uses the score directly as a weight.
        String isLogged = st.sval;
        dt = st.nextToken();
        dt = st.nextToken();
        double score = Double.parseDouble(st.sval);
        if (isLogged.equals("Logged") == true) {
          if (score > maxLogScore) {
            double rescale = Math.exp(maxLogScore - score);
            this.sumOfBNProbability *= rescale;
            for (int j = 0; j < edgeProbability.length; j++) {
              for (int k = 0; k < edgeProbability.length; k++) {
                edgeProbability[j][k] *= rescale;
              }
            }
            maxLogScore = score;
          }
          score = Math.exp(score - maxLogScore);
        }
        this.sumOfBNProbability += score;
        dt = st.nextToken();
        dt = st.nextToken();
        // Each edge record is parent ID, child ID, then three skipped tokens. The fourth token
        // read is either the next parent ID or end of file.
        while (dt != StreamTokenizer.TT_EOF) {
          int parentID = Integer.parseInt(st.sval);
          dt = st.nextToken();
          int childID = Integer.parseInt(st.sval);
            edgeProbability[parentID][childID] += score;
          dt = st.nextToken();
          dt = st.nextToken();
          dt = st.nextToken();
          dt = st.nextToken();
        }
        fr.close();
      }
      catch (Exception e) {
        // Any read or parse failure ends the whole JVM with status -1.
        System.out.println(e);
        System.exit(-1);
      }
    }
    //next, normalize by sumOfBNProbability
    for (i = 0; i < edgeProbability[0].length; i++) {
      for (int j = 0; j < edgeProbability[0].length; j++) {
        edgeProbability[i][j] /= this.sumOfBNProbability;
      }
    }

  }


  public double getEdgeProbability(int from,int to) {
    return this.edgeProbability[from][to];
  }


  /**
   * Sums both directions: 0.3 for i to j and 0.2 for j to i give 0.5. On the diagonal the same
   * entry counts twice.
   */
  public double getConnectionProbability(int i, int j) {
    return edgeProbability[i][j] + edgeProbability[j][i];
  }

  /**
   * To write the probability of edges in the sampled BNs directly into
   * a file in an adjacency matrix format
   *
   * @param fileName String
   * @param isDirected boolean
   */
  public void writeAdjacencyMatrixToFile(String fileName, boolean isDirected) {
    int numberOfNode = this.edgeProbability[0].length;
    try {
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      for (int i = 0; i < numberOfNode; i++) {
        if (isDirected == true) {
          // The first column is written before the loop so rows stay tab-separated with no
          // trailing tab.
          bw.write(Double.toString(this.edgeProbability[i][0]));
        }
        else {
          bw.write(Double.toString(this.getConnectionProbability(i, 0)));
        }
        for (int j = 1; j < numberOfNode; j++) {
          if (isDirected == true) {
            bw.write("\t" + this.edgeProbability[i][j]);
          }
          else {
            bw.write("\t" + Double.toString(this.getConnectionProbability(i, j)));
          }
        }
        bw.write("\n");
      }
      bw.close();
    }
    catch (Exception e) {
      System.out.println(e);
      System.exit(-1);
    }
  }



  /**
   * To write the probability of edges in the sampled BNs as a list of edges
   *
   * @param fileName String
   * @param isDirected boolean
   */
  public void writeEdgeToFile(String fileName, boolean isDirected) {
    int numberOfNode = this.edgeProbability[0].length;
    // Names are taken by vector position in the first model, while the matrix is indexed by node
    // ID. The two agree only when each node's ID equals its position.
    Vector<DiscreteNode> node = ((DiscreteBN)this.BNSet[0]).node;
    String[] nodeName = new String[node.size()];
    for (int i = 0; i < node.size(); i++) {
      nodeName[i] = (node.get(i)).getName();
    }

    try {
      BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
      if (isDirected == true) {
        for (int i = 0; i < numberOfNode; i++) {
          for (int j = 0; j < numberOfNode; j++) {
            // Only positive entries are written, so absent edges leave no line.
            if (this.edgeProbability[i][j] > 0.0) {
              bw.write(nodeName[i] + "\t" + nodeName[j] + "\t" + this.edgeProbability[i][j] + "\n");
            }
          }
        }
      }
      else {
        for (int i = 0; i < numberOfNode; i++) {
          // Starting j at i writes each unordered pair once, diagonal included.
          for (int j = i; j < numberOfNode; j++) {
            double connectionProbability =
                this.getConnectionProbability(i, j);
            if (connectionProbability > 0.0) {
              bw.write(nodeName[i] + "\t" + nodeName[j] + "\t" + connectionProbability + "\n");
            }
          }
        }
      }
      bw.close();
    }
    catch (Exception e) {
      System.out.println(e);
      System.exit(-1);
    }


  }

}
