package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceStarter {
  private final EventContext context;
  private final Domain session;
  private final List services;

  public ServiceStarter(EventContext context, Domain domain) {
    Assert.notNull(context);
    this.context = context;
    Assert.notNull(domain);
    this.session = domain;
    this.services = new ArrayList();
  }

  public Domain getSession() {
    return this.session;
  }

  public List getServices() {
    return this.services;
  }

  public void startServices(ServiceDescriptor[] descriptors, Configuration[] configurations) throws ServiceErrorEvent, ServiceStartException {
    boolean guard = ServerFlags.guard;
    this.services.clear();
    ServiceDescriptor[] descriptorArray = descriptors;
    int length = descriptorArray.length;
    for (int j = 0; j < length; j++) {
      ServiceDescriptor descriptor = descriptorArray[j];
      if (descriptor != null) {
        ServiceCreateEvent createEvent = new ServiceCreateEvent(this.context, this.session, descriptor, configurations, true);
        Service service = createEvent.dispatch().getService();
        try {
          new ServiceStartEvent(this.context, this.session, descriptor).dispatch();
          this.services.add(service);
        }catch (ServiceStartException exception){
          service.stop();
          throw exception;
        }
      }
      if (guard) {
        break;
      }
    }
  }
}
