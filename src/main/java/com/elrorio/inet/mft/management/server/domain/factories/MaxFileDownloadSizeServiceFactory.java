/*
 * Converts between max-file-download-size restriction services and their descriptors in both
 * directions, answering requests delivered through the event context. A single value moves between
 * descriptor and service. The factory binds no domain lifecycle events, so there is no stop-time
 * storage handler. The service and descriptor classes are loaded by name on first use and cached
 * in static fields.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.MaxFileDownloadSizeService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

/**
 * Adds only restriction-class lookups to the requests handled by the base class.
 */
public class MaxFileDownloadSizeServiceFactory extends AbstractServiceFactory implements
  GetRestrictionServicesClassesRequest.Handler {

  /**
   * The fields stay null until first use; being static, they are shared by every instance.
   */
  static Class maxFileDownloadSizeServiceClass;
  static Class maxFileDownloadSizeServiceDescriptorClass;
  static Class getRestrictionServicesClassesRequestClass;

  /**
   * The handlers are bound once the base constructor has set up the context, before this
   * constructor returns.
   */
  public MaxFileDownloadSizeServiceFactory(EventContext context, String storeName, DataFileFactory storeFactory) {
    super(context, storeName, storeFactory);
    this.bindEvents();
  }

  /**
   * Returns without touching the request unless the descriptor's class is exactly
   * MaxFileDownloadSizeServiceDescriptor. A permission failure is set as a permission error
   * without logging; any other Throwable is logged and set as a creation error. The supports call
   * sits outside the try, so its failures reach the caller.
   */
  @Override
  public synchronized void handle(CreateServiceRequest request) {
    if (!supports(request.getDescriptor()))
      return;

    try {
      checkCreationPermission(request, maxFileDownloadSizeServiceClass == null ? maxFileDownloadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileDownloadSizeService") : maxFileDownloadSizeServiceClass);

      MaxFileDownloadSizeServiceDescriptor descriptor = (MaxFileDownloadSizeServiceDescriptor)request.getDescriptor();
      // Only the value is carried over from the descriptor, along with the request's domain.
      request.setService(new MaxFileDownloadSizeService(request.getDomain(), descriptor.getValue()));
    } catch (PermissionException e) {
      request.setError(new CreateServiceRequest.CreationPermissionException());
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Error creating service.", e);
      request.setError(new CreateServiceRequest.CreationException(e));
    }
  }

  /**
   * Mirrors creation by copying the service's single value into a fresh descriptor; there is no
   * try block here.
   */
  @Override
  public synchronized void handle(CreateDescriptorRequest request) {
    if (!supports(request.getService()))
      return;

    MaxFileDownloadSizeService service = (MaxFileDownloadSizeService)request.getService();
    request.setDescriptor(new MaxFileDownloadSizeServiceDescriptor(service.getValue()));
  }

  /**
   * Hands both classes to the base class's existence check without filtering the request first.
   */
  @Override
  public synchronized void handle(DomainServiceCreationPermissionRequest request) {
    checkDomainServiceExists(request, maxFileDownloadSizeServiceDescriptorClass == null ? maxFileDownloadSizeServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor") : maxFileDownloadSizeServiceDescriptorClass, maxFileDownloadSizeServiceClass == null ? maxFileDownloadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileDownloadSizeService") : maxFileDownloadSizeServiceClass);
  }

  /**
   * Every lookup receives this service class; nothing is checked first.
   */
  @Override
  public synchronized void handle(GetRestrictionServicesClassesRequest request) {
    request.addClass(maxFileDownloadSizeServiceClass == null ? maxFileDownloadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileDownloadSizeService") : maxFileDownloadSizeServiceClass);
  }

  /**
   * Extends the base bindings with one extra registration and is called once, from the
   * constructor.
   */
  protected void bindEvents() {
    super.bindEvents();
    context.bind(getRestrictionServicesClassesRequestClass == null ? getRestrictionServicesClassesRequestClass = classForName("com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest") : getRestrictionServicesClassesRequestClass, this);
  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    return (maxFileDownloadSizeServiceDescriptorClass == null ? maxFileDownloadSizeServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor") : maxFileDownloadSizeServiceDescriptorClass).equals(descriptor.getClass());
  }

  /**
   * Exact-class match on the live service, used to filter descriptor requests.
   */
  private boolean supports(DomainService service) {
    return (maxFileDownloadSizeServiceClass == null ? maxFileDownloadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileDownloadSizeService") : maxFileDownloadSizeServiceClass).equals(service.getClass());
  }

  // Loads a class by name; a missing class becomes a NoClassDefFoundError.
  static Class classForName(String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError().initCause(ex);
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    // The cast to the erased T is unchecked, so the throwable leaves unchanged while the compiler
    // sees an unchecked exception.
    throw (T) ex;
  }

}
