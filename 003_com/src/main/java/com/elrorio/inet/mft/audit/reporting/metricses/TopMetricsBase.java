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
    public static boolean breakLoop = false;

    public TopMetricsBase(Map<String, NamedEntry> entries) {
        this.entries = entries;
    }

    public TopMetricsBase() {
        this(new HashMap<String, NamedEntry>());
    }

    public TopMetricsBase(TopMetricsBase metrics) {
        this(CollectionTools.copy(metrics.entries));
    }

    public NamedEntry[] getEntries() {
        Collection<NamedEntry> entryList = entries.values();
        return entryList.toArray(new NamedEntry[entryList.size()]);
    }

    public void setEntries(NamedEntry[] entries) {
        boolean b = breakLoop;
        this.entries.clear();
        for (NamedEntry entry : entries) {
            this.entries.put(entry.getName(), entry);
            if(b) {
                break;
            }
        }
    }

    public void reset() {
        this.entries.clear();
    }

    public String[] getKeys() {
        boolean b = breakLoop;
        List<Map.Entry<String, NamedEntry>> e = Algorithms.copy(entries.entrySet());
        Collections.sort(e, new DescendingComparator());
        String[] keys = new String[e.size()];

        for (int i = 0; i < e.size(); i++) {
            keys[i] = e.get(i).getKey();
            if(b) {
                break;
            }
        }

        return keys;
    }

    public long getValue(String name) {
        Assert.isTrue(entries.containsKey(name), text + name);
        return entries.get(name).getValue();
    }

    public NamedEntry getEntry(String name) {

        NamedEntry entry = entries.get(name);

        if (entry == null) {
            entry = new NamedEntry(name, 0);
            entries.put(name, entry);
        }

        return entry;
    }

    public void incrementEntry(String name) {
        NamedEntry entry = getEntry(name);
        entry.increment();
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= '\u0071';
        }
        return buf;
    }

    private static String xorDecode(char[] buf) {
        char xorKey;
        for (int i = 0, l = buf.length; i < l; i++) {
            switch (i % 5) {
                case 0: { xorKey = 0x060; break; }
                case 1: { xorKey = 0x01E; break; }
                case 2: { xorKey = 0x026; break; }
                case 3: { xorKey = 0x012; break; }
                default: { xorKey = '\u0071'; }
            }
            buf[i] = (char) (buf[i] ^ xorKey);
        }

        return new String(buf).intern();
    }
    private static final String text = xorDecode(toXorChars(""));

}
