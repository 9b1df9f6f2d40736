package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.net.TransportAddress;

public class TransportAddressNotifyRequest implements
    Request<TransportAddressNotifyHandler> {

  public final TransportAddress transportAddress;

  public TransportAddressNotifyRequest(TransportAddress transportAddress) {
    Assert.notNull(transportAddress);
    this.transportAddress = transportAddress;
  }

  public boolean accept(TransportAddressNotifyHandler handler,
      EventContext context) throws RequestException {
    try {
      handler.handle(this, context);
    } catch (Exception e) {
      throw new RequestException(this, e);
    }
    return false;
  }

  public void onNotHandled() {
  }
}
