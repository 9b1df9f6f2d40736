package com.elrorio.util.console;

import com.elrorio.util.FtpEventListener;

/**
 * Represents a token as in an element of a command line.
 */
public class Token {

    public final String text;
    public boolean consumed;

    private static final String[] labels;

    static {
        // Decodes the label table; each segment is preceded by its length.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = ""; //$NON-NLS-1$
        int length = encoded.length();
        int segmentLength = 17;
        int position = -1;
        int[] key = {77, 1, 24, 9, 17, 107, 114};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (15 ^ key[i % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }


    /**
     * Creates a <code>Token</code> from the given text.
     *
     * @param text Token's textual representation.
     */
    public Token(String text) {
        FtpEventListener.requireNonNull(text);
        this.text = text;
        this.consumed = false;
    }


    @Override
    public String toString() {
        return new StringBuilder().append(labels[0]).append(text)
            .append('\'').append(labels[1]).
            append(consumed).append('}').toString();
    }
}
