package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Encodes a host address and port as a string and decodes it again. The string holds each byte of the address
 * followed by the high and low byte of the port, in the layout of the PORT command.
 */
public final class HostAddressCodec {

  private static final int ADDRESS_BYTES = 4;
  private static final int ENCODED_PARTS = ADDRESS_BYTES + 2;
  private static final String SEPARATOR = "";
  private static final String assertMessage = xorToString(toXorChars(""));

  public static String encode(FileInfoRecord address) {
    byte[] host = address.getHost();
    int port = address.getPort();
    StringBuffer buffer = new StringBuffer();
    for (int i=0; i<host.length; i++) {
      buffer.append(host[i] & 0xFF);
      buffer.append(SEPARATOR);
    }
    buffer.append((port >> 8) & 0xFF);
    buffer.append(SEPARATOR);
    buffer.append(port & 0xFF);
    return buffer.toString();
  }

  public static FileInfoRecord decode(String hostInfo) {
    String[] parts = StringTools.split(hostInfo, SEPARATOR, false);
    Assert.areEqual(parts.length, ENCODED_PARTS, assertMessage);
    byte[] host = new byte[ADDRESS_BYTES];
    for (int i=0; i<host.length; i++) {
      host[i] = (byte)Integer.parseInt(parts[i]);
    }
    int port = (Integer.parseInt(parts[ENCODED_PARTS - 2]) << 8);
    port |= Integer.parseInt(parts[ENCODED_PARTS - 1]);
    return new FileInfoRecord(host, port);
  }

  /**
   * Hidden constructor to prevent class instantiation.
   */
  private HostAddressCodec() {
    // Do nothing.
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x46;
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    int n = chars.length;
    for (int i = 0; n > i; i++) {
      char c = chars[i];
      int k;
      switch (i % 5) {
        case 0:
          k = 0x45;
          break;
        case 1:
          k = 0x7c;
          break;
        case 2:
          k = 0x3e;
          break;
        case 3:
          k = 0x11;
          break;
        default:
          k = 0x46;
          break;
      }
      chars[i] = (char) (c ^ k);
    }
    return new String(chars).intern();
  }
}
