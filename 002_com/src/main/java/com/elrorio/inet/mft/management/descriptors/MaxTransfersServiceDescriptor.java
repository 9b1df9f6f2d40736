/*
 * Holds a byte limit and a reset period together with running state, transferredBytes and
 * nextResetTime, as a service descriptor. While the limit and period fields are 0, their getters
 * return DEFAULT_VALUE and DEFAULT_PERIOD. The running fields are returned as stored, and 0 is a
 * valid value for them.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxTransfersServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 104857600L;
    public static final long DEFAULT_PERIOD = 864000000L;

    private long value;
    private long resetPeriod;
    private long transferredBytes;
    private long nextResetTime;

    /**
     * Goes through all four setters. The limit and the period are checked with Assert.greater
     * against zero, while the byte count and reset time use Assert.greaterOrEqual and so accept 0.
     */
    public MaxTransfersServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
    }

    /**
     * Begins with zero transferred bytes and a next reset time of 0.
     */
    public MaxTransfersServiceDescriptor(long value, long resetPeriod) {
        this(value, resetPeriod, 0, 0);
    }

    public MaxTransfersServiceDescriptor() {
    }

    public long getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, "bad value");
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod > 0 ? resetPeriod : DEFAULT_PERIOD;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, "bad value");
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, "bad value");
        this.transferredBytes = transferredBytes;
    }

    /**
     * Has no default, so it is 0 unless the four-argument constructor or the setter gave it
     * another value.
     */
    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, "bad value");
        this.nextResetTime = nextResetTime;
    }

    public String toString() {
        return "Max Transfers";
    }
}
