package com.elrorio.inet;

import java.net.InetAddress;

public class SocketEndpoint extends InetEndpoint {

    private static final String[] strings;

    public SocketEndpoint(InetAddress address, int port) {
        super(address, port);
    }

    @Override
    public String toString() {
        return strings[1] + address + strings[0] + port + '}';
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 9;
        return ac;
    }

    // XOR-decodes a string constant
    private static String decodeString(char[] ac) {
        int k = ac.length;
        char ac1[] = ac;
        for (int i = 0; k > i; i++) {
            char ac2[];
            char c = (ac2 = ac1)[i];
            switch(i % 5) {
                default:
                    c ^= 9;
                    break;
                case 0:
                    c ^= 0x24;
                    break;
                case 1:
                    c ^= 10;
                    break;
                case 2:
                    c ^= 0x4c;
                    break;
                case 3:
                    c ^= 0x55;
                    break;
                case 4:
                    c ^= 9;
                    break;
            }
            ac2[i] = c;
            ac1 = ac2;
        }
        return (new String(ac1)).intern();
    }

    static  {
        String as[] = new String[2];
        as[1] = decodeString(decodeChars(""));
        as[0] = decodeString(decodeChars(""));
        strings = as;
    }
}
