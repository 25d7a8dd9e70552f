/*
 * Tests the gene-set test program and its parts on one synthetic table. writeInput builds 200
 * binary samples of four genes, where B repeats A in the first hundred samples (class N) only. It
 * also writes a target list whose extra gene E is absent from the data, and an interaction file;
 * RunKEDDYMSigDBTest reuses both helpers. The child-program tests check the result, network and
 * header output. The in-process tests drive Data, DependencyStructure and the probability
 * evaluator directly, and the last test feeds generated simulation files back into RunBRARAZO.
 */
package brarazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

/**
 * The gene-set test on a table where B copies A in class N only, and C, D are noise.
 */
public class RunBRARAZOTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The interactor symbols are columns at index 7 and 8; interaction() fills the other columns
	 * with dashes.
	 */
	public static final String BIOGRID_HEADER = "#ID\tA\tB\tC\tD\tE\tF\tOfficial Symbol Interactor A\tOfficial Symbol Interactor B\tX\n";

	/**
	 * Builds one row in the header's column order whose only meaningful fields are the two
	 * symbols.
	 */
	public static String interaction(String a, String b) {
		return "-\t-\t-\t-\t-\t-\t-\t" + a + "\t" + b + "\t-\n";
	}

	public static File writeInput(File dir) throws Exception {
		// A fixed seed makes the table, and so the JS and p-value bounds asserted below, the same
		// on every run.
		Random rd = new Random(3);
		StringBuilder table = new StringBuilder("Gene");
		StringBuilder[] row = {new StringBuilder("\nA"), new StringBuilder("\nB"), new StringBuilder("\nC"), new StringBuilder("\nD")};
		StringBuilder label = new StringBuilder();
		for (int s = 0; s < 200; s++) {
			table.append("\ts" + s);
			// The labels end up in class.txt as one tab-separated line: N for samples 0 to 99, T
			// for 100 to 199.
			label.append(s < 100 ? "N\t" : "T\t");
			int a = rd.nextInt(2);
			row[0].append("\t" + a);
			// B equals A in class N and is drawn on its own in class T, so the A-B dependency
			// holds in one class only.
			row[1].append("\t" + (s < 100 ? a : rd.nextInt(2)));
			row[2].append("\t" + rd.nextInt(2));
			row[3].append("\t" + rd.nextInt(2));
		}
		for (StringBuilder r : row) {
			table.append(r);
		}
		ChildProgram.write(new File(dir, "data.txt"), table + "\n");
		ChildProgram.write(new File(dir, "class.txt"), label.toString().trim() + "\n");
		// E has no row in data.txt, which is why the program reports 4/5 genes selected.
		ChildProgram.write(new File(dir, "target.txt"), "A\nB\nC\nD\nE\n");
		// A-B appears twice, once in each direction, and C-D once; the result still reports 2
		// edges, so the reversed A-B row adds none.
		ChildProgram.write(new File(dir, "interaction.txt"), BIOGRID_HEADER + interaction("A", "B") + interaction("C", "D") + interaction("B", "A"));
		return new File(dir, "data.txt");
	}

	@Test
	public void runBRARAZOWritesTheResultAndTheNetwork() throws Exception {
		File dir = folder.getRoot();
		writeInput(dir);
		String out = ChildProgram.run(dir, "brarazo.RunBRARAZO", "-d", "data.txt", "-t", "target.txt", "-c", "class.txt", "-m", "3", "-pm", "20", "-wt", "1", "-o", "out.txt", "-i", "interaction.txt", "-no", "network.txt");
		assertTrue(out.contains("4/5 genes selected"));
		assertTrue(out.contains("2 classes"));
		String[] result = ChildProgram.read(new File(dir, "out.txt")).trim().split("\t");
		assertEquals(6, result.length);
		assertTrue(out.contains("Statistics:\t" + result[0] + "\tp-value:\t" + result[1]));
		// Copying A into B in class N only gives a JS above 0.1 and a p no more than 0.1.
		assertTrue(Double.parseDouble(result[0]) > 0.1);
		assertTrue(Double.parseDouble(result[1]) <= 0.1);
		assertEquals("4", result[2]);
		assertEquals("20", result[3]);
		assertEquals("2", result[4]);
		String[] network = ChildProgram.read(new File(dir, "network.txt")).split("\n");
		// The header names the classes by their labels; three rows follow it, one more than the
		// two edges. Each class column is a probability distribution summing to 1.
		assertEquals("GeneA\tGeneB\tN\tT", network[0]);
		assertEquals(4, network.length);
		double[] sum = new double[2];
		for (int i = 1; i < network.length; i++) {
			String[] cell = network[i].split("\t");
			sum[0] += Double.parseDouble(cell[2]);
			sum[1] += Double.parseDouble(cell[3]);
		}
		assertEquals(1.0, sum[0], 1e-9);
		assertEquals(1.0, sum[1], 1e-9);
	}

	@Test
	public void releaseWritesItsHeader() throws Exception {
		File dir = folder.getRoot();
		writeInput(dir);
		// The release variant writes a header line first; -pm 5 shows up as the Permutations field
		// of the next line.
		ChildProgram.run(dir, "brarazo.RunBRARAZO_release", "-d", "data.txt", "-t", "target.txt", "-i", "interaction.txt", "-c", "class.txt", "-pm", "5", "-wt", "1", "-o", "out.txt");
		String[] line = ChildProgram.read(new File(dir, "out.txt")).split("\n");
		assertEquals("JS\tp-value\tPermutations\tRuntime(milliseconds)", line[0]);
		assertEquals("5", line[1].split("\t")[2]);
		// An unknown option makes the program print nothing but this message.
		assertEquals("Wrong option: -q", ChildProgram.run(dir, "brarazo.RunBRARAZO_release", "-q", "1").trim());
	}

	@Test
	public void structureProbabilitiesFavourTheStructureOfTheData() throws Exception {
		// Variable IDs follow row order, so C is 2, and E, absent from the table, has no variable.
		Data data = new Data(writeInput(folder.getRoot()).getPath());
		VariableSet all = data.buildAllVariable();
		assertEquals(2, all.get("C").ID);
		assertEquals(null, all.get("E"));
		SampleClass sampleClass = new SampleClass(200);
		for (int s = 0; s < 200; s++) {
			sampleClass.set(s < 100 ? "N" : "T", s);
		}
		// A limit of -1 puts no cap on parents, as the unlimited structure in the next test relies
		// on.
		DependencyStructure normal = new DependencyStructure(all, -1);
		normal.connect("A", "B");
		normal.connect("C", "D");
		DependencyStructureSet set = new DependencyStructureSet();
		set.add(normal);
		// Each copy drops one edge of normal, which gives three structures: index 0 complete, 1
		// without A->B, 2 without C->D.
		for (int i = 0; i < normal.edge.size(); i++) {
			DependencyStructure missing = normal.copy();
			missing.disconnect(missing.edge.get(i).parent.name, missing.edge.get(i).child.name);
			set.add(missing);
		}
		assertEquals(2, normal.edge.size());
		StructureProbabilityDistributionEvaluator evaluator = new StructureProbabilityDistributionEvaluator(data, sampleClass, 4, set);
		evaluator.evaluateNetworkProbabilityDistribution();
		double[][] d = evaluator.distribution;
		assertEquals(1.0, d[0][0] + d[0][1] + d[0][2], 1e-9);
		assertEquals(1.0, d[1][0] + d[1][1] + d[1][2], 1e-9);
		// in class N, the structure without A->B is unlikely; in class T it is the likely one
		assertTrue(d[0][1] < 0.01);
		// In class T, B moves freely from A, so the structure without A->B scores higher than the
		// complete one.
		assertTrue(d[1][1] > d[1][0]);

		// The permuted copy keeps the class names and sizes: class 0 is still N, and class T still
		// ignores the 100 samples outside it. In the original, the samples that class 0 ignores
		// start at index 100.
		SampleClass permuted = sampleClass.permutedCopy();
		assertEquals("N", permuted.getClassName(0));
		assertEquals(100, permuted.getIgnoredSampleIndex(1).length);
		assertEquals(100, sampleClass.getIgnoredSampleIndex(0)[0]);
	}

	@Test
	public void structuresRefuseCyclesAndExtraParents() throws Exception {
		VariableSet all = new Data(writeInput(folder.getRoot()).getPath()).buildAllVariable();
		DependencyStructure one = new DependencyStructure(all, 1);
		// connect takes parent then child under a one-parent limit. C->B is refused because B
		// already has A, and C->A is refused because it would close A->B->C->A. The repeated A->B
		// adds nothing, so the structure keeps A->B and B->C.
		one.connect("A", "B");
		one.connect("C", "B");
		one.connect("B", "C");
		one.connect("C", "A");
		one.connect("A", "B");
		assertEquals(2, one.edge.size());
		assertEquals("C", one.edge.get(1).child.name);
		DependencyStructure unlimited = new DependencyStructure(all, -1);
		unlimited.connect("A", "D");
		unlimited.connect("B", "D");
		unlimited.connect("C", "D");
		// The copy is separate from unlimited: removing B->D from it leaves the original with
		// three edges and moves C->D to index 1 of the copy.
		DependencyStructure copy = unlimited.copy();
		copy.disconnect("B", "D");
		assertEquals(3, unlimited.edge.size());
		assertEquals("C", copy.edge.get(1).parent.name);
		assertEquals(2, copy.getNode("D").parent.size());
		// the variables themselves stay unconnected, for the next gene set
		assertEquals(null, all.get("D").parent);
	}

	@Test
	public void simulationWritesNetworksDataAndInteractions() throws Exception {
		File dir = folder.getRoot();
		// Two ratio lines give two known-interaction files, r1.0 and r0.0.
		ChildProgram.write(new File(dir, "ratio.txt"), "1.0\n0.0");
		ChildProgram.run(dir, "brarazo.PrepareSimulationDataForJSAndPForEDDYANDKEDDY", "-v", "6", "-e", "6", "-s", "2", "-ns", "1", "-d", "30", "-vv", "2", "-k", "ratio.txt", "-m", "2", "-ni", "1");
		String[] all = ChildProgram.read(new File(dir, "network1_knownInteraction_r1.0.txt")).split("\n");
		// A header plus six rows for -e 6 under ratio 1.0; the file for ratio 0.0 below holds the
		// header alone.
		assertEquals(7, all.length);
		int[] parentCount = new int[7];
		for (int i = 1; i < all.length; i++) {
			// substring(1) turns the second interactor Vn into n, so no node may show up there
			// more than twice.
			parentCount[Integer.parseInt(all[i].split("\t")[8].substring(1))]++;
		}
		for (int c : parentCount) {
			assertTrue(c <= 2);
		}
		assertEquals(1, ChildProgram.read(new File(dir, "network1_knownInteraction_r0.0.txt")).split("\n").length);
		// Each of the vs-0, vs-3 and vs-6 files holds 60 samples of the six variables V1 to V6.
		for (String n : new String[] {"0", "3", "6"}) {
			Data data = new Data(new File(dir, "network1_vs-" + n + ".txt").getPath());
			assertEquals(60, data.numberOfSample);
			assertEquals("V6", data.entityName[5]);
		}
		assertEquals(60, ChildProgram.read(new File(dir, "classSpecification.txt")).trim().split("\t").length);
		assertEquals("V1\nV2\nV3\nV4\nV5\nV6\n", ChildProgram.read(new File(dir, "targetVariable.txt")));
		// The generated files are valid input for RunBRARAZO, and every target variable is found
		// in the data.
		String out = ChildProgram.run(dir, "brarazo.RunBRARAZO", "-d", "network1_vs-6.txt", "-t", "targetVariable.txt", "-c", "classSpecification.txt", "-pm", "5", "-wt", "1", "-o", "out.txt", "-i", "network1_knownInteraction_r1.0.txt");
		assertTrue(out.contains("6/6 genes selected"));
		assertEquals(6, ChildProgram.read(new File(dir, "out.txt")).split("\t").length);
	}
}
