package com.elrorio.util.io.primitive;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec which writes and reads byte arrays prefixed with a one-byte length.
 */
public class ByteArrayCodec implements DataCodec<byte[]> {

    private static final String lengthMessage = decode("", 59);
    
    public static void writeValue(byte[] value, int off, int len, OutputStream out) throws IOException {
        Parameters.assertLesserOrEqual(len, 255L, lengthMessage);
        
        ByteCodec.writeValue((byte) len, out);
        out.write(value, off, len);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        writeValue(value, 0, value.length, out);
    }

    public static byte[] readValue(InputStream in) throws IOException {
        return IoUtils.readFully(new byte[ByteCodec.readValue(in) & 0xFF], in);
    }

    @Override
    public byte[] read(InputStream in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(byte[] value, OutputStream out) throws IOException {
        writeValue(value, out);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
