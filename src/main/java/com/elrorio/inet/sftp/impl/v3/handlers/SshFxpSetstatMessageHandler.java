package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpSetstatAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

/**
 * <code>SshFxpSetstatMessageHandler</code> is the version 3 implementation of
 * {@link com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat} message handler.
 * It replies with a version 3 status message.
 */
public class SshFxpSetstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpSetstatMessageHandler {

  /**
   * Shared by every session. The status assembler is listed because every reply from this handler
   * is a version 3 status message.
   */
  private static final SshFxpAssembler ASSEMBLERS[] = {
    new SshFxpSetstatAssembler(),
    new SshFxpStatusAssembler()
  };

  /**
   * Handles the session creation event.
   * Binds the SshFxpSetstat message to its message handler.
   *
   * @param e session creation event.
   */
  public void handle(SessionCreatedEvent e) {
    Session session = e.getSession();
    // The message class is loaded on the first session and cached in the static field, so later
    // sessions reuse it. The key is the version 1 message class.
    session.bind(sshFxpSetstatClass == null ? (sshFxpSetstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat")) : sshFxpSetstatClass, this);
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
  protected void sendErrorMessage(Session session, long id, Throwable e) {
    // A HandleException is reported as permission denied. Any other throwable is reported as a
    // generic failure.
    if (e instanceof HandleException) {
      // status code 3: permission denied
      new SshFxpStatus(session, id, 3, "permission denied", "en").send();
    } else {
      // status code 4: failure
      new SshFxpStatus(session, id, 4, "error changing attributes", "en").send();
    }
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
      // Rethrown as an Error so handle need not declare the checked exception. The cast is needed
      // because initCause returns Throwable.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Null until the first session is created.
   */
  static Class sshFxpSetstatClass;
}
