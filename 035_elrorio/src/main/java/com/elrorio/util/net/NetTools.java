package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetTools {
    
    public static boolean sameHost(String host1, String host2) {
        try {
            InetAddress ip1 = InetAddress.getByName(host1);
            InetAddress ip2 = InetAddress.getByName(host2);
            return ip1.equals(ip2);
        } catch (Throwable e) {
            return (host1 != null) && host1.equalsIgnoreCase(host2);
        }
    }  // sameHost


    public static boolean sameBinding(String host1, int port1, String host2, int port2) {
        return (port1 == port2) && sameHost(host1, host2);
    }  // sameBinding


    public static boolean sameBinding(TransportAddress addr1, TransportAddress addr2) {
        return (addr1.getPort() == addr2.getPort()) && sameHost(addr1.getHost(), addr2.getHost());
    }  // sameBinding


    public static InetAddress increment(InetAddress address) throws UnknownHostException {
        byte[] ipAddress = address.getAddress();
        int i;
        for (i = ipAddress.length - 1; i >= 0; i--)
            if (ipAddress[i] != (byte) 0xff) break;
            else
                ipAddress[i] = 0;
        if (i >= 0) ++ipAddress[i];
        else
            throw new UnknownHostException();
        return InetAddress.getByAddress(ipAddress);
    }  // increment

    
    public static InetAddress[] getByCIDR(String cidr) throws UnknownHostException {
        final Pattern pattern = CIDR_PATTERN;
        Matcher matcher = pattern.matcher(cidr);
        if (matcher.matches()) {
            int address0  = (Integer.parseInt(matcher.group(4)) & 0xFF)
                | ((Integer.parseInt(matcher.group(3)) & 0xFF) << 8)
                | ((Integer.parseInt(matcher.group(2)) & 0xFF) << 16)
                | ((Integer.parseInt(matcher.group(1)) & 0xFF) << 24);
            int maskBits = Integer.parseInt(matcher.group(5));
            int mask = 0xffffffff << (32 - maskBits);
            if ((address0 & mask) != address0)
                throw new IllegalArgumentException(strings[1]);
            int count = 1 << (32 - maskBits);
            InetAddress[] addresses = new InetAddress[count];
            for (int i=0; i < count; i++)
                addresses[i] = getByAddress(address0++);
            return addresses;
        } else
            return new InetAddress[] { InetAddress.getByName(cidr) };
    }  // getByCIDR


    public static InetAddress getByAddress(int address) throws UnknownHostException {
        byte[] ipAddress = new byte[4];
        ipAddress[0] = (byte)((address >>> 24) & 0xFF);
        ipAddress[1] = (byte)((address >>> 16) & 0xFF);
        ipAddress[2] = (byte)((address >>> 8) & 0xFF);
        ipAddress[3] = (byte)(address & 0xFF);
        return InetAddress.getByAddress(ipAddress);
    }

    
    // IP of hostname
    public static String ipFor(String query) {
        try {
            return InetAddress.getByName(query).getHostAddress();            
        } catch (Throwable e) {
            return query;
        }
    }

    // Private constructor ------------------------------------------------
    private NetTools() {
    }  // constructor

    // Static fields ------------------------------------------------------
    private static final String[] strings;
    private static final Pattern CIDR_PATTERN;

    static {
        String[] decoded = new String[2];
        decodeStrings("", '>', 125, decoded, 0);
        strings = decoded;
        CIDR_PATTERN = Pattern.compile(strings[0]);
    }

    // Private static methods ---------------------------------------------

    // Decodes the length-prefixed chunks of an encoded literal into out, starting at index count
    private static int decodeStrings(String encoded, int firstLength, int key, String[] out, int count) {
        int[] mask = {106, 101, 72, 41, 42, 105, 64};
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            } while (++i < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length())
                return count;
            length = encoded.charAt(pos);
        }
    }
}  // class NetTools
