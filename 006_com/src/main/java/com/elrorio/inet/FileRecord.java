package com.elrorio.inet;

import com.elrorio.util.Parameters;

/**
 * A simple (path, size, lastModified) tuple
 */
public class FileRecord {

    public final String name;
    public final long size;
    public final long lastModified;

    public FileRecord(String name, long size, long lastModified) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        return labels[2] + name + '\'' + labels[1] + size + labels[0] + lastModified + '}';
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 19;
        int position = -1;
        // a block of length-prefixed strings, each XOR-masked with a seven-value rotating key
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 93;
                        break;
                    case 4:
                        key = 43;
                        break;
                    case 5:
                        key = 34;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (86 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
