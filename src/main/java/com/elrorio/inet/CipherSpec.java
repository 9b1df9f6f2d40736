package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherSpec {
    private static final char separator = '/';

    private final String keyAlias;
    private final String algorithm;
    private final String transformation;
    private final int keySize;
    private static final String errorMessage = decodeString(toXorChars(""));

    public CipherSpec(final String keyAlias, final String transformation, final int keySize) {
        Assert.isValidString(keyAlias);
        Assert.isValidString(transformation);
        Assert.greater(keySize, 0L, CipherSpec.errorMessage);
        this.keyAlias = keyAlias;
        this.transformation = transformation;
        this.keySize = keySize;
        final int index = this.transformation.indexOf('/');
        this.algorithm = ((index < 0) ? this.transformation : this.transformation.substring(0, index));
    }

    public String getKeyAlias() {
        return this.keyAlias;
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public String getTransformation() {
        return this.transformation;
    }

    public int getKeySize() {
        return this.keySize;
    }

    public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(this.transformation);
    }

    public Cipher initCipher(final CipherParams params, final int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        final Cipher cipher = Cipher.getInstance(this.transformation);
        cipher.init(mode, params.getKey(this.algorithm, this.keySize), new IvParameterSpec(params.getIv(cipher.getBlockSize())));
        return cipher;
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'o');
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(final char[] array) {
        int length = array.length;
        final char[] array2 = array;
        for (int n = 0; length > n; ++n) {
            final char[] array3 = array2;
            final int n2 = n;
            final int key;
            switch (n % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 111;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
