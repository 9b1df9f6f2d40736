package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.beans.DefaultPersistenceDelegate;
import java.util.BitSet;

public final class PortRange {
    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 1;
    private int lowerBound;
    private int upperBound;
    private BitSet ports;
    private static final String[] strings;

    // Decodes the obfuscated messages: every character is XORed with a five-value key.
    static {
        String[] encoded = new String[]{"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public PortRange(int lowerBound, int upperBound) {
        Assert.greaterOrEqual(upperBound, lowerBound, strings[1]);
        Assert.inRangeInclusive(lowerBound, (long) 1, (long) 65535, strings[1]);
        Assert.inRangeInclusive(upperBound, (long) 1, (long) 65535, strings[1]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        ports = new BitSet(upperBound - lowerBound);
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
        int nextClearBit = ports.nextClearBit(0);
        if (nextClearBit == upperBound - lowerBound + 1) {
            throw new AllocationException(strings[0]);
        } else {
            ports.set(nextClearBit, true);
            return lowerBound + nextClearBit;
        }
    }

    public synchronized void releasePort(int port) {
        int offset = port - lowerBound;
        ports.set(offset, false);
    }

    public static final class Delegate extends DefaultPersistenceDelegate {
        private static final String[] strings;

        public Delegate() {
            super(new String[]{strings[1], strings[0]});
        }

        // Decodes the obfuscated property names: every character is XORed with a five-value key.
        static {
            String[] encoded = new String[]{"", ""};
            String[] decoded = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 109;
                            break;
                        case 1:
                            key = 68;
                            break;
                        case 2:
                            key = 106;
                            break;
                        case 3:
                            key = 81;
                            break;
                        default:
                            key = 114;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                } while (index < chars.length);
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }
    }

    public static final class AllocationException extends Exception {
        public AllocationException(String message) {
            super(message);
        }
    }
}
