package com.elrorio.util.io;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class ByteArrayOutputStream extends OutputStream {
    private byte[] buffer;
    private int position;

    public ByteArrayOutputStream(byte[] buffer, int position) {
        Assert.notNull(buffer);
        this.buffer = buffer;
        Assert.inRangeInclusive(position, 0L, buffer.length, labels[0]);
        this.position = position;
    }

    public ByteArrayOutputStream(byte[] buffer) {
        this(buffer, 0);
    }

    public ByteArrayOutputStream(int size) {
        this(new byte[size]);
    }

    public ByteArrayOutputStream() {
        this(32);
    }

    public void write(int b) {
        int newPosition = position + 1;
        adjustBuffer(newPosition);
        buffer[position] = (byte) b;
        position = newPosition;
    }

    public void write(byte[] b, int offset, int length) {
        int newPosition = position + length;
        adjustBuffer(newPosition);
        System.arraycopy(b, offset, buffer, position, length);
        position = newPosition;
    }

    public void close() {
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assert.inRangeInclusive(position, 0L, buffer.length - 1, labels[0]);
        this.position = position;
    }

    public int size() {
        return position;
    }

    public void reset() {
        position = 0;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(buffer, 0, position);
    }

    public byte[] toByteArray() {
        return ArrayTools.copy(buffer, 0, position);
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public String toString() {
        return labels[3] + ArrayTools.toString(buffer) + labels[2] + position + labels[1] + super.toString();
    }

    public String toString(String charsetName) throws UnsupportedEncodingException {
        return new String(buffer, 0, position, charsetName);
    }

    private void adjustBuffer(int newPosition) {
        if (newPosition > buffer.length) {
            int newSize = Math.max(buffer.length << 1, newPosition);
            buffer = ArrayTools.copy(buffer, 0, new byte[newSize], 0, position);
        }
    }

    // Encoded labels, decoded when the class is initialized
    private static final String labels[] = new String[]{decodeString(toKeyChars("")),
            decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

    private static char[] toKeyChars(String keyingString) {
        char[] keyChars = keyingString.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0xa;
        }
        return keyChars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, l = decoded.length; i < l; i++) {
            decoded[i] ^= i % 5 == 0 ? 0x7 : i % 5 == 1 ? 0x7d : i % 5 == 2 ? 0x55 : i % 5 == 3 ? 0x37 : 0xa;
        }
        return new String(decoded).intern();
    }
}
