package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * ****************************************************************************
 * Class for reading known SSH data types.
 * 
 */
public class DataReader
{
    private final DataInputStream input;
    
    // decodes the string table
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String encrypted = "";
        int length = encrypted.length();
        int scope = 32;
        int j = -1;

        while (true)
        {
            j++;
            char[] chars = encrypted.substring(j, j + scope).toCharArray();
            final int key = 63;
            int o = 0;
            do
            {
                chars[o] ^= (key ^ (o % 7 == 0 ? 18 : (o % 7 == 1 ? 17 : (o % 7 == 2 ? 53 :
                    (o % 7 == 3 ? 78 : (o % 7 == 4 ? 78 : (o % 7 == 5 ? 26 : 81)))))));
                o++;
            }
            while (o < chars.length);

            decoded[count++] = new String(chars).intern();
            j += scope;
            if (j >= length)
            {
                break;
            }
            scope = encrypted.charAt(j);
        }

        strings = decoded;
    }
    
    /**
     * ****************************************************************************
     * Creates new instance.
     * @param stream data source.
     * ****************************************************************************
     */
    public DataReader(InputStream stream)
    {
        Assert.notNull(stream);
        this.input = new DataInputStream(stream);
    }        

    /**
     * ****************************************************************************
     * Reads just a single byte.
     * @return byte value.
     * @exception IOException if I/O problem occurs.
     * ****************************************************************************
     */
    public int readByte() throws IOException
    {
        return this.input.readByte() & 0xFF;
    }

    /**
     * ****************************************************************************
     * Reads {@link BigInteger}.
     * @return {@link BigInteger} value.
     * @exception IOException if I/O problem occurs.
     * ****************************************************************************
     */
    public BigInteger readBigInteger() throws IOException
    {
        final int length = readLength();

	    try
	    {
		    byte[] key = new byte[length];
		    this.input.readFully(key);
		    
		    return new BigInteger(key);
	    }
	    catch (NegativeArraySizeException e)
	    {
		    throw new IOException(strings[0]);
	    }
	    catch (OutOfMemoryError e)
	    {
		    throw new IOException(strings[1]);
	    }
    }
    
    /**
     * ****************************************************************************
     * Reads length value.
     * @return length.
     * @exception IOException if I/O problem occurs.
     * ****************************************************************************
     */    
    public int readLength() throws IOException
    {
    	int[] flags = OpenSshNewFormat.getFlags();
        int len = readByte();

        if ((len & 0x80) != 0)
        {
            int count = len % 0x80;
            int result = 0;

            while (count > 0)
            {
                result <<= 8;
                result |= readByte();
                
                count--;
                if ( flags == null)
                    return len;
            }
            
            return result;
        }
        else
        {
            return len;
        }
    }
    private static final String[] strings; 
}
