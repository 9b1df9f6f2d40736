/*
 * Base type for the handlers: each subclass names the one message class it accepts and handles
 * that message against a client session.
 */
package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.util.Assert;

import java.io.IOException;

public abstract class MessageHandler {

  /**
   * A single shared OK message that subclasses send as their acknowledgement.
   */
  protected static final Message STATUS_OK = new OkMessage();

  public abstract Class getMessageClass();

  public abstract void handleMessage(Message message, ClientSession session) throws IOException;

  protected void assertSupported(Message message) {
    // Compares exact runtime classes, so a subclass of the expected message class is rejected too.
    Assert.areEqual(message.getClass(), getMessageClass(), "bad message");
  }

}
