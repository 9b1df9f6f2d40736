package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command with a single {@link String} argument.
 * @see Command
 */
public final class StringArgumentCommandA extends Command {

  public static final String PRIMARY_ARGUMENT = "";
  public static final String SECONDARY_ARGUMENT = "";

  /** {@link String} argument to send in command message. */
  private final String argument;


  /**
   * Constructor class.
   * @param connectioncontext session.
   * @param argument {@link String} argument to send in command message.
   */
  public StringArgumentCommandA(ConnectionContext connectioncontext, String argument) {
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
    ((StringArgumentCommandAHandler)eventhandler).handleStringArgumentCommandA(this);
  }

  private static final String[] strings = {
          xorDecode(toXorChars("")),
          xorDecode(toXorChars(""))
            };

  private static char[] toXorChars(String str) {
      final char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 0x6d;
      }
      return chars;
  }
  private static String xorDecode(char[] chars) {
      for (int i = 0, len = chars.length; i<len; ++i) {
          final int xorKey;
          switch (i % 5) {
              case 0:
                  xorKey = 0x76;
                  break;
              case 1:
                  xorKey = 0x14;
                  break;
              case 2:
                  xorKey = 0x3d;
                  break;
              case 3:
                  xorKey = 0x09;
                  break;
              default:
                  xorKey = 0x6d;
                  break;
          } chars[i] ^= xorKey;
      }
      return new String(chars).intern();
  }

}
