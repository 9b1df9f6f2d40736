package com.elrorio.inet.sftp.protocol.v4.messages;

/**
 * Flags that control how a file is opened.
 */
public class FileOpenFlags {

    public final boolean read;
    public final boolean write;
    public final boolean append;
    public final boolean create;
    public final boolean truncate;
    public final boolean exclusively;
    public final boolean text;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        int slot = decode("", 8, 6, strings, 0);
        decode("", 7, 120, strings, slot);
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
                        mask = 37;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 83;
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

    public FileOpenFlags(boolean read, boolean write, boolean append, boolean create, boolean truncate, boolean exclusively, boolean text) {
        this.read = read;
        this.write = write;
        this.append = append;
        this.create = create;
        this.truncate = truncate;
        this.exclusively = exclusively;
        this.text = text;
    }

    @Override
    public String toString() {
        return STRINGS[2] + read +
               STRINGS[0] + write +
               STRINGS[3] + append +
               STRINGS[1] + create +
               STRINGS[6] + truncate +
               STRINGS[4] + exclusively +
               STRINGS[5] + text +
               '}';
    }
}
