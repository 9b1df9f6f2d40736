package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Special case of Command that works with a single argument element.
 */
public final class ArgumentCommand3 extends Command {

  // instance data
  private final String argument;
  private static final String[] STRINGS = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),};

  // ---------------------------------------------------------------------------
  /**
   * Construct an ArgumentCommand3 based upon the given String and
   * ConnectionContext.
   * 
   * @param context the ConnectionContext identifying the client identity.
   * @param argument the String containing the argument of this command.
   */
  public ArgumentCommand3(ConnectionContext context, String argument) {
    super(context);
    Assert.notNull(argument);
    this.argument = argument;
  }

  // ---------------------------------------------------------------------------
  /**
   * Returns the argument of this command.
   * 
   * @return the argument of this command.
   */
  public String getArgument() {
    return argument;
  }

  // ---------------------------------------------------------------------------
  /**
   * Returns the name of this command.
   * 
   * @return the name of this command.
   */
  @Override
  public String getName() {
    return STRINGS[1];
  }

  // ---------------------------------------------------------------------------
  /**
   * Returns the parameter portion of this command.
   * 
   * @return the parameter portion of this command.
   */
  @Override
  public String getParametersString() {
    return STRINGS[0] + argument;
  }

  // ---------------------------------------------------------------------------
  /**
   * Dispatches to the visit(...) method of the given EventHandler appropriate to
   * this event.
   * <p>
   * This implementation will cast the given EventHandler to an EventVisitor and
   * will dispatch the visit(this) method of the newly cast object.
   * 
   * @param handler the EventHandler to which the dispatch will be made.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((EventVisitor) handler).visit(this);
  }

  // Decodes the obfuscated string table.
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] ^=33;
    return c;
  }
  
  private static String xorDecode(char[] s) {
    for (int i = 0, strings = s.length; strings > i; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 36;
          break;
        default:
          key = 33;
          break;
      }
      s[i] ^= key;
    }
    return new String(s).intern();
  }
}
