/*
 * Keeps certificate records keyed by alias in a HashMap, with every method synchronized on the
 * instance so threads share one consistent map. An alias can be stored only once, so replacing a
 * record takes a remove followed by a set.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CertificateMap {

    private final Map entries;

    public CertificateMap() {
        entries = new HashMap();
    }

    public synchronized String[] getAliases() {
        Collection collection = entries.keySet();
        // Returns a new array, so later edits to the map do not change it; its order follows the
        // HashMap and is not sorted.
        return (String[]) collection.toArray(new String[collection.size()]);
    }

    public synchronized boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public synchronized CertificateRecord get(String alias) {
        Assert.isTrue(contains(alias), "bad alias");
        return (CertificateRecord) entries.get(alias);
    }

    public synchronized void set(String alias, CertificateRecord certificateRecord) {
        Assert.notNull(alias);
        Assert.notNull(certificateRecord);
        Assert.isFalse(contains(alias), "alias exists");

        entries.put(alias, certificateRecord);
    }

    public synchronized void remove(String alias) {
        entries.remove(alias);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
