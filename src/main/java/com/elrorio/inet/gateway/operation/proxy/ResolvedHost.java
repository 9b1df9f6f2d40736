package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;

class ResolvedHost {

    private static final String[] STRINGS;

    // Decodes the packed string table used by toString
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 12;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(packed.substring(position, position + segmentLength));
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (28 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return STRINGS[1] + hostAddress + '\'' + STRINGS[0] + hostName + '\'' + '}';
    }

    public final String hostAddress;
    public final String hostName;

    private ResolvedHost(String hostAddress, String hostName) {
        this.hostAddress = hostAddress;
        this.hostName = hostName;
    }

    private static ResolvedHost lookup(TransportAddress transportAddress) {
        try {
            InetAddress inetAddress = transportAddress.inetAddress();
            return new ResolvedHost(inetAddress.getHostAddress(), inetAddress.getHostName());
        } catch (Exception e) {
            return new ResolvedHost(transportAddress.getHost(), transportAddress.getHost());
        }
    }

    static ResolvedHost resolve(TransportAddress transportAddress) {
        return lookup(transportAddress);
    }

}
