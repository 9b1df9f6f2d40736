package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ClusterDescriptorRequest implements
    Request<ClusterDescriptorRequestHandler> {

  private final ClusterDescriptor clusterDescriptor;

  public ClusterDescriptorRequest(ClusterDescriptor clusterDescriptor) {
    Assert.notNull(clusterDescriptor);
    this.clusterDescriptor = clusterDescriptor;
  }

  public ClusterDescriptor getClusterDescriptor() {
    return clusterDescriptor;
  }

  public boolean accept(ClusterDescriptorRequestHandler handler,
      EventContext context) throws RequestException {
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
