package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * The ValidatedArgumentCommand extends the Command class to support commands
 * that have a single argument.
 * <p>
 * The argument must be a valid string.
 */

public final class ValidatedArgumentCommand extends Command {

  public static final String PREFIX = "";

  public static final String SUFFIX = "";

  public static final String SEPARATOR = "";

  public static final String TERMINATOR = "";

  // instance data
  private final String argument;
  private static final String[] STRINGS = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };

  /**
   * Construct a ValidatedArgumentCommand based upon the given String and
   * ConnectionContext.
   *
   * @param context  the ConnectionContext identifying the client identity.
   * @param argument the String containing the argument of this command.
   */
  public ValidatedArgumentCommand(ConnectionContext context, String argument) {
    super(context);
    Assert.isValidString(argument);
    this.argument = argument;
  }

  /**
   * Returns the argument of this command.
   *
   * @return the argument of this command.
   */
  public String getArgument() {
    return argument;
  }

  /**
   * Returns the name of this command.
   *
   * @return the name of this command.
   */
  @Override
  public String getName() {
    return STRINGS[1];
  }

  /**
   * Returns the parameter portion of this command.
   *
   * @return the parameter portion of this command.
   */
  @Override
  public String getParametersString() {
    return STRINGS[0] + argument;
  }

  /**
   * Dispatches to the visit(...) method of the given EventHandler appropriate to
   * this event.
   * <p>
   * This implementation will cast the given EventHandler to a
   * ValidatedArgumentVisitor and will dispatch the visit(this) method of the newly
   * cast object.
   *
   * @param handler the EventHandler to which the dispatch will be made.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((ValidatedArgumentVisitor) handler).visit(this);
  }
  
  // Decodes the obfuscated string table.
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] ^=21;
    return c;
  }

  private static String xorDecode(char[] s) {
    for (int i = 0, strings = s.length; strings > i; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 44;
          break;
        case 3:
          key = 104;
          break;
        default:
          key = 21;
          break;
      }
      s[i] ^= key;
    }
    return new String(s).intern();
  }
}
