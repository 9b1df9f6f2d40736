/*
 * Maps string keys to non-null values and keeps a separate list of keys, so getKeys returns them
 * in insertion order or in an order set by setKeysOrder. put, remove and clear change the HashMap
 * and the list together. Every other lookup reads only the map. A key in the list must also be in
 * the map: put adds to both, and setKeysOrder first checks each key it is given against the stored
 * entries.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlgorithmMap {

    /**
     * Holds the values; size, lookups and the values collection all come from this map alone.
     */
    private final Map entries;
    /**
     * Order that getKeys reports; put appends only keys not yet listed, so putting an existing key
     * again keeps its place.
     */
    private final List keyOrder;

    public AlgorithmMap() {
        entries = new HashMap();
        keyOrder = new ArrayList();
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
        keyOrder.clear();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public boolean containsKey( final String key ) {
        return entries.containsKey( key );
    }

    public boolean containsValue( final Object value ) {
        return entries.containsValue( value );
    }

    /**
     * Copies the list into a new array, so callers that change the array do not change the stored
     * order.
     */
    public String[] getKeys() {
        return (String[]) keyOrder.toArray( new String[keyOrder.size()] );
    } // end of getKeys()

    /**
     * Every given key is checked against the stored entries before the list is touched. The new
     * list then replaces the old one whole: stored keys left out stop appearing in getKeys, and
     * duplicates stay as given. With a, b and c stored, setKeysOrder({c, a}) makes getKeys return
     * {c, a}.
     */
    public void setKeysOrder( final String[] keys ) {
        for ( int i = 0; i < keys.length; i++ ) {
            final String key = keys[i];
            Assert.isTrue( entries.containsKey( key ), missingKeyMessage );
        }
        keyOrder.clear();
        keyOrder.addAll( Arrays.asList( keys ) );
    } // end of setKeysOrder()

    /**
     * This is the HashMap's own view, so its iteration order does not follow the key order.
     */
    public Collection getValues() {
        return entries.values();
    }

    public Object get( final String key ) {
        return entries.get( key );
    }

    /**
     * Returns the value the key held before, or null for a new key; putting "x" twice leaves one
     * "x" in the order and returns the first value.
     */
    public Object put( final String key, final Object value ) {
        Assert.notNull( key );
        Assert.notNull( value );
        if ( !keyOrder.contains( key ) )    keyOrder.add( key );
        return entries.put( key, value );
    }

    /**
     * Takes the key out of both the order and the map; for a key that was never stored, both
     * structures stay unchanged.
     */
    public Object remove( final String key ) {
        keyOrder.remove( key );
        return entries.remove( key );
    }

    /**
     * Message passed to the assertion in setKeysOrder when a key is not stored.
     */
    private static final String missingKeyMessage ;
    static {
        char[] _data = "".toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 123;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 78 :
                                                                              (_i % 5) == 1 ? 116 :
                                                                              (_i % 5) == 2 ? 80 :
                                                                              (_i % 5) == 3 ? 73 : 123 ;
        missingKeyMessage = new String( _data ).intern();
    }
}
