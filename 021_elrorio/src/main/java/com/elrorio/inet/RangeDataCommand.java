package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * A message carrying a block of binary data together with two long values.
 */
public final class RangeDataCommand extends DataMessage
{
  public static final long version = 1L;

  private final long start;
  private final long end;
  private final byte[] data;
  
  private static final String strings[] =
  {
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")),
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")),
    decryptString(prepareChars("")) 
  };
  
  public RangeDataCommand(Session connection, long start, long end, 
                          byte[] data)
  {
    super(connection);
    this.start = start;
    this.end = end;
    Assert.notNull(data);
    this.data = data;
  }

  public long getStart()
  {
    return start;
  }
  
  public long getEnd()
  {
    return end;
  }
  
  public byte[] getData()
  {
    return data;
  }

  @Override
  public String getName()
  {
    return strings[0];
  }

  @Override
  public String getParametersString()
  {
    return 
      strings[5] + id + strings[4] + start + strings[6] + end + 
      strings[2] + data.length + 
      strings[1] + HexFormat.formatData(data, 0, printableLength(data.length)) + 
      strings[3];
  }
  
  @Override
  protected void accept(EventHandler visitor)
  {
    ((RangeDataCommandVisitor)visitor).visit(this);
  }

  private static char[] prepareChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 90;
      }
      return chars;
  }
  
  private static String decryptString(char[] bytes) {
      for (int i = 0, n = bytes.length; i < n; i++) {
          int mask;
          switch (i % 5) {
              case 0:
                  mask = 64;
                  break;
              case 1:
                  mask = 62;
                  break;
              case 2:
                  mask = 121;
                  break;
              case 3:
                  mask = 110;
                  break;
              default:
                  mask = 90;
                  break;
          }
          bytes[i] = (char) (bytes[i] ^ mask);
      }
      return new String(bytes).intern();
  }
}
