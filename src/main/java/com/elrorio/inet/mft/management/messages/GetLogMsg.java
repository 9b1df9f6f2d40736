/*
 * Carries a manager request for a domain's log, made up of a domain name and a line count.
 * createOutgoing gets the id by firing a GetIdRequest on the session. The Assembler writes the
 * name as a UTF-8 SSH string, then the count as an SSH uint32. restore reads them back in that
 * order and rebuilds the message through the constructor, so decoded input passes the same checks.
 * accept passes the message to a Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetLogMsg extends ManagerMsg {

  public static GetLogMsg createOutgoing(Session session, String domainName, int lines) {
    return new GetLogMsg(session, new GetIdRequest(session).fire().getId(), domainName, lines);
  }

  //data
  private final String domainName;
  /**
   * The number of lines requested; zero is allowed.
   */
  private final int lines;

  public GetLogMsg(Session session, long id, String domainName, int lines) {
    super(session, id);
    Assert.notNull(domainName);
    this.domainName = domainName;
    // Negative counts are rejected here, which also keeps the value within uint32 range when store
    // writes it.
    Assert.greaterOrEqual(lines, 0L, "bad lines");
    this.lines = lines;
  }

  public String getDomainName() {
    return domainName;
  }

  public int getLines() {
    return lines;
  }

  public interface Handler extends EventHandler {
    void handle(GetLogMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_DOMAIN_LOG_MSG";
  }

  public String getParametersString() {
    // Both payload fields appear in the text, for example " id=7; domain_name=main; lines=20".
    return new StringBuffer()
            .append(" id=").append(id)
            .append("; domain_name=").append(domainName)
            .append("; lines=").append(lines)
            .toString();
  }

  /**
   * The cast requires a GetLogMsg.Handler; any other handler type throws ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * Caches the Class for getMessageClass after its first lookup.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 70;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetLogMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      SshString.writeValue(((GetLogMsg) msg).getDomainName(), "UTF-8", outputStream);
      // The count is written after the domain name, and restore depends on this order.
      SshUint32.writeValue(((GetLogMsg) msg).getLines(), outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      String domainName = SshString.readValue(inputStream, "UTF-8");
      // A wire value above Integer.MAX_VALUE wraps negative under the cast, so 4294967295 becomes
      // -1, which then fails the lines check in the constructor.
      int lines = (int) SshUint32.readValue(inputStream);
      // Building through the public constructor applies the null and range checks to received data
      // as well.
      return new GetLogMsg(session, id, domainName, lines);
    }
  }

  /**
   * Any lookup failure surfaces as a NoClassDefFoundError that carries the ClassNotFoundException
   * as its cause.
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
   * The erased cast to T lets any Throwable pass through unchanged, checked or not.
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
