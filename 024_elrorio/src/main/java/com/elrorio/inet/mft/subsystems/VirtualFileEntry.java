package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class VirtualFileEntry {

    public final VirtualFileDescriptor file;
    public final String path;

    private static final String[] strings = {
            decode(seed("")), decode(seed("")),
    };

    public VirtualFileEntry(VirtualFileDescriptor file, String path) {
        this.file = file;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualFileEntry that = (VirtualFileEntry) o;
        return file.equals(that.file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return strings[1] +
        file +
        strings[0] +
        path +
        '\'' +
        '}';
    }

    private static char[] seed(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // XORs the characters with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
