package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.managedtransfer.ManagementAccessHandler;
import com.elrorio.inet.managedtransfer.ManagementAccessRequest;
import com.elrorio.inet.managedtransfer.ManagementAccessRequest2;
import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.managedtransfer.ManagementAccessRequestHandler;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementAccessService extends AbstractService<EventContext> implements ManagementAccessRequestHandler, ManagementAccessHandler, IPAccessRulesUpdatedEvent.Handler {

    // message resources ------------------------------------------------------
    private static final String[] messages;

    // fields -----------------------------------------------------------------
    private final DataFile<ManagementAccessServiceConfiguration> configurationFile;
    private final ManagementAccessServiceConfiguration defaultConfiguration;
    private final Logger logger;

    private ManagementAccessServiceConfiguration configuration;
    private IPAuthorizationService authorizationService;
    private IPAccessService accessService;

    // ctor -------------------------------------------------------------------
    public ManagementAccessService(final DataFile<ManagementAccessServiceConfiguration> configurationFile, final ManagementAccessServiceConfiguration defaultConfiguration) {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        this.logger = Logger.getLogger(messages[11]);
        logServiceCreated();
    }

    // public methods ---------------------------------------------------------
    public synchronized void handle(final ManagementAccessRequest request, final EventContext ctx) {
        request.setConfiguration(configuration);
    }

    public synchronized void handle(final ManagementAccessRequest2 request, final EventContext ctx) throws Request.RequestException {
        try {
            final ManagementAccessServiceConfiguration newConfiguration = request.getConfiguration();
            configurationFile.write(newConfiguration);
            this.configuration = newConfiguration;
            context.post(new ManagementAccessServiceConfigurationChangedEvent(this.configuration));
            initServices();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(final IPAccessRulesUpdatedEvent event) {
        configuration.setRules(event.getRules());
        context.post(new ManagementAccessServiceConfigurationChangedEvent(configuration));
        try {
            configurationFile.write(configuration);
        } catch (final Exception e) {
            logErrorStoreConfiguration(e);
        }
    }

    public String toString() {
        return new StringBuilder()
            .append(messages[6]).append(configurationFile).append(messages[8]).append(defaultConfiguration).append(messages[10]).append(configuration).append(messages[7])
            .append(authorizationService).append(messages[9]).append(accessService).append('}')
            .toString();
    }

    // protected methods ------------------------------------------------------
    protected void actualStart() throws Exception {
        configuration = restoreConfiguration();
        initServices();
        logServiceStarted();
        attach();
    }

    protected void actualStop() {
        detach();
        stopServices();
        logServiceStopped();
    }

    protected void actualDispose() {
        disposeServices();
        logServiceDisposed();
    }

    // private methods --------------------------------------------------------
    private void attach() {
        context.attach(this, ManagementAccessRequest.class);
        context.attach(this, ManagementAccessRequest2.class);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
    }

    private void detach() {
        context.detach(this, ManagementAccessRequest.class);
        context.detach(this, ManagementAccessRequest2.class);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
    }

    private ManagementAccessServiceConfiguration restoreConfiguration() {
        if (!configurationFile.readAllowed()) {
            logNoConfiguration();
            return defaultConfiguration;
        }
        try {
            final ManagementAccessServiceConfiguration configuration = configurationFile.read();
            return (configuration != null) ? configuration : defaultConfiguration;
        } catch (Exception e) {
            logErrorReadConfiguration(e);
            return defaultConfiguration;
        }
    }

    private void initServices() throws Exception {
        if (configuration.getMaxAuthenticationAttempts() != null) {
            final long timeout = (configuration.getRestoringTimeout() != null) ? configuration.getRestoringTimeout() : 0;
            authorizationService = new IPAuthorizationService(configuration.getMaxAuthenticationAttempts(), configuration.getMaxAuthenticationTimeout(), timeout);
            authorizationService.start(context);
        }
        accessService = new IPAccessService(configuration.getRules());
        accessService.start(context);
    }

    private void stopServices() {
        if (authorizationService != null) authorizationService.stop();
        if (accessService != null) accessService.stop();
    }

    private void disposeServices() {
        if (authorizationService != null) authorizationService.dispose();
        if (accessService != null) accessService.dispose();
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[4]);
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, this.toString());
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[3]);
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, this.toString());
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[1]);
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[2]);
    }

    private void logNoConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, messages[0]);
    }

    private void logErrorReadConfiguration(final Throwable cause) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, messages[12], cause);
    }

    private void logErrorStoreConfiguration(final Exception cause) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messages[5], cause);
    }

    // Static methods --------------------------------------------------------------------------------------------------
    @SuppressWarnings("SameParameterValue")
    private static char[] scrambleChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x45;
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i)
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 0x5f;
                case 1 -> 0x79;
                case 2 -> 0x19;
                case 3 -> 0x78;
                default -> 0x45;
            });
        return new String(chars).intern();
    }

    static {
        messages = new String[] {
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")), unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars(""))};
    }
}
