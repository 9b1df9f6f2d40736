package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec2
    implements MessageCodec {

  // properties -----------------------------------------------------------------------------------

  private static final String[] strings = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))};

  // public ---------------------------------------------------------------------------------------

  public String getName() {
    return strings[1];
  }

  public Class[] getMessageClasses() {
    return new Class[]{RangeCommand.class};
  }

  public void write(PositionedEvent request, OutputStream outputStream)
      throws IOException {
    Assert.areEqual(request.getClass(), RangeCommand.class, strings[0]);
  }

  public PositionedEvent read(Session connection,
                              long typeCode,
                              long itemId,
                              long length, InputStream inputStream)
      throws IOException {
    return new RangeCommand(connection, typeCode, itemId, length);
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x02);
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char b = chars[i];
      byte k;
      switch (i % 5) {

        case 0: {
          k = 41;
          break;
        }

        case 1: {
          k = 33;
          break;
        }

        case 2: {
          k = 11;
          break;
        }

        case 3: {
          k = 29;
          break;
        }

        default: {
          k = 2;
          break;
        }

      }
      chars[i] = (char) (b ^ k);
    }
    return new String(chars).intern();
  }

}
