package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class JmxServiceRequest implements Request<JmxServiceRequestHandler> {
  private final JMXServiceDescriptor descriptor;

  public JmxServiceRequest(JMXServiceDescriptor descriptor) {
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  @Override
  public boolean accept(JmxServiceRequestHandler hnd, EventContext context) throws RequestException {
    hnd.handle(this, context);
    return true;
  }

  @Override
  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public JMXServiceDescriptor getDescriptor() {
    return descriptor;
  }
}
