/*
 * Keeps named counters in a synchronized map keyed by entry name, where subclasses fetch or create
 * an entry with getEntry and then increment it. Readers get the entries back either as an array or
 * as a key list sorted by value with the highest first. setEntries replaces the whole map and
 * reset empties it.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractComplexMetrics implements Metrics {

    private static final Comparator DESC_COMPARATOR = new DescendingComparator();

    protected Map metricses;

    protected AbstractComplexMetrics() {
        metricses = Collections.synchronizedMap(new HashMap());
    }

    public NamedEntry[] getEntries() {
        Collection col = metricses.values();
        // The array follows the map's value order, which a HashMap leaves unspecified, so use
        // getKeys when a ranking is needed.
        return (NamedEntry[]) col.toArray(new NamedEntry[col.size()]);
    }

    public void setEntries(NamedEntry[] entries) {
        metricses.clear();
        for (int i = 0; i < entries.length; i++) {
            metricses.put(entries[i].getName(), entries[i]);
        }
    }

    public abstract Object clone();

    public void reset() {
        metricses.clear();
    }

    protected String[] getKeys() {
        // Sorts a copy of the entry set, so reordering never touches the map itself.
        List list = new ArrayList(metricses.entrySet());
        Collections.sort(list, DESC_COMPARATOR);
        String [] keys = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            final Map.Entry entry = (Map.Entry) list.get(i);
            keys[i] = (String) entry.getKey();
        }
        return keys;
    }

    protected long getValue(String key) {
        // Fails through Assert for unknown names, so callers should only pass keys taken from
        // getKeys.
        Assert.isTrue(metricses.containsKey(key), "no value for: " + key);
        return ((NamedEntry) metricses.get(key)).getValue();
    }

    protected NamedEntry getEntry(String key) {
        NamedEntry value = (NamedEntry) metricses.get(key);
        if (value == null) {
            // Missing names start at zero and are stored at once, so the caller's later increment
            // is kept in the map.
            value = new NamedEntry(key, 0L);
            metricses.put(key, value);
        }
        return value;
    }

    protected static class DescendingComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            Map.Entry e1 = (Map.Entry) obj1;
            Map.Entry e2 = (Map.Entry) obj2;
            final NamedEntry t1 = (NamedEntry) e1.getValue();
            final NamedEntry t2 = (NamedEntry) e2.getValue();
            // Swapping the arguments reverses NamedEntry's natural order; for values 3 and 7, 7
            // sorts first.
            return t2.compareTo(t1);
        }
    }
}
