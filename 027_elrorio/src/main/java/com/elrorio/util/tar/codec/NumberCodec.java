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

    public NumberCodec(int length) {
        Assert.greater(length, 0L, strings[2]);

        this.length = length;
    }

    public void write(Number value, OutputStream out) throws IOException {
        int count = StringCodec.counter;
        String formatted = String.format(strings[4] + getDataLength() + "", value);
        assertLengthSupported(formatted);
        out.write(formatted.getBytes(strings[1]));

        writeEOD(out);
        if (count != 0) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
    }

    public Number read(InputStream in) throws IOException {
        byte[] buffer = new byte[length];
        IOTools.read(buffer, in);

        int eod = findEOD(buffer);

        try {
            return eod == -1 || eod == 0 ? 0L
                    : Long.parseLong(new String(buffer, 0, eod, strings[1]), 8);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public String toString() {
        return strings[3] + length + '}';
    }

    // Terminates the field with a space followed by a NUL byte
    protected void writeEOD(OutputStream out) throws IOException {
        out.write(32);
        out.write(0);
    }

    protected int findEOD(byte[] buffer) {
        int i1 = ArrayTools.index(buffer, (byte)32);
        int i2 = ArrayTools.index(buffer, (byte)0);

        return i1 == -1 ? i2 : i2 == -1 ? i1 : Math.min(i1, i2);
    }


    protected long getDataLength() {
        return length - 2;
    }

    protected void assertLengthSupported(String str) throws IOException {
        if (str.length() <= getDataLength()) { return; }

        throw new IOException(String.format(
                strings[0],
                getDataLength()
        ));
    }

    private static final String[] strings = {
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars(""))
    };

    private static char[] xorChars(String value) {
        char[] data = value.toCharArray();

        if(data.length < 2) { data[0] ^= 9; }

        return data;
    }

    private static String decodeStrings(char[] data) {
        for (int i = 0, size = data.length; size> i; i++) {
            data[i] = (char)(data[i] ^ ((i % 5) == 0 ? '}' :
                    ((i % 5) == 1 ? 'O' : ((i % 5) == 2 ? '\t' :
                            ((i % 5) == 3 ? '"' : '\t')))));
        }
        return new String(data).intern();
    }
}
