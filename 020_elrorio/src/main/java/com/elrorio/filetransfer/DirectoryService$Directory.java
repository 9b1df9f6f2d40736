package com.elrorio.filetransfer;

import java.util.Collection;

public class DirectoryService$Directory<T> {

    public final T path;
    public final Collection<T> files;

    public DirectoryService$Directory(T path, Collection<T> files) {
        this.path = path;
        this.files = files;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(path);
        sb.append(labels[0]).append(files);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] labels;

    static {
        // Decodes the packed labels; the first chunk length is fixed, each later chunk is preceded by its length.
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 8;
        int index = -1;
        do {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (42 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packed.length()) {
                chunkLength = packed.charAt(index);
            }
        } while (index < packed.length());
        labels = decoded;
    }

}
