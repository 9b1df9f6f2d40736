package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetTools {

    private static final Pattern CIDR_PATTERN;
    private static final String strings;

    static
    {
        strings = decodeString(unmaskChars(""));
        CIDR_PATTERN = Pattern.compile(decodeString(unmaskChars("")));
    }

    public static boolean sameHost(String host1, String host2) {
        try {
            return InetAddress.getByName(host1).equals(InetAddress.getByName(host2));
        } catch (Throwable e) {
            return host1 != null && host1.equalsIgnoreCase(host2);
        }
    }

    public static boolean sameBinding(String host1, int port1, String host2, int port2) {
        return port1 == port2 && sameHost(host1, host2);
    }

    public static boolean sameBinding(TransportAddress address1, TransportAddress address2) {
        return address1.getPort() == address2.getPort() && sameHost(address1.getHost(), address2.getHost());
    }

    public static InetAddress increment(InetAddress address) throws UnknownHostException {

        byte rawAddress[] = address.getAddress();

        int position = rawAddress.length - 1;
        while (position >= 0 && rawAddress[position] == (byte) 0xFF)
            rawAddress[position--] = 0;

        if (position >= 0)
            rawAddress[position]++;
        else
            throw new UnknownHostException();

        return InetAddress.getByAddress(rawAddress);
    }

    public static InetAddress[] getByCIDR(String host) throws UnknownHostException {

        Matcher matcher = CIDR_PATTERN.matcher(host);

        if (matcher.matches()) {

            int ip = ((Integer.parseInt(matcher.group(1)) & (int) 0xFF) << 24) |
                ((Integer.parseInt(matcher.group(2)) & (int) 0xFF) << 16) |
                ((Integer.parseInt(matcher.group(3)) & (int) 0xFF) << 8) |
                (Integer.parseInt(matcher.group(4)) & (int) 0xFF);
            int prefix = Integer.parseInt(matcher.group(5));
            if ((ip & (-1 << (32 - prefix))) != ip)
                throw new IllegalArgumentException(strings);

            int expandedSize = 1 << (32 - prefix);
            InetAddress[] expandedIPs = new InetAddress[expandedSize];

            for (int i = 0; i < expandedSize; i++)
                expandedIPs[i] = getByAddress(ip++);

            return expandedIPs;

        } else
            return new InetAddress[]{InetAddress.getByName(host)};
    }

    public static InetAddress getByAddress(int ip) throws UnknownHostException {

        byte[] address = new byte[4];

        address[0] = (byte) ((ip >>> 24) & 0xFF);
        address[1] = (byte) ((ip >>> 16) & 0xFF);
        address[2] = (byte) ((ip >>> 8) & 0xFF);
        address[3] = (byte) (ip & 0xFF);

        return InetAddress.getByAddress(address);
    }

    public static String ipFor(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Throwable e) {
            return host;
        }
    }

    private NetTools() {
    }

    private static char[] unmaskChars(
        String string
        )
    {
        char ac[] = string.toCharArray();
        // a single-character literal carries an extra mask on its only char
        if (ac.length == 1)
            ac[0] = (char) (ac[0] ^ 0x7c);
        return ac;
    }

    private static java.lang.String decodeString(
        char ac[]
        )
    {
        for (int j = 0; j < ac.length; j++)
        {
            char c2;
            switch(j % 5)
            {
            case 0: // '\0'
                c2 = ',';
                break;

            case 1: // '\001'
                c2 = '\036';
                break;

            case 2: // '\002'
                c2 = '^';
                break;

            case 3: // '\003'
                c2 = '\003';
                break;

            default:
                c2 = '|';
                break;
            }
            ac[j] = (char)(ac[j] ^ c2);
        }
        return (new String(ac)).intern();
    }
}
