package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommand extends Command {
  private static final String decoded = decode(toChars(""));
  
  public SimpleCommand(Session session) {
    super(session);
  }

  @Override
  public String getName() {
    return decoded;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  @Override
  protected void accept(EventHandler handler) {
    ((MessageEventHandler)handler).onMessageEvent(this);
  }

  /**
   * First step of reversing the XOR obfuscation of a string constant.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x36;
    }
    return cs;
  }

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 97;
          break;
        default:
          key = 54;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
