package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

public class PendingDeletes {

    private static final Vector<File> pendingFiles = new Vector<File>();
    private static final String[] messages;

    public static void addFile(File file) {
        pendingFiles.add(file);
    }

    public static void removeFile(File file) {
        pendingFiles.remove(file);
    }

    public static void clearFiles() {
        pendingFiles.clear();
    }

    public static void deleteFiles() {
        for (File file : pendingFiles) {
            if (file.exists()) {
                String name = file.getAbsolutePath();
                if (file.delete()) {
                    System.out.println(messages[0] + name + messages[1]);
                }
            }
        }
    }

    private PendingDeletes() {
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2 ) {
            chars[0] ^= 37;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= key ^ (i % 7 == 0 ? 74
                    : (i % 7 == 1 ? 26 : (i % 7 == 2 ? 85
                            : (i % 7 == 3 ? 14 : (i % 7 == 4 ? 108
                                    : (i % 7 == 5 ? 21 : 37))))));
        }
        return new String(chars).intern();
    }

    static {
        String encoded = "";
        String[] _strings_ = new String[2];
        int offset = 0;
        int length = encoded.length();
        // each part is preceded by its length; the first part's length is fixed
        int n = 15;
        int j = -1;
        while (true) {
            j++;
            _strings_[offset++] = decodeString(109, decodeChars(encoded.substring(j, j + n)));
            if ((j += n) >= length) {
                break;
            }
            n = encoded.charAt(j);
        }
        messages = _strings_;
    }
}
