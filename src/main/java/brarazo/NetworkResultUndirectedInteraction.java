/*
 * Adds per-class results to a gene pair: a two-slot class probability array plus ratio and p-value
 * fields, all 0.0 until callers set them.
 */
package brarazo;

import belvito.UndirectedInteraction;

public class NetworkResultUndirectedInteraction extends UndirectedInteraction {

	public double[] classProbability;
	public double probabilityRatioFirst2SecondClass;
	public double first2SecondClassProbabilityRatioPValue;
	public double second2FirstClassProbabilityRatioPValue;
	
	public NetworkResultUndirectedInteraction( String geneAName, String geneBName ){
		super( geneAName, geneBName );
		classProbability = new double[2];
	}
}
