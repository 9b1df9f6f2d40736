package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class FileEntry {

    public final String name;
    public final boolean directory;
    public final long lastModified;
    public final long size;
    public final boolean readable;
    public final boolean writable;

    private static final String[] strings;

    static {
        String[] result = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 19;
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        // every segment after the first is prefixed with its length; characters are XOR-masked
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the table continues in a second literal with its own key
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 11;
            position = -1;
            key = 82;
            lastPart = true;
        }
        strings = result;
    }

    public FileEntry(String name, boolean directory, long lastModified, long size, boolean readable, boolean writable) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.directory = directory;
        this.lastModified = lastModified;
        this.size = size;
        this.readable = readable;
        this.writable = writable;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder
                .append(strings[0x00])
                .append(name)
                .append('\'')
                .append(strings[0x02])
                .append(directory)
                .append(strings[0x03])
                .append(lastModified)
                .append(strings[0x05])
                .append(size)
                .append(strings[0x01])
                .append(readable)
                .append(strings[0x04])
                .append(writable)
                .append('}');
        return builder.toString();
    }
}
