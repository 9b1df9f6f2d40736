/*
 * Asks for a group within a domain to be deleted. createOutgoing fetches a fresh id through a
 * GetIdRequest on the session and then calls the constructor, which passes both names to
 * Assert.notNull. The Assembler writes the domain name and then the group name as UTF-8 SshString
 * values. restore must read them in that same order, because nothing in the stream marks which
 * string is which.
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

public class DeleteGroupMsg
  extends ManagerMsg {

  private final String domainName;
  private final String groupName;

  public static DeleteGroupMsg createOutgoing(Session session, String domainName, String groupName) {
    GetIdRequest request = new GetIdRequest(session);
    long id = request.fire().getId();

    return new DeleteGroupMsg(session, id, domainName, groupName);
  }

  public DeleteGroupMsg(Session session, long id, String domainName, String groupName) {
    super(session, id);

    Assert.notNull(domainName);
    this.domainName = domainName;

    Assert.notNull(groupName);
    this.groupName = groupName;
  }

  public String getDomainName() {return domainName;}

  public String getGroupName() {return groupName;}

  public String getName() {
    return "MANAGER_DELETE_GROUP_MSG";
  }

  /**
   * Appends each field after the id; for example, id 3, domain sales and group ops give " id=3;
   * domain_name=sales; group_name=ops".
   */
  public String getParametersString() {
    StringBuffer paramString = new StringBuffer();
    paramString.append(" id=").append(id);
    paramString.append("; domain_name=").append(domainName);
    paramString.append("; group_name=").append(groupName);

    return paramString.toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public static class Assembler
    implements ManagerMsgAssembler {

    public int getMessageType() {
      return 0x35;
    }

    public Class getMessageClass() {
      return DeleteGroupMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      DeleteGroupMsg message = (DeleteGroupMsg) msg;

      SshString.writeValue(message.getDomainName(), "UTF-8", out);
      SshString.writeValue(message.getGroupName(), "UTF-8", out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
      // The first string read is the domain and the second is the group, matching store; swapping
      // these two lines would silently swap the names.
      String domainName = SshString.readValue(in, "UTF-8");
      String groupName = SshString.readValue(in, "UTF-8");

      return new DeleteGroupMsg(session, id, domainName, groupName);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(DeleteGroupMsg message);
  }
}
