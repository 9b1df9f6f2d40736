package com.elrorio.inet;

import com.elrorio.util.Parameters;

/**
 * Defines the properties of a remote file
 */
public class RemoteFile {

    public final String name;
    public final long size;
    public final long modified;

    public RemoteFile(String name, long size, long modified) {
        Parameters.assertNotNull(name);

        this.name = name;
        this.size = size;
        this.modified = modified;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[0]).append(name).append('\'')
                .append(labels[1]).append(size)
                .append(labels[2]).append(modified)
                .append('}');
        return builder.toString();
    }

    private static final String[] labels;
    static {
        // decode the encoded texts; each chunk after the first is preceded by its length
        String data = "";
        String[] parts = new String[0x3];
        int count = 0;
        int chunk = 0x10;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunk).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 22;
                        break;
                    case 5:
                        key = 87;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (58 ^ key));
            }
            parts[count++] = new String(chars).intern();
            if ((index += chunk) >= data.length()) {
                break;
            }
            chunk = data.charAt(index);
        }
        labels = parts;
    }


}
