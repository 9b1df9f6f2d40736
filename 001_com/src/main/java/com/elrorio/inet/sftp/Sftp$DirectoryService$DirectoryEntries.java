package com.elrorio.inet.sftp;

import java.util.Collection;

class Sftp$DirectoryService$DirectoryEntries<T> {

    public final Collection<T> directories;
    public final Collection<T> files;
    private static final String[] strings;

    private Sftp$DirectoryService$DirectoryEntries(Collection<T> directories, Collection<T> files) {
        this.directories = directories;
        this.files = files;
    }

    Sftp$DirectoryService$DirectoryEntries(Collection<T> directories, Collection<T> files, Sftp$1 marker) {
        this(directories, files);
    }

    @Override
    public String toString() {
        return strings[1] + directories + strings[0] + files + '}';
    }

    static {
        // decode the string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int partLength = 8;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 124;
                        break;
                    case 4:
                        key = 9;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (107 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index >= packed.length()) {
                break;
            }
            partLength = packed.charAt(index);
            index++;
        }
        strings = decoded;
    }

}
