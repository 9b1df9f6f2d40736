package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * {@link IKeyFactory} for the SSH Communications Security private key files.
 */
public class KeyFactory implements IKeyFactory
{

// ----------------------------------------------------------------------------
// Constants
// ----------------------------------------------------------------------------

    /** Minimum size of the stream produced by an {@link #createKey(String, int)} operation. */
    private static final int blockSize = 16;
    /** Charset of the passphrase. */
    private static final String charset;
    /** Digest algorithm used for key generation purposes. */
    private static final String digestAlgorithm;

// ----------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------

    /** passphrase. */
    private final byte[] passphraseBytes;
    /** Message of the failed size check in {@link #createIv(int)}. */
    private static final String errorMessage = xorDecode(toXorChars(""));

    static
    {
        charset = xorDecode(toXorChars(""));
        digestAlgorithm = xorDecode(toXorChars(""));
    }

// ----------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------

    /**
     *
     * @param passphrase key generation passphrase.
     * @throws IllegalArgumentException if <code>passphrase</code> is <code>null</code>.
     */
    public KeyFactory(String passphrase)
    {
        Assert.notNull(passphrase);

        try
        {
            this.passphraseBytes = passphrase.getBytes(charset);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new RuntimeException(uee.getMessage());
        }
    }

// ----------------------------------------------------------------------------
// Public Methods
// ----------------------------------------------------------------------------

    /** {@inheritDoc} */
    public String getPassphrase()
    {
        try
        {
            return new String(passphraseBytes, charset);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new RuntimeException(uee.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     * <br>
     * This implementation uses a digest algorithm to compute the key.
     * The cipher key is computed as follows:
     * <br>
     * <code>key  = ''</code><br>
     * <code>key += H(passphrase + key)</code><br>
     * <code>key += H(passphrase + key)</code><br>
     * <code>...</code>
     * <br>
     * where '<code>H()</code>' is a digest operation.
     */
    public Key createKey(String cipherAlgorithm, int keySize)
    {
        int counter = SSHComFormat.counter;
        try
        {
            MessageDigest digester = MessageDigest.getInstance(digestAlgorithm);
            byte[] md = new byte[paddedLength(keySize)];

            for (int i = 0; i <= md.length - blockSize; i += blockSize)
            {
                digester.update(passphraseBytes);
                digester.update(md, 0, i);
                System.arraycopy(digester.digest(), 0, md, i, blockSize);
                if (counter != 0)
                    break;
            }

            return new SecretKeySpec(md, 0, keySize, cipherAlgorithm);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] createIv(int size)
    {
        Assert.greater(size, 0L, errorMessage);
        return new byte[size];
    }

// ----------------------------------------------------------------------------
// Private Methods
// ----------------------------------------------------------------------------

    /**
     * Computes the smallest multiple of {@link #blockSize} that is
     * greater than or equal to the given size.
     *
     * @param size integer value to compute the multiple from.
     * @return padded size.
     */
    private int paddedLength(int size)
    {
        int total = (size > blockSize) ? size : blockSize;
        int remainder = total % blockSize;

        if (remainder != 0)
            total += (blockSize - remainder);

        return total;
    }

// ----------------------------------------------------------------------------
// XOR Fields obfuscation methods
// ----------------------------------------------------------------------------
    /**
     * Converts a value to characters; a single character is XOR-ed with a fixed key.
     * @param val string value to be converted
     * @return the characters
     */
    private static char[] toXorChars(String val) {
        char[] src = val.toCharArray();
        if (src.length < 2)
            // XOR a single character
            src[0] ^= ')';
        return src;
    }


    /**
     * Decode the string obfuscated
     * @param src string value to be decoded
     * @return the string decoded
     */
    private static String xorDecode(char[] src) {
        int i=0;
        for(char aSrc : src){
            src[i] ^= getXorKey(i % 5);
            i++;
        }
        return new String(src).intern();
    }


    /**
     * Private method used to load the key based on the provided position
     * @param pos position of the key within the key array
     * @return the proper key for the given position
     */
    private static int getXorKey(int pos) {
        int xorKeys[] = {
            (int) (30),
            (int) (37),
            (int) (121),
            (int) (25),
            (int) (41),
        };
        return xorKeys[pos];
    }

}
