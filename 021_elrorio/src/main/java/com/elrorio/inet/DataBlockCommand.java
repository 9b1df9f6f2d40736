package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * A packet carrying a single block of binary data.
 */
public class DataBlockCommand extends Packet
{
  private final byte[] data;
  
  private static final String strings[] =
  {
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")), 
    decryptString(prepareChars(""))
  };
  
  public DataBlockCommand(Session connection, long delay, byte[] data)
  {
    super(connection, delay);
    Assert.notNull(data);
    this.data = data;
  }
  
  public byte[] getData()
  {
    return data;
  }

  @Override
  public String getName()
  {
    return strings[4];
  }
  
  @Override
  public String getParametersString()
  {
    return 
      strings[3] + id + strings[2] + data.length +
      strings[0] + HexFormat.formatData(data, 0, printableLength(data.length)) + strings[1];
  }
  
  @Override
  protected void accept(EventHandler visitor)
  {
    ((DataBlockCommandVisitor)visitor).visit(this);
  }

  private static char[] prepareChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 45;
      }
      return chars;
  }
  
  private static String decryptString(char[] bytes) {
      for (int i = 0, n = bytes.length; i < n; i++) {
          int mask;
          switch (i % 5) {
              case 0:
                  mask = 70;
                  break;
              case 1:
                  mask = 119;
                  break;
              case 2:
                  mask = 3;
                  break;
              case 3:
                  mask = 114;
                  break;
              default:
                  mask = 45;
                  break;
          }
          bytes[i] = (char) (bytes[i] ^ mask);
      }
      return new String(bytes).intern();
  }
}
