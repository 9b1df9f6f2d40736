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
 * Implementation of the {@link com.elrorio.util.io.DataCodec} interface that is capable of reading and writing strings.
 * String records have the following format:
 * </p>
 * <p>
 * | 0 1 2 3 4 5 6 7 8<br/> |0-------------- string ----------------|Z|<br/>
 * <br/>
 * '0' - sequence of characters, encoded in the record's charset, that represent the data contents <br/>
 * 'Z' - null characters padding the record
 * </p>
 * <p>
 * Where 'Z' is a null character, or the numeric value 0.
 * </p>
 *
 */
public class StringCodec implements DataCodec<String> {
    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public static int readCount;
    protected final int length;
    protected final String charset;

    /**
     * Creates a new instance.
     *
     * @param length  the length of the string record.
     * @param charset the charset of the characters in the record.
     */
    public StringCodec(int length, String charset) {
        Assert.greater(length, 0L, strings[3]);
        this.length = length;

        Assert.isValidString(charset);
        this.charset = charset;
    }

    public void write(String value, OutputStream out) throws IOException {
        byte[] byteStream = value.getBytes(charset);
        assertLengthSupported(byteStream);

        out.write(byteStream);
        writeEOD(byteStream.length, out);
    }

    public String read(InputStream in) throws IOException {
        int count = readCount;
        byte[] record = new byte[length];
        IOTools.read(record, in);
        int stopIndex = ArrayTools.index(record, (byte) 0);
        String value = new String(record, 0, stopIndex != -1 ? stopIndex : record.length, charset);
        if (AbstractEvent.flag) {
            count++;
            readCount = count;
        }
        return value;
    }

    @Override
    public String toString() {
        return strings[0] + length + strings[1] + charset + '\'' + '}';
    }

    protected void assertLengthSupported(byte[] bytes) throws IOException {
        if (bytes.length <= getDataLength())
            return;

        throw new IOException(String.format(strings[2], getDataLength()));
    }

    protected int getDataLength() {
        return length - 1;
    }

    protected void writeEOD(int written, OutputStream output) throws IOException {
        int count = readCount;
        for (int i = 0, length = this.length - written; i < length; ++i) {
            output.write(0);
            if (count != 0) {
                break;
            }
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 16 ^ 3);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;

                case 1:
                    key = 15;
                    break;

                case 2:
                    key = 36;
                    break;

                case 3:
                    key = 74;
                    break;

                default:
                    key = 19;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
