package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class HandlerEvent extends EventRequestBase {
  public HandlerEvent(Session connection) {
    super(connection);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((LifecycleListener) handler).onHandlerEvent(this);
  }
}
