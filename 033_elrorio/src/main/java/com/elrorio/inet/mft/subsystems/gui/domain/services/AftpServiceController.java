package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDescriptorEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDescriptorEditorListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServiceErrors;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServicePanelListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;

public class AftpServiceController
  implements ServiceDescriptorEditor, AftpServicePanelListener
{
  private final AftpServicePanel create;
  private final AftpServiceErrors view;
  private ServiceDescriptorEditorListener wizard;
  private ServerContext serverContext;

  public static AftpServiceController create(Component component, AftpServicePanel settings)
  {
    return new AftpServiceController(settings, new AftpServiceErrors(component));
  }

  public AftpServiceController(AftpServicePanel create, AftpServiceErrors view) {
    Debug.checkNotNull(create);
    this.create = create;
    Debug.checkNotNull(view);
    this.view = view;
  }

  public void initialize(ServiceDescriptorEditorListener wizard, ManagementService managementService, ServerContext serverContext, String serviceName, DomainLists parameterList, ServiceDescriptor serviceDescriptor)
  {
    Debug.checkNotNull(wizard);
    this.wizard = wizard;
    Debug.checkNotNull(serverContext);
    this.serverContext = serverContext;
    create.setAddresses(this.serverContext.getServerParameters().getInetAddresses());
    create.setKeyAliases(getServerKeyAliases());
    create.reset();
    create.setListener(this);
  }

  public void descriptorChanged(ServiceDescriptor descriptor)
  {
  }

  public void onDisplay() {
  }

  public void onDetach() {
    wizard = null;
    serverContext = null;
  }

  public void submit() {
    try {
      validate();
      ServiceDescriptor serviceDescriptor = buildDescriptor();
      wizard.descriptorCreated(this, serviceDescriptor);
    } catch (AftpHostMissingException exception) {
      view.showEmptyHostError();
    } catch (AftpNotLicensedException exception) {
      view.showNotLicensedError(serverContext.getServerParameters().getLicense().getType());
    }
  }

  public void onHide() {
  }

  private String[] getServerKeyAliases() {
    return serverContext.getKeyConfiguration().getKeyPairs().getAliases();
  }

  private void validate() throws AftpHostMissingException, AftpNotLicensedException {
    if (create.getHost().length() == 0) {
      throw new AftpHostMissingException(null);
    }

    if (!serverContext.getServerParameters().allowsDescriptor(AftpServiceDescriptor.class))
      throw new AftpNotLicensedException(null);
  }

  private ServiceDescriptor buildDescriptor()
  {
    return new AftpServiceDescriptor(new TransportAddress(create.getHost(), create.getPort()), create.getKeyAlias(), create.getOptions());
  }
}
