package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Parameters;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComponentSigner implements Signer {

    private final Map<String, Entry> entries = new HashMap<>();
    private static final String[] strings;

    static {
        // decodes this class's string table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (124 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    public ComponentSigner(Entry... entries) {
        set(entries);
    }

    public ComponentSigner set(Entry... entries) {
        for (Entry entry : entries) {
            this.entries.put(entry.algorithm.toUpperCase(Locale.ENGLISH), entry);
        }
        return this;
    }

    @Override
    public Signature sign(byte[] data, String algorithm, PrivateKey privateKey) throws Exception {
        return entryFor(privateKey.getAlgorithm().toUpperCase(Locale.ENGLISH)).signer.sign(data, algorithm, privateKey);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey publicKey, Signature signature) throws Exception {
        entryFor(publicKey.getAlgorithm().toUpperCase(Locale.ENGLISH)).signer.assertSignatureValid(data, publicKey, signature);
    }

    @Override
    public String toString() {
        return strings[1] + entries + '}';
    }

    private Entry entryFor(String algorithm) {
        Entry entry = entries.get(algorithm.toUpperCase(Locale.ENGLISH));
        if (entry != null) {
            return entry;
        }
        throw new IllegalArgumentException(strings[0] + algorithm);
    }

    public static class Entry {

        public final String algorithm;
        public final Signer signer;
        private static final String[] strings;

        static {
            // decodes this class's string table
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            char chunkLength = '\t';
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 36;
                            break;
                        case 1:
                            mask = 109;
                            break;
                        case 2:
                            mask = 33;
                            break;
                        case 3:
                            mask = 55;
                            break;
                        case 4:
                            mask = 17;
                            break;
                        case 5:
                            mask = 12;
                            break;
                        default:
                            mask = 83;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (123 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encodedLength) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
            strings = decoded;
        }

        public Entry(String algorithm, Signer signer) {
            Parameters.assertNotNull(algorithm);
            this.algorithm = algorithm;
            Parameters.assertNotNull(signer);
            this.signer = signer;
        }

        @Override
        public String toString() {
            return strings[1] + algorithm + '\'' + strings[0] + signer + '}';
        }
    }
}
