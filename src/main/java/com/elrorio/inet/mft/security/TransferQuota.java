package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class TransferQuota {
    private long value;
    private long resetPeriod;
    private volatile long transferredBytes;
    private long nextResetTime;
    private static final String[] strings;

    public TransferQuota(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        this.value = value;
        this.resetPeriod = resetPeriod;
        this.transferredBytes = transferredBytes;
        this.nextResetTime = nextResetTime;
        onTimer();
    }

    public TransferQuota(TransferQuota quota) {
        this(quota.value, quota.resetPeriod, quota.transferredBytes, quota.nextResetTime);
    }

    public TransferQuota(Quota quota) {
        this(quota.getBytes(), quota.getResetPeriod(), 0L, 0L);
    }

    public TransferQuota(TransferQuota quota, Quota newQuota) {
        this(newQuota.getBytes(), newQuota.getResetPeriod(), quota.getTransferredBytes(), quota.getNextResetTime());
    }

    public TransferQuota() {
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, strings[5]);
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
        Assert.greaterOrEqual(transferredBytes, 0L, strings[3]);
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
        if (Clock.isPast(nextResetTime)) {
            nextResetTime = Clock.startOfDay() + resetPeriod;
            transferredBytes = 0L;
        }
    }

    public synchronized void onBytesTransferred(long n) {
        transferredBytes += n;
    }

    public synchronized long remained() {
        return value - transferredBytes;
    }

    @Override
    public String toString() {
        return strings[1] + value + strings[4] + resetPeriod + strings[2]
                + transferredBytes + strings[0] + nextResetTime + '}';
    }

    // Decodes the class's string constants from two length-prefixed blocks, each with its own key.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int offset = -1;
        int key = 26;
        boolean lastBlock = false;

        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                chunkLength = '\u000e';
                offset = -1;
                key = 54;
                lastBlock = true;
            }
        }
        strings = decoded;
    }
}
