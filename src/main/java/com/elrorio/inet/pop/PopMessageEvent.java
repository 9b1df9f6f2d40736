/*
 * Pop fires this after getMessage() builds the EmailMessage and before any delete of that message
 * on the server.
 */
package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;

import java.util.EventObject;

public class PopMessageEvent extends EventObject {

  private EmailMessage message;

  public PopMessageEvent(Object source, EmailMessage message) {
    super(source);
    this.message = message;
  }

  public EmailMessage getMessage() {
    return (message);
  }

}
