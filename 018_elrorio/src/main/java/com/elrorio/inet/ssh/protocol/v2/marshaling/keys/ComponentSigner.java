package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComponentSigner implements Signer {

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public ComponentSigner(Entry... entries) {
        set(entries);
    }

    public ComponentSigner set(Entry... entries) {
        for (Entry entry: entries) {
            this.entries.put(entry.algorithm.toUpperCase(Locale.ENGLISH), entry);
        }
        return this;
    }

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        return findEntry(key.getAlgorithm().toUpperCase(Locale.ENGLISH)).signer.sign(bytes, key);
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        findEntry(key.getAlgorithm().toUpperCase(Locale.ENGLISH)).signer.assertSignatureValid(bytes, key, signature);
    }

    @Override
    public String toString() {
        return messages[0] + entries + '}';
    }

    private Entry findEntry(String algorithm) {
        Entry entry = entries.get(algorithm.toUpperCase(Locale.ENGLISH));
        if (entry == null) {
            throw new IllegalArgumentException(messages[1] + algorithm);
        }
        return entry;
    }

    public static class Entry {

        public final String algorithm;
        public final Signer signer;

        public Entry(String algorithm, Signer signer) {
            Preconditions.requireNonNull((Object) algorithm);
            this.algorithm = algorithm;
            Preconditions.requireNonNull(signer);
            this.signer = signer;
        }

        @Override
        public String toString() {
            return messages[0] + algorithm + '\'' + messages[1] + signer + '}';
        }

        private static final String[] messages;

        static {
            String[] decoded = new String[2];
            int decodedIndex = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = '\u0012';
            int index = -1;
            // packed holds length-prefixed parts
            while (true) {
                index++;
                decoded[decodedIndex++] = decode(103, toChars(packed.substring(index, index + partLength)));
                if ((index += partLength) >= packedLength) {
                    break;
                }
                partLength = packed.charAt(index);
            }
            messages = decoded;
        }

        private static char[] toChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x4d;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int shift;
                switch (index % 7) {
                    case 0:
                        shift = 41;
                        break;
                    case 1:
                        shift = 100;
                        break;
                    case 2:
                        shift = 74;
                        break;
                    case 3:
                        shift = 83;
                        break;
                    case 4:
                        shift = 84;
                        break;
                    case 5:
                        shift = 48;
                        break;
                    default:
                        shift = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ shift));
            }
            return new String(chars).intern();
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int decodedIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0019';
        int index = -1;
        // packed holds length-prefixed parts
        while (true) {
            index++;
            decoded[decodedIndex++] = decode(113, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int shift;
            switch (index % 7) {
                case 0:
                    shift = 107;
                    break;
                case 1:
                    shift = 78;
                    break;
                case 2:
                    shift = 109;
                    break;
                case 3:
                    shift = 63;
                    break;
                case 4:
                    shift = 7;
                    break;
                case 5:
                    shift = 55;
                    break;
                default:
                    shift = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ shift));
        }
        return new String(chars).intern();
    }
}
