package com.elrorio.util.keystore;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is a representation of a certificate store.  It acts as a simple data container and should be populate by
 * and/or serialized by external code.  Operations upon this object are not synchronized.
 *
 * @see KeyPairRecord
 */
@ApplicationMarker
public class CertificateMap {

    private Map<String, CertificateRecord> entries;

    public CertificateMap(Map<String, CertificateRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    public CertificateMap(CertificateMap another) {
        this(new LinkedHashMap<>(another.entries));
    }

    public CertificateMap() {
        this(new LinkedHashMap<>());
    }

    public Map<String, CertificateRecord> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, CertificateRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    public String[] getAliases() {
        Collection<String> aliases = entries.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    public boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public CertificateRecord get(String alias) {
        Assert.isTrue(contains(alias), messages[0]);
        return entries.get(alias);
    }

    public void set(String alias, CertificateRecord record) {
        Assert.notNull(alias);
        Assert.notNull(record);
        entries.put(alias, record);
    }

    public void remove(String alias) {
        entries.remove(alias);
    }

    public void clear() {
        entries.clear();
    }

    public int size() {
        return entries.size();
    }

    public Certificate[] getCertificates() {
        String[] aliases = getAliases();
        Certificate[] certs = new Certificate[aliases.length];

        for (int i=0; i < certs.length; i++) {
            certs[i] = get(aliases[i]).getCertificate();
        }

        return certs;
    }

    @Override
    public String toString() {
        return messages[1] + ArrayUtils.format(getAliases()) + '}';
    }


    private static final String[] messages;

    static {
        // packed literals, XOR-masked by position; the first chunk length is fixed,
        // each later chunk is preceded by its length
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 14;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (96 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
