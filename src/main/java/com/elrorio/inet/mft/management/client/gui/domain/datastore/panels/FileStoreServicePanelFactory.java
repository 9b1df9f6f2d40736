/*
 * Once constructed, binds itself on the event context as handler for both service-panel requests,
 * so it answers them only after an instance exists. A create request gets a FileStoreServicePanel
 * filled from the descriptor when that descriptor is a file-store one; other descriptors are left
 * untouched. A list request gets a new empty panel added only when the requested class is exactly
 * DatastoreServiceDescriptor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class FileStoreServicePanelFactory implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {
  private final EventContext context;

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError that keeps the original exception
   * as its cause, so callers need not catch a checked exception.
   */
  static Class<?> classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Each of these class caches is looked up by name on first use and reused after that.
   */
  static Class<?> createServicePanelRequestClass;
  static Class<?> getServicePanelsRequestClass;
  static Class<?> datastoreServiceDescriptorClass;

  public FileStoreServicePanelFactory(EventContext context) {
    Assert.notNull(context);
    this.context = context;
    this.context.bind(createServicePanelRequestClass == null ? (createServicePanelRequestClass = classForName(
        "com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest")) : createServicePanelRequestClass,
        this);
    this.context.bind(getServicePanelsRequestClass == null ? (getServicePanelsRequestClass = classForName(
        "com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest")) : getServicePanelsRequestClass,
        this);
  }

  public void handle(CreateServicePanelRequest request) {
    ServiceDescriptor serviceDescriptor = request.getDescriptor();
    if (serviceDescriptor instanceof FileStoreServiceDescriptor) {
      request.setPanel(new FileStoreServicePanel(context, (FileStoreServiceDescriptor)serviceDescriptor));
    }
  }

  public void handle(GetServicePanelsRequest request) {
    Class<?> descriptorClass = request.getDescriptorClass();
    // Class.equals is identity, so a subclass of DatastoreServiceDescriptor does not match and
    // gets no panel.
    if ((datastoreServiceDescriptorClass == null ? (datastoreServiceDescriptorClass = classForName(
        "com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor")) : datastoreServiceDescriptorClass).equals(
        descriptorClass)) {

      request.addPanel(new FileStoreServicePanel(context));
    }
  }
}
