package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions2;

import javax.crypto.Cipher;
import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JceEncryptionFactory implements EncryptionFactory {

    private final Map<String, Entry> entries;

    public static class Entry {

        // Declared before NONE so the constructor can use it during static initialization
        private static final String[] strings = new String[]{
                unscramble(charsOf("")),
                unscramble(charsOf("")),
                unscramble(charsOf("")),
                unscramble(charsOf("")),
                unscramble(charsOf("")),
                unscramble(charsOf("")),
                unscramble(charsOf("")),
                unscramble(charsOf("")),
                unscramble(charsOf(""))
        };

        public static final Entry NONE = new Entry(unscramble(charsOf("")), "", (Object) null, 8, 1) {
            @Override
            public Encryption clientToServer(KeyFactory keys, Mode mode) {
                return Encryption.NULL;
            }

            @Override
            public Encryption serverToClient(KeyFactory keys, Mode mode) {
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
            Preconditions2.checkNotNull(name);
            this.name = name;
            Preconditions2.checkNotNull(algorithm);
            this.algorithm = algorithm;
            this.provider = provider;
            Preconditions2.checkGreater(blockLength, 0L, strings[8]);
            this.blockLength = blockLength;
            Preconditions2.checkGreaterOrEqual(keyLength, 0L, strings[7]);
            this.keyLength = keyLength;
        }

        public Encryption clientToServer(KeyFactory keys, Mode mode) throws OperationException {
            try {
                byte[] iv = keys.ivClientToServer(blockLength);
                Encryption encryption = createEncryption(
                        keys.encryptionKeyClientToServer(keyLength),
                        iv,
                        mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE
                );
                warmUpIfNeeded(encryption);
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        public Encryption serverToClient(KeyFactory keys, Mode mode) throws OperationException {
            try {
                byte[] iv = keys.ivServerToClient(blockLength);
                Encryption encryption = createEncryption(
                        keys.encryptionKeyServerToClient(keyLength),
                        iv,
                        mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE
                );
                warmUpIfNeeded(encryption);
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        @Override
        public String toString() {
            return strings[5] + name + '\'' +
                    strings[2] + algorithm + '\'' +
                    strings[4] + provider + '\'' +
                    strings[6] + blockLength +
                    strings[3] + keyLength +
                    '}';
        }

        private Encryption createEncryption(byte[] key, byte[] iv, int cipherMode) throws Exception {
            return provider instanceof String ?
                    JceEncryption.encryptionFor(algorithm, (String) provider, key, iv, cipherMode) :
                    provider instanceof Provider ?
                            JceEncryption.encryptionFor(algorithm, (Provider) provider, key, iv, cipherMode) :
                            JceEncryption.encryptionFor(algorithm, (String) null, key, iv, cipherMode);
        }

        private void warmUpIfNeeded(Encryption encryption) throws Exception {
            if (strings[1].equals(name) || strings[0].equals(name)) {
                warmUp(encryption);
            }
        }

        private void warmUp(Encryption encryption) throws Exception {
            byte[] buffer = new byte[4 * 8 * 48];
            encryption.apply(buffer, 0, buffer.length, buffer, 0);
        }

        // First step of decoding an obfuscated string constant
        private static char[] charsOf(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x44;
            }
            return chars;
        }

        // Second step of decoding: XOR with a repeating five-value key
        private static String unscramble(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (c ^ 36);
                        break;
                    case 1:
                        chars[i] = (char) (c ^ 113);
                        break;
                    case 2:
                        chars[i] = (char) (c ^ 97);
                        break;
                    case 3:
                        chars[i] = (char) (c ^ 69);
                        break;
                    default:
                        chars[i] = (char) (c ^ 68);
                }
            }
            return new String(chars).intern();
        }

    }

    public JceEncryptionFactory(Entry... entries) {
        this.entries = new LinkedHashMap<>();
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
        return new ArrayList<>(entries.keySet());
    }

    @Override
    public Encryption clientToServerEncryptionFor(String name, KeyFactory keys, Mode mode) throws OperationException {
        return findEntry(name).clientToServer(keys, mode);
    }

    @Override
    public Encryption serverToClientEncryptionFor(String name, KeyFactory keys, Mode mode) throws OperationException {
        return findEntry(name).serverToClient(keys, mode);
    }

    @Override
    public String toString() {
        return strings[0] + entries + '}';
    }

    private Entry findEntry(String name) {
        Entry entry = entries.get(name);
        if (entry == null) {
            throw new IllegalArgumentException(strings[1] + name);
        }
        return entry;
    }

    private static final String[] strings = new String[]{
            unscramble(charsOf("")),
            unscramble(charsOf(""))
    };

    // First step of decoding an obfuscated string constant
    private static char[] charsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Second step of decoding: XOR with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 102);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 34);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 89);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 112);
                    break;
                default:
                    chars[i] = (char) (c ^ 25);
            }
        }
        return new String(chars).intern();
    }

}
