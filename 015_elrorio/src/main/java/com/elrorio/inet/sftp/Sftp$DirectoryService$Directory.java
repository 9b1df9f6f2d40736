package com.elrorio.inet.sftp;

import java.util.Collection;

public class Sftp$DirectoryService$Directory<T> {

    public final T path;
    public final Collection<T> files;
    private static final String[] TEXT = {
        decode(""),
        decode("")
    };

    public Sftp$DirectoryService$Directory(T path, Collection<T> files) {
        this.path = path;
        this.files = files;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TEXT[1]);
        sb.append(path);
        sb.append(TEXT[0]).append(files);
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
                    key = 52;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
