package com.elrorio.util.io.primitive;

import com.elrorio.util.Parameters;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortByteArrayCodec implements DataCodec<byte[]> {
    private final ByteConverter byteOrder;

    public static void writeValue(byte[] value, int offset, int length, ByteConverter bigEndianCodec, OutputStream stream) throws IOException {
        Parameters.assertLesserOrEqual(length, 65535L, messages[1]);
        ShortCodec.writeValue((short)length, bigEndianCodec, stream);
        stream.write(value, offset, length);
    }

    public static void writeValue(byte[] value, ByteConverter bigEndianCodec, OutputStream stream) throws IOException {
        writeValue(value, 0, value.length, bigEndianCodec, stream);
    }

    public static void writeBigEndianValue(byte[] value, int offset, int length, OutputStream stream) throws IOException {
        Parameters.assertLesserOrEqual(length, 65535L, messages[0]);
        ShortCodec.writeBigEndianValue((short)length, stream);
        stream.write(value, offset, length);
    }

    public static void writeBigEndianValue(byte[] value, OutputStream stream) throws IOException {
        writeBigEndianValue(value, 0, value.length, stream);
    }

    public static void writeLittleEndianValue(byte[] value, int offset, int length, OutputStream stream) throws IOException {
        Parameters.assertLesserOrEqual(length, 65535L, messages[1]);
        ShortCodec.writeLittleEndianValue((short) length, stream);
        stream.write(value, offset, length);
    }

    public static void writeLittleEndianValue(byte[] value, OutputStream stream) throws IOException {
        writeLittleEndianValue(value, 0, value.length, stream);
    }

    public static byte[] readValue(ByteConverter bigEndianCodec, InputStream stream) throws IOException {
        return IoUtils.readFully(new byte[ShortCodec.readValue(bigEndianCodec, stream) & 0xFFFF], stream);
    }

    public static byte[] readBigEndianValue(InputStream stream) throws IOException {
        return IoUtils.readFully(new byte[ShortCodec.readBigEndianValue(stream) & 0xFFFF], stream);
    }

    public static byte[] readLittleEndianValue(InputStream stream) throws IOException {
        return IoUtils.readFully(new byte[ShortCodec.readLittleEndianValue(stream) & 0xFFFF], stream);
    }

    public ShortByteArrayCodec(ByteConverter byteOrder) {
        this.byteOrder = byteOrder;
    }

    @Override
    public void write(byte[] value, OutputStream stream) throws IOException {
        writeValue(value, byteOrder, stream);
    }

    @Override
    public byte[] read(InputStream stream) throws IOException {
        return readValue(byteOrder, stream);
    }

    private static final String[] messages;

    // the message texts are stored encoded, each part prefixed by its length, and decoded once here
    static {
        String[] decoded = new String[2];
        int messagesIndex = 0;
        String data = "";
        int endIndex = data.length();
        char partLength = 16;
        int startIndex = -1;
        while (true) {
            startIndex++;
            char[] chars = data.substring(startIndex, startIndex + partLength).toCharArray();
            int i = 0;
            do {
                int offset;
                switch (i % 7) {
                    case 0: offset = 90; break;
                    case 1: offset = 109; break;
                    case 2: offset = 6; break;
                    case 3: offset = 98; break;
                    case 4: offset = 115; break;
                    case 5: offset = 51; break;
                    default: offset = 119; break;
                }
                chars[i] = (char) (chars[i] ^ (108 ^ offset));
                i++;
            } while (i < chars.length);
            decoded[messagesIndex++] = new String(chars).intern();
            if ((startIndex += partLength) < endIndex) {
                partLength = data.charAt(startIndex);
                continue;
            }
            break;
        }

        messages = decoded;
    }

}
