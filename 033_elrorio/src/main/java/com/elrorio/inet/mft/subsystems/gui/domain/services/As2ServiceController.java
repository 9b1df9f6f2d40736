package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.As2ServiceDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.As2ServiceDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.As2ServiceErrors;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationFactory;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationHandler;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardWriter;

import java.awt.Component;
import java.util.Collection;

public class As2ServiceController
  implements ServiceSetup, As2ServiceDialogListener, ServiceOperationHandler
{
  private final As2ServiceDialog create;
  private final As2ServiceErrors descriptorFactory;
  private final ServiceOperationFactory operationHandler;
  private ServiceEditorListener callback;
  private ManagementService managementService;
  private ServerContext context;
  private String serviceName;
  private Collection<ServiceDescriptor> existingDescriptors;

  public static As2ServiceController create(Component component, ClipboardWriter clipboardWriter)
  {
    As2ServiceDialog dialog = new As2ServiceDialog(component);
    return new As2ServiceController(dialog, new As2ServiceErrors(dialog.getComponent()), 
      ServiceOperationFactory.create(dialog.getComponent()));
  }

  public As2ServiceController(As2ServiceDialog view, As2ServiceErrors descriptorFactory, ServiceOperationFactory operationHandler)
  {
    Debug.checkNotNull(view);
    create = view;
    Debug.checkNotNull(descriptorFactory);
    this.descriptorFactory = descriptorFactory;
    Debug.checkNotNull(operationHandler);
    this.operationHandler = operationHandler;
  }

  public void startEdit(ServiceEditorListener callback, ManagementService managementService, ServerContext context, String serviceName, DomainLists serviceParameters, Collection<ServiceDescriptor> existingDescriptors)
  {
    Debug.checkNotNull(callback);
    this.callback = callback;
    Debug.checkNotNull(managementService);
    this.managementService = managementService;
    Debug.checkNotNull(context);
    this.context = context;
    Debug.checkNotNull((Object) serviceName);
    this.serviceName = serviceName;
    Debug.checkNotNull(existingDescriptors);
    this.existingDescriptors = existingDescriptors;
    create.reset();
    create.show(this);
  }

  public void submit(As2ServiceDialog view) {
    try {
      validate();
      ServiceDescriptor serviceDescriptor = buildDescriptor();
      operationHandler.addService(this, managementService, serviceName, serviceDescriptor);
    } catch (LicenseNotAllowedException exception) {
      descriptorFactory.showNotLicensedError(context.getServerParameters().getLicense().getType());
    } catch (DuplicateServiceException exception) {
      descriptorFactory.showAlreadyExistsError();
    }
  }

  public void onCancel(As2ServiceDialog view) {
    create.close();
    reset();
    callback.editCancelled(this);
  }

  public void onOperationReady(ServiceOperationFactory operationFactory)
  {
  }

  public void onOperationComplete(ServiceOperationFactory operationFactory, ServiceDescriptor created)
  {
    create.close();
    reset();
    callback.serviceCreated(this, created);
  }

  private ServiceDescriptor buildDescriptor() {
    return new AS2ServiceDescriptor(create.getHost(), create.getPort());
  }

  private void validate() throws LicenseNotAllowedException, DuplicateServiceException {
    boolean singlePass = FeatureFlags.singlePass;
    if (!context.getServerParameters().allowsDescriptor(AS2ServiceDescriptor.class)) {
      throw new LicenseNotAllowedException(null);
    }

    for (ServiceDescriptor descriptor : existingDescriptors) {
      if (AS2ServiceDescriptor.class.equals(descriptor.getClass())) {
        throw new DuplicateServiceException(null);
      }

      // when set, only the first descriptor is checked
      if (singlePass)
        break;
    }
  }

  private void reset()
  {
    create.reset();
    managementService = null;
    serviceName = null;
    existingDescriptors = null;
  }
}
