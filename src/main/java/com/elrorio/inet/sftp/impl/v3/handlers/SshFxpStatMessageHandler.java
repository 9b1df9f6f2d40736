package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * <code>SshFxpStatMessageHandler</code> is the version 3 implementation of
 * {@link com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat} message handler.
 * It sends the file attributes back to the client.
 */
public class SshFxpStatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatMessageHandler {

  /**
   * One instance serves all sessions. It covers the request, the attributes reply and the status
   * reply.
   */
  private static final SshFxpAssembler ASSEMBLERS[] = {
    new SshFxpStatAssembler(),
    new SshFxpAttrsAssembler(),
    new SshFxpStatusAssembler()
  };

  /**
   * Handles the session creation event.
   * Binds the SshFxpStat message to its message handler.
   *
   * @param e session creation event.
   */
  public void handle(SessionCreatedEvent e) {
    Session session = e.getSession();
    // Resolved once, on the first session, then taken from the static field. The bound key is the
    // version 1 SshFxpStat class.
    session.bind(sshFxpStatClass == null ? (sshFxpStatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat")) : sshFxpStatClass, this);
    setAssemblers(session, ASSEMBLERS);
  }

  /**
   * Sends the no such file message to the client.
   */
  protected void sendNotExistsMessage(Session session, long id) {
    // status code 2: no such file
    new SshFxpStatus(session, id, 2, "no such file", "en").send();
  }

  /**
   * Sends the error message to the client.
   */
  protected void sendErrorMessage(Session session, long id) {
    // status code 4: failure
    new SshFxpStatus(session, id, 4, "error getting file attributes", "en").send();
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
      // A missing message class becomes an Error with the original exception kept as its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Stays null until the first handle(SessionCreatedEvent) call fills it.
   */
  static Class sshFxpStatClass;
}
