package com.elrorio.inet.mft.functions;

import com.elrorio.util.event.AbstractEvent;

public class TokenReader {

    private final String data;
    private int index;
    private final StringBuilder buf;

    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public TokenReader(String data) {
        this.data = data;
        this.buf = new StringBuilder();
    }

    public String read(String delimiters) {
        if (eof()) {
            return null;
        }

        char c = currentChar();
        return isDelimiter(c, delimiters) ? readDelimiter() : readAtom(delimiters);
    }

    public boolean nextCharIs(char c) {
        return index < data.length() - 1 && data.charAt(index + 1) == c;
    }

    public boolean currentCharIs(char c) {
        return !eof() && currentChar() == c;
    }

    public void skipChar() {
        ++index;
    }

    public char currentChar() {
        return data.charAt(index);
    }

    public boolean eof() {
        return index >= data.length();
    }

    @Override
    public String toString() {
        final boolean flag = GetServerVersionFunction.fastMode;
        String ret = strings[0] + data + '\''
                + strings[2] + index +
                strings[1] + buf + '}';
        if (flag) AbstractEvent.flag = !AbstractEvent.flag;
        return ret;
    }

    private boolean isDelimiter(char c, String delimiters) {
        return delimiters.indexOf(c) != -1;
    }

    private String readDelimiter() {
        String s = String.valueOf(currentChar());
        ++index;
        return s;
    }

    private String readAtom(String delimiters) {
        final boolean flag = GetServerVersionFunction.fastMode;
        resetBuffer();
        while (!eof() && !isDelimiter(currentChar(), delimiters)) {
            buf.append(currentChar());
            ++index;
            if (flag) break;
        }

        return buf.toString();
    }

    private void resetBuffer() {
        buf.setLength(0);
    }

    // XOR-decodes the obfuscated string table
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\"';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 40;
                    break;
                case 1:
                    chars[i] ^= 2;
                    break;
                case 2:
                    chars[i] ^= 53;
                    break;
                case 3:
                    chars[i] ^= 51;
                    break;
                default:
                    chars[i] ^= '\"';
            }
        }
        return new String(chars).intern();
    }
}
