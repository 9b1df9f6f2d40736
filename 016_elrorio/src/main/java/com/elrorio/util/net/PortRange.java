package com.elrorio.util.net;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;

import java.util.BitSet;

public class PortRange {

    private int lowerBound;
    private int upperBound;
    private BitSet ports;

    private static final String[] strings = {
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public PortRange() {
        this(MIN_VALUE, MAX_VALUE);
    }

    public PortRange(int lowerBound, int upperBound) {
        boolean stop = TransportAddress.controlFlag;
        Assert.inRangeInclusive(lowerBound, (long)MIN_VALUE, (long)MAX_VALUE, strings[4]);
        Assert.inRangeInclusive(upperBound, (long)MIN_VALUE, (long)MAX_VALUE, strings[4]);
        Assert.greaterOrEqual(upperBound, lowerBound, strings[4]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        ports = new BitSet(upperBound - lowerBound);
        if (Message.controlFlag) {
            TransportAddress.controlFlag = !stop;
        }
    }

    public synchronized int getLowerBound() {
        return lowerBound;
    }

    public synchronized void setLowerBound(int lowerBound) {
        Assert.inRangeInclusive(lowerBound, (long)MIN_VALUE, (long)MAX_VALUE, strings[3]);
        Assert.greaterOrEqual(upperBound, lowerBound, strings[3]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound() {
        return upperBound;
    }

    public synchronized void setUpperBound(int upperBound) {
        Assert.inRangeInclusive(upperBound, (long)MIN_VALUE, (long)MAX_VALUE, strings[3]);
        Assert.greaterOrEqual(upperBound, lowerBound, strings[3]);
        adjustPorts(lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    public synchronized void setBounds(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, (long)MIN_VALUE, (long)MAX_VALUE, strings[4]);
        Assert.inRangeInclusive(upperBound, (long)MIN_VALUE, (long)MAX_VALUE, strings[4]);
        Assert.greaterOrEqual(upperBound, lowerBound, strings[4]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public synchronized int allocatePort() throws PortRange$AllocationException {
        int port = ports.nextClearBit(0);

        if (port == (upperBound - lowerBound) + 1) {
            throw new PortRange$AllocationException(strings[5]);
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
        return strings[2] + lowerBound + strings[1] + upperBound + strings[0] + ports + '}';
    }

    private void adjustPorts(int newLowerBound, int newUpperBound) {
        boolean stop = TransportAddress.controlFlag;
        BitSet newPorts = new BitSet(newUpperBound - newLowerBound);

        for(int i = 0, length = ports.size(); i < length; ++i) {
            if (ports.get(i)) {
                int port = i + lowerBound;
                if (newLowerBound <= port && port <= newUpperBound) {
                    newPorts.set(port - newLowerBound, true);
                }
            }
            if (stop) {
                break;
            }
        }

        ports = newPorts;
    }

    // Decoding of the encoded string constants
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 1;

}
