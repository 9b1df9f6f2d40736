package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigOperationHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoader;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;

import java.awt.Component;

public class SftpServiceController
  implements ServiceEventHandler, SshAlgorithmsDialogListener, ConfigOperationHandler
{
  private final SftpSettingsPanel view;
  private final SshAlgorithmsDialog algorithmsView;
  private final ConfigurationLoader saveOperation;
  private ManagementService managementService;
  private ServerContext context;
  private String domainName;
  private SftpConfiguration configuration;
  private String[] supportedKexes;
  private String[] supportedCiphers;
  private String[] supportedMacs;
  private String[] supportedCompressions;

  public static SftpServiceController create(Component component, SftpSettingsPanel view)
  {
    return new SftpServiceController(view, new SshAlgorithmsDialog(component), ConfigurationLoader.create(component));
  }

  public SftpServiceController(SftpSettingsPanel view, SshAlgorithmsDialog algorithmsView, ConfigurationLoader saveOperation)
  {
    Debug.checkNotNull(view);
    this.view = view;
    Debug.checkNotNull(algorithmsView);
    this.algorithmsView = algorithmsView;
    Debug.checkNotNull(saveOperation);
    this.saveOperation = saveOperation;
  }

  public void initialize(ManagementService managementService, ServerContext context, DomainDescriptor domainDescriptor)
  {
    Debug.checkNotNull(managementService);
    this.managementService = managementService;
    Debug.checkNotNull(context);
    this.context = context;
    domainName = domainDescriptor.getName();
    loadConfiguration(domainDescriptor);
    loadSupportedAlgorithms();
    applyConfiguration();
    view.setListener(this);
  }

  public void reset()
  {
    managementService = null;
    context = null;
    domainName = null;
    configuration = null;
    supportedKexes = null;
    supportedCiphers = null;
    supportedMacs = null;
    supportedCompressions = null;
  }

  public void onAdded(SftpSettingsPanel view)
  {
    ServerParameters serverParameters = context.getServerParameters();
    algorithmsView.setAvailableKexes(serverParameters.getSshKexes());
    algorithmsView.setSelectedKexes(supportedKexes);
    algorithmsView.setAvailableCiphers(serverParameters.getSshCiphers());
    algorithmsView.setSelectedCiphers(supportedCiphers);
    algorithmsView.setAvailableMacs(serverParameters.getSshMacs());
    algorithmsView.setSelectedMacs(supportedMacs);
    algorithmsView.setAvailableCompressions(serverParameters.getSshCompressions());
    algorithmsView.setSelectedCompressions(supportedCompressions);
    algorithmsView.show(this);
  }

  public void onUpdated(SftpSettingsPanel view)
  {
    SftpConfiguration configuration = buildConfiguration();
    saveOperation.save(this, managementService, domainName, configuration);
  }

  public void onRemoved(SftpSettingsPanel view)
  {
    loadSupportedAlgorithms();
    applyConfiguration();
  }

  public void onAlgorithmsSelected(SshAlgorithmsDialog view) {
    algorithmsView.close();
    supportedKexes = algorithmsView.getSelectedKexes();
    supportedCiphers = algorithmsView.getSelectedCiphers();
    supportedMacs = algorithmsView.getSelectedMacs();
    supportedCompressions = algorithmsView.getSelectedCompressions();
  }

  public void onAlgorithmsReset(SshAlgorithmsDialog view) {
    algorithmsView.close();
  }

  public void onConfigurationSaved(ConfigurationLoader configurationLoader, Configuration configuration)
  {
    this.configuration = ((SftpConfiguration)configuration);
  }

  public void onSaveCompleted(ConfigurationLoader configurationLoader)
  {
  }

  private void loadConfiguration(DomainDescriptor domainDescriptor)
  {
    configuration = ((SftpConfiguration)domainDescriptor.findConfiguration(SftpConfiguration.class));
    if (configuration == null) {
      configuration = ((SftpConfiguration)context.getServerParameters().findConfiguration(SftpConfiguration.class));
    }
    if (configuration == null)
      configuration = new SftpConfiguration();
  }

  private void loadSupportedAlgorithms()
  {
    supportedKexes = configuration.getSupportedKexes();
    supportedCiphers = configuration.getSupportedCiphers();
    supportedMacs = configuration.getSupportedMacs();
    supportedCompressions = configuration.getSupportedCompressions();
  }

  private void applyConfiguration() {
    if (configuration != null) {
      view.setSoftwareVersion(configuration.getSoftwareVersion());
      view.setStartupBanner(configuration.getStartupBanner());
      view.setAuthBanner(configuration.getAuthBanner());
      view.setConnectionTimeout(configuration.getConnectionTimeout());
      view.setSendBufferSize(configuration.getSendBufferSize());
      view.setReceiveBufferSize(configuration.getReceiveBufferSize());
      view.setDisableRealPathExpandedLongName(configuration.isDisableRealPathExpandedLongName());
    }
  }

  private SftpConfiguration buildConfiguration() {
    return new SftpConfiguration(view.getSoftwareVersion(), view.getStartupBanner(), view.getAuthBanner(), supportedKexes, supportedCiphers, supportedMacs, supportedCompressions, view.getConnectionTimeout(), view.getSendBufferSize(), view.getReceiveBufferSize(), view.isDisableRealPathExpandedLongName());
  }
}
