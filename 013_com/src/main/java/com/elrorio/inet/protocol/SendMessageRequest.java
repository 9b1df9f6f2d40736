/*
 * Wraps a non-null Message in a session request that handlers receive through the nested Handler
 * interface. fire runs the handlers, then calls assertHandled, so one of them is expected to call
 * setHandled. It returns the request itself so calls can be chained.
 */
package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class SendMessageRequest extends AbstractSessionRequest {

  public SendMessageRequest(Session session, Message message) {
    super(session);
    Assert.notNull(message);
    this.message = message;
  }

  public Message getMessage() {
    return message;
  }

  public void setHandled() {
    super.setHandled();
  }

  public SendMessageRequest fire() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }

  /**
   * The cast means each handler registered for this request must implement Handler, or a
   * ClassCastException is thrown.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  private final Message message;

  public interface Handler extends EventHandler {
    void handle(SendMessageRequest sendMessageRequest);
  }
}
