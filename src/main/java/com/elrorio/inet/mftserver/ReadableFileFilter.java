package com.elrorio.inet.mftserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class ReadableFileFilter implements DirectoryStream.Filter<Path> {

    final ApplicationFactory applicationFactory;
    private static final String probeFileName;

    ReadableFileFilter(ApplicationFactory applicationFactory) {
        this.applicationFactory = applicationFactory;
    }

    public boolean accept(Path path) throws IOException {
        File f = path.resolve(probeFileName).toFile();
        if (!f.exists()) {
            return false;
        }
        if (!f.canRead()) {
            return false;
        }
        return true;
    }

    static {
        // Each character is masked with the key and a seven-step table
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (41 ^ maskFor(j)));
        }
        probeFileName = new String(chars).intern();
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 66;
            case 1:
                return 25;
            case 2:
                return 69;
            case 3:
                return 84;
            case 4:
                return 121;
            case 5:
                return 96;
            default:
                return 53;
        }
    }
}
