package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

public class ExplicitFtpsServiceDescriptor extends ProxyServiceDescriptor {
    private static final String[] labels = {decodeStrings(toCharsForDecoding("")), decodeStrings(toCharsForDecoding(""))};
    private String key;

    public ExplicitFtpsServiceDescriptor(TransportAddress address, ConnectionStrategyDescriptor strategyDescriptor, String key) {
        super(address, strategyDescriptor);
        setKey(key);
    }

    public ExplicitFtpsServiceDescriptor() {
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
        return labels[0] + key + "'" + labels[1] + super.toString();
    }

    private static char[] toCharsForDecoding(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= '~';
        }
        return c;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, len = str.length; i < len; i++) {
            str[i] ^= switch (i % 5) {
                case 0 -> 'U';
                case 1 -> 31;
                case 2 -> 'P';
                case 3 -> 26;
                default -> '~';
            };
        }
        return new String(str).intern();
    }
}
