package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.CipherListPanel;
import com.elrorio.inet.mft.subsystems.gui.CipherListLifecycleListener;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpConfigurationSaver;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpMessageRepositoryPresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class OftpServicePresenter implements OftpServiceActions, CipherListLifecycleListener, OftpConfigurationSaver, ConfigurationOperationListener {

    private final OftpServiceView view;
    private final CipherListPanel cipherPanel;
    private final OftpMessageRepositoryPresenter messageRepositoryPanel;
    private final ConfigurationOperation operations;

    private ManagementService managementService;
    private ServerConfiguration context;
    private String domainName;
    private OftpServiceConfiguration serviceConfiguration;
    private OftpMessageRepositoryConfiguration messageRepositoryConfiguration;
    private String[] cipherSuites;

    public static OftpServicePresenter create(Component parent, OftpServiceView view, ClipboardFieldSupport fieldSupport) {
        return new OftpServicePresenter(view,
            new CipherListPanel(parent),
            OftpMessageRepositoryPresenter.create(parent, fieldSupport),
            ConfigurationOperation.create(parent));
    }

    public OftpServicePresenter(OftpServiceView view, CipherListPanel cipherPanel,
                                OftpMessageRepositoryPresenter messageRepositoryPanel,
                                ConfigurationOperation operations) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(cipherPanel);
        this.cipherPanel = cipherPanel;
        Preconditions.checkNotNull(messageRepositoryPanel);
        this.messageRepositoryPanel = messageRepositoryPanel;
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
        loadCipherSuites();
        applyConfiguration();
        view.setListener(this);
    }

    public void reset() {
        this.managementService = null;
        this.context = null;
        this.domainName = null;
        this.serviceConfiguration = null;
        this.messageRepositoryConfiguration = null;
        this.cipherSuites = null;
    }

    @Override
    public void loadCiphers(OftpServiceView view) {
        cipherPanel.setAvailableCiphers(context.getServerParameters().getSslCiphers());
        cipherPanel.setSelectedCiphers(cipherSuites);
        cipherPanel.show(this);
    }

    @Override
    public void saveMessageRepository(OftpServiceView view) {
        messageRepositoryPanel.show(this, managementService, domainName, messageRepositoryConfiguration);
    }

    @Override
    public void saveConfiguration(OftpServiceView view) {
        Configuration configuration = buildConfiguration();
        operations.execute(this, managementService, domainName, configuration);
    }

    @Override
    public void refresh(OftpServiceView view) {
        loadCipherSuites();
        applyConfiguration();
    }

    @Override
    public void onAttached(CipherListPanel panel) {
        cipherPanel.close();
        cipherSuites = cipherPanel.getSelectedCiphers();
    }

    @Override
    public void onDetached(CipherListPanel panel) {
        cipherPanel.close();
    }

    @Override
    public void save(OftpMessageRepositoryPresenter source, OftpMessageRepositoryConfiguration repositoryConfiguration) {
        this.messageRepositoryConfiguration = repositoryConfiguration;
    }

    @Override
    public void onConfigurationLoaded(ConfigurationOperation source, Configuration configuration) {
        this.serviceConfiguration = (OftpServiceConfiguration) configuration;
    }

    @Override
    public void onConfigurationCancelled(ConfigurationOperation source) {}

    private void loadConfiguration(DomainDescriptor descriptor) {
        serviceConfiguration = (OftpServiceConfiguration) descriptor.findConfiguration(OftpServiceConfiguration.class);
        if (serviceConfiguration == null) {
            serviceConfiguration = (OftpServiceConfiguration) context.getServerParameters().findConfiguration(OftpServiceConfiguration.class);
        }
        if (serviceConfiguration == null) {
            serviceConfiguration = new OftpServiceConfiguration();
        }
        messageRepositoryConfiguration = serviceConfiguration.getMessageRepositoryConfiguration();
    }

    private void loadCipherSuites() {
        cipherSuites = serviceConfiguration != null && serviceConfiguration.getCipherSuites() != null ?
                serviceConfiguration.getCipherSuites() :
                context.getServerParameters().getSslCiphers();
    }

    private void applyConfiguration() {
        if (serviceConfiguration != null) {
            view.setTimeoutMillis(serviceConfiguration.getTimeoutMillis());
            view.setMaxBufferSize(serviceConfiguration.getMaxDataExchangeBufferSize());
            view.setMaxCredit(serviceConfiguration.getMaxCredit());
        }
    }

    private Configuration buildConfiguration() {
        return new OftpServiceConfiguration(
            view.getTimeoutMillis(),
            view.getMaxBufferSize(),
            view.getMaxCredit(),
            cipherSuites,
            serviceConfiguration.getEnabledProtocols(),
            serviceConfiguration.isNeedClientAuth(),
            messageRepositoryConfiguration
        );
    }

}
