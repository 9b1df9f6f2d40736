package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Representation of a record in an SSH Communications Security private key file.
 */
public class Record
{

// ----------------------------------------------------------------------------
// Constants
// ----------------------------------------------------------------------------

    /** Encryption algorithm name of a record that is not encrypted. */
    public static final String NO_ENCRYPTION = xorDecode(toXorChars(""));

    /** Labels used by <code>toString()</code>. */
    private static final String labels[] = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

// ----------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;

// ----------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------

    /**
     *
     * @param algorithm algorithm name.
     * @param encryptionAlgorithm encryption algorithm name.
     * @param comments comments of the record, by name.
     * @param keyPairData key-pair data of the record.
     * @throws IllegalArgumentException if <code>algorithm</code> or <code>encryptionAlgorithm</code>
     *         is <code>null</code>, or if <code>comments</code> or <code>keyPairData</code> is <code>null</code>.
     */
    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData)
    {
        Assert.notNull(algorithm);
        Assert.notNull(encryptionAlgorithm);
        Assert.notNull(comments);
        Assert.notNull(keyPairData);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = keyPairData.clone();
    }

// ----------------------------------------------------------------------------
// Public Methods
// ----------------------------------------------------------------------------

    /**
     * Returns the record's algorithm name.
     *
     * @return algorithm name.
     */
    public String getAlgorithm()
    {
        return algorithm;
    }

    /**
     * Returns <code>true</code> if the key in this record is encrypted.
     *
     * @return <code>true</code> if the key in this record is encrypted.
     */
    public boolean isEncrypted()
    {
        return encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION) == false;
    }

    /**
     * Returns the encryption algorithm name or the {@link #NO_ENCRYPTION} constant if not encrypted.
     *
     * @return the encryption algorithm name or the {@link #NO_ENCRYPTION} constant if not encrypted.
     */
    public String getEncryptionAlgorithm()
    {
        return encryptionAlgorithm;
    }

    /**
     * Returns the comment with <code>name</code>.
     *
     * @param name key to lookup.
     * @return the comment with <code>name</code>.
     */
    public String getComment(String name)
    {
        return (String) comments.get(name);
    }

    /**
     * Returns an iterator of the names of all the comments in this record.
     *
     * @return an iterator of the names of all the comments in this record.
     */
    public Iterator comments()
    {
        return comments.keySet().iterator();
    }

    /**
     * Returns the key-pair data in this record.
     *
     * @return the key-pair data in this record.
     */
    public byte[] getKeyPairData()
    {
        return keyPairData.clone();
    }

    /**
     * Decrypts the data in this record using <code>cipherFactory</code> to create
     * the appropriate decryption infrastructure using <code>keyFactory</code>.
     * <br>
     * If the data in this record is not encrypted, <code>this</code> is returned.
     *
     * @param cipherFactory Cipher factory used to create the decipher.
     * @param keyFactory Key factory to use to create the decryption key for this record.
     * @return a new record with the decrypted data in this instance.
     * @throws IllegalArgumentException if <code>cipherFactory</code> or <code>keyFactory</code>
     *         is <code>null</code>.
     * @throws FormatException if a decryption error occurs.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory)
        throws FormatException
    {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        if (isEncrypted() == false)
        {
            return this;
        }
        else
        {
            try
            {
                byte[] deciphered = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);

                return new Record(algorithm, NO_ENCRYPTION, comments, deciphered);
            }
            catch (Exception e)
            {
                throw new FormatException(e.getMessage());
            }
        }
    }

    /**
     * Encrypts the data in this record using <code>cipherFactory</code> and <code>keyFactory</code>.
     *
     * @param cipherSpec Encryption parameters.
     * @param cipherFactory Cipher factory used to create the encipher.
     * @param keyFactory Key factory to use to create the encryption key for the output record.
     * @return a new record with the encrypted data in this instance.
     * @throws IllegalArgumentException if <code>cipherSpec</code>, <code>cipherFactory</code>
     *         or <code>keyFactory</code> is <code>null</code>.
     * @throws FormatException if an encryption error occurs.
     */
    public Record encrypt(String cipherSpec, CipherFactory cipherFactory, IKeyFactory keyFactory)
        throws FormatException
    {
        Assert.isValidString(cipherSpec);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try
        {
            byte[] enciphered = cipherFactory.createEncipher(cipherSpec, keyFactory).doFinal(keyPairData);

            return new Record(algorithm, cipherSpec, comments, enciphered);
        }
        catch (Exception e)
        {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     * <br>
     * The returned string is the record's algorithm name followed by a label
     * and a label that depends on whether the record is encrypted.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(algorithm).append(labels[2]);
        sb.append(isEncrypted() ? labels[0] : labels[1]);

        return sb.toString();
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
            src[0] ^= 'N';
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
            (int) (34),
            (int) (83),
            (int) (78),
            (int) (31),
            (int) (78),
        };
        return xorKeys[pos];
    }

}
