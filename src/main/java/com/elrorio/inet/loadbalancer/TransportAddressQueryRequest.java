package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.net.TransportAddress;

public class TransportAddressQueryRequest implements
    Request<ProxyServiceNotifyHandler> {

  private final TransportAddress transportAddress;

  public TransportAddressQueryRequest(TransportAddress transportAddress) {
    Assert.notNull(transportAddress);
    this.transportAddress = transportAddress;
  }

  public TransportAddress getTransportAddress() {
    return transportAddress;
  }

  public boolean accept(ProxyServiceNotifyHandler handler, EventContext context)
      throws RequestException {
    try {
      return handler.handle(this, context);
    } catch (Exception e) {
      throw new RequestException(this, e);
    }
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }
}
