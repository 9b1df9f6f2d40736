/*
 * Asks for one account in a domain to be deleted, carrying the domain name and the account name.
 * Outgoing messages come from createOutgoing, which gets the id from a GetIdRequest fired on the
 * session. Incoming messages come from the Assembler's restore, which receives the id and session
 * from its caller. The payload is two UTF-8 SshString values, domain first and account second.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteAccountMsg
  extends ManagerMsg {

  private final String domainName;
  private final String accountName;

  public static DeleteAccountMsg createOutgoing(Session session, String domainName, String accountName) {
    GetIdRequest request = new GetIdRequest(session);
    long id = request.fire().getId();

    return new DeleteAccountMsg(session, id, domainName, accountName);
  }

  /**
   * Both names go through Assert.notNull before being stored, and the same checks run for outgoing
   * and restored messages because both paths end in this constructor.
   */
  public DeleteAccountMsg(Session session, long id, String domainName, String accountName) {
    super(session, id);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(accountName);
    this.accountName = accountName;
  }

  public String getDomainName() {return domainName;}

  public String getAccountName() {return accountName;}

  public String getName() {
    return "MANAGER_DELETE_ACCOUNT_MSG";
  }

  /**
   * For example, id 9, domain sales and account ftpuser give " id=9; domain_name=sales;
   * account_name=ftpuser".
   */
  public String getParametersString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(" id=").append(id);
    buffer.append("; domain_name=").append(domainName);
    buffer.append("; account_name=").append(accountName);

    return buffer.toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public static class Assembler
    implements ManagerMsgAssembler {

    public int getMessageType() {
      return 0x2b;
    }

    public Class getMessageClass() {
      return DeleteAccountMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      DeleteAccountMsg message = (DeleteAccountMsg) msg;

      // store domain name
      SshString.writeValue(message.getDomainName(), "UTF-8", out);

      // store account name
      SshString.writeValue(message.getAccountName(), "UTF-8", out);
    }

    /**
     * Reads in the same order that store writes; swapping these lines would restore the two names
     * crossed, with no error raised.
     */
    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
      String domainName = SshString.readValue(in, "UTF-8");
      String accountName = SshString.readValue(in, "UTF-8");

      return new DeleteAccountMsg(session, id, domainName, accountName);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(DeleteAccountMsg message);
  }
}
