package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxDownloadsServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE  = 100 * 1024 * 1024; // 100 MB
    public static final long DEFAULT_PERIOD = 10L * 1000 * 60 * 60 * 24; // 10 days

    private long   value;
    private long   resetPeriod;
    private long   transferredBytes;
    private long   nextResetTime;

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
        Assert.greater(value, 0L, encodedStrings[2]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, encodedStrings[1]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, encodedStrings[7]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, encodedStrings[0]);
        this.nextResetTime = nextResetTime;
    }

    @Override
    public String toString() {
        return encodedStrings[4] + value + encodedStrings[5] + resetPeriod + encodedStrings[6] + transferredBytes + encodedStrings[3] + nextResetTime + '}';
    }
    private static char[] encodedChars(String s){
        char[] val = s.toCharArray();
        if(val.length < 2){
            val[0]^=118;
        }
        return val;
    }
    private static String decryptToString(char[] b) {
        int k = b.length;
        int count = k;
        char[] d = b;
        for (int i = 0; count > i; ++i) {
            d[i] ^= (char) ((i % 5) != 0 ? (((i % 5) != 1 ? (((i % 5) != 2 ? (((i % 5) != 3 ? 118 : 27)) : 68)) : 121)) : 120);
        }
        return new String(d).intern();
    }

    private static final String[] encodedStrings = {
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) )};
}
