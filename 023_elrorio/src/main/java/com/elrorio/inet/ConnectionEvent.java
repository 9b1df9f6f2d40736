package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class ConnectionEvent extends ContextualEvent {
  public ConnectionEvent(Connection2 connection) {
    super(connection);
  }

  @Override
  protected void accept(EventHandler handler) {
    RequestHandler2 requestHandler = (RequestHandler2)handler;
    requestHandler.handle(this);
  }

}
