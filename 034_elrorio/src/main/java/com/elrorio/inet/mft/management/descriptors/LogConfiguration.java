package com.elrorio.inet.mft.management.descriptors;

import java.util.Map;

public class LogConfiguration implements Configuration {

    public static final String VERBOSE = decodeString(toXorCharArray(""));

    private boolean verbose;

    public LogConfiguration(boolean verbose) {
        setVerbose(verbose);
    }

    public LogConfiguration(LogConfiguration configuration) {
        this(configuration.getVerbose());
    }

    public LogConfiguration(LogConfiguration configuration, Map changes) {
        this(configuration);

        if (changes == null) {
            return;
        }

        Boolean verbose = (Boolean) changes.get(VERBOSE);

        if (verbose != null) {
            setVerbose(verbose);
        }
    }

    public LogConfiguration() {
        super();
    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
