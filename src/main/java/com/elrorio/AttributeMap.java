/*
 * Wraps a map of String keys to Serializable values, with Assert checks on put, a sorted copy of
 * the keys and equality by map contents. The no-argument constructor uses an insertion-ordered
 * LinkedHashMap, while the Map constructor keeps the given map itself, so later changes to that
 * map show through.
 */
package com.elrorio;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AttributeMap
{
    protected Map<String, Serializable> values;
    /**
     * Mutable static flag shared by all instances; the properties-file classes read it to cut
     * their loops short, and DelimitedPropertiesFile.write can raise it.
     */
    public static int guard;
    
    private static final String prefix = decodeChars(decodePrep(""));

    public AttributeMap(Map<String, Serializable> values)
    {
        Assert.notNull(values);
        // The reference is kept as given, not copied.
        this.values = values;
    }

    public AttributeMap()
    {
        this(new LinkedHashMap<String, Serializable>());
    }

    public AttributeMap(AttributeMap attributes)
    {
        this(CollectionTools.copyLinked(attributes.values));
    }

    public <T extends Serializable> T get(String key)
    {
        // Unchecked cast: a wrong T only shows up as a ClassCastException where the caller assigns
        // the result.
        return (T) values.get(key);
    }

    public <T extends Serializable> void put(String key, T value)
    {
        Assert.isValidString(key);
        Assert.notNull(value);
        values.put(key, value);
    }

    public void remove(String key)
    {
        values.remove(key);
    }

    public Set<String> getKeys()
    {
        // A new TreeSet each call, so keys come in natural String order regardless of insertion
        // order, and callers may change the map while iterating it.
        return new TreeSet<String>(values.keySet());
    }

    public Map<String, Serializable> copyValues()
    {
        return CollectionTools.copyLinked(values);
    }

    public void setValues(Map<String, Serializable> values)
    {
        this.values = CollectionTools.copyLinked(values);
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // AttributeMap.
        if (o == null || getClass() != o.getClass()) return false;

        final AttributeMap that = (AttributeMap) o;
        return values.equals(that.values);
    }

    public int hashCode()
    {
        return values.hashCode();
    }

    public String toString()
    {
        return prefix +
                values +
                '}';
    }

    private static char[] decodePrep(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] ^= 126; } return chars; }
    private static String decodeChars(char[] newChars) { for (int i = 0, len = newChars.length; i < len; i++) { newChars[i] ^= i % 5 == 0 ? 68 : i % 5 == 1 ? 37 : i % 5 == 2 ? 56 : i % 5 == 3 ? 14 : 126; } return new String(newChars).intern(); }
}
