/*
 * Carries a manager request with an empty body, identified only by its id. The id comes from a
 * GetIdRequest fired on the session when the message is created with createOutgoing. The
 * Assembler's store and restore move no payload bytes, and accept dispatches to a Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetLicenseMsg extends ManagerMsg {

  public static GetLicenseMsg createOutgoing(Session session) {
    return new GetLicenseMsg(session, new GetIdRequest(session).fire().getId());
  }

  /**
   * There are no fields to check or store; the session and id go to ManagerMsg.
   */
  public GetLicenseMsg(Session session, long id) {
    super(session, id);
  }

  public interface Handler extends EventHandler {
    void handle(GetLicenseMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_LICENSE_MSG";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append(" id=").append(id)
            .toString();
  }

  /**
   * Works only when the handler implements GetLicenseMsg.Handler; otherwise the cast throws
   * ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * Lazily set by getMessageClass and null until then.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 16;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetLicenseMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      // Only checks that the message's exact class matches this Assembler; nothing is written to
      // outputStream.
      Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      // Consumes nothing from inputStream, so the body this reads is as empty as the one store
      // writes.
      return new GetLicenseMsg(session, id);
    }
  }

  /**
   * Converts a missing class into a NoClassDefFoundError chained to the ClassNotFoundException.
   * The outer catch rethrows whatever escapes.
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
   * The erased cast lets the caught Throwable propagate unchanged, checked or not, with no throws
   * clause needed at the call site.
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
