package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

class JarClassLoader$1 implements FileFilter {
    private static final String extension = decodeString(toCharBuffer(""));

    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(extension);
    }

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 110);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 74 : ((i % 5 == 1) ? 113 : ((i % 5 == 2) ? 64 : ((i % 5 == 3) ? 90 : 110)))));
            }
            return new String(buf).intern();
        }
}
