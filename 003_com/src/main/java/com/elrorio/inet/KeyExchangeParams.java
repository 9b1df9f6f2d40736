package com.elrorio.inet;

import com.elrorio.util.Assert;

/**
 * Cipher parameters.
 */
public final class KeyExchangeParams implements CipherParameters {

    private final String keyType;
    private final String algorithm;
    private final int keySize;
    private final int digestSize;
    private static final String strings = decodeString("");
    
    /**
     * Creates parameters object.
     *
     * @param algorithm  encryption algorithm
     * @param keyType    key type
     * @param keySize    key length
     * @param digestSize digest length
     */
    public KeyExchangeParams(String algorithm, String keyType, int keySize, int digestSize) {
        this.keyType = keyType;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        Assert.greater(keySize, 0L, strings);
        this.keySize = keySize;
        Assert.greater(digestSize, 0L, strings);
        this.digestSize = digestSize;
    }

    /**
     * Returns size of the encryption algorithm cipher keys.
     *
     * @return key size
     */
    public int getKeySize() {
        return keySize;
    }


    /**
     * Returns digest size.
     *
     * @return digest size
     */
    public int getDigestSize() {
        return digestSize;
    }

    /**
     * Creates cipher for encryption.
     *
     * @param key key
     * @param iv  initialization vector
     * @return created cypher
     */
    public CipherInstance createCipher(byte[] key, byte[] iv) {
        return CipherProvider.createCipher(algorithm, keyType, key, iv);
    }

    /**
     * Creates cipher for decryption.
     *
     * @param key key
     * @param iv  initialization vector
     * @return created cypher
     */
    public CipherInstance createDecipher(byte[] key, byte[] iv) {
        return CipherProvider.createDecipher(algorithm, keyType, key, iv);
    }
    
    private static String decodeString(String string) {
        final char [] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'N');
        }
        for (char i = 0, length = (char) chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ keyChar(i % 5));
        }
        return new String(chars).intern();
    }
    
    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return '2';
            case 1:
                return '$';
            case 2:
                return '9';
            case 3:
                return 'k';
        }
        return 'N';
    }
}
