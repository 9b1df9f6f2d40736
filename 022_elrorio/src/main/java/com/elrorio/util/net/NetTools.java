package com.elrorio.util.net;

import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetTools {

    private static final Pattern CIDR_PATTERN;

    /**
     * Return true if both host names are referencing the same host.
     *
     * @param host1 the first host name (may be NULL)
     * @param host2 the second host name (may be NULL)
     * @return same host
     */
    public static boolean sameHost(String host1, String host2) {
        try {
            return InetAddress
                    .getByName(host1)
                    .equals(InetAddress
                            .getByName(host2));

        } catch (Throwable e) {
            // do not let any exceptions through
            return host1 != null && host1.equalsIgnoreCase(host2);
        }
    }

    /**
     * Return true if both host+port combinations reference the same
     * host and port.
     *
     * @param host1 the host name of the first address (may be NULL)
     * @param port1 the port of the first address
     * @param host2 the host name of the second address (may be NULL)
     * @param port2 the port of the second address
     * @return same binding
     */
    public static boolean sameBinding(String host1, int port1, String host2, int port2) {
        return port1 == port2 && sameHost(host1, host2);
    }

    /**
     * Return true if both transport addresses reference the same host and port.
     *
     * @param address1 the first transport address
     * @param address2 the second transport address (NOT NULL)
     * @return same binding
     */
    public static boolean sameBinding(TransportAddress address1, TransportAddress address2) {
        return address1.getPort() == address2.getPort() && sameHost(address1.getHost(), address2.getHost());
    }

    /**
     * Increments an Internet Protocol address, if possible.
     *
     * @param host the protocol address (NOT NULL)
     * @return the incremented address
     * @throws UnknownHostException if the address cannot be incremented
     */
    public static InetAddress increment(InetAddress host) throws UnknownHostException {

        byte[] bytes = host.getAddress();

        //noinspection ConstantConditions
        boolean _suppress_ = TransportAddress.isSuppressed();

        int index;
        for (index = bytes.length - 1; index >= 0; index--) {
            if (_suppress_) {
                break;
            } else if (bytes[index] == -1) {
                bytes[index] = 0;
            } else {
                break;
            }
        }

        if (index < 0) {
            throw new UnknownHostException();
        }

        bytes[index]++;

        return InetAddress.getByAddress(bytes);
    }

    /**
     * Return a list of Internet Protocol addresses for a CIDR address, if possible.
     * <p/>
     * <b>NOTE:</b> only IPv4 CIDR addresses are allowed.
     *
     * @param host the CIDR address (NOT NULL)
     * @return list of InetAddress, in ascending order, for a CIDR address:<br>
     *         array of 1 InetAddress, of the given host, otherwise
     * @throws UnknownHostException if host name is not found
     */
    public static InetAddress[] getByCIDR(String host) throws UnknownHostException {

        //noinspection ConstantConditions
        boolean _suppress_ = TransportAddress.isSuppressed();

        Matcher cidrMatch = CIDR_PATTERN.matcher(host);
        if (cidrMatch.matches()) {

            int b1 = Integer.parseInt(cidrMatch.group(1)) & 0xFF;
            int b2 = Integer.parseInt(cidrMatch.group(2)) & 0xFF;
            int b3 = Integer.parseInt(cidrMatch.group(3)) & 0xFF;
            int b4 = Integer.parseInt(cidrMatch.group(4)) & 0xFF;
            int subnet = Integer.parseInt(cidrMatch.group(5));

            int ip = b1 << 24 | b2 << 16 | b3 << 8 | b4;
            int netMask = 0xFFFFFFFF << 32 - subnet;

            if ((ip & netMask) != ip) {
                throw new IllegalArgumentException(strings[1]);
            }

            int num = 1 << 32 - subnet;
            InetAddress[] addrs = new InetAddress[num];
            for (int x = 0; x < addrs.length; x++) {
                if (_suppress_) {
                    break;
                } else {
                    addrs[x] = getByAddress(ip++);
                }
            }

            return addrs;

        } else {
            return new InetAddress[]{InetAddress.getByName(host)};
        }
    }

    /**
     * Return the InetAddress for the given address in integer format.
     *
     * @param address the address
     * @return inet address
     * @throws UnknownHostException on errors
     */
    public static InetAddress getByAddress(int address) throws UnknownHostException {
        byte[] b = new byte[4];

        b[0] = (byte) (address >>> 24 & 0xFF);
        b[1] = (byte) (address >>> 16 & 0xFF);
        b[2] = (byte) (address >>> 8 & 0xFF);
        b[3] = (byte) (address >>> 0 & 0xFF);

        //noinspection ConstantConditions
        boolean _nosuppress_ = TransportAddress.isNotSuppressed();
        InetAddress inetAddr = InetAddress.getByAddress(b);
        if (!_nosuppress_) {
            Parameters.setFlags(new int[4]);
        }
        return inetAddr;
    }

    public static String ipFor(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();

        } catch (Throwable e) {
            return host;
        }
    }

    /**
     * Hidden constructor.
     */
    private NetTools() {
    }


    // messages

    private static final String[] strings;

    static {
        String[] _S_ = new String[2];
        int _s_ = 0;
        _S_[_s_++] = "Q\u001b\u0017\r'Q\u0017\u000b^\bl9H)0=M6\u0015\u0007|*4*8A\u0000\u001617m\u001er\u001c>*8";
        _S_[_s_++] = "*\u0016\u0019\u001b\u001e>?\r\u0010D\nsV~H[\u0019Gb3\u001bP\u001dt*8ItL.%@\u0010\u0006\u0011\u0012*];";
        strings = _S_;
    }

    static {
        CIDR_PATTERN = Pattern.compile(strings[0]);
    }
}
