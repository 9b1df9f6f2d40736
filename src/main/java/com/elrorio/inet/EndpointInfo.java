package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.net.InetAddress;

public class EndpointInfo extends Message3 {

    public final int sessionId;
    public final InetAddress address;
    public final int port;

    // Text fragments are stored encoded and decoded once when the class loads.
    private static final String[] STRINGS = decode("", '\f', 68, new int[]{123, 78, 67, 116, 73, 59, 55}, 3);

    public EndpointInfo(int sessionId, InetAddress address, int port) {
        this.sessionId = sessionId;
        Parameters.assertNotNull(address);
        this.address = address;
        this.port = port;
    }

    @Override
    public String toString() {
        return STRINGS[2] + sessionId +
            STRINGS[1] + address +
            STRINGS[0] + port +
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
