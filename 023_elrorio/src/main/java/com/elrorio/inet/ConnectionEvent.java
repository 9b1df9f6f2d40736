/*
 * Connection event that notifies handlers by casting each one to RequestHandler2; a handler of any
 * other type fails with ClassCastException.
 */
package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class ConnectionEvent extends ContextualEvent {
  public ConnectionEvent(Session connection) {
    super(connection);
  }

  @Override
  protected void accept(EventHandler handler) {
    RequestHandler2 requestHandler = (RequestHandler2)handler;
    requestHandler.handle(this);
  }

}
