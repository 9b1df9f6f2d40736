package com.elrorio.inet;

import com.elrorio.inet.io.ByteReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BooleanValue {
    public static final int SET_FLAG = 1;
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);
    private final boolean value;
    private static final String[] labels = {decode(toKeyChars("")),
            decode(toKeyChars(""))};

    public static boolean readFlag(InputStream input) throws IOException {
        int ch = UnsignedByte.readByte(input);
        return ch != 0;
    }

    public static void writeFlag(boolean value, OutputStream output) throws IOException {
        UnsignedByte.writeByte(value ? 1 : 0, output);
    }

    public static boolean readBoolean(InputStream input) throws IOException {
        Assert.notNull(input);
        int ch = ByteReader.read(input);
        return ch != 0;
    }

    public static BooleanValue fromStream(InputStream input) throws IOException {
        return readBoolean(input) ? TRUE : FALSE;
    }

    public static void writeBoolean(boolean value, OutputStream output) throws IOException {
        Assert.notNull(output);
        output.write(value ? 1 : 0);
    }

    public BooleanValue(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    @Override
    public String toString() {
        return value ? labels[1] : labels[0];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BooleanValue)) return false;
        BooleanValue other = (BooleanValue) obj;
        return value == other.value;
    }

    @Override
    public int hashCode() {
        return value ? 1 : 0;
    }

    public void write(OutputStream output) throws IOException {
        writeBoolean(value, output);
    }

    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 'D';
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] input) {
        char[] chars = input;
        for (int i = 0, size = chars.length; i < size; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '3';
                case 1 -> '\u001e';
                case 2 -> '\u001a';
                case 3 -> '\u0014';
                default -> 'D';
            };
        }
        return new String(chars).intern();
    }
}
