package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Command without parameters.
 * @see Command
 */
public final class NoArgumentCommandC extends Command {

  /**
   * Sole constructor
   * @param connectioncontext user session
   */
  public NoArgumentCommandC(ConnectionContext connectioncontext) {
    super(connectioncontext);
  }


  @Override
  public String getName() {
    return commandName;
  }


  /**
   * @return always empty {@link String}.
   * @see Command#getParametersString()
   */
  @Override
  public String getParametersString() {
    return "";
  }


  @Override
  protected void accept(EventHandler eventhandler) {
    ((NoArgumentCommandCHandler)eventhandler).handleNoArgumentCommandC(this);
  }


  private static final String commandName = xorDecode(toXorChars(""));

  private static char[] toXorChars(String str) {
      final char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 0x45;
      }
      return chars;
  }
  private static String xorDecode(char[] chars) {
      for (int i = 0, len = chars.length; i<len; ++i) {
          final int xorKey;
          switch (i % 5) {
              case 0:
                  xorKey = 0x54;
                  break;
              case 1:
                  xorKey = 0x05;
                  break;
              case 2:
                  xorKey = 0x69;
                  break;
              case 3:
                  xorKey = 0x18;
                  break;
              default:
                  xorKey = 0x45;
                  break;
          } chars[i] ^= xorKey;
      }
      return new String(chars).intern();
  }

}
