package com.elrorio.inet;

public class CyclicCounter {

    public final int start;
    public final int end;

    private int current;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public CyclicCounter(int start, int end) {
        this.start = start;
        this.end = end;
        current = this.start;
    }

    public int next() {
        int curr = current++;
        if (current > end) {
            current = start;
        }
        return curr;
    }

    @Override
    public String toString() {
        return strings[1] + start + strings[2] + end + strings[0] + current + '}';
    }

    private static char[] decodeChars(String string) {
        char[] source = string.toCharArray();
        if (source.length < 2) {
            source[0] = (char) (source[0] ^ 0x6b);
        }
        return source;
    }

    private static String decodeString(char[] source) {
        for (int i = 0, n = source.length; i < n; ++i) {
            int keyLen = i % 5;
            final int keyChar;
            switch (keyLen) {
                case 0:
                    keyChar = 19;
                    break;
                case 1:
                    keyChar = 73;
                    break;
                case 2:
                    keyChar = 56;
                    break;
                case 3:
                    keyChar = 46;
                    break;
                default:
                    keyChar = 107;
            }
            source[i] = (char) (source[i] ^ keyChar);
        }
        return new String(source).intern();
    }
}
