package com.elrorio.util.net;

import com.elrorio.util.BigEndianCodec;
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

    public static final char CIDR_PREFIX_SEPARATION_CHAR = '/';


    public static IPSubNet forCIDR(InetAddress networkAddress, int networkPrefixBits) {
        if (networkAddress instanceof Inet4Address) return forIP4CIDR((Inet4Address) networkAddress, networkPrefixBits);
        if (networkAddress instanceof Inet6Address) return forIP6CIDR((Inet6Address) networkAddress, networkPrefixBits);
        throw new IllegalArgumentException(strings[3] + networkAddress.getClass());
    }  // forCIDR


    public static IPSubNet forCIDR(String CIDR) {
        try {
            final int slashIndex = CIDR.lastIndexOf(CIDR_PREFIX_SEPARATION_CHAR);
            String addr = CIDR.substring(0, slashIndex);
            String prefix = CIDR.substring(slashIndex + 1);
            return forCIDR(InetAddress.getByName(addr), Integer.parseInt(prefix));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }  // forCIDR


    private static IPSubNet forIP4CIDR(Inet4Address networkAddress, int networkPrefixBits) {
        Preconditions.checkBetween(networkPrefixBits, 0, 32, strings[5]);
        try {
            BigEndianCodec codec = new BigEndianCodec();
            byte[] ip = networkAddress.getAddress();
            int i = codec.readInt(ip, 0);
            // a shift by 32 would leave the mask unchanged, so a /32 prefix has no host bits
            int endI = i | (networkPrefixBits == 32 ? 0 : 0xFFFFFFFF >>> networkPrefixBits);
            byte[] endIp = codec.writeInt(endI, new byte[4], 0);
            InetAddress endAddress = Inet4Address.getByAddress(endIp);
            return new IPSubNet(networkAddress, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }  // forIP4CIDR


    public IPSubNet(InetAddress startAddress, InetAddress endAddress) {
        Preconditions.requireNonNull(startAddress);
        Preconditions.requireNonNull(endAddress);
        Preconditions.checkArgument(startAddress.getClass() == endAddress.getClass(), strings[4]);
        Preconditions.checkArgument(InetAddressComparator.lesserOrEqual(startAddress, endAddress), strings[2]);
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }  // constructor


    public boolean includes(InetAddress address) {
        return InetAddressComparator.lesserOrEqual(startAddress, address) && InetAddressComparator.lesserOrEqual(address, endAddress);
    }  // includes


    public List<InetAddress> addresses() throws UnknownHostException {
        List<InetAddress> result = new LinkedList<InetAddress>();
        for (InetAddress currentAddress = startAddress; InetAddressComparator.lesserOrEqual(currentAddress, endAddress); currentAddress = NetTools.increment(currentAddress))
            result.add(currentAddress);
        return result;
    }  // addresses


    @Override
    public String toString() {
        return strings[1] + startAddress + strings[0] + endAddress + '}';
    }  // toString


    public final InetAddress startAddress;
    public final InetAddress endAddress;

    private static IPSubNet forIP6CIDR(Inet6Address networkAddress, int networkPrefixBits) {
        Preconditions.checkBetween(networkPrefixBits, 0, 128, strings[7]);
        try {
            BigInteger i = new BigInteger(networkAddress.getAddress());
            BigInteger max = new BigInteger(strings[6], 16);
            BigInteger negativeMask = max.shiftRight(networkPrefixBits);
            BigInteger finalBinaryIP = i.or(negativeMask);
            byte[] binaryIP = finalBinaryIP.toByteArray();

            InetAddress endAddress = Inet6Address.getByAddress(binaryIP);
            return new IPSubNet(networkAddress, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }  // forIP6CIDR


    // Static fields ------------------------------------------------------
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = decodeStrings("", '\r', 61, decoded, 0);
        decodeStrings("", ' ', 21, decoded, count);
        strings = decoded;
    }

    // Decodes the length-prefixed chunks of an encoded literal into out, starting at index count
    private static int decodeStrings(String encoded, int firstLength, int key, String[] out, int count) {
        int[] mask = {57, 26, 4, 48, 108, 2, 118};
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
}
