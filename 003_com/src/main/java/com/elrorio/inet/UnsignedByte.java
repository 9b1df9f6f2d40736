/*
 * Holds one int in the range 0..255 and offers static helpers that read and write single bytes on
 * streams. The constructor rejects values out of range, and equality, hashing and ordering all use
 * the int value.
 */
package com.elrorio.inet;

import com.elrorio.inet.io.ByteReader;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unsigned byte definition.
 */
public final class UnsignedByte implements Comparable {

    public static final int MIN_VALUE = 0;

    public static final int MAX_VALUE = 255;

    public static final int ONE = 1;

    private final int value;

    public static int readByte(InputStream stream) throws IOException {
        return IOTools.read(stream);
    }

    public static void writeByte(int value, OutputStream stream) throws IOException {
        // The value is not masked here; OutputStream.write keeps only the low 8 bits.
        stream.write(value);
    }

    public static int readUnsignedByte(InputStream stream) throws IOException {
        Assert.notNull(stream);
        // The mask maps a signed byte to 0..255: a byte read as -16 becomes 240.
        return ByteReader.readByte(stream) & 0x00ff;
    }

    public static UnsignedByte readFrom(InputStream stream) throws IOException {
        return new UnsignedByte(readUnsignedByte(stream));
    }

    public static void writeUnsignedByte(int byteValue, OutputStream stream) throws IOException {
        Assert.notNull(stream);
        // The mask keeps the low 8 bits, so 300 is written as 44, which is 300 - 256.
        stream.write(byteValue & 0x00ff);
    }

    public UnsignedByte(int value) {
        // Values outside 0..255 fail with strings[0] followed by the value.
        Assert.inRangeInclusive(value, MIN_VALUE, MAX_VALUE, strings[0] + value);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UnsignedByte)) {
            return false;
        }
        UnsignedByte ubyte = (UnsignedByte)o;
        return value == ubyte.value;
    }

    @Override
    public int hashCode() {
        // Uses the value itself as the hash, which is consistent with equals.
        return value;
    }

    public int compareTo(Object o) {
        // Any argument that is not an UnsignedByte throws ClassCastException, and null throws
        // NullPointerException.
        UnsignedByte ubyte = (UnsignedByte)o;
        if (value < ubyte.value) {
            return -1;
        }
        return value > ubyte.value ? 1 : 0;
    }

    public void writeTo(OutputStream stream) throws IOException {
        writeUnsignedByte(value, stream);
    }

    public static int byteAt(byte[] data, int offset) {
        // Returns Java's signed byte, so a stored 0xFF yields -1, unlike readUnsignedByte.
        return data[offset];
    }

		private static char[] toChars(String string) {
		    char[] result = string.toCharArray();
		    // if only a single character string, change it
		    if(result.length < 2)
		        result[0] ^= 0x1;
		    return result;
		}

		private static String decode(char[] enc) {
		    int m = enc.length;
		    char[] result = enc;
		    // Each character is XORed with one of five keys picked by index % 5, in place, and the
		    // result is interned.
		    for(int index=0;index < m;index++) {
		        switch(index % 5) {
		            case 0:
		                result[index] ^= 0x42;
		                break;
		            case 1:
		                result[index] ^= 0x5f;
		                break;
		            case 2:
		                result[index] ^= 0x3c;
		                break;
		            case 3:
		                result[index] ^= 0x68;
		                break;
		            default:
		                result[index] ^= 0x1;
		        }
		    }
		    return new String(result).intern();
		}

		private static final String strings[] = {

		decode(toChars("")) };

}
