package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.GetConfigurationHandler;
import com.elrorio.inet.mft.GetConfigurationRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SetConfigurationHandler;
import com.elrorio.inet.mft.SetConfigurationRequest;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.Duration;
import com.elrorio.util.EventBus;
import com.elrorio.util.io.DataFile;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementAccessService extends AbstractService<EventBus> implements GetConfigurationHandler,
                                                                              SetConfigurationHandler,
                                                                              IPAccessRulesUpdatedEvent.Handler {

    private final DataFile<ManagementAccessServiceConfiguration> configurationFile;
    private final ManagementAccessServiceConfiguration defaultConfiguration;
    private final Logger logger;

    private ManagementAccessServiceConfiguration configuration;
    private IPBlockingService authorizationService;
    private IPAccessService accessService;
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    public ManagementAccessService(DataFile<ManagementAccessServiceConfiguration> configurationFile, 
            ManagementAccessServiceConfiguration defaultConfiguration) {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        logger = Logger.getLogger(
            STRINGS[8]
        );
        logServiceCreated();
    }

    @Override
    public synchronized void handle(GetConfigurationRequest request, EventBus channelBus) {
        request.a(configuration);
    }

    @Override
    public synchronized void handle(
        SetConfigurationRequest request, EventBus channelBus
    ) throws EventException {
        try {
            ManagementAccessServiceConfiguration configuration = request.a();
            configurationFile.write(configuration);
            this.configuration = configuration;
            eventBus
                .a(
                    new ManagementAccessServiceConfigurationChangedEvent(this.configuration)
                );
            initServices();
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public synchronized void handle(IPAccessRulesUpdatedEvent event) {
        configuration.setRules(event.getRules());
        eventBus
            .a(
                new ManagementAccessServiceConfigurationChangedEvent(configuration)
            );
        try {
            configurationFile.write(configuration);
        } catch (Exception e) {
            logErrorStoreConfiguration(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[4]
            + configurationFile
            + STRINGS[7]
            + defaultConfiguration
            + STRINGS[5]
            + configuration
            + STRINGS[3]
            + authorizationService
            + STRINGS[6]
            + accessService
            + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        configuration = restoreConfiguration();
        initServices();
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        stopServices();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        disposeServices();
        logServiceDisposed();
    }

    private void attach() {
        eventBus
            .a(this, GetConfigurationRequest.class);
        eventBus
            .a(this, SetConfigurationRequest.class);
        eventBus
            .a(IPAccessRulesUpdatedEvent.class, this);
    }

    private void detach() {
        eventBus
            .b(this, GetConfigurationRequest.class);
        eventBus
            .b(this, SetConfigurationRequest.class);
        eventBus
            .b(IPAccessRulesUpdatedEvent.class, this);
    }

    private ManagementAccessServiceConfiguration restoreConfiguration() {
        if (!configurationFile.readAllowed()) {
            logNoConfiguration();
            return defaultConfiguration;
        }
        try {
            ManagementAccessServiceConfiguration configuration = configurationFile.read();
            return (configuration != null) ? configuration : defaultConfiguration;
        } catch (Exception e) {
            logErrorReadConfiguration(e);
            return defaultConfiguration;
        }
    }

    private void initServices() throws Exception {
        if (configuration.getMaxAuthenticationAttempts() != null) {
            Duration restoringTimeout = (configuration.getRestoringTimeout() != null)
                ? Duration.c(configuration.getRestoringTimeout())
                : null;
            authorizationService = new IPBlockingService(configuration.getMaxAuthenticationAttempts(),
                Duration.c(configuration.getMaxAuthenticationTimeout()), restoringTimeout
            );
            authorizationService.start(eventBus);
        }
        accessService = new IPAccessService(configuration.getRules());
        accessService.start(eventBus);
    }

    private void stopServices() {
        if (authorizationService != null) {
            authorizationService.stop();
        }
        if (accessService != null) {
            accessService.stop();
        }
    }

    private void disposeServices() {
        if (authorizationService != null) {
            authorizationService.dispose();
        }
        if (accessService != null) {
            accessService.dispose();
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[11]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[10]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[2]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[1]);
        }
    }

    private void logNoConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[12]);
        }
    }

    private void logErrorReadConfiguration(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[0], e);
        }
    }

    private void logErrorStoreConfiguration(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[9], e);
        }
    }

    // XORs each character with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
