/*
 * Carries a manager request that names one domain and converts it to and from wire form.
 * createOutgoing takes a fresh id from a GetIdRequest fired on the session. The nested Assembler
 * writes only the domain name as a UTF-8 SSH string, and restore reads it back and rebuilds the
 * message with the id it is given. Receivers get the message through accept, which passes it to a
 * Handler.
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

public class GetGroupsMsg extends ManagerMsg {

  /**
   * The id is produced by firing a GetIdRequest on the same session before the message is built.
   */
  public static GetGroupsMsg createOutgoing(Session session, String domainName) {
    return new GetGroupsMsg(session, new GetIdRequest(session).fire().getId(), domainName);
  }

  //data
  private final String domainName;

  public GetGroupsMsg(Session session, long id, String domainName) {
    super(session, id);
    // domainName is checked here because store writes it with no further check.
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String getDomainName() {
    return domainName;
  }

  public interface Handler extends EventHandler {
    void handle(GetGroupsMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_DOMAIN_GROUPS_MSG";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append(" id=").append(id)
            .toString();
  }

  /**
   * The cast assumes the handler is a GetGroupsMsg.Handler; any other handler type fails with
   * ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * Caches the Class that getMessageClass returns; it stays null until the first call.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 50;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetGroupsMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      // The payload is only the domain name; the id is not written by this method.
      SshString.writeValue(((GetGroupsMsg) msg).getDomainName(), "UTF-8", outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      // Reads the single UTF-8 string that store writes, so both methods must keep the same fields
      // in the same order.
      String domainName = SshString.readValue(inputStream, "UTF-8");
      return new GetGroupsMsg(session, id, domainName);
    }
  }

  /**
   * A ClassNotFoundException is wrapped in a NoClassDefFoundError with the original as its cause.
   * The outer catch then passes that error, or any other Throwable, through rethrow unchanged.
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
   * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown as is without
   * a throws clause. The RuntimeException return type only lets callers write throw rethrow(e).
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
