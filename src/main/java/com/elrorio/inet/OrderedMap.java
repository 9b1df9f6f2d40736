package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedMap {

    private final Map entries = new HashMap();
    private final List keyOrder = new ArrayList();
    private static final String strings = decode(toChars(""));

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

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public boolean containsValue(Object obj) {
        return entries.containsValue(obj);
    }

    public String[] getKeys() {
        return (String[]) keyOrder.toArray(new String[keyOrder.size()]);
    }

    public void setKeys(String[] newKeyOrder) {
        for (int i = 0; i < newKeyOrder.length; i++)
            Assert.isTrue(entries.containsKey(newKeyOrder[i]), strings);
        keyOrder.clear();

        keyOrder.addAll(Arrays.asList(newKeyOrder));
    }

    public Collection getValues() {
        return entries.values();
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public Object put(String key, Object value) {
        Assert.notNull(key);
        Assert.notNull(value);
        if (!keyOrder.contains(key))
            keyOrder.add(key);

        return entries.put(key, value);
    }

    public Object remove(String key) {
        keyOrder.remove(key);
        return entries.remove(key);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 18);
        return chars;
    }

    // XOR-decodes a string constant
    private static String decode(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int idx = 0; len > idx; idx++) {
            chars[idx] = (char) (chars[idx] ^ (idx % 5 == 0 ? 'w' : idx % 5 == 1 ? 'R' : idx % 5 == 2 ? ')' : idx % 5 == 3 ? '1' : 18));
        }
        return new String(chars).intern();
    }
}
