package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class RequestEvent extends ContextEvent {

  private final Payload payload;

  public RequestEvent(ConnectionContext context, Payload payload) {
    super(context);
    Assert.notNull(payload);
    this.payload = payload;
  }

  public Payload getPayload() {
    return payload;
  }

  protected void accept(EventHandler eventHandler) {
    ((ProgressListener2) eventHandler).onProgress(this);
  }
}
