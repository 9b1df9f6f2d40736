package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

public class KeyPairEvent extends ContextEvent {

  private KeyPair keyPair;

  public KeyPairEvent(Session source) {
    super(source);
  }

  public KeyPair getKeyPair() {
    return keyPair;
  }

  public void setKeyPair(KeyPair keyPair) {
    Assert.notNull(keyPair);
    this.keyPair = keyPair;
    setHandled();
  }

  public KeyPairEvent dispatch() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((StatusEventHandler) handler).handleStatus(this);
  }

}
