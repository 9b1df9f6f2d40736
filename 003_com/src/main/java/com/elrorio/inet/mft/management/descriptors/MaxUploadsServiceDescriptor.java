package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxUploadsServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 100 * 1024 * 1024;
    
    public static final long DEFAULT_PERIOD = 1000L * 60L * 60L * 24L * 10L;

    private long value;
    private long resetPeriod;
    private long transferredBytes;
    private long nextResetTime;

    private static final String[] TEXTS = {decodeString(prepareChars("")), decodeString(prepareChars(""))};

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
        Assert.greater(value, 0L, TEXTS[0]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod > 0 ? resetPeriod : DEFAULT_PERIOD;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, TEXTS[0]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, TEXTS[0]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, TEXTS[0]);
        this.nextResetTime = nextResetTime;
    }

    public String toString() {
        return TEXTS[1];
    }

    // Decodes an obfuscated string constant.
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x09;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i=0, sz=chars.length; i<sz; i++){
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x7B;
                    break;
                }
                case 1: {
                    chars[i] ^= 0x58;
                    break;
                }
                case 2: {
                    chars[i] ^= 0x27;
                    break;
                }
                case 3: {
                    chars[i] ^= 0x19;
                    break;
                }
                default: {
                    chars[i] ^= 0x09;
                }
            }
        }
        return new String(chars).intern();
    }
}
