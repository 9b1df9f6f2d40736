package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxUploadsServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 100*1024*1024;
    public static final long DEFAULT_PERIOD = 10*24*60*60*1000;

    private long value;
    private long resetPeriod;
    private long transferredBytes;
    private long nextResetTime;

    public MaxUploadsServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
    }

    public MaxUploadsServiceDescriptor(long value, long resetPeriod) {
        this(value, resetPeriod, 0, 0);
    }

    public MaxUploadsServiceDescriptor() {
    }

    public long getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, strings[0]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod > 0 ? resetPeriod : DEFAULT_PERIOD;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, strings[0]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, strings[0]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, strings[0]);
        this.nextResetTime = nextResetTime;
    }

    @Override
    public String toString() {
        return strings[1];
    }
    private static final String[] strings = {
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask on the string table entries.
    private static String decodeToString(char[] obfuscated) {
        for (int i = 0; i < obfuscated.length; i++) {
            obfuscated[i] ^= switch (i % 5) {
                case 0 -> '}';
                case 1 -> '\u000b';
                case 2 -> ']';
                case 3 -> 't';
                default -> 1;
            };
        }
        return new String(obfuscated).intern();
    }
}
