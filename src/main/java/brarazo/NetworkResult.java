/*
 * Groups per-interaction results for one network file; className has two slots, null until set,
 * and addInteraction appends in call order without checking duplicates.
 */
package brarazo;

import java.util.Vector;

public class NetworkResult {

	public String networkFileName;
	public String[] className;
	public Vector<NetworkResultUndirectedInteraction> interactionResult;
	
	public NetworkResult( String network_file_name ){
		 networkFileName = network_file_name;
		 className = new String[2];
		 interactionResult = new Vector<NetworkResultUndirectedInteraction>();
	}
	
	public void addInteraction( NetworkResultUndirectedInteraction interaction ){
		interactionResult.add(interaction);
	}
}
