package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Request;

public abstract class ServiceDescriptorRequest3<T extends ServiceDescriptor, H extends Request.RequestHandler> implements Request<H> {
  private final String name;
  private final T descriptor;

  protected ServiceDescriptorRequest3(String name, T descriptor) {
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
    }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
    }

  public String getName() {
    return name;
    }

  public T getDescriptor() {
    return descriptor;
    }
}
