package com.elrorio.util.net;

import com.elrorio.util.ByteUtils;
import com.elrorio.util.Preconditions;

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

    public static IPSubNet forCIDR(InetAddress startAddress, int prefixLengh) {
        if (startAddress instanceof Inet4Address) {
            return forIP4CIDR((Inet4Address) startAddress, prefixLengh);
        } else if (startAddress instanceof Inet6Address) {
            return forIP6CIDR((Inet6Address) startAddress, prefixLengh);
        } else {
            throw new IllegalArgumentException(stringTable[6] + startAddress.getClass());
        }
    }

    /**
     * Creates a new IPSubNet object from an IP address in CIDR notation.
     *
     * @throws IllegalArgumentException if the IP address in CIDR notation is invalid or NULL.
     */
    public static IPSubNet forCIDR(String cidr) {
        try {
            int split = cidr.lastIndexOf(CIDR_PREFIX_SEPARATION_CHAR);
            String cidrIpString = cidr.substring(0, split);
            String prefixLngString = cidr.substring(split + 1);
            InetAddress startAddress = InetAddress.getByName(cidrIpString);

            return forCIDR(startAddress, Integer.parseInt(prefixLngString));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP4CIDR(Inet4Address startAddress, int prefixLength) {
        Preconditions.checkRange(prefixLength, 0L, 32L, stringTable[4]);
        try {
            ByteUtils byteUtils = new ByteUtils();
            // a shift by 32 is taken as a shift by 0 in Java, so /32 needs no trailing bits
            int trailingBits = prefixLength == 32 ? 0 : -1 >>> prefixLength;
            int start = byteUtils.readInt(startAddress.getAddress(),0);
            int endIp = start | trailingBits;
            InetAddress endAddress = Inet4Address.getByAddress(byteUtils.writeInt(endIp,new byte[4],0));

            return new IPSubNet(startAddress, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP6CIDR(Inet6Address startAddress, int prefixLengh) {
        Preconditions.checkRange(prefixLengh, 0L, 128L, stringTable[2]);
        try {
            BigInteger start = new BigInteger(1, startAddress.getAddress());
            BigInteger trailingBits = new BigInteger(stringTable[1], 16).shiftRight(prefixLengh);
            BigInteger end = start.or(trailingBits);
            // the address needs exactly 16 bytes, whatever length toByteArray yields
            byte[] endBytes = end.toByteArray();
            byte[] endAddressBytes = new byte[16];
            int copyLength = Math.min(endBytes.length, 16);
            System.arraycopy(endBytes, endBytes.length - copyLength, endAddressBytes, 16 - copyLength, copyLength);
            InetAddress endAddress = Inet6Address.getByAddress(endAddressBytes);

            return new IPSubNet(startAddress, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public IPSubNet(InetAddress startAddress, InetAddress endAddress) {
        Preconditions.checkNotNull(startAddress);
        Preconditions.checkNotNull(endAddress);
        Preconditions.checkArgument(startAddress.getClass() == endAddress.getClass(), stringTable[3]);
        Preconditions.checkArgument(InetAddressComparator.lesserOrEqual(startAddress, endAddress), stringTable[5]);

        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public boolean includes(InetAddress address) {
        try {
            if (!InetAddressComparator.lesserOrEqual(this.startAddress, address)) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }

        try {
            if (!InetAddressComparator.lesserOrEqual(address, this.endAddress)) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        return true;
    }

    public List<InetAddress> addresses() throws UnknownHostException {
        List<InetAddress> result = new LinkedList<InetAddress>();
        for (InetAddress ia = startAddress; InetAddressComparator.lesserOrEqual(ia, endAddress); ia = NetTools.increment(ia)) {
            result.add(ia);
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(stringTable[7]);
        sb.append(startAddress);
        sb.append(stringTable[0]);
        sb.append(endAddress);
        sb.append('}');
        return sb.toString();
    }

    public static final char CIDR_PREFIX_SEPARATION_CHAR = '/';

    private static IllegalArgumentException wrapException(IllegalArgumentException ex) {
        return ex;
    }

    private static final String[] stringTable;

    // Decodes the packed string table.
    static {
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\r';
        int position = -1;
        int key = 29;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u001f';
            position = -1;
            key = 25;
            lastPart = true;
        }

        stringTable = strings;
    }
}
