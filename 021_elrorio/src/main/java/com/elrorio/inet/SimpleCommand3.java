package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommand3 extends BasicMessage {

  public SimpleCommand3(Session connection) {
    super(connection);
  }
  
  @Override
  public String getName() {
    return strings[1];
  }
  
  @Override
  public String getParametersString() {
    return strings[0] + id; 
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((SimpleCommandHandler) eventHandler).onSimpleCommand(this); 
  }

  private static final String strings[] = new String[] {
      decode(prepare("")),
      decode(prepare("")),
  };

  // Restores the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x60;
                    break;
        case 1:
          key = 0x2c;
                    break;
        case 2:
          key = 0x2c;
                    break;
        case 3:
          key = 0x4e;
                    break;
        default:
          key = 0x4;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
