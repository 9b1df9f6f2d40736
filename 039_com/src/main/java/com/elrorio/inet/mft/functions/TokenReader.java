package com.elrorio.inet.mft.functions;

public class TokenReader {

    private final String data;
    private int index;
    private final StringBuilder buf;
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (61 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public TokenReader(String data) {
        this.data = data;
        this.buf = new StringBuilder();
    }

    public String read(String stopRulesDiff) {
        if (eof()) {
            return null;
        }

        return isDelimiter(currentChar(), stopRulesDiff) ? readDelimiter() : readAtom(stopRulesDiff);
    }

    /*
     *
     * reading cycle
     *
     */


    public boolean nextCharIs(char ch) {
        return !((index >= data.length() - 1) || data.charAt(index + 1) != ch);

    }

    public boolean currentCharIs(char ch) {
        return !eof() && currentChar() == ch;
    }

    public void skipChar() {
        index++;
    }

    /**
     * Needs protection by "eof", to not throw out of range exception.
     *
     * @return current char
     */
    public char currentChar() {
        return data.charAt(index);
    }

    public boolean eof() {
        return index >= data.length();
    }

    @Override
    public String toString() {
        return STRINGS[1] + data + '\'' + STRINGS[0] + index + STRINGS[2] + buf + '}';
    }

    /*
     *
     * utilities
     *
     */

    private boolean isDelimiter(char ch, String stopRulesDiff) {
        return stopRulesDiff.indexOf(ch) != -1;
    }

    private String readDelimiter() {
        String nextToken = String.valueOf(currentChar());
        skipChar();
        return nextToken;
    }

    private String readAtom(String stopRulesDiff) {
        String[] flags = GetFileCountMatchingRegexFunction.getFlags();
        resetBuffer();
        while (!eof() && flags != null && !isDelimiter(currentChar(), stopRulesDiff)) {
            buf.append(currentChar());
            skipChar();
        }
        return buf.toString();
    }

    private void resetBuffer() {
        buf.setLength(0);
    }

}
