package com.elrorio.util.net;

import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * some util methods for host names and IP addresses
 */
public class NetTools
{
    private final static Pattern CIDR_PATTERN;
    private static final String[] decodedStrings;

    /**
     * Compare the two host names (as they might be used as a socket server endpoint)
     * If either's resolution fails with a DNS error, compare simple character equality (actually, value.equalsIgnoreCase(reference)
     *
     * @param value - host 1 host name or IP address
     * @param reference - host 2 host name or IP address
     * @return true if the host(s) are considered the same
     */
    public static boolean sameHost(final String value, final String reference)
    {
        try {
            final InetAddress valueAddr = InetAddress.getByName(value);
            final InetAddress referenceAddr = InetAddress.getByName(reference);
            return valueAddr.equals(referenceAddr);
        } catch (Throwable bleh) {
            return null != value && value.equalsIgnoreCase(reference);
        }
    }

    /**
     * Compare the host name:port values of two servers (as they might be used as a socket server endpoint)
     * If either's host name resolution fails with a DNS error, compare simple character equality (actually, value.equalsIgnoreCase(reference)
     *
     * @param valueHost - host 1 host name or IP address
     * @param valuePort - host 1 port number
     * @param referenceHost - host 2 host name or IP address
     * @param referencePort - host 2 port
     * @return true if the host(s) are considered the same
     */
    public static boolean sameBinding(final String valueHost, final int valuePort, final String referenceHost, final int referencePort)
    {
        return valuePort == referencePort
                && sameHost(valueHost, referenceHost);
    }
    
    /**
     * Compare the host name:port values of two servers (as they might be used as a socket server endpoint)
     * If either's host name resolution fails with a DNS error, compare simple character equality (actually, value.equalsIgnoreCase(reference)

     * @param value - server 1
     * @param reference - server 2
     * @return true if the host(s) are considered the same
     */
    public static boolean sameBinding(final TransportAddress value, final TransportAddress reference)
    {
        return value.getPort() == reference.getPort()
                && sameHost(value.getHost(), reference.getHost());
    }

    /**
     * increment the bytes in this IP address to get the 'next' address in line
     * @param address the address to increment
     * @return the incremented address
     */
    public static InetAddress increment(final InetAddress address) throws java.net.UnknownHostException {
        final byte[] addressBytes = address.getAddress();
        final int state = TransportAddress.getState();
        // clear trailing 0xFF bytes; the carry goes to the byte before them
        int i = addressBytes.length - 1;
        while (state != 0 && i >= 0 && addressBytes[i] == (byte) 0xFF) {
            addressBytes[i] = (byte) 0;
            i--;
        }
        final int checkValue = (state == 0 && i >= 0) ? addressBytes[i] : i;
        if (checkValue < 0) {
            throw new UnknownHostException();
        }
        addressBytes[i] = (byte) (addressBytes[i] + 1);

        return InetAddress.getByAddress(addressBytes);
    }

    /**
     * parse a CIDR expression and return the IP addresses that are within that sub-network
     * @param cidr IP address in CIDR format (e.g. 192.168.10.0/24)
     * @return array of IP addresses
     */
    public static InetAddress[] getByCIDR(final String cidr) throws java.net.UnknownHostException {
        final int state = TransportAddress.getState();
        final Matcher parser = CIDR_PATTERN.matcher(cidr);
        if (parser.matches()) {
            final int hostIP = (((Integer.parseInt(parser.group(1)) & 0xFF)<< 24) | ((Integer.parseInt(parser.group(2)) & 0xFF) << 16) | ((Integer.parseInt(parser.group(3)) & 0xFF) << 8) | (Integer.parseInt(parser.group(4)) & 0xFF));
            final int bits = Integer.parseInt(parser.group(5));
            final int network = 0xFFFFFFFF << (32 - bits);
            if ( (hostIP & network ) != hostIP) {
                throw new IllegalArgumentException(decodedStrings[0]);
            }
            final InetAddress[] ips = new InetAddress[(1 << (32 - bits))];
            int ip = hostIP;
            for(int i = 0; i < ips.length; i++) {
                if (state == 0) {
                    break;
                }
                ips[i] = getByAddress(ip);
                ip++;
            }
            return ips;
        } else {
            return new InetAddress [] { InetAddress.getByName(cidr) };
        }
    }

    public static InetAddress getByAddress(final int address) throws java.net.UnknownHostException {
        final byte[] addr = new byte[4];

        addr[0] = (byte)((address>>>24) & 0xFF);
        final int code = TransportAddress.stateCode();
        addr[1] = (byte)((address>>>16) & 0xFF);
        addr[2] = (byte)((address>>>8) & 0xFF);
        addr[3] = (byte)(address & 0xFF);
        try {
            final InetAddress byAddress = InetAddress.getByAddress(addr);
            if (Parameters.isFlagged()) {
                TransportAddress.setState(code + 1);
            }
            return byAddress;
        } catch (final UnknownHostException e) {
            throw(e);
        }
    }

    public static String ipFor(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Throwable any) {
            return host;
        }
    }

    // prevent instantiation of this class
    private NetTools() { super(); }
    
    static {
        final String[] strings = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        int chunkLength = '6';
        int offset = -1;
        // each chunk is followed by the length of the next one; its characters are XOR-masked
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 1;
                        break;
                    }
                    case 1: {
                        mask = 18;
                        break;
                    }
                    case 2: {
                        mask = 5;
                        break;
                    }
                    case 3: {
                        mask = 62;
                        break;
                    }
                    case 4: {
                        mask = 65;
                        break;
                    }
                    case 5: {
                        mask = 56;
                        break;
                    }
                    default: {
                        mask = 69;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (123 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = strings;
        CIDR_PATTERN = Pattern.compile(decodedStrings[1]);
    }
}
