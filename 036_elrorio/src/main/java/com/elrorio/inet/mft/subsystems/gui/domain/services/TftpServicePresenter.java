package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class TftpServicePresenter
implements ViewListener,
ConfigurationOperationListener {
    private final ServiceView view;
    private final ConfigurationOperation operation;
    private ManagementService managementService;
    private ServerConfiguration domainContext;
    private String domainName;
    private TftpServiceConfiguration configuration;

    public static TftpServicePresenter create(Component component, ServiceView serviceView) {
        return new TftpServicePresenter(serviceView, ConfigurationOperation.create(component));
    }

    public TftpServicePresenter(ServiceView serviceView, ConfigurationOperation configurationOperation) {
        Preconditions.requireNonNull(serviceView);
        this.view = serviceView;
        Preconditions.requireNonNull(configurationOperation);
        this.operation = configurationOperation;
    }

    public void attach(ManagementService managementService, ServerConfiguration serverConfiguration, DomainDescriptor domainDescriptor) {
        Preconditions.requireNonNull(managementService);
        this.managementService = managementService;
        Preconditions.requireNonNull(serverConfiguration);
        this.domainContext = serverConfiguration;
        this.domainName = domainDescriptor.getName();
        this.loadConfiguration(domainDescriptor);
        this.pushToView();
        this.view.addViewListener(this);
    }

    public void detach() {
        this.managementService = null;
        this.domainContext = null;
        this.domainName = null;
        this.configuration = null;
    }

    @Override
    public void save(ServiceView serviceView) {
        TftpServiceConfiguration tftpServiceConfiguration = this.readFromView();
        this.operation.execute(this, this.managementService, this.domainName, tftpServiceConfiguration);
    }

    @Override
    public void refresh(ServiceView serviceView) {
        this.pushToView();
    }

    @Override
    public void onConfigurationLoaded(ConfigurationOperation configurationOperation, Configuration configuration) {
        this.configuration = (TftpServiceConfiguration)configuration;
    }

    @Override
    public void onConfigurationCancelled(ConfigurationOperation configurationOperation) {
    }

    private void loadConfiguration(DomainDescriptor domainDescriptor) {
        this.configuration = (TftpServiceConfiguration) domainDescriptor.findConfiguration(TftpServiceConfiguration.class);
        if (this.configuration == null) {
            this.configuration = (TftpServiceConfiguration) this.domainContext.getServerParameters().findConfiguration(TftpServiceConfiguration.class);
        }
        if (this.configuration == null) {
            this.configuration = new TftpServiceConfiguration(6, 3000L, true, true);
        }
    }

    private void pushToView() {
        if (this.configuration != null) {
            this.view.setMaxRetransmitAttempts(this.configuration.getMaxRetransmitAttempts());
            this.view.setRetransmitInterval(this.configuration.getRetransmitInterval());
            this.view.setDirectoryListingEnabled(this.configuration.isDirectoryListingGenerationEnabled());
            this.view.setFileHashGenerationEnabled(this.configuration.isFileHashGenerationEnabled());
        }
    }

    private TftpServiceConfiguration readFromView() {
        return new TftpServiceConfiguration(this.view.getMaxRetransmitAttempts(), this.view.getRetransmitInterval(), this.view.isDirectoryListingEnabled(), this.view.isFileHashGenerationEnabled());
    }
}
