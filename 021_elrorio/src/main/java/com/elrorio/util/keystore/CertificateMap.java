package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CertificateMap {

    private final Map entries;
    private static final String[] strings;
    static {
        String[] values = new String[2];
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        strings = values;
    }

    public CertificateMap() {
        entries = new HashMap();
    }

    public synchronized String[] getAliases() {
        Collection entrySet = entries.keySet();
        return (String[])entrySet.toArray(new String[entrySet.size()]);
    }

    public synchronized boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public synchronized CertificateRecord get(String alias) {
        Assert.isTrue(contains(alias), strings[1]);
        return (CertificateRecord)entries.get(alias);
    }

    public synchronized void set(String alias, CertificateRecord certificateRecord) {
        Assert.notNull(alias);
        Assert.notNull(certificateRecord);
        Assert.isFalse(contains(alias), strings[0]);
        entries.put(alias, certificateRecord);
    }

    public synchronized void remove(String alias) {
        entries.remove(alias);
    }

    public synchronized void clear() {
        entries.clear();
    }

    public Certificate[] getCertificates() {
        int counter = KeyPairRecord.flag;
        String[] aliases = getAliases();
        Certificate[] certificates = new Certificate[aliases.length];
        for (int index = 0; index < certificates.length; index++) {
            String alias = aliases[index];
            CertificateRecord certificateRecord = get(alias);
            certificates[index] = certificateRecord.getCertificate();
            if (counter != 0) {
                break;
            }
        }
        return certificates;
    }

    private static char[] encodeChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char)(cc[0] ^ 0x59);
        }
        return cc;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decodeString(final char[] cc) {
        for (int i = 0, len = cc.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 89;
                    break;
            }
            cc[i] = (char)(cc[i] ^ key);
        }
        return new String(cc).intern();
    }
}
