/*
 * Holds an array of Configuration descriptors as a manager message bound to a session and an id.
 * The assembler's restore builds it through the constructor, which checks the array with
 * Assert.notNull. The assembler's store reads the array back through getConfigurations. accept
 * dispatches to the nested Handler, and the name and parameter text come from lookupStrings.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DefaultConfigurationsMsg
  extends ManagerMsg
{

  private final Configuration[] configurations;

  private static final String[] lookupStrings =
    new String[]{
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars(""))
    };

  public DefaultConfigurationsMsg(Session connection, long id, Configuration[] configurations) {
    super(connection, id);

    Assert.notNull(configurations);
    this.configurations = configurations;
  }

  public Configuration[] getConfigurations() {
    // Returns the stored array itself, so edits a caller makes to its elements change what a later
    // store writes.
    return configurations;
  }

  @Override
  public String getName() {
    return lookupStrings[0];
  }

  @Override
  public String getParametersString() {
    // Produces lookupStrings[1] followed by the id; with id 5, the string ends in "5".
    return new StringBuffer().append(lookupStrings[1]).append(id).toString();
  }

  /**
   * Casts the handler to DefaultConfigurationsMsg.Handler; any other handler type makes the cast
   * throw.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 50;
    }

    return chars;
  }

  private static String decodeStrings(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= (char) ((i % 5 == 0) ? 51 : (i % 5 == 1) ? 82 : (i % 5 == 2) ? 61 : (i % 5 == 3) ? 85 : 50);
    }

    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(DefaultConfigurationsMsg event);
  }
}
