package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.ManagementAccessConfigRequest;
import com.elrorio.inet.mft.ManagementAccessConfigRequestHandler;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfigRequest;
import com.elrorio.inet.mft.ManagementAccessServiceConfigRequestHandler;
import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementAccessService extends AbstractService<EventContext> implements ManagementAccessServiceConfigRequestHandler, ManagementAccessConfigRequestHandler, IPAccessRulesUpdatedEvent.Handler {

    private final DataFile<ManagementAccessServiceConfiguration> configurationFile;
    private final ManagementAccessServiceConfiguration defaultConfiguration;
    private final Logger logger;

    private ManagementAccessServiceConfiguration configuration;
    private IPAuthorizationService authorizationService;
    private IPAccessService accessService;
    private static final String[] strings;

    public ManagementAccessService(DataFile<ManagementAccessServiceConfiguration> configurationFile, ManagementAccessServiceConfiguration defaultConfiguration) {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        this.logger = Logger.getLogger(ManagementAccessService.strings[9]);

        logServiceCreated();
    }

    public synchronized void handle(ManagementAccessServiceConfigRequest request, EventContext context) {
        request.setConfig(configuration);
    }

    public synchronized void handle(ManagementAccessConfigRequest request, EventContext context) throws Request.RequestException {
        try {
            ManagementAccessServiceConfiguration configuration = request.getConfiguration();
            configurationFile.write(configuration);
            this.configuration = configuration;
            this.context.post(new ManagementAccessServiceConfigurationChangedEvent(this.configuration));
            initServices();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(IPAccessRulesUpdatedEvent event) {
        configuration.setRules(event.getRules());
        context.post(new ManagementAccessServiceConfigurationChangedEvent(configuration));
        try {
            configurationFile.write(configuration);
        } catch (Exception e) {
            logErrorStoreConfiguration(e);
        }
    }

    @Override
    public String toString() {
        return strings[3] + configurationFile +
                strings[1] + defaultConfiguration +
                strings[2] + configuration +
                strings[5] + authorizationService +
                strings[4] + accessService +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        this.configuration = restoreConfiguration();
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
        context.attach(this, ManagementAccessServiceConfigRequest.class);
        context.attach(this, ManagementAccessConfigRequest.class);
        context.bind(IPAccessRulesUpdatedEvent.class, this);
    }

    private void detach() {
        context.detach(this, ManagementAccessServiceConfigRequest.class);
        context.detach(this, ManagementAccessConfigRequest.class);
        context.unbind(IPAccessRulesUpdatedEvent.class, this);
    }

    private ManagementAccessServiceConfiguration restoreConfiguration() {
        ManagementAccessServiceConfiguration configuration;
        if (configurationFile.readAllowed()) {
            try {
                configuration = configurationFile.read();
                if (null == configuration) {
                    configuration = defaultConfiguration;
                }
            } catch (Exception e) {
                configuration = defaultConfiguration;
                logErrorReadConfiguration(e);
            }
        } else {
            configuration = defaultConfiguration;
            logNoConfiguration();
        }
        return configuration;
    }

    private void initServices() throws Exception {
        if (null != configuration.getMaxAuthenticationAttempts()) {
            authorizationService = new IPAuthorizationService(configuration.getMaxAuthenticationAttempts(), configuration.getMaxAuthenticationTimeout(), configuration.getRestoringTimeout());
            authorizationService.start(context);
        }
        accessService = new IPAccessService(configuration.getRules());
        accessService.start(context);
    }

    private void stopServices() {
        if (null != authorizationService) {
            authorizationService.stop();
        }
        if (null != accessService) {
            accessService.stop();
        }
    }

    private void disposeServices() {
        if (null != authorizationService) {
            authorizationService.dispose();
        }
        if (null != accessService) {
            accessService.dispose();
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logNoConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[10]);
        }
    }

    private void logErrorReadConfiguration(Throwable throwable) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[6], throwable);
        }
    }

    private void logErrorStoreConfiguration(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], e);
        }
    }

    // Undoes the XOR masking of the embedded string constants.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] values = new String[13];
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        values[5] = decodeString(decodeChars(""));
        values[6] = decodeString(decodeChars(""));
        values[7] = decodeString(decodeChars(""));
        values[8] = decodeString(decodeChars(""));
        values[9] = decodeString(decodeChars(""));
        values[10] = decodeString(decodeChars(""));
        values[11] = decodeString(decodeChars(""));
        values[12] = decodeString(decodeChars(""));
        strings = values;
    }
}
