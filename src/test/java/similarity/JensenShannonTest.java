package similarity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zalrivo.BasicMath;

public class JensenShannonTest {

	/** Equal vectors give 0; disjoint support gives 1 bit. */
	@Test
	public void divergenceIsZeroForEqualAndOneForDisjoint() {
		assertEquals(0, JensenShannon.divergence(new double[] {0.2, 0.3, 0.5}, new double[] {0.2, 0.3, 0.5}), 1e-15);
		assertEquals(1, JensenShannon.divergence(new double[] {0.5, 0.5, 0}, new double[] {0, 0, 1}), 1e-12);
	}

	/**
	 * p={1,0}, q={.5,.5}, m={.75,.25}: (ln(4/3) + .5 ln(2/3) + .5 ln 2) / (2 ln 2)
	 * = 1.5 - .75 log2(3); the zero p[1] adds nothing. Swapping p and q changes nothing.
	 */
	@Test
	public void divergenceOfPartialOverlap() {
		double[] p = {1, 0};
		double[] q = {0.5, 0.5};
		assertEquals(0.31127812445913294, JensenShannon.divergence(p, q), 1e-12);
		assertEquals(0.31127812445913294, JensenShannon.divergence(q, p), 1e-12);
	}

	/**
	 * Row divergences 1, 0 and .3113: the distance is 1 + 0 + sqrt(.3113); the per-row array
	 * receives the divergences themselves, unrooted, in row order.
	 */
	@Test
	public void ssDistanceSumsRootsAndCollectsRowValues() {
		double[][] s1 = {{1, 0}, {0.5, 0.5}, {1, 0}};
		double[][] s2 = {{0, 1}, {0.5, 0.5}, {0.5, 0.5}};
		assertEquals(1.557923045284144, SSJensenShannon.distance(s1, s2), 1e-12);
		double[] rows = new double[3];
		assertEquals(1.557923045284144, SSJensenShannon.distanceCollectStatistics(s1, s2, rows), 1e-12);
		assertArrayEquals(new double[] {1, 0, 0.31127812445913294}, rows, 1e-12);
	}

	/** {2,4,4,4,5,5,7,9}: mean 5, squared deviations sum to 32: sqrt(32/8) = 2 and sqrt(32/7). */
	@Test
	public void basicMathMeanAndStandardDeviations() {
		double[] v = {2, 4, 4, 4, 5, 5, 7, 9};
		assertEquals(5, BasicMath.arithmeticMean(v), 1e-12);
		assertEquals(2, BasicMath.populationStandardDeviation(v), 1e-12);
		assertEquals(2.138089935299395, BasicMath.sampleStandardDeviation(v), 1e-12);
		assertTrue(Double.isNaN(BasicMath.sampleStandardDeviation(new double[] {3})));
	}
}
