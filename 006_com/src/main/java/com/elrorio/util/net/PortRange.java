package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.BitSet;

public class PortRange {

    // decodes the lookup strings
    static {
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int chunkLength = 13;
        int seed = 37;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 123;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second packed segment
            packed = "";
            chunkLength = 11;
            seed = 65;
            offset = -1;
            lastPart = true;
        }
        lookupStrings = strings;
    }

    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 1;
    private int lowerBound;
    private int upperBound;
    private BitSet ports;

    private final static String[] lookupStrings;

    public PortRange(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, lookupStrings[6]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, lookupStrings[6]);
        Assert.greaterOrEqual(upperBound, lowerBound, lookupStrings[6]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        ports = new BitSet(upperBound - lowerBound);
    }

    public PortRange() {
        this(MIN_VALUE, MAX_VALUE);
    }

    public synchronized int getLowerBound() {
        return lowerBound;
    }

    public synchronized void setLowerBound(int lowerBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, lookupStrings[3]);
        Assert.greaterOrEqual(upperBound, lowerBound, lookupStrings[3]);

        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound() {
        return upperBound;
    }

    public synchronized void setUpperBound(int upperBound) {
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, lookupStrings[2]);
        Assert.greaterOrEqual(upperBound, lowerBound, lookupStrings[3]);
        adjustPorts(lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    public synchronized void setBounds(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, lookupStrings[1]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, lookupStrings[6]);
        Assert.greaterOrEqual(upperBound, lowerBound, lookupStrings[6]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public synchronized int allocatePort() throws AllocationException {
        int port = ports.nextClearBit(0);
        if (port == upperBound - lowerBound + 1) {
            throw new AllocationException(lookupStrings[7]);
        }
        ports.set(port, true);
        return lowerBound + port;
    }

    public synchronized void releasePort(int port) {
        port -= lowerBound;
        ports.set(port, false);
    }


    @Override
    public String toString() {
        return new StringBuilder()
            .append(lookupStrings[5])
            .append(lowerBound).append(lookupStrings[0])
            .append(upperBound).append(lookupStrings[4])
            .append(ports).append('}')
            .toString();
    }

    private void adjustPorts(int lowerBound, int upperBound) {
        BitSet ports = new BitSet(upperBound - lowerBound);
        String defaultHost = TransportAddress.getDefaultHost();
        for (int i = 0, len = this.ports.size(); i < len; i++) {
            // a set default host leaves the new port set empty
            if (defaultHost != null) {
                break;
            }
            if (!this.ports.get(i)) {
                continue;
            }
            int port = this.lowerBound + i;
            if (lowerBound <= port && port <= upperBound) {
                ports.set(port - lowerBound, true);
            }
        }
        this.ports = ports;
    }

    public static final class AllocationException extends IOException {

        public AllocationException(String errorMessage) {
            super(errorMessage);
        }
    }
}
