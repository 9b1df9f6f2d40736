package com.elrorio.util.tar.codec;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Implementation of the {@link DataCodec} interface that is capable of reading
 * and writing numbers. Number records have the following format:
 * </p>
 * <p/>
 * <p>
 * | 0 1 2 3 4 5 6 7 8<br/> |0-------------- number ----------------|L|Z|<br/>
 * <br/>
 * '0' - ASCII (octal) representation of the number contents <br/>
 * 'L' - single space character <br/>
 * 'Z' - single null character
 * </p>
 * <p/>
 * <p>
 * When reading, the number ends at the first space or null character.
 * </p>
 *
 * @see DataCodec
 */
public class NumberCodec implements DataCodec<Number> {
    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    protected final int length;

    public NumberCodec(int length) {
        Assert.greater(length, 0L, strings[1]);

        this.length = length;
    }

    public void write(Number number, OutputStream out) throws IOException {
        int count = StringCodec.readCount;
        String numberString = String.format(strings[3] + getDataLength() + "", number);
        assertLengthSupported(numberString);

        out.write(numberString.getBytes(strings[4]));
        writeEOD(out);
        if (count != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public Number read(InputStream in) throws IOException {
        byte[] record = new byte[length];
        IOTools.read(record, in);
        int stopIndex = findEOD(record);

        try {
            return (stopIndex != -1 && stopIndex != 0) ? Long.parseLong(new String(record, 0, stopIndex, strings[4]), 8) : 0L;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[0] + length + '}';
    }


    protected void writeEOD(OutputStream output) throws IOException {
        output.write(' ');
        output.write(0);
    }

    protected int findEOD(byte[] sequence) {
        int spaceIndex = ArrayTools.index(sequence, (byte) ' ');
        int nullIndex = ArrayTools.index(sequence, (byte) 0);
        return spaceIndex == -1 ? nullIndex : nullIndex == -1 ? spaceIndex : Math.min(spaceIndex, nullIndex);
    }

    protected long getDataLength() {
        return length - 2;
    }

    protected void assertLengthSupported(String asString) throws IOException {
        if (asString.length() <= getDataLength())
            return;

        throw new IOException(String.format(strings[2], getDataLength()));
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x35);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;

                case 1:
                    key = 21;
                    break;

                case 2:
                    key = 24;
                    break;

                case 3:
                    key = 64;
                    break;

                default:
                    key = 53;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
