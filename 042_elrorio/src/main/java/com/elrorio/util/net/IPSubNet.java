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
    
    public final InetAddress startAddress;
    public final InetAddress endAddress;

    public static IPSubNet forCIDR(InetAddress address, int networkBitSize) {
        try {
            if (address instanceof Inet4Address) return forIP4CIDR((Inet4Address) address, networkBitSize);
            if (address instanceof Inet6Address) return forIP6CIDR((Inet6Address) address, networkBitSize);
        } catch (IllegalArgumentException e) {
            throw propagate(e);
        }

        throw new IllegalArgumentException(ipSubNetStrings[4] + address.getClass());
    }

    public static IPSubNet forCIDR(String cidr) {
        try {
            int index = cidr.lastIndexOf(CIDR_PREFIX_SEPARATION_CHAR);
            return forCIDR(InetAddress.getByName(cidr.substring(0, index)), Integer.parseInt(cidr.substring(index + 1)));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP4CIDR(Inet4Address address, int networkBitSize) {
        Preconditions.checkInclusiveRange(networkBitSize, 0L, 32L, ipSubNetStrings[1]);
        byte[] bytes = address.getAddress();
        byte[] maskBytes = new byte[4];
        BigEndianCodec codec = new BigEndianCodec();
        int addressBits = codec.readInt(bytes, 0);
        // an int shift by 32 is a shift by 0, so a full prefix needs its own empty host mask
        int hostMask    = networkBitSize == 32 ? 0 : 0xffffffff >>> networkBitSize;
        int endBits     = addressBits | hostMask;
        try {
            InetAddress endAddress = Inet4Address.getByAddress(codec.writeInt(endBits, maskBytes, 0));
            return new IPSubNet(address, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static IPSubNet forIP6CIDR(Inet6Address address, int networkBitSize) {
        final String descriptorStrings[] = ipSubNetStrings;
        Preconditions.checkInclusiveRange(networkBitSize, 0L, 128L, descriptorStrings[6]);
        try {
            InetAddress endAddress = Inet6Address.getByAddress(
                                                new BigInteger(address.getAddress())
                                                                  .or(new BigInteger(descriptorStrings[7], 16).shiftRight(networkBitSize))
                                                                  .toByteArray());
            return new IPSubNet(address, endAddress);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public IPSubNet(InetAddress startAddress, InetAddress endAddress) {
        Preconditions.requireNonNull(startAddress);
        Preconditions.requireNonNull(endAddress);

        Preconditions.checkArgument(startAddress.getClass() == endAddress.getClass(), ipSubNetStrings[3]);
        Preconditions.checkArgument(InetAddressComparator.lesserOrEqual(startAddress, endAddress), ipSubNetStrings[0]);

        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }
    
    public boolean includes(InetAddress address) {
        try {
            if (!InetAddressComparator.lesserOrEqual(startAddress, address)) return false;
            if (!InetAddressComparator.lesserOrEqual(address, endAddress)) return false;
        } catch (IllegalArgumentException e) {
            throw propagate(e);
        }
        
        return true;
    }
    
    public List<InetAddress> addresses() throws UnknownHostException {
        List<InetAddress> result = new LinkedList<InetAddress>();
        
        for (InetAddress addrress = startAddress; InetAddressComparator.lesserOrEqual(addrress, endAddress); addrress = NetTools.increment(addrress)) {
            result.add(addrress);
        }
        
        return result;
    }
    
    @Override
    public String toString() {
        return new StringBuilder()
                .append(ipSubNetStrings[5])
                .append(this.startAddress)
                .append(ipSubNetStrings[2])
                .append(this.endAddress)
                .append('}')
                .toString();
    }
    
    private static final String[] ipSubNetStrings;

    // the strings are kept encoded and decoded when the class is loaded
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 56;
        boolean lastPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0010';
            position = -1;
            key = 99;
            lastPart = true;
        }
        ipSubNetStrings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    
    private static IllegalArgumentException propagate(IllegalArgumentException e) {
        return e;
    }
    
}
