package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class FileEntry {

    public final String name;
    public final long size;
    public final long modified;
    private static final String[] STRINGS;

    static {
        // the strings are stored XOR-masked: a first chunk of 9 chars, then chunks each preceded by their length
        String packed = "";
        int[] mask = {73, 67, 84, 68, 49, 59, 40};
        String[] strings = new String[3];
        int count = 0;
        int position = 0;
        int length = 9;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (48 ^ mask[i % 7]));
            }
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                break;
            }
            length = packed.charAt(position);
            position++;
        }
        STRINGS = strings;
    }

    public FileEntry(String name, long size, long modified) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.size = size;
        this.modified = modified;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[2]).append(name).append('\'').append(STRINGS[0]).append(size)
                .append(STRINGS[1]).append(modified).append('}').toString();
    }
}
