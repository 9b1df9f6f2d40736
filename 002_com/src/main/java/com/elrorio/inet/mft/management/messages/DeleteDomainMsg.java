/*
 * Asks for a domain to be deleted, and carries only the domain name. createOutgoing gets a new id
 * from a GetIdRequest on the session before building the message. restore rebuilds an incoming
 * message from the id it is handed. The name is the whole payload and travels as a single UTF-8
 * SshString, so store and restore each handle exactly one string.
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

public class DeleteDomainMsg
  extends ManagerMsg {

  private final String domainName;

  public static DeleteDomainMsg createOutgoing(Session session, String domainName) {
    GetIdRequest request = new GetIdRequest(session);
    long id = request.fire().getId();

    return new DeleteDomainMsg(session, id, domainName);
  }

  public DeleteDomainMsg(Session session, long id, String domainName) {
    super(session, id);
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String getDomainName() {return domainName;}

  public String getName() {
    return "MANAGER_DELETE_DOMAIN_MSG";
  }

  /**
   * Lists the id and the domain name; for example, id 7 and domain sales give " id=7;
   * domain_name=sales".
   */
  public String getParametersString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(" id=").append(id);
    buffer.append("; domain_name=").append(domainName);

    return buffer.toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public static class Assembler
    implements ManagerMsgAssembler {

    public int getMessageType() {
      return 0x21;
    }

    public Class getMessageClass() {
      return DeleteDomainMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      DeleteDomainMsg message = (DeleteDomainMsg) msg;
      SshString.writeValue(message.getDomainName(), "UTF-8", out);
    }

    /**
     * Reads back the single string that store wrote; the session and id are not part of this
     * payload.
     */
    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
      String domainName = SshString.readValue(in, "UTF-8");

      return new DeleteDomainMsg(session, id, domainName);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(DeleteDomainMsg message);
  }
}
