/*
 * Keeps a map from string keys to Serializable values, by default an insertion-ordered
 * LinkedHashMap. Values come out through an unchecked generic cast, so the caller picks the type,
 * and a wrong pick fails with ClassCastException where the result is assigned. Keys are returned
 * as a sorted set. Whole-map access in both directions goes through CollectionTools.copyLinked.
 */
package com.elrorio;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Settings {
    protected Map<String, Serializable> values;

    /**
     * The given map is stored as is, so later changes made through it show up in this Settings.
     */
    public Settings(Map<String, Serializable> values) {
        Assert.notNull(values);

        this.values = values;
    }
    public Settings() {
        this(new LinkedHashMap<String, Serializable>());
    }
    public Settings(Settings other) {
        this(CollectionTools.copyLinked(other.values));
    }

    /**
     * The cast is unchecked; a missing key returns null.
     */
    public <T extends Serializable> T getValue(String key) {
        return (T) values.get(key);
    }
    /**
     * The key must pass Assert.isValidString and the value must be non-null; an existing key has
     * its value replaced.
     */
    public <T extends Serializable> void putValue(String key, T value) {
        Assert.isValidString(key);
        Assert.notNull(value);

        values.put(key, value);
    }

    public void removeValue(String key) {
        values.remove(key);
    }
    /**
     * A TreeSet gives natural string order whatever the insertion order; SignedSettingsFile relies
     * on this so that written and read settings yield the same signed bytes.
     */
    public Set<String> getKeys() {
        return new TreeSet<String>(values.keySet());
    }

    public Map<String, Serializable> getValues() {
        return CollectionTools.copyLinked(values);
    }
    public void setValues(Map<String, Serializable> values) {
        this.values = CollectionTools.copyLinked(values);
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        // Comparing classes means a subclass instance never equals a plain Settings, even with the
        // same values.
        if (object == null || getClass() != object.getClass()) return false;
        Settings settings = (Settings) object;
        return values.equals(settings.values);
    }

    public int hashCode() {
        return values.hashCode();
    }
    public String toString() {
        return strings[0] + values + '}';
    }

    private static java.lang.String fromChars(java.lang.Object[] objs) {
        int len;
        char[] chars = (char[]) objs[0];
        for (int i = 0; (len = chars.length) > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 124 : i % 5 == 1 ? 25 : i % 5 == 2 ? 110 : i % 5 == 3 ? 54 : 74));
        }
        return new String(chars).intern();
    }

    private static java.lang.Object[] toChars(java.lang.String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 74);
        }
        return new Object[] { chars };
    }

    private static final java.lang.String[] strings = { fromChars(toChars(""))
    };
    /**
     * SignedSettingsFile reads this field; any nonzero value makes its key loops stop after the
     * first key.
     */
    public static int singleIteration;
}
