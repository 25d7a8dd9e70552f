/*
 * Runs a Metropolis–Hastings random walk over models: each step picks a uniformly random neighbor
 * of the current model and accepts it with probability equal to the score ratio times the ratio of
 * neighborhood sizes. The current model's neighbor list is cached in currentMarkovCandidate,
 * filled lazily by a propose method and replaced by the proposed model's list on acceptance, so
 * that list comes from whichever neighbor method first filled it. Steps up to S0 are burn-in;
 * later steps are kept in MarkovChain or written one file per step. The four step variants differ
 * in which neighbor and scoring methods of Model they call.
 */
package mcmc;

import elvivex.Data;
import elvivex.DiscreteBN;
import elvivex.DiscreteNode;
import elvivex.DiscreteNodeScoreCache;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class MCMCManager {


	/**
	 * S0 is the number of burn-in steps, which record nothing, and S the number of recorded steps
	 * after them; a bounded run covers S0+S steps.
	 */
	public int S0, S;


	/**
	 * Recorded models, indexed by step number minus S0 minus one; only the (s0, s, m) constructor
	 * allocates it, with length S.
	 */
	public Model[] MarkovChain;
	public int numberOfMarkovStep;
	public Model initialModel;
	/**
	 * Neighbor list of currentModel, null until the first proposal computes it; proposals are
	 * drawn uniformly from it, and its size is the numerator of the neighborhood correction.
	 */
	public Vector<Model> currentMarkovCandidate = null;
	/**
	 * Neighbor list of the model proposed in the running step; it is set back to null at the end
	 * of every step, whether the move is accepted or not.
	 */
	public Vector<Model> nextMarkovCandidate = null;
	public Model currentModel;
	public Random rd;
	public Data data;
	/**
	 * True stores recorded models in MarkovChain; false writes each one to
	 * MarkovChainFileNamePrefix plus its index plus ".txt".
	 */
	public boolean keepMarkovChain;
	public String MarkovChainFileNamePrefix;
	/**
	 * Values above 1 make the scored variants call the threaded neighbor methods.
	 */
	public int numberOfThread;
	public Runtime r;


	public MCMCManager() {

	}

	public MCMCManager(int s0, int s, Model m) {
		S0 = s0;
		S = s;
		MarkovChain = new Model[S];
		keepMarkovChain = true;
		initialModel = m;
		numberOfMarkovStep = 0;
		currentModel = m;
		rd = new Random();
		numberOfThread = 1;
		r = Runtime.getRuntime();
	}

	/**
	 * S0 and S are Integer.MAX_VALUE and no array is allocated, so nextEasyScoredMarkovStep runs
	 * with no step limit and every step counts as burn-in until the counter passes
	 * Integer.MAX_VALUE.
	 */
	public MCMCManager(Model m) {
		S0 = Integer.MAX_VALUE;
		S = Integer.MAX_VALUE;
		keepMarkovChain = true;
		initialModel = m;
		numberOfMarkovStep = 0;
		currentModel = m;
		rd = new Random();
		numberOfThread = 1;
		r = Runtime.getRuntime();
	}

	/**
	 * Recorded models go to numbered files rather than memory, so MarkovChain is left unallocated.
	 */
	public MCMCManager(int s0, int s, Model m, String MCFileNamePrefix) {
		S0 = s0;
		S = s;
		keepMarkovChain = false;
		initialModel = m;
		numberOfMarkovStep = 0;
		currentModel = m;
		MarkovChainFileNamePrefix = MCFileNamePrefix;
		rd = new Random();
		numberOfThread = 1;
		r = Runtime.getRuntime();
	}

	/**
	 * Gives each node of the initial model its own score cache of nodeCacheSize entries; the
	 * initial model must be a DiscreteBN, or the cast throws ClassCastException.
	 */
	public void setNodeCache(int nodeCacheSize) {
		DiscreteBN initialBN = (DiscreteBN)initialModel;
		Vector<DiscreteNode> nodes = initialBN.node;
		int numberOfNodes = nodes.size();
		DiscreteNodeScoreCache[] cache = new DiscreteNodeScoreCache[numberOfNodes];
		for (int i = 0; i < cache.length; i++) {
			cache[i] = new DiscreteNodeScoreCache(nodeCacheSize);
		}
		initialBN.setCache(cache);
	}

	public void setNumberOfThread(int num) {
		numberOfThread = num;
	}

	public void setData(Data d) {
		data = d;
	}

	/**
	 * Runs S0+S steps and returns MarkovChain, which is null unless the (s0, s, m) constructor
	 * allocated it.
	 */
	public Model[] runAllMarkovStep(double equivalentSampleSize) {
		for (int i = 0; i < S0+S; i++) {
			nextMarkovStep(equivalentSampleSize);
		}
		return MarkovChain;
	}

	/**
	 * Prints a tab-separated header whose columns match the row that each traced step prints.
	 */
	public Model[] runAllEasyScoredMarkovStep(double equivalentSampleSize) {
		System.out.println(
		    "MarkovStep\t"
		        + "CurrentModel\t"
		        + "ProposedModel\t"
		        + "CurrentNeighbor\t"
		        + "NextNeighbor\t"
		        + "AcceptProbability\t"
		        + "RandomProbability\t"
		        + "IsAccepted\t"
		        + "Time");
		for (int i = 0; i < S0+S; i++) {
			nextEasyScoredMarkovStep(equivalentSampleSize);
		}
		return MarkovChain;
	}

	public boolean nextMarkovStep (double equivalentSampleSize) {

		// The counter is advanced before the bound check, so every call past the limit still
		// increments it and then returns false.
		numberOfMarkovStep++;
		if (numberOfMarkovStep > S0+S) {
			return false;
		}

		// propose next model
		Model nextModel = proposeNextModel(currentModel);

		// get neighbor of proposed model
		nextMarkovCandidate = nextModel.getNeighbor();

		// evaluate score of proposed model
		nextModel.evaluateScore(equivalentSampleSize, data);

		// evaluate candidate and accept according to P_accept
		double P_accept;
		if (currentModel.isScoreLogged()) {
			// Hastings ratio in log space: the score difference plus the log of
			// |N(current)|/|N(proposed)|, which corrects for the uniform choice among neighbors.
			// Example: log scores of -100 (current) and -98 (proposed) with 20 and 25 neighbors
			// give 2 + ln 0.8 ≈ 1.78, so P_accept ≈ 5.9; the move is then always accepted, because
			// nextDouble is below 1.
			double lnP_accept = nextModel.getScore() - currentModel.getScore() + Math.log((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
			P_accept = Math.pow(Math.E, lnP_accept);
		} else {
			// Unlogged scores use the same ratio as a plain quotient.
			P_accept = nextModel.getScore()/currentModel.getScore()*((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
		}
		// On acceptance, the proposed model's neighbor list becomes the cache, so it is not
		// computed again next step; on rejection, the current model keeps its cached list.
		if (rd.nextDouble() <= P_accept) {
			currentMarkovCandidate = nextMarkovCandidate;
			nextMarkovCandidate = null;
			currentModel = nextModel;
		} else {
			nextMarkovCandidate = null;
		}
		r.gc();
		// After burn-in, each step records the current model, which repeats the previous one when
		// the move was rejected, at index numberOfMarkovStep-S0-1; with S0=100, step 101 goes to
		// slot 0.
		if (numberOfMarkovStep <= S0) {
			return true;
		} else if (numberOfMarkovStep > S0) {
			if (keepMarkovChain) {
				MarkovChain[numberOfMarkovStep-S0-1] = currentModel;
			} else {
				currentModel.writeToFile(MarkovChainFileNamePrefix+(numberOfMarkovStep-S0-1)+".txt");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Computes the neighbor list only when nothing is cached, then picks one entry uniformly; an
	 * empty list makes nextInt throw IllegalArgumentException.
	 */
	public Model proposeNextModel(Model m) {
		if (currentMarkovCandidate == null) {
			currentMarkovCandidate = m.getNeighbor();
		}

		int proposedIndex = rd.nextInt(currentMarkovCandidate.size());
		return currentMarkovCandidate.get(proposedIndex);
	}

	/**
	 * Like nextMarkovStep, but neighbor lists come from getScoredNeighbor and the proposed model
	 * is not scored here, so its score has to come from that list.
	 */
	public boolean nextScoredMarkovStep (double equivalentSampleSize) {

		numberOfMarkovStep++;
		if (numberOfMarkovStep > S0+S) {
			return false;
		}

		// propose next model
		Model nextModel = proposeNextScoredModel(currentModel,equivalentSampleSize);

		// get neighbor of proposed model
		if (numberOfThread > 1) {
			nextMarkovCandidate =
			    nextModel.threadedGetScoredNeighbor(equivalentSampleSize, data, numberOfThread);
		} else {
			nextMarkovCandidate =
			    nextModel.getScoredNeighbor(equivalentSampleSize, data);
		}

		// evaluate candidate and accept according to P_accept
		double P_accept;
		if (currentModel.isScoreLogged()) {
			double lnP_accept = nextModel.getScore() - currentModel.getScore() + Math.log((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
			P_accept = Math.pow(Math.E, lnP_accept);
		} else {
			P_accept = nextModel.getScore()/currentModel.getScore()*((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
		}
		if (rd.nextDouble() <= P_accept) {
			currentMarkovCandidate = nextMarkovCandidate;
			nextMarkovCandidate = null;
			currentModel = nextModel;
		} else {
			nextMarkovCandidate = null;
		}
		r.gc();
		if (numberOfMarkovStep <= S0) {
			return true;
		} else if (numberOfMarkovStep > S0) {
			if (keepMarkovChain) {
				MarkovChain[numberOfMarkovStep-S0-1] = currentModel;
			} else {
				currentModel.writeToFile(MarkovChainFileNamePrefix+(numberOfMarkovStep-S0-1)+".txt");
			}
			return true;
		} else {
			return false;
		}
	}

	public Model proposeNextScoredModel(Model m, double equivalentSampleSize) {
		if (currentMarkovCandidate == null) {
			if (numberOfThread > 1) {
				currentMarkovCandidate =
				    m.threadedGetScoredNeighbor(equivalentSampleSize, data, numberOfThread);
			} else {
				currentMarkovCandidate =
				    m.getScoredNeighbor(equivalentSampleSize, data);
			}
		}

		int proposedIndex = rd.nextInt(currentMarkovCandidate.size());
		return currentMarkovCandidate.get(proposedIndex);
	}

	/**
	 * Like nextMarkovStep, but easyGetNeighbor supplies both the cached list and the proposed
	 * model's list.
	 */
	public boolean nextEasyMarkovStep (double equivalentSampleSize) {

		numberOfMarkovStep++;
		if (numberOfMarkovStep > S0+S) {
			return false;
		}

		// propose next model
		Model nextModel = proposeNextEasyModel(currentModel);

		// get neighbor of proposed model
		nextMarkovCandidate = nextModel.easyGetNeighbor();

		// evaluate score of proposed model
		nextModel.evaluateScore(equivalentSampleSize, data);

		// evaluate candidate and accept according to P_accept
		double P_accept;
		if (currentModel.isScoreLogged()) {
			double lnP_accept = nextModel.getScore() - currentModel.getScore() + Math.log((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
			P_accept = Math.pow(Math.E, lnP_accept);
		} else {
			P_accept = nextModel.getScore()/currentModel.getScore()*((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
		}
		if (rd.nextDouble() <= P_accept) {
			currentMarkovCandidate = nextMarkovCandidate;
			nextMarkovCandidate = null;
			currentModel = nextModel;
		} else {
			nextMarkovCandidate = null;
		}
		r.gc();
		if (numberOfMarkovStep <= S0) {
			return true;
		} else if (numberOfMarkovStep > S0) {
			if (keepMarkovChain) {
				MarkovChain[numberOfMarkovStep-S0-1] = currentModel;
			} else {
				currentModel.writeToFile(MarkovChainFileNamePrefix+(numberOfMarkovStep-S0-1)+".txt");
			}
			return true;
		} else {
			return false;
		}
	}

	public Model proposeNextEasyModel(Model m) {
		if (currentMarkovCandidate == null) {
			currentMarkovCandidate = m.easyGetNeighbor();
		}

		int proposedIndex = rd.nextInt(currentMarkovCandidate.size());
		return currentMarkovCandidate.get(proposedIndex);
	}

	/**
	 * Scored variant built on the easy neighbor methods; each step also prints one tab-separated
	 * row: step number, both scores, both neighbor counts, acceptance probability, random draw,
	 * outcome and time.
	 */
	public boolean nextEasyScoredMarkovStep (double equivalentSampleSize) {

		numberOfMarkovStep++;
		// a chain built without step limits (S0 == Integer.MAX_VALUE) never stops here
		if (S0 < Integer.MAX_VALUE && numberOfMarkovStep > S0+S) {
			return false;
		}

		// propose next model
		Model nextModel = proposeNextEasyScoredModel(currentModel,equivalentSampleSize);

		// get neighbor of proposed model
		if (numberOfThread > 1) {
			nextMarkovCandidate =
			    nextModel.threadedEasyGetScoredNeighbor(equivalentSampleSize, data, numberOfThread);
		} else {
			nextMarkovCandidate =
			    nextModel.easyGetScoredNeighbor(equivalentSampleSize, data);
		}

		// evaluate candidate and accept according to P_accept
		double P_accept;
		if (currentModel.isScoreLogged()) {
			double lnP_accept = nextModel.getScore() - currentModel.getScore() + Math.log((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
			P_accept = Math.pow(Math.E, lnP_accept);
		} else {
			P_accept = nextModel.getScore()/currentModel.getScore()*((double)currentMarkovCandidate.size()/nextMarkovCandidate.size());
		}
		// The draw is kept in a variable so that the printed value is the same one compared with
		// P_accept.
		double randomProbability = rd.nextDouble();
		System.out.print(
		    numberOfMarkovStep + "\t"
		        + currentModel.getScore() + "\t"
		        + nextModel.getScore() + "\t"
		        + currentMarkovCandidate.size() + "\t"
		        + nextMarkovCandidate.size() + "\t"
		        + P_accept + "\t"
		        + randomProbability + "\t");
		if (randomProbability <= P_accept) {
			System.out.println("True\t" + new Date(System.currentTimeMillis()));
			currentMarkovCandidate = nextMarkovCandidate;
			nextMarkovCandidate = null;
			currentModel = nextModel;
		} else {
			nextMarkovCandidate = null;
			System.out.println("False\t" + new Date(System.currentTimeMillis()));
		}
		r.gc();
		if (numberOfMarkovStep <= S0) {
			return true;
		} else if (numberOfMarkovStep > S0) {
			if (keepMarkovChain) {
				MarkovChain[numberOfMarkovStep-S0-1] = currentModel;
			} else {
				currentModel.writeToFile(MarkovChainFileNamePrefix+(numberOfMarkovStep-S0-1)+".txt");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills an empty cache with the easy scored neighbors, using the threaded form when
	 * numberOfThread > 1, then draws one entry uniformly.
	 */
	public Model proposeNextEasyScoredModel(Model m, double equivalentSampleSize) {
		if (currentMarkovCandidate == null) {
			if (numberOfThread > 1) {
				currentMarkovCandidate =
				    m.threadedEasyGetScoredNeighbor(equivalentSampleSize, data, numberOfThread);
			} else {
				currentMarkovCandidate =
				    m.easyGetScoredNeighbor(equivalentSampleSize, data);
			}
		}

		int proposedIndex = rd.nextInt(currentMarkovCandidate.size());
		return currentMarkovCandidate.get(proposedIndex);
	}
}
