/*
 * Base for protocol messages sent as session requests. fire runs the handlers and then
 * assertHandled, so a handler is expected to call setHandled. toString joins getName and
 * getParametersString with a space.
 */
package com.elrorio.inet.protocol;

import com.elrorio.util.event.HandleException;

public abstract class Message extends AbstractSessionRequest {

  protected Message(Session session) {
    super(session);
  }

  public void setHandled() {
    super.setHandled();
  }

  public void fire() throws HandleException {
    iterateHandlers();
    assertHandled();
  }

  public abstract String getName();

  public abstract String getParametersString();

  public String toString() {
    return getName() + " " + getParametersString();
  }
}
