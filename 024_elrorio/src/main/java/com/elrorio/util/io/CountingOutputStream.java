package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private static final String[] labels = new String[] {
            xorDecode(
                    toXorChars(
                            "")
            ),
            xorDecode(
                    toXorChars(
                            "")
            ),
            xorDecode(
                    toXorChars(
                            "")
            )
    };

    private final OutputStream base;
    private long writtenBytes;

    public CountingOutputStream(final OutputStream base) {
        Assert.notNull(base);
        this.base = base;
    }

    @Override
    public void write(final int b) throws IOException {
        base.write(b);
        writtenBytes++;
    }

    @Override
    public void write(final byte[] buff, final int off, final int len) throws IOException {
        base.write(buff, off, len);
        writtenBytes += len;
    }

    @Override
    public void flush() throws IOException{
        base.flush();
    }

    @Override
    public void close() throws IOException {
        base.close();
    }

    public long getWrittenBytes() {
        return writtenBytes;
    }

    @Override
    public String toString() {
        return labels[2] + base + labels[0] + writtenBytes + labels[1] + super.toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 103;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            switch(i % 5) {
                case 0:
                    aChar = (char) (aChar ^ ';');
                    break;
                case 1:
                    aChar = (char) (aChar ^ '%');
                    break;
                case 2:
                    aChar = (char) (aChar ^ '-');
                    break;
                case 3:
                    aChar = (char) (aChar ^ '\u0004');
                    break;
                default:
                    aChar = (char) (aChar ^ 'g');
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }
}
