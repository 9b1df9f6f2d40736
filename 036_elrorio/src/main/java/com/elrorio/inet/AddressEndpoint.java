package com.elrorio.inet;

import java.net.InetAddress;

public class AddressEndpoint extends InetEndpoint {

    public AddressEndpoint(InetAddress host, int port) {
        super(host, port);
    }

    @Override
    public String toString() {
        return strings[0] + address +
                strings[1] + port +
                '}';
    }
    private static final String[] strings = { decode(""), decode("") };

    // XOR-decodes the string with a five-value key
    private static String decode(String s) {
        char[] b = s.toCharArray();
        int i2 = 0;
        do {
            int k;
            switch (i2 % 5) {
                case 0: k = 40; break;
                case 1: k = 30; break;
                case 2: k = 50; break;
                case 3: k = 97; break;
                default: k = 60; break;
            }
            b[i2] = (char) (b[i2] ^ k);
            i2 += 1;
        } while (i2 < b.length);
        return new String(b).intern();
    }

}
