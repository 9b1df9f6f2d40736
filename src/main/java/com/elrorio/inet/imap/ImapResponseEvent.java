package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * Provides a notification that a server response has been received.
 * 
 * {@link ImapListener}
 */

public class ImapResponseEvent extends EventObject {

  private String response;

  /**
   * Wraps source into the response event. The response argument contains the
   * string representation of the server response to the previously issued IMAP
   * command.
   * 
   * @param response
   *          contains the string representation of the server response to the
   *          previously issued IMAP command
   */

  public ImapResponseEvent(Object source, String response) {
    // EventObject rejects a null source. The response is kept exactly as passed, without trimming
    // or parsing.
    super(source);
    this.response = response;
  }

  /**
   * Returns the string representation of the server response to the previously
   * issued IMAP command.
   * 
   * @return the string representation of the server response to the previously
   *         issued IMAP command
   */

  public String getResponse() {
    return response;
  }

}
