package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class SftpServicePresenter implements SftpServiceActions, SftpServiceListener, ConfigurationOperationListener {

    private final ServiceSettingsPanel view;
    private final SshAlgorithmsDialog panel;
    private final ConfigurationOperation operations;

    private ManagementService managementService;
    private ServerConfiguration context;
    private String domainName;
    private SftpConfiguration configuration;
    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;

    public static SftpServicePresenter create(Component parent, ServiceSettingsPanel view) {
        return new SftpServicePresenter(view, new SshAlgorithmsDialog(parent), ConfigurationOperation.create(parent));
    }

    public SftpServicePresenter(ServiceSettingsPanel view, SshAlgorithmsDialog panel, ConfigurationOperation operations) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(panel);
        this.panel = panel;
        Preconditions.checkNotNull(operations);
        this.operations = operations;
    }

    public void initialize(ManagementService managementService, ServerConfiguration context, DomainDescriptor descriptor) {
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(context);
        this.context = context;
        this.domainName = descriptor.getName();
        loadConfiguration(descriptor);
        loadSupportedAlgorithms();
        applyToView();
        view.setActionHandler(this);
    }

    public void reset() {
        this.managementService = null;
        this.context = null;
        this.domainName = null;
        this.configuration = null;
        this.supportedKexes = null;
        this.supportedCiphers = null;
        this.supportedMacs = null;
        this.supportedCompressions = null;
    }

    @Override
    public void loadView(ServiceSettingsPanel view) {
        ServerParameters parameters = context.getServerParameters();
        panel.setAvailableKexes(parameters.getSshKexes());
        panel.setSelectedKexes(supportedKexes);
        panel.setAvailableCiphers(parameters.getSshCiphers());
        panel.setSelectedCiphers(supportedCiphers);
        panel.setAvailableMacs(parameters.getSshMacs());
        panel.setSelectedMacs(supportedMacs);
        panel.setAvailableCompressions(parameters.getSshCompressions());
        panel.setSelectedCompressions(supportedCompressions);
        panel.show(this);
    }

    @Override
    public void save(ServiceSettingsPanel view) {
        SftpConfiguration configuration = buildConfiguration();
        operations.execute(this, managementService, domainName, configuration);
    }

    @Override
    public void refresh(ServiceSettingsPanel view) {
        loadSupportedAlgorithms();
        applyToView();
    }

    @Override
    public void onPanelOpened(SshAlgorithmsDialog source) {
        panel.close();
        this.supportedKexes = panel.getSelectedKexes();
        this.supportedCiphers = panel.getSelectedCiphers();
        this.supportedMacs = panel.getSelectedMacs();
        this.supportedCompressions = panel.getSelectedCompressions();
    }

    @Override
    public void onPanelClosed(SshAlgorithmsDialog source) {
        panel.close();
    }

    @Override
    public void onConfigurationLoaded(ConfigurationOperation source, Configuration configuration) {
        this.configuration = (SftpConfiguration) configuration;
    }

    @Override
    public void onConfigurationCancelled(ConfigurationOperation source) {}

    private void loadConfiguration(DomainDescriptor descriptor) {
        configuration = (SftpConfiguration) descriptor.findConfiguration(SftpConfiguration.class);
        if (configuration == null) {
            configuration = (SftpConfiguration) context.getServerParameters().findConfiguration(SftpConfiguration.class);
        }
        if (configuration == null) {
            configuration = new SftpConfiguration();
        }
    }

    private void loadSupportedAlgorithms() {
        supportedKexes = configuration.getSupportedKexes();
        supportedCiphers = configuration.getSupportedCiphers();
        supportedMacs = configuration.getSupportedMacs();
        supportedCompressions = configuration.getSupportedCompressions();
    }

    private void applyToView() {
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
        return new SftpConfiguration(
            view.getDescription(),
            view.getServiceName(),
            view.getComment(),
            supportedKexes,
            supportedCiphers,
            supportedMacs,
            supportedCompressions,
            view.getTimeoutMillis(),
            view.getOutboundLimit(),
            view.getInboundLimit(),
            view.isOptionSelected()
        );
    }

}
