package com.elrorio.inet.mft.subsystems.transport;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixSuffixFilenameFilter implements FilenameFilter {

    private final String prefix;
    private static final String suffix;

    // Decodes the required file name suffix.
    static {
        String encoded = "";
        char[] buf = encoded.toCharArray();
        for (int i = 0, g = buf.length; i < g; i++) {
            switch (i % 5) {
                case 0:
                    buf[i] ^= 0x71;
                    break;
                case 1:
                    buf[i] ^= 0x6A;
                    break;
                case 2:
                    buf[i] ^= 0x19;
                    break;
                case 3:
                    buf[i] ^= 0x77;
                    break;
                default:
                    buf[i] ^= 0x1D;
            }
        }
        encoded = new String(buf);
        suffix = encoded.intern();
    }

    public PrefixSuffixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(prefix) && name.endsWith(suffix);
    }
}
