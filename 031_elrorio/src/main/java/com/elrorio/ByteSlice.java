package com.elrorio;

public class ByteSlice {
    public final byte[] data;
    public int position;
    private static final String[] TEXTS = {decode(toChars("")), decode(toChars(""))};

    private ByteSlice(byte[] src, int start, int length) {
        this.data = ArrayUtil.copy(src, start, new byte[length]);
        this.position = 0;
    }

    public boolean isExhausted() {
        return position >= data.length;
    }

    public int read(byte[] output, int start, int length) {
        int poll = Math.min(data.length - position, length);
        System.arraycopy(data, position, output, start, poll);
        position += poll;
        return poll;
    }

    @Override
    public String toString() {
        return TEXTS[1] + data.length + TEXTS[0] + position + '}';
    }

    ByteSlice(byte[] src, int start, int length, ConstructorMarker marker) {
        this(src, start, length);
    }

    // Stored strings are XOR-masked and decoded once at class initialization.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 107; break;
                case 1: key = 64; break;
                case 2: key = 64; break;
                case 3: key = 97; break;
                default: key = 78; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
