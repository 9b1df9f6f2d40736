package com.elrorio.util.net;

import com.elrorio.util.BigEndianCodec;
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

    public static final char CIDR_PREFIX_SEPARATION_CHAR = '/';

    public final InetAddress startAddress;
    public final InetAddress endAddress;

    public static IPSubNet forCIDR(InetAddress address, int routingPrefix) {
        if (address instanceof Inet4Address) {
            return forIP4CIDR((Inet4Address) address, routingPrefix);
        } else if (address instanceof Inet6Address) {
            return forIP6CIDR((Inet6Address) address, routingPrefix);
        } else {
            throw new IllegalArgumentException(decodedStrings[7] + address.getClass());
        }
    }

    public static IPSubNet forCIDR(String cidr) {
        try {
            int addressEnd = cidr.lastIndexOf(CIDR_PREFIX_SEPARATION_CHAR);
            String address = cidr.substring(0, addressEnd);
            String prefix = cidr.substring(addressEnd + 1);
            return forCIDR(InetAddress.getByName(address), Integer.parseInt(prefix));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP4CIDR(Inet4Address address, int routingPrefix) {
        Parameters.assertInRangeInclusive(routingPrefix, 0L, 32L, decodedStrings[6]);
        try {
            BigEndianCodec codec = new BigEndianCodec();
            byte[] bytes = address.getAddress();
            int addressAsInt = codec.readInt(bytes, 0);
            // shifted as a long so that a /32 prefix leaves no host bits
            long maxValue = 0xffffffffL;
            int minAddress = addressAsInt | (int) (maxValue >>> routingPrefix);
            bytes = new byte[4];
            InetAddress maxAddress = InetAddress.getByAddress(codec.writeInt(minAddress, bytes, 0));
            return new IPSubNet(address, maxAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP6CIDR(Inet6Address address, int routingPrefix) {
        BigInteger maskValue;
        BigInteger minBigInt;
        Parameters.assertInRangeInclusive(routingPrefix, 0L, 128L, decodedStrings[5]);
        try {
            BigInteger addressAsBigInt = new BigInteger(address.getAddress());
            maskValue = new BigInteger(decodedStrings[1], 16);
            minBigInt = addressAsBigInt.or(maskValue.shiftRight(routingPrefix));
            byte[] bytes = minBigInt.toByteArray();
            InetAddress maxAddress = InetAddress.getByAddress(bytes);
            return new IPSubNet(address, maxAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public IPSubNet(InetAddress startAddress, InetAddress endAddress) {
        Parameters.assertNotNull(startAddress);
        Parameters.assertNotNull(endAddress);
        Parameters.assertTrue(startAddress.getClass() == endAddress.getClass(), decodedStrings[4]);
        Parameters.assertTrue(InetAddressComparator.lesserOrEqual(startAddress, endAddress), decodedStrings[2]);

        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public boolean includes(InetAddress address) {
        if (!InetAddressComparator.lesserOrEqual(startAddress, address)) {
            return false;
        }
        if (!InetAddressComparator.lesserOrEqual(address, endAddress)) {
            return false;
        }
        return true;
    }

    public List<InetAddress> addresses() throws UnknownHostException {
        List<InetAddress> addressList = new LinkedList<InetAddress>();
        InetAddress currentAddress = startAddress;
        while (InetAddressComparator.lesserOrEqual(currentAddress, endAddress)) {
            addressList.add(currentAddress);
            currentAddress = NetTools.increment(currentAddress);
        }
        return addressList;
    }

    @Override
    public String toString() {
        return decodedStrings[0] + startAddress + decodedStrings[3] + endAddress + "}";
    }


    private static final String[] decodedStrings;

    // Decodes the string constants: each source holds XOR-masked chunks, every chunk after the first
    // is preceded by a char giving its length.
    static {
        String[] sources = {"", ""};
        int[] firstLengths = {23, 16};
        int[] keys = {114, 113};
        String[] result = new String[8];
        int resultIndex = 0;
        for (int part = 0; part < sources.length; part++) {
            String chars = sources[part];
            int splitLength = firstLengths[part];
            int offset = 0;
            while (true) {
                char[] copyOfRange = chars.substring(offset, offset + splitLength).toCharArray();
                int i = 0;
                do {
                    int charOffset;
                    switch (i % 7) {
                        case 0:
                            charOffset = 1;
                            break;
                        case 1:
                            charOffset = 10;
                            break;
                        case 2:
                            charOffset = 96;
                            break;
                        case 3:
                            charOffset = 80;
                            break;
                        case 4:
                            charOffset = 119;
                            break;
                        case 5:
                            charOffset = 62;
                            break;
                        default:
                            charOffset = 126;
                            break;
                    }
                    copyOfRange[i] ^= (keys[part] ^ charOffset);
                    i++;
                } while (i < copyOfRange.length);
                result[resultIndex++] = new String(copyOfRange).intern();
                offset += splitLength;
                if (offset >= chars.length()) {
                    break;
                }
                splitLength = chars.charAt(offset);
                offset++;
            }
        }
        decodedStrings = result;
    }
}
