package com.elrorio.inet.lb.subsystems.strategies.roundrobin;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionDescriptor;

import java.util.Arrays;

public class RoundrobinStrategyDescriptor implements ConnectionStrategyDescriptor {

    private ConnectionDescriptor[] descriptors;
    public static int counter;

    public RoundrobinStrategyDescriptor(ConnectionDescriptor[] descriptors) {
        setDescriptors(descriptors);
    }

    public RoundrobinStrategyDescriptor() {
    }

    public ConnectionDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(ConnectionDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

	private static final String strings =
	decodeXor(toXorChars(""));

    @Override
    public String toString() {
        return strings + Arrays.toString(descriptors) + "";
    }

    // XOR-based string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decodeXor(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 120;
                    break;
            }
            xorChars[i] = (char) (xorChars[i] ^ key);
        }
        return new String(xorChars).intern();
    }
}
