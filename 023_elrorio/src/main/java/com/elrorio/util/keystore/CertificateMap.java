package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CertificateMap {

    private final Map entries = new HashMap();

    public synchronized String[] getAliases() {
        Collection keys = entries.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public synchronized boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public synchronized CertificateRecord get(String alias) {
        Assert.isTrue(contains(alias), strings[0]);
        return (CertificateRecord) entries.get(alias);
    }

    public synchronized void set(String alias, CertificateRecord record) {
        Assert.notNull(alias);
        Assert.notNull(record);
        Assert.isFalse(contains(alias), strings[1]);
        entries.put(alias, record);
    }

    public synchronized void remove(String alias) {
        entries.remove(alias);
    }

    public synchronized void clear() {
        entries.clear();
    }

    public Certificate[] getCertificates() {
        final String[] aliases = getAliases();
        final Certificate[] certificates = new Certificate[aliases.length];
        for (int i = 0; i < certificates.length; i++) {
            certificates[i] = get(aliases[i]).getCertificate();
        }
        return certificates;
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
            chars[0] ^= (char) 'j';
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 118;
                    break;
                case 1:
                    k = 31;
                    break;
                case 2:
                    k = 91;
                    break;
                case 3:
                    k = 99;
                    break;
                default:
                    k = 106;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
