/*
 * Holds public key records under string aliases in a HashMap, with every method synchronized on
 * the instance. set refuses a null alias, a null record and an alias that already exists, and get
 * requires the alias to be present. remove and clear never fail.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyMap
{
    /**
     * HashMap gives aliases in no fixed order; getAliases reflects whatever order the map
     * currently has.
     */
    private final Map entries = new HashMap();



// Public methods ------------------------------------------------------------



    public synchronized String[] getAliases()
    {
        Collection keys = entries.keySet();
        return (String[])keys.toArray(new String[keys.size()]);
    }

    public synchronized boolean contains(String alias)
    {
        return entries.containsKey(alias);
    }

    public synchronized PublicKeyRecord get(String alias)
    {
        Assert.isTrue(contains(alias), "bad alias");
        return (PublicKeyRecord)entries.get(alias);
    }

    public synchronized void set(String alias, PublicKeyRecord record)
    {
        Assert.notNull(alias);
        Assert.notNull(record);
        // Replacing a record requires a remove of the alias first.
        Assert.isFalse(contains(alias), "alias exists");
        entries.put(alias, record);
    }

    public synchronized void remove(String alias)
    {
        // Removing an alias that is not present leaves the map unchanged.
        entries.remove(alias);
    }

    public synchronized void clear()
    {
        entries.clear();
    }
}
