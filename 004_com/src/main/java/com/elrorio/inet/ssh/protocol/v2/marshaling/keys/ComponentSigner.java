package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.Preconditions2;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class ComponentSigner implements Signer {

    private final Map<String, Entry> entries = new HashMap<>();
    private static final String[] strings = {decodeString(toXoredChars("")), decodeString(toXoredChars(""))};

    public ComponentSigner(Entry... entries) {
        set(entries);
    }

    public ComponentSigner set(Entry... entries) {
        for (Entry e : entries)
            this.entries.put(e.algorithm.toUpperCase(), e);
        return this;
    }

    @Override
    public Signature sign(byte[] message, PrivateKey privateKey) throws Exception {
        Entry e = findEntry(privateKey.getAlgorithm());
        return e.signer.sign(message, privateKey);
    }

    @Override
    public void assertSignatureValid(byte[] message, PublicKey publicKey, Signature signature) throws Exception {
        Entry e = findEntry(publicKey.getAlgorithm());
        e.signer.assertSignatureValid(message, publicKey, signature);
    }

    @Override
    public String toString() {
        return strings[1] +
            entries +
            '}';
    }

    private Entry findEntry(String algorithm) {
        Entry entry = entries.get(algorithm.toUpperCase());
        if (entry == null) throw new IllegalArgumentException(strings[0] + algorithm);
        return entry;
    }

    private static char[] toXoredChars(String
                                           str) {
        char[] targetChars = str.toCharArray();
        if (targetChars.length < 2) targetChars[0] ^= '_';
        return targetChars;
    }

    // XOR-decodes the characters with a rotating five-value key
    private static String decodeString(char[] targetChars) {
        for (int index = 0; index < targetChars.length; index++) {
            char decodingConst;
            switch (index % 5) {
                case 0:
                    decodingConst = 'd';
                    break;
                case 1:
                    decodingConst = '`';
                    break;
                case 2:
                    decodingConst = 'C';
                    break;
                case 3:
                    decodingConst = 15;
                    break;
                default:
                    decodingConst = '_';
            }

            targetChars[index] = (char) (targetChars[index] ^ decodingConst);
        }

        return new String(targetChars).intern();
    }

    public static class Entry {

        public final String algorithm;
        public final Signer signer;
        private static final String[] strings = {decodeString(toXoredChars("")), decodeString(toXoredChars(""))};

        public Entry(String algorithm, Signer signer) {

            Preconditions2.checkNotNull((Object) algorithm);
            this.algorithm = algorithm;

            Preconditions2.checkNotNull(signer);
            this.signer = signer;
        }

        @Override
        public String toString() {
            return strings[0] +
                algorithm +
                '\'' +
                strings[1] +
                signer +
                '}';
        }

        private static char[] toXoredChars(String str) {
            char[] targetChars = str.toCharArray();
            if (targetChars.length < 2) targetChars[0] ^= '\u0013';
            return targetChars;
        }

        // XOR-decodes the characters with a rotating five-value key
        private static String decodeString(char[] targetChars) {
            for (int index = 0; index < targetChars.length; index++) {
                char decodingConst;
                switch (index % 5) {
                    case 0:
                        decodingConst = '4';
                        break;
                    case 1:
                        decodingConst = '\'';
                        break;
                    case 2:
                        decodingConst = 'V';
                        break;
                    case 3:
                        decodingConst = 127;
                        break;
                    default:
                        decodingConst = 19;
                }

                targetChars[index] = (char) (targetChars[index] ^ decodingConst);
            }

            return new String(targetChars).intern();
        }
    }
}
