package com.elrorio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to convert an run-time arguments array of strings into a Hashtable that is more easily accessed
 * by name key values.
 *<p>
 * Run-time arguments use a key/value pair specification style.
 * For example, run-time args of ["myDriver","com.elrorio.inet.ftp.FtpClient"] will convert into a
 * Hashtable with a single key "myDriver" with an associated string value of "com.elrorio.inet.ftp.FtpClient".
 *<p>
 * To get the value of a key in the hashtable:
 * <p><code>
 *   String driver = (String) argumentMap.getMap().get ( "myDriver" );
 * </code>
 */
public class ArgumentMap {

    private Hashtable map;

    /**
     * Constructor.
     * Converts run-time arguments list into a Hashtable.
     * <p>Run-time arguments are a list of key/value pairs specified as a String array.
     * Even array elements (i.e. 0, 2 ..) specify keys.
     * Odd array elements (i.e. 1, 3 ..) specify values.
     * Redundant keys (duplicates) result in only one of them being kept in the hashtable:
     * the value of the later pair replaces the earlier one.
     *<p>For example, if the array contains ["key1","value1","key1","value2"] the hashtable will
     * contain a key "key1" with value "value2".
     * @param args String array of key/value pairs
     */
    public ArgumentMap ( String [] args ) {
        // create hashtable
        map = new Hashtable();

        // create keys and values object arrays
        Vector keys = new Vector();
        Vector values = new Vector();
        if ( args != null ) {
            // iterate over run-time arguments
            for ( int i = 0; i < args.length; i++ ) {
                // does the argument have an even or odd array index value
                if ( i % 2 == 0 ) {
                    // even array index value, so it is  key
                    keys.addElement ( args [ i ] );
                }
                else {
                    // odd array index value, so it is a value, don't change
                    values.addElement ( args [ i ] );
                }
            }
        }
        // store each key value pair in hashtable
        for ( int i = 0; i < keys.size(); i++ ) {
            // get the key
            String key = ( String ) keys.elementAt ( i );
            if ( key.trim().length() > 0 ) {
                // put key value pair in hashtable
                try {
                    map.put ( key, values.elementAt ( i ) );
                }
                catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get HashTable map after instantiating an object of this class.
     *
     * @return Hashtable populated hashtable
     */
    public Hashtable getMap() {
        return map;
    }

    /**
     * Convert the provided run-time arguments into a Hashtable and then print it out.
     * @param args String array of key/value pairs
     */
    public static void printPairs ( String [] args ) {
        // create argumentMap using provided run-time args
        ArgumentMap ArgumentMap = new ArgumentMap ( args );
        // get the hashtable containing key -> value pairs
        Hashtable hashtable = ArgumentMap.getMap();
        // get hashtable keys
        Enumeration keys = hashtable.keys();
        while ( keys.hasMoreElements() ) {
            // for each key, get the associated value
            String key = ( String ) keys.nextElement();
            String value = ( String ) hashtable.get ( key );
            System.out.println ( key + "" + value );
        }
        System.out.println ( banner );
    }

    private static final String banner = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0)
                    ? 54
                    : (i % 5 == 1)
                    ? 101
                    : (i % 5 == 2)
                    ? 52
                    : (i % 5 == 3)
                    ? 26
                    : 26;
        }
        return new String(chars).intern();
    }
}
