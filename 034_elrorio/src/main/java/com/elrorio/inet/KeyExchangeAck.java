package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A message with id 82 that carries no payload.
 */
public class KeyExchangeAck
  extends Message
  implements Visitable
{
  public static final int messageId = 82;


  public static KeyExchangeAck readFrom(InputStream in)
  {
    Assert.notNull(in);
    return new KeyExchangeAck();
  }


  public KeyExchangeAck()
  {
    super(messageId);
  }


  @Override
  public void writeTo(OutputStream out)
    throws IOException
  {
    super.writeTo(out);
  }


  public void accept(MessageVisitor3 visitor)
  {
    Assert.notNull(visitor);
    visitor.visit(this);
  }


  @Override
  public String toString()
  {
    return text;
  }

  private static String decodeString(char[] str) {
    int len = str.length;
    for (int idx = 0; idx < len; idx++) {
      int tmp = idx % 5;
      int mask;
      switch (tmp) {
        case 0:
          mask = 84;
          break;
        case 1:
          mask = 94;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 4;
          break;
        default:
          mask = 108;
      }
      str[idx] = (char)(str[idx] ^ mask);
    }
    return new String(str).intern();
  }
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6c;
    }
    return chars;
  }

  private static final String text = decodeString(decodeChars(""));

}
