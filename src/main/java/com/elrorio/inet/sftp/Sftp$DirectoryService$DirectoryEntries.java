package com.elrorio.inet.sftp;

import java.util.Collection;

class Sftp$DirectoryService$DirectoryEntries<T> {

    public final Collection<T> directories;
    public final Collection<T> files;
    private static final String[] TEXT = {
        decode(""),
        decode("")
    };

    Sftp$DirectoryService$DirectoryEntries(Collection<T> directories, Collection<T> files) {
        this.directories = directories;
        this.files = files;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TEXT[0]).append(directories);
        sb.append(TEXT[1]).append(files);
        sb.append('}');
        return sb.toString();
    }

    // Removes the repeating five-value XOR mask from an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
