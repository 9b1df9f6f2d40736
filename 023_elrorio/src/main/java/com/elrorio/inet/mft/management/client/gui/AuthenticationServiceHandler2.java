package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceHandler2 implements ResultHandler,
        DispatchableEventHandler {

  private final EventContext context;

  public AuthenticationServiceHandler2(EventContext context) {

    Assert.notNull(context);
    this.context = context;
    this.context.bind(ServiceDescriptorEvent.class, this);
    this.context.bind(DispatchableEvent.class, this);
  }

  public void handleResult(ServiceDescriptorEvent event) {
    ServiceDescriptor serviceDescriptor = event.getDescriptor();
    if (serviceDescriptor instanceof CustomAuthenticationServiceDescriptor) {
      event.setResult(new CustomAuthenticationServicePanel(context, event.getName(),
              (CustomAuthenticationServiceDescriptor) serviceDescriptor));
    }
  }

  public void handle(DispatchableEvent event) {
    Class type = event.getType();
    if (AuthenticationServiceDescriptor.class.equals(type)) {
      event.addHandler(new CustomAuthenticationServicePanel(context, event.getName()));
    }
  }
}
