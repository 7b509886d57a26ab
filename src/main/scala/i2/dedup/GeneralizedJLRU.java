package i2.dedup;

import org.apache.commons.collections.map.LRUMap;

/**
 * An LRU map (commons-collections LRUMap) that asks a listener before evicting an entry.
 * Java because Scala cannot extend the raw LRUMap type.
 */
public class GeneralizedJLRU extends LRUMap {
    public interface EvictionListener {
        /**
         * Called for the least recently used entry when the map is full; return true to remove it,
         * false to keep it (the map then grows past its maximum size).
         */
        boolean onEviction(Object key, Object value);
    }

    private volatile EvictionListener listener;

    public GeneralizedJLRU(int maxSize) {
        super(maxSize);
    }

    public void setEvictionListener(EvictionListener l) {
        listener = l;
    }

    @Override
    protected boolean removeLRU(LinkEntry entry) {
        EvictionListener l = listener;
        return l == null || l.onEviction(entry.getKey(), entry.getValue());
    }
}
