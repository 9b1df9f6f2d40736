package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class HostEntry {

    public final String host;
    public final int port;
    public final String username;
    public final String password;
    private static final String[] strings;

    // string table, XOR-decoded when the class loads
    static {
        String[] decoded = new String[4];
        int count = unpack("", 38, 91, decoded, 0);
        unpack("", 22, 95, decoded, count);
        strings = decoded;
    }

    private static int unpack(String packed, int firstLength, int seed, String[] target, int index) {
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + segmentLength), seed);
            position += segmentLength;
            if (position >= packed.length()) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 12;
                    break;
                case 5:
                    key = 103;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public HostEntry(String host, int port, String username, String password) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(port);
        this.port = port;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public String toString() {
        return strings[0] + host + '\'' + strings[3] + port + strings[1] + username + '\'' + strings[2] + password + '\'' + '}';
    }
}
