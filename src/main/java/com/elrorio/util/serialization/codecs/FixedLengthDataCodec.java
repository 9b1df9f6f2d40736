package com.elrorio.util.serialization.codecs;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FixedLengthDataCodec implements DataCodec<byte[]> {

    private final int length;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public FixedLengthDataCodec(int length) {
        Assert.greater(length, 0L, STRINGS[0]);
        this.length = length;
    }

    public FixedLengthDataCodec write(byte[] data, OutputStream outputStream) throws IOException {
        outputStream.write(data, 0, Math.min(length, data.length));
        return this;
    }

    public byte[] read(InputStream inputStream) throws IOException {
        return IOTools.read(new byte[length], inputStream);
    }

    @Override
    public String toString() {
        return STRINGS[1] + length + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2d;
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
                return 125;
            case 1:
                return 68;
            case 2:
                return 81;
            case 3:
                return 123;
            default:
                return 45;
        }
    }

}
