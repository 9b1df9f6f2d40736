package com.elrorio.util;

/**
 * State transition.
 * <br/>
 */
public class Transition {
    public final State from;
    public final Class event;
    public final State to;

    private static final String[] LABELS = unpack("");

    public Transition(State from, Class event, State to) {
        this.from = from;
        this.event = event;
        this.to = to;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return LABELS[1] + from + LABELS[0] + event + LABELS[2] + to + '}';
    }

    // Splits the packed constant into its length-prefixed parts and decodes each of them.
    private static String[] unpack(String packed) {
        final String[] parts = new String[3];
        int count = 0;
        int offset = 0;
        int length = 13;
        while (true) {
            parts[count++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                return parts;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Reverses the XOR encoding of one part.
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (35 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
