package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgumentCommandB extends Command {

  /**
   * Sole constructor.
   * @param session user's session.
   */
  public NoArgumentCommandB(ConnectionContext session) {
    super(session);
  }


  @Override
  public String getName() {
    return commandName;
  }


  /**
   * @return always empty {@link String}.
   */
  @Override
  public String getParametersString() {
    return "";
  }


  @Override
  protected void accept(EventHandler eventhandler) {
    ((NoArgumentCommandBHandler)eventhandler).handleNoArgumentCommandB(this);
  }


  private static final String commandName = xorDecode(toXorChars(""));

  private static char[] toXorChars(String str) {
      final char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 0x47;
      }
      return chars;
  }
  private static String xorDecode(char[] chars) {
      for (int i = 0, len = chars.length; i<len; ++i) {
          final int xorKey;
          switch (i % 5) {
              case 0:
                  xorKey = 0x08;
                  break;
              case 1:
                  xorKey = 0x31;
                  break;
              case 2:
                  xorKey = 0x62;
                  break;
              case 3:
                  xorKey = 0x64;
                  break;
              default:
                  xorKey = 0x47;
                  break;
          } chars[i] ^= xorKey;
      }
      return new String(chars).intern();
  }

}
