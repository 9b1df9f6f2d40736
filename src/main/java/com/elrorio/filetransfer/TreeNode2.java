package com.elrorio.filetransfer;

import java.util.Collection;

public class TreeNode2<T> {

    public final T value;
    public final Collection<T> children;
    private static final String[] toStringParts;

    // The parts are stored in one packed string, each prefixed by its length.
    static {
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\b';
        int index = -1;
        while (true) {
            index++;
            String part = decode(46, unmask(packed.substring(index, index + partLength)));
            parts[count++] = part;
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        toStringParts = parts;
    }

    public TreeNode2(T value,
                    Collection<T> children) {

        this.value = value;
        this.children = children;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(toStringParts[1])
                .append(value)
                .append(toStringParts[0])
                .append(children)
                .append('}')
                .toString();
    }

    // Undoes the single-character mask applied to short string constants.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Restores a string constant by XOR-ing each character with the key and a position-dependent value.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int shift;
            switch (i % 7) {
                case 0:
                    shift = 93;
                    break;
                case 1:
                    shift = 46;
                    break;
                case 2:
                    shift = 34;
                    break;
                case 3:
                    shift = 21;
                    break;
                case 4:
                    shift = 32;
                    break;
                case 5:
                    shift = 84;
                    break;
                default:
                    shift = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ shift));
        }
        return new String(chars).intern();
    }

}
