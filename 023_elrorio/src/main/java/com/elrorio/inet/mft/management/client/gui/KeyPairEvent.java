/*
 * Carries a named key pair and its algorithm through the registered handlers. A handler either
 * marks the event handled or records a failure through setError, which also marks it handled.
 * dispatch() visits the handlers and requires that the event was handled. It then rethrows any
 * recorded error wrapped in a HandleException and otherwise returns the event. accept casts every
 * handler to TransferEventHandler, so a handler of any other type fails with a ClassCastException
 * when it is visited.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

class KeyPairEvent extends AbstractEvent
{
  private final String keyName;
  private final KeyPair keyPair;
  private final String algorithm;
  private Throwable error;

  public KeyPairEvent(EventContext paramEventContext, String paramString1, KeyPair paramKeyPair, String paramString2)
  {
    super(paramEventContext);
    // The shared EventCounter.count is copied here and written back incremented only when
    // AbstractEvent.counter is nonzero.
    int count = EventCounter.count;
    Assert.notNull(paramString1);
    this.keyName = paramString1;
    Assert.notNull(paramKeyPair);
    this.keyPair = paramKeyPair;
    Assert.notNull(paramString2);
    this.algorithm = paramString2;
    if (AbstractEvent.counter != 0) {
      count++;
      EventCounter.count = count;
    } } 
  public String getKeyName() { return this.keyName; } 
  public KeyPair getKeyPair() { return this.keyPair; } 
  public String getAlgorithm() { return this.algorithm; } 
  public Throwable getError() { return this.error; } 
  public void setError(Throwable paramThrowable) { Assert.notNull(paramThrowable);
    this.error = paramThrowable;
    setHandled(); } 
  public KeyPairEvent dispatch() throws HandleException { 
    iterateHandlers();
    assertHandled();
    if (this.error != null) {
      throw new HandleException(this.error, this);
    }
    return this; } 
  @Override
  public void setHandled() { super.setHandled(); } 
  @Override
  protected void accept(EventHandler paramEventHandler) {  ((TransferEventHandler)paramEventHandler).handle(this); }

}
