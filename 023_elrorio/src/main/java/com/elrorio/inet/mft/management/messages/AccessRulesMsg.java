/*
 * Wraps an array of IP access rules as a manager message bound to a session and an id. The
 * assembler reads the array through getRules when storing, and its restore passes the array back
 * into the constructor. accept dispatches the message to a handler that implements the nested
 * Handler interface. getName and getParametersString take their text from the static lookupStrings
 * table; getParametersString appends the id to that text.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class AccessRulesMsg
  extends ManagerMsg
{
  private final IPAccessRule[] rules;
  private static final String[] lookupStrings =
    new String[]{
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars(""))
    };

  public AccessRulesMsg(Session connection, long id, IPAccessRule[] rules) {
    super(connection, id);
    Assert.notNull(rules);

    this.rules = rules;
  }

  public IPAccessRule[] getRules() {
    // Returns the stored array itself, so changes a caller makes to its elements are seen by this
    // message and by a later store.
    return rules;
  }

  @Override
  public String getName() {
    return lookupStrings[1];
  }

  @Override
  public String getParametersString() {
    return new StringBuffer().append(lookupStrings[0]).append(id).toString();
  }

  /**
   * Casts the handler to this class's Handler; a handler that does not implement it makes the cast
   * throw ClassCastException.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 98;
    }

    return chars;
  }

  private static String decodeStrings(char[] chars) {
    // Each char is XORed with one of five keys, chosen by its index mod 5. For example, index 7
    // gives 7 % 5 = 2 and key 108. The result is interned.
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= (char) ((i % 5 == 0) ? 27 : (i % 5 == 1) ? 37 : (i % 5 == 2) ? 108 : (i % 5 == 3) ? 73 : 98);
    }

    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(AccessRulesMsg event);
  }
}
