package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceHandler implements ServiceLookupHandler, ResultEventHandler2 {

  private final EventContext context;

  public AuthenticationServiceHandler(EventContext context) {
    Assert.notNull(context);
    this.context = context;
    this.context.bind(ServiceLookupEvent.class, this);
    this.context.bind(ServiceEvent.class, this);
  }

  public void handle(ServiceLookupEvent event) {
    ServiceDescriptor descriptor = event.getDescriptor();
    if (descriptor instanceof AccountAuthenticationServiceDescriptor) {
      AccountAuthenticationPanel panel = new AccountAuthenticationPanel((AccountAuthenticationServiceDescriptor) descriptor);
      event.setResult(panel);
    }
  }

  public void handle(ServiceEvent event) {
    Class serviceClass = event.getServiceClass();
    if (AuthenticationServiceDescriptor.class.equals(serviceClass)) {
      event.addHandler(new AccountAuthenticationPanel());
    }
  }
}
