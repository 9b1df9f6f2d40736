package com.elrorio.inet;

import java.net.InetAddress;

public class HostAddress extends InetEndpoint {

    public HostAddress(InetAddress address, int port) {
        super(address, port);
    }

    @Override
    public String toString() {
        return strings[0] + address +
                strings[1] + port + '}';
    }

    private static final String[] strings =
            {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x34;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 38; break;
                case 1: key = 119; break;
                case 2: key = 45; break;
                case 3: key = 112; break;
                default: key = 52; break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
