/*
 * Keeps the email service settings, an EmailServiceConfiguration plus a Properties set, and
 * answers requests that read, replace or use them. On start it loads both from their data files,
 * falling back to the supplied defaults, and only then attaches its handlers to the event context.
 * A set request writes both files, swaps the in-memory pair and posts a change event. Sending an
 * email builds a SendEmailAction from the current configuration. The get, set and send handlers
 * are synchronized on the instance, so each sees one consistent pair of configuration and
 * properties.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.EmailConfigRequest;
import com.elrorio.inet.filetransfer.EmailConfigRequestHandler;
import com.elrorio.inet.filetransfer.EmailConfigurationRequestHandler;
import com.elrorio.inet.filetransfer.EmailServiceConfigurationRequest;
import com.elrorio.inet.managedtransfer.DomainAttachable;
import com.elrorio.inet.managedtransfer.EmailRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles get and set requests on the service's own context and attaches itself to each newly
 * created Domain for EmailRequest and EmailConfigRequest, so onSendEmail is reached only through a
 * domain.
 */
public class EmailServiceConfigService
    extends AbstractService<EventContext>
    implements EmailConfigRequestHandler,
               EmailConfigurationRequestHandler,
               DomainCreatedEvent.Handler,
               DomainAttachable {
    private final DataFile<EmailServiceConfiguration> configFile;
    private final EmailServiceConfiguration defaultConfiguration;
    private final DataFile<Properties> propertiesFile;
    private final Properties defaultProperties;
    private final Logger logger;
    /**
     * Holds null until actualStart loads it, and is replaced on each successful set request.
     */
    private EmailServiceConfiguration configuration;
    /**
     * Holds null until actualStart loads it; a loaded value carries the defaults merged in, but a
     * value from a set request is stored as given.
     */
    private Properties properties;
    public static int count;
    private static final String[] STRINGS = {decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    /**
     * Rejects a null value for each of the four arguments through Assert.notNull. The logCreated
     * call runs toString before start, so configuration and properties appear there as null.
     */
    public EmailServiceConfigService(DataFile<EmailServiceConfiguration> configFile, EmailServiceConfiguration defaultConfiguration, DataFile<Properties> propertiesFile, Properties defaultProperties) {
        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(propertiesFile);
        this.propertiesFile = propertiesFile;
        Assert.notNull(defaultProperties);
        this.defaultProperties = defaultProperties;
        logger = Logger.getLogger(STRINGS[9]);

        logCreated();
    }

    public synchronized void handleGetConfiguration(EmailConfigRequest request, EventContext context) {
        request.update(configuration, properties);
    }

    /**
     * Both files are written before the fields change, so if either write throws, the in-memory
     * pair stays as it was and no event is posted. The configuration file may already hold the new
     * value when only the properties write fails.
     */
    public synchronized void handleSetConfiguration(EmailServiceConfigurationRequest request, EventContext context) throws Request.RequestException {
        EmailServiceConfiguration configuration = request.getConfiguration();
        Properties properties = request.getProperties();
        try {
            configFile.write(configuration);
            propertiesFile.write(properties);
            this.configuration = configuration;
            this.properties = properties;
            this.context.post(new EmailServiceConfigurationChangedEvent(configuration, properties));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }

    }

    /**
     * Every failure, including a disabled service, reaches the caller wrapped in a
     * RequestException tied to this request.
     */
    public synchronized void onSendEmail(EmailRequest request, EventContext context) throws Request.RequestException {
        try {
            sendEmail(request.getRecipient(), request.getSender(), request.getSubject(), request.getBody());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Attaches only EmailRequest and EmailConfigRequest to the domain, so set requests are still
     * handled on the service context alone.
     */
    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        domain.attach(this, EmailRequest.class);
        domain.attach(this, EmailConfigRequest.class);
    }

    /**
     * Loading comes before attachHandlers, so a request that arrives through the context finds
     * both fields already set.
     */
    @Override
    protected void actualStart() throws Exception {
        loadConfiguration();
        loadProperties();
        logStarted();
        attachHandlers();
    }

    @Override
    protected void actualStop() {
        detachHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    public String toString() {
        // Concatenation prints a field that is still null as the text null instead of throwing.
        return STRINGS[0] + configFile +
                STRINGS[3] + propertiesFile +
                STRINGS[2] + configuration +
                STRINGS[1] + properties +
                '}';
    }

    private void attachHandlers() {
        context.attach(this, EmailConfigRequest.class);
        context.attach(this, EmailServiceConfigurationRequest.class);
        context.attach(this, DomainCreatedEvent.class);
    }

    private void detachHandlers() {
        context.detach(this, EmailConfigRequest.class);
        context.detach(this, EmailServiceConfigurationRequest.class);
        context.detach(this, DomainCreatedEvent.class);
    }

    /**
     * A file that may not be read, or a read that throws, leaves the defaults in use, and start
     * still goes on in both cases.
     */
    private void loadConfiguration() {
        if (!configFile.readAllowed()) {
            logConfigurationUnreadable();
            configuration = defaultConfiguration;
            return;
        }
        try {
            configuration = configFile.read();
        } catch (Exception e) {
            logConfigurationLoadError(e);
            configuration = defaultConfiguration;
        }
    }

    private void loadProperties() {
        if (!propertiesFile.readAllowed()) {
            logPropertiesUnreadable();
            properties = defaultProperties;
            return;
        }
        try {
            // The read Properties object itself is filled in and kept. For example, defaults {a=1,
            // b=2} and a file holding {b=9} give {a=1, b=9}.
            Properties properties = propertiesFile.read();
            this.properties = mergeProperties(defaultProperties, properties);
        } catch (Exception e) {
            logPropertiesLoadError(e);
            properties = defaultProperties;
        }
    }

    // Copies every default entry that the target does not define yet.
    private Properties mergeProperties(Properties defaults, Properties target) {
        // Only keys the target holds itself are checked, so a value it already defines always wins
        // over the default.
        for (Object oKey : defaults.keySet()) {
            String key = oKey.toString();
            if (!target.containsKey(key)) {
                target.setProperty(key, defaults.getProperty(key));
            }
        }
        return target;
    }

    /**
     * Reads the current configuration field, so it needs actualStart to have loaded it first.
     */
    private void sendEmail(String recipient, String sender, String subject, String body) throws Exception {
        if (!configuration.isEnabled())
            throw new Exception(STRINGS[4]);
        SendEmailAction action = new SendEmailAction();
        action.setHostname(configuration.getHost());
        action.setPort(configuration.getPort());
        action.setConnectionType(configuration.getConnectionType());
        action.setUsername(configuration.getUsername());
        action.setPassword(configuration.getPassword());
        action.setPublicEncryptionKey(configuration.getEncryptionKeyAlias());
        action.setPrivateSigningKey(configuration.getSigningKeyAlias());
        // A sender that fails StringTools.isValidString falls back to the configured sender.
        action.setFrom(StringTools.isValidString(sender) ? sender : configuration.getSender());
        action.setTo(recipient);
        action.setSubject(subject);
        action.setBody(body);
        action.setDebugFile(configuration.getDebugFile());
        // The action runs against a Domain made here for the call, not one of the domains this
        // service attached to.
        Domain fakeDomain = new Domain("", "");
        action.execute(fakeDomain, "");
    }

    private void logCreated() {
        log(Level.INFO, STRINGS[11]);
        log(Level.CONFIG, toString());
    }

    private void logStarted() {
        log(Level.INFO, STRINGS[8]);
        log(Level.CONFIG, toString());
    }

    private void logStopped() {
        log(Level.INFO, STRINGS[10]);
    }

    private void logDisposed() {
        log(Level.INFO, STRINGS[6]);
    }

    private void logConfigurationUnreadable() {
        log(Level.CONFIG, STRINGS[5]);
    }

    private void logConfigurationLoadError(Throwable e) {
        logWithError(Level.WARNING, STRINGS[7], e);
    }

    private void logPropertiesUnreadable() {
        log(Level.CONFIG, STRINGS[12]);
    }

    private void logPropertiesLoadError(Throwable e) {
        logWithError(Level.WARNING, STRINGS[13], e);
    }

    private void log(Level level, String message) {
        logWithError(level, message, null);
    }

    /**
     * Every log helper ends here; log passes a null throwable.
     */
    private void logWithError(Level level, String message, Throwable throwable) {
        if (logger.isLoggable(level)) {
            logger.log(level, message, throwable);
        }
    }

    private static char[] encodeChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 36;
        }
        return charArray;
    }

    /**
     * Changes the array in place by XOR with a value picked by the index modulo 5, so position 7
     * uses the case for 2 and is XORed with 121. Then it returns the interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int diff;
            switch (i % 5) {
                case 0:
                    diff = 5;
                    break;
                case 1:
                    diff = 84;
                    break;
                case 2:
                    diff = 121;
                    break;
                case 3:
                    diff = 95;
                    break;
                default:
                    diff = 36;
                    break;
            }
            chars[i] ^= diff;
        }
        return new String(chars).intern();
    }
}
