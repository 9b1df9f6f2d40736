package com.elrorio.inet;

import java.net.Inet4Address;

public class Inet4Endpoint extends IpEndpoint {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    public Inet4Endpoint(int port, Inet4Address address, String host) {
        super(port, address, host);
    }

    @Override
    public String toString() {
        return STRINGS[1] + port + STRINGS[2] + address + STRINGS[0] + host + '\'' + '}';
    }

    // XOR-decodes a stored string with a fixed key that repeats every five characters
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
