package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.requests.ClassPanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestHandler;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceDescriptorHandler;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class LdapAccessAuthenticationRequestHandler
    implements ServiceDescriptorHandler, ClassRequestHandler {
  private final EventContext context;

  public LdapAccessAuthenticationRequestHandler(EventContext eventContext) {
    Assert.notNull(eventContext);
    this.context = eventContext;
    this.context.bind(ServiceDescriptorRequest.class, this);
    this.context.bind(ClassPanelRequest.class, this);
  }

  @Override
  public void handleDescriptorRequest(ServiceDescriptorRequest request) {
    ServiceDescriptor serviceDescriptor = request.getDescriptor();
    if (serviceDescriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
      LDAPAccessAuthenticationServiceDescriptor descriptor =
          (LDAPAccessAuthenticationServiceDescriptor) serviceDescriptor;
      request.setPanel(
          new LdapAccessAuthenticationPanel(context, request.getContextId(), descriptor));
    }
  }

  @Override
  public void handleTypeRequest(ClassPanelRequest request) {
    Class type = request.getType();
    if (AuthenticationServiceDescriptor.class.equals(type)) {
      request.setPanel(new LdapAccessAuthenticationPanel(context, request.getContextId()));
    }
  }

}
