/*
 * Keeps named algorithm objects in a map and tracks key order in a separate list, so getKeys
 * returns keys in insertion order or in an order set later with setKeysOrder. Both collections
 * change together in put, remove and clear.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlgorithmMap
{
    private final Map map = new HashMap();
    /**
     * Key order for getKeys. put appends a key only the first time it is seen, so replacing a
     * value keeps the key's position.
     */
    private final List order = new ArrayList();

    public int size()
    {
        return map.size();
    }

    public void clear()
    {
        map.clear();
        order.clear();
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    public boolean containsKey( String key )
    {
        return map.containsKey( key );
    }

    public boolean containsValue( Object value )
    {
        return map.containsValue( value );
    }

    public String[] getKeys()
    {
        return (String[]) (String[]) order.toArray( new String[order.size()] );
    }

    public void setKeysOrder( String[] keys )
    {
        // Each key must already be in the map. Map keys left out of the array stay stored but no
        // longer appear in getKeys.
        for( int i = 0; i < keys.length; i++ )
            Assert.isTrue( map.containsKey( keys[i] ), "bad key" );
        order.clear();
        order.addAll( Arrays.asList( keys ));
    }

    public Collection getValues()
    {
        return map.values();
    }

    public Object get( String key )
    {
        return map.get( key );
    }

    public Object put( String key, Object value )
    {
        Assert.notNull( key );
        Assert.notNull( value );
        if( !order.contains( key ))
            order.add( key );
        return map.put( key, value );
    }

    public Object remove( String key )
    {
        order.remove( key );
        return map.remove( key );
    }
}
