package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class AddressCodec2
{
  private static final int[] MAGIC_KEYS = {49, 63, 49, 18, 116};

  private static final int IPV4_LENGTH = 4;
  private static final int ENCODED_LENGTH = IPV4_LENGTH + 2;
  private static final String AS_STRING;
  private static final String strings;

  static
  {
    strings = decodeString(decodeChars(""));
    AS_STRING = "";
  }

  public static String encodeAddress(HostAddress aHostAddress)
  {
    byte[] address = aHostAddress.getAddress();
    int port = aHostAddress.getPort();

    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < address.length; i++)
    {
      sb.append(address[i] & 0xFF);
      sb.append(AS_STRING);
    }
    sb.append((port >> 8) & 0xFF);
    sb.append(AS_STRING);
    sb.append(port & 0xFF);
    return sb.toString();
  }

  public static HostAddress decodeAddress(String anAddress)
  {
    String[] values = StringTools.split(anAddress, AS_STRING, false);
    Assert.areEqual(values.length, (long) ENCODED_LENGTH, strings);

    byte[] address = new byte[IPV4_LENGTH];
    for(int i = 0; i < address.length; i++)
    {
      address[i] = (byte) Integer.parseInt(values[i]);
    }
    int port = (Integer.parseInt(values[address.length]) << 8)
        | Integer.parseInt(values[address.length + 1]);
    return new HostAddress(address, port);
  }

  private AddressCodec2()
  {
  }

  private static char[] decodeChars(String value)
  {
    char[] chars = value.toCharArray();
    if(chars.length < 2)
    {
      chars[0] ^= 116;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string literal.
  private static String decodeString(char[] chars)
  {
    char[] buf = chars;
    for(int i = 0, length = buf.length; i < length; i++)
    {
      buf[i] ^= MAGIC_KEYS[i % MAGIC_KEYS.length];
    }
    return new String(buf).intern();
  }
}
