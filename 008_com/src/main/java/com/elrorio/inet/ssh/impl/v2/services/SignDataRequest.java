package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PrivateKey;

public class SignDataRequest extends ContextEvent {

  private final PrivateKey privateKey;
  private final byte[] data;
  private byte[] signature;

  public SignDataRequest(ConnectionContext context, PrivateKey privateKey, byte[] data) {
    super(context);
    Assert.notNull(privateKey);
    this.privateKey = privateKey;
    Assert.notNull(data);
    this.data = data;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public byte[] getData() {
    return data;
  }

  public byte[] getSignature() {
    return signature;
  }

  public void setSignature(byte[] signature) {
    Assert.notNull(signature);
    this.signature = signature;
    setHandled();
  }

  public SignDataRequest fire() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  public interface Handler extends EventHandler {
    void handle(SignDataRequest event);
  }

}
