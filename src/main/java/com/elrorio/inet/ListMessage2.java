package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.util.List;

public class ListMessage2 extends Message3 {

    public final List<FileEntry> items;
    private static final String PREFIX = decode("");

    public ListMessage2(List<FileEntry> items) {
        Preconditions.checkNotNull(items);
        this.items = items;
    }

    @Override
    public String toString() {
        return PREFIX + items + '}';
    }

    // XOR-decodes an obfuscated literal.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
