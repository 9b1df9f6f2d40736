package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpWriteAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * <code>SshFxpWriteMessageHandler</code> is the version 3 implementation of
 * {@link com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite} message handler.
 * It writes data into a file having the requested handle.
 */
public class SshFxpWriteMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpWriteMessageHandler {

  /**
   * Shared by every session. Each write is answered only with a status, so no other reply
   * assembler is listed.
   */
  private static final SshFxpAssembler ASSEMBLERS[] = {
    new SshFxpWriteAssembler(),
    new SshFxpStatusAssembler()
  };

  /**
   * Handles the session creation event.
   * Binds the SshFxpWrite message to its message handler.
   *
   * @param e session creation event.
   */
  public void handle(SessionCreatedEvent e) {
    Session session = e.getSession();
    // Loaded on the first session and cached in the static field. The key is the version 1 write
    // message class.
    session.bind(sshFxpWriteClass == null ? (sshFxpWriteClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite")) : sshFxpWriteClass, this);
    setAssemblers(session, ASSEMBLERS);
  }

  /**
   * Sends the OK message back to the client.
   */
  protected void sendOKMessage(Session session, long id) {
    // status code 0: OK
    new SshFxpStatus(session, id, 0, "", "").send();
  }

  /**
   * Sends the error message back to the client.
   */
  protected void sendErrorMessage(Session session, long id) {
    // status code 4: failure
    new SshFxpStatus(session, id, 4, "error writing file", "en").send();
  }

  /**
   * Used to load class.
   *
   * @param className name of the class to load.
   * @return loaded class.
   * @throws NoClassDefFoundError when class is not found.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Converted to an Error so handle need not declare it. The cast is needed because initCause
      // returns Throwable.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Null until the first session is created.
   */
  static Class sshFxpWriteClass;
}
