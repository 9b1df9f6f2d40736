/*
 * Holds key pair records keyed by alias in a HashMap, with every method synchronized on the
 * instance. Besides the plain alias list, it can filter aliases by the algorithm of each record's
 * private key. Adding an alias that already exists is rejected, so replacing a record needs remove
 * and then set.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyPairMap {

    private final Map entries;

    public KeyPairMap() {
        entries = new HashMap();
    }

    public synchronized String[] getAliases() {
        Collection collection = entries.keySet();
        return (String[]) collection.toArray(new String[collection.size()]);
    }

    /**
     * Matches the private key's algorithm name ignoring case, so "rsa" selects entries whose key
     * reports "RSA". A null algorithm matches nothing and yields an empty array.
     */
    public synchronized String[] getAliases(String algorithm) {
        List list = new ArrayList();

        for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();

            if (((KeyPairRecord) entry.getValue()).getPrivate().getAlgorithm().equalsIgnoreCase(algorithm))
                list.add(entry.getKey());
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    public synchronized boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public synchronized KeyPairRecord get(String alias) {
        Assert.isTrue(contains(alias), "bad alias");
        return (KeyPairRecord) entries.get(alias);
    }

    public synchronized void set(String alias, KeyPairRecord keyPair) {
        Assert.notNull(alias);
        Assert.notNull(keyPair);
        Assert.isFalse(contains(alias), "key pair alias exists: " + alias);

        entries.put(alias, keyPair);
    }

    public synchronized void remove(String alias) {
        // Removing an alias that is absent leaves the map unchanged.
        entries.remove(alias);
    }

    public synchronized void clear() {
        entries.clear();
    }

}
