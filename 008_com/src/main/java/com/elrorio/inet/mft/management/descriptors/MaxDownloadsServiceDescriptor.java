package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxDownloadsServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 100L * 1024 * 1024;
    public static final long DEFAULT_PERIOD = 240L * 60 * 60 * 1000;

    private long value;
    private long resetPeriod;
    private long transferredBytes;
    private long nextResetTime;

    public MaxDownloadsServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
    }

    public MaxDownloadsServiceDescriptor(long value, long resetPeriod) {
        this(value, resetPeriod, 0L, 0L);
    }

    public MaxDownloadsServiceDescriptor() {
        this(DEFAULT_VALUE, DEFAULT_PERIOD, 0L, 0L);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, strings[0]);

        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, strings[3]);

        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, strings[1]);

        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, strings[2]);

        this.nextResetTime = nextResetTime;
    }

    @Override
    public String toString() {
        return strings[7] + value +
                strings[5] + resetPeriod +
                strings[6] + transferredBytes +
                strings[4] + nextResetTime +
                '}';
    }

    private static final String[] strings;
    static {
        strings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
        };
    }

    private static char[] toXorChars(String s) {
        char[] header = s.toCharArray();
        if (header.length < 2) {
            header[0] ^= (char) 22;
        }
        return header;
    }

    private static String decode(final char[] str) {
        char[] header = str;
        for (int i = 0, n = header.length; i < n; i++) {
            header[i] ^= (char) ((i % 5 == 0) ? 87
                    : ((i % 5 == 1) ? 23
                    : ((i % 5 == 2) ? 125
                    : ((i % 5 == 3) ? 11
                    : 22))));
        }
        return new String(header).intern();
    }
}
