package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Command without parameters.
 * @see Command
 */
public final class NoArgumentCommandA extends Command {

  /**
   * Sole constructor.
   * @param session user's session.
   */
  public NoArgumentCommandA(ConnectionContext session) {
    super(session);
  }


  @Override
  public String getName() {
    return commandName;
  }


  /**
   * @return always empty{@link String}.
   */
  @Override
  public String getParametersString() {
    return "";
  }


  @Override
  protected void accept(EventHandler eventhandler) {
    ((NoArgumentCommandAHandler)eventhandler).handleNoArgumentCommandA(this);
  }


  private static final String commandName = xorDecode(toXorChars(""));

private static char[] toXorChars(String str) {
    final char[] chars = str.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x5f;
    }
    return chars;
}
private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i<len; ++i) {
        final int xorKey;
        switch (i % 5) {
            case 0:
                xorKey = 0x20;
                break;
            case 1:
                xorKey = 0x58;
                break;
            case 2:
                xorKey = 0x7c;
                break;
            case 3:
                xorKey = 0x41;
                break;
            default:
                xorKey = 0x5f;
                break;
        } chars[i] ^= xorKey;
    }
    return new String(chars).intern();
}

}
