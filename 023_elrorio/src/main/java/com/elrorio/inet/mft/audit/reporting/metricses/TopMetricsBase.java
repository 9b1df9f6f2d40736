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

/**
 * Base class to reuse code for top X metricses.
 */
public class TopMetricsBase {

    private Map<String, NamedEntry> entries;

    public TopMetricsBase(Map<String, NamedEntry> entries){
        this.entries = entries;
    }

    public TopMetricsBase(){
        this(new HashMap<String, NamedEntry>());
    }

    public TopMetricsBase(TopMetricsBase base){
        this(CollectionTools.copy(base.entries));
    }

    public NamedEntry[] getEntries(){
        Collection<NamedEntry> entries = this.entries.values();
        return entries.toArray(new NamedEntry[entries.size()]);
    }

    public void setEntries(NamedEntry[] entries){
        this.entries.clear();

        for(NamedEntry entry : entries){
            this.entries.put(entry.getName(), entry);
        }
    }

    public void reset(){
        entries.clear();
    }

    public String[] getKeys(){
        List<Map.Entry<String,NamedEntry>> pairs = Algorithms.copy(entries.entrySet());
        Collections.sort(pairs, new DescendingComparator());
        String[] keys = new String[pairs.size()];

        for(int i = 0; i < pairs.size(); i++){
            keys[i] = pairs.get(i).getKey();
        }

        return keys;
    }

    public long getValue(String host){
        Assert.isTrue(entries.containsKey(host), messagePrefix + host);
        return entries.get(host).getValue();
    }

    /**
     * Gets existing NamedEntry or creates new one.
     *
     * @param name Key for the entry.
     * @return Existing or created entry.
     */
    public NamedEntry getEntry(String name){
        NamedEntry entry = entries.get(name);

        if(entry == null){
            entry = new NamedEntry(name, 0L);
            entries.put(name, entry);
        }

        return entry;
    }

    public void incrementEntry(String name){
        getEntry(name).increment();
    }

    // Reverses the XOR masking of the string constants.
    private static char[] unmaskChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decryptString(char[] chars){
        for(int i = 0; i < chars.length; i++){
            int key;
            switch(i % 5){
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static class DescendingComparator implements Comparator<Map.Entry<String, NamedEntry>> {

        @Override
        public int compare(Map.Entry<String, NamedEntry> o1, Map.Entry<String, NamedEntry> o2) {
            long v1 = o1.getValue().getValue();
            long v2 = o2.getValue().getValue();
            return v1 > v2 ? -1 : v1 < v2 ? 1 : 0;
        }
    }

    private static final String messagePrefix = decryptString(unmaskChars(""));
}
