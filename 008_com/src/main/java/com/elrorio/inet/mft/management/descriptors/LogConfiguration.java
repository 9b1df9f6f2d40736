package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Map;

public class LogConfiguration implements Configuration {

    final private static String VERBOSE;
    private int maxBufferRecords;
    private boolean verbose;
    private static final String[] strings;

    public LogConfiguration(int maxBufferRecords, boolean verbose) {
        Assert.greater(maxBufferRecords, 0L, strings[0]);

        this.maxBufferRecords = maxBufferRecords;
        this.verbose = verbose;
    }

    public LogConfiguration(LogConfiguration configuration) {
        this(configuration.maxBufferRecords, configuration.verbose);
    }

    public LogConfiguration(LogConfiguration configuration, Map config) {
        this(configuration);
        if (config == null) {
            return;
        }

        Boolean verbose = (Boolean) config.get(VERBOSE);
        if (verbose != null)
            setVerbose(verbose);
    }

    public LogConfiguration(boolean verbose) {
        this(100, verbose);
    }

    public LogConfiguration() {
        this(100, false);
    }

    public int getMaxBufferRecords() {
        return maxBufferRecords;
    }

    public void setMaxBufferRecords(int maxBufferRecords) {
        Assert.greater(maxBufferRecords, 0L, strings[0]);

        this.maxBufferRecords = maxBufferRecords;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return strings[2] + maxBufferRecords +
                strings[1] + verbose +
                '}';
    }

    static {
        strings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
        };
        VERBOSE = decode(toXorChars(""));
    }
    private static char[] toXorChars(String s) {
        char[] header = s.toCharArray();
        if (header.length < 2) {
            header[0] ^= (char) 84;
        }
        return header;
    }

    private static String decode(final char[] str) {
        char[] header = str;
        for (int i = 0, n = header.length; i < n; i++) {
            header[i] ^= (char) ((i % 5 == 0) ? 110
                    : ((i % 5 == 1) ? 11
                    : ((i % 5 == 2) ? 4
                    : ((i % 5 == 3) ? 93
                    : 84))));
        }
        return new String(header).intern();
    }
}
