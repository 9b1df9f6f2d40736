package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.EmailRequest;
import com.elrorio.inet.mft.EmailRequestHandler;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.ServerUriRequest;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.operation.ConfigurationException;
import com.elrorio.inet.mftserver.operation.ConfigurationFailureException;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TypedProperties;
import com.elrorio.util.service.AbstractService;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A default implementation of {@link EmailService}.
 */
public class EmailOperationService extends AbstractService<EventContext> implements EmailService, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, EmailRequestHandler {

    private static final String[] addressPrefixes;
    private static final String[] strings;

    private final EmailMessageBuilder mailContext;
    private final Logger logger;
    private volatile EmailServiceConfiguration configuration;

    /**
     * Creates an instance of {@link EmailOperationService}.
     *
     * @param configuration email service configuration
     * @param attributes    attribute accessor
     */
    public EmailOperationService(EmailServiceConfiguration configuration, AttributeAccessor attributes) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        this.mailContext = new EmailMessageBuilder(attributes);
        this.logger = Logger.getLogger(strings[9]);
    }

    @Override
    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(EmailServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void sendTestEmail(EmailServiceConfiguration config, String email) throws ConfigurationException {
        try {
            sendMessage(buildMessage(email, config), config);
        } catch (SmtpException e) {
            throw new ConfigurationFailureException(e);
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    @Override
    public void sendDownloadLink(String to, String username, URI uri) throws ConfigurationException {
        try {
            ensureEnabled();
            TypedProperties props = new TypedProperties(configuration.getProperties());
            URI location = new URI(
                    uri.getScheme(),
                    uri.getUserInfo(),
                    props.getString(strings[16], uri.getHost()),
                    props.getInt(strings[1], uri.getPort()),
                    uri.getPath(),
                    uri.getQuery(),
                    uri.getFragment());

            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put(strings[3], username);
            parameters.put(strings[5], location.toASCIIString());
            parameters.put(strings[15], location.toASCIIString());
            EmailMessage message = mailContext.buildPasswordLostEmail(to, parameters, props);
            message = applyDefaultAddresses(message, configuration);

            sendMessage(message, configuration);
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    @Override
    public void sendUploadLink(String to, String username, URI uri) throws ConfigurationException {
        try {
            ensureEnabled();
            TypedProperties props = new TypedProperties(configuration.getProperties());
            URI location = new URI(
                    uri.getScheme(),
                    uri.getUserInfo(),
                    props.getString(strings[7], uri.getHost()),
                    props.getInt(strings[4], uri.getPort()),
                    uri.getPath(),
                    uri.getQuery(),
                    uri.getFragment());

            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put(strings[17], username);
            parameters.put(strings[12], location.toASCIIString());
            EmailMessage message = mailContext.buildSignUpEmail(to, parameters, configuration.getProperties());
            message = applyDefaultAddresses(message, configuration);

            sendMessage(message, configuration);
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    @Override
    public void sendExpirationNotice(String to, String username, String push, Date e) throws ConfigurationException {
        try {
            ensureEnabled();
            Map<String, Object> values = new HashMap<String, Object>();
            values.put(strings[8], push);
            values.put(strings[3], username);
            values.put(strings[6], e);
            EmailMessage message = mailContext.buildPasswordReminderEmail(to, values, configuration.getProperties());
            message = applyDefaultAddresses(message, configuration);

            sendMessage(message, configuration);
        } catch (Exception ex) {
            throw new ConfigurationException(ex);
        }
    }

    @Override
    public EmailMessage createAdHocMessage(AdHocTransferAdvice advice, AdHocTransferDetails details) throws ConfigurationException {
        try {
            URI uri = ((EventContext) ServiceRegistry).post(new ServerUriRequest(details.isSecure())).getUri();

            TypedProperties props = new TypedProperties(configuration.getProperties());
            int port = props.getInt(
                    strings[1],
                    details.getServerPort() > 0 ? details.getServerPort() : uri.getPort());
            port = port == 80 || port == 443 ? -1 : port;

            uri = new URI(uri.getScheme(),
                    null,
                    props.getString(strings[16],
                            StringUtils.isNotBlank(details.getServerName()) ? details.getServerName() : uri.getHost()),
                    port,
                    uri.getPath(),
                    null,
                    null);

            return mailContext.buildAdHocEmail(advice, details.getPassword(), uri, configuration.getProperties());
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    @Override
    public void sendAdHocTransfer(AdHocTransferAdvice advice, AdHocTransferDetails details) throws ConfigurationException {
        try {
            ensureEnabled();
            EmailMessage message = applyDefaultAddresses(createAdHocMessage(advice, details), configuration);
            sendMessage(message, configuration);
        } catch (Exception e) {
            throw new ConfigurationException(e);
        }
    }

    @Override
    public void process(EmailRequest request, EventContext ctx) throws EventException {
        try {
            ensureEnabled();
            EmailMessage message = applyDefaultAddresses(request.message, configuration);
            sendMessage(message, configuration);
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((RequestHandler) this, EmailRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((RequestHandler) this, EmailRequest.class);
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void registerListeners() {
        ((EventContext) ServiceRegistry).attach((RequestHandler) this, EmailRequest.class);
        ((EventContext) ServiceRegistry).attach((EventHandler) this, DomainAvailableEvent.class);
        ((EventContext) ServiceRegistry).attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void unregisterListeners() {
        ((EventContext) ServiceRegistry).detach((RequestHandler) this, EmailRequest.class);
        ((EventContext) ServiceRegistry).detach((EventHandler) this, DomainAvailableEvent.class);
        ((EventContext) ServiceRegistry).detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private PgpKeystore loadKeystore() throws EventException {
        return ((EventContext) ServiceRegistry).post(new KeystoreRequest()).getKeystore();
    }

    private EmailMessage buildMessage(String email, EmailServiceConfiguration configuration) throws Exception {
        Properties properties = new Properties(this.configuration.getProperties());
        properties.putAll(configuration.getProperties());

        EmailMessage message = mailContext.buildTestEmail(email, properties);
        message = applyDefaultAddresses(message, configuration);

        return message;
    }

    private EmailMessage applyDefaultAddresses(EmailMessage message, EmailServiceConfiguration configuration) throws Exception {
        if (!StringUtils.isNotBlank(message.getFrom()) && StringUtils.isNotBlank(configuration.getSender())) {
            message.setFrom(configuration.getSender());
        }
        if (!StringUtils.isNotBlank(message.getReplyTo()) && StringUtils.isNotBlank(configuration.getReplyTo())) {
            message.setReplyTo(configuration.getReplyTo());
        }

        return applySecurity(message, configuration);
    }

    private EmailMessage applySecurity(EmailMessage message, EmailServiceConfiguration configuration) throws Exception {
        if (message instanceof HtmlEmailMessage) {
            // the result is not used; the call is only made for HTML messages
            message.getMessage();
        }
        PgpKeystore keystore = loadKeystore();
        PgpMimeSecurer.encryptOrSign(
                message,
                keystore.findEncryptionKey(stripAddressPrefix(configuration.getEncryptionKeyAlias())),
                keystore.findSigningKey(stripAddressPrefix(configuration.getSigningKeyAlias())));

        return message;
    }

    private void sendMessage(EmailMessage message, EmailServiceConfiguration configuration) throws Exception {
        Smtp smtp = SmtpClientFactory.typeFor(configuration.getConnectionType()).clientFor(configuration);
        try {
            smtp.connect();
            loginSmtp(configuration, smtp);
            smtp.send(message);
        } finally {
            disconnectQuietly(smtp);
        }
    }

    private void loginSmtp(EmailServiceConfiguration configuration, Smtp smtp) throws SmtpException {
        if (StringUtils.isNotBlank(configuration.getUsername())
                && StringUtils.isNotBlank(configuration.getPassword())) {
            smtp.login(configuration.getUsername(), configuration.getPassword());
        }
    }

    private void disconnectQuietly(Smtp smtp) {
        try {
            smtp.disconnect();
        } catch (Exception e) {
            // ignore
        }
    }

    private String stripAddressPrefix(String address) {
        if (address != null && !address.isEmpty()) {
            for (String prefix : addressPrefixes) {
                if (address.startsWith(prefix)) {
                    return address.substring(prefix.length());
                }
            }
        }
        return address;
    }

    private void ensureEnabled() throws Exception {
        if (!configuration.isEnabled()) {
            throw new Exception(strings[0]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[10]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[14]);
        }
    }

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[18];
        int idx = 0;

        String data = "";
        int len = data.length();
        char c = 28;
        int offset = -1;

        outer:
        while (true) {
            int key = 13;
            offset++;
            String part = data.substring(offset, offset + c);
            int mode = -1;

            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 55;
                            break;
                        case 1:
                            mask = 14;
                            break;
                        case 2:
                            mask = 14;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 20;
                            break;
                        default:
                            mask = 66;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);

                String value = new String(chars).intern();

                switch (mode) {
                    case 0:
                        decoded[idx++] = value;
                        offset += c;
                        if (offset < len) {
                            c = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[idx++] = value;
                        offset += c;
                        if (offset < len) {
                            c = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        len = data.length();
                        c = 14;
                        offset = -1;
                        break;
                }

                key = 97;
                offset++;
                part = data.substring(offset, offset + c);
                mode = 0;
            }
        }

        strings = decoded;
        addressPrefixes = new String[] {
                strings[13],
                strings[11]
        };
    }
}
