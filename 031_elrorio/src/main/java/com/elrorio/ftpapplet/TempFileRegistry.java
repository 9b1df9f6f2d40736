package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

public class TempFileRegistry {

    private final static Vector<File> files = new Vector<File>();
    private static final String[] MESSAGES =
        new String[]{decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    public static void register(File file) {
        files.add(file);
    }

    public static void unregister(File file) {
        files.remove(file);
    }

    public static void clear() {
        files.clear();
    }

    public static void deleteAll() {
        final boolean b = AppContext.sharedFlag;

        for (final File file : files) {
            if (file.exists()) {
                final String filePath = file.getAbsolutePath();
                if (file.delete()) {
                    System.out.println(MESSAGES[1] + filePath + MESSAGES[0]);
                }
            }
            if (b) {
                break;
            }
        }
    }

    private TempFileRegistry() {
    }

    private static char[] toCharArray(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x37;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? 0x60
                : i % 5 == 1 ? 0x1a
                : i % 5 == 2 ? 0x65
                : i % 5 == 3 ? 0x41
                : 0x37);
        }
        return new String(cs).intern();
    }
}
