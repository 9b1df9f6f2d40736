package com.elrorio.util.a;

import com.elrorio.util.Checks;

/**
 * Within a line input is split into tokens.
 */
public class Token {

    /**
     * The text of this token.
     */
    public final String text;

    /**
     * True if this token has been consumed.
     */
    public boolean consumed;

    private static final String[] labels;

    // decodes the label table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 19;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (111 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    /**
     * Creates an unconsumed token with the given text.
     *
     * @param text the token text
     */
    public Token(String text) {
        Checks.checkNotNull((Object) text);
        this.text = text;
        this.consumed = false;
    }

    /**
     * Gets a string representation of this token.
     *
     * @return a string representation of this token.
     */
    @Override
    public String toString() {
        return new StringBuilder().append(labels[0]).append(text).append('\'').
                append(labels[1]).append(consumed).append('}').toString();
    }
}
