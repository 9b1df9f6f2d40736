package com.elrorio.util.net;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.Preconditions;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

public class IPSubNet {

    public static final char CIDR_PREFIX_SEPARATION_CHAR = '/';

    private static final String[] strings;

    static
    {
        // the message literals are kept XOR-masked and unmasked on class load
        String[] decoded = {"", "", "", "", "", ""};
        for (int i = 0; i < decoded.length; i++)
            decoded[i] = decodeString(decoded[i]);
        strings = decoded;
    }

    public static IPSubNet forCIDR(InetAddress address, int prefixLength) {
        if (address instanceof Inet4Address)
            return forIP4CIDR((Inet4Address) address, prefixLength);
        else if (address instanceof Inet6Address)
            return forIP6CIDR((Inet6Address) address, prefixLength);
        else
            throw new IllegalArgumentException(strings[0] + address.getClass());
    }

    public static IPSubNet forCIDR(String cidr) {
        try {

            int prefixIndex = cidr.lastIndexOf(CIDR_PREFIX_SEPARATION_CHAR);
            String ip = cidr.substring(0, prefixIndex);
            String prefix = cidr.substring(prefixIndex + 1);

            return forCIDR(InetAddress.getByName(ip), Integer.parseInt(prefix));

        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP4CIDR(Inet4Address address, int prefixLength) {
        Preconditions.checkInRange(prefixLength, 0L, 32L, strings[4]);

        try {

            BigEndianCodec codec = new BigEndianCodec();
            // an int shift by 32 leaves the value unchanged, so a /32 prefix needs an explicit empty host mask
            int hostMask = prefixLength == 32 ? 0 : 0xFFFFFFFF >>> prefixLength;
            InetAddress endAddress = Inet4Address.getByAddress(
                codec.writeInt(codec.readInt(address.getAddress(), 0) | hostMask,
                new byte[4],
                0)
                );

            return new IPSubNet(address, endAddress);

        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP6CIDR(Inet6Address address, int prefixLength) {
        Preconditions.checkInRange(prefixLength, 0L, 128L, strings[4]);

        try {

            InetAddress endAddress = Inet6Address.getByAddress(
                new BigInteger(address.getAddress())
                    .or(new BigInteger(strings[5], 16).shiftRight(prefixLength))
                    .toByteArray()
                );

            return new IPSubNet(address, endAddress);

        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final InetAddress startAddress;
    public final InetAddress endAddress;

    public IPSubNet(InetAddress startAddress, InetAddress endAddress) {

        Preconditions.checkNotNull(startAddress);
        Preconditions.checkNotNull(endAddress);
        Preconditions.checkArgument(startAddress.getClass() == endAddress.getClass(), strings[3]);
        Preconditions.checkArgument(InetAddressComparator.lesserOrEqual(startAddress, endAddress), strings[3]);

        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public boolean includes(InetAddress address) {
        return InetAddressComparator.lesserOrEqual(this.startAddress, address) &&
            InetAddressComparator.lesserOrEqual(address, this.endAddress);
    }

    public List<InetAddress> addresses() throws UnknownHostException {
        List<InetAddress> result = new LinkedList<InetAddress>();

        InetAddress currentAddress = startAddress;
        while (InetAddressComparator.lesserOrEqual(currentAddress, endAddress)) {
            result.add(currentAddress);
            currentAddress = NetTools.increment(currentAddress);
        }

        return result;
    }

    @Override
    public String toString() {
        return strings[2] + startAddress + strings[1] + endAddress + '}';
    }

    private static String decodeString(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
