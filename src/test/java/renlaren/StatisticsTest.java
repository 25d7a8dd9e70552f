package renlaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatisticsTest {

	/**
	 * With two B among five labels the first four always hold at least two A and never four;
	 * three A unless both B land there, i.e. 1 - 6/10 = 0.4 (unshuffled labels would give 1).
	 */
	@Test
	public void permutationPValueIsShareOfShufflesReachingThreshold() {
		String[] labels = {"A", "A", "A", "B", "B"};
		PermutationTest test = new PermutationTest(labels, 2000);
		assertEquals(-1, test.getPValue("A", 4, 2), 0);
		test.doPermutation();
		assertEquals(1.0, test.getPValue("A", 4, 2), 0);
		assertEquals(0.0, test.getPValue("A", 4, 4), 0);
		double p = test.getPValue("A", 4, 3);
		assertTrue("p=" + p, p > 0.3 && p < 0.5);
		assertArrayEquals(new String[] {"A", "A", "A", "B", "B"}, labels);
	}

	/**
	 * Running sums .1,.6,1 vs .6,.7,1 have their largest gap first and negative; .25,.5,1 vs
	 * .5,1,1 in the middle. {1,0} vs {0,1} gives D=1, and a shuffle keeps it only when the ones
	 * land apart: half the time.
	 */
	@Test
	public void ksStatisticAndPermutationPValue() {
		assertEquals(0.5, KSPermutationTest.statistic(new double[] {0.1, 0.5, 0.4}, new double[] {0.6, 0.1, 0.3}), 1e-12);
		assertEquals(0.5, KSPermutationTest.statistic(new double[] {0.25, 0.25, 0.5}, new double[] {0.5, 0.5, 0}), 1e-12);
		KSPermutationTest ks = new KSPermutationTest(new double[] {1, 0}, new double[] {0, 1});
		assertEquals(1.0, ks.getStatistic(), 0);
		double p = ks.doPermutation(2000);
		assertTrue("p=" + p, p > 0.4 && p < 0.6);
	}

	/**
	 * Equal vectors give JS 0, which every shuffle ties, and ties count. {1,0,0,0} vs {0,0,0,1}
	 * gives 1; a shuffle gives 0 when the ones meet (1 in 4), so p is about 0.75.
	 */
	@Test
	public void jensenShannonStatisticAndPermutationPValue() {
		JensenShannonPermutationTest same = new JensenShannonPermutationTest(new double[] {0.5, 0.5}, new double[] {0.5, 0.5});
		assertEquals(0, same.getStatistic(), 0);
		assertEquals(1.0, same.doPermutation(50), 0);
		JensenShannonPermutationTest apart = new JensenShannonPermutationTest(new double[] {1, 0, 0, 0}, new double[] {0, 0, 0, 1});
		assertEquals(1.0, apart.getStatistic(), 1e-12);
		double p = apart.doPermutation(2000);
		assertTrue("p=" + p, p > 0.65 && p < 0.85);
	}

	/**
	 * Sorted .005,.03,.03,.2,.5 times 5/rank: .025,.075,.05,.25,.5; the monotone step lowers rank
	 * 2 to .05. Results come back in input order.
	 */
	@Test
	public void benjaminiHochbergAdjustsInInputOrder() {
		double[] adjusted = BenjaminiHochberg.correctPValue(new double[] {0.2, 0.03, 0.5, 0.005, 0.03});
		assertArrayEquals(new double[] {0.25, 0.05, 0.5, 0.025, 0.05}, adjusted, 1e-12);
	}

	/**
	 * {.6,.9}: rank 1 gives 1.2 and is lowered to .9. The cap binds only when the top product
	 * exceeds 1, as for an input of 2 (2*2/2 = 2 -> 1).
	 */
	@Test
	public void benjaminiHochbergStaysAtMostOneAndKeepsEmptyInput() {
		assertArrayEquals(new double[] {0.9, 0.9}, BenjaminiHochberg.correctPValue(new double[] {0.6, 0.9}), 1e-12);
		assertArrayEquals(new double[] {1.0, 0.02}, BenjaminiHochberg.correctPValue(new double[] {2.0, 0.01}), 1e-12);
		assertEquals(0, BenjaminiHochberg.correctPValue(new double[0]).length);
	}
}
