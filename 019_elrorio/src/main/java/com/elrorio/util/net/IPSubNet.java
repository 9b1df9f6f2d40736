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

/**
 * Represents IP subnet
 */
public class IPSubNet implements Serializable {

  public static final char CIDR_PREFIX_SEPARATION_CHAR = '/';

  public final InetAddress startAddress;
  public final InetAddress endAddress;

  private static final String[] lookupStrings;

  // Decodes the message strings used by this class.
  static {
    String[] ss = new String[8];
    int count = 0;
    String s = "";
    int length = "".length();
    char partLength = '\r';
    int key = 28;
    boolean secondPart = false;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = s.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: {
            mask = 0x53;
            break;
          }
          case 1: {
            mask = 0x1A;
            break;
          }
          case 2: {
            mask = 0x15;
            break;
          }
          case 3: {
            mask = 0x4B;
            break;
          }
          case 4: {
            mask = 0x65;
            break;
          }
          case 5: {
            mask = 0xA;
            break;
          }
          default: {
            mask = 0x21;
          }
        }
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      ss[count++] = new String(chars).intern();
      offset += partLength;
      if (offset < length) {
        partLength = s.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      s = "";
      length = "".length();
      partLength = '\u0017';
      key = 33;
      offset = -1;
      secondPart = true;
    }
    lookupStrings = ss;
  }

  /**
   * Creates IP subnet for IPv4 or IPv6 address and specified prefix length.
   *
   * @param ipAddress address within subnet
   * @param prefixLen subnet prefix length. Consider {@link #CIDR_PREFIX_SEPARATION_CHAR}
   * @return IP Sub Net instance for corresponding IPv4 or IPv6 address
   */
  public static IPSubNet forCIDR(InetAddress ipAddress, int prefixLen) {
    if (ipAddress instanceof Inet4Address)  {
      return forIP4CIDR((Inet4Address)ipAddress, prefixLen);
    }
    if (ipAddress instanceof Inet6Address) {
      return forIP6CIDR((Inet6Address)ipAddress, prefixLen);
    }
    throw new IllegalArgumentException(IPSubNet.lookupStrings[3] + ipAddress.getClass());
  }

  /**
   * Creates IP subnet from the specified subnet in format &lt;address&gt;/&lt;mask length&gt;.
   *
   * @param cidr IPv4 or IPv6 subnet in format &lt;address&gt;/&lt;mask length&gt;
   * @return IP Sub Net instance of the specified subnet in format &lt;address&gt;/&lt;mask length&gt;.
   */
  public static IPSubNet forCIDR(String cidr) {
    try {
      int idx = cidr.lastIndexOf(IPSubNet.CIDR_PREFIX_SEPARATION_CHAR);
      String ipAddress = cidr.substring(0, idx);
      String cidrLen = cidr.substring(idx + 1);
      return forCIDR(InetAddress.getByName(ipAddress), Integer.parseInt(cidrLen));
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   *
   * @param ipAddress address within subnet
   * @param prefixLen subnet prefix length. Consider {@link #CIDR_PREFIX_SEPARATION_CHAR}
   * @return IP Sub Net instance for corresponding IPv4 address
   */
  private static IPSubNet forIP4CIDR(Inet4Address ipAddress, int prefixLen) {
    Preconditions.checkInRange(prefixLen, 0L, 32L, IPSubNet.lookupStrings[7]);
    try {
      BigEndianCodec codec = new BigEndianCodec();
      int ipAddressInt = codec.readInt(ipAddress.getAddress(), 0);
      // a shift by 32 would leave all bits set, so a full prefix gets an empty mask
      int maskInt = prefixLen == 32 ? 0 : -1 >>> prefixLen;
      int macAddressEnd = ipAddressInt | maskInt;
      byte[] endAddressBytes = codec.writeInt(macAddressEnd, new byte[4], 0);
      InetAddress endAddress = Inet4Address.getByAddress(endAddressBytes);
      return new IPSubNet(ipAddress, endAddress);
    } catch (UnknownHostException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * @param ipAddress address within subnet
   * @param prefixLen subnet prefix length. Consider {@link #CIDR_PREFIX_SEPARATION_CHAR}
   * @return IP Sub Net instance for corresponding IPv6 address
   */
  private static IPSubNet forIP6CIDR(Inet6Address ipAddress, int prefixLen) {
    Preconditions.checkInRange(prefixLen, 0L, 128L, IPSubNet.lookupStrings[1]);
    try {
      BigInteger ipAddressNumericForm = new BigInteger(ipAddress.getAddress());
      BigInteger maxIncrementNumericForm = new BigInteger(IPSubNet.lookupStrings[2], 16);
      BigInteger macAddressEndNumericForm = ipAddressNumericForm.or(maxIncrementNumericForm.shiftRight(prefixLen));
      byte[] macAddressEndBytes = macAddressEndNumericForm.toByteArray();
      InetAddress endAddress = Inet6Address.getByAddress(macAddressEndBytes);
      return new IPSubNet(ipAddress, endAddress);
    } catch (UnknownHostException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Constructs subnet with specified address.
   *
   * @param startAddress first address in the subnet range
   * @param endAddress   last address in the subnet range
   */
  public IPSubNet(InetAddress startAddress, InetAddress endAddress) {
    Preconditions.checkNotNull(startAddress);
    Preconditions.checkNotNull(endAddress);
    Preconditions.checkArgument(startAddress.getClass() == endAddress.getClass(), IPSubNet.lookupStrings[5]);
    Preconditions.checkArgument(InetAddressComparator.lesserOrEqual(startAddress, endAddress), IPSubNet.lookupStrings[4]);
    this.startAddress = startAddress;
    this.endAddress = endAddress;
  }

  /**
   * Returns true if subnet includes specified address.
   *
   * @param address IPv4 or IPv6 address
   * @return true if subnet includes specified address
   */
  public boolean includes(InetAddress address) {
    try {
      return InetAddressComparator.lesserOrEqual(startAddress, address)
        && InetAddressComparator.lesserOrEqual(address, endAddress);
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }
  }

  /**
   * Returns list of every address which belongs to subnet.
   *
   * @return list of every address which belongs to subnet
   * @throws UnknownHostException
   */
  public List<InetAddress> addresses() throws UnknownHostException {
    List<InetAddress> addresses = new LinkedList<InetAddress>();
    boolean unrestricted = TransportAddress.isUnrestricted();
    for (InetAddress address = startAddress;
         InetAddressComparator.lesserOrEqual(address, endAddress) && unrestricted;
         address = NetTools.increment(address)) {
      addresses.add(address);
    }
    return addresses;
  }

  public String toString() {
    return new StringBuilder()
      .append(IPSubNet.lookupStrings[6])
      .append(startAddress)
      .append(IPSubNet.lookupStrings[0])
      .append(endAddress)
      .append('}')
      .toString();
  }

  private static IllegalArgumentException passThrough(final IllegalArgumentException y) {
    return y;
  }
}
