/*
 * Carries a manager request that holds only its id. createOutgoing takes the id from a
 * GetIdRequest fired on the session. The Assembler sends and reads an empty body after checking
 * the message class, and accept dispatches the message to a Handler.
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

public class GetSecurityServiceConfigurationMsg extends ManagerMsg {

  public static GetSecurityServiceConfigurationMsg createOutgoing(Session session) {
    return new GetSecurityServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId());
  }

  /**
   * Holds no fields of its own; the session and id are kept by ManagerMsg.
   */
  public GetSecurityServiceConfigurationMsg(Session session, long id) {
    super(session, id);
  }

  public interface Handler extends EventHandler {
    void handle(GetSecurityServiceConfigurationMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_SECURITY_SERVICE_CONFIGURATION_MSG";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append(" id=").append(id)
            .toString();
  }

  /**
   * The cast requires a GetSecurityServiceConfigurationMsg.Handler; any other handler type throws
   * ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * Stays null until getMessageClass first resolves the class.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 153;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetSecurityServiceConfigurationMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      // Only compares the exact class of msg with this Assembler's class, so a subclass instance
      // would not match. No bytes are written.
      Assert.areEqual(getMessageClass(), msg.getClass(), "Unsupported message type.");
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      // Takes nothing from inputStream, which mirrors the empty body that store produces.
      return new GetSecurityServiceConfigurationMsg(session, id);
    }
  }

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError with the original attached as
   * cause; the outer catch rethrows any Throwable as is.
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
   * The erased generic cast lets checked exceptions escape without being declared.
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
