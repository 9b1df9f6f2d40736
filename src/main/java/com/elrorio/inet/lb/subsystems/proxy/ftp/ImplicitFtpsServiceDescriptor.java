package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

public class ImplicitFtpsServiceDescriptor extends ProxyServiceDescriptor {
    private static final String[] labels = {decodeStrings(toCharsForDecoding("")), decodeStrings(toCharsForDecoding(""))};
    private String key;

    public ImplicitFtpsServiceDescriptor(TransportAddress address, ConnectionStrategyDescriptor strategyDescriptor, String key) {
        super(address, strategyDescriptor);
        setKey(key);
    }

    public ImplicitFtpsServiceDescriptor() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        Assert.isValidString(key);
        this.key = key;
    }

    @Override
    public String toString() {
        return labels[1] + key + "'" + labels[0] + super.toString();
    }

    private static char[] toCharsForDecoding(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'q';
        }
        return c;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, len = str.length; i < len; i++) {
            str[i] ^= switch (i % 5) {
                case 0 -> 'D';
                case 1 -> '<';
                case 2 -> 127;
                case 3 -> '?';
                default -> 'q';
            };
        }
        return new String(str).intern();
    }
}
