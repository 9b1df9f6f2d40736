package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * The UppercaseArgumentCommand extends the Command class to support commands that have a
 * single argument. The argument is stored in upper case.
 */

public final class UppercaseArgumentCommand extends Command {

  public static final String PREFIX = "";

  public static final String SUFFIX = "";

  // instance data
  private final String upperArgument;
  private static final String[] STRINGS = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };

  /**
   * Construct an UppercaseArgumentCommand based upon the given String and
   * ConnectionContext.
   *
   * @param context the ConnectionContext identifying the client identity.
   * @param argument the String containing the argument of this command.
   */
  public UppercaseArgumentCommand(ConnectionContext context, String argument) {
    super(context);
    Assert.isValidString(argument);
    this.upperArgument = argument.toUpperCase();
  }

  /**
   * Returns the argument of this command.
   *
   * @return the argument of this command.
   */
  public String getUpperArgument() {
    return upperArgument;
  }

  /**
   * Returns the name of this command.
   *
   * @return the name of this command.
   */
  @Override
  public String getName() {
    return STRINGS[0];
  }

  /**
   * Returns the parameter portion of this command.
   *
   * @return the parameter portion of this command.
   */
  @Override
  public String getParametersString() {
    return STRINGS[1] + upperArgument;
  }

  /**
   * Dispatches to the visit(...) method of the given EventHandler appropriate to
   * this event.
   * <p>
   * This implementation will cast the given EventHandler to an
   * UppercaseArgumentVisitor and will dispatch the visit(this) method of the newly
   * cast object.
   *
   * @param handler the EventHandler to which the dispatch will be made.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((UppercaseArgumentVisitor) handler).visit(this);
  }

  // Decodes the obfuscated string table.
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] ^= 47;
    return c;
  }

  private static String xorDecode(char[] s) {
    for (int i = 0, strings = s.length; strings > i; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 88;
          break;
        default:
          key = 47;
          break;
      }
      s[i] ^= key;
    }
    return new String(s).intern();
  }
}
