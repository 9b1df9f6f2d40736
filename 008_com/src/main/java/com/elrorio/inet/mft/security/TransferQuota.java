package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class TransferQuota {

    private long value;

    private long resetPeriod;

    private volatile long transferredBytes;

    private long nextResetTime;

    private static final String[] messages;

    static {
        String[] stringArray = new String[5];
        stringArray[0] = decodeString(decodeChars(""));
        stringArray[1] = decodeString(decodeChars(""));
        stringArray[2] = decodeString(decodeChars(""));
        stringArray[3] = decodeString(decodeChars(""));
        stringArray[4] = decodeString(decodeChars(""));
        messages = stringArray;
    }

    public TransferQuota() {
    }

    public TransferQuota(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
        onTimer();
    }

    public TransferQuota(Quota quota) {
        this(quota.getBytes(), quota.getResetPeriod(), 0L, 0L);
    }

    public TransferQuota(TransferQuota oldQuota, Quota newQuota) {
        this(newQuota.getBytes(), newQuota.getResetPeriod(), oldQuota.getTransferredBytes(), oldQuota.getNextResetTime());
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, messages[0]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, messages[0]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, messages[0]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        this.nextResetTime = nextResetTime;
    }

    public boolean isExceeded() {
        return transferredBytes >= value;
    }

    public synchronized void onTimer() {
        long now = System.currentTimeMillis();
        if (nextResetTime <= now) {
            nextResetTime = now + resetPeriod;
            transferredBytes = 0L;
        }
    }

    public synchronized void onBytesTransferred(long bytes) {
        transferredBytes += bytes;
    }

    @Override
    public String toString() {
        int n = IPAccessRule.renderCount;
        String result = messages[3] + value + messages[2] + resetPeriod + messages[4] + transferredBytes + messages[1] + nextResetTime + '}';
        if (n != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return result;
    }

    // First step of the XOR string decoding: a single-character string gets its first character flipped.
    private static char[] decodeChars(String theString) {
        char[] chars = theString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 94);
        }
        return chars;
    }

    // Second step of the XOR string decoding: every character is XORed with a key chosen by its position.
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char c = chars[i];
            int slot = i % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 94 : 52) : 32) : 40) : 58;
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
