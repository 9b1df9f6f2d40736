package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class JceEncryptionFactory implements EncryptionFactory {

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

    public JceEncryptionFactory(Entry... entries) {
        set(entries);
    }

    public JceEncryptionFactory set(Entry... entries) {
        for (Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }

        return this;
    }

    @Override
    public List<String> encryptions() {
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public Encryption clientToServerEncryptionFor(String encryption, KeyFactory keyFactory, Mode mode) throws OperationException {
        return findEntry(encryption).clientToServer(keyFactory, mode);
    }

    @Override
    public Encryption serverToClientEncryptionFor(String encryption, KeyFactory keyFactory, Mode mode) throws OperationException {
        return findEntry(encryption).serverToClient(keyFactory, mode);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(MESSAGES[1])
                .append(entries)
                .append('}')
                .toString();
    }

    private Entry findEntry(String name) {

        Entry entry = entries.get(name);

        if (entry == null) {
            throw new IllegalArgumentException(MESSAGES[0] + name);
        }

        return entry;
    }

    public static class Entry {

        public static final Entry NONE;
        public final String name;
        public final String algorithm;
        public final Object provider;
        public final int blockLength;
        public final int keyLength;
        private static final String[] LABELS;

        // Decodes the label table in two parts, each with its own key, then builds NONE.
        static {
            String[] strings = new String[10];
            int index = 0;
            String encoded = "";
            int length = encoded.length();
            char chunkLength = '\u0011';
            int position = -1;
            int key = 102;
            boolean secondPart = false;
            while (true) {
                position++;
                strings[index++] = decStr(key, prepareChars(encoded.substring(position, position + chunkLength)));
                if ((position += chunkLength) < length) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                encoded = "";
                length = encoded.length();
                chunkLength = '\r';
                position = -1;
                key = 92;
                secondPart = true;
            }
            LABELS = strings;
            NONE = new Entry(
                LABELS[9],
                "",
                null,
                8,
                1
            ) {
                @Override
                public Encryption clientToServer(KeyFactory keyFactory, Mode mode) {
                    return Encryption.NULL;
                }

                @Override
                public Encryption serverToClient(KeyFactory keyFactory, Mode mode) {
                    return Encryption.NULL;
                }
            };
        }

        public static Entry entryFor(String name, String algorithm, String provider, int blockLength, int keyLength) {
            return new Entry(name, algorithm, provider, blockLength, keyLength);
        }

        public static Entry entryFor(String name, String algorithm, Provider provider, int blockLength, int keyLength) {
            return new Entry(name, algorithm, provider, blockLength, keyLength);
        }

        protected Entry(String name, String algorithm, Object provider, int blockLength, int keyLength) {

            Preconditions.requireNonNull((Object) name);
            this.name = name;
            Preconditions.requireNonNull((Object) algorithm);
            this.algorithm = algorithm;
            this.provider = provider;
            Preconditions.requireGreaterOrEqual(blockLength, 0L, LABELS[0]);
            this.blockLength = blockLength;
            Preconditions.requireGreater(keyLength, 0L, LABELS[5]);
            this.keyLength = keyLength;
        }

        public Encryption clientToServer(KeyFactory keyFactory, Mode mode) throws OperationException {

            try {

                byte[] iv = keyFactory.ivClientToServer(blockLength);
                byte[] key = keyFactory.encryptionKeyClientToServer(keyLength);

                Encryption encryption = createEncryption(key, iv, mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);

                selfTest(encryption);

                return encryption;

            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        public Encryption serverToClient(KeyFactory keyFactory, Mode mode) throws OperationException {

            try {

                byte[] iv = keyFactory.ivServerToClient(blockLength);
                byte[] key = keyFactory.encryptionKeyServerToClient(keyLength);

                Encryption encryption = createEncryption(key, iv, mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);

                selfTest(encryption);

                return encryption;

            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        @Override
        public String toString() {
            return new StringBuilder().append(LABELS[8])
                            .append(name).append('\'').append(LABELS[2]).append(algorithm)
                            .append('\'').append(LABELS[6]).append(provider).append('\'')
                            .append(LABELS[1]).append(blockLength).append(LABELS[7])
                            .append(keyLength).append('}').toString();
        }

        private Encryption createEncryption(byte[] key, byte[] iv, int opmode) throws Exception {

            try {

                if (provider instanceof String) {
                    return JceEncryption.encryptionFor(algorithm, (String) provider, key, iv, opmode);
                }

            } catch (Exception e) {
                throw passThrough(e);
            }

            try {

                if (provider instanceof Provider) {
                    return JceEncryption.encryptionFor(algorithm, (Provider) provider, key, iv, opmode);
                }

            } catch (Exception e) {
                throw passThrough(e);
            }

            return JceEncryption.encryptionFor(algorithm, (String) null, key, iv, opmode);
        }

        private void selfTest(Encryption encryption) throws Exception {

            try {

                if (LABELS[4].equals(name) || LABELS[3].equals(name)) {
                    exerciseEncryption(encryption);
                }

            } catch (Exception e) {
                throw passThrough(e);
            }
        }

        private void exerciseEncryption(Encryption encryption) throws Exception {

            byte[] dummy = new byte[1536];
            encryption.apply(dummy, 0, dummy.length, dummy, 0);
        }

        private static Exception passThrough(Exception e) {
            return e;
        }

        private static char[] prepareChars(String sequence) {
            char[] chars = sequence.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xf;
            }

            return chars;
        }

        private static String decStr(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= (key ^ ((i % 7) == 0 ? 0x5d : ((i % 7) == 1 ? 0x1f : ((i % 7) == 2 ? 0x38 : ((i % 7) == 3 ? 0x13 : ((i % 7) == 4 ? 0x26 : ((i % 7) == 5 ? 0x12 : 0x0f)))))));
            }

            return new String(chars).intern();
        }
    }

    private static final String[] MESSAGES;

    // Decodes the message table used by findEntry and toString.
    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decStr(16, prepareChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        MESSAGES = strings;
    }

    private static String decStr(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (key ^ ((i % 7) == 0 ? 0x5a : ((i % 7) == 1 ? 0x34 : ((i % 7) == 2 ? 0x6f : ((i % 7) == 3 ? 0x4d : ((i % 7) == 4 ? 0x1a : ((i % 7) == 5 ? 0x30 : 0x11)))))));
        }

        return new String(chars).intern();
    }

    private static char[] prepareChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }

        return chars;
    }
}
