package com.elrorio.inet;

import java.net.InetAddress;

public class EndpointAddress extends InetEndpoint {

    private static final String[] encodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public EndpointAddress(InetAddress address, int port) {
        super(address, port);
    }

    private static char[] decodeChars(String input) {
        char[] value = input.toCharArray();
        if (value.length < 2) {
            value[0] ^= '*';
        }
        return value;
    }

    private static String decodeString(char[] input) {
        char[] pwd = input;
        int len1 = pwd.length;

        for (int i = 0; len1 > i; i++) {
            pwd[i] ^= switch (i % 5) {
                case 0 -> '}';
                case 1 -> 'y';
                case 2 -> 'f';
                case 3 -> '\u0002';
                default -> '*';
            };
        }

        return new String(pwd).intern();
    }

    @Override
    public String toString() {
        return encodedStrings[0] + address + encodedStrings[1] + port + '}';
    }
}
