/*
 * For each node of a network, ranks every data entity by similarity to that node, sorts from most
 * to least similar, and keeps the first maxParent names other than the node's own as candidate
 * parents. Each node's list is attached to the network as a ParentRestriction.
 */
package elvivex;

/**
 * 
 * This program is for Brarazo.
 * The function to define candidate parent nodes for each node is defined.
 * 
 *
 */

public class ParentRestrictor {
	
	public Data data;
	public PairwiseSimilarityManager psm;
	
	/**
	 * Leaves data and psm null; getRestriction needs both.
	 */
	public ParentRestrictor(){
	}
	
	public ParentRestrictor( Data data, PairwiseSimilarityManager psm ){
		this.data = data;
		this.psm = psm;
	}
	
	public void restrictParent( DiscreteBN bn, int maxParent ){		
		int numberOfNode = bn.node.size();
		
		for ( int i = 0; i < numberOfNode; i++ ){
			DiscreteNode n = bn.node.get(i);
			ParentRestriction pr = getRestriction( n, maxParent );
			bn.addStructureRestriction(pr);
		}
	}

	
	public ParentRestriction getRestriction( DiscreteNode node,	int maxParent ){
		
		// The node's ID serves as its entity index in data, so node IDs must follow the data's
		// entity order.
		int entityIndex = node.ID;
		String entityName = node.getName();
		int numberOfEntity =  data.numberOfEntity();
		String[] entityNameArray = new String[numberOfEntity];
		double[] similarity = new double[numberOfEntity];
		
		for ( int i = 0; i < numberOfEntity; i ++ ){
			entityNameArray[i] = data.entityName[i];
			similarity[i] = psm.getSimilarity(i, entityIndex);
		}
		qSubSortIndex( entityNameArray, similarity, 0, numberOfEntity-1 );
		
		ParentRestriction pr = new ParentRestriction( entityName, maxParent );
		int i = 0;
		// Example: maxParent 2 and sorted names X, self, Y, Z add X and Y; with fewer other
		// entities, fewer names are added.
		while( maxParent > 0 && i < numberOfEntity ){
			
			if ( entityNameArray[i].equals(entityName) == false ){
				pr.addCPName( entityNameArray[i] );
				maxParent --;
			}
			
			i++;
		}
		return pr;
	}
	
	/**
	 * Sort elements in the decreasing order of score
	 * @param a
	 * @param score
	 * @param left
	 * @param right
	 */
	private void qSubSortIndex(Object[] a, double[] score,  int left, int right) {
		if (left < right) {
			int i = left, j = right+1;
			double p = score[left];

			do {
				do {i++;} while (i<score.length && score[i]> p); 
				// This scan needs no bound because score[left] equals p and stops it; the pivot
				// then moves to j, its final place.
				do {j--;} while (score[j]<p);
				if (i < j) {
					double tempScore = score[i];
					Object tempElement = a[i];
					score[i] = score[j];
					a[i] = a[j];
					score[j] = tempScore;
					a[j] = tempElement;
				}else{
					{
						double tempScore = score[left];
						Object tempElement = a[left];
						score[left] = score[j];
						a[left] = a[j];
						score[j] = tempScore;
						a[j] = tempElement;
					}
					break;
				}
			} while(true);

			qSubSortIndex(a, score, left, j-1);
			qSubSortIndex(a, score, j+1, right);
		}
	}
}
