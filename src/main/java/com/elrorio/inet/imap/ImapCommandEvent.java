package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Exposes a notification that the IMAP client has sent a command to the server.
 * 
 * {@link ImapListener}
 */

public class ImapCommandEvent extends EventObject {

  private String command;

  /**
   * Wraps source into an IMAP command event.
   * 
   * @param command
   *          the command that the client sent
   */

  public ImapCommandEvent(Object source, String command) {
    // EventObject rejects a null source with IllegalArgumentException. A null command is stored as
    // given.
    super(source);
    this.command = command;
  }

  /**
   * Returns the command that the IMAP client sent.
   * 
   * @return the command that the IMAP client sent
   */

  public String getCommand() {
    return command;
  }

}
