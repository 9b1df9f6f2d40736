package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.CipherListPanel;
import com.elrorio.inet.mft.subsystems.gui.CipherListLifecycleListener;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.util.PortRange;
import com.elrorio.util.Preconditions;

import java.awt.Component;
import java.net.InetAddress;

public class FtpServicePresenter implements DialogStateManager, CipherListLifecycleListener, ConfigurationOperationListener {
    private final DomainPanel domainPanel;
    private final ErrorDialogs errorDialogs;
    private final CipherListPanel cipherSelector;
    private final ConfigurationOperation saveOperation;
    private ManagementService managementService;
    private ServerConfiguration domainEditor;
    private String domainName;
    private FtpConfiguration ftpConfiguration;
    private String[] cipherSuites;

    public static FtpServicePresenter create(Component parent, DomainPanel domainPanel) {
        return new FtpServicePresenter(domainPanel, new ErrorDialogs(parent), new CipherListPanel(parent), ConfigurationOperation.create(parent));
    }

    public FtpServicePresenter(DomainPanel domainPanel, ErrorDialogs errorDialogs, CipherListPanel cipherSelector, ConfigurationOperation saveOperation) {
        Preconditions.checkNotNull(domainPanel);
        this.domainPanel = domainPanel;
        Preconditions.checkNotNull(errorDialogs);
        this.errorDialogs = errorDialogs;
        Preconditions.checkNotNull(cipherSelector);
        this.cipherSelector = cipherSelector;
        Preconditions.checkNotNull(saveOperation);
        this.saveOperation = saveOperation;
    }

    public void open(ManagementService managementService, ServerConfiguration domainEditor, DomainDescriptor domainDescriptor) {
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(domainEditor);
        this.domainEditor = domainEditor;
        domainName = domainDescriptor.getName();
        loadConfiguration(domainDescriptor);
        resolveCipherSuites();
        applyConfigToView();
        domainPanel.open(this);
    }

    public void clear() {
        managementService = null;
        domainEditor = null;
        domainName = null;
        ftpConfiguration = null;
        cipherSuites = null;
    }

    @Override
    public void populateView(DomainPanel domainPanel) {
        cipherSelector.setAvailableCiphers(domainEditor.getServerParameters().getSslCiphers());
        cipherSelector.setSelectedCiphers(cipherSuites);
        cipherSelector.show(this);
    }

    @Override
    public void save(DomainPanel domainPanel) {
        try {
            validate();
            FtpConfiguration updatedConfiguration = buildConfiguration();
            saveOperation.execute(this, managementService, domainName, updatedConfiguration);
        } catch (InvalidHostException e) {
            errorDialogs.showValidationError();
        } catch (InvalidPortRangeException e) {
            errorDialogs.showConnectionError();
        }
    }

    @Override
    public void reloadSettings(DomainPanel domainPanel) {
        resolveCipherSuites();
        applyConfigToView();
    }

    @Override
    public void onAttached(CipherListPanel cipherListPanel) {
        cipherSelector.close();
        cipherSuites = cipherSelector.getSelectedCiphers();
    }

    @Override
    public void onDetached(CipherListPanel cipherListPanel) {
        cipherSelector.close();
    }

    @Override
    public void onConfigurationLoaded(ConfigurationOperation configurationOperation, Configuration configuration) {
        ftpConfiguration = (FtpConfiguration) configuration;
    }

    @Override
    public void onConfigurationCancelled(ConfigurationOperation configurationOperation) {
    }

    private void loadConfiguration(DomainDescriptor domainDescriptor) {
        ftpConfiguration = (FtpConfiguration) domainDescriptor.findConfiguration(FtpConfiguration.class);
        if (ftpConfiguration == null) {
            ftpConfiguration = (FtpConfiguration) domainEditor.getServerParameters().findConfiguration(FtpConfiguration.class);
        }
        if (ftpConfiguration == null) {
            ftpConfiguration = new FtpConfiguration();
        }
    }

    private void resolveCipherSuites() {
        cipherSuites = ftpConfiguration != null && ftpConfiguration.getCipherSuites() != null ? ftpConfiguration.getCipherSuites() : domainEditor.getServerParameters().getSslCiphers();
    }

    private void applyConfigToView() {
        domainPanel.setServerNames(domainEditor.getAllowedNames(), domainEditor.getServerName());
        if (ftpConfiguration != null) {
            domainPanel.setWelcomeMessage(ftpConfiguration.getWelcomeMessage());
            domainPanel.setCommandConnectionTimeout(ftpConfiguration.getCommandConnectionTimeout());
            domainPanel.setDataConnectionTimeout(ftpConfiguration.getDataConnectionTimeout());
            domainPanel.setSendBufferSize(ftpConfiguration.getSendBufferSize());
            domainPanel.setReceiveBufferSize(ftpConfiguration.getReceiveBufferSize());
            domainPanel.setRedirectionIp(ftpConfiguration.getRedirectionIp());
            domainPanel.setPortRange(ftpConfiguration.getPortRange());
            domainPanel.setForceDataChannelEncryption(ftpConfiguration.isForceDataChannelEncryption());
            domainPanel.setCommandNeedClientAuth(ftpConfiguration.getCommandNeedClientAuth());
            domainPanel.setDataNeedClientAuth(ftpConfiguration.getDataNeedClientAuth());
            domainPanel.setBlockPasvAttack(ftpConfiguration.getBlockPasvAttack());
            domainPanel.setBlockBounceAttack(ftpConfiguration.getBlockBounceAttack());
            domainPanel.setShutdownSsl(ftpConfiguration.getShutdownSsl());
            domainPanel.setShutdownDataSsl(ftpConfiguration.getShutdownDataSsl());
            domainPanel.setDefaultRepresentationType(ftpConfiguration.getDefaultRepresentationType());
            domainPanel.setNetworkCharset(ftpConfiguration.getNetworkCharset());
            domainPanel.setFileCharset(ftpConfiguration.getFileCharset());
        }
    }

    private FtpConfiguration buildConfiguration() {
        return new FtpConfiguration(domainPanel.getWelcomeMessage(), domainPanel.getRedirectionIp(), buildPortRange(), domainPanel.getCommandConnectionTimeout(), domainPanel.getDataConnectionTimeout(), domainPanel.getSendBufferSize(), domainPanel.getReceiveBufferSize(), domainPanel.getCommandNeedClientAuth(), domainPanel.getDataNeedClientAuth(), domainPanel.getBlockPasvAttack(), domainPanel.getBlockBounceAttack(), cipherSuites, ftpConfiguration.getEnabledProtocols(), domainPanel.getShutdownSsl(), domainPanel.getShutdownDataSsl(), domainPanel.isForceDataChannelEncryption(), domainPanel.getDefaultRepresentationType(), domainPanel.getNetworkCharset(), domainPanel.getFileCharset());
    }

    private void validate() throws InvalidHostException, InvalidPortRangeException {
        validateHost();
        validatePortRange();
    }

    private void validateHost() throws InvalidHostException {
        String bindAddress = domainPanel.getRedirectionIp();
        if (bindAddress.length() == 0) {
            return;
        }
        try {
            InetAddress.getByName(bindAddress);
        } catch (Exception e) {
            throw new InvalidHostException();
        }
    }

    private void validatePortRange() throws InvalidPortRangeException {
        Integer portMin = domainPanel.getPortRangeStart();
        if (portMin == null) {
            return;
        }
        Integer portMax = domainPanel.getPortRangeEnd();
        if (portMin >= portMax) {
            throw new InvalidPortRangeException();
        }
    }

    private PortRange buildPortRange() {
        Integer portMin = domainPanel.getPortRangeStart();
        return portMin != null ? new PortRange(portMin, domainPanel.getPortRangeEnd()) : null;
    }
}
