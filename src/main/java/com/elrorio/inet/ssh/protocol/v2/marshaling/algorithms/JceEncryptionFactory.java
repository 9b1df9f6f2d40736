package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Parameters;

import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class JceEncryptionFactory implements EncryptionFactory {

    private static final int[] TEXT_KEYS = {61, 103, 21, 109, 17, 95, 86};
    private static final String[] TEXT = new String[2];

    static {
        unpack("", '\u001e', 25, TEXT_KEYS, TEXT, 0);
    }

    private final Map<String, Entry> entries;

    public static class Entry {

        private static final int[] ENTRY_TEXT_KEYS = {112, 125, 126, 119, 94, 118, 9};
        private static final String[] TEXT = entryText();

        public final static Entry NONE = new Entry(TEXT[8], "", (String) null, 8, 1) {

            public Encryption clientToServer(KeyFactory keyFactory, Mode mode) {
                return Encryption.NULL;
            }

            public Encryption serverToClient(KeyFactory keyFactory, Mode mode) {
                return Encryption.NULL;
            }
        };

        public final String name;
        public final String algorithm;
        public final Object provider;
        public final int blockLength;
        public final int keyLength;

        public static Entry entryFor(String name, String algorithm, String provider, int blockLength, int keyLength) {
            return new Entry(name, algorithm, provider, blockLength, keyLength);
        }

        public static Entry entryFor(String name, String algorithm, Provider provider, int blockLength, int keyLength) {
            return new Entry(name, algorithm, provider, blockLength, keyLength);
        }

        protected Entry(String name, String algorithm, Object provider, int blockLength, int keyLength) {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(algorithm);
            this.algorithm = algorithm;
            this.provider = provider;
            Parameters.assertGreaterOrEqual(blockLength, 0L, TEXT[7]);
            this.blockLength = blockLength;
            Parameters.assertGreater(keyLength, 0L, TEXT[1]);
            this.keyLength = keyLength;
        }

        public Encryption clientToServer(KeyFactory keyFactory, Mode mode) throws OperationException {
            try {
                byte[] iv = keyFactory.ivClientToServer(blockLength);
                byte[] key = keyFactory.encryptionKeyClientToServer(keyLength);
                int realMode;
                try {
                    realMode = mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
                } catch (Exception e) {
                    throw passThrough(e);
                }
                Encryption encryption = createEncryption(key, iv, realMode);
                verify(encryption);
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        public Encryption serverToClient(KeyFactory keyFactory, Mode mode) throws OperationException {
            try {
                byte[] iv = keyFactory.ivServerToClient(blockLength);
                byte[] key = keyFactory.encryptionKeyServerToClient(keyLength);
                int realMode;
                try {
                    realMode = mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
                } catch (Exception e) {
                    throw passThrough(e);
                }
                Encryption encryption = createEncryption(key, iv, realMode);
                verify(encryption);
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(TEXT[2]).append(name).append('\'');
            sb.append(TEXT[9]).append(algorithm).append('\'');
            sb.append(TEXT[4]).append(provider).append('\'');
            sb.append(TEXT[6]).append(blockLength);
            sb.append(TEXT[3]).append(keyLength);
            sb.append('}');
            return sb.toString();
        }

        private Encryption createEncryption(byte[] key, byte[] iv, int mode) throws Exception {
            try {
                if (provider instanceof String) return JceEncryption.encryptionFor(algorithm, (String) provider, key, iv, mode);
            } catch (Exception e) {
                throw passThrough(e);
            }
            try {
                if (provider instanceof Provider) return JceEncryption.encryptionFor(algorithm, (Provider) provider, key, iv, mode);
            } catch (Exception e) {
                throw passThrough(e);
            }
            return JceEncryption.encryptionFor(algorithm, (String) null, key, iv, mode);
        }

        private void verify(Encryption encryption) throws Exception {
            try {
                if (TEXT[0].equals(name) || TEXT[5].equals(name)) {
                    try {
                        warmUp(encryption);
                    } catch (Exception e) {
                        throw passThrough(e);
                    }
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
        }

        private void warmUp(Encryption encryption) throws Exception {
            byte[] buf = new byte[1536];
            encryption.apply(buf, 0, buf.length, buf, 0);
        }

        private static Exception passThrough(Exception e) {
            return e;
        }

        private static String[] entryText() {
            String[] text = new String[10];
            int count = unpack("", 10, 88, ENTRY_TEXT_KEYS, text, 0);
            unpack("", 4, 41, ENTRY_TEXT_KEYS, text, count);
            return text;
        }
    }

    public JceEncryptionFactory(Entry... entries) {
        this.entries = new LinkedHashMap<String, Entry>();
        set(entries);
    }

    public JceEncryptionFactory set(Entry... entries) {
        try {
            for (Entry entry : entries) this.entries.put(entry.name, entry);
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        return this;
    }

    public List<String> encryptions() {
        return new ArrayList<String>(entries.keySet());
    }

    public Encryption clientToServerEncryptionFor(String name, KeyFactory keyFactory, Mode mode) throws OperationException {
        return find(name).clientToServer(keyFactory, mode);
    }

    public Encryption serverToClientEncryptionFor(String name, KeyFactory keyFactory, Mode mode) throws OperationException {
        return find(name).serverToClient(keyFactory, mode);
    }

    public String toString() {
        return TEXT[0] + entries + '}';
    }

    private Entry find(String name) {
        Entry entry = entries.get(name);
        try {
            if (entry == null) throw new IllegalArgumentException(TEXT[1] + name);
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        return entry;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    // Decodes XOR-encoded strings packed one after another; each string after the first
    // is preceded by a char holding its length. Returns the next free index in target.
    private static int unpack(String packed, int length, int seed, int[] keys, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (seed ^ keys[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
