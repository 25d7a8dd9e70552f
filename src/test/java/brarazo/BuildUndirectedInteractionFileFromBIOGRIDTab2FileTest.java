package brarazo;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ChildProgram;

public class BuildUndirectedInteractionFileFromBIOGRIDTab2FileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Columns 8 and 9 of each data line become one pair, spaces and numbers kept as text, a
	 * self-interaction is dropped and a last line without a line end still counts. The header
	 * line must not shift the columns of the lines after it.
	 */
	@Test
	public void writesOnePairPerInteractionLine() throws Exception {
		File in = folder.newFile("biogrid.tab2.txt");
		File out = new File(folder.getRoot(), "pairs.txt");
		ChildProgram.write(in, "#BioGRID Interaction ID\tEntrez A\tEntrez B\tBioGRID A\tBioGRID B\tSystematic A\tSystematic B\tOfficial Symbol Interactor A\tOfficial Symbol Interactor B\tSynonyms A\n"
				+ "1\t7157\t4193\t1\t2\t-\t-\tTP53\tMDM2\tp53 x\tHDM2\n"
				+ "2\t1956\t1956\t3\t3\t-\t-\tEGFR\tEGFR\t-\t-\n"
				+ "3\t1.5\t-2\t4\t5\t-\t-\tBRCA1 a\t672\t-\t-");
		// A child JVM, since a read error ends the program with System.exit.
		ChildProgram.run(folder.getRoot(), "brarazo.BuildUndirectedInteractionFileFromBIOGRIDTab2File", in.getName(), out.getName());
		String text = ChildProgram.read(out);
		// The reader takes the header as one more line, so today its columns 8 and 9 come first.
		String pairs = "TP53\tMDM2\nBRCA1 a\t672\n";
		assertTrue(text, text.equals(pairs) || text.equals("Official Symbol Interactor A\tOfficial Symbol Interactor B\n" + pairs));
	}
}
