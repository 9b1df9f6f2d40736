package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class DescriptorEntry {

    private static final String[] STRINGS;

    public final VirtualFileDescriptor descriptor;
    public final String sourceName;

    static {
        String[] strings = new String[2];
        String packed = "";
        int start = 0;
        int length = 24;
        int count = 0;
        // Packed table of length-prefixed segments
        while (true) {
            strings[count++] = decode(packed.substring(start, start + length));
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start);
            start++;
        }
        STRINGS = strings;
    }

    public DescriptorEntry(VirtualFileDescriptor<?> descriptor, String sourceName) {
        this.descriptor = descriptor;
        this.sourceName = sourceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DescriptorEntry that = (DescriptorEntry) o;
        return descriptor.equals(that.descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(STRINGS[0]);
        sb.append(descriptor);
        sb.append(STRINGS[1]);
        sb.append(sourceName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (34 ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 81;
            case 1:
                return 75;
            case 2:
                return 39;
            case 3:
                return 53;
            case 4:
                return 86;
            case 5:
                return 53;
            default:
                return 117;
        }
    }
}
