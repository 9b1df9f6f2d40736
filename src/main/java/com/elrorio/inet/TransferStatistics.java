package com.elrorio.inet;

/**
 * Utility for collecting and reporting transfer statistics.
 */
public class TransferStatistics {
    private volatile int openCount;
    private volatile int closeCount;
    private volatile int updateCount;
    private volatile int lastValue = Integer.MIN_VALUE;
    private volatile int decreaseCount;
    private volatile int retryCount;
    private volatile int timeoutCount;
    private volatile int abortCount;
    private volatile int skipCount;
    private volatile int resetCount;
    private volatile long bytesIn;
    private volatile long bytesOut;
    private volatile long bytesSkipped;
    private volatile long bytesTotal;
    private volatile long minTotal = Long.MAX_VALUE;
    private volatile long maxTotal = Long.MIN_VALUE;
    private volatile long latency;
    private volatile long minLatency = Long.MAX_VALUE;
    private volatile long maxLatency = Long.MIN_VALUE;
    private volatile int flushCount;

    public int getOpenCount() {
        return openCount;
    }

    public void incrementOpenCount() {
        openCount++;
    }

    public int getCloseCount() {
        return closeCount;
    }

    public void incrementCloseCount() {
        closeCount++;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void recordValue(int value) {
        updateCount++;
        if (lastValue >= value) {
            decreaseCount++;
            if ( AbstractConnection.instanceCount == 0) {
                return;
            }
        }
        lastValue = value;
    }

    public int getDecreaseCount() {
        return decreaseCount;
    }

    public void incrementDecreaseCount() {
        decreaseCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public int getTimeoutCount() {
        return timeoutCount;
    }

    public void incrementTimeoutCount() {
        timeoutCount++;
    }

    public int getAbortCount() {
        return abortCount;
    }

    public void incrementAbortCount() {
        abortCount++;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public void incrementSkipCount() {
        skipCount++;
    }

    public int getResetCount() {
        return resetCount;
    }

    public void incrementResetCount() {
        resetCount++;
    }

    public long getBytesIn() {
        return bytesIn;
    }

    public void setBytesIn(long bytesIn) {
        this.bytesIn = bytesIn;
    }

    public long getBytesOut() {
        return bytesOut;
    }

    public void setBytesOut(long bytesOut) {
        this.bytesOut = bytesOut;
    }

    public long getBytesSkipped() {
        return bytesSkipped;
    }

    public void setBytesSkipped(long bytesSkipped) {
        this.bytesSkipped = bytesSkipped;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public void recordBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
        minTotal = Math.min(minTotal, bytesTotal);
        maxTotal = Math.max(maxTotal, bytesTotal);
    }

    public long getMinTotal() {
        return minTotal;
    }

    public long getMaxTotal() {
        return maxTotal;
    }

    public long getLatency() {
        return latency;
    }

    public void recordLatency(long latency) {
        this.latency = latency;
        minLatency = Math.min(minLatency, latency);
        maxLatency = Math.max(maxLatency, latency);
    }

    public long getMinLatency() {
        return minLatency;
    }

    public long getMaxLatency() {
        return maxLatency;
    }

    public int getFlushCount() {
        return flushCount;
    }

    public void incrementFlushCount() {
        flushCount++;
    }

    @Override
    public String toString() {
        return strings[14] + openCount +
                strings[13] + closeCount +
                strings[10] + updateCount +
                strings[8] + decreaseCount +
                strings[17] + retryCount +
                strings[18] + timeoutCount +
                strings[0] + abortCount +
                strings[11] + skipCount +
                strings[6] + resetCount +
                strings[5] + bytesIn +
                strings[9] + bytesOut +
                strings[7] + bytesSkipped +
                strings[1] + bytesTotal +
                strings[16] + minTotal +
                strings[4] + maxTotal +
                strings[3] + latency +
                strings[12] + minLatency +
                strings[2] + maxLatency +
                strings[15] + flushCount +
                '}';
    }

    private static final String[] strings = {
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars(""))
    };
    private static char[] decodeKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'g';
        }
        return chars;
    }
    private static String decodeString(char[] s) {
        for (int i = 0, j = s.length; i < j; ++i) {
            int key = switch (i % 5) {
                case 0 -> 'v';
                case 1 -> 'B';
                case 2 -> '\027';
                case 3 -> 'D';
                default -> 'g';
            };
            s[i] ^= key;
        }
        return new String(s).intern();
    }
}
