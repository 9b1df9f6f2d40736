package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;

public class NameEntry {

    public final String filename;

    public final FileAttributes attributes;

    private static final String[] STRINGS;

    // Decodes the string table used by toString.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(60, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = strings;
    }

    public NameEntry(String filename, FileAttributes attributes) {
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[0]).append(filename).append('\'').append(STRINGS[1])
                .append(attributes).append('}').toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
