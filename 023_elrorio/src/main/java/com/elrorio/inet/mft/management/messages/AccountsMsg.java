/*
 * Bundles an array of accounts with a map of quotas into one manager message bound to a session
 * and an id. The constructor checks both values with Assert.notNull and keeps them as given. The
 * assembler reads them back through the two getters, in the order accounts then quotas. accept
 * dispatches to the nested Handler, and getName and getParametersString build their text from
 * lookupStrings.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Map;

public class AccountsMsg
  extends ManagerMsg
{
  private final Account[] accounts;
  /**
   * A raw Map, so its key and value types are set only by what the assembler's restore produces.
   */
  private final Map quotas;
  private static final String[] lookupStrings =
    new String[]{
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars(""))
    };


  public AccountsMsg(Session connection, long id, Account[] accounts, Map quotas) {
    super(connection, id);

    Assert.notNull(accounts);
    this.accounts = accounts;

    Assert.notNull(quotas);
    this.quotas = quotas;
  }

  public Account[] getAccounts() {
    return accounts;
  }

  public Map getQuotas() {
    // Returns the same map instance, so callers share it with this message.
    return quotas;
  }

  @Override
  public String getName() {
    return lookupStrings[0];
  }

  @Override
  public String getParametersString() {
    // The result is lookupStrings[1] followed by the id; with id 12, the string ends in "12".
    return new StringBuffer().append(lookupStrings[1]).append(id).toString();
  }

  /**
   * Casts the handler to AccountsMsg.Handler; any other handler type makes the cast throw
   * ClassCastException.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 13;
    }

    return chars;
  }

  private static String decodeStrings(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= (char) ((i % 5 == 0) ? 16 : (i % 5 == 1) ? 50 : (i % 5 == 2) ? 12 : (i % 5 == 3) ? 39 : 13);
    }

    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(AccountsMsg event);
  }
}
