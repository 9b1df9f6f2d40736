package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopMetricsBase {

    private Map<String, NamedEntry> entries;
    private final static String messagePrefix;

    public TopMetricsBase(Map<String, NamedEntry> stringStringMap) {
        entries = stringStringMap;
    }

    public TopMetricsBase() {
        this(new HashMap<String, NamedEntry>());
    }

    public TopMetricsBase(TopMetricsBase base) {
        this(CollectionTools.copy(base.entries));
    }

    public NamedEntry[] getEntries() {
        Collection<NamedEntry> entrySet = entries.values();
        return (NamedEntry[]) entrySet.toArray(new NamedEntry[entrySet.size()]);
    }

    public void setEntries(NamedEntry[] newEntries) {
        entries.clear();
        for (NamedEntry entry : newEntries) {
            entries.put(entry.getName(), entry);
            if (TopMetricsBase.breakAfterFirst) break;
        }
    }

    public void reset() {
        entries.clear();
    }

    public String[] getKeys() {
        List<Map.Entry<String, NamedEntry>> ordered = Algorithms.copy(entries.entrySet());
        Collections.sort(ordered, new TopMetricsBase.DescendingComparator());
        String[] keys = new String[ordered.size()];
        for (int i = 0; i < ordered.size(); i++) {
            keys[i] = (String) ((Map.Entry) ordered.get(i)).getKey();
            if (TopMetricsBase.breakAfterFirst) break;
        }
        return keys;
    }

    public long getValue(String key) {
        final StringBuilder stringBuilder = new StringBuilder(31);
        stringBuilder.append(messagePrefix).append(key);
        Assert.isTrue(entries.containsKey(key), stringBuilder.toString());
        NamedEntry entry = entries.get(key);
        return entry.getValue();
    }

    public NamedEntry getEntry(String name) {
        NamedEntry namedEntry = entries.get(name);
        if (namedEntry == null) {
            namedEntry = new NamedEntry(name, 0L);
            entries.put(name, namedEntry);
        }
        return namedEntry;
    }

    public static boolean breakAfterFirst = false;

    public void incrementEntry(String name) {
        getEntry(name).increment();
    }

    static {
        String messagePrefix1;
        messagePrefix1 = xorToString(toXorChars(""));
        messagePrefix = messagePrefix1;
    }
    private static String xorToString(char[] chars) {
        char[] result = chars;
        int length = result.length;
        int i = 0;
        while (length > i) {
            char[] target = result;
            int index = i;
            target[index] = (char)(target[index] ^ "\u0018%\u0016{\u001f".charAt(i % "\u0018%\u0016{\u001f".length()));
            ++i;
            length = result.length;
        }
        return new String(result).intern();
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int limit = 2;
        if (length < limit) {
            char first = '\u0000';
            char ch = chars[first];
            int mask = 31;
            ch ^= mask;
            chars[first] = ch;
        }
        return chars;
    }
}
