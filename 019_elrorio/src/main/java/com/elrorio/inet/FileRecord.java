package com.elrorio.inet;

import com.elrorio.util.Preconditions;

public class FileRecord {

    public final String name;
    public final long   size;
    public final long   timestamp;

    public FileRecord(String name, long size, long timestamp) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        this.size = size;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2])
                .append(name)
                .append('\'')
                .append(strings[0])
                .append(size)
                .append(strings[1]).append(timestamp).append('}')
                .toString();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int position = 0;
        char chunkLength = '\t';
        // Each entry is preceded by its length, except the first one.
        while (true) {
            decoded[count++] = decode(packed.substring(position, position + chunkLength));
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
        strings = decoded;
    }

    // Every character is XORed with a fixed seed and a repeating seven-entry key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 81;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 119;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
