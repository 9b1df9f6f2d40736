package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory {

    private static CipherFactory globalInstance;
    private final HashMap entries = new HashMap();

    private static final String[] messages = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    public static synchronized CipherFactory getGlobalInstance() {

        if (globalInstance==null) {
            globalInstance = new CipherFactory();
        }
        return globalInstance;

    }

    public CipherFactory() {}

    public CipherFactory(CipherFactory factory) {

        Assert.notNull(factory);
        entries.putAll(factory.entries);

    }

    public void add(String name, String jceName, int keySize) {

        Assert.isTrue(!contains(name), messages[1]);
        entries.put(name.toUpperCase(), new Entry(name, jceName, keySize));

    }

    public void remove(String name) {

        Assert.isTrue(contains(name), messages[0]);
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

    public Cipher createEncipher(String name, IKeyFactory factory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return getEntry(name).createCipher(factory, Cipher.ENCRYPT_MODE);
    }

    public Cipher createDecipher(String name, IKeyFactory factory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return getEntry(name).createCipher(factory, Cipher.DECRYPT_MODE);
    }

    public String getAlgorithm(String name) {

        return getEntry(name).getAlgorithm();

    }

    public int getKeySize(String name) {

        return getEntry(name).getKeySize();

    }

    private Entry getEntry(String name) {

        Assert.isTrue(contains(name), messages[0]);
        return (Entry) entries.get(name.toUpperCase());

    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] = (char)(chars[0]^98);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, j = (chars = chars).length; i<j; i++) {
            chars[i] = (char)(chars[i]^("\031S@kb".charAt(i%5)));
        }
        return new String(chars).intern();
    }

    public static class Entry {

        private static final char jceSeparator = '/';
        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int keySize;
        private static final String keySizeMessage = decodeString(prepareChars(""));

        public Entry(String name, String jceName, int keySize) {

            Assert.isValidString(name);
            Assert.isValidString(jceName);
            Assert.greater(keySize, 0L, keySizeMessage);
            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;
            int separatorIndex = this.jceName.indexOf(jceSeparator);
            algorithm = separatorIndex>=0? this.jceName.substring(0, separatorIndex): this.jceName;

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

        public Cipher createCipher(IKeyFactory factory, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {

            boolean pending = KeyPairSpec.pendingReset;
            Cipher cipher = Cipher.getInstance(jceName);
            cipher.init(mode, factory.createKey(algorithm, keySize), new IvParameterSpec(factory.createIv(cipher.getBlockSize())));
            if (pending) {
                AbstractEvent.pendingReset = !AbstractEvent.pendingReset;
            }
            return cipher;

        }

        private static char[] prepareChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length<2) {
                chars[0] = (char)(chars[0]^26);
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            for(int i = 0, j = (chars = chars).length; i<j; i++) {
                chars[i] = (char)(chars[i]^("S\007\034v\032".charAt(i%5)));
            }
            return new String(chars).intern();
        }

}   // end Entry

}   // end CipherFactory
