/*
 * Byte quota with a reset period: the setters require bytes of at least zero and a period above
 * zero, and toString gives, for example, bytes=100;reset_period=60.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class Quota {

    private long bytes;
    private long resetPeriod;

    public Quota(long bytes, long resetPeriod) {
        setBytes(bytes);
        setResetPeriod(resetPeriod);
    }

    public Quota(Quota quota) {
        this.bytes = quota.bytes;
        this.resetPeriod = quota.resetPeriod;
    }

    /**
     * Leaves both fields at 0, a reset period the setter would refuse; the copy constructor also
     * bypasses the setter checks.
     */
    public Quota() {
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        Assert.greaterOrEqual(bytes, 0L, "bad value");

        this.bytes = bytes;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, "bad value");
        this.resetPeriod = resetPeriod;
    }

    public String toString() {
        return new StringBuffer().append("bytes=").append(bytes)
                .append(";reset_period=").append(resetPeriod).toString();
    }
}
