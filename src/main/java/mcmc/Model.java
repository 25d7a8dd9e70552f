package mcmc;

import elvivex.Data;

import java.util.Vector;

/**
 * A state of the Markov chain: a scored model and the models one step away from it.
 */
public interface Model {
	public double getScore();

	public boolean isScoreLogged();

	public double evaluateScore(double equivalentSampleSize, Data data);

	public void writeToFile(String fileName);

	public Vector<Model> getNeighbor();

	public Vector<Model> easyGetNeighbor();

	public Vector<Model> getScoredNeighbor(double equivalentSampleSize, Data data);

	public Vector<Model> easyGetScoredNeighbor(double equivalentSampleSize, Data data);

	public Vector<Model> threadedGetScoredNeighbor(double equivalentSampleSize, Data data, int numberOfThread);

	public Vector<Model> threadedEasyGetScoredNeighbor(double equivalentSampleSize, Data data, int numberOfThread);
}
