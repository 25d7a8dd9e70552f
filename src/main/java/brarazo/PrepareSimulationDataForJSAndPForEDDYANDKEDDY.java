/*
 * Builds simulated discrete Bayesian networks and writes expression-style data sets that compare
 * samples from each initial network with samples from progressively pruned copies of it. main
 * first parses option pairs into the static fields and reads a list of known-interaction ratios.
 * For each network it creates a DiscreteBN and writes one known-interaction file per ratio. It
 * then draws two sample sets from the network, deletes edges in stages on a deep copy while
 * sampling after each stage, and writes one data matrix per stage. A class-label file and a
 * target-variable file are written once at the end; one clock-seeded Random drives every draw, so
 * runs differ.
 */
package brarazo;

import elvivex.DiscreteBN;
import elvivex.Edge;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

//Create artificial networks and
//simulate microarray, JS and p-values
//for EDDY and BRARAZO.
public class PrepareSimulationDataForJSAndPForEDDYANDKEDDY {

	public static int numberOfVariable;
	public static int numberOfEdge;
	/**
	 * Number of deletion stages per network; also the divisor that gives
	 * edgeDeletionAmountPerSequence.
	 */
	public static int lengthOfEdgeDeletionSequence;
	public static int numberOfInitialNetwork;
	public static int sampleAmountPerClass;
	public static int numberOfPossibleValuePerVariable;
	/**
	 * Derived after parsing by integer division, so any remainder is never deleted: 10 edges over
	 * 3 stages gives 3 per stage and 9 deletions in all.
	 */
	public static int edgeDeletionAmountPerSequence;

	public static String knownInteractionRatioSettingFileName;

	public static Vector<Double> knownInteractionRatioSetting;

	/**
	 * Only a value above zero selects the DiscreteBN constructor with a parent cap; the default of
	 * -1 or any non-positive value means no cap.
	 */
	public static int maxParent = -1;

	/**
	 * One-based; the network loop starts at this value minus one, so a run can begin part-way
	 * through the numbered series.
	 */
	public static int numberOfFirstNetwork = 1;//number of the first network to create

	public static void main(String[] arg) {
		// With no arguments only the usage line is printed, and the exit status is 0.
		if (arg.length==0) {
			System.out.println("java PrepareSimulationDataForJSAndPForEDDYANDKEDDY -v <number of variables> -e <number of edges> -s <number of edge deletion sequence> -ns <number of initial network> -d <number of samples per class> -vv <number of possible variable values> -k <known interaction ratio setting file> -m <max parent amount per node> -ni <number of the first network>");
			System.exit(0);
		}

		//Process arguments to set parameters
		//number of paramters
		int numberOfParameter = arg.length/2;
		//index of the option
		int argIndex = 0;
		// Runs arg.length/2 times and consumes one option and its value per pass, so an odd
		// trailing argument is ignored. Options not given keep their defaults; a missing -k leaves
		// the file name null, and the read below then fails and exits.
		for (int i=0; i<numberOfParameter; i++) {
			if (arg[argIndex].equals("-v")) {
				argIndex++;
				numberOfVariable = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-e")) {
				argIndex++;
				numberOfEdge = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-s")) {
				argIndex++;
				lengthOfEdgeDeletionSequence = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-ns")) {
				argIndex++;
				numberOfInitialNetwork = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-ni")) {
				argIndex++;
				numberOfFirstNetwork = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-d")) {
				argIndex++;
				sampleAmountPerClass = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-vv")) {
				argIndex++;
				numberOfPossibleValuePerVariable = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-m")) {
				argIndex++;
				maxParent = Integer.parseInt(arg[argIndex]);
				argIndex++;
			} else if (arg[argIndex].equals("-k")) {
				argIndex++;
				knownInteractionRatioSettingFileName = arg[argIndex];
				argIndex++;
			} else {
				// An unknown option stops the program with status 0 before any file is written.
				System.out.println("Wrong option: " + arg[argIndex]);
				System.exit(0);
			}
		}//for (i;;)

		//Set the ratio of known interactions
		knownInteractionRatioSetting = new Vector<Double>();
		try {
			FileReader fr = new FileReader(knownInteractionRatioSettingFileName);
			StreamTokenizer st = new StreamTokenizer(fr);
			// Every printable character becomes a word character, so only tab separates tokens and
			// each tab-separated field is one word token. For example, "0.1\t0.5" yields 0.1 and
			// 0.5, while "0.1 0.5" is one token that Double.valueOf rejects.
			st.ordinaryChars(32, 127);
			st.wordChars(32, 127);
			st.whitespaceChars(9, 9);//'tab'→' (32)'
			st.eolIsSignificant(true);
			int token = st.nextToken();
			while (token != StreamTokenizer.TT_EOF) {
				// End-of-line tokens are skipped, so ratios may be spread over one line or
				// several.
				if (token != '\n') {//number
					knownInteractionRatioSetting.add(Double.valueOf(st.sval));
				}
				token = st.nextToken();
			}//while (TT_EOF)
			fr.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}//try - catch

		//determine the parameter
		edgeDeletionAmountPerSequence = numberOfEdge/lengthOfEdgeDeletionSequence;

		//check the clock
		long seed = System.currentTimeMillis();
		//initialize randomnumber
		Random rd = new Random(seed);

		for (int j=numberOfFirstNetwork-1; j<numberOfInitialNetwork; j++) {
			//check the time
			long time = System.currentTimeMillis();
			// The hh pattern gives a 12-hour clock, so timestamps carry no AM/PM marker.
			SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			String timeStr = dayTime.format(new Date(time));
			System.out.println("Creating an initial network " + (j+1) + " - " + "\t" + timeStr);
			//
			DiscreteBN initialNetwork;
			if (maxParent >0) {
				initialNetwork = new DiscreteBN(numberOfVariable, numberOfEdge, numberOfPossibleValuePerVariable, maxParent, rd);
			} else {
				initialNetwork = new DiscreteBN(numberOfVariable, numberOfEdge, numberOfPossibleValuePerVariable, rd);
			}

			//Sample data from the initial network
			String[][] dataFromInitialNetwork = new String[sampleAmountPerClass][];

			//knownInteraction File
			//check the time
			time = System.currentTimeMillis();
			timeStr = dayTime.format(new Date(time));
			System.out.println("Writing known interaction files - " + "\t" + timeStr);
			// Writes one file per ratio, named with the ratio's double text. Each file has a
			// BioGRID-style header, and only the two official-symbol columns carry data: the
			// edge's parent and child names.
			for (int i=0; i<knownInteractionRatioSetting.size(); i++) {
				double r = knownInteractionRatioSetting.get(i).doubleValue();
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter("network" + (j+1) + "_knownInteraction_r" + r + ".txt"));
					//early row
					bw.write("#BioGRID Interaction ID");
					bw.write("\tEntrez Gene Interactor A");
					bw.write("\tEntrez Gene Interactor B");
					bw.write("\tBioGRID ID Interactor A");
					bw.write("\tBioGRID ID Interactor B");
					bw.write("\tSystematic Name Interactor A");
					bw.write("\tSystematic Name Interactor B");
					bw.write("\tOfficial Symbol Interactor A");
					bw.write("\tOfficial Symbol Interactor B");
					bw.write("\tSynonyms Interactor A");
					bw.write("\tSynonyms Interactor B");
					bw.write("\tExperimental System");
					bw.write("\tExperimental System Type");
					bw.write("\tAuthor");
					bw.write("\tPubmed ID");
					bw.write("\tOrganism Interactor A");
					bw.write("\tOrganism Interactor B");
					bw.write("\tThroughput");
					bw.write("\tScore");
					bw.write("\tModification");
					bw.write("\tPhenotypes");
					bw.write("\tQualifications");
					bw.write("\tTags");
					bw.write("\tSource Database");
					bw.write("\n");
					//each interaction
					for (int k=0; k<initialNetwork.edge.size(); k++) {
						Edge e = initialNetwork.edge.get(k);
						// Each edge is kept independently with probability r, so r of 1.0 keeps
						// every edge. These draws also advance rd and shift all later samples.
						if (rd.nextDouble()<=r) {
							bw.write("-");//"#BioGRID Interaction ID"
							bw.write("\t-");//"Entrez Gene Interactor A"
							bw.write("\t-");//"Entrez Gene Interactor B"
							bw.write("\t-");//"BioGRID ID Interactor A"
							bw.write("\t-");//"BioGRID ID Interactor B"
							bw.write("\t-");//"Systematic Name Interactor A"
							bw.write("\t-");//"Systematic Name Interactor B"
							bw.write("\t" + e.parent.name);//"Official Symbol Interactor A"
							bw.write("\t" + e.child.name);//"Official Symbol Interactor B"
							bw.write("\t-");//"Synonyms Interactor A"
							bw.write("\t-");//"Synonyms Interactor B"
							bw.write("\t-");//"Experimental System"
							bw.write("\t-");//"Experimental System Type"
							bw.write("\t-");//"Author"
							bw.write("\t-");//"Pubmed ID"
							bw.write("\t-");//"Organism Interactor A"
							bw.write("\t-");//"Organism Interactor B"
							bw.write("\t-");//"Throughput"
							bw.write("\t-");//"Score"
							bw.write("\t-");//"Modification"
							bw.write("\t-");//"Phenotypes"
							bw.write("\t-");//"Qualifications"
							bw.write("\t-");//"Tags"
							bw.write("\t-");//"Source Database"
							bw.write("\n");
						}
					}
					bw.close();
				} catch (Exception e) {
					System.out.println(e);
					System.exit(-1);
				}
			}//for (i;;)

			//check the time
			time = System.currentTimeMillis();
			timeStr = dayTime.format(new Date(time));
			System.out.println("Sampling data from the initial network - " + "\t" + timeStr);

			for (int l=0; l<sampleAmountPerClass; l++) {
				//check the time
				time = System.currentTimeMillis();
				timeStr = dayTime.format(new Date(time));
				System.out.println("Sampling data " + (l+1) + " -" + "\t" + timeStr);

				// Each instance holds one value per variable, indexed by variable position; the
				// writers below read it as [sample][variable].
				dataFromInitialNetwork[l] = initialNetwork.sampleInstance(rd);
			}

			//check the time
			time = System.currentTimeMillis();
			timeStr = dayTime.format(new Date(time));
			System.out.println("Sampling the second data from the initial network, for 0 edge deletion comparison" + " - " + "\t" + timeStr);

			// A second independent sample from the unchanged network; it forms the second half of
			// the zero-deletion file.
			String[][] dataFromInitialNetwork2 = new String[sampleAmountPerClass][];

			for (int l=0; l<sampleAmountPerClass; l++) {
				//check the time
				time = System.currentTimeMillis();
				timeStr = dayTime.format(new Date(time));
				System.out.println("Sampling data " + (l+1) + " -" + "\t" + timeStr);

				dataFromInitialNetwork2[l] = initialNetwork.sampleInstance(rd);
			}

			//check the time
			time = System.currentTimeMillis();
			timeStr = dayTime.format(new Date(time));
			System.out.println("Creating a copy of the initial network for edge deletion" + " - " + "\t" + timeStr);

			// The copy takes all deletions, so initialNetwork and its first sample set stay fixed
			// for every output file.
			DiscreteBN copyOfInitialNetwork = initialNetwork.deepCopy();

			String[][][] dataFromModifiedNetwork = new String[lengthOfEdgeDeletionSequence][sampleAmountPerClass][];

			// Deletions accumulate across stages: stage k samples from a network missing up to
			// (k+1) times the per-stage count of edges.
			for (int k=0; k<lengthOfEdgeDeletionSequence; k++) {
				int deletedEdge = 0;
				// Stops early once the copy has no edges, so later stages may sample from the same
				// edgeless network.
				while ((copyOfInitialNetwork.edge.size()>0) && (deletedEdge<edgeDeletionAmountPerSequence)) {
					int indexOfV1 = rd.nextInt(numberOfVariable);
					int indexOfV2 = rd.nextInt(numberOfVariable);
					String nameOfV1 = copyOfInitialNetwork.node.get(indexOfV1).name;
					String nameOfV2 = copyOfInitialNetwork.node.get(indexOfV2).name;
					// Draws an ordered pair of node indices, possibly the same node twice, from 0
					// to numberOfVariable-1; the node list is assumed to have at least that many
					// entries.
					boolean wasDeletionSuccessful = copyOfInitialNetwork.disconnectAndUpdateCPT(nameOfV1, nameOfV2, rd);
					//retry with other random pairs until an edge is deleted
					while (!wasDeletionSuccessful) {
						indexOfV1 = rd.nextInt(numberOfVariable);
						indexOfV2 = rd.nextInt(numberOfVariable);
						nameOfV1 = copyOfInitialNetwork.node.get(indexOfV1).name;
						nameOfV2 = copyOfInitialNetwork.node.get(indexOfV2).name;
						wasDeletionSuccessful = copyOfInitialNetwork.disconnectAndUpdateCPT(nameOfV1, nameOfV2, rd);
					}//while(!wasDeletionSuccessful)
					deletedEdge++;
					//check the time
					time = System.currentTimeMillis();
					timeStr = dayTime.format(new Date(time));
					// Prints the running total across stages, not the count within this stage.
					System.out.println(((k*edgeDeletionAmountPerSequence)+deletedEdge) + " edges were deleted" + " - " + "\t" + timeStr);
				}

				//check the time
				time = System.currentTimeMillis();
				timeStr = dayTime.format(new Date(time));
				System.out.println("Sampling data from the modified network" + " - " + "\t" + timeStr);

				for (int l=0; l<sampleAmountPerClass; l++) {
					//check the time
					time = System.currentTimeMillis();
					timeStr = dayTime.format(new Date(time));
					System.out.println("Sampling data " + (l+1) + " -" + "\t" + timeStr);

					dataFromModifiedNetwork[k][l] = copyOfInitialNetwork.sampleInstance(rd);
				}
			}//for (k)

			//check the time
			time = System.currentTimeMillis();
			timeStr = dayTime.format(new Date(time));
			System.out.println("Writing data for 0 edge deletion" + " - " + "\t" + timeStr);

			try {
				String dataFileName = "network" + (j+1) + "_vs-" + 0 + ".txt";
				BufferedWriter bw = new BufferedWriter(new FileWriter(dataFileName));
				//early row
				bw.write("Variable");
				// The header has 2·sampleAmountPerClass sample columns: the first half from the
				// initial network, the second half from the second sample.
				for (int k=0; k<sampleAmountPerClass*2; k++) {
					bw.write("\ts" + (k+1));
				}
				bw.write("\n");
				//each row
				for (int k=0; k<numberOfVariable; k++) {
					bw.write("V" + (k+1));
					for (int l=0; l<sampleAmountPerClass; l++) {
						bw.write("\t" + dataFromInitialNetwork[l][k]);
					}
					for (int l=0; l<sampleAmountPerClass; l++) {
						bw.write("\t" + dataFromInitialNetwork2[l][k]);
					}
					bw.write("\n");
				}
				bw.close();
			} catch (Exception e) {
				System.out.println(e);
				System.exit(-1);
			}

			// Each file is named by the nominal cumulative deletion count; with 3 per stage, stage
			// k=1 writes _vs-6 even if fewer edges were actually removed.
			for (int k=0; k<lengthOfEdgeDeletionSequence; k++) {
				//check the time
				time = System.currentTimeMillis();
				timeStr = dayTime.format(new Date(time));
				System.out.println("Writing data for " + ((k+1)*edgeDeletionAmountPerSequence) + " edge deletion" + " -" + "\t" + timeStr);

				try {
					String dataFileName = "network" + (j+1) + "_vs-" + ((k+1)*edgeDeletionAmountPerSequence) + ".txt";
					BufferedWriter bw = new BufferedWriter(new FileWriter(dataFileName));
					//early row
					bw.write("Variable");
					for (int l=0; l<sampleAmountPerClass*2; l++) {
						bw.write("\ts" + (l+1));
					}
					bw.write("\n");
					//each row
					for (int l=0; l<numberOfVariable; l++) {
						bw.write("V" + (l+1));
						// The first half of every stage file reuses the same initial-network
						// samples.
						for (int m=0; m<sampleAmountPerClass; m++) {
							bw.write("\t" + dataFromInitialNetwork[m][l]);
						}
						for (int m=0; m<sampleAmountPerClass; m++) {
							bw.write("\t" + dataFromModifiedNetwork[k][m][l]);
						}
						bw.write("\n");
					}
					bw.close();
				} catch (Exception e) {
					System.out.println(e);
					System.exit(-1);
				}
			}

			//Release the sampled data before the next network
			dataFromInitialNetwork = null;
			dataFromInitialNetwork2 = null;
			dataFromModifiedNetwork = null;
		}//for (j)

		//Class Index File
		try {
			// Labels match the column layout of every data file, with InitialNetwork for the first
			// half and ModifiedNetwork for the second, tab-separated on one line. With zero
			// samples per class only a single ModifiedNetwork is written.
			BufferedWriter bw = new BufferedWriter(new FileWriter("classSpecification.txt"));
			for (int j=0; j<sampleAmountPerClass; j++) {
				bw.write("InitialNetwork\t");
			}
			for (int j=0; j<sampleAmountPerClass-1; j++) {
				bw.write("ModifiedNetwork\t");
			}
			bw.write("ModifiedNetwork\n");
			bw.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}

		//File to Specify Target Variable (All variables are target of interaction change)
		try {
			// Lists every generated row name V1..Vn, one per line, matching the data files' first
			// column.
			BufferedWriter bw = new BufferedWriter(new FileWriter("targetVariable.txt"));
			for (int j=0; j<numberOfVariable; j++) {
				bw.write("V" + (j+1) + "\n");
			}
			bw.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
	}//main()
}
