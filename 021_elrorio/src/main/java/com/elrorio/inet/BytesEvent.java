package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class BytesEvent extends AbstractEvent {
  private final byte[] data;
  private byte[] response;

  public BytesEvent(Session conn, byte[] data) {
    super(conn);
    Assert.notNull(data);
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  public byte[] getResponse() {
    return response;
  }

  public void setResponse(byte[] data) {
    Assert.notNull(data);
    this.response = data;
    setHandled();
  }

  public BytesEvent dispatch() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler handler) {
  	((BytesEventHandler) handler).handle(this);
  }

}
