package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * A message whose first data byte gives its name; the remaining bytes are its parameters.
 */
public final class ByteCommand extends DataMessage
{
  private final byte[] data;
  
  private static final String strings[] =
  {
    decryptString(prepareChars("")), 
    decryptString(prepareChars(""))
  };
  
  public ByteCommand(Session connection, byte[] data)
  {
    super(connection);
    this.data = data;
  }

  public int getFirstByte()
  {
    return data[0] & 0xFF;
  }

  public byte[] getData()
  {
    return data;
  }

  @Override
  public String getName()
  {
    return Integer.toString(getFirstByte());
  }
  
  @Override
  public String getParametersString()
  {
    return 
      strings[0] + id + strings[1] + 
      (data.length > 1 ? HexFormat.formatData(data, 1, printableLength(data.length - 1)) : "");
  }
  
  @Override
  protected void accept(EventHandler visitor)
  {
    ((ByteCommandVisitor)visitor).visit(this);
  }

  private static char[] prepareChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 111;
      }
      return chars;
  }
  
  private static String decryptString(char[] bytes) {
      for (int i = 0, n = bytes.length; i < n; i++) {
          int mask;
          switch (i % 5) {
              case 0:
                  mask = 38;
                  break;
              case 1:
                  mask = 34;
                  break;
              case 2:
                  mask = 87;
                  break;
              case 3:
                  mask = 69;
                  break;
              default:
                  mask = 111;
                  break;
          }
          bytes[i] = (char) (bytes[i] ^ mask);
      }
      return new String(bytes).intern();
  }
}
