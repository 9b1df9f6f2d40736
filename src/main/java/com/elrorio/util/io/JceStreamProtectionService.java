/*
 * Wraps input and output streams with javax.crypto cipher streams, using a key and algorithm name
 * fixed at construction. Each wrapping method builds a new Cipher in encrypt mode for the protect
 * methods or decrypt mode for the unprotect methods, then wraps the given stream. The
 * transformation name comes from formatting the key algorithm into a decoded template. Any failure
 * while setting up the cipher is rethrown as StreamProtectionService.OperationException.
 */
package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceStreamProtectionService implements StreamProtectionService {

    // constants ---------------------------------------------------------------

    private static final int[] KEYS = {1, 3, 127, 16, 9, 122, 113};

    /**
     * KEYS is declared above this line because decode reads it during static initialisation.
     */
    private static final String messages[] = decode("", '\u0013', 2);

    private static final String defaultAlgorithm = messages[0];

    // fields ----------------------------------------------------------------

    private final String keyAlgorithm;
    private final byte[] key;

    // constructors ----------------------------------------------------------

    public JceStreamProtectionService(String keyAlgorithm, byte[] key) {
        Preconditions.requireNonNull((Object) keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;

        Preconditions.requireNonNull(key);
        // The key array is kept by reference, so every cipher created later uses its contents at
        // creation time.
        this.key = key;
    }

    // StreamProtectionService -----------------------------------------------

    @Override
    public InputStream protectInput(InputStream source) throws IOException {
        try {
            // Bytes read from the returned stream are the encrypted form of the bytes read from
            // source.
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherInputStream(source, cipher);
        } catch (Exception e) {
            throw new StreamProtectionService.OperationException(e);
        }
    }

    @Override
    public InputStream unprotectInput(InputStream source) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            // Bytes read from the returned stream are the decrypted form of source's bytes.
            return new CipherInputStream(source, cipher);
        } catch (Exception e) {
            throw new StreamProtectionService.OperationException(e);
        }
    }

    @Override
    public OutputStream protectOutput(OutputStream source) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            // A CipherOutputStream writes the final block only when it is closed, so callers must
            // close the returned stream to get complete output.
            return new CipherOutputStream(source, cipher);
        } catch (Exception e) {
            throw new StreamProtectionService.OperationException(e);
        }
    }

    @Override
    public OutputStream unprotectOutput(OutputStream source) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            // Bytes written to the returned stream reach source in decrypted form.
            return new CipherOutputStream(source, cipher);
        } catch (Exception e) {
            throw new StreamProtectionService.OperationException(e);
        }
    }

    // methods ---------------------------------------------------------------

    private Cipher createCipher(int mode) throws Exception {
        // Formats keyAlgorithm into the second decoded template to form the transformation name.
        Cipher cipher = Cipher.getInstance(String.format(messages[1], keyAlgorithm));
        // The IV length follows the cipher's block size, for example 16 bytes for a 128-bit block
        // cipher.
        byte[] iv = new byte[cipher.getBlockSize()];
        // The same keyAlgorithm names the SecretKeySpec. A key length the algorithm rejects makes
        // init throw, and the callers wrap that exception.
        cipher.init(mode, new SecretKeySpec(key, keyAlgorithm), new IvParameterSpec(iv));
        return cipher;
    }

    // literals are stored XOR-encoded; every segment after the first is preceded by its length
    private static String[] decode(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int start = 0;
        int length = firstLength;
        while (true) {
            // Each segment after the first is preceded by one char holding its length. Each
            // character is XORed with a mask cycling through the seven KEYS entries.
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (123 ^ KEYS[i % 7]));
            }
            result[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return result;
            }
            length = packed.charAt(start);
            start++;
        }
    }

}
