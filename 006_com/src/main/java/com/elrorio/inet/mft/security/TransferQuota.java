package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock2;

/**
 * Transfer quota.
 *
 */
@ApplicationMarker
public class TransferQuota {

    private long value;
    private long resetPeriod;

    private volatile long transferredBytes;
    private long nextResetTime;

    private static final String[] messages;

    static {
        // Decodes the packed message strings; each part has its own key and the first chunk length,
        // every following chunk is prefixed by its length.
        String[] packed = {"", ""};
        int[] firstLengths = {0x13, 0x15};
        int[] keys = {90, 110};
        int[] masks = {38, 125, 56, 37, 16, 119, 123};
        String[] decoded = new String[6];
        int count = 0;
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int chunkLength = firstLengths[part];
            int position = 0;
            while (true) {
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] ^= keys[part] ^ masks[i % 7];
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(position++);
            }
        }
        messages = decoded;
    }

    public TransferQuota(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        this.value = value;
        this.resetPeriod = resetPeriod;
        this.transferredBytes = transferredBytes;
        this.nextResetTime = nextResetTime;
        onTimer();
    }

    public TransferQuota(TransferQuota copy) {
        this(copy.value, copy.resetPeriod, copy.transferredBytes, copy.nextResetTime);
    }

    public TransferQuota(Quota copy) {
        this(copy.getBytes(), copy.getResetPeriod(), 0, 0);
    }

    public TransferQuota(TransferQuota current, Quota update) {
        this(update.getBytes(), update.getResetPeriod(), current.getTransferredBytes(), current.getNextResetTime());
    }

    public TransferQuota() {}

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, messages[1]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, messages[5]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, messages[1]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        this.nextResetTime = nextResetTime;
    }

    public boolean isExceeded() {
        return transferredBytes >= this.value;
    }

    public synchronized void onTimer() {
        if (Clock2.isAtOrAfter(nextResetTime)) {
            nextResetTime = Clock2.midnightToday() + resetPeriod;
            transferredBytes = 0;
        }
    }

    public synchronized void onBytesTransferred(long bytes) {
        this.transferredBytes += bytes;
    }

    public synchronized long remained() {
        return value - transferredBytes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[4]).append(value)
                .append(messages[3])
                .append(resetPeriod)
                .append(messages[0])
                .append(transferredBytes)
                .append(messages[2])
                .append(nextResetTime).append('}');
        return sb.toString();
    }
}
