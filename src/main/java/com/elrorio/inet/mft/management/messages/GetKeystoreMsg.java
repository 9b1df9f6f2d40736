/*
 * Carries a manager request that has no payload beyond its id. createOutgoing gets the id by
 * firing a GetIdRequest on the session. The nested Assembler writes and reads no body bytes, and
 * accept hands the message to a Handler.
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

public class GetKeystoreMsg extends ManagerMsg {

  public static GetKeystoreMsg createOutgoing(Session session) {
    return new GetKeystoreMsg(session, new GetIdRequest(session).fire().getId());
  }

  /**
   * Holds no state of its own beyond what ManagerMsg keeps from the session and id.
   */
  public GetKeystoreMsg(Session session, long id) {
    super(session, id);
  }

  public interface Handler extends EventHandler {
    void handle(GetKeystoreMsg msg);
  }

  public String getName() {
    return "MANAGER_GET_KEYSTORE_MSG";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append(" id=").append(id)
            .toString();
  }

  /**
   * Casts to this class's Handler; a handler of another type fails with ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  /**
   * Filled on the first getMessageClass call and reused after that.
   */
  static Class messageClass;

  public static class Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
      return 13;
    }

    public Class getMessageClass() {
      return messageClass == null ? (messageClass = classForName("com.elrorio.inet.mft.management.messages.GetKeystoreMsg")) : messageClass;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
      // Writes nothing, so the body is empty. The check compares exact classes, so an instance of
      // a subclass would not match.
      Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
      // Reads no bytes from the stream, which matches the empty body that store produces.
      return new GetKeystoreMsg(session, id);
    }
  }

  /**
   * A failed lookup surfaces as a NoClassDefFoundError that carries the ClassNotFoundException as
   * its cause.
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
   * Because T is erased, the cast never fails, and the throwable is rethrown unchanged even when
   * it is checked.
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
