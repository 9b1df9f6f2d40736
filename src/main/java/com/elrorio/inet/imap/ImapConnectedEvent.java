package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Exposes a notification that the client has connected to the mail server.
 * 
 * {@link ImapListener}
 */

public class ImapConnectedEvent extends EventObject {

  private String hostname;

  /**
   * Wraps source into an IMAP connected event.
   * 
   * @param hostname
   *          server hostname
   */

  public ImapConnectedEvent(Object source, String hostname) {
    // EventObject rejects a null source with IllegalArgumentException. The hostname is stored
    // unchecked and may be null.
    super(source);
    this.hostname = hostname;
  }

  /**
   * Returns the hostname of the server.
   * 
   * @return hostname
   */

  public String getHostname() {
    return hostname;
  }

}
