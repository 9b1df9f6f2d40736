package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class EmptyNotifyRequest implements Request<EmptyNotifyRequestHandler> {

  public boolean accept(EmptyNotifyRequestHandler handler, EventContext context)
      throws RequestException {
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
