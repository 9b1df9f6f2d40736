/*
 * Builds a Hashtable from a flat array of alternating keys and values and exposes that table
 * directly.
 */
package com.elrorio;

import com.elrorio.util.Preconditions;

import java.util.Hashtable;

public class PairMap {
    //~ Instance variables ---------------------------------------------------------------------------------------------

    private final Hashtable map;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public PairMap(String[] pairs) {
        
        // An odd count leaves a key without a value, so it is rejected before any entry is stored;
        // a null array throws NullPointerException at pairs.length.
        Preconditions.checkArgument(pairs.length % 2 == 0, strings[0]);

        this.map = new Hashtable();
        putPairs(pairs);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public Hashtable getMap() {
        // Returns the live table, so changes made by callers show up in this object and its
        // toString.
        return this.map;
    }

    @Override
    public String toString() {
        return strings[1] + this.map + "}";
    }

    private void putPairs(String[] pairs) {
        // Even indexes are keys and the following odd index holds the value: {"a","1","b","2"}
        // maps a to 1 and b to 2. A repeated key keeps its last value, and Hashtable throws
        // NullPointerException on a null key or value.
        for (int i = 0; i < pairs.length; i += 2) {
            this.map.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final String[] strings;

    static {
        strings = new String[]{unmask(""), unmask("")};
    }

    // Strings are kept XOR-masked with a five-value key repeated over the characters
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 115; break;
                case 1: key = 112; break;
                case 2: key = 123; break;
                case 3: key = 47; break;
                default: key = 58; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
