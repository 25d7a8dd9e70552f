package brarazo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

//Input: network files (with JS, without PValue)
//Output: for each network file, a new file with probability ratios and p-values
public class ProtoProcessNetworkFilesForInteractionPValue {

	/**
	 * Index i matches files[i].
	 */
	public static NetworkResult[] networks;

	public static void main(String[] arg) {
		System.out.println("Checking the list of files...");
		File dir = new File(".");

		// Only files in the working directory ending with _network.txt. Output files end
		// differently, so a second run does not read them back.
		File[] files = dir.listFiles((d,name)->name.endsWith("_network.txt"));

		networks = new NetworkResult[files.length];
		System.out.println(files.length + " network files.");

		for (int i=0; i<files.length; i++) {
			try {
				System.out.println("Reading netowrk result file " + (i+1) + "/" + files.length + ":\t" + files[i]);

				// Same tokenizer setup as elsewhere: tab-separated fields whose values may contain
				// spaces.
				FileReader fr = new FileReader(files[i]);
				StreamTokenizer st = new StreamTokenizer(fr);
				NetworkResult n = new NetworkResult(files[i].toString());
				//configuration for StreamTokenizer
				st.ordinaryChars(32, 127);//range
				st.wordChars(32, 127);//range
				st.whitespaceChars(9, 9);//'tab'-->' '(32)
				st.eolIsSignificant(true);
				//early row
				int token = st.nextToken();//ignore first column
				token = st.nextToken();//ignore second column

				//name of the first class
				token = st.nextToken();
				// The header must have exactly four fields. The fifth token read must be its line
				// end.
				n.className[0] = st.sval;

				//name of the second class
				token = st.nextToken();
				n.className[1] = st.sval;

				//end of the early row
				token = st.nextToken();
				//next line
				token = st.nextToken();
				//combination of genes
				while (token != StreamTokenizer.TT_EOF) {
					//geneA name
					String geneA = st.sval;
					//geneB name
					token = st.nextToken();
					// Each row must have exactly four fields, gene A, gene B and two class
					// probabilities. An extra field or a blank line breaks the token order.
					String geneB = st.sval;
					//interaction
					NetworkResultUndirectedInteraction inter = new NetworkResultUndirectedInteraction(geneA, geneB);
					//next token
					token = st.nextToken();
					inter.classProbability[0] = Double.parseDouble(st.sval);
					token = st.nextToken();
					inter.classProbability[1] = Double.parseDouble(st.sval);
					token = st.nextToken();
					//ratio
					inter.probabilityRatioFirst2SecondClass = inter.classProbability[0]/inter.classProbability[1];
					//add the interaction to list
					n.addInteraction(inter);
					//next line
					token = st.nextToken();
				}//while (!TT_EOF)
				fr.close();

				networks[i] = n;
			} catch (Exception e) {
				System.out.println(e);
				System.exit(-1);
			}
		}//for (i)

		System.out.println("Checking the number of all interactions...");

		//all interactions
		int allInteractionCount = 0;
		for (int i=0; i<networks.length; i++) {
			allInteractionCount += networks[i].interactionResult.size();
		}

		System.out.println(allInteractionCount + " interactions.");

		//memory for all probability ratio
		double[] probabilityRatioCollection = new double[allInteractionCount];

		System.out.println("Collecting all probability ratios...");
		//position in probabilityRatioCollection
		int index = 0;
		for (int i=0; i<networks.length; i++) {
			System.out.println("Collecting from network " + (i+1) + "/" + networks.length);

			Vector<NetworkResultUndirectedInteraction> networkInteractions = networks[i].interactionResult;

			for (int j=0; j<networkInteractions.size(); j++) {
				probabilityRatioCollection[index] = networkInteractions.get(j).probabilityRatioFirst2SecondClass;

				index++;
			}//for (j)
		}//for (i)

		System.out.println("Checking p-values for all interactions...");
		//for each interaction, calculate the p- value
		for (int i=0; i<networks.length; i++) {
			System.out.println("Checking interactions in network " + (i+1) + "/" + networks.length + "...");

			Vector<NetworkResultUndirectedInteraction> networkInteractions = networks[i].interactionResult;

			for (int j=0; j<networkInteractions.size(); j++) {
				int hit = 0;
				int lowHit = 0;

				// Counts pooled ratios at least as large as this one (hit), and at most as large
				// (lowHit: second/first ratios at least as large), including itself, so each p is at
				// least 1/N. For example, with pool {0.5,1,2,4} and ratio 2, hit=2 and p=0.5, lowHit=3
				// and p=0.75. This is quadratic in the number of interactions.
				for (int k=0; k<probabilityRatioCollection.length; k++) {
					if (probabilityRatioCollection[k]>=networkInteractions.get(j).probabilityRatioFirst2SecondClass) {
						hit++;
					}
					if (probabilityRatioCollection[k]<=networkInteractions.get(j).probabilityRatioFirst2SecondClass) {
						lowHit++;
					}
				}//for (k)

				networkInteractions.get(j).first2SecondClassProbabilityRatioPValue = (double)hit/probabilityRatioCollection.length;
				networkInteractions.get(j).second2FirstClassProbabilityRatioPValue = (double)lowHit/probabilityRatioCollection.length;
			}//for (j)
		}//for (i)

		for (int i=0; i<networks.length; i++) {
			System.out.println("Writing new network file for network " + (i+1) + "/" + networks.length);

			try {
				// Appends to the full input path. For example, ./x_network.txt becomes
				// ./x_network.txt_withRatioAndPValue.txt.
				String newNetworkFileName = networks[i].networkFileName + "_withRatioAndPValue.txt";
				BufferedWriter bw = new BufferedWriter(new FileWriter(newNetworkFileName));
				//early row
				bw.write("GeneA\tGeneB\t" + networks[i].className[0] + "\t" + networks[i].className[1] + "\t");
				bw.write(networks[i].className[0] + "/" + networks[i].className[1] + " ratio" + "\t");
				bw.write(networks[i].className[0] + "/" + networks[i].className[1] + " p-value" + "\t");
				bw.write(networks[i].className[1] + "/" + networks[i].className[0] + " ratio" + "\t");
				bw.write(networks[i].className[1] + "/" + networks[i].className[0] + " p-value" + "\n");
				for (int j=0; j<networks[i].interactionResult.size(); j++) {
					NetworkResultUndirectedInteraction inter = networks[i].interactionResult.get(j);
					bw.write(inter.geneAName + "\t" + inter.geneBName + "\t" + inter.classProbability[0] + "\t" + inter.classProbability[1] + "\t" + inter.probabilityRatioFirst2SecondClass + "\t");
					bw.write(inter.first2SecondClassProbabilityRatioPValue + "\t" + (1/inter.probabilityRatioFirst2SecondClass) + "\t" + inter.second2FirstClassProbabilityRatioPValue + "\n");
				}
				bw.close();
			} catch (Exception e) {
				System.out.println(e);
				System.exit(-1);
			}
		}//for (i)

		System.out.println("Complete");
	}//main(String[] arg)
}
