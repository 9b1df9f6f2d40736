package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * <code>SshFxpStatusMessageHandler</code> is the version 3 implementation of
 * {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus} message handler.
 * It simply replies that the operation is not supported.
 */
public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler implements SshFxpStatus.Handler {

  /**
   * Only the status assembler is needed, since this handler's only reply is another status
   * message.
   */
  private static final SshFxpAssembler ASSEMBLERS[] = {
    new SshFxpStatusAssembler()
  };

  /**
   * Handles the session creation event.
   * Binds the SshFxpStatus message to its message handler.
   *
   * @param e session creation event.
   */
  public void handle(SessionCreatedEvent e) {
    Session session = e.getSession();
    // Binds the version 3 status class, loading it on the first session only and caching it in the
    // static field.
    session.bind(sshFxpStatusClass == null ? (sshFxpStatusClass = loadClass("com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus")) : sshFxpStatusClass, this);
    setAssemblers(session, ASSEMBLERS);
  }

  /**
   * Handles the incoming SshFxpStatus message.
   *
   * @param message message to handle.
   */
  public void handle(SshFxpStatus message) {
    // Every incoming status is answered with an unsupported-operation status under the same
    // request id. The message is marked handled only after that reply is sent.
    sendStatusMessage(message.getSession(), message.getId());
    message.setHandled();
  }

  /**
   * Sends the status message to the client.
   */
  protected void sendStatusMessage(Session session, long id) {
    // status code 8: operation unsupported
    new SshFxpStatus(session, id, 8, "unsupported operation", "en").send();
  }

  /**
   * Loads the class.
   *
   * @param className name of the class to load.
   * @return loaded class.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked ClassNotFoundException into an Error and keeps it as the cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class sshFxpStatusClass;
}
