package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.util.Preconditions;

/**
 * A file name together with its attributes.
 */
public class NameEntry {

    public final String filename;
    public final FileAttributes attributes;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        decode("", 21, 118, strings, 0);
        STRINGS = strings;
    }

    /**
     * Unpacks one run of masked strings, each after the first preceded by its length character,
     * into the target array starting at the given slot; returns the next free slot.
     */
    private static int decode(String packed, int firstLength, int key, String[] target, int slot) {
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[slot++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return slot;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    public NameEntry(String filename, FileAttributes attributes) {
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return STRINGS[0] + filename + '\'' +
               STRINGS[1] + attributes +
               '}';
    }
}
