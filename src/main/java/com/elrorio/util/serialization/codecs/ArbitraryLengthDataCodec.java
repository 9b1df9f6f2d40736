package com.elrorio.util.serialization.codecs;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArbitraryLengthDataCodec implements DataCodec<byte[]> {

    private static final int BUFFER_SIZE = 8192;

    private final int maxLength;
    private final Int32Codec lengthCodec;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public ArbitraryLengthDataCodec(int maxLength) {
        Assert.greater(maxLength, 0L, STRINGS[0]);
        this.maxLength = maxLength;
        lengthCodec = new Int32Codec();
    }

    public ArbitraryLengthDataCodec() {
        this(Integer.MAX_VALUE);
    }

    public ArbitraryLengthDataCodec write(byte[] data, OutputStream outputStream) throws IOException {
        lengthCodec.write(data.length, outputStream);
        outputStream.write(data);
        return this;
    }

    public byte[] read(InputStream inputStream) throws IOException {
        int length = lengthCodec.read(inputStream);
        assertLengthValid(length);
        if (length <= BUFFER_SIZE) {
            return IOTools.read(new byte[length], inputStream);
        }
        return readChunked(length, inputStream);
    }

    private static byte[] readChunked(int length, InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
        int remaining = length;
        while (remaining > 0) {
            byte[] chunk = IOTools.read(new byte[Math.min(remaining, BUFFER_SIZE)], inputStream);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }

    private void assertLengthValid(int length) throws IOException {
        if (length < 0 || length > maxLength) {
            throw new IOException(STRINGS[1] + length);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x31;
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] s) {
        for (int i = 0; i < s.length; i++) {
            s[i] = (char) (s[i] ^ key(i % 5));
        }
        return new String(s).intern();
    }

    private static int key(int position) {
        switch (position) {
            case 0:
                return 104;
            case 1:
                return 88;
            case 2:
                return 37;
            case 3:
                return 67;
            default:
                return 49;
        }
    }

}
