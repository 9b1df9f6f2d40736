package com.elrorio.inet.sftp;

import java.util.Collection;

public class Sftp$DirectoryService$Directory<T> {

    public final T path;
    public final Collection<T> files;
    private static final String[] strings;

    public Sftp$DirectoryService$Directory(T path, Collection<T> files) {
        this.path = path;
        this.files = files;
    }

    @Override
    public String toString() {
        return strings[0] + path + strings[1] + files + '}';
    }

    static {
        // decode the string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int partLength = 16;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 30;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (66 ^ key));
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
