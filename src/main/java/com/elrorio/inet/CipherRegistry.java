package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class CipherRegistry {

    private static CipherRegistry instance;

    public static synchronized CipherRegistry getInstance() {
        if (instance == null) {
            instance = new CipherRegistry();
        }

        return instance;
    }

    private final HashMap entries = new HashMap();
    private static final String[] strings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    
    public CipherRegistry() {
    }

    public CipherRegistry(CipherRegistry other) {
        Assert.notNull(other);
        entries.putAll(other.entries);
    }

    public void register(String key, String algorithm, int keyLength) {
        Assert.isTrue(!isRegistered(key), strings[1]);

        CipherSpec2 item = new CipherSpec2(key, algorithm, keyLength);
        entries.put(key.toUpperCase(), item);
    }

    public void unregister(String key) {
        Assert.isTrue(isRegistered(key), strings[0]);

        entries.remove(key.toUpperCase());
    }

    public void clear() {
        entries.clear();
    }

    public boolean isRegistered(String key) {
        return entries.containsKey(key.toUpperCase());
    }

    public Cipher getCipher(String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException {
        CipherSpec2 spec = lookup(key);
        return spec.createCipher();
    }

    public Cipher createEncryptCipher(String key, KeyProvider keyProvider)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        CipherSpec2 spec = lookup(key);
        return spec.initCipher(keyProvider, Cipher.ENCRYPT_MODE);
    }

    public Cipher createDecryptCipher(String key, KeyProvider keyProvider)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        CipherSpec2 spec = lookup(key);
        return spec.initCipher(keyProvider, Cipher.DECRYPT_MODE);
    }

    public String getTransformation(String key) {
        CipherSpec2 spec = lookup(key);
        return spec.getAlgorithm();
    }

    public int getBlockSize(String key) {
        CipherSpec2 spec = lookup(key);
        return spec.getKeyLength();
    }

    private CipherSpec2 lookup(String key) {
        Assert.isTrue(isRegistered(key), strings[0]);

        return (CipherSpec2) entries.get(key.toUpperCase());
    }

    

    /**
     * private methods used to decode obfuscated string literals in code
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? '`' : (i % 5 == 1) ? '~' : (i % 5 == 2) ? '\u000B' : (i % 5 == 3) ? ',' : '\u0002';
        }
        return new String(chars).intern();
    }
}
