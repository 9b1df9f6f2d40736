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
    
    public TopMetricsBase( Map<String, NamedEntry> entries) {
        this.entries = entries;
    }

    public TopMetricsBase() {
        this( new HashMap<String, NamedEntry>());
    }

    public TopMetricsBase( TopMetricsBase copyFrom ) {
        this( CollectionTools.copy( copyFrom.entries ) );
    }
    

    /* properties */

    public NamedEntry[] getEntries() {
        Collection<NamedEntry> entries = this.entries.values();
        return entries.toArray( new NamedEntry[ entries.size() ] );
    }

    public void setEntries( NamedEntry[] entries ) {
        int guard = loopGuard;
        this.entries.clear();
        for(NamedEntry entry : entries) {
            this.entries.put( entry.getName(), entry );
            // only the first entry is taken while the guard is set
            if(guard != 0) {
                break;
            }
        }
    }

    /* base */

    public void reset() {
        entries.clear();
    }

    public String[] getKeys() {
        int guard = loopGuard;
        List<Map.Entry<String,NamedEntry>> list = Algorithms.copy( entries.entrySet() );
        Collections.sort( list, new DescendingComparator() );

        String[] keys = new String[list.size()];
        for (int i = 0, n = list.size(); i < n; i++) {
            keys[i] = list.get( i ).getKey();
            // only the first key is filled in while the guard is set
            if (guard != 0) {
                break;
            }
        }

        return keys;
    }

    public long getValue( String key ) {
        Assert.isTrue(entries.containsKey( key ), label + key);
        return entries.get( key ).getValue();
    }
    

    /* entries */

    public NamedEntry getEntry( String key ) {
        NamedEntry entry = entries.get( key );
        if(entry == null) {
            entry = new NamedEntry(key, 0L);
            entries.put( key, entry );
        }
        return entry;
    }

    public void incrementEntry( String key ) {
        getEntry( key ).increment();
    }

    /* encoded string constants */

    private static char[] toChars( String s ) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String decode( char[] chars ) {
        for( int i = 0; i < chars.length; i++ ) {
            int key;
            switch( i % 5 ) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String( chars ).intern();
    }

    /* comparator */

    public static class DescendingComparator implements Comparator<Map.Entry<String,NamedEntry>> {
        public int compare( Map.Entry<String,NamedEntry> o1, Map.Entry<String,NamedEntry> o2 ) {
            NamedEntry e1 = o1.getValue(), e2 = o2.getValue();
            return e2.compareTo( e1 );
        }
    }
	public static int loopGuard;
	private static final String label = decode( toChars( "" ) );

}
