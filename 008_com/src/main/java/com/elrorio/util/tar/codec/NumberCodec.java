package com.elrorio.util.tar.codec;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NumberCodec implements DataCodec<Number> {

    protected final int length;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public NumberCodec(int length) {
        Assert.greater(length, 0L, strings[1]);
        this.length = length;
    }

    public void write(Number number, OutputStream out) throws IOException {
        boolean flagSet = StringCodec.flag;
        String value = String.format(strings[4] + this.getDataLength() + "", number);
        this.assertLengthSupported(value);
        out.write(value.getBytes(strings[3]));
        this.writeEOD(out);
        if (flagSet) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public Number read(InputStream in) throws IOException {
        Number result;
        byte[] bytes = new byte[this.length];
        IOTools.read(bytes, in);
        int index = this.findEOD(bytes);
        try {
            result = index == -1 || index == 0 ? 0 : Long.parseLong(new String(bytes, 0, index, strings[3]), 8);
        }
        catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
        return result;
    }

    @Override
    public String toString() {
        return strings[0] + this.length + '}';
    }

    protected void writeEOD(OutputStream out) throws IOException {
        out.write(32);
        out.write(0);
    }

    protected int findEOD(byte[] bytes) {
        int space = ArrayTools.index(bytes, (byte)32);
        int nullByte = ArrayTools.index(bytes, (byte)0);
        return space == -1 ? nullByte : (nullByte == -1 ? space : Math.min(space, nullByte));
    }

    protected long getDataLength() {
        return this.length - 2;
    }

    protected void assertLengthSupported(String str) throws IOException {
        if (str.length() > this.getDataLength()) {
            throw new IOException(String.format(strings[2], this.getDataLength()));
        }
    }

    // First step of the string decoding: single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] value = s.toCharArray();
        if (value.length < 2) {
            value[0] = (char)(value[0] ^ 0x6D);
        }
        return value;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String decode(char[] value) {
        int length = value.length;
        int i = 0;
        while (length > i) {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? (char)'9' : (i % 5 == 1 ? (char)'\u0011' : (i % 5 == 2 ? (char)'N' : (i % 5 == 3 ? (char)'z' : (char)'m')))));
            ++i;
        }
        return new String(value).intern();
    }
}
