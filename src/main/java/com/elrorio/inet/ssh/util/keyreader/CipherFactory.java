/*
 * Keeps a registry of ciphers under case-insensitive names, each with a JCE transformation and a
 * key size, and builds javax.crypto Cipher objects from it. createEncipher and createDecipher look
 * the name up, then let the Entry fetch the transformation and initialise it with a key and an IV
 * supplied by an IKeyFactory. A shared instance is created on first request, while the
 * constructors give independent registries, one of them copying another's entries.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * The registry is a raw HashMap, which is why the unchecked warnings are suppressed.
 */
@SuppressWarnings("unchecked")
public class CipherFactory {

    private static CipherFactory INSTANCE;

    /**
     * Keys are upper-cased names, so a lookup in any case finds the same Entry, while the Entry
     * keeps the spelling first given.
     */
    private final HashMap entries;

    public static synchronized CipherFactory getGlobalInstance() {
        if(INSTANCE == null) {
            INSTANCE = new CipherFactory();
        }
        return INSTANCE;
    }

    public CipherFactory() {
        this.entries = new HashMap();
    }

    /**
     * Copies the mappings into a new map, so later add or remove calls on either factory leave the
     * other untouched; the Entry objects themselves are shared.
     */
    public CipherFactory(CipherFactory factory) {
        Assert.notNull(factory);
        this.entries = new HashMap();
        entries.putAll(factory.entries);
    }

    /**
     * A name that differs only in case from a registered one fails the assertion, for example
     * "des-ede3-cbc" after "DES-EDE3-CBC".
     */
    public void add(String name, String jceName, int keySize) {
        Assert.isTrue(!contains(name), "cipher already added");
        entries.put(name.toUpperCase(), new Entry(name, jceName, keySize));
    }

    public void remove(String name) {
        Assert.isTrue(contains(name), "no such cipher");
        entries.remove(name.toUpperCase());
    }

    public void clear() {
        entries.clear();
    }

    public boolean contains(String name) {
        return entries.containsKey(name.toUpperCase());
    }

    public Cipher createCipher(String name) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return getEntry(name).createCipher();
    }

    public Cipher createEncipher(String name, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return getEntry(name).createCipher(keyFactory, Cipher.ENCRYPT_MODE);
    }

    public Cipher createDecipher(String name, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return getEntry(name).createCipher(keyFactory, Cipher.DECRYPT_MODE);
    }

    public String getAlgorithm(String name) {
        return getEntry(name).getAlgorithm();
    }

    public int getKeySize(String name) {
        return getEntry(name).getKeySize();
    }

    /**
     * Checks presence first, so an unknown name fails the assertion instead of producing a null
     * Entry.
     */
    private Entry getEntry(String name) {
        Assert.isTrue(contains(name), "no such cipher");
        return (Entry) entries.get(name.toUpperCase());
    }

    public static class Entry {

        private static final char SEPARATOR = '/';

        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int keySize;

        public Entry(String name, String jceName, int keySize) {
            Assert.isValidString(name);
            Assert.isValidString(jceName);
            Assert.greater(keySize, 0L, "bad key size");

            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;

            // The algorithm is the part before the first '/', so "DESede/CBC/NoPadding" gives
            // "DESede"; a name with no '/' is used whole.
            int indexOfSeparator = this.jceName.indexOf(SEPARATOR);
            this.algorithm = (indexOfSeparator >= 0 ? this.jceName.substring(0, indexOfSeparator) : this.jceName);
        }

        public String getName() {
            return name;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public String getJceName() {
            return jceName;
        }

        public int getKeySize() {
            return keySize;
        }

        public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
            return Cipher.getInstance(jceName);
        }

        /**
         * The key is requested as keySize bytes for the base algorithm, and the IV is as long as
         * the cipher's block size, for example 8 bytes for DESede.
         */
        public Cipher createCipher(IKeyFactory keyFactory, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
            Cipher cipher = Cipher.getInstance(jceName);
            cipher.init(
                    mode,
                    keyFactory.createKey(algorithm, keySize),
                    new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
            return cipher;
        }
    }
}
