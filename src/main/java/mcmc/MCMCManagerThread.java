/*
 * Runs one chain as a Runnable: run() chooses a run-all loop by the method string and passes it
 * equivalentSampleSize from setParameter. When a log file name is set, the easy scored loop writes
 * its per-step trace to that file instead of standard output. It does so through a copy of the
 * parent's easy scored step that takes a BufferedWriter as its sink. Method, parameter and data
 * should be set before run() starts.
 */
package mcmc;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

/**
 * Runs one chain as a Runnable. method selects the run-all loop, which runs with
 * equivalentSampleSize.
 */
public class MCMCManagerThread extends MCMCManager implements Runnable {

	public String logFileName;
	/**
	 * Selects the loop in run(); only EASY_SCORED_MARKOV and MARKOV are handled, and any other
	 * value prints a message and runs no steps.
	 */
	public String method = MARKOV;
	public static final String EASY_MARKOV = "nextEasyMarkovStep";
	public static final String EASY_SCORED_MARKOV = "nextEasyScoredMarkovStep";
	public static final String MARKOV = "nextMarkovStep";
	public static final String SCORED_MARKOV = "nextScoredMarkovStep";

	/**
	 * Passed to every step; set through setParameter before run().
	 */
	public double equivalentSampleSize;


	public MCMCManagerThread() {
		super();
	}

	public MCMCManagerThread(int s0, int s, Model m) {
		super(s0, s, m);
	}

	public MCMCManagerThread(Model m) {
		super(m);
	}

	public MCMCManagerThread(int s0, int s, Model m, String MCFileNamePrefix) {
		super(s0, s, m, MCFileNamePrefix);
	}

	public void setLogFileName(String fileName) {
		logFileName = fileName;
	}

	public void setMethod(String m) {
		method = m;
	}

	public void setParameter(double p) {
		equivalentSampleSize = p;
	}

	/**
	 * Writes the header line, runs S0+S traced steps into bw, and returns MarkovChain.
	 */
	public Model[] runAllEasyScoredMarkovStep(BufferedWriter bw) throws Exception {
		bw.write(
		    "MarkovStep\t"
		        + "CurrentModel\t"
		        + "ProposedModel\t"
		        + "CurrentNeighbor\t"
		        + "NextNeighbor\t"
		        + "AcceptProbability\t"
		        + "RandomProbability\t"
		        + "IsAccepted\t"
		        + "Time\n");
		for (int i = 0; i < S0+S; i++) {
			nextEasyScoredMarkovStep(bw);
		}
		return MarkovChain;
	}

	/**
	 * Same logic as the parent's nextEasyScoredMarkovStep, but each row goes to bw and is flushed
	 * at the end of the step, so the log holds every finished step.
	 */
	public boolean nextEasyScoredMarkovStep (BufferedWriter bw) throws Exception {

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
		double randomProbability = rd.nextDouble();
		bw.write(
		    numberOfMarkovStep + "\t"
		        + currentModel.getScore() + "\t"
		        + nextModel.getScore() + "\t"
		        + currentMarkovCandidate.size() + "\t"
		        + nextMarkovCandidate.size() + "\t"
		        + P_accept + "\t"
		        + randomProbability + "\t");
		if (randomProbability <= P_accept) {
			bw.write("True\t" + new Date(System.currentTimeMillis()) + "\n");
			currentMarkovCandidate = nextMarkovCandidate;
			nextMarkovCandidate = null;
			currentModel = nextModel;
		} else {
			nextMarkovCandidate = null;
			bw.write("False\t" + new Date(System.currentTimeMillis()) + "\n");
		}
		bw.flush();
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

	@Override
	public void run() {
		// With a log file, the file is opened before the loop and closed after it; the MARKOV
		// branch does not write to it, so the file is left empty. Any exception is printed, and
		// the JVM exits with status -1.
		if (logFileName != null) {
			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(logFileName));
				if (method.equals(EASY_SCORED_MARKOV)) {
					runAllEasyScoredMarkovStep(bw);
				} else if (method.equals(MARKOV)) {
					runAllMarkovStep(equivalentSampleSize);
				} else {
					System.out.println("No run_all method is supported.");
				}
				bw.close();
			} catch (Exception e) {
				System.out.println(e);
				System.exit(-1);
			}
		} else {
			// Without a log file, the traced loop prints its rows to standard output.
			if (method.equals(EASY_SCORED_MARKOV)) {
				runAllEasyScoredMarkovStep(equivalentSampleSize);
			} else if (method.equals(MARKOV)) {
				runAllMarkovStep(equivalentSampleSize);
			} else {
				System.out.println("No run_all method is supported.");
			}
		}
	}

	public Model[] getMarkovChain() {
		return MarkovChain;
	}
}
