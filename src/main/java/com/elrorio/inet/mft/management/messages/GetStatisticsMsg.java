/*
 * Carries a manager request for statistics about one domain, given by its domain name.
 * createOutgoing gets the id from a GetIdRequest fired on the session. The Assembler serialises
 * only the domain name as a UTF-8 SSH string, and restore decodes it and rebuilds the message with
 * the id it receives. Handlers receive the message through accept.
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

public class GetStatisticsMsg extends ManagerMsg {

  public static GetStatisticsMsg createOutgoing(Session session, String domainName) {
    return new GetStatisticsMsg(session, new GetIdRequest(session).fire().getId(), domainName);
  }

  //data
  private final String domainName;

  /**
   * Both createOutgoing and restore build through this constructor, so every instance has passed
   * the null check.
   */
  public GetStatisticsMsg(Session session, long id, String domainName) {
    super(session, id);
    // domainName must not be null, since store writes it with no check of its own.
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String getDomainName() {
    return domainName;
  }

  public interface Handler extends EventHandler {
    void handle(GetStatisticsMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_DOMAIN_STATISTICS_MSG";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append(" id=").append(id)
            .toString();
  }

  /**
   * The cast assumes a GetStatisticsMsg.Handler; a handler of any other type throws
   * ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * The Class cache for getMessageClass, set lazily on the first call.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 80;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetStatisticsMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      // The domain name is the whole body; the id is not written by this method.
      SshString.writeValue(((GetStatisticsMsg) msg).getDomainName(), "UTF-8", outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      // Reads the same single UTF-8 string that store writes, so any new field must be added to
      // both methods in the same order.
      String domainName = SshString.readValue(inputStream, "UTF-8");
      return new GetStatisticsMsg(session, id, domainName);
    }
  }

  /**
   * Wraps a ClassNotFoundException in a NoClassDefFoundError that keeps the original as its cause,
   * and rethrows anything else unchanged.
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
   * With T erased, the cast is a no-op at runtime, so the original Throwable propagates as is,
   * even if it is checked.
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
