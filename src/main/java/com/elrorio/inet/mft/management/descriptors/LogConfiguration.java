package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Map;

public class LogConfiguration extends Configuration {

    private int maxBufferRecords;
    private boolean verbose;

    public LogConfiguration(int maxBufferRecords, boolean verbose) {
        Assert.greater(maxBufferRecords, 0L, messages[4]);
        this.maxBufferRecords = maxBufferRecords;
        this.verbose = verbose;
    }

    public LogConfiguration(boolean verbose) {
        this(100, verbose);
    }

    public LogConfiguration(LogConfiguration source) {
        this(source.maxBufferRecords, source.verbose);
    }

    public LogConfiguration(LogConfiguration source, Map properties) {
        this(source);
        if (properties == null) {
            return;
        }
        Boolean value = (Boolean) properties.get(messages[1]);
        if (value != null) {
            setVerbose(value);
        }
    }

    public LogConfiguration() {
        this(100, false);
    }

    public int getMaxBufferRecords() {
        return maxBufferRecords;
    }

    public void setMaxBufferRecords(int maxRecords) {
        Assert.greater(maxRecords, 0L, messages[3]);
        this.maxBufferRecords = maxRecords;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Configuration copy() {
        return new LogConfiguration(this);
    }

    @Override
    public String toString() {
        return messages[5] + maxBufferRecords +
                messages[2] + verbose + '}';
    }
    private static final String[] messages = new String[6];
    private static final String VERBOSE;

    // Decodes the packed message strings, chunk by chunk, from two encoded sources.
    static {
        int n = 0;
        String s = "";
        int length = "".length();
        int chunkLength = 7;
        int i = -1;
        int key = 69;
        boolean secondSource = false;
        while (true) {
            i++;
            String substring = s.substring(i, i + chunkLength);
            char[] chars = substring.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            messages[n++] = new String(chars).intern();
            i += chunkLength;
            if (i < length) {
                chunkLength = s.charAt(i);
                continue;
            }
            if (secondSource) {
                break;
            }
            s = "";
            length = "".length();
            chunkLength = 29;
            i = -1;
            key = 99;
            secondSource = true;
        }
        VERBOSE = messages[0];
    }
}
