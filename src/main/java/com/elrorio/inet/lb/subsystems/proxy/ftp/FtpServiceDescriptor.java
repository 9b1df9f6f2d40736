package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.util.net.TransportAddress;

public class FtpServiceDescriptor extends ProxyServiceDescriptor {
    private static final String header = decodeStrings(toCharsForDecoding(""));

    public FtpServiceDescriptor(TransportAddress address, ConnectionStrategyDescriptor strategyDescriptor) {
        super(address, strategyDescriptor);
    }

    public FtpServiceDescriptor() {
    }

    @Override
    public String toString() {
        return header + super.toString();
    }

    private static char[] toCharsForDecoding(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 85;
        }
        return c;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, len = str.length; i < len; i++) {
            str[i] ^= switch (i % 5) {
                case 0 -> '@';
                case 1 -> 'U';
                case 2 -> 'C';
                case 3 -> 'U';
                default -> 'U';
            };
        }
        return new String(str).intern();
    }
}
