package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyMap {

    private final Map entries;

    private static final String[] messages = {
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };

    public PublicKeyMap() {
        entries = new HashMap();
    }

    public synchronized String[] getAliases() {
        Collection keys = entries.keySet();

        return (String[]) (String[])
            keys.toArray(new String[keys.size()]);
    }

    public synchronized boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public synchronized PublicKeyRecord get(String alias) {
        Assert.isTrue(contains(alias), messages[1]);

        return (PublicKeyRecord) entries.get(alias);
    }

    public synchronized void set(String alias, PublicKeyRecord publicKey) {
        Assert.notNull(alias);
        Assert.notNull(publicKey);
        Assert.isFalse(contains(alias), messages[0]);

        entries.put(alias, publicKey);
    }

    public synchronized void remove(String alias) {
        entries.remove(alias);
    }

    public synchronized void clear() {
        entries.clear();
    }

    // Decodes the XOR-encoded string constants
    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }

        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 116;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
