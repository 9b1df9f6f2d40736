package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.CipherSuitePanel;
import com.elrorio.inet.mft.subsystems.gui.ConfigurationChangeListener;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigOperationHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoader;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;

import java.awt.Component;

public class OftpServiceForm implements PartnerEventListener,ConfigurationChangeListener, ConfigOperationHandler {

    private final ValidationFailure validation;
    private final CipherSuitePanel cipherPanel;
    private final ConfigurationLoader loader;
    private ManagementService managementService;
    private ServerContext context;
    private String domainName;
    private OftpServiceConfiguration configuration;
    private String[] cipherSuites;

    public static OftpServiceForm create(Component component, ValidationFailure validation) {
        return new OftpServiceForm(validation, new CipherSuitePanel(component), ConfigurationLoader.create(component));
    }
    
    public OftpServiceForm(ValidationFailure validation, CipherSuitePanel cipherPanel, ConfigurationLoader loader) {
        Debug.checkNotNull(validation);
        this.validation = validation;
        Debug.checkNotNull(cipherPanel);
        this.cipherPanel = cipherPanel;
        Debug.checkNotNull(loader);
        this.loader = loader;
    }

    public void open(ManagementService managementService, ServerContext context, DomainDescriptor domain) {
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
        domainName = domain.getName();
        loadConfiguration(domain);
        loadCipherSuites();
        loadTimeouts();
        validation.addListener(this);
    }

    public void reset() {
        managementService = null;
        context = null;
        domainName = null;
        configuration = null;
        cipherSuites = null;
    }

    public void onAdded(ValidationFailure validation) {
        cipherPanel.setCiphers(context.getServer().getSslCiphers());
        cipherPanel.setSelected(cipherSuites);
        cipherPanel.addListener(this);
    }

    public void onUpdated(ValidationFailure validation) {
        Configuration configuration = createConfiguration();
        loader.apply(this, managementService, domainName, configuration);
    }

    public void onRemoved(ValidationFailure validation) {
        loadCipherSuites();
        loadTimeouts();
    }

    public void onApply(CipherSuitePanel panel) {
        cipherPanel.reset();
        cipherSuites = cipherPanel.getSelected();
    }

    public void onCancel(CipherSuitePanel panel) {
        cipherPanel.reset();
    }

    public void onConfigLoaded(ConfigurationLoader loader, Configuration configuration) {
        this.configuration = (OftpServiceConfiguration) configuration;
    }

    public void onConfigClosed(ConfigurationLoader loader) {
        // not used
    }

    private void loadConfiguration(DomainDescriptor domain) {
        configuration = (OftpServiceConfiguration) domain.findConfiguration(OftpServiceConfiguration.class);
        if (configuration == null) {
            configuration = (OftpServiceConfiguration) context.getServer().findConfiguration(OftpServiceConfiguration.class);
        }
        if (configuration == null) {
            configuration = new OftpServiceConfiguration();
        }
    }

    private void loadCipherSuites() {
       cipherSuites = configuration != null && configuration.getCipherSuites() != null ?
           configuration.getCipherSuites() :
           context.getServer().getSslCiphers();
    }

    private void loadTimeouts() {
        if (configuration != null) {
            validation.setTimeout(configuration.getTimeoutMillis());
            validation.setBufferSize(configuration.getMaxDataExchangeBufferSize());
            validation.setMaxCredit(configuration.getMaxCredit());
        }
    }

    private Configuration createConfiguration() {
        return new OftpServiceConfiguration(
            validation.getHost(), validation.getPort(), validation.getLocalId(), 
            cipherSuites, configuration.getEnabledProtocols(), configuration.isNeedClientAuth());
    }
}
