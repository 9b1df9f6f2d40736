/*
 * Wraps input and output streams with javax.crypto cipher streams for a fixed algorithm name and
 * raw key. Each wrap creates a new Cipher through createCipher, in encrypt mode for the wrap
 * methods and in decrypt mode for the unwrap methods. Any setup failure becomes a
 * WrappedIoException. Reading from a wrapped input gives the processed bytes of the source, and
 * writing to a wrapped output processes the bytes before they reach the target.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherStreamFactory implements StreamCodec {

    /**
     * Used as a String.format pattern, with the algorithm name as its argument, to build the
     * Cipher transformation.
     */
    private static final String transformation = decode(xorChars(""));

    private final String algorithm;
    /**
     * Used without copying, so later changes to the caller's array affect ciphers created
     * afterwards.
     */
    private final byte[] key;

    public CipherStreamFactory (String algorithm, byte[] key) {
        Preconditions.checkNotNull((Object)algorithm);
        this.algorithm = algorithm;

        Preconditions.checkNotNull(key);
        this.key = key;
    }

    /**
     * Reading from the returned stream gives the encrypted form of input.
     */
    public InputStream wrapInput (InputStream input) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherInputStream(input, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    /**
     * Reading from the returned stream gives the decrypted form of input.
     */
    public InputStream unwrapInput (InputStream input) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherInputStream(input, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    /**
     * Bytes written to the returned stream reach output encrypted. The result is complete only
     * after the returned stream is closed, which lets the cipher finish.
     */
    public OutputStream wrapOutput (OutputStream output) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherOutputStream(output, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    public OutputStream unwrapOutput (OutputStream output) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherOutputStream(output, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    /**
     * Looks up the transformation, then builds the IV as a new array the size of the cipher's
     * block. A cipher that reports block size 0 would get an empty IV.
     */
    private Cipher createCipher (int opmode) throws Exception {
        Cipher cipher = Cipher.getInstance(String.format(transformation, algorithm));

        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(opmode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));

        return cipher;
    }

    /**
     * For input shorter than two chars, XORs the first char with decode's constant for positions 4
     * mod 5.
     */
    private static char[] xorChars (String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2)
            chars[0] ^= '!';

        return chars;
    }

    /**
     * XORs each char in place with one of five constants chosen by its index mod 5, then interns
     * the result.
     */
    private static String decode (char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'R';
                    break;
                case 1:
                    chars[i] ^= '~';
                    break;
                case 2:
                    chars[i] ^= '?';
                    break;
                case 3:
                    chars[i] ^= 0x03;
                    break;
                default:
                    chars[i] ^= '!';
                    break;
            }
        }

        return new String(chars).intern();
    }
}
