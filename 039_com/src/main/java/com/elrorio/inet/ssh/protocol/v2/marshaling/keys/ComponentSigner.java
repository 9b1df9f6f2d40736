package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Parameters;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComponentSigner implements Signer {
    private final Map<String, Entry> entries;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (66 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public ComponentSigner(Entry... entries) {
        this.entries = new HashMap();
        this.set(entries);
    }

    public ComponentSigner set(Entry... entries) {
        Entry[] all = entries;
        int count = entries.length;

        for(int index = 0; index < count; ++index) {
            Entry entry = all[index];
            this.entries.put(entry.algorithm.toUpperCase(Locale.ENGLISH), entry);
        }

        return this;
    }

    public Signature sign(byte[] data, String algorithm, PrivateKey privateKey) throws Exception {
        Entry entry = this.findEntry(privateKey.getAlgorithm().toUpperCase(Locale.ENGLISH));
        return entry.signer.sign(data, algorithm, privateKey);
    }

    public void assertSignatureValid(byte[] data, PublicKey publicKey, Signature signature) throws Exception {
        Entry entry = this.findEntry(publicKey.getAlgorithm().toUpperCase(Locale.ENGLISH));
        entry.signer.assertSignatureValid(data, publicKey, signature);
    }

    public String toString() {
        return strings[0] +
                entries +
                '}';
    }

    private Entry findEntry(String algorithm) {
        Entry entry = entries.get(algorithm.toUpperCase(Locale.ENGLISH));

        if(entry == null) {
            throw new IllegalArgumentException(strings[1] + algorithm);
        }

        return entry;
    }

    public static class Entry {
        public final String algorithm;
        public final Signer signer;
        private static final String[] strings;

        // decodes the string table
        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            char partLength = '\t';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 21;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 39;
                            break;
                        case 3:
                            mask = 31;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 111;
                            break;
                        default:
                            mask = 124;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (8 ^ mask));
                    pos++;
                } while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += partLength) < encodedLength) {
                    partLength = encoded.charAt(offset);
                    continue;
                }
                break;
            }
            strings = decoded;
        }

        public Entry(String algorithm, Signer signer) {
            Parameters.assertNotNull(algorithm);
            this.algorithm = algorithm;
            Parameters.assertNotNull(signer);
            this.signer = signer;
        }

        public String toString() {
            StringBuilder builder = (new StringBuilder()).append(strings[1]).append(algorithm).append('\'').append(strings[0]);
            return builder.append(signer).append('}').toString();
        }
    }
}
