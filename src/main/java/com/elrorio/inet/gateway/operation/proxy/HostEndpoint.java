package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;

class HostEndpoint {

    public final String hostAddress;
    public final String hostName;
    private static final String[] TO_STRING_PARTS;

    static {
        String[] parts = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\f';
        int position = -1;
        // the labels are stored XOR-masked in length-prefixed chunks
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (28 ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        TO_STRING_PARTS = parts;
    }

    private HostEndpoint(String hostAddress, String hostName) {
        this.hostAddress = hostAddress;
        this.hostName = hostName;
    }

    static HostEndpoint create(TransportAddress transportAddress) {
        return HostEndpoint.fromTransportAddress(transportAddress);
    }

    private static HostEndpoint fromTransportAddress(TransportAddress transportAddress) {
        try {
            InetAddress inetAddress = transportAddress.inetAddress();
            HostEndpoint hostEndpoint = new HostEndpoint(inetAddress.getHostAddress(), inetAddress.getHostName());
            return hostEndpoint;
        }
        catch (Exception e) {
            return new HostEndpoint(transportAddress.getHost(), transportAddress.getHost());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] parts = TO_STRING_PARTS;
        return builder.append(parts[1]).append(hostAddress).append('\'').append(parts[0]).append(hostName)
                .append('\'').append('}').toString();
    }

    HostEndpoint(String hostAddress, String hostName, ConstructorTag tag) {
        this(hostAddress, hostName);
    }
}
