package com.elrorio.util.tar.codec;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringCodec implements DataCodec<String> {

    protected final int length;
    protected final String charset;
    public static boolean flag;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public StringCodec(int length, String charset) {
        Assert.greater(length, 0L, strings[0]);
        this.length = length;
        Assert.isValidString(charset);
        this.charset = charset;
    }

    public void write(String string, OutputStream out) throws IOException {
        byte[] data = string.getBytes(this.charset);
        this.assertLengthSupported(data);
        out.write(data);
        this.writeEOD(data.length, out);
    }

    public String read(InputStream in) throws IOException {
        boolean flagSet = flag;
        byte[] bytes = new byte[this.length];
        IOTools.read(bytes, in);
        int index = ArrayTools.index(bytes, (byte)0);
        if (index == -1) {
            index = bytes.length;
        }
        String string = new String(bytes, 0, index, this.charset);
        if (AbstractEvent.flag) {
            flag = !flagSet;
        }
        return string;
    }

    @Override
    public String toString() {
        return strings[3] + this.length + strings[2] + this.charset + '\'' + '}';
    }

    protected void assertLengthSupported(byte[] data) throws IOException {
        if (data.length > this.getDataLength()) {
            throw new IOException(String.format(strings[1], this.getDataLength()));
        }
    }

    protected int getDataLength() {
        return this.length - 1;
    }

    protected void writeEOD(int length, OutputStream out) throws IOException {
        boolean flagSet = flag;
        int i = 0;
        int n = this.length - length;
        while (i < n) {
            out.write(0);
            ++i;
            if (flagSet) {
                break;
            }
        }
    }

    // First step of the string decoding: single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] value = s.toCharArray();
        if (value.length < 2) {
            value[0] = (char)(value[0] ^ 0x46);
        }
        return value;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String decode(char[] value) {
        int length = value.length;
        int i = 0;
        while (length > i) {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? (char)'H' : (i % 5 == 1 ? '\n' : (i % 5 == 2 ? (char)'4' : (i % 5 == 3 ? (char)'D' : 'F')))));
            ++i;
        }
        return new String(value).intern();
    }
}
