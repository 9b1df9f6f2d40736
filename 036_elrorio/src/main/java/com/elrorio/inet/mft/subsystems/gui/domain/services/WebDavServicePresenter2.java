package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavDescriptorBuilder;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavDialogListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class WebDavServicePresenter2
  implements DialogLauncher, WebDavDialogListener, OperationListener
{
  private final WebDavDialog connection;
  private final WebDavDescriptorBuilder descriptorFactory;
  private final ServiceOperation operation;
  private ServiceCallback callback;
  private ManagementService managementService;
  private ServerConfiguration serviceContext;
  private String serviceName;
  private Collection<ServiceDescriptor> existingServices;

  public static WebDavServicePresenter2 create(Component parent, ClipboardFieldSupport clipboardSupport)
  {
    WebDavDialog dialog = new WebDavDialog(parent);
    return new WebDavServicePresenter2(dialog, new WebDavDescriptorBuilder(dialog.getWindow()), ServiceOperation.create(dialog.getWindow()));
  }

  public WebDavServicePresenter2(WebDavDialog connection, WebDavDescriptorBuilder descriptorFactory, ServiceOperation operation)
  {
    Preconditions.checkNotNull(connection);
    this.connection = connection;
    Preconditions.checkNotNull(descriptorFactory);
    this.descriptorFactory = descriptorFactory;
    Preconditions.checkNotNull(operation);
    this.operation = operation;
  }

  @Override
  public void launch(ServiceCallback callback, ManagementService managementService, ServerConfiguration context, String serviceName, DomainLists lists, Collection<ServiceDescriptor> existingServices)
  {
    Preconditions.checkNotNull(callback);
    this.callback = callback;
    Preconditions.checkNotNull(managementService);
    this.managementService = managementService;
    Preconditions.checkNotNull(context);
    this.serviceContext = context;
    Preconditions.checkNotNull((Object) serviceName);
    this.serviceName = serviceName;
    Preconditions.checkNotNull(existingServices);
    this.existingServices = existingServices;
    this.connection.clear();
    this.connection.show(this);
  }

  @Override
  public void onDescriptorFailure(WebDavDialog source)
  {
    try {
      validate();
      ServiceDescriptor descriptor = buildDescriptor();
      this.operation.execute(this, this.managementService, this.serviceName, descriptor);
    } catch (UnsupportedServiceException e) {
      this.descriptorFactory.showLicenseError(this.serviceContext.getServerParameters().getLicense().getType());
    } catch (DuplicateServiceException e) {
      this.descriptorFactory.showAlreadyExistsError();
    }
  }

  @Override
  public void onCancel(WebDavDialog source) {
    this.connection.close();
    reset();
    this.callback.onCancelled(this);
  }

  @Override
  public void onOperationCancelled(ServiceOperation operation)
  {
  }

  @Override
  public void onOperationCompleted(ServiceOperation operation, ServiceDescriptor descriptor) {
    this.connection.close();
    reset();
    this.callback.onCompleted(this, descriptor);
  }

  private ServiceDescriptor buildDescriptor() {
    return new WebDavServiceDescriptor(this.connection.getHost(), this.connection.getPort());
  }

  private void validate() throws UnsupportedServiceException, DuplicateServiceException {
    boolean excFound = TaggedPropertiesDialog.disabled;
    if (!this.serviceContext.getServerParameters().allowsDescriptor(WebDavServiceDescriptor.class)) {
      throw new UnsupportedServiceException(null);
    }
    for (ServiceDescriptor existingService : this.existingServices) {
      if (WebDavServiceDescriptor.class.equals(existingService.getClass())) {
        throw new DuplicateServiceException(null);
      }
      if (excFound) {
        break;
      }
    }
  }

  private void reset() {
    this.connection.clear();
    this.managementService = null;
    this.serviceName = null;
    this.existingServices = null;
  }
}
