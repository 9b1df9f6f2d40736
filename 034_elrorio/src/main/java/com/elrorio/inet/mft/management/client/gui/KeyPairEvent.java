package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

class KeyPairEvent extends AbstractEvent {

  private final String name;
  private final KeyPair keyPair;
  private final String description;
  private Throwable error;

  public KeyPairEvent(EventContext eventContext, String keyName, KeyPair keyPair, String description) {
    super(eventContext);
    boolean flag = EventFlags.toggled;
    Assert.notNull(keyName);
    this.name = keyName;
    Assert.notNull(keyPair);
    this.keyPair = keyPair;
    Assert.notNull(description);
    this.description = description;
    if (AbstractEvent.flag) {
      EventFlags.toggled = !flag;
    }
  }

  public String getName() {
    return name;
  }

  public KeyPair getKeyPair() {
    return keyPair;
  }

  public String getDescription() {
    return description;
  }

  public Throwable getError() {
    return error;
  }

  public void setError(Throwable throwable) {
    Assert.notNull(throwable);
    this.error = throwable;
    setHandled();
  }

  public KeyPairEvent dispatch() throws HandleException {
    iterateHandlers();
    assertHandled();
    if (error != null) {
      throw new HandleException(error, this);
    }
    return this;
  }

  @Override
  public void setHandled() {
    super.setHandled();
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((KeyPairEventHandler) eventHandler).handle(this);
  }
}
