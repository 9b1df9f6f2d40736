package com.elrorio.inet;

import java.net.InetAddress;

/**
 * Network address made of an IP address and a port.
 */
public class NetworkAddress extends InetEndpoint {

    private static final String[] strings = { decode(""), decode("") };

    /**
     * Creates network address using specified address and port.
     *
     * @param address Address to create NetworkAddress with.
     * @param port Port to create NetworkAddress with.
     */
    public NetworkAddress(InetAddress address, int port) {
        super(address, port);
    }

    /**
     * Returns a string describing this network address.
     *
     * @return String describing this network address.
     */
    @Override
    public String toString() {
        return strings[1] + address +  strings[0] + port + '}';
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
