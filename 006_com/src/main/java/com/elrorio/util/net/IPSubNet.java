package com.elrorio.util.net;

import com.elrorio.util.BigEndianConverter;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

public class IPSubNet implements Serializable {

    public final InetAddress startAddress;
    public final InetAddress endAddress;

    public static final char CIDR_PREFIX_SEPARATION_CHAR = '/';

    private static final String[] STRINGS;

    public static IPSubNet forCIDR(InetAddress address, int cidrPrefix) {
        if (address instanceof Inet4Address) {
            return forIP4CIDR((Inet4Address) address, cidrPrefix);
        }
        if (address instanceof Inet6Address) {
            return forIP6CIDR((Inet6Address) address, cidrPrefix);
        }
        throw new IllegalArgumentException(STRINGS[3] + address.getClass());
    }

    public static IPSubNet forCIDR(String cidrNotation) {
        int slashIdx = cidrNotation.lastIndexOf(CIDR_PREFIX_SEPARATION_CHAR);
        if (slashIdx <= 0) {
            throw new IllegalArgumentException(String.format(STRINGS[0], cidrNotation));
        }
        try {
            String addressStr = cidrNotation.substring(0, slashIdx);
            String prefixStr = cidrNotation.substring(slashIdx + 1);
            InetAddress address = InetAddress.getByName(addressStr);
            int prefix = Integer.parseInt(prefixStr);
            return forCIDR(address, prefix);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP4CIDR(Inet4Address address, int cidrPrefix) {
        try {
            Parameters.assertInRangeInclusive(cidrPrefix, 0L, 32L, STRINGS[2]);
            if (cidrPrefix == 32) {
                return new IPSubNet(address, address);
            }
            BigEndianConverter c = new BigEndianConverter();
            byte[] addressBytes = address.getAddress();
            int ipInt = c.readInt(addressBytes, 0);
            int maskInt = 0xffffffff >>> cidrPrefix;
            int combined = ipInt | maskInt;
            InetAddress endAddress = Inet4Address.getByAddress(c.writeInt(combined, new byte[4], 0));
            return new IPSubNet(address, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP6CIDR(Inet6Address address, int cidrPrefix) {
        try {
            Parameters.assertInRangeInclusive(cidrPrefix, 0L, 128L, STRINGS[6]);
            if (cidrPrefix == 128) {
                return new IPSubNet(address, address);
            }
            BigInteger mask = new BigInteger(STRINGS[5], 16);
            BigInteger startIP = new BigInteger(1, address.getAddress());
            BigInteger endIP = startIP.or(mask.shiftRight(cidrPrefix));
            // toByteArray() drops leading zero bytes or adds a sign byte; align it to the 16 address bytes
            byte[] endIPBytes = endIP.toByteArray();
            byte[] endAddressBytes = new byte[16];
            int length = Math.min(endIPBytes.length, endAddressBytes.length);
            System.arraycopy(endIPBytes, endIPBytes.length - length, endAddressBytes, endAddressBytes.length - length, length);
            InetAddress endAddress = Inet6Address.getByAddress(endAddressBytes);
            return new IPSubNet(address, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public IPSubNet(InetAddress startAddress, InetAddress endAddress) {
        Parameters.assertNotNull(startAddress);
        Parameters.assertNotNull(endAddress);
        Parameters.assertTrue(startAddress.getClass() == endAddress.getClass(), STRINGS[1]);
        Parameters.assertTrue(InetAddressComparator.lesserOrEqual(startAddress, endAddress), STRINGS[4]);
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public boolean includes(InetAddress address) {
        return InetAddressComparator.lesserOrEqual(startAddress, address) &&
                InetAddressComparator.lesserOrEqual(address, endAddress);
    }

    public List<InetAddress> addresses() throws UnknownHostException {
        List<InetAddress> addresses = new LinkedList<InetAddress>();
        String defaultHost = TransportAddress.getDefaultHost();
        InetAddress address = startAddress;
        while (InetAddressComparator.lesserOrEqual(address, endAddress) &&
                (defaultHost == null)) {
            addresses.add(address);
            address = NetTools.increment(address);
        }
        return addresses;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[8]).append(startAddress).append(STRINGS[7])
                .append(endAddress).append('}').toString();
    }

    // Decodes the message table from its encoded chunks
    static {
        String[] texts = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0018';
        int index = -1;
        int key = 50;
        boolean second = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mix;
                switch (position % 7) {
                    case 0:
                        mix = 12;
                        break;
                    case 1:
                        mix = 13;
                        break;
                    case 2:
                        mix = 1;
                        break;
                    case 3:
                        mix = 120;
                        break;
                    case 4:
                        mix = 106;
                        break;
                    case 5:
                        mix = 124;
                        break;
                    default:
                        mix = 79;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mix));
                position++;
            } while (position < chars.length);
            texts[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (second) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\r';
            index = -1;
            key = 40;
            second = true;
        }
        STRINGS = texts;
    }
}
