/*
 * Converts between max-file-upload-size restriction services and their descriptors, answering
 * creation, descriptor, permission and restriction-class requests delivered through the event
 * context. Only the single value crosses between the two forms, in either direction. No domain
 * lifecycle events are bound, so nothing is stored when a domain stops. Class objects for matching
 * are loaded by name on first use and kept in static fields.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.MaxFileUploadSizeService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

/**
 * Handles restriction-class lookups on top of the requests the base class handles.
 */
public class MaxFileUploadSizeServiceFactory extends AbstractServiceFactory implements
  GetRestrictionServicesClassesRequest.Handler {

  /**
   * Each field is null until first needed and is then reused by all instances, since the fields
   * are static.
   */
  static Class maxFileUploadSizeServiceClass;
  static Class maxFileUploadSizeServiceDescriptorClass;
  static Class getRestrictionServicesClassesRequestClass;

  /**
   * Handlers are registered once the base constructor has run.
   */
  public MaxFileUploadSizeServiceFactory(EventContext context, String storeName, DataFileFactory storeFactory) {
    super(context, storeName, storeFactory);
    this.bindEvents();
  }

  /**
   * Skips any descriptor whose class is not exactly MaxFileUploadSizeServiceDescriptor. Inside the
   * try, a PermissionException from the permission check becomes a permission error with no log
   * entry, and any other Throwable is logged and reported as a creation error. Failures from the
   * supports call, which sits before the try, reach the caller.
   */
  @Override
  public synchronized void handle(CreateServiceRequest request) {
    if (!supports(request.getDescriptor()))
      return;

    try {
      checkCreationPermission(request, maxFileUploadSizeServiceClass == null ? maxFileUploadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileUploadSizeService") : maxFileUploadSizeServiceClass);

      MaxFileUploadSizeServiceDescriptor descriptor = (MaxFileUploadSizeServiceDescriptor)request.getDescriptor();
      // The new service gets the request's domain and the descriptor's one value.
      request.setService(new MaxFileUploadSizeService(request.getDomain(), descriptor.getValue()));
    } catch (PermissionException e) {
      request.setError(new CreateServiceRequest.CreationPermissionException());
    } catch (Throwable e) {
      logger.log(Level.WARNING, "Error creating service.", e);
      request.setError(new CreateServiceRequest.CreationException(e));
    }
  }

  /**
   * Reverse direction: the service's value goes into a new descriptor, and a failure here is not
   * caught.
   */
  @Override
  public synchronized void handle(CreateDescriptorRequest request) {
    if (!supports(request.getService()))
      return;

    MaxFileUploadSizeService service = (MaxFileUploadSizeService)request.getService();
    request.setDescriptor(new MaxFileUploadSizeServiceDescriptor(service.getValue()));
  }

  /**
   * The base class's existence check receives both the descriptor class and the service class; no
   * supports filter runs first.
   */
  @Override
  public synchronized void handle(DomainServiceCreationPermissionRequest request) {
    checkDomainServiceExists(request, maxFileUploadSizeServiceDescriptorClass == null ? maxFileUploadSizeServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor") : maxFileUploadSizeServiceDescriptorClass, maxFileUploadSizeServiceClass == null ? maxFileUploadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileUploadSizeService") : maxFileUploadSizeServiceClass);
  }

  /**
   * Adds this service class to the lookup's result each time, without any condition.
   */
  @Override
  public synchronized void handle(GetRestrictionServicesClassesRequest request) {
    request.addClass(maxFileUploadSizeServiceClass == null ? maxFileUploadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileUploadSizeService") : maxFileUploadSizeServiceClass);
  }

  /**
   * Calls the base bindings first and then registers for restriction-class lookups; the
   * constructor calls it once.
   */
  protected void bindEvents() {
    super.bindEvents();
    context.bind(getRestrictionServicesClassesRequestClass == null ? getRestrictionServicesClassesRequestClass = classForName("com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest") : getRestrictionServicesClassesRequestClass, this);
  }

  /**
   * Matching uses equality of the exact runtime class, so subclasses are not matched.
   */
  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    return (maxFileUploadSizeServiceDescriptorClass == null ? maxFileUploadSizeServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor") : maxFileUploadSizeServiceDescriptorClass).equals(descriptor.getClass());
  }

  /**
   * The same exact-class test, applied to live services for descriptor requests.
   */
  private boolean supports(DomainService service) {
    return (maxFileUploadSizeServiceClass == null ? maxFileUploadSizeServiceClass = classForName("com.elrorio.inet.mft.security.MaxFileUploadSizeService") : maxFileUploadSizeServiceClass).equals(service.getClass());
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
    // Erasure makes this cast unchecked, so the throwable passes through as is while callers can
    // still write throw rethrow(...).
    throw (T) ex;
  }

}
