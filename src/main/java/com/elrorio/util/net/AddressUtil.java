package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AddressUtil is a utility class to assist with network addresses.
 */
public class AddressUtil {

    /**
     * Indicates whether the specified hosts refer to the same host.
     *
     * @param host1 Host to compare with <code>host2</code>.
     * @param host2 Host to compare with <code>host1</code>.
     * @return <code>true</code> if both hosts resolve to the same address, or, if resolution
     * fails, if <code>host1</code> is not <code>null</code> and equals <code>host2</code>
     * ignoring case.  Otherwise <code>false</code> is returned.
     */
    public static boolean sameHost(String host1, String host2) {
        try {
            return InetAddress.getByName(host1).equals(InetAddress.getByName(host2));
        } catch (Throwable t) {
            // fall back to comparing the host names when resolution fails
            return host1 == null ? false : host1.equalsIgnoreCase(host2);

        }
    }

    /**
     * Indicates whether the specified hosts refer to the same host and port.
     *
     * @param host1 Host to compare with <code>host2</code>.
     * @param port1 Port to compare with <code>port2</code>.
     * @param host2 Host to compare with <code>host1</code>.
     * @param port2 Port to compare with <code>port1</code>.
     * @return <code>true</code> if the ports are equal and the hosts are the same
     * as determined by {@link #sameHost(String, String)}; otherwise <code>false</code>.
     */
    public static boolean sameHostAndPort(String host1, int port1, String host2, int port2) {
        return port1 == port2 && sameHost(host1, host2);
    }

    /**
     * Indicates whether the specified transport addresses refer to the same host and port.
     *
     * @param transportAddress1 Address to compare with <code>transportAddress2</code>.
     * @param transportAddress2 Address to compare with <code>transportAddress1</code>.
     * @return <code>true</code> if the ports are equal and the hosts are the same
     * as determined by {@link #sameHost(String, String)}; otherwise <code>false</code>.
     */
    public static boolean sameTransportAddress(TransportAddress transportAddress1, TransportAddress transportAddress2) {
        return transportAddress1.getPort() == transportAddress2.getPort() && sameHost(transportAddress1.getHost(), transportAddress2.getHost());
    }

    /**
     * Returns the next address for the specified <code>inetAddress</code>.
     *
     * @param inetAddress InetAddress to get the next address for.
     * @return Next address following <code>inetAddress</code>.
     * @throws UnknownHostException <code>inetAddress</code> is the last address or an invalid address.
     */
    public static InetAddress nextAddress(InetAddress inetAddress)
        throws UnknownHostException {

        byte[] bytes = inetAddress.getAddress();

        int index = bytes.length - 1;
        while (index >= 0 && bytes[index] == (byte) 0xFF) {
            bytes[index] = 0;
            index--;
        }

        if (index >= 0) {
            bytes[index]++;

        } else {
            throw new UnknownHostException();
        }

        return InetAddress.getByAddress(bytes);
    }

    /**
     * Expands a CIDR block into a set of InetAddresses.
     * This method expects IPv4 addresses.
     *
     * @param cidrBlock CIDR block with a network suffix (e.g.: /24).
     * @return The addresses of the block, or the single resolved address if
     * <code>cidrBlock</code> is not a CIDR block.
     * @throws UnknownHostException if the host is invalid.
     */
    public static InetAddress[] expandCidr(String cidrBlock)
        throws UnknownHostException {

        Matcher m = ipv4Pattern.matcher(cidrBlock);
        if (m.matches()) {
            int addr = ((Integer.parseInt(m.group(1)) & 0xFF) << 24) |
                    ((Integer.parseInt(m.group(2)) & 0xFF) << 16) |
                    ((Integer.parseInt(m.group(3)) & 0xFF) << 8) |
                    (Integer.parseInt(m.group(4)) & 0xFF);

            int mask = Integer.parseInt(m.group(5));

            // mask
            int netmask = 0xFFFFFFFF << (32 - mask);

            int start = addr & netmask;
            if (start != addr) {
                throw new IllegalArgumentException(strings[1]);
            }

            int size = 1 << (32 - mask);
            InetAddress[] retval = new InetAddress[size];
            for (int i = 0; i < size; i++) {
                retval[i] = toInetAddress(start);
                start++;
            }

            return retval;

        } else {
            return new InetAddress[]{InetAddress.getByName(cidrBlock)};
        }
    }

    /**
     * Converts the int <code>intAddr</code> to a InetAddress instance.
     *
     * @param intAddr IP address, as an int.
     * @return Corresponding InetAddress instance.
     * @throws UnknownHostException Invalid address.
     */
    public static InetAddress toInetAddress(int intAddr)
        throws UnknownHostException {

        byte[] iaAddr = new byte[4];

        iaAddr[0] = (byte) ((intAddr >>> 24) & 0xFF);
        iaAddr[1] = (byte) ((intAddr >>> 16) & 0xFF);
        iaAddr[2] = (byte) ((intAddr >>> 8) & 0xFF);
        iaAddr[3] = (byte) ((intAddr >>> 0) & 0xFF);

        InetAddress inetAddress = InetAddress.getByAddress(iaAddr);

        return inetAddress;
    }

    /**
     * Looks up an address and returns its host address.
     * If lookup fails then <code>address</code>, the parameter, is returned.
     *
     * @param address Address to resolve.
     * @return Resolved address.
     */
    public static String resolveHostAddress(String address) {

        String retval = address;
        try {
            retval = InetAddress.getByName(address).getHostAddress();

        } catch (Throwable t) {

            // interpret failed lookup to be an invalid address and do not
            // override it
        }

        return retval;
    }

    private static final String[] strings;

    private static final Pattern ipv4Pattern;

    static {
        String[] decoded = new String[2];
        decode("", '>', 122, decoded, 0);
        strings = decoded;
        ipv4Pattern = Pattern.compile(strings[0]);
    }

    private AddressUtil() {
    }

    // Decodes length-prefixed, XOR-obfuscated string constants into target and returns the next free slot.
    private static int decode(String data, int firstLength, int key, String[] target, int offset) {
        int[] mask = {48, 48, 32, 117, 87, 66, 2};
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
            index++;
        }
    }
}
