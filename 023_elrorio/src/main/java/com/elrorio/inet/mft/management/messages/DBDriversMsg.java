/*
 * Carries an array of database driver names as a manager message. It can be built in two ways.
 * createOutgoing asks the session for an id through GetIdRequest, while the public constructor
 * takes an id directly, as the assembler's restore does. The constructor checks the array and
 * keeps it unchanged, and getDrivers returns it. accept dispatches to the nested Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DBDriversMsg
  extends ManagerMsg
{
  private final String[] drivers;
  private static final String[] lookupStrings =
    new String[]{
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars(""))
    };

  public static DBDriversMsg createOutgoing(Session conn, String[] dbDrivers) {
    // The id comes from firing a GetIdRequest on the same session before the message is built, so
    // the caller supplies only the session and the drivers.
    return new DBDriversMsg(conn, new GetIdRequest(conn).fire().getId(), dbDrivers);
  }

  public DBDriversMsg(Session connection, long id, String[] drivers) {
    super(connection, id);

    Assert.notNull(drivers);
    this.drivers = drivers;
  }

  public String[] getDrivers() {
    // Returns the stored array itself, not a copy.
    return drivers;
  }

  @Override
  public String getName() {
    return lookupStrings[0];
  }

  @Override
  public String getParametersString() {
    return new StringBuffer().append(lookupStrings[1]).append(id).toString();
  }

  /**
   * Casts the handler to DBDriversMsg.Handler; a handler of another type makes the cast throw
   * ClassCastException.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 99;
    }

    return chars;
  }

  private static String decodeStrings(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= (char) ((i % 5 == 0) ? 71 : (i % 5 == 1) ? 23 : (i % 5 == 2) ? 42 : (i % 5 == 3) ? 72 : 99);
    }

    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(DBDriversMsg event);
  }
}
