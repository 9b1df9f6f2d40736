package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDescriptorEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDescriptorEditorListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.As2ServiceErrors;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.As2ServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.As2ServicePanelListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;

import java.awt.Component;

public class As2ServicePanelController
  implements ServiceDescriptorEditor, As2ServicePanelListener
{
  private final As2ServicePanel settings;
  private final As2ServiceErrors descriptorFactory;
  private ServiceDescriptorEditorListener callback;
  private ServerContext context;

  public static As2ServicePanelController create(Component component, As2ServicePanel settings)
  {
    return new As2ServicePanelController(settings, new As2ServiceErrors(component));
  }

  public As2ServicePanelController(As2ServicePanel settings, As2ServiceErrors descriptorFactory) {
    Debug.checkNotNull(settings);
    this.settings = settings;
    Debug.checkNotNull(descriptorFactory);
    this.descriptorFactory = descriptorFactory;
  }

  public void initialize(ServiceDescriptorEditorListener callback, ManagementService managementService, ServerContext context, String serviceName, DomainLists serviceParameters, ServiceDescriptor serviceDescriptor)
  {
    Debug.checkNotNull(callback);
    this.callback = callback;
    Debug.checkNotNull(context);
    this.context = context;

    settings.reset();
    settings.setListener(this);
  }

  public void descriptorChanged(ServiceDescriptor descriptor)
  {
  }

  public void onDisplay() {
  }

  public void onDetach() {
    callback = null;
    context = null;
  }

  public void submit() {
    try {
      validate();
      ServiceDescriptor serviceDescriptor = buildDescriptor();
      callback.descriptorCreated(this, serviceDescriptor);
    } catch (As2NotLicensedException exception) {
      descriptorFactory.showNotLicensedError(context.getServerParameters().getLicense().getType());
    }
  }

  public void onHide() {
  }

  private ServiceDescriptor buildDescriptor() {
    return new AS2ServiceDescriptor(settings.getHost(), settings.getPort());
  }

  private void validate() throws As2NotLicensedException {
    if (!context.getServerParameters().allowsDescriptor(AS2ServiceDescriptor.class)) {
      throw new As2NotLicensedException(null);
    }
  }
}
