package similarity;

public class JensenShannon {
	/**
	 * Jensen-Shannon divergence of two probability vectors of one length, in bits. A zero
	 * probability adds nothing.
	 */
	public static double divergence(double[] p, double[] q) {
		double d = 0;
		for (int i = 0; i < p.length; i++) {
			double m = (p[i] + q[i]) / 2;
			if (p[i] > 0)
				d += p[i] * Math.log(p[i] / m);
			if (q[i] > 0)
				d += q[i] * Math.log(q[i] / m);
		}
		return d / 2 / Math.log(2);
	}
}
