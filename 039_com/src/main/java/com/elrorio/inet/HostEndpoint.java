package com.elrorio.inet;

import java.net.InetAddress;

public class HostEndpoint extends DispatchedMessage {

    // Text fragments are stored encoded and decoded once when the class loads.
    private static final String[] STRINGS = decode("", '#', 13, new int[]{13, 22, 72, 88, 22, 42, 39}, 2);

    public HostEndpoint(InetAddress address, int port) {
        super(address, port);
    }

    @Override
    public String toString() {
        return STRINGS[0] + address +
            STRINGS[1] + port +
            '}';
    }

    private static String[] decode(String data, int firstLength, int key, int[] table, int count) {
        String[] result = new String[count];
        int n = 0;
        int pos = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
                j++;
            } while (j < chars.length);
            result[n++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length()) {
                break;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
        return result;
    }

}
