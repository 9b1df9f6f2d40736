package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Guard;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * Aggregate signer, routing signing and validating requests to the signer
 * registered for the algorithm of the given key.
 *
 */
public class ComponentSigner implements Signer {

    private static final String[] strings;

    // Decodes the string constants used by this class.
    static {
        String encoded = "";
        int length = encoded.length();
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 5;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (7 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public ComponentSigner(Entry... entries) {
        set(entries);
    }

//--Setters/Getters------------------------

    public ComponentSigner set(Entry... entries) {
        for (Entry entry : entries) {
            this.entries.put(entry.algorithm.toUpperCase(), entry);
        }
        return this;
    }

//--Operations-----------------------------

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        String algorithm = key.getAlgorithm();
        Signer signer = getEntry(algorithm).signer;
        return signer.sign(bytes, key);
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        String algorithm = key.getAlgorithm();
        Signer signer = getEntry(algorithm).signer;
        signer.assertSignatureValid(bytes, key, signature);
    }

    @Override
    public String toString() {
        return strings[1] + entries + '}';
    }

//--Inner Class----------------------------

    /**
     * Maps a key algorithm to the signer responsible for it.
     *
     */
    public static class Entry {

        private static final String[] strings;

        // Decodes the string constants used by this class.
        static {
            String encoded = "";
            int length = encoded.length();
            String[] decoded = new String[2];
            int count = 0;
            int chunkLength = '\u0012';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 10;
                            break;
                        case 1:
                            key = 2;
                            break;
                        case 2:
                            key = 2;
                            break;
                        case 3:
                            key = 55;
                            break;
                        case 4:
                            key = 9;
                            break;
                        case 5:
                            key = 62;
                            break;
                        default:
                            key = 100;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (70 ^ key));
                }
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
            strings = decoded;
        }

        public final String algorithm;
        public final Signer signer;

        public Entry(String algorithm, Signer signer) {
            Guard.check((Object) algorithm);
            this.algorithm = algorithm;
            Guard.check(signer);
            this.signer = signer;
        }

        @Override
        public String toString() {
            return strings[0] + algorithm + '\'' +
                    strings[1] + signer +
                    '}';
        }

    }

//--Internal operations--------------------


    private Entry getEntry(String algorithm) {
        Entry entry = entries.get(algorithm.toUpperCase());
        if (entry != null) return entry;
        throw new IllegalArgumentException(strings[0] + algorithm);
    }
}
