package com.elrorio.inet.sftp.protocol.v4.messages;

public class FileOpenFlags {

    public final boolean read;

    public final boolean write;

    public final boolean append;

    public final boolean create;

    public final boolean truncate;

    public final boolean exclusively;

    public final boolean text;

    private static final String[] STRINGS;

    // Decodes the string table used by toString; the data is split into two parts with different keys.
    static {
        String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 15;
        boolean secondPart = false;
        while (true) {
            position++;
            strings[count++] = decode(key, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 103;
            secondPart = true;
        }
        STRINGS = strings;
    }

    public FileOpenFlags(boolean read, boolean write, boolean append, boolean create, boolean truncate,
                         boolean exclusively, boolean text) {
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
        return new StringBuilder().append(STRINGS[5]).append(read).append(STRINGS[0]).append(write)
                .append(STRINGS[2]).append(append).append(STRINGS[6]).append(create).append(STRINGS[3])
                .append(truncate).append(STRINGS[1]).append(exclusively).append(STRINGS[4]).append(text)
                .append('}').toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
