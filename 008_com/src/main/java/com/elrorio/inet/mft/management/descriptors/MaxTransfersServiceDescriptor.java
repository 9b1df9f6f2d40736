package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxTransfersServiceDescriptor implements ServiceDescriptor {
    public static final long DEFAULT_VALUE = 0x6400000L;
    public static final long DEFAULT_PERIOD = 864000000L;
    private long value;
    private long resetPeriod;
    private long transferredBytes;
    private long nextResetTime;
    private static final String[] messages = {unscramble(toScrambleChars("")), unscramble(toScrambleChars("")), unscramble(toScrambleChars("")), unscramble(toScrambleChars("")), unscramble(toScrambleChars("")), unscramble(toScrambleChars("")), unscramble(toScrambleChars("")), unscramble(toScrambleChars(""))};

    public MaxTransfersServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
    }

    public MaxTransfersServiceDescriptor(long value, long resetPeriod) {
        this(value, resetPeriod, 0L, 0L);
    }

    public MaxTransfersServiceDescriptor() {
        this(DEFAULT_VALUE, DEFAULT_PERIOD, 0L, 0L);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, messages[2]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, messages[1]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, messages[7]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, messages[0]);
        this.nextResetTime = nextResetTime;
    }

    @Override
    public String toString() {
        return messages[3] + value + messages[4] + resetPeriod + messages[6] + transferredBytes + messages[5] + nextResetTime + '}';
    }

    // Decodes an XOR-obfuscated string constant.
    private static String unscramble(char[] chars){
        char[] buffer;
        int length = (buffer = chars).length;
        for (int i = 0; length > i; i++) {
            int maskedChar = buffer[i] ^ switch (i % 5) {
                case 0 -> 82;
                case 1 -> 116;
                case 2 -> 121;
                case 3 -> 9;
                default -> 28;
            };
            buffer[i] = (char) maskedChar;
        }
        return new String(buffer).intern();
    }

    private static char[] toScrambleChars(String string){
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 28;
        return chars;
    }
}
