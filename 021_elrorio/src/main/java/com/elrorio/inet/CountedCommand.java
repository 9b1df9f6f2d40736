package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

import java.util.List;

public class CountedCommand extends NumberedMessage {
  
  private final int count;
  
  public CountedCommand(Session connection, int count) {
    super(connection, 0L);
    this.count = count;
  }
  
  public int getCount() {
    return count;
  }

  @Override
  public String getName() {
    return strings[2];
  }
  
  @Override
  public String getParametersString() {
    return strings[0] + id + strings[1] + count;
  }
  
  protected List listChildren() {
    return null;
  }
  
  @Override
  protected void accept(EventHandler eventHandler) {}
  
  private static final String strings[] = new String[] {
    decode(prepare("")),  /* 0 */
    decode(prepare("")),  /* 1 */
    decode(prepare(""))  /* 2 */
  };

  // Restores the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x56;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x1d;
                    break;
        case 1:
          key = 0x44;
                    break;
        case 2:
          key = 0x62;
                    break;
        case 3:
          key = 0x66;
                    break;
        default:
          key = 0x56;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
