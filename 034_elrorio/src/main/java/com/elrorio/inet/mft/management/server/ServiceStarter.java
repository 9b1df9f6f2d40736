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
  private final Domain store;
  private final List services;

  public ServiceStarter(EventContext context, Domain store) {
    Assert.notNull(context);
    this.context = context;
    Assert.notNull(store);
    this.store = store;
    services = new ArrayList();
  }

  public Domain getStore() {
    return store;
  }

  public List getServices() {
    return services;
  }

  public void startServices(ServiceDescriptor[] descriptors,
                            Configuration[] configurations)
    throws ErrorResponse, ServiceSaveException {
    boolean singlePass = ServerFlags.singlePass;
    services.clear();
    for (ServiceDescriptor descriptor : descriptors) {
      if (descriptor != null) {
        ServiceStartRequest event =
          new ServiceStartRequest(
              context, store, descriptor, configurations, true);
        Service service = event.dispatch()
          .getService();
        try {
          new SaveServiceEvent(context, store, descriptor).dispatch();
          services.add(service);
        } catch (ServiceSaveException ex) {
          service.stop();
          throw ex;
        }
      }
      if (singlePass) {
        break;
      }
    }
  }
}
