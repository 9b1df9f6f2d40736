package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ConnectionEvent extends EventRequestBase {

  private final Payload payload;

  public ConnectionEvent(Session session, Payload payload) {
    super(session);
    Assert.notNull(payload);
    this.payload = payload;
  }


  public Payload getPayload() {
    return payload;
  }


  @Override
  protected void accept(EventHandler handler) {
    ((ConnectionEventHandler)handler).handle(this);
  }
}
