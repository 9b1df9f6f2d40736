package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Stream wrapper that reads SSH data types.
 */
public class DataReader
{

// ----------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------

    /** Charset used to decode strings. */
    private static final String charset;
    /** Wrapped stream. */
    private final DataInputStream input;
    /** Error message used when invalid data is read. */
    private static final String errorMessage = xorDecode(toXorChars(""));

    static
    {
        charset = xorDecode(toXorChars(""));
    }

// ----------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------

    /**
     * Creates a new instance that reads from the specified stream.
     *
     * @param input stream to read from.
     * @throws IllegalArgumentException if <code>input</code> is <code>null</code>.
     */
    public DataReader(InputStream input)
    {
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

// ----------------------------------------------------------------------------
// Public Methods
// ----------------------------------------------------------------------------

    /**
     * Reads a 32-bit integer from the underlying stream.
     *
     * @return <code>int</code> representing the read value.
     * @throws java.io.IOException if the underlying stream thrown it.
     */
    public int readInt()
        throws IOException
    {
        return input.readInt();
    }

    /**
     * Reads a string from the underlying stream and returns its contents
     * in a byte array.
     * <br>
     * The string format assumes a 32-bit length prefix.
     *
     * @return <code>byte[]</code> representing the read string.
     * @throws IOException if the underlying stream thrown it.
     */
    public byte[] readStringAsByteArray()
        throws IOException
    {
        try
        {
            byte[] bytes = new byte[input.readInt()];

            input.readFully(bytes);

            return bytes;
        }
        catch (NegativeArraySizeException nase)
        {
            throw new IOException(errorMessage);
        }
        catch (OutOfMemoryError oome)
        {
            throw new IOException(errorMessage);
        }
    }

    /**
     * Reads a string from the underlying stream and returns it as a
     * <code>String</code> object.
     * <br>
     * The string format assumes a 32-bit length prefix.
     * The bytes that compose the string are decoded with the class's charset.
     *
     * @return Decoded <code>String</code> object.
     * @throws IOException if the underlying stream thrown it.
     */
    public String readString()
        throws IOException
    {
        return new String(readStringAsByteArray(), charset);
    }

    /**
     * Reads a multi-precision integer from the underlying stream.
     * The representation assumes a 32-bit bit count prefix followed by
     * as many bytes as are needed to hold that many bits.
     *
     * @return <code>BigInteger</code> object representing the mpint.
     * @throws IOException if the underlying stream thrown it.
     */
    public BigInteger readMpint()
        throws IOException
    {
        int bc = (readInt() + 7) / 8;

        if (bc == 0)
        {
            return new BigInteger(new byte[1]);
        }
        else
        {
            try
            {
                byte[] bytes = new byte[bc];

                input.readFully(bytes);

                return new BigInteger(signPad(bytes));
            }
            catch (NegativeArraySizeException nase)
            {
                throw new IOException(errorMessage);
            }
            catch (OutOfMemoryError oome)
            {
                throw new IOException(errorMessage);
            }
        }
    }

    /**
     * Performs sign padding on <code>bytes</code>.
     *
     * @param bytes to pad.
     * @return padded <code>bytes</code>.
     */
    private byte[] signPad(byte[] bytes)
    {
        if (bytes.length >= 1 && bytes[0] < 0)
        {
            byte[] newBytes = new byte[bytes.length + 1];

            System.arraycopy(bytes, 0, newBytes, 1, bytes.length);

            return newBytes;
        }
        else
        {
            return bytes;
        }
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
            src[0] ^= 'k';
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
            (int) (21),
            (int) (94),
            (int) (11),
            (int) (57),
            (int) (107),
        };
        return xorKeys[pos];
    }

}
