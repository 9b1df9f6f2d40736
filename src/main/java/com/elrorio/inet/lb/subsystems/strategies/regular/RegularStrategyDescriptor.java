package com.elrorio.inet.lb.subsystems.strategies.regular;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.util.net.TransportAddress;

public class RegularStrategyDescriptor implements ConnectionStrategyDescriptor {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    public static int counter;

    public RegularStrategyDescriptor(TransportAddress localAddress, TransportAddress remoteAddress) {
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
    }

    public RegularStrategyDescriptor() {
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(TransportAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            RegularStrategyDescriptor descriptor = (RegularStrategyDescriptor) o;
            return remoteAddress.equals(descriptor.remoteAddress);
        }
    }

    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

	private static final String[] strings =
	{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    @Override
    public String toString() {
        int counter = RegularStrategyDescriptor.counter;
        String s = strings[0] + localAddress + strings[1] + remoteAddress + '}';
        if (Message.flag) {
            counter++;
            RegularStrategyDescriptor.counter = counter;
        }
        return s;
    }

    // XOR-based string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decodeXor(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 75;
                    break;
            }
            xorChars[i] = (char) (xorChars[i] ^ key);
        }
        return new String(xorChars).intern();
    }
}
