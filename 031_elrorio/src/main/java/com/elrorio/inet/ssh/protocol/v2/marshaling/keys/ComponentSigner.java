package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class ComponentSigner implements Signer {
    private final Map<String, Entry> entries = new HashMap<>();

    public ComponentSigner(Entry... entries) {
        set(entries);
    }

    public ComponentSigner set(Entry... entries) {
        for (Entry entry : entries) {
            this.entries.put(entry.algorithm.toUpperCase(), entry);
        }

        return this;
    }

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        return findEntry(key.getAlgorithm()).signer.sign(bytes, key);
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        findEntry(key.getAlgorithm()).signer.assertSignatureValid(bytes, key, signature);
    }

    @Override
    public String toString() {
        return strings[0] + entries + '}';
    }

    private Entry findEntry(String algorithm) {
        Entry entry = entries.get(algorithm.toUpperCase());
        if (entry == null) {
            throw new IllegalArgumentException(strings[1] + algorithm);
        }

        return entry;
    }

    public static class Entry {
        public final String algorithm;
        public final Signer signer;

        public Entry(String algorithm, Signer signer) {
            Preconditions.checkNotNull((Object) algorithm);
            this.algorithm = algorithm;
            Preconditions.checkNotNull(signer);
            this.signer = signer;
        }

        @Override
        public String toString() {
            return strings[0] + algorithm + '\'' + strings[1] + signer + '}';
        }

        private static final String[] strings = new String[]{decrypt(toXorChars("")), decrypt(toXorChars(""))};

        private static char[] toXorChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 69;
            }
            return chars;
        }

        // Decodes an XOR-obfuscated string literal
        private static String decrypt(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }

            return new String(chars).intern();
        }
    }

    private static final String[] strings = new String[]{decrypt(toXorChars("")), decrypt(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
