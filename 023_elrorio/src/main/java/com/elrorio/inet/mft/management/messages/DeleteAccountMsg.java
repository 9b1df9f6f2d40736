/*
 * Asks for one account, named by domain and account name, as a manager message bound to a session
 * and an id. createOutgoing gets the id by firing a GetIdRequest on the session. The assembler's
 * restore passes in the id it read instead. The constructor checks both names with Assert.notNull,
 * and the getters return them for the assembler's store. accept dispatches to the nested Handler,
 * and getName and getParametersString build their text from lookupStrings.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteAccountMsg
  extends ManagerMsg
{
  private final String domainName;
  private final String accountName;
  private static final String[] lookupStrings =
    new String[]{
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars(""))
    };

  public static DeleteAccountMsg createOutgoing(Session conn, String domainName, String accountName) {
    // The id request is fired before the constructor runs, so a null name is caught only after an
    // id has been requested.
    return new DeleteAccountMsg(conn, new GetIdRequest(conn).fire().getId(), domainName, accountName);
  }

  public DeleteAccountMsg(Session connection, long id, String domainName, String accountName) {
    super(connection, id);

    // The domain name is checked before it is assigned; the account name gets the same check
    // below.
    Assert.notNull(domainName);
    this.domainName = domainName;

    Assert.notNull(accountName);
    this.accountName = accountName;
  }

  public String getDomainName() {
    return domainName;
  }

  public String getAccountName() {
    return accountName;
  }

  @Override
  public String getName() {
    // Uses the last entry of lookupStrings, index 3.
    return lookupStrings[3];
  }

  @Override
  public String getParametersString() {
    // Concatenates lookupStrings[1], the id, lookupStrings[2], the domain name, lookupStrings[0]
    // and the account name. The order of indexes in the output differs from their order in the
    // array.
    return new StringBuffer().append(lookupStrings[1]).append(id).append(lookupStrings[2]).append(domainName).append(lookupStrings[0]).append(accountName).toString();
  }

  /**
   * Casts the handler to DeleteAccountMsg.Handler; a handler that does not implement it throws
   * ClassCastException.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 34;
    }

    return chars;
  }

  private static String decodeStrings(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= (char) ((i % 5 == 0) ? 86 : (i % 5 == 1) ? 50 : (i % 5 == 2) ? 61 : (i % 5 == 3) ? 65 : 34);
    }

    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(DeleteAccountMsg event);
  }
}
