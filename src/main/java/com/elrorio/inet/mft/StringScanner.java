package com.elrorio.inet.mft;

/**
 * StringScanner
 */
public class StringScanner {

    private final String input;
    private int position;
    private final StringBuilder buffer;

    public StringScanner(String input) {
        this.input = input;
        buffer = new StringBuilder();
    }

    public boolean peekIs(char ch) {
        return position < input.length() - 1 && input.charAt(position + 1) == ch;
    }

    public boolean check(char ch) {
        return !atEnd() && current() == ch;
    }

    public void advance() {
        position++;
    }

    public char current() {
        return input.charAt(position);
    }

    public boolean atEnd() {
        return position >= input.length();
    }

    @Override
    public String toString() {
        return strings[2] + input + '\'' + strings[1] + position + strings[0] + buffer + '}';
    }

    private boolean contains(final char current, final String delimiters) {
        return delimiters.indexOf(current) != -1;
    }

    public String readToken(final String delimiters) {
        if (atEnd()) {
            return null;
        }

        char current = current();
        return contains(current, delimiters)
                ? readChar()
                : readUntilAny(delimiters);
    }

    private String readChar() {
        String result = String.valueOf(current());
        position++;
        return result;
    }

    private String readUntilAny(final String delimiters) {
        clearBuffer();
        while (!atEnd() && !contains(current(), delimiters)) {
            buffer.append(current());
            position++;
        }
        return buffer.toString();
    }

    private void clearBuffer() {
        buffer.setLength(0);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 4;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int n = chars.length, i = 0; i < n; i++)
            switch (i % 5) {
                case 0 :
                    chars[i] ^= 77;
                    break;
                case 1 :
                    chars[i] ^= 9;
                    break;
                case 2 :
                    chars[i] ^= 78;
                    break;
                case 3 :
                    chars[i] ^= 12;
                    break;
                default :
                    chars[i] ^= 4;
                    break;
            }
        return new String(chars).intern();
    }

    private static final String[] strings = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};
    
}
