package com.elrorio.inet;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A single unsigned byte.
 */

public final class UnsignedByte implements Comparable

{
    // --------------------------------------------------------------------------
    // Constants.
    // --------------------------------------------------------------------------
    
   /**
     * The minimum value of an {@code UnsignedByte} value.
     */
    public static final int MIN_VALUE = 0;
    
   /**
     * The maximum value that a {@code UnsignedByte} value can have.
     */
    public static final int MAX_VALUE = 255;


   /**
     * {@code 1} as a primitive {@code int}.
     */
    public static final int ONE = 1;

    // --------------------------------------------------------------------------
    // Static utility methods.
    // --------------------------------------------------------------------------
    
    /**
     * Reads a single byte of data from the specified <code>InputStream</code>.
     * 
     * @param  in  an <code>InputStream</code>
     * @return a byte of data
     * @exception  IOException  if an I/O error occurred while reading data
     */
    public static int readByte(InputStream in) 
        throws IOException
    {        
        return IOTools.read(in);        
    }

    /**
     * Writes a single byte of data to the specified <code>OutputStream</code>.
     * 
     * @param  value  a data byte.
     * @param  out  an <code>OutputStream</code>
     * @exception  IOException  if an I/O error occurs while writing data
     * @see  OutputStream#write(int)
     */
    public static void writeByte(int value, OutputStream out)
        throws IOException
    {
        out.write(value);
    }

    /**
     * Reads a single byte of data from the specified <code>InputStream</code> and 
     * returns the byte as an <code>int</code> in the range 0 to 255. 
     * 
     * @param  in  an <code>InputStream</code>
     * @return an unsigned byte of data
     * @exception  IOException  if an I/O error occurred while reading data
     */
    public static int readUnsignedByte(InputStream in) 
        throws IOException
    {        
        Assert.notNull(in);
        return (ReadUtil.read(in) & 0xff);
    }
    
    /**
     * Convenience method that reads a single unsigned byte of data from the 
     * specified <code>InputStream</code> and returns the data inside an {@link 
     * UnsignedByte} object. 
     * 
     * @param  in  an <code>InputStream</code> 
     * @return an unsigned byte
     * @exception  IOException  if an I/O error occurred while reading data
     */
    public static UnsignedByte fromStream(InputStream in) 
        throws IOException
    {
        return new UnsignedByte(readUnsignedByte(in));
    }
    
    /**
     * Writes the low eight bits of the value to the specified
     * <code>OutputStream</code>.
     * 
     * @param  value  a data byte.
     * @param  out  an <code>OutputStream</code>
     * @exception  IOException  if an I/O error occurs while writing data
     * @see  OutputStream#write(int)
     */
    public static void writeUnsignedByte(int value, OutputStream out)
        throws IOException
    {
        Assert.notNull(out);
        out.write(value & 0xff);
    }

    // --------------------------------------------------------------------------
    // Members and structure.
    // --------------------------------------------------------------------------

   /**
     * The <code>int</code> value for this <code>UnsignedByte</code>. It will be in
     * the range {@link #MIN_VALUE} to {@link #MAX_VALUE}.
     */
    private final int value;


    // --------------------------------------------------------------------------
    // Constructors.
    // --------------------------------------------------------------------------
    
   /**
     * Constructs a new {@code UnsignedByte} instance with specified value.
     *
     * @param val An <code>integer</code> value
     */
    public UnsignedByte(int val)
    {
        Assert.inRangeInclusive(val, MIN_VALUE, MAX_VALUE, strings + val);
        this.value = val;
    }

    //
    // General accessors
    //

    /**
     * Returns the value for this <code>UnsignedByte</code>.
     */
    public int getValue()
    {
        return value;
    }

    /**
     * Returns representation of this <code>UnsignedByte</code> as a string.
     */
    @Override
    public String toString()
    {
        return Integer.toString(value);
    }

    //
    // equals and hashcode
    //
    
    /**
     * Returns <code>true</code> if and only if the specified <code>obj</code> 
     * is an instance of <code>UnsignedByte</code> and has the same value
     * as this instance.
     * 
     * @param obj an <code>Object</code> 
     * @return <code>true</code> if and only if this instance has the same value
     *         as <code>obj</code>, false otherwise.
     */ 
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnsignedByte)) {
            return false;
        }
        UnsignedByte other = (UnsignedByte) obj;
        return (this.value == other.value);
    }
    
    /**
     * Returns a hash code value for this object. 
     * 
     * @return the integer value of this instance  
     */
    @Override
    public int hashCode()
    {
        return this.value;
    }

    //
    // Comparable interface
    //
    
    /**
     * Compares this <code>UnsignedByte</code> with the specified 
     * <code>UnsignedByte</code>. 
     * @param another the <code>UnsignedByte</code> to be compared
     * 
     * @return
     *    A value less than 0 if this {@code UnsignedByte} is numerically
     *    less than the specified {@code UnsignedByte};<br>
     *    A value greater than 0 if this {@code UnsignedByte} is numerically
     *    greater than the specified {@code UnsignedByte};<br>
     *    And zero if the two values are equal. 
     * 
     */
    public int compareTo(Object another)
    {
        // Okay to abort with a class cast exception (if necessary).
        // according to Comparable specification
        UnsignedByte other = (UnsignedByte) another;
        if (this.value < other.value) {
            return -1;
        } else if (this.value > other.value) {
            return 1;
        }
        return 0;
    }



    public void writeTo(OutputStream out) throws IOException
    {
        writeUnsignedByte(value, out);
    }

    /**
     * Returns the array element at the specified index as a sign-extended
     * <code>integer</code>.
     * 
     * @param array a byte array
     * @param index an index into the array
     * 
     * @return the signed value of the element
     */
    public static int signedByteAt(byte[] array, int index)
    {
        return array[index];
    }

    private static String decodeString(char[] str) {
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int tmp = idx % 5;
            int mask;
            switch (tmp) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 64;
            }
            str[idx] = (char)(str[idx] ^ mask);
        }
        return new String(str).intern();
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static final String strings = decodeString(decodeChars(""));

}
