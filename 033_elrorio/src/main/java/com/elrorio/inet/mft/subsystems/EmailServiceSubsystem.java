package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.EmailAuthenticationException;
import com.elrorio.inet.mft.EmailConnectionException;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.PublicPgpKeystoreRequest;
import com.elrorio.inet.mft.SendEmailRequest;
import com.elrorio.inet.mft.SendEmailRequestHandler;
import com.elrorio.inet.mft.SendMessageRequest;
import com.elrorio.inet.mft.SendMessageRequestHandler;
import com.elrorio.inet.mft.ServerUriRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Debug;
import com.elrorio.util.EventHandler;
import com.elrorio.util.MessageBus;
import com.elrorio.util.PropertiesReader;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.RequestHandlingException;
import com.elrorio.util.StringSupport;
import com.elrorio.util.io.DataFile;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailServiceSubsystem extends AbstractService<MessageBus> implements AdHocTransferEmailService, DomainCreatedEvent.Handler, SendMessageRequestHandler, SendEmailRequestHandler {

    private static final String[] ignoredPrefixes = { decode(toChars("")), decode(toChars("")) };

    private final DataFile<EmailServiceConfiguration> configFile;
    private final EmailServiceConfiguration defaultConfiguration;

    private final DataFile<Properties> propertiesFile;
    private final Properties defaultProperties;

    private final EmailBuilder emailBuilder;

    private final Logger logger;

    private volatile EmailServiceConfiguration configuration;
    private volatile Properties properties;
    
    private static final String[] strings = {
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars("")), decode(toChars("")),  
       decode(toChars(""))
    };


    public EmailServiceSubsystem(DataFile<EmailServiceConfiguration> configFile,
                                 EmailServiceConfiguration defaultConfiguration,
                                 DataFile<Properties> propertiesFile,
                                 Properties defaultProperties,
                                 TemplateEngine templateEngine) {
        super();
        Debug.assertNotNull(configFile);
        this.configFile = configFile;
        Debug.assertNotNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Debug.assertNotNull(propertiesFile);
        this.propertiesFile = propertiesFile;
        Debug.assertNotNull(defaultProperties);
        this.defaultProperties = defaultProperties;
        this.emailBuilder = new EmailBuilder(templateEngine);

        this.logger = Logger.getLogger(strings[17]);

        logInit();
    }


    @Override
    public EmailServiceConfiguration getEmailServiceConfiguration() {
        return configuration;
    }

    @Override
    public void configureEmailService(EmailServiceConfiguration config, Properties props) throws Exception {
        configFile.write(config);
        propertiesFile.write(props);

        configuration = config;
        properties = mergeDefaults(defaultProperties, props);

        config.publish(new EmailServiceConfigurationChangedEvent(configuration, properties));
    }

    @Override
    public Properties getEmailProperties() {
        return properties;
    }

    @Override
    public void notifyTransferStarted(String templateName, String email, URI serverURI, String username) throws AdHocTransferException {
        try {
            ensureEnabled();

            PropertiesReader substitutor = new PropertiesReader(properties);

            URI templatedSftpServerUri = new URI(serverURI.getScheme(), null,
                                                 substitutor.getString(strings[9], serverURI.getHost()),
                                                 substitutor.getInteger(strings[7], serverURI.getPort()),
                                                 strings[16],
                                                 strings[8] + username, null);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put(strings[11], email);
            params.put(strings[10], templatedSftpServerUri.toASCIIString());
            params.put(strings[15], templatedSftpServerUri.toASCIIString());

            EmailMessage emailMessage = emailBuilder.createStartedMessage(templateName, params, properties);
            emailMessage = applyDefaults(emailMessage, configuration);
            sendMessage(emailMessage, configuration);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    @Override
    public void notifyTransferFinished(String templateName, String email, URI serverURI, String username) throws AdHocTransferException {
        try {
            ensureEnabled();

            PropertiesReader substitutor = new PropertiesReader(properties);

            URI templatedSftpServerUri = new URI(serverURI.getScheme(), null,
                                                 substitutor.getString(strings[9], serverURI.getHost()),
                                                 substitutor.getInteger(strings[7], serverURI.getPort()),
                                                 strings[6], strings[8] + username, null);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put(strings[11], email);
            params.put(strings[10], templatedSftpServerUri.toASCIIString());

            EmailMessage emailMessage = emailBuilder.createFinishedMessage(templateName, params, properties);
            emailMessage = applyDefaults(emailMessage, configuration);
            sendMessage(emailMessage, configuration);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    @Override
    public void notifyTransferScheduled(String templateName, String email, Date deliverBy) throws AdHocTransferException {
        try {
            ensureEnabled();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put(strings[11], email);
            params.put(strings[18], deliverBy);

            EmailMessage emailMessage = emailBuilder.createScheduledMessage(templateName, params, properties);
            emailMessage = applyDefaults(emailMessage, configuration);
            sendMessage(emailMessage, configuration);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    @Override
    public EmailMessage createTransferEmail(AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException {
        try {
            URI exchangeServerUri = config.send(new ServerUriRequest(details.isSecure())).getUri();

            PropertiesReader substitutor = new PropertiesReader(properties);
            String host = substitutor.getString(strings[9], StringSupport.isNotEmpty(details.getServerName())
                                                       ? details.getServerName() : exchangeServerUri.getHost());
            int port = substitutor.getInteger(strings[7], details.getServerPort() > 0
                                                        ? details.getServerPort() : exchangeServerUri.getPort());
            if (port == 80 || port == 443) port = -1;
            URI templatedExchangeServerUri = new URI(exchangeServerUri.getScheme(), null, host, port,
                                                     exchangeServerUri.getPath(), null, null);

            Map<String, Object> params = PartnerCompanyException.createParameters(advice, details.getPassword(), templatedExchangeServerUri);
            return emailBuilder.createTransferMessage(advice, params, properties);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    @Override
    public void sendTransferEmail(AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException {
        try {
            ensureEnabled();

            EmailMessage emailMessage = createTransferEmail(advice, details);
            emailMessage = applyDefaults(emailMessage, configuration);
            sendMessage(emailMessage, configuration);
        } catch (Exception e) {
            throw new AdHocTransferException(e);
        }
    }

    @Override
    public void handleSendRequest(SendMessageRequest request, MessageBus domain) throws RequestHandlingException {
        try {
            ensureEnabled();

            EmailMessage emailMessage = applyDefaults(request.message, configuration);
            sendMessage(emailMessage, configuration);
        } catch (Exception e) {
            throw new RequestHandlingException(request, e);
        }
    }

    @Override
    public void handleSendEmailRequest(SendEmailRequest request, MessageBus domain) throws RequestHandlingException {
        try {
            EmailMessage emailMessage = createMessage(request.templateName, request.descriptor);
            sendMessage(emailMessage, request.descriptor.getConfiguration());
        } catch (SendEmailAction.InvalidConnectionParametersException e) {
            throw new EmailConnectionException(request, e);
        } catch (SendEmailAction.InvalidCredentialsException e) {
            throw new EmailAuthenticationException(request, e);
        } catch (Exception e) {
            throw new RequestHandlingException(request, e);
        }
    }

    @Override
    public void handle(DomainCreatedEvent message, MessageBus domain) {
        // register this service as request handler of the created domain
        message.getDomain().registerRequestHandler((RequestHandler) this, SendMessageRequest.class);
    }


    @Override
    protected void actualStart() throws Exception {
        loadConfiguration();
        loadProperties();
        logStarted();

        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }


    @Override
    public String toString() {
        return strings[1] + configFile +
                strings[2] + propertiesFile +
                strings[3] + configuration +
                strings[0] + properties + '}';
    }


    private void registerListeners() {
        // service-level request handlers
        config.registerRequestHandler((RequestHandler) this, SendMessageRequest.class);
        config.registerRequestHandler((RequestHandler) this, SendEmailRequest.class);

        // domain-created event handlers
        config.registerEventHandler((EventHandler) this, DomainCreatedEvent.class);

        // domain-level request handlers are registered at DomainCreatedEvent handler
    }

    private void unregisterListeners() {
        config.unregisterRequestHandler((RequestHandler) this, SendMessageRequest.class);
        config.unregisterRequestHandler((RequestHandler) this, SendEmailRequest.class);

        config.unregisterEventHandler((EventHandler) this, DomainCreatedEvent.class);
    }

    private PgpKeystore loadKeystore() throws RequestHandlingException {
        PublicPgpKeystoreRequest request = new PublicPgpKeystoreRequest();

        return config.send(request).getKeystore();
    }

    private void loadConfiguration() {
        if (configFile.readAllowed()) {
            try {
                // restore saved bean
                configuration = configFile.read();
            } catch (Exception e) {
                // error reading bean - fallback
                logConfigReadError(e);
                configuration = defaultConfiguration;
            }
        } else {
            // unreadable bean - fallback
            logConfigUnreadable();
            configuration = defaultConfiguration;
        }
    }

    private void loadProperties() {
        if (propertiesFile.readAllowed()) {
            try {
                // restore saved properties
                Properties p = propertiesFile.read();

                // use defaults if some missing
                properties = mergeDefaults(defaultProperties, p);
            } catch (Exception e) {
                // error reading properties - fallback
                logPropertiesReadError(e);
                properties = defaultProperties;
            }
        } else {
            // unreadable properties - fallback
            logPropertiesUnreadable();
            properties = defaultProperties;
        }
    }

    private Properties mergeDefaults(Properties defaults, Properties target) {
        for (Object key: defaults.keySet()) {
            String keyValue = key.toString();
            if (!target.containsKey(keyValue)) {
                target.setProperty(keyValue, defaults.getProperty(keyValue));
            }
        }

        return target;
    }

    private EmailMessage createMessage(String name, EmailServiceDescriptor descriptor) throws Exception {
        Properties combinedProperties = new Properties(defaultProperties);
        combinedProperties.putAll(descriptor.getProperties());

        EmailMessage emailMessage = emailBuilder.createMessage(name, combinedProperties);
        return applyDefaults(emailMessage, descriptor.getConfiguration());
    }

    private EmailMessage applyDefaults(EmailMessage emailMessage, EmailServiceConfiguration config) throws Exception {
        if (!StringSupport.isNotEmpty(emailMessage.getFrom()) && StringSupport.isNotEmpty(config.getSender())) {
            emailMessage.setFrom(config.getSender());
        }

        if (!StringSupport.isNotEmpty(emailMessage.getReplyTo()) && StringSupport.isNotEmpty(config.getReplyTo())) {
            emailMessage.setReplyTo(config.getReplyTo());
        }

        emailMessage = encryptAndSign(emailMessage, config);

        return emailMessage;
    }

    private EmailMessage encryptAndSign(EmailMessage emailMessage, EmailServiceConfiguration config) throws Exception {
        if (emailMessage instanceof HtmlEmailMessage) {
            emailMessage.getMessage();
        }

        PgpKeystore keystore = loadKeystore();

        PgpEmailProtector.protect(emailMessage,
                keystore.findEncryptionKey(stripPrefix(config.getEncryptionKeyAlias())),
                keystore.findSigningKey(stripPrefix(config.getSigningKeyAlias())));

        return emailMessage;
    }

    private void sendMessage(EmailMessage emailMessage, EmailServiceConfiguration config) throws Exception {
        Smtp client = EmailConnectionType.typeFor(config.getConnectionType()).clientFor(config);
        try {
            client.connect();

            authenticate(config, client);

            client.send(emailMessage);
        } finally {
            disconnectQuietly(client);
        }
    }

    private void authenticate(EmailServiceConfiguration config, Smtp client) throws SmtpException {
        if (StringSupport.isNotEmpty(config.getUsername()) && StringSupport.isNotEmpty(config.getPassword())) {
            client.login(config.getUsername(), config.getPassword());
        }
    }

    private void disconnectQuietly(Smtp client) {
        try {
            client.disconnect();
        } catch (Exception e) {
            // discard
        }
    }

    private String stripPrefix(String keyAlias) {
        if (keyAlias == null || keyAlias.isEmpty()) return keyAlias;

        for (String ignoredPrefix : ignoredPrefixes) {
            if (keyAlias.startsWith(ignoredPrefix)) {
                return keyAlias.substring(ignoredPrefix.length());
            }
        }

        return keyAlias;
    }

    private void ensureEnabled() throws Exception {
        if (!configuration.isEnabled()) {
            throw new Exception(strings[4]);
        }
    }

    
    // logging methods
    private void logInit() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[14]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[19]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[22]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[21]);
        }
    }


    private void logConfigUnreadable() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[20]);
        }
    }

    private void logConfigReadError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[13], e);
        }
    }

    private void logPropertiesUnreadable() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[5]);
        }
    }

    private void logPropertiesReadError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[12], e);
        }
    }
    

    // first step of the string constant decoding: single-character values get an extra XOR
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x35;
        return chars;
    }

    // second step of the string constant decoding: XOR with a repeating five-value key
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] ^= key;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
