package com.elrorio.inet.mft.management.descriptors;

import java.util.Map;

public class LogConfiguration implements Configuration {
    public static final String VERBOSE;

    private boolean verbose;

    private static final String label = decodeString(toXorChars(""));

    static {
        VERBOSE = decodeString(toXorChars(""));
    }

    public LogConfiguration(boolean verbose) {
        setVerbose(verbose);
    }

    public LogConfiguration(LogConfiguration configuration) {
        this(configuration.getVerbose());
    }

    public LogConfiguration(LogConfiguration configuration, Map map) {
        this(configuration);

        if (map == null) {
            return;
        }

        Boolean verbose = (Boolean) map.get(VERBOSE);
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

    @Override
    public String toString() {
        return label + verbose + '}';
    }

    // Flips the single character of a one-char encoded string.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x58);
        }
        return chars;
    }

    // Decodes an encoded string constant with a five-byte repeating XOR key.
    private static String decodeString(char[] chars) {
        char[] decodeString = chars;
        for (int i = 0, length = decodeString.length; i < length; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 88;
            }

            decodeString[i] = (char) (decodeString[i] ^ mask);
        }

        return new String(decodeString).intern();
    }
}
