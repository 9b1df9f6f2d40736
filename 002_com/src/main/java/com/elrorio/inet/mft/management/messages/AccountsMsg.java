/*
 * Bundles an array of Account objects with a map of quotas into one manager message. The Assembler
 * writes the accounts and then the quota map through XmlObjectAssembler. restore reads them back
 * in that same order, so the two methods must keep their order matched. The session and id come
 * from whoever calls restore, not from the stream.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class AccountsMsg
  extends ManagerMsg {

  private final Account[] accounts;
  /**
   * Raw Map with no fixed key or value types here; restore casts whatever object the stream yields
   * second to Map.
   */
  private final Map quotas;

  public AccountsMsg(Session session, long id, Account[] accounts, Map quotas) {
    super(session, id);

    Assert.notNull(accounts);
    this.accounts = accounts;

    Assert.notNull(quotas);
    this.quotas = quotas;
  }

  public Account[] getAccounts() {return accounts;}

  public Map getQuotas() {return quotas;}

  public String getName() {
    return "MANAGER_DOMAIN_ACCOUNTS_MSG";
  }

  public String getParametersString() {
    return " id=" + id;
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public static class Assembler
    implements ManagerMsgAssembler {

    public int getMessageType() {
      return 0x29;
    }

    public Class getMessageClass() {
      return AccountsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      AccountsMsg message = (AccountsMsg) msg;

      // store accounts
      XmlObjectAssembler.store(message.getAccounts(), out);

      // store quotas.
      XmlObjectAssembler.store(message.getQuotas(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {

      Account[] accounts = (Account[]) XmlObjectAssembler.restore(in);
      // A stream whose second object is not a Map fails here with a ClassCastException.
      Map quotas = (Map) XmlObjectAssembler.restore(in);

      return new AccountsMsg(session, id, accounts, quotas);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(AccountsMsg accounts);
  }
}
