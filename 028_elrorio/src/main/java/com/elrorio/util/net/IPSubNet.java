package com.elrorio.util.net;

import com.elrorio.util.ByteConverter;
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

  public static IPSubNet forCIDR(InetAddress address, int prefixLength) {
    if (address instanceof Inet4Address) {
      return forIP4CIDR((Inet4Address) address, prefixLength);
    } else if (address instanceof Inet6Address) {
      return forIP6CIDR((Inet6Address) address, prefixLength);
    } else {
      throw new IllegalArgumentException(strings[3] + address.getClass());
    }
  }

  public static IPSubNet forCIDR(String host) {
    int slashIndex = host.lastIndexOf(CIDR_PREFIX_SEPARATION_CHAR);
    if (slashIndex <= 0) {
      throw new IllegalArgumentException(String.format(strings[4], host));
    }
    try {
      String ip = host.substring(0, slashIndex);
      String cidr = host.substring(slashIndex + 1);
      return forCIDR(InetAddress.getByName(ip), Integer.parseInt(cidr));
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static IPSubNet forIP4CIDR(Inet4Address address, int prefixLength) {
    Preconditions.checkRange(prefixLength, 0L, 32L, strings[2]);
    if (prefixLength == 32) {
      return new IPSubNet(address, address);
    }
    try {
      ByteConverter byteUtil = new ByteConverter();
      int ip = byteUtil.readInt(address.getAddress(), 0);
      // all host bits set gives the last address of the subnet
      int hostMask = -1 >>> prefixLength;
      byte[] end = byteUtil.writeInt(ip | hostMask, new byte[4], 0);
      return new IPSubNet(address, Inet4Address.getByAddress(end));
    } catch (UnknownHostException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static IPSubNet forIP6CIDR(Inet6Address address, int prefixLength) {
    Preconditions.checkRange(prefixLength, 0L, 128L, strings[5]);
    if (prefixLength == 128) {
      return new IPSubNet(address, address);
    }
    try {
      BigInteger bytes = new BigInteger(address.getAddress());
      BigInteger ipAsBigInt = new BigInteger(strings[8], 16);
      BigInteger end = ipAsBigInt.shiftRight(prefixLength).or(bytes);
      return new IPSubNet(address, Inet6Address.getByAddress(end.toByteArray()));
    } catch (UnknownHostException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public IPSubNet(InetAddress startAddress, InetAddress endAddress) {
    Preconditions.checkNotNull(startAddress);
    Preconditions.checkNotNull(endAddress);
    Preconditions.checkArgument(startAddress.getClass() == endAddress.getClass(), strings[7]);
    Preconditions.checkArgument(InetAddressComparator.lesserOrEqual(startAddress, endAddress), strings[1]);
    this.startAddress = startAddress;
    this.endAddress = endAddress;
  }

  public boolean includes(InetAddress inetAddress) {
    return InetAddressComparator.lesserOrEqual(this.startAddress, inetAddress) &&
      InetAddressComparator.lesserOrEqual(inetAddress, this.endAddress);
  }

  public List<InetAddress> addresses() throws UnknownHostException {
    List<InetAddress> addresses = new LinkedList<InetAddress>();
    for (
      InetAddress address = this.startAddress;
      InetAddressComparator.lesserOrEqual(address, this.endAddress);
      address = NetTools.increment(address)) {
      addresses.add(address);
    }
    return addresses;
  }

  @Override
  public String toString() {
    return new StringBuilder()
      .append(strings[0]).append(this.startAddress)
      .append(strings[6]).append(this.endAddress)
      .append('}')
      .toString();
  }

  private static final String[] strings;

  // Decodes the class's encoded string constants; the second block uses another key.
  static {
    String[] decoded = new String[9];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char segmentLength = '\u0017';
    int position = -1;
    int key = 80;
    boolean lastBlock = false;
    while (true) {
      position++;
      decoded[count++] = decode(encoded.substring(position, position + segmentLength), key);
      if ((position += segmentLength) < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      segmentLength = '\u0016';
      position = -1;
      key = 26;
      lastBlock = true;
    }
    strings = decoded;
  }

  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 101;
          break;
        case 1:
          mask = 32;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 4;
          break;
        case 4:
          mask = 2;
          break;
        case 5:
          mask = 104;
          break;
        default:
          mask = 38;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
