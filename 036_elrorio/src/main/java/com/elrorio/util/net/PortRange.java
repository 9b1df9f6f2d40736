package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.Preconditions;

import java.util.BitSet;

public class PortRange {

    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 65535;

    private int lowerBound;
    private int upperBound;
    private BitSet ports;

    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public PortRange() {
        this(MIN_VALUE, MAX_VALUE);
    }

    public PortRange(int lowerBound, int upperBound) {
        int flag = TransportAddress.flag;
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, STRINGS[0]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, STRINGS[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, STRINGS[0]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.ports = new BitSet(upperBound - lowerBound);
        if (Preconditions.flag != 0) {
            flag++;
            TransportAddress.flag = flag;
        }
    }

    public synchronized int getLowerBound() {
        return lowerBound;
    }

    public synchronized void setLowerBound(int lowerBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, STRINGS[1]);
        Assert.greaterOrEqual(upperBound, lowerBound, STRINGS[1]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound() {
        return upperBound;
    }

    public synchronized void setUpperBound(int upperBound) {
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, STRINGS[1]);
        Assert.greaterOrEqual(upperBound, lowerBound, STRINGS[1]);
        adjustPorts(lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    public synchronized void setBounds(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, STRINGS[0]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, STRINGS[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, STRINGS[0]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public synchronized int allocatePort() throws AllocationException {
        int index = ports.nextClearBit(0);
        if (index == upperBound - lowerBound + 1) {
            throw new AllocationException(STRINGS[5]);
        }
        ports.set(index, true);
        return lowerBound + index;
    }

    public synchronized void releasePort(int port) {
        ports.set(port - lowerBound, false);
    }

    @Override
    public String toString() {
        return STRINGS[2] + lowerBound + STRINGS[4] + upperBound + STRINGS[3] + ports + '}';
    }

    private void adjustPorts(int newLowerBound, int newUpperBound) {
        int flag = TransportAddress.flag;
        BitSet newPorts = new BitSet(newUpperBound - newLowerBound);
        for (int i = 0, size = this.ports.size(); i < size; i++) {
            if (flag != 0) {
                break;
            }
            if (this.ports.get(i)) {
                int port = lowerBound + i;
                if (newLowerBound <= port && port <= newUpperBound) {
                    newPorts.set(port - newLowerBound, true);
                }
            }
        }
        this.ports = newPorts;
    }

    // XOR-decodes an entry of the string table
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static final class AllocationException extends Exception {

        public AllocationException(String s) {
            super(s);
        }
    }

}
