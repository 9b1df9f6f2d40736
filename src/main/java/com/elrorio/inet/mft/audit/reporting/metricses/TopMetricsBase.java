package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopMetricsBase {

    private Map<String, NamedEntry> entries;
    public static boolean breakAfterFirst;
    private static final String messagePrefix = xorDecode(toCharsForDecode(""));

    public TopMetricsBase(Map<String, NamedEntry> entries) {
        this.entries = entries;
    }

    public TopMetricsBase() {
        this(new HashMap());
    }

    public TopMetricsBase(TopMetricsBase original) {
        this(CollectionTools.copy(original.entries));
    }

    public NamedEntry[] getEntries() {
        Collection<NamedEntry> values = entries.values();
        return values.toArray(new NamedEntry[values.size()]);
    }

    public void setEntries(NamedEntry[] newEntries) {
        boolean stopEarly = breakAfterFirst;
        entries.clear();
        NamedEntry[] source = newEntries;
        int count = newEntries.length;
        int index = 0;

        while (index < count) {
            NamedEntry namedEntry = source[index];
            entries.put(namedEntry.getName(), namedEntry);
            ++index;
            if (stopEarly) {
                break;
            }
        }

    }

    public void reset() {
        entries.clear();
    }

    public String[] getKeys() {
        boolean stopEarly = breakAfterFirst;
        List<Map.Entry<String, NamedEntry>> list = Algorithms.copy(this.entries.entrySet());
        Collections.sort(list, new TopMetricsBase.DescendingComparator());
        String[] keys = new String[list.size()];
        int index = 0;

        while (index < list.size()) {
            keys[index] = (String) ((Map.Entry) list.get(index)).getKey();
            ++index;
            if (stopEarly) {
                break;
            }
        }

        return keys;
    }

    public long getValue(String errorName) {
        Assert.isTrue(entries.containsKey(errorName), messagePrefix + errorName);
        return entries.get(errorName).getValue();
    }

    public NamedEntry getEntry(String errorName) {
        NamedEntry entry = entries.get(errorName);
        if (entry == null) {
            entry = new NamedEntry(errorName, 0L);
            entries.put(errorName, entry);
        }

        return entry;
    }

    public void incrementEntry(String key) {
        getEntry(key).increment();
    }

    private static char[] toCharsForDecode(String st) {
        char[] chars = st.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 62;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    public static class DescendingComparator implements Comparator<Map.Entry<String, NamedEntry>> {

        public int compare(Map.Entry<String, NamedEntry> o, Map.Entry<String, NamedEntry> entry2) {
            NamedEntry entry1 = o.getValue();
            NamedEntry entry = entry2.getValue();
            return entry.compareTo(entry1);
        }
    }
}
