package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adds encryption or decryption to streams with javax.crypto. protect wraps a stream with a cipher
 * in encrypt mode, and unprotect wraps it with one in decrypt mode. For an InputStream the
 * transform happens as the caller reads; for an OutputStream it happens as the caller writes. Each
 * call builds its own Cipher from the algorithm name and key given to the constructor. Failures
 * while building it are wrapped in OperationException.
 */
public class JceStreamProtectionService implements StreamProtectionService {

    private final String algorithm;
    /**
     * Raw key bytes; their length must suit the algorithm, or cipher initialisation fails inside
     * createCipher.
     */
    private final byte[] key;

    public JceStreamProtectionService(String algorithm, byte[] key) {
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;

        Parameters.assertNotNull(key);
        this.key = key;
    }

    @Override
    public InputStream protect(InputStream in) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherInputStream(in, cipher);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public InputStream unprotect(InputStream in) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherInputStream(in, cipher);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public OutputStream protect(OutputStream out) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherOutputStream(out, cipher);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public OutputStream unprotect(OutputStream out) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherOutputStream(out, cipher);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    /**
     * The transformation name comes from formatting the first template with the algorithm. Unknown
     * algorithms, bad key lengths and mismatched parameters all surface here as exceptions that
     * the callers wrap.
     */
    private Cipher createCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(String.format(templates[0], algorithm));

        // The IV array length follows the cipher's block size, for example 16 bytes for a 16-byte
        // block.
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));

        return cipher;
    }


    private static final String transformSuffix;
    /**
     * First entry is the format pattern used by createCipher. The second is copied to
     * transformSuffix.
     */
    private static final String[] templates;
    // decodes the strings stored in the string literal, each segment prefixed by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment is 19 chars. Each later segment's length is read from the char that
        // follows the previous segment, and offset is incremented past it on the next pass.
        int segmentLength = 19;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 37;
                        break;
                    case 5:
                        key = 85;
                        break;
                    default:
                        key = 115;
                        break;
                }
                // Each char is XORed with a key picked by its index modulo 7, combined with 15.
                chars[index] = (char) (chars[index] ^ (15 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        templates = decoded;
        transformSuffix = templates[1];
    }
}
