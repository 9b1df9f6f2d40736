package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.BitSet;

public class PortRange {

    public static final int MAX_VALUE = 65535;

    public static final int MIN_VALUE = 1;

    private int lowerBound;

    private int upperBound;

    private BitSet ports;

    public PortRange(int lowerBound, int upperBound) {

        boolean flag = NetworkInterfaceInfo.controlFlag;

        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[1]);

        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[1]);

        Assert.greaterOrEqual(upperBound, lowerBound, messages[1]);

        this.lowerBound = lowerBound;

        this.upperBound = upperBound;

        this.ports = new BitSet(upperBound - lowerBound);

        if (flag) AbstractEvent.controlFlag = !AbstractEvent.controlFlag;

    }

    public PortRange() {

        this(MIN_VALUE, MAX_VALUE);

    }

    public synchronized int getLowerBound() {

        return lowerBound;

    }

    public synchronized void setLowerBound(int lowerBound) {

        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[2]);

        Assert.greaterOrEqual(upperBound, lowerBound, messages[2]);

        adjustPorts(lowerBound, upperBound);

        this.lowerBound = lowerBound;

    }

    public synchronized int getUpperBound() {

        return upperBound;

    }

    public synchronized void setUpperBound(int upperBound) {

        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[2]);

        Assert.greaterOrEqual(upperBound, lowerBound, messages[2]);

        adjustPorts(lowerBound, upperBound);

        this.upperBound = upperBound;

    }

    public synchronized void setBounds(int lowerBound, int upperBound) {

        boolean flag = NetworkInterfaceInfo.controlFlag;

        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[1]);

        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[1]);

        Assert.greaterOrEqual(upperBound, lowerBound, messages[1]);

        adjustPorts(lowerBound, upperBound);

        this.lowerBound = lowerBound;

        this.upperBound = upperBound;

        if (AbstractEvent.controlFlag) NetworkInterfaceInfo.controlFlag = !flag;

    }

    public synchronized int allocatePort() throws PortRange$AllocationException {

        int index = ports.nextClearBit(0);

        if (index == (upperBound - lowerBound + 1))
            throw new PortRange$AllocationException(messages[0]);

        ports.set(index, true);

        return lowerBound + index;

    }

    public synchronized void releasePort(int candidatePort) {

        int index = candidatePort - lowerBound;

        ports.set(index, false);

    }

    @Override
    public String toString() {

        return messages[4] + this.lowerBound + messages[3] + this.upperBound + messages[5] + this.ports + '}';

    }

    // Rebuilds the allocation bits so that allocated ports inside the new bounds keep their state.
    private void adjustPorts(int lowerBound, int upperBound) {

        boolean flag = NetworkInterfaceInfo.controlFlag;

        BitSet newPorts = new BitSet(upperBound - lowerBound);

        for (int i = 0, s = ports.size(); i < s; i++) {

            if (ports.get(i)) {

                int current = this.lowerBound + i;

                if (lowerBound <= current && current <= upperBound)
                    newPorts.set(current - lowerBound, true);

            }

            if (flag) break;

        }

        ports = newPorts;

    }

    private static final String[] messages;

    static {

        messages = new String[]{

                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),

        };

    }

    private static char[] toXorChars(String s) {

        int key=16;
        char[] chare = s.toCharArray();
        if(chare.length<2) chare[0]^=key;
        return chare;

    }

    private static String decodeString(char[] source) {

        for (int i = 0, s = source.length; i < s; i++) {

            char c = source[i];

            switch (i % 5) {

                case 0: {

                    c ^= 110;

                    break;

                }

                case 1: {

                    c ^= 48;

                    break;

                }

                case 2: {

                    c ^= 102;

                    break;

                }

                case 3: {

                    c ^= 1;

                    break;

                }

                default: {

                    c ^= 16;

                }

            }

            source[i] = c;

        }

        return (new String(source)).intern();

    }

}
