package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class HostPortFormat {

  private static final String openDelimiter = "";
  private static final String closeDelimiter = "";
  private static final int addressLength = 4;

  private static final String[] strings = {decode(toChars("")),
                                           decode(toChars(""))};

  public static String format(final HostAddress address, final boolean rawAddress, final boolean writeNumbers) {
    byte[] byteAddr = address.getAddressBytes();
    int port = address.getPort();

    StringBuffer buffer = new StringBuffer();

    buffer.append(openDelimiter);

    if (rawAddress) {
      buffer.append(address.getType());
    }

    buffer.append(closeDelimiter);

    if (writeNumbers) {
      for (int i = 0; i < byteAddr.length; i++) {
        if (i > 0) {
          buffer.append(closeDelimiter);
        }

        buffer.append(byteAddr[i] & 0xFF);
      }
    }

    buffer.append(closeDelimiter);
    buffer.append(port);
    buffer.append(openDelimiter);

    return buffer.toString();
  }


  public static HostAddress parse(final String string, final FileType defaultType, final byte[] defaultByteAddr) {
    String[] parts = StringTools.split(string, openDelimiter, true);
    
    Assert.greaterOrEqual(parts.length, (long)addressLength, strings[1]);

    FileType type = parts[1].length() > 0 ? FileType.fromCode(parts[1]):defaultType;
    
    Assert.notNull(type);

    byte[] byteAddr;
    
    if (parts[2].length() > 0) {
      byteAddr = new byte[addressLength];

      String[] numStrs = StringTools.split(parts[2], closeDelimiter, false);
      
      Assert.areEqual(numStrs.length, (long)addressLength, strings[0]);

      for (int i = 0; i < byteAddr.length; i++) {
        byteAddr[i] = (byte)Integer.parseInt(numStrs[i]);
      }
    }
    else {
      byteAddr = defaultByteAddr;
    }

    Assert.notNull(byteAddr);

    int port = Integer.parseInt(parts[3]);

    return new HostAddress(byteAddr, port, type);
  }

  private HostPortFormat() {
  }

  private static char[] toChars(final String s) {
      char[] chars = s.toCharArray();
      
      if (chars.length < 2) {
        chars[0] = (char) (chars[0] ^ 44);
      }
      
      return chars;
    }

  private static String decode(final char[] strings) {
    for (int i = 0, stringsLength = strings.length; i < stringsLength; i++) {
      strings[i] = (char) (strings[i] ^ (((i % 5) == 0) ? 55:((i % 5) == 1) ? 62:((i % 5) == 2) ? 121:((i % 5) == 3) ? 65:44));
    }
    
    return new String(strings).intern();
  }

}
