package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.ConnectionDescriptor;

@SuppressObfuscation
public class HostDescriptor {

    private ConnectionDescriptor descriptor;
    private boolean enabled;

    public HostDescriptor(ConnectionDescriptor descriptor, boolean enabled) {
        setDescriptor(descriptor);
        setEnabled(enabled);
    }

    public HostDescriptor() {
    }

    public ConnectionDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ConnectionDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(stringTable[1]).append(descriptor);
        builder.append(stringTable[0]).append(enabled);
        builder.append("");
        return builder.toString();
    }

    private static final String[] stringTable = new String[]{
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars(""))
    };


    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if(result.length < 2) {
            result[0] ^= 41;
        }
        return result;
    }

    private static String unscrambleString(char[] input) {
        char[] data = input;
        for(int i = 0, length = data.length; i < length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 120;
                    break;

                case 1:
                    mask = 60;
                    break;

                case 2:
                    mask = 20;
                    break;

                case 3:
                    mask = 70;
                    break;

                default:
                    mask = 41;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }
}
