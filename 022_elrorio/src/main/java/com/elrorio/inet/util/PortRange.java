package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.beans.DefaultPersistenceDelegate;
import java.util.BitSet;

public final class PortRange {
    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 65535;
    private int lowerBound;
    private int upperBound;
    private BitSet ports;

    public PortRange(int lowerBound, int upperBound) {
        Assert.greaterOrEqual(upperBound, lowerBound, messages[2]);
        Assert.inRangeInclusive(lowerBound, 1L, 65535L, messages[1]);
        Assert.inRangeInclusive(upperBound, 1L, 65535L, messages[1]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.ports = new BitSet(upperBound - lowerBound);
    }

    public PortRange() {
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    public synchronized int allocatePort() throws AllocationException {
        int index = ports.nextClearBit(0);
        if (index == (this.upperBound - this.lowerBound + 1)) {
            throw new AllocationException(messages[0]);
        }
        ports.set(index, true);
        return this.lowerBound + index;
    }

    public synchronized void releasePort(int port) {
        this.ports.set(port - this.lowerBound, false);
    }

    private static final String[] messages;

    public final static class Delegate extends DefaultPersistenceDelegate {
        private static final String[] delegateMessages;

        public Delegate() {
            super(new String[]{delegateMessages[0], delegateMessages[1]});
        }

        static {
            String[] export = new String[2];
            int key = 0;
            String string = "";
            int length = "".length();
            int segmentLength = 10;
            int offset = -1;
            int[] masks = {10, 108, 101, 1, 32, 32, 95};
            // XOR-encoded segments, each followed by the length of the next one
            while (true) {
                offset++;
                char[] chars = string.substring(offset, offset + segmentLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (106 ^ masks[j % 7]));
                    j++;
                } while (j < chars.length);
                export[key++] = new String(chars).intern();
                offset += segmentLength;
                if (offset < length) {
                    segmentLength = string.charAt(offset);
                } else {
                    break;
                }
            }
            delegateMessages = export;
        }
    }

    public static final class AllocationException extends Exception {
        public AllocationException(String message) {
            super(message);
        }
    }

    static {
        String[] export = new String[3];
        int key = 0;
        String string = "";
        int length = "".length();
        int segmentLength = 14;
        int offset = -1;
        int[] masks = {48, 18, 28, 121, 67, 55, 39};
        // XOR-encoded segments, each followed by the length of the next one
        while (true) {
            offset++;
            char[] chars = string.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (84 ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            export[key++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < length) {
                segmentLength = string.charAt(offset);
            } else {
                break;
            }
        }
        messages = export;
    }
}
