package com.elrorio.inet.mft.functions;

public class TokenReader {

    private final String data;
    private int index;
    private final StringBuilder buf;

    private static final String[] texts = new String[]{
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))};

    public TokenReader(String data) {
        this.data = data;
        this.buf = new StringBuilder();
    }

    public String read(String delimiters) {
        if (eof()) {
            return null;
        }
        return isDelimiter(currentChar(), delimiters) ? readDelimiter() : readAtom(delimiters);
    }

    public boolean nextCharIs(char ch) {
        return index < data.length() - 1 && data.charAt(index + 1) == ch;
    }

    public boolean currentCharIs(char ch) {
        return !eof() && currentChar() == ch;
    }

    public void skipChar() {
        index++;
    }

    public char currentChar() {
        return data.charAt(index);
    }

    public boolean eof() {
        return index >= data.length();
    }

    @Override
    public String toString() {
        return texts[2] + data + '\'' +
                texts[0] + index +
                texts[1] + buf +
                '}';
    }

    private boolean isDelimiter(char ch, String delimiters) {
        return delimiters.indexOf(ch) != -1;
    }

    private String readDelimiter() {
        String result = String.valueOf(currentChar());
        index++;
        return result;
    }

    private String readAtom(String delimiters) {

        resetBuffer();

        while (!eof() && !isDelimiter(currentChar(), delimiters)) {
            buf.append(currentChar());
            index++;
        }

        return buf.toString();
    }

    private void resetBuffer() {
        buf.setLength(0);
    }

    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Y';
        }
        return chars;
    }

    // XOR-decodes an encoded string literal with a repeating five-char key
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char oldChar = chars[i];
            chars[i] = (char) (oldChar ^ switch (i % 5) {
                case 0 -> '5';
                case 1 -> ',';
                case 2 -> 'c';
                case 3 -> '%';
                default -> 'Y';
            });
        }
        return new String(chars).intern();
    }
}
