/*
 * Carries a manager request for reports about one domain, named by its domain name. The id comes
 * from a GetIdRequest fired on the session in createOutgoing. The Assembler writes only the domain
 * name as a UTF-8 SSH string, and restore reads it back and rebuilds the message with the id it
 * receives. accept hands the message to a Handler.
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

public class GetReportsMsg extends ManagerMsg {

  public static GetReportsMsg createOutgoing(Session session, String domainName) {
    return new GetReportsMsg(session, new GetIdRequest(session).fire().getId(), domainName);
  }

  //data
  private final String domainName;

  /**
   * Used both for outgoing messages and by restore, so decoded messages pass the same null check.
   */
  public GetReportsMsg(Session session, long id, String domainName) {
    super(session, id);
    // domainName must be non-null because store writes it without a check of its own.
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String getDomainName() {
    return domainName;
  }

  public interface Handler extends EventHandler {
    void handle(GetReportsMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_DOMAIN_REPORTS_MSG";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append(" id=").append(id)
            .toString();
  }

  /**
   * The cast works only for a GetReportsMsg.Handler; any other handler throws ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * Caches the Class that getMessageClass returns, set on the first call.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 100;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetReportsMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      // The body is just the domain name; the id is not written by this method.
      SshString.writeValue(((GetReportsMsg) msg).getDomainName(), "UTF-8", outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      // Reads exactly the one UTF-8 string that store writes, so the two methods must stay in
      // step.
      String domainName = SshString.readValue(inputStream, "UTF-8");
      return new GetReportsMsg(session, id, domainName);
    }
  }

  /**
   * A ClassNotFoundException becomes a NoClassDefFoundError with the original as its cause, then
   * passes through rethrow.
   */
  static Class classForName( String className ) {
    try {
      try{
        return Class.forName( className );
      } catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( e );
      }
    } catch (Throwable e) {
      throw rethrow( e );
    }
  }

  /**
   * The cast to T is erased at runtime, so the Throwable is thrown unchanged whether it is checked
   * or not. The return type only lets callers write throw rethrow(e).
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
