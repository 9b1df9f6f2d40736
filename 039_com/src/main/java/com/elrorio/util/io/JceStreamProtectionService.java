/*
 * Wraps caller streams in JCE cipher streams, so bytes are encrypted on the protect path and
 * decrypted on the unprotect path, using an algorithm name and raw key fixed at construction. Each
 * of the four stream methods gets a fresh Cipher from createCipher and wraps the caller's stream
 * with it. protect passes mode 1 (Cipher.ENCRYPT_MODE) and unprotect passes mode 2
 * (Cipher.DECRYPT_MODE). Any exception raised while building the cipher or the wrapper is rethrown
 * as StreamProtectionService.OperationException.
 */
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

public class JceStreamProtectionService
    implements StreamProtectionService
{

    private static final String TRANSFORMATION;
    private final String algorithm;
    private final byte key[];
    /**
     * STRINGS[0] serves as a String.format template; createCipher substitutes the algorithm name
     * into it to build the transformation passed to Cipher.getInstance.
     */
    private static final String STRINGS[];

    static 
    {
        String strings[] = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\023';
        int index = -1;
        while(true)
        {
            index++;
            char chars[] = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch(pos % 7)
                {
                case 0:
                    mask = 17;
                    break;

                case 1:
                    mask = 41;
                    break;

                case 2:
                    mask = 123;
                    break;

                case 3:
                    mask = 32;
                    break;

                case 4:
                    mask = 87;
                    break;

                case 5:
                    mask = 13;
                    break;

                default:
                    mask = 8;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ (23 ^ mask));
                pos++;
            } while(pos < chars.length);
            strings[count++] = new String(chars).intern();
            if((index += partLength) < packedLength)
            {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = strings;
        TRANSFORMATION = STRINGS[1];
    }

    /**
     * Both arguments are checked with Parameters.assertNotNull. The key array is stored by
     * reference, so if the caller later changes its contents, ciphers created after that use the
     * changed bytes.
     */
    public JceStreamProtectionService(String algorithm, byte key[])
    {
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
        Parameters.assertNotNull(key);
        this.key = key;
    }

    @Override
    public InputStream protect(InputStream inputstream)
        throws IOException
    {
        try
        {
            // In encrypt mode, reading from the returned stream yields ciphertext of the bytes
            // read from the wrapped stream.
            Cipher cipher = createCipher(1);
            return new CipherInputStream(inputstream, cipher);
        }
        catch(Exception exception)
        {
            throw new StreamProtectionService.OperationException(exception);
        }
    }

    @Override
    public InputStream unprotect(InputStream inputstream)
        throws IOException
    {
        try
        {
            // In decrypt mode, reading yields plaintext recovered from ciphertext read from the
            // wrapped stream.
            Cipher cipher = createCipher(2);
            return new CipherInputStream(inputstream, cipher);
        }
        catch(Exception exception)
        {
            throw new StreamProtectionService.OperationException(exception);
        }
    }

    @Override
    public OutputStream protect(OutputStream outputstream)
        throws IOException
    {
        try
        {
            Cipher cipher = createCipher(1);
            // CipherOutputStream finishes the cipher only on close, so callers must close the
            // returned stream to get the final block written.
            return new CipherOutputStream(outputstream, cipher);
        }
        catch(Exception exception)
        {
            throw new StreamProtectionService.OperationException(exception);
        }
    }

    @Override
    public OutputStream unprotect(OutputStream outputstream)
        throws IOException
    {
        try
        {
            Cipher cipher = createCipher(2);
            return new CipherOutputStream(outputstream, cipher);
        }
        catch(Exception exception)
        {
            throw new StreamProtectionService.OperationException(exception);
        }
    }

    private Cipher createCipher(int mode)
        throws Exception
    {
        // Each call builds a new Cipher, so separate streams never share cipher state.
        Cipher cipher = Cipher.getInstance(String.format(STRINGS[0], new Object[] {
            algorithm
        }));
        // The IV array has the cipher's block size and keeps Java's default zero bytes. The
        // encrypting and decrypting sides therefore build identical IVs without exchanging them.
        byte iv[] = new byte[cipher.getBlockSize()];
        // The same algorithm name is used both as the key algorithm and inside the transformation.
        SecretKeySpec secretkeyspec = new SecretKeySpec(key, algorithm);
        IvParameterSpec ivparameterspec = new IvParameterSpec(iv);
        cipher.init(mode, secretkeyspec, ivparameterspec);
        return cipher;
    }
}
