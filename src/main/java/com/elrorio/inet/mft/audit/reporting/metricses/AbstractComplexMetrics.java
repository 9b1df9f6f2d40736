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
    protected Map metricses = Collections.synchronizedMap(new HashMap());

    protected AbstractComplexMetrics() {

    }

    public NamedEntry[] getEntries() {
        Collection values = metricses.values();
        return (NamedEntry[])values.toArray(new NamedEntry[values.size()]);
    }

    public void setEntries(NamedEntry[] entries) {
        metricses.clear();
        for (int i = 0; i < entries.length; i++) {
            NamedEntry entry = entries[i];
            metricses.put(entry.getName(), entry);
        }
    }

    public abstract Object clone();


    public void reset() {
        metricses.clear();
    }


    protected String[] getKeys() {
        List entries = new ArrayList(metricses.entrySet());
        Collections.sort(entries, DESC_COMPARATOR);
        String[] keys = new String[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            keys[i] = (String)((Map.Entry)entries.get(i)).getKey();
        }
        return keys;
    }

    protected long getValue(String key) {
        Assert.isTrue(metricses.containsKey(key), missingKeyPrefix + key);
        return ((NamedEntry)metricses.get(key)).getValue();
    }

    protected NamedEntry getEntry(String key) {
        NamedEntry entry = (NamedEntry)metricses.get(key);
        if (entry == null) {
            entry = new NamedEntry(key, 0L);
            metricses.put(key, entry);
        }
        return entry;
    }

    private static final String missingKeyPrefix = decode(toChars(""));

    // Strings are stored XOR-scrambled in the class file and restored here.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x64;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 100;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    // Orders map entries by the value of their NamedEntry, largest first.
    private static class DescendingComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            Map.Entry entry1 = (Map.Entry)obj1;
            Map.Entry entry2 = (Map.Entry)obj2;
            long value1 = ((NamedEntry)entry1.getValue()).getValue();
            long value2 = ((NamedEntry)entry2.getValue()).getValue();
            return value2 < value1 ? -1 : (value2 == value1 ? 0 : 1);
        }
    }
}
