package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetTools {

    public static boolean sameHost(String hostname, String hostname2) {
        try {
            return InetAddress.getByName(hostname).equals(InetAddress.getByName(hostname2));
        } catch (Throwable t) {
            return hostname != null
                    && hostname.equalsIgnoreCase(hostname2);
        }
    }

    public static boolean sameBinding(String host1, int port1, String host2, int port2) {
        return port1 == port2
                && sameHost(host1, host2);
    }

    public static boolean sameBinding(TransportAddress address1, TransportAddress address2) {
        return address1.getPort() == address2.getPort()
                && sameHost(address1.getHost(), address2.getHost());
    }

    public static InetAddress increment(InetAddress address) throws UnknownHostException {
        byte[] bytes = address.getAddress();
        int index = bytes.length - 1;
        for(; index >= 0; index--) {
            if(bytes[index] == (byte) -1) {
                bytes[index] = (byte) 0;
                continue;
            }
            break;
        }
        if(index >= 0) {
            bytes[index]++;
            return InetAddress.getByAddress(bytes);
        } else {
            throw new UnknownHostException();
        }
    }

    public static InetAddress[] getByCIDR(String hostname) throws UnknownHostException {
        Matcher matcher = CIDR_PATTERN.matcher(hostname);
        if(matcher.matches()) {
            int address = (Integer.parseInt(matcher.group(1)) & 0xFF) << 24 |
                    (Integer.parseInt(matcher.group(2)) & 0xFF) << 16 |
                    (Integer.parseInt(matcher.group(3)) & 0xFF) << 8 |
                    (Integer.parseInt(matcher.group(4)) & 0xFF);
            int subnet = Integer.parseInt(matcher.group(5));
            int mask = 0xFFFFFFFF << (32 - subnet);
            if((address & mask) == address) {
                InetAddress[] addresses = new InetAddress[1 << (32 - subnet)];
                for(int index = 0; index < addresses.length; index++) {
                    addresses[index] = getByAddress(address);
                    address++;
                }
                return addresses;
            } else {
                throw new IllegalArgumentException(messages[1]);
            }
        } else {
            return new InetAddress[] { InetAddress.getByName(hostname) };
        }
    }

    public static InetAddress getByAddress(int ip) throws UnknownHostException {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((ip >>> 24) & 0xFF);
        bytes[1] = (byte) ((ip >>> 16) & 0xFF);
        bytes[2] = (byte) ((ip >>> 8) & 0xFF);
        bytes[3] = (byte) (ip & 0xFF);
        return InetAddress.getByAddress(bytes);
    }

    public static String ipFor(String hostname) {
        try {
            return InetAddress.getByName(hostname).getHostAddress();
        } catch (Throwable t) {
            return hostname;
        }
    }

    private NetTools() {
    }

    private static final Pattern CIDR_PATTERN;

    private static final String[] messages;

    static {
        // the strings are stored encoded as length-prefixed chunks and decoded once here
        String data = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = '>';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + length));
            position += length;
            if (position >= data.length()) {
                break;
            }
            length = data.charAt(position);
        }
        messages = decoded;
        CIDR_PATTERN = Pattern.compile(messages[0]);
    }

    private static String decode(String chunk) {
        int[] masks = {27, 116, 92, 118, 113, 21, 15};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (88 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
