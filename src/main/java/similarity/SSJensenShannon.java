/*
 * Adds up the square root of each paired row's Jensen-Shannon divergence, skipping values not
 * above zero; distanceCollectStatistics also stores each raw divergence in pathwayJS.
 */
package similarity;

public class SSJensenShannon {
	public static double distance(double[][] s1, double[][] s2) {
		double d=0;
		for (int i=0; i<s1.length; i++) {
			double js = JensenShannon.divergence(s1[i], s2[i]);
			if (js>0)
				d+= Math.sqrt(js);
		}
		return d;
	}
	
	public static double distanceCollectStatistics(double[][] s1, double[][] s2, double[] pathwayJS) {
		double d=0;
		for (int i=0; i<s1.length; i++) {
			double js = JensenShannon.divergence(s1[i], s2[i]);
			pathwayJS[i]=js;
			if (js>0)
				d+= Math.sqrt(js);
		}
		return d;
	}
}
