package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Formats/parses host-port bytes
 */
public final class HostPortCodec {

  private static final int ADDRESS_BYTES = 4;
  private static final int PART_COUNT = ADDRESS_BYTES + 2;
  private static final String SEPARATOR = "";
  private static final String strings = decodeStrings(toXorChars(""));

  /**
   * Formats host-port information as bytes
   *
   * @param hostPort host-port information
   * @return formatted host-port information
   * @throws NullPointerException     if <code>hostPort</code> is <code>null</code>
   */
  public static String formatHostPort(HostPort hostPort) {
    byte[] address = hostPort.getAddress();
    int port = hostPort.getPort();

    StringBuffer helper = new StringBuffer();
    for (int i = 0; i < address.length; i++) {
      helper.append(((int)address[i]) & 0xff);
      helper.append(SEPARATOR);
    }
    helper.append((port >> 8) & 0xff);
    helper.append(SEPARATOR);
    helper.append(port & 0xff);

    return helper.toString();
  }

  /**
   * Parses bytes and returns decoded host-port information
   *
   * @param value encoded host-port information
   * @return host-port information
   */
  public static HostPort parseHostPort(String value) {
    String[] parts = StringTools.split(value, SEPARATOR, false);
    Assert.areEqual(parts.length, PART_COUNT, strings);

    byte[] address = new byte[ADDRESS_BYTES];
    for (int i = 0; i < address.length; i++) {
      address[i] = (byte)Integer.parseInt(parts[i]);
    }
    int high = Integer.parseInt(parts[address.length]);
    int low = Integer.parseInt(parts[address.length + 1]);
    int port = high << 8 | low;
    return new HostPort(address, port);
  }

  /**
   * Non-instantiable
   */
  private HostPortCodec() {
  }

  private static char[] toXorChars(final String inp) {
    final char[] chars = inp.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 84;
    }
    return chars;
  }

  private static String decodeStrings(char[] data) {
    for (int i = 0, l = data.length; (l = data.length) > i; data[i] = (char)(data[i] ^ xorKey(i++)));
    return new String(data).intern();
  }

  private static int xorKey(int idx) {
    switch (idx % 5) {
      case 0: return 77;
      case 1: return 23;
      case 2: return 122;
      case 3: return 46;
      default: return 84;
    }
  }
}
