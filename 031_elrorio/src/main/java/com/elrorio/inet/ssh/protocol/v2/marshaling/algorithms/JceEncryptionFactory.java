package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import javax.crypto.Cipher;
import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An encryption factory which handles encryption via use of jce provided {@link
 * javax.crypto.Cipher Ciphers}.
 */
public class JceEncryptionFactory implements EncryptionFactory {

    private final Map<String, Entry> entries;

    /**
     * Creates an encryption factory and adds the given {@link Entry Entries}.
     *
     * @param entries the entries to add to this factory; may not be {@code null}
     */
    public JceEncryptionFactory(Entry... entries) {
        this.entries = new LinkedHashMap<>();
        set(entries);
    }

    /**
     * Adds the given {@link Entry Entries} to this factory.
     *
     * @param entries the entries to add; may not be {@code null}
     * @return this factory
     */
    public JceEncryptionFactory set(Entry... entries) {
        for (Entry entry : entries) this.entries.put(entry.name, entry);
        return this;
    }

    @Override
    public List<String> encryptions() {
        return new ArrayList<>(entries.keySet());
    }

    @Override
    public Encryption clientToServerEncryptionFor(
            String name, KeyFactory keyFactory, Mode mode
    ) throws OperationException {
        return findEntry(name).clientToServer(keyFactory, mode);
    }

    @Override
    public Encryption serverToClientEncryptionFor(
            String name, KeyFactory keyFactory, Mode mode
    ) throws OperationException {
        return findEntry(name).serverToClient(keyFactory, mode);
    }

    @Override
    public String toString() {
        return strings[0] +
                entries +
                '}';
    }

    private Entry findEntry(String encryption) {
        Entry entry = entries.get(encryption);
        if (entry == null) throw new IllegalArgumentException(strings[1] + encryption);
        return entry;
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Entry {

        private static final String[] strings = {
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };

        /**
         * An entry which returns a {@link Encryption#NULL null encryption}.
         */
        public static final Entry NONE = new Entry(decode(toChars("")), "", null, 8, 1) {

            @Override
            public Encryption clientToServer(KeyFactory keyFactory, Mode mode) {
                return Encryption.NULL;
            }

            @Override
            public Encryption serverToClient(KeyFactory keyFactory, Mode mode) {
                return Encryption.NULL;
            }

        };

        /**
         * Creates an entry for the given name, algorithm, and providerName
         *
         * @param name the name associated with this encryption (as it's supposed to be passed by
         *             ssh)
         * @param algorithm the actual algorithm passed to the {@link javax.crypto.Cipher
         *                  Cipher}
         * @param providerName a provider name to be used to retrieve the desired {@link
         *                     javax.crypto.Cipher Cipher} or {@code null} to use any available
         *                     providers
         * @param blockLength the cipher's block length
         * @param keyLength the keys length
         * @return a new entry
         */
        public static Entry entryFor(
                String name, String algorithm, String providerName, int blockLength, int keyLength
        ) {
            return new Entry(name, algorithm, providerName, blockLength, keyLength);
        }

        /**
         * Creates an entry for the given name, algorithm, and provider
         *
         * @param name the name associated with this encryption (as it's supposed to be passed by
         *             ssh)
         * @param algorithm the actual algorithm passed to the {@link javax.crypto.Cipher
         *                  Cipher}
         * @param provider a {@link Provider Provider} instance to be used to retrieve the
         *                 desired {@link javax.crypto.Cipher Cipher} or {@code null} to use any
         *                 available providers
         * @param blockLength the cipher's block length
         * @param keyLength the keys length
         * @return a new encryption entry
         */
        public static Entry entryFor(
                String name, String algorithm, Provider provider, int blockLength, int keyLength
        ) {
            return new Entry(name, algorithm, provider, blockLength, keyLength);
        }

        /** The name for this encryption */
        public final String name;
        /** The actual transformation passed to the {@link javax.crypto.Cipher Cipher} */
        public final String algorithm;
        /** The provider for this encryption; either {@code null}, a {@link String} or a {@link
         * Provider} */
        public final Object provider;
        /** The block length of the associated {@link javax.crypto.Cipher Cipher} */
        public final int blockLength;
        /** The length of the keys for this encryption */
        public final int keyLength;

        /**
         * Creates an entry for the given name, algorithm and provider.
         *
         * @param name the name associated with this encryption (as it's supposed to be passed by
         *             ssh)
         * @param algorithm the actual algorithm passed to the {@link javax.crypto.Cipher
         *                  Cipher}
         * @param provider either {@code null} to use any available {@link Provider
         *                 Providers} or a {@code String} or {@code Provider} to use as
         *                 {@link javax.crypto.Cipher Ciphers} {@link Provider Provider}
         * @param blockLength the cipher's block length
         * @param keyLength the keys length for this encryption
         */
        protected Entry(String name, String algorithm, Object provider, int blockLength, int keyLength) {
            Preconditions.checkNotNull((Object) name);
            this.name = name;
            Preconditions.checkNotNull((Object) algorithm);
            this.algorithm = algorithm;
            this.provider = provider;
            Preconditions.checkArgumentAbove(blockLength, 0L, strings[7]);
            this.blockLength = blockLength;
            Preconditions.checkArgumentAtLeast(keyLength, 0L, strings[8]);
            this.keyLength = keyLength;
        }

        /**
         * Creates a client to server {@link Encryption encryption} with the given keyFactory.
         *
         * @param keyFactory the keyFactory to use to obtain the needed keys for this algorithm
         * @param mode the operation mode
         * @return an {@link Encryption encryption} to use both encryption and decryption operation
         * @throws OperationException if an error occurs in the creation process
         */
        public Encryption clientToServer(KeyFactory keyFactory, Mode mode)
                throws OperationException {
            try {
                byte[] iv = keyFactory.ivClientToServer(blockLength);
                Encryption encryption = createEncryption(keyFactory.encryptionKeyClientToServer(keyLength), iv, mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
                warmUpIfNeeded(encryption);
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        /**
         * Creates a server to client {@link Encryption encryption} with the given keyFactory.
         *
         * @param keyFactory the keyFactory to use to obtain the needed keys for this algorithm
         * @param mode the operation mode
         * @return an {@link Encryption encryption} to use both encryption and decryption operation
         * @throws OperationException if an error occurs in the creation process
         */
        public Encryption serverToClient(KeyFactory keyFactory, Mode mode)
                throws OperationException {
            try {
                byte[] iv = keyFactory.ivServerToClient(blockLength);
                Encryption encryption = createEncryption(keyFactory.encryptionKeyServerToClient(keyLength), iv, mode == Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
                warmUpIfNeeded(encryption);
                return encryption;
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        @Override
        public String toString() {
            return strings[3] + name + '\'' +
                    strings[1] + algorithm + '\'' +
                    strings[4] + provider + '\'' +
                    strings[0] + blockLength +
                    strings[2] + keyLength + '}';
        }

        private Encryption createEncryption(byte[] key, byte[] iv, int mode) throws Exception {
            return provider instanceof String ?
                    JceEncryption.encryptionFor(algorithm, (String) provider, key, iv, mode) : provider instanceof Provider ?
                    JceEncryption.encryptionFor(algorithm, (Provider) provider, key, iv, mode) :
                    JceEncryption.encryptionFor(algorithm, (String) null, key, iv, mode);
        }

        private void warmUpIfNeeded(Encryption encryption) throws Exception {
            // entries with one of two specific names get a warm-up pass right after creation
            if (strings[5].equals(name) || strings[6].equals(name)) {
                warmUp(encryption);
            }
        }

        private void warmUp(Encryption encryption) throws Exception {
            byte[] ref = new byte[1536];
            encryption.apply(ref, 0, ref.length, ref, 0);
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 3;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
