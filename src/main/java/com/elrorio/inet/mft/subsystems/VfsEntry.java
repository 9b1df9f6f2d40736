package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

/**
 * {@code VfsEntry} is a virtual file system entry.
 */
public class VfsEntry {
    public final VirtualFileDescriptor descriptor;
    public final String name;
    private static final String[] STRINGS = {decode(unmask("")),
            decode(unmask(""))};

    public VfsEntry(VirtualFileDescriptor descriptor, String name) {
        this.descriptor = descriptor;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            VfsEntry entry = (VfsEntry)other;
            return this.descriptor.equals(entry.descriptor);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.descriptor.hashCode();
    }

    @Override
    public String toString() {
        return STRINGS[1] + this.descriptor + STRINGS[0] + this.name + '\'' + '}';
    }

    // Decodes the masked string table.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '4';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 52;
                    break;
                default:
                    key = 45;
            }

            chars[index] = (char)(current ^ key);
        }

        return (new String(chars)).intern();
    }

}
