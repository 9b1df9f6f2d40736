package com.elrorio.inet.mft.management.descriptors;

import java.util.Map;

public class LogConfiguration implements Configuration {

    public static final String VERBOSE = xorDecode(prepareChars(""));

    private boolean verbose;

    public LogConfiguration(boolean verbose) {
        setVerbose(verbose);
    }

    public LogConfiguration(LogConfiguration configuration) {
        this(configuration.getVerbose());
    }

    public LogConfiguration(LogConfiguration configuration, Map changedProperties) {
        this(configuration);
        if (changedProperties == null) {
            return;
        }
        Boolean verbose = (Boolean) changedProperties.get(VERBOSE);
        if (verbose != null) {
            setVerbose(verbose);
        }
    }

    public LogConfiguration() {
    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // Single-character strings get an extra mask before the rolling XOR.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Undoes the rolling five-byte XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
