package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Exposes a notification that the client has disconnected from the server.
 * 
 * {@link ImapListener}
 */

public class ImapDisconnectedEvent extends EventObject {

  private String hostname;

  /**
   * Wraps source into an IMAP disconnected event.
   * 
   * @param hostname
   *          server hostname
   */

  public ImapDisconnectedEvent(Object source, String hostname) {
    // EventObject rejects a null source. The hostname is stored unchecked and may be null.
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
