package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class DatastoreActionRegistrar implements ResultHandler, ServiceTypeListener {

  private final EventContext context;

  public DatastoreActionRegistrar(EventContext context) {
    Assert.notNull(context);
    this.context = context;
    this.context.bind(ServiceDescriptorEvent.class, this);
    this.context.bind(ExtensionRegistryEvent.class, this);
  }

  public void handleResult(ServiceDescriptorEvent event) {
    ServiceDescriptor descriptor = event.getDescriptor();
    if (descriptor instanceof DBStoreServiceDescriptor) {
      event.setResult(new DbStoreSettingsPanel(context, (DBStoreServiceDescriptor)descriptor));
    }
  }

  public void handleRegistryEvent(ExtensionRegistryEvent event) {
    Class eventClass = event.getEventClass();
    if (DatastoreServiceDescriptor.class.equals(eventClass)) {
      event.addHandler(new DbStoreSettingsPanel(context));
    }
  }
}
