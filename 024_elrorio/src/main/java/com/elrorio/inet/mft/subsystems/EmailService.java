package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.EmailConfigurationRequest;
import com.elrorio.inet.filetransfer.EmailTemplateRequest;
import com.elrorio.inet.filetransfer.EmailTemplateRequestHandler;
import com.elrorio.inet.filetransfer.ResponseRequestHandler;
import com.elrorio.inet.filetransfer.UpdateEmailConfigurationHandler;
import com.elrorio.inet.filetransfer.UpdateEmailConfigurationRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailService extends AbstractService<EventContext> implements ResponseRequestHandler, UpdateEmailConfigurationHandler, DomainCreatedEvent.Handler, EmailTemplateRequestHandler {
    private final DataFile<EmailServiceConfiguration> configurationFile;
    private final EmailServiceConfiguration defaultConfiguration;
    private final DataFile<Properties> propertiesFile;
    private final Properties defaultProperties;
    private final Logger logger;
    private EmailServiceConfiguration configuration;
    private Properties properties;
    public static int instances;
    private static final String messages[] = {
        decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")) };

    public EmailService(DataFile<EmailServiceConfiguration> configurationFile, EmailServiceConfiguration defaultConfiguration, DataFile<Properties> propertiesFile, Properties defaultProperties)
    {
        super();
        int i = instances;
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(propertiesFile);
        this.propertiesFile = propertiesFile;
        Assert.notNull(defaultProperties);
        this.defaultProperties = defaultProperties;
        logger = Logger.getLogger(messages[13]);
        logCreated();
        if(AbstractEvent.a)
            instances = ++i;
    }

    @Override
    public synchronized void handleResponse(EmailConfigurationRequest request, EventContext context) {
        request.configure(configuration, properties);
    }

    @Override
    public synchronized void updateConfiguration(UpdateEmailConfigurationRequest request, EventContext context) throws Request.RequestException {
        int i = instances;
        EmailServiceConfiguration configuration = request.getConfiguration();
        Properties properties = request.getProperties();
        try {
            configurationFile.write(configuration);
            propertiesFile.write(properties);
            this.configuration = configuration;
            this.properties = properties;
            this.context.post(new EmailServiceConfigurationChangedEvent(this.configuration, this.properties));
        } catch(Exception ex) {
            throw new Request.RequestException(request, ex);
        }
        if(i != 0)
            AbstractEvent.a = !AbstractEvent.a;
    }

    @Override
    public synchronized void handleSendEmail(EmailTemplateRequest request, EventContext context) throws Request.RequestException {
        try {
            sendEmail(request.getRecipient(), request.getSender(), request.getSubject(), request.getBody());
        } catch(Exception ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    @Override
    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        domain.attach(this, EmailTemplateRequest.class);
        domain.attach(this, EmailConfigurationRequest.class);
    }

    @Override
    protected void actualStart() throws Exception {
        configuration = readConfiguration();
        properties = readProperties();
        logStarted();
        attachHandlers();
    }

    @Override
    protected void actualStop() {
        detachHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose()
    {
        logDisposed();
    }

    @Override
    public String toString()
    {
        return messages[6] + configurationFile + messages[7] + propertiesFile + messages[8] + configuration + messages[5] + properties + '}';
    }

    private void attachHandlers()
    {
        context.attach(this, EmailConfigurationRequest.class);
        context.attach(this, UpdateEmailConfigurationRequest.class);
        context.attach(this, DomainCreatedEvent.class);
    }

    private void detachHandlers()
    {
        context.detach(this, EmailConfigurationRequest.class);
        context.detach(this, UpdateEmailConfigurationRequest.class);
        context.detach(this, DomainCreatedEvent.class);
    }

    private EmailServiceConfiguration readConfiguration() {
        if(!configurationFile.readAllowed()) {
            logConfigFileMissing();
            return defaultConfiguration;
        }
        try {
            return configurationFile.read();
        } catch(Exception ex) {
            logReadError(ex);
        }
        return defaultConfiguration;
    }

    private Properties readProperties() {
        if(!propertiesFile.readAllowed()) {
            logPropertiesMissing();
            return defaultProperties;
        }
        try {
            Properties properties = propertiesFile.read();
            return mergeDefaults(defaultProperties, properties);
        } catch(Exception ex) {
            logPropertiesError(ex);
        }
        return defaultProperties;
    }

    private Properties mergeDefaults(Properties defaults, Properties merged) {
        int i = instances;
        for(Object key : defaults.keySet()) {
            String name = key.toString();
            if(!merged.containsKey(name))
                merged.setProperty(name, defaults.getProperty(name));
            if(i != 0)
                break;
        }
        return merged;
    }

    private void sendEmail(String recipient, String sender, String subject, String message) throws Exception {
        if(!configuration.isEnabled())
            throw new Exception(messages[4]);
        SendEmailAction action = new SendEmailAction();
        action.setHostname(configuration.getHost());
        action.setPort(configuration.getPort());
        action.setConnectionType(configuration.getConnectionType());
        action.setUsername(configuration.getUsername());
        action.setPassword(configuration.getPassword());
        action.setPublicEncryptionKey(configuration.getEncryptionKeyAlias());
        action.setPrivateSigningKey(configuration.getSigningKeyAlias());
        action.setFrom(StringTools.isValidString(sender) ? sender : configuration.getSender());
        action.setTo(recipient);
        action.setSubject(subject);
        action.setBody(message);
        action.setDebugFile(configuration.getDebugFile());
        action.execute(new Domain("", ""), "");
    }

    private void logCreated()
    {
        logMessage(Level.INFO, messages[11]);
        logMessage(Level.CONFIG, toString());
    }

    private void logStarted()
    {
        logMessage(Level.INFO, messages[1]);
        logMessage(Level.CONFIG, toString());
    }

    private void logStopped()
    {
        logMessage(Level.INFO, messages[2]);
    }

    private void logDisposed()
    {
        logMessage(Level.INFO, messages[0]);
    }

    private void logConfigFileMissing()
    {
        logMessage(Level.CONFIG, messages[10]);
    }

    private void logReadError(Throwable throwable)
    {
        logMessageWithCause(Level.WARNING, messages[12], throwable);
    }

    private void logPropertiesMissing()
    {
        logMessage(Level.CONFIG, messages[9]);
    }

    private void logPropertiesError(Throwable throwable)
    {
        logMessageWithCause(Level.WARNING, messages[3], throwable);
    }

    private void logMessage(Level level, String message)
    {
        logMessageWithCause(level, message, null);
    }

    private void logMessageWithCause(Level level, String message, Throwable throwable)
    {
        if(logger.isLoggable(level))
            logger.log(level, message, throwable);
    }

    private static char[] toXorChars(String s)
    {
        char astring[] = s.toCharArray();
        if(astring.length < 2)
            astring[0] ^= 0x2f;
        return astring;
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decodeXorChars(char chars[])
    {
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[j] ^= key;
        }

        return new String(chars).intern();
    }
}
