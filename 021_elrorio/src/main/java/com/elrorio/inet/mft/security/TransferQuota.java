/*
 * Tracks bytes transferred against a byte limit that resets periodically. The count grows only
 * through onBytesTransferred. It returns to zero in onTimer once the next reset time has passed,
 * and that same call moves the reset time one period past the current time. The argument
 * constructors run onTimer at once, so a quota created with an overdue or zero reset time starts
 * at zero with a fresh period.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;

public class TransferQuota {

    /**
     * Byte limit; the setter requires it to be above zero.
     */
    private long value;
    private long resetPeriod;
    /**
     * Volatile so isExceeded and getTransferredBytes, which are not synchronized, see the latest
     * count written under the lock.
     */
    private volatile long transferredBytes;
    private long nextResetTime;

    /**
     * Leaves every field at zero without running the setter checks.
     */
    public TransferQuota() {
        super();
    }

    public TransferQuota(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
        onTimer();
    }

    public TransferQuota(Quota quota) {
        // Passing 0 as the reset time makes the constructor's onTimer start a new period at once;
        // with a period of 60000, the first reset falls 60000 ms from now.
        this(quota.getBytes(), quota.getResetPeriod(), 0, 0);
    }

    /**
     * Keeps the current count and reset time while taking the new limit and period; if that reset
     * time has already passed, onTimer clears the count.
     */
    public TransferQuota(TransferQuota currentQuota, Quota newQuota) {
        this(newQuota.getBytes(), newQuota.getResetPeriod(), currentQuota.getTransferredBytes(), currentQuota.getNextResetTime());
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, assertMessage);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, assertMessage);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, assertMessage);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        this.nextResetTime = nextResetTime;
    }

    /**
     * The limit itself counts as exceeded: with a value of 1000, a count of exactly 1000 returns
     * true.
     */
    public boolean isExceeded() {
        return transferredBytes >= value;
    }

    /**
     * The next reset is measured from now, not from the missed reset time, so a late tick shifts
     * the schedule instead of catching up.
     */
    public synchronized void onTimer() {
        long now = System.currentTimeMillis();
        if (nextResetTime <= now) {
            nextResetTime = now + resetPeriod;
            transferredBytes = 0;
        }
    }

    /**
     * There is no bound check here; the count can go past the value.
     */
    public synchronized void onBytesTransferred(long bytes) {
        transferredBytes += bytes;
    }


    /**
     * Message shared by the assertions in all three setters.
     */
    private static final String assertMessage = netdecodeString(decodeChars(""));

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 27);
        }
        return chars;
    }

    private static String netdecodeString(char[] decodeChars) {
        char[] chars = decodeChars;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ (int) 97);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ (int) 39);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ (int) 115);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ (int) 41);
                break;
            default:
                chars[i] = (char) (chars[i] ^ (int) 27);
                break;
            }
        }
        return new String(chars).intern();
    }
}
