package elvivex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node's local scores keyed by its parent names: at most maxSize of them, the least recently
 * used dropped first. Shared by the scoring threads.
 */
public class DiscreteNodeScoreCache extends LinkedHashMap<ParentNameSet, Double> {
	public int maxSize;

	public DiscreteNodeScoreCache(int size) {
		super(16, 0.75f, true);
		maxSize = size;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<ParentNameSet, Double> eldest) {
		return size() > maxSize;
	}

	@Override
	public synchronized Double get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized Double put(ParentNameSet key, Double value) {
		return super.put(key, value);
	}
}
