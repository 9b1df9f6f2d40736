package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Checks;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Aggregates {@link com.elrorio.inet.ssh.util.keyreader.CipherFactory.Entry}
 * objects and produces appropriate {@link Cipher} objects.
 */
public class CipherFactory {

    private static CipherFactory instance;

    public static synchronized CipherFactory getGlobalInstance() {
        String flag = FormatException.getDefaultMessage();
        CipherFactory current = instance;
        if (flag != null) {
            if (instance == null)
                instance = new CipherFactory();
            current = instance;
        }
        return current;
    }

    private final HashMap entries = new HashMap();

    public CipherFactory() {

    }

    public CipherFactory(CipherFactory other) {
        Checks.notNull(other);
        entries.putAll(other.entries);
    }

    /**
     * Adds an entry to the factory.
     *
     * @param name    the entry name.
     * @param jceName the JCE cipher name.
     * @throws NullPointerException if <code>name</code> is <code>null</code>.
     */
    public void add(String name, String jceName, int keySize) {
        Checks.isTrue(!contains(name), messages[1]);
        entries.put(name.toUpperCase(Locale.ENGLISH),
                new Entry(name, jceName, keySize));
    }

    /**
     * Removes an entry from the factory.
     *
     * @param key the entry name.
     * @throws NullPointerException if <code>key</code> is <code>null</code>.
     */
    public void remove(String key) {
        Checks.isTrue(contains(key), messages[0]);
        entries.remove(key.toUpperCase(Locale.ENGLISH));
    }

    public void clear() {
        entries.clear();
    }

    /**
     * Returns whether the factory contains an entry with the given
     * <code>name</code>.
     *
     * @param name the entry name.
     * @throws NullPointerException if <code>name</code> is <code>null</code>.
     */
    public boolean contains(String name) {
        return entries.containsKey(name.toUpperCase(Locale.ENGLISH));
    }

    /**
     * @param algorithm the name of the encryption algorithm.
     * @return a new {@link Cipher} instance.
     * @throws NoSuchAlgorithmException in case such cipher is not supported.
     * @throws NoSuchPaddingException   in case such cipher is not supported.
     * @throws NullPointerException     if <code>algorithm</code> is
     *                                  <code>null</code>.
     */
    public Cipher createCipher(String algorithm)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException {
        return getEntry(algorithm).createCipher();
    }

    /**
     * @param algorithm the name of the encryption algorithm.
     * @return a new {@link Cipher} instance ready for encryption.
     * @throws NoSuchAlgorithmException           in case such cipher is not
     *                                            supported.
     * @throws NoSuchPaddingException             in case such cipher is not
     *                                            supported.
     * @throws NullPointerException               if <code>algorithm</code>
     *                                            is <code>null</code>.
     * @throws InvalidAlgorithmParameterException in case the key factory is
     *                                            unable to create an IV for the
     *                                            cipher.
     * @throws InvalidKeyException                in case the key factory is
     *                                            unable to create the secret
     *                                            key for the cipher.
     */
    public Cipher createEncipher(
            String algorithm,
            IKeyFactory keyFactory)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidAlgorithmParameterException,
            InvalidKeyException {
        return getEntry(algorithm).
                createCipher(keyFactory, Cipher.ENCRYPT_MODE);
    }

    /**
     * @param algorithm the name of the encryption algorithm.
     * @return a new {@link Cipher} instance ready for decryption.
     * @throws NoSuchAlgorithmException           in case such cipher is not
     *                                            supported.
     * @throws NoSuchPaddingException             in case such cipher is not
     *                                            supported.
     * @throws NullPointerException               if <code>algorithm</code>
     *                                            is <code>null</code>.
     * @throws InvalidAlgorithmParameterException in case the key factory is
     *                                            unable to create an IV for the
     *                                            cipher.
     * @throws InvalidKeyException                in case the key factory is
     *                                            unable to create the secret
     *                                            key for the cipher.
     */
    public Cipher createDecipher(
            String algorithm,
            IKeyFactory keyFactory)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidAlgorithmParameterException,
            InvalidKeyException {
        return getEntry(algorithm). createCipher(keyFactory,
                Cipher.DECRYPT_MODE);
    }

    /**
     * @param algorithm the name of the encryption algorithm.
     * @return the algorithm part of the JCE cipher name for the given
     * <code>algorithm</code> entry.
     * @throws NullPointerException     if <code>algorithm</code> is
     *                                  <code>null</code>.
     */
    public String getAlgorithm(String algorithm) {

        return getEntry(algorithm).getAlgorithm();
    }


    /**
     * @param algorithm the name of the encryption algorithm.
     * @return the key size (in bytes) for the given <code>algorithm</code>
     * entry.
     * @throws NullPointerException     if <code>algorithm</code> is
     *                                  <code>null</code>.
     */
    public int getKeySize(String algorithm) {
        return getEntry(algorithm).getKeySize();
    }

    /**
     * @param name a cipher name.
     * @return the {@link Entry} object added with the given
     * <code>name</code>.
     * @throws NullPointerException     if <code>name</code> is
     *                                  <code>null</code>.
     */
    private Entry getEntry(String name) {
        Checks.isTrue(contains(name), messages[2]);
        return (Entry)
                entries.get(name.toUpperCase(Locale.ENGLISH));
    }

    private static final String[] messages;

    static {
        // messages are stored XOR-encoded, each one preceded by its length
        String encoded = "";
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = 14;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (36 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public static class Entry {

        private static final char SEPARATOR = '/';

        private final String name;

        private final String algorithm;

        private final String jceName;

        private final int keySize;

        /**
         * @param name    the name of this cipher description.
         * @param jceName the JCE cipher name.
         */
        public Entry(String name, String jceName, int keySize) {
            Checks.notEmpty(name);
            Checks.notEmpty(jceName);
            Checks.atLeast(keySize, 0L,
                    rangeMessage);
            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;

            int slash = this.jceName.indexOf(SEPARATOR);
            algorithm = (slash >= 0 ? this.jceName.substring(0, slash) :
                    this.jceName);
        }

        /**
         * @return the name of this cipher description.
         */
        public String getName() {
            return name;
        }

        /**
         * @return the algorithm part of the JCE cipher name.
         */
        public String getAlgorithm() {
            return algorithm;
        }

        /**
         * @return the JCE cipher name.
         */
        public String getJceName() {
            return jceName;
        }

        public int getKeySize() {
            return keySize;
        }

        /**
         * @return a new {@link Cipher} instance with this entry's JCE cipher
         * name.
         * @throws NoSuchAlgorithmException in case such algorithm is not
         *                                  supported.
         * @throws NoSuchPaddingException   in case such cipher is not
         *                                  supported.
         */
        public Cipher createCipher()
                throws NoSuchAlgorithmException,
                NoSuchPaddingException {
            return Cipher.getInstance(jceName);
        }

        /**
         * @param mode one of {@link Cipher#ENCRYPT_MODE},
         *             {@link Cipher#DECRYPT_MODE}, {@link Cipher#WRAP_MODE} or
         *             {@link Cipher#UNWRAP_MODE}.
         * @return a new {@link Cipher} instance.
         * @throws NoSuchAlgorithmException           in case such
         *                                            algorithm is not
         *                                            supported.
         * @throws NoSuchPaddingException             in case such cipher is
         *                                            not supported.
         * @throws InvalidAlgorithmParameterException in case the key factory
         *                                            is unable to create an IV
         *                                            for the cipher.
         * @throws InvalidKeyException                in case the key factory is
         *                                            unable to create the secret
         *                                            key for the cipher.
         */
        public Cipher createCipher(IKeyFactory keyFactory, int mode)
                throws NoSuchAlgorithmException,
                NoSuchPaddingException,
                InvalidAlgorithmParameterException,
                InvalidKeyException {
            Cipher cipher = Cipher.getInstance(jceName);
            cipher.init(mode, keyFactory.createKey(algorithm, keySize),
                    new IvParameterSpec(
                            keyFactory.createIv(cipher.getBlockSize())));
            return cipher;
        }

        private static final String rangeMessage;

        static {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (19 ^ mask));
            }
            rangeMessage = new String(chars).intern();
        }
    }
}
