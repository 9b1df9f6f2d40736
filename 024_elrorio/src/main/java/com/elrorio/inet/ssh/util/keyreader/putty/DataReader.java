package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * <code>DataReader</code> reads different types of data from an
 * <code>InputStream</code>.
 */
public class DataReader {

    private final DataInputStream stream;

    /**
     * Constructs a reader.
     *
     * @param inputStream the <code>InputStream</code> used to read data
     * 
     * @throws IllegalArgumentException if the argument is null
     */
    public DataReader(InputStream inputStream) {
        Assert.notNull(inputStream);
        stream = new DataInputStream(inputStream);
    }

    /**
     * Reads the next piece of data from the stream as a byte array.
     * @return a byte array
     * @throws IOException if there is an error reading data from the stream
     */
    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] bytes = new byte[stream.readInt()];
            stream.readFully(bytes);
            return bytes;

        } catch (NegativeArraySizeException e) {
            throw new IOException(strings);

        } catch (OutOfMemoryError e) {
            throw new IOException(strings);
        }
    }

    /**
     * Reads the next piece of data from the stream as a <code>String</code>.
     * @return a <code>String</code>
     * @throws IOException if there is an error reading data from the stream
     */
    public String readString() throws IOException {
        return new String(readStringAsByteArray(), charset);
    }

    /**
     * Reads the next piece of data from the stream as a <code>BigInteger</code>.
     * @return a <code>BigInteger</code>
     * @throws IOException if there is an error reading data from the stream
     */
    public BigInteger readMpint() throws IOException {
        return new BigInteger(readStringAsByteArray());
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 82);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 91);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 123);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 28);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 115);
            }
        } return new String(chars).intern();
    } private static char[] prepareChars(String to_prepare) { char[] chars = to_prepare.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 115); return chars; } private static final String strings = decodeString(prepareChars(""));
    private static final String charset;

    static {
        charset = decodeString(prepareChars(""));
    }
}
