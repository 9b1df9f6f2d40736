package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyPairMap {

    private final Map entries = new HashMap();

    public synchronized String[] getAliases() {
        Collection keys = entries.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public synchronized String[] getAliases(String algorithm) {
        List keys = new ArrayList();
        Iterator i = entries.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            KeyPairRecord record = (KeyPairRecord) e.getValue();
            if (record.getPrivate().getAlgorithm().equalsIgnoreCase(algorithm)) keys.add(e.getKey());
        }
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public synchronized boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public synchronized KeyPairRecord get(String alias) {
        Assert.isTrue(contains(alias), strings[1] + alias);
        return (KeyPairRecord) entries.get(alias);
    }

    public synchronized void set(String alias, KeyPairRecord record) {
        Assert.notNull(alias);
        Assert.notNull(record);
        Assert.isFalse(contains(alias), strings[0] + alias);
        entries.put(alias, record);
    }

    public synchronized void remove(String alias) {
        entries.remove(alias);
    }

    public synchronized void clear() {
        entries.clear();
    }

    private static final String[] strings = {
            "",
            "",
    };

    // Decodes the encoded message table in place.
    static {
        int n = strings.length;
        for (int i = 0; i < n; i++)
            strings[i] = fromXorChars(toXorChars(strings[i]));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char) '{';
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 125;
                    break;
                case 1:
                    k = 76;
                    break;
                case 2:
                    k = 80;
                    break;
                case 3:
                    k = 21;
                    break;
                default:
                    k = 123;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
