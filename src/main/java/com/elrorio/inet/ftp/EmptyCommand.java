package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The EmptyCommand represents a command that has no parameters.
 *
 */

public final class EmptyCommand extends Command {

  // instance constants
  private static final String NAME = xorDecode(toXorChars(""));

  /**
   * Construct an EmptyCommand object based upon the given ConnectionContext.
   *
   * @param context the ConnectionContext identifying the client identity.
   */
  public EmptyCommand(ConnectionContext context) {
    super(context);
  }

  /**
   * Returns the name of this Command.
   *
   * @return the name of this Command.
   */
  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Returns the set of parameters that are supplied to this Command.
   *
   * @return the set of parameters that are supplied to this Command.
   */
  @Override
  public String getParametersString() {
    return "";
  }

  /**
   * Dispatches to the visit(...) method of the given EventHandler appropriate to
   * this event.
   * <p>This implementation will cast the given EventHandler to an
   * EmptyCommandVisitor and will dispatch the visit(this) method of the newly
   * cast object.
   *
   * @param handler the EventHandler to which the dispatch will be
   * made.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((EmptyCommandVisitor) handler).visit(this);
  }

  // Decodes the obfuscated string constant.
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] ^= 96;
    return c;
  }

  private static String xorDecode(char[] s) {
    for (int i = 0, strings = s.length; strings > i; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 92;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 96;
          break;
      }
      s[i] ^= key;
    }
    return new String(s).intern();
  }
}
