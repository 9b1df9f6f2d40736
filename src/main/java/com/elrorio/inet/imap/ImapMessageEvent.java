package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.util.EventObject;

/**
 * Exposes an email message received from the server.
 * 
 * {@link ImapListener}
 * {@link EmailMessage}
 */

public class ImapMessageEvent extends EventObject {

  private EmailMessage message;

  /**
   * Wraps source into an IMAP message event.
   * 
   * @param message
   *          the message
   */

  public ImapMessageEvent(Object source, EmailMessage message) {
    // EventObject rejects a null source. The message is stored as given and may be null.
    super(source);
    this.message = message;
  }

  /**
   * Returns the email message.
   * 
   * @return {@link EmailMessage}
   */

  public EmailMessage getMessage() {
    return message;
  }

}
