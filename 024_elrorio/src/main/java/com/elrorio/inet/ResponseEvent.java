package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ResponseEvent extends ContextEvent {

  private final Payload payload;

  public ResponseEvent(ConnectionContext context, Payload payload) {
    super(context);
    Assert.notNull(payload);
    this.payload = payload;
  }

  public Payload getPayload() {
    return payload;
  }

  protected void accept(EventHandler eventHandler) {
    ((ConnectionEventHandler) eventHandler).onEvent(this);
  }
}
