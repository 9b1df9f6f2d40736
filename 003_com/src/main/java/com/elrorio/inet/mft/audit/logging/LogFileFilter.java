package com.elrorio.inet.mft.audit.logging;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
    private static final String suffix = xorDecode(xorEncode(""));

    private LogFileFilter() {
    }

    public boolean accept(File f, String name) {
        return name.endsWith(suffix);
    }

    LogFileFilter(LogFileManager owner) {
        this();
    }


    private static String xorDecode(char[] data) {
        int dataLength = data.length;

        for (int i = 0; i < dataLength; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 15;
                    break;
                case 1:
                    xorKey = 124;
                    break;
                case 2:
                    xorKey = 27;
                    break;
                case 3:
                    xorKey = 101;
                    break;
                default:
                    xorKey = 94;
                    break;
            }

            data[i] = (char)(data[i] ^ xorKey);
        }

        return new String(data).intern();
    }

    private static char[] xorEncode(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) data[0] ^= 0x5e;
        return data;

    }
}
