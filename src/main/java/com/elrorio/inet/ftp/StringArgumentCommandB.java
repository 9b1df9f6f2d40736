package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringArgumentCommandB extends Command {

  /** {@link String} argument to send in command message. */
  private final String argument;


  /**
   * Constructor class.
   *
   * @param connectioncontext session.
   * @param   argument {@link String} argument to send in command message.
   */
  public StringArgumentCommandB(ConnectionContext connectioncontext, String argument) {
    super(connectioncontext);
    Assert.isValidString(argument);
    this.argument = argument;
  }

  /**
   * @return {@link String} argument.
   */
  public String getArgument() {
    return argument;
  }


  @Override
  public String getName() {
    return strings[1];
  }


  /**
   * @return the parameter prefix followed by the argument.
   */
  @Override
  public String getParametersString() {
    return strings[0] + argument;
  }


  @Override
  protected void accept(EventHandler eventhandler) {
    ((StringArgumentCommandBHandler)eventhandler).handleStringArgumentCommandB(this);
  }


  private static final String[] strings = {
          xorDecode(toXorChars("")),
          xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(String str) {
      final char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 0x6a;
      }
      return chars;
  }
  private static String xorDecode(char[] chars) {
      for (int i = 0, len = chars.length; i<len; ++i) {
          final int xorKey;
          switch (i % 5) {
              case 0:
                  xorKey = 0x11;
                  break;
              case 1:
                  xorKey = 0x78;
                  break;
              case 2:
                  xorKey = 0x77;
                  break;
              case 3:
                  xorKey = 0x79;
                  break;
              default:
                  xorKey = 0x6a;
                  break;
          } chars[i] ^= xorKey;
      }
      return new String(chars).intern();
  }

}
