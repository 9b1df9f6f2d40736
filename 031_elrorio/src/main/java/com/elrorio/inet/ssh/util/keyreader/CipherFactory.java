/*
 * Keeps a case-insensitive registry of named ciphers, each mapped to a JCE transformation and a
 * key size, and builds javax.crypto Cipher objects from it. Names are stored upper-cased, so add,
 * remove, contains and every lookup treat "aes" and "AES" alike, while the Entry keeps the name as
 * given. createEncipher and createDecipher go through Entry.createCipher, which initialises the
 * cipher with a key and a one-block IV taken from the IKeyFactory. getGlobalInstance creates one
 * shared instance lazily; other instances start empty or as a copy of another factory.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.Preconditions2;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory {
    /**
     * Created on the first call to getGlobalInstance and then reused.
     */
    private static CipherFactory instance;
    /**
     * Raw map from upper-cased name to Entry; it is the only per-instance state.
     */
    private final HashMap entries;
    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[]{decode(toChars("")), decode(toChars(""))};
    }

    /**
     * Synchronized, so two threads calling it at once cannot each create an instance.
     */
    public static synchronized CipherFactory getGlobalInstance() {
        if (instance == null) {
            instance = new CipherFactory();
        }

        return instance;
    }

    public CipherFactory() {
        this.entries = new HashMap();
    }

    /**
     * Copies the map's entries but not the Entry objects; Entry fields are final, so sharing them
     * lets neither factory change the other's entries.
     */
    public CipherFactory(CipherFactory other) {
        this.entries = new HashMap();
        Preconditions2.checkNotNull(other);
        this.entries.putAll(other.entries);
    }

    public void add(String name, String jceName, int keySize) {
        // Duplicates are found ignoring case, so adding "Aes" after "AES" fails instead of
        // replacing it.
        Preconditions2.checkArgument(!this.contains(name), encodedStrings[0]);
        this.entries.put(name.toUpperCase(), new CipherFactory.Entry(name, jceName, keySize));
    }

    public void remove(String name) {
        // An unknown name fails the same check that getEntry uses, instead of being ignored.
        Preconditions2.checkArgument(this.contains(name), encodedStrings[1]);
        this.entries.remove(name.toUpperCase());
    }

    public void clear() {
        this.entries.clear();
    }

    public boolean contains(String name) {
        return this.entries.containsKey(name.toUpperCase());
    }

    public Cipher createCipher(String name) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return this.getEntry(name).createCipher();
    }

    public Cipher createEncipher(String name, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        // Mode 1 is Cipher.ENCRYPT_MODE; createDecipher passes 2, which is Cipher.DECRYPT_MODE.
        return this.getEntry(name).createCipher(keyFactory, 1);
    }

    public Cipher createDecipher(String name, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return this.getEntry(name).createCipher(keyFactory, 2);
    }

    public String getAlgorithm(String name) {
        return this.getEntry(name).getAlgorithm();
    }

    public int getKeySize(String name) {
        return this.getEntry(name).getKeySize();
    }

    private CipherFactory.Entry getEntry(String name) {
        // Every lookup goes through this check, so an unregistered name fails here instead of
        // returning null.
        Preconditions2.checkArgument(this.contains(name), encodedStrings[1]);
        return (CipherFactory.Entry)this.entries.get(name.toUpperCase());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only one-character strings are changed, XORed with 56, before decode applies its own
            // keys.
            chars[0] = (char)(chars[0] ^ 56);
        }

        return chars;
    }

    // XORs each character with a key that cycles over five values.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char ch = chars[index];
            int key;
            // For example, index 3 gives key 111, and index 5 wraps back to key 95.
            switch (index % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 55;
                break;
            case 2:
                key = 104;
                break;
            case 3:
                key = 111;
                break;
            default:
                key = 56;
                break;
            }

            chars[index] = (char)(ch ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * Immutable description of one cipher: the registered name, the full JCE transformation, the
     * algorithm part before the first '/', and the key size.
     */
    public static class Entry {
        private static final char algorithmSeparator = '/';
        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int keySize;
        private static final String encodedString;

        static {
            encodedString = decode(toChars(""));
        }

        public Entry(String name, String jceName, int keySize) {
            Preconditions2.checkNotEmpty(name);
            Preconditions2.checkNotEmpty(jceName);
            // The key size must be greater than zero.
            Preconditions2.checkGreater((long)keySize, 0L, encodedString);
            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;
            // 47 is '/'. For "AES/CBC/NoPadding" the algorithm becomes "AES", and a name with no
            // slash is used whole.
            int separator = this.jceName.indexOf(47);
            this.algorithm = separator >= 0 ? this.jceName.substring(0, separator) : this.jceName;
        }

        public String getName() {
            return this.name;
        }

        public String getAlgorithm() {
            return this.algorithm;
        }

        public String getJceName() {
            return this.jceName;
        }

        public int getKeySize() {
            return this.keySize;
        }

        /**
         * Returns a cipher that is not yet initialised; the caller must call init before using it.
         */
        public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
            return Cipher.getInstance(this.jceName);
        }

        public Cipher createCipher(IKeyFactory keyFactory, int cipherMode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
            boolean flag = FormatException.toggleFlag;
            Cipher cipher = Cipher.getInstance(this.jceName);
            // The key is requested for the bare algorithm and this entry's key size, and the IV
            // length follows the cipher's block size, for example 16 bytes for AES.
            cipher.init(cipherMode, keyFactory.createKey(this.algorithm, this.keySize), new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
            if (flag) {
                Message.flag = !Message.flag;
            }

            return cipher;
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                // Only one-character strings are changed, XORed with 13, before decode runs.
                chars[0] = (char)(chars[0] ^ 13);
            }

            return chars;
        }

        // XORs each character with a key that cycles over five values.
        private static String decode(char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                char ch = chars[index];
                int key;
                switch (index % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 13;
                    break;
                }

                chars[index] = (char)(ch ^ key);
            }

            return (new String(chars)).intern();
        }
    }
}
