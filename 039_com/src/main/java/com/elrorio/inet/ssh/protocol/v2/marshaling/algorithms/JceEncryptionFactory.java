package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Parameters;

import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class JceEncryptionFactory implements EncryptionFactory {

    private static final String[] STRINGS = new String[2];

    static {
        unpack("", 23, 5, new int[] {68, 83, 3, 98, 103, 117, 125}, STRINGS, 0);
    }

    private final Map<String, Entry> entries;

    public JceEncryptionFactory(Entry... entries) {
        this.entries = new LinkedHashMap<>();
        set(entries);
    }

    public JceEncryptionFactory set(Entry... entries) {
        try {
            for (Entry entry : entries)
                this.entries.put(entry.name, entry);
        } catch (IllegalArgumentException e) {
            throw passThrough(e);

        }
        return this;
    }

    @Override
    public List<String> encryptions() {
        return new ArrayList<>(entries.keySet());
    }

    @Override
    public Encryption clientToServerEncryptionFor(String name, KeyFactory keyFactory, Mode mode)
        throws OperationException {
        return lookup(name).clientToServer(keyFactory, mode);
    }

    @Override
    public Encryption serverToClientEncryptionFor(String name, KeyFactory keyFactory, Mode mode)
        throws OperationException {
        return lookup(name).serverToClient(keyFactory, mode);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[1]).append(entries).append('}').toString();
    }

    private Entry lookup(String name) {
        Entry entry;
        try {
            entry = entries.get(name);
            if (entry == null) {
                throw new IllegalArgumentException(new StringBuilder().append(STRINGS[0]).append(name).toString());
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);

        }
        return entry;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException illegalargumentexception) {
        return illegalargumentexception;
    }

    // Splits a packed string table into length-prefixed segments and decodes each one into target,
    // returning the next free index.
    private static int unpack(String packed, int firstLength, int seed, int[] key, String[] target, int start) {
        int index = start;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), seed, key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    // Restores an encoded string constant by xor-ing each char with the seed and a rotating key.
    private static String decode(String text, int seed, int[] key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ key[index % key.length]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static class Entry {

        private static final int[] KEY = {30, 96, 115, 107, 60, 21, 11};
        private static final String[] STRINGS;
        public static final Entry NONE;

        static {
            String[] strings = new String[10];
            int count = unpack("", 13, 106, KEY, strings, 0);
            unpack("", 12, 56, KEY, strings, count);
            STRINGS = strings;

            NONE = new Entry(STRINGS[7], "", null, 8, 1)
            {

                @Override
                public Encryption clientToServer(KeyFactory keyFactory, Mode mode)
                    throws EncryptionFactory.OperationException {
                    return Encryption.NULL;
                }

                @Override
                public Encryption serverToClient(KeyFactory keyFactory, Mode mode)
                    throws EncryptionFactory.OperationException {
                    return Encryption.NULL;
                }

            };
        }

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

            Parameters.assertGreaterOrEqual(blockLength, 0L, STRINGS[1]);
            this.blockLength = blockLength;

            Parameters.assertGreater(keyLength, 0L, STRINGS[4]);
            this.keyLength = keyLength;
        }

        public Encryption clientToServer(KeyFactory keyFactory, Mode mode)
            throws EncryptionFactory.OperationException {
            try {
                byte iv[] = keyFactory.ivClientToServer(blockLength);
                byte encryptionKey[] = keyFactory.encryptionKeyClientToServer(keyLength);
                int operation;
                Encryption encryption;
                try {
                    operation = mode != Mode.ENCRYPTION
                        ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
                    encryption = newEncryption(encryptionKey, iv, operation);
                    selfTest(encryption);
                } catch (Exception e) {
                    throw passThrough(e);

                }
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        public Encryption serverToClient(KeyFactory keyFactory, Mode mode)
            throws EncryptionFactory.OperationException {
            try {
                byte iv[] = keyFactory.ivServerToClient(blockLength);
                byte encryptionKey[] = keyFactory.encryptionKeyServerToClient(keyLength);
                int operation;
                Encryption encryption;
                try {
                    operation = mode != Mode.ENCRYPTION
                        ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
                    encryption = newEncryption(encryptionKey, iv, operation);
                    selfTest(encryption);
                } catch (Exception e) {
                    throw passThrough(e);

                }
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        @Override
        public String toString() {
            return new StringBuilder()
                .append(STRINGS[3])
                .append(name)
                .append('\'')
                .append(STRINGS[0])
                .append(algorithm)
                .append('\'')
                .append(STRINGS[8])
                .append(provider)
                .append('\'')
                .append(STRINGS[6])
                .append(blockLength)
                .append(STRINGS[5])
                .append(keyLength)
                .append('}')
                .toString();
        }

        private Encryption newEncryption(byte[] encryptionKey, byte[] iv, int operation)
            throws Exception {
            try {
                if (provider instanceof String) {
                    return JceEncryption.encryptionFor(algorithm,
                        (String) provider, encryptionKey, iv, operation);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            try {
                if (provider instanceof Provider) {
                    return JceEncryption.encryptionFor(algorithm,
                        (Provider) provider, encryptionKey, iv, operation);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            return JceEncryption.encryptionFor(algorithm, (String) null, encryptionKey, iv, operation);
        }

        private void selfTest(Encryption encryption) throws Exception {
            try {
                if (STRINGS[9].equals(name) || STRINGS[2].equals(name)) {
                    warmUp(encryption);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
        }

        private void warmUp(Encryption encryption) throws Exception {
            byte data[] = new byte[1536];
            encryption.apply(data, 0, data.length, data, 0);
        }

        private static Exception passThrough(Exception exception) {
            return exception;
        }
    }
}
