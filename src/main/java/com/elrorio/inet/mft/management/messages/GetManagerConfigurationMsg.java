/*
 * Carries a manager request with no body, known only by its id. createOutgoing gets the id by
 * firing a GetIdRequest on the session. The nested Assembler checks the class when storing, moves
 * no payload bytes either way, and accept hands the message to a Handler.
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

public class GetManagerConfigurationMsg extends ManagerMsg {

  public static GetManagerConfigurationMsg createOutgoing(Session session) {
    return new GetManagerConfigurationMsg(session, new GetIdRequest(session).fire().getId());
  }

  /**
   * There is nothing to validate; the session and id go straight to ManagerMsg.
   */
  public GetManagerConfigurationMsg(Session session, long id) {
    super(session, id);
  }

  public interface Handler extends EventHandler {
    void handle(GetManagerConfigurationMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_MANAGER_CONFIGURATION_MSG";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append(" id=").append(id)
            .toString();
  }

  /**
   * The handler must implement GetManagerConfigurationMsg.Handler; any other type causes a
   * ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * Null until getMessageClass first resolves the class, then reused.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 7;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetManagerConfigurationMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      // Nothing is written, so the body is empty. The check requires the exact class, so a
      // subclass instance would not pass.
      Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      // Reads no bytes, matching the empty body that store writes.
      return new GetManagerConfigurationMsg(session, id);
    }
  }

  /**
   * Missing classes are reported as a NoClassDefFoundError chained to the original exception; the
   * outer catch rethrows everything unchanged.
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
   * Because T is erased, the cast never fails, so even checked exceptions escape without a throws
   * clause.
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
