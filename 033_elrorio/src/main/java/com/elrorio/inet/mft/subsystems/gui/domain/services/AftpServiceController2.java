/*
 * Drives the AFTP service settings view for one domain. initialize stores the management service
 * and server context, picks a configuration, derives the cipher-suite list, pushes the timeouts
 * into the settings view and then shows it. The settings view calls back here for cipher editing,
 * save and refresh, and the cipher panel calls back with the chosen suites. Save builds a new
 * configuration from the view's values, the held cipher list and the old configuration's protocols
 * and client-auth flag, and hands it to the configuration loader. The loader's onConfigLoaded
 * callback then replaces the held configuration.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AftpServiceConfiguration;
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

public class AftpServiceController2 implements PartnerUserException, ConfigurationChangeListener, ConfigOperationHandler {
    private final AftpServiceSettings settings;
    private final CipherSuitePanel cipherPanel;
    private final ConfigurationLoader configLoader;
    private ManagementService managementService;
    private ServerContext context;
    private String domainName;
    private AftpServiceConfiguration configuration;
    private String[] cipherSuites;

    public static AftpServiceController2 create(Component parent, AftpServiceSettings settings) {
        return new AftpServiceController2(
            settings,
            new CipherSuitePanel(parent),
            ConfigurationLoader.create(parent)
        );
    }

    public AftpServiceController2(AftpServiceSettings settings, CipherSuitePanel cipherPanel, ConfigurationLoader configLoader) {
        Debug.checkNotNull(settings);
        this.settings = settings;
        Debug.checkNotNull(cipherPanel);
        this.cipherPanel = cipherPanel;
        Debug.checkNotNull(configLoader);
        this.configLoader = configLoader;
    }

    /**
     * Must run before any callback from the settings view, because those callbacks use the
     * context, configuration and cipher list set here. The order matters: resolving ciphers and
     * applying timeouts both read the configuration chosen by loadConfiguration, and show comes
     * last so the view opens already filled.
     */
    public void initialize(ManagementService managementService, ServerContext context, DomainDescriptor descriptor) {
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
        domainName = descriptor.getName();
        loadConfiguration(descriptor);
        resolveCipherSuites();
        applyTimeouts();
        settings.show(this);
    }

    /**
     * Drops the per-session state but keeps the settings view, panel and loader, so the controller
     * can be initialized again. After this, callbacks that read the context or configuration need
     * a fresh initialize.
     */
    public void reset() {
        managementService = null;
        context = null;
        domainName = null;
        configuration = null;
        cipherSuites = null;
    }

    /**
     * Offers every SSL cipher the server lists, with the current cipher list preselected. The
     * panel is shown with this controller, so it reports back through loadCiphers or
     * unloadCiphers.
     */
    @Override
    public void create(AftpServiceSettings settings) {
        cipherPanel.setAvailableCiphers(context.getServerDescriptor().getSslCiphers());
        cipherPanel.setSelectedCiphers(cipherSuites);
        cipherPanel.show(this);
    }

    @Override
    public void onSave(AftpServiceSettings settings) {
        AftpServiceConfiguration config = buildConfiguration();
        configLoader.saveConfiguration(this, managementService, domainName, config);
    }

    @Override
    public void onRefresh(AftpServiceSettings settings) {
        resolveCipherSuites();
        applyTimeouts();
    }

    /**
     * The panel was confirmed, so its selection becomes the cipher list that onSave will write.
     * Nothing is sent to the server at this point.
     */
    @Override
    public void loadCiphers(CipherSuitePanel panel) {
        cipherPanel.hide();
        cipherSuites = cipherPanel.getSelectedCiphers();
    }

    /**
     * The panel was dismissed, so cipherSuites keeps its earlier value.
     */
    @Override
    public void unloadCiphers(CipherSuitePanel panel) {
        cipherPanel.hide();
    }

    @Override
    public void onConfigStart(ConfigurationLoader loader) {
    }

    /**
     * The loader's result becomes the held configuration, so a later refresh takes its timeouts
     * and ciphers from what was saved. The cast throws ClassCastException for any other
     * configuration type.
     */
    @Override
    public void onConfigLoaded(ConfigurationLoader loader, Configuration configuration) {
        this.configuration = (AftpServiceConfiguration) configuration;
    }

    // domain configuration first, then the server-wide one, then defaults
    private void loadConfiguration(DomainDescriptor descriptor) {
        configuration = (AftpServiceConfiguration) descriptor.findConfiguration(AftpServiceConfiguration.class);
        if (configuration == null) configuration = (AftpServiceConfiguration) context.getServerDescriptor().findConfiguration(AftpServiceConfiguration.class);
        if (configuration == null) configuration = new AftpServiceConfiguration();
    }

    /**
     * Uses the configuration's own suites when it has them, and otherwise every cipher the server
     * offers. For example, a configuration with null suites on a server offering three ciphers
     * yields those three.
     */
    private void resolveCipherSuites() {
        cipherSuites = configuration != null && configuration.getCipherSuites() != null
                ? configuration.getCipherSuites()
                : context.getServerDescriptor().getSslCiphers();
    }

    /**
     * Copies the two timeouts and the loss-list size into the view. With no configuration, the
     * view keeps its current values.
     */
    private void applyTimeouts() {
        if (configuration != null) {
            settings.setTimeout(configuration.getTimeoutMillis());
            settings.setDataTimeout(configuration.getDataTimeoutMillis());
            settings.setMaxLossListSize(configuration.getMaxLossListSize());
        }
    }

    /**
     * Timeouts, loss-list size and ciphers come from the current view state. Enabled protocols and
     * the client-auth flag are carried over unchanged from the held configuration, since nothing
     * in this controller changes them.
     */
    private AftpServiceConfiguration buildConfiguration() {
        return new AftpServiceConfiguration(settings.getTimeout(), settings.getDataTimeout(), settings.getMaxLossListSize(), cipherSuites,
                configuration.getEnabledProtocols(), configuration.isNeedClientAuth());
    }
}
