package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * <code>SshFxpUnknownMessageHandler</code> is the version 3 implementation of
 * {@link com.elrorio.inet.sftp.impl.common.SshFxpUnknown} message handler.
 * It simply replies that the operation is not supported.
 */
public class SshFxpUnknownMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpUnknownMessageHandler {

  /**
   * Only the status assembler is registered, since unknown requests are answered only with a
   * status.
   */
  private static final SshFxpAssembler ASSEMBLERS[] = {
    new SshFxpStatusAssembler()
  };

  /**
   * Handles the session creation event.
   * Binds the SshFxpUnknown message to its message handler.
   *
   * @param e session creation event.
   */
  public void handle(SessionCreatedEvent e) {
    Session session = e.getSession();
    // Loaded on the first session and cached. The bound class is SshFxpUnknown from the common
    // package.
    session.bind(sshFxpUnknownClass == null ? (sshFxpUnknownClass = loadClass("com.elrorio.inet.sftp.impl.common.SshFxpUnknown")) : sshFxpUnknownClass, this);
    setAssemblers(session, ASSEMBLERS);
  }

  /**
   * Sends the status message.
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
      // A missing class surfaces as an Error whose cause is the original ClassNotFoundException.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class sshFxpUnknownClass;
}
