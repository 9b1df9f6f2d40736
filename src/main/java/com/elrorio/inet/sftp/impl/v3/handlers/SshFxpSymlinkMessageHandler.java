package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpSymlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;

/**
 * <code>SshFxpSymlinkMessageHandler</code> is the version 3 implementation of
 * {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink} message handler.
 * It simply replies that the operation is not supported.
 */
public class SshFxpSymlinkMessageHandler extends AbstractSshFxpHandler implements SshFxpSymlink.Handler {

  /**
   * Shared across sessions. The status assembler is included because symlink requests are answered
   * only with a status.
   */
  private static final SshFxpAssembler ASSEMBLERS[] = {
    new SshFxpSymlinkAssembler(),
    new SshFxpStatusAssembler()
  };

  /**
   * Handles session creation event.
   *
   * @param e session creation event.
   */
  public void handle(SessionCreatedEvent e) {
    Session session = e.getSession();
    // Loaded by name on the first session and cached, so later sessions reuse it. The key is the
    // version 3 symlink class.
    session.bind(sshFxpSymlinkClass == null ? (sshFxpSymlinkClass = loadClass("com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink")) : sshFxpSymlinkClass, this);
    setAssemblers(session, ASSEMBLERS);
  }

  /**
   * Handles the incoming SshFxpSymlink message.
   */
  public void handle(SshFxpSymlink symlink) {
    // No link is created. The request is answered as unsupported under its own id, then marked
    // handled.
    sendStatusMessage(symlink.getSession(), symlink.getId());
    symlink.setHandled();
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
      // Rethrown as an Error so the session-creation handler need not declare the checked
      // exception.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class sshFxpSymlinkClass;
}
