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

    private static final String[] messages;

    // Decodes the string table used for validation messages.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 10;
        int position = -1;
        int[] mask = {101, 125, 88, 95, 115, 119, 36};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (58 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        messages = decoded;
    }

    public PortRange() {
        // default constructor
    }
    
    public PortRange(int lowerBound, int upperBound) {
        String[] messages = PortRange.messages;
        Assert.greaterOrEqual(upperBound, lowerBound, messages[1]);
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[0]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[0]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        ports = new BitSet(upperBound - lowerBound);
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
            throw new AllocationException(messages[2]);
        }
        ports.set(nextClearBit, true);
        return lowerBound + nextClearBit;
    }

    public synchronized void releasePort(int port) {
        int index = port - lowerBound;
        ports.set(index, false);
    }

    public static final class AllocationException extends Exception {
        public AllocationException(String message) {
            super(message);
        }
    }
    
    public static final class Delegate extends DefaultPersistenceDelegate {

        private static final String[] constructorPropertyNames;

        // Decodes the constructor property names.
        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            int segmentLength = 10;
            int position = -1;
            int[] mask = {106, 39, 114, 98, 83, 123, 79};
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (48 ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= encodedLength) {
                    break;
                }
                segmentLength = encoded.charAt(position);
            }
            constructorPropertyNames = decoded;
        }

        public Delegate() {
            super(new String[]{constructorPropertyNames[0],
                    constructorPropertyNames[1]});
        }
        
    }

}
