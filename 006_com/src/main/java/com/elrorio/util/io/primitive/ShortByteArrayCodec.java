package com.elrorio.util.io.primitive;

import com.elrorio.util.Endianness;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortByteArrayCodec implements DataCodec<byte[]> {

    private final Endianness prefix;
    private static final String[] MESSAGES;

    // Decodes the assertion messages from their encoded form.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0010';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 21;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 100;
                        break;
                    default:
                        key = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (112 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength)
                break;
            chunkLength = encoded.charAt(position);
        }
        MESSAGES = strings;
    }

    public ShortByteArrayCodec(Endianness prefix) {
        this.prefix = prefix;
    }

    @Override
    public void write(byte[] value, OutputStream stream) throws IOException {
        writeValue(value, prefix, stream);
    }

    @Override
    public byte[] read(InputStream stream) throws IOException {
        return readValue(prefix, stream);
    }

    public static byte[] readValue(Endianness prefix, InputStream stream) throws IOException {
        return IoUtils.readFully(new byte[ShortCodec.readValue(prefix, stream) & '\uffff'], stream);
    }

    public static byte[] readBigEndianValue(InputStream stream) throws IOException {
        return IoUtils.readFully(new byte[ShortCodec.readBigEndianValue(stream) & '\uffff'], stream);
    }

    public static byte[] readLittleEndianValue(InputStream stream) throws IOException {
        return IoUtils.readFully(new byte[ShortCodec.readLittleEndianValue(stream) & '\uffff'], stream);
    }

    public static void writeValue(byte[] value, Endianness prefix, OutputStream stream) throws IOException {
        writeValue(value, 0, value.length, prefix, stream);
    }

    public static void writeValue(byte[] value, int offset, int length, Endianness prefix, OutputStream stream) throws IOException {
        Parameters.assertLesserOrEqual((long)length, 65536L, MESSAGES[0]);
        ShortCodec.writeValue((short)length, prefix, stream);
        stream.write(value, offset, length);
    }

    public static void writeBigEndianValue(byte[] value, OutputStream stream) throws IOException {
        writeBigEndianValue(value, 0, value.length, stream);
    }

    public static void writeBigEndianValue(byte[] value, int offset, int length, OutputStream stream) throws IOException {
        Parameters.assertLesserOrEqual((long)length, 65536L, MESSAGES[1]);
        ShortCodec.writeBigEndianValue((short)length, stream);
        stream.write(value, offset, length);
    }

    public static void writeLittleEndianValue(byte[] value, OutputStream stream) throws IOException {
        writeLittleEndianValue(value, 0, value.length, stream);
    }

    public static void writeLittleEndianValue(byte[] value, int offset, int length, OutputStream stream) throws IOException {
        Parameters.assertLesserOrEqual((long)length, 65536L, MESSAGES[0]);
        ShortCodec.writeLittleEndianValue((short)length, stream);
        stream.write(value, offset, length);
    }
}
