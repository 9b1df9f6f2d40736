package com.elrorio.filetransfer;

import java.util.Collection;

class DirectoryService$DirectoryEntries<T> {

    public final Collection<T> directories;
    public final Collection<T> files;

    private DirectoryService$DirectoryEntries(Collection<T> directories, Collection<T> files) {
        this.directories = directories;
        this.files = files;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[0]).append(directories);
        sb.append(labels[1]).append(files);
        sb.append('}');
        return sb.toString();
    }

    DirectoryService$DirectoryEntries(Collection directories, Collection files, DirectoryService$1 accessMarker) {
        this(directories, files);
    }

    private static final String[] labels;

    static {
        // Decodes the packed labels; the first chunk length is fixed, each later chunk is preceded by its length.
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 30;
        int index = -1;
        do {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (50 ^ mask));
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
