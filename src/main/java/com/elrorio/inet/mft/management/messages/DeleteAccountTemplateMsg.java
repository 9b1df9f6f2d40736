/*
 * Asks for an account template in a domain to be deleted. The message holds the domain name and
 * the template name. createOutgoing takes its id from a GetIdRequest fired on the session, and the
 * Assembler rebuilds incoming messages from an id passed in by its caller. The names travel as two
 * UTF-8 SshString values, domain before template, and restore reads them in that order.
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

public class DeleteAccountTemplateMsg
  extends ManagerMsg {

  private final String domainName;
  private final String templateName;

  public static DeleteAccountTemplateMsg createOutgoing(Session session, String domainName, String templateName) {
    GetIdRequest request = new GetIdRequest(session);
    long id = request.fire().getId();

    return new DeleteAccountTemplateMsg(session, id, domainName, templateName);
  }

  /**
   * Both createOutgoing and restore build through this constructor, so the Assert.notNull checks
   * on the two names apply to every message built either way.
   */
  public DeleteAccountTemplateMsg(Session session, long id, String domainName, String templateName) {
    super(session, id);

    Assert.notNull(domainName);
    this.domainName = domainName;

    Assert.notNull(templateName);
    this.templateName = templateName;
  }

  public String getDomainName() {return domainName;}

  public String getTemplateName() {return templateName;}

  public String getName() {
    return "MANAGER_DELETE_TEMPLATE_MSG";
  }

  /**
   * Uses the key template_name for the template; for example, id 4, domain sales and template
   * basic give " id=4; domain_name=sales; template_name=basic".
   */
  public String getParametersString() {
    StringBuffer parameters = new StringBuffer();
    parameters.append(" id=").append(id);
    parameters.append("; domain_name=").append(domainName);
    parameters.append("; template_name=").append(templateName);

    return parameters.toString();
  }

  /**
   * Casts the handler to the nested Handler; any other EventHandler type throws a
   * ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public static class Assembler
    implements ManagerMsgAssembler {

    public int getMessageType() {
      return 0x2d;
    }

    public Class getMessageClass() {
      return DeleteAccountTemplateMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      DeleteAccountTemplateMsg message = (DeleteAccountTemplateMsg) msg;
      SshString.writeValue(message.getDomainName(), "UTF-8", out);
      SshString.writeValue(message.getTemplateName(), "UTF-8", out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
      String domainName = SshString.readValue(in, "UTF-8");
      String templateName = SshString.readValue(in, "UTF-8");

      return new DeleteAccountTemplateMsg(session, id, domainName, templateName);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(DeleteAccountTemplateMsg message);
  }
}
