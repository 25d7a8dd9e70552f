/*
 * Orients each known interaction whose genes both lie in the target set at random to form one
 * structure, then adds one copy per edge with that edge removed. An evaluator scores this
 * structure set against the data and sample classes, and the Jensen-Shannon divergence between the
 * first two rows of its distribution becomes the statistic. Class labels are then permuted and the
 * statistic recomputed until the permutation count or the deadline set at construction is reached.
 */
package brarazo;

import elvivex.Edge;

import java.util.Random;
import java.util.Vector;

import belvito.UndirectedInteraction;

import similarity.JensenShannon;

public class BRARAZO {
	
	public int numberOfPermutation;
	
	public Data data;
	public VariableSet targetGeneSetVariable;
	public SampleClass sampleClass;
	public double equivalentSampleSize;
	public int maxParentAmount;
	
	//JensenShannon divergence
	public double JS;
	
	//Empirical p-value
	public double pValue;
	
	//Time limit
	public int timeLimitInHour;
	public long startTime;
	public long endTime;
	
	public int permutedAmount;
	
	public Vector<UndirectedInteraction> allInteraction;
	
	//Built dependency structures;
	public DependencyStructureSet dependencyStructureSet;
	
	//Normal structure built from the known interactions
	public DependencyStructure normalStructure;
	
	public double[][] distribution;
	
	public BRARAZO( Data data, VariableSet targetGeneSetVariable, Vector<UndirectedInteraction> allInteraction, SampleClass sampleClass, int numberOfPermutation, double equivalentSampleSize, int maxParentAmount, int timeLimitInHour ){
		this.data = data;
		this.targetGeneSetVariable = targetGeneSetVariable;
		this.allInteraction = allInteraction;
		this.sampleClass = sampleClass;
		this.numberOfPermutation = numberOfPermutation;
		this.equivalentSampleSize = equivalentSampleSize;
		this.maxParentAmount= maxParentAmount;
		this.timeLimitInHour = timeLimitInHour;
		startTime = System.currentTimeMillis();
		// The cast makes the product a long; for 1000 hours an int product would pass the int
		// range at 3.6 billion ms. The clock starts at construction, not at runTest.
		endTime = startTime + (long)timeLimitInHour*60*60*1000;
	}
	
	public void runTest(){
		
		//Build candidate networks
		System.out.println( "Building a normal structure... ");
		
		dependencyStructureSet = new DependencyStructureSet();
		normalStructure = new DependencyStructure( targetGeneSetVariable, maxParentAmount );
	
		//Build normal network with a random direction for each interaction
		Random rd = new Random(System.currentTimeMillis());
		
		for ( int i = 0; i < allInteraction.size(); i++ ){
			UndirectedInteraction ui = allInteraction.get(i);

			if ( targetGeneSetVariable.contains(new Variable(ui.geneAName)) && targetGeneSetVariable.contains(new Variable(ui.geneBName)) ){
				
				if ( rd.nextInt(2) == 0 )
					normalStructure.connect( ui.geneAName, ui.geneBName );
				else
					normalStructure.connect( ui.geneBName, ui.geneAName );
			}
		}
		
		dependencyStructureSet.add(normalStructure);
		
		//Build interaction-specific structures
		System.out.print( "Collecting interaction-specific structures with one missing interaction... ");
		
		// The set ends up with edge count plus one structures, the normal one first.
		for ( int i = 0; i < normalStructure.edge.size(); i++ ){
			DependencyStructure newStructure = normalStructure.copy();
			Edge e = newStructure.edge.get(i);
			newStructure.disconnect(e.parent.name, e.child.name);
			dependencyStructureSet.add(newStructure);
		}
		System.out.println( "Complete");

		//Evaluate probability distribution
		System.out.print( "Computing JS ... ");
		StructureProbabilityDistributionEvaluator evaluator = new StructureProbabilityDistributionEvaluator( data, sampleClass, equivalentSampleSize, dependencyStructureSet );
		evaluator.evaluateNetworkProbabilityDistribution();
		distribution = evaluator.distribution;
		JS = JensenShannon.divergence( distribution[0], distribution[1] );
		System.out.println( JS );
		
		//Permutation test
		double[] permutedJS = new double[numberOfPermutation];
		int caseLargerThanEqualToJS = 0;
		int permuted = 0;
		
		for ( int i = 0; i < numberOfPermutation; i++ ){
			System.out.print( "[Permutation " + (i+1) + ": ");
								
			// Only the labels change; the data and the structure set are the same ones used for
			// the observed statistic.
			SampleClass permutedClass = sampleClass.permutedCopy();
			StructureProbabilityDistributionEvaluator permutationEvaluator = new StructureProbabilityDistributionEvaluator( data, permutedClass, equivalentSampleSize, dependencyStructureSet );
			permutationEvaluator.evaluateNetworkProbabilityDistribution();
			double[][] permutedDistribution = permutationEvaluator .distribution;
			permutedJS[i] = JensenShannon.divergence( permutedDistribution[0], permutedDistribution[1] );
			
			System.out.print( permutedJS[i] );

			// Ties count as hits.
			if ( permutedJS[i] >= JS ) {
				caseLargerThanEqualToJS ++;
				System.out.print( "\t -> " + caseLargerThanEqualToJS + "th Hit" );
			}
			System.out.println("");
			permuted++;
			
			// Checked after each permutation, so one that starts before the deadline still runs to
			// its end.
			if ( System.currentTimeMillis() >= endTime ){
				System.out.println( "Permutation stopped due to the time limit." );
				break;
			}
		}
		
		System.out.println("Permutation complete.");
		// Divides by permutations actually run, not requested: 3 hits in 40 finished before the
		// deadline give 0.075. With zero permutations requested this is 0.0/0, which is NaN.
		pValue = ((double)caseLargerThanEqualToJS)/permuted;
		permutedAmount  = permuted;
		
	}
}
