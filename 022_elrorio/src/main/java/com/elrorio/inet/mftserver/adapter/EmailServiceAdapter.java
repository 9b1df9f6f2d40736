package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.EmailMessageTask;
import com.elrorio.inet.filetransfer.EmailMessageVisitor;
import com.elrorio.inet.filetransfer.KeystoreRequest;
import com.elrorio.inet.filetransfer.ServerUrlRequest;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.inet.mftserver.operation.ServiceException;
import com.elrorio.inet.mftserver.operation.SmtpServiceException;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.Strings;
import com.elrorio.util.TaskHandler;
import com.elrorio.util.TypedProperties;
import com.elrorio.util.service.AbstractService;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailServiceAdapter extends AbstractService<EventBus>
    implements EmailService, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, 
        EmailMessageVisitor {
  
    private static final String[] keyAliasPrefixes;
    private final AdHocEmailFactory messageBuilder;
    private final Logger logger;
    // <editor-fold desc="Fields">
    private volatile EmailServiceConfiguration configuration;
    // </editor-fold>
    private static final String[] messages;
    public EmailServiceAdapter(EmailServiceConfiguration configuration, TemplateEngine templateEngine) {
      
        Parameters.assertNotNull(configuration);
        
        this.configuration = configuration;
        messageBuilder = new AdHocEmailFactory(templateEngine);
        logger = Logger.getLogger(messages[9]);
                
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
    public void testConfiguration(EmailServiceConfiguration configuration, String recipient)
        throws ServiceException {
        
        try {
            deliver(buildMessage(recipient, configuration), configuration);
        } catch (SmtpException e) {
            throw new SmtpServiceException(e);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        
    }

    @Override
    public void sendDownloadLink(String recipient, String username, URI url)
        throws ServiceException {
        
        try {

            ensureEnabled();
            
            TypedProperties configuration = 
                new TypedProperties(this.configuration.getProperties());
            
            String newHost = configuration.getString(messages[12], url.getHost());
            int newPort = configuration.getInt(messages[8], url.getPort());
            url = new URI(url.getScheme(), url.getUserInfo(), newHost, newPort, url.getPath(), 
                url.getQuery(), url.getFragment());
            
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(messages[6], username);
            params.put(messages[13], url.toASCIIString());
            params.put(messages[7], url.toASCIIString());
            
            deliver(applyDefaults(messageBuilder.createPasswordLostEmail(recipient, params, 
                configuration), this.configuration), this.configuration);
            
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        
    }

    @Override
    public void sendUploadLink(String recipient, String username, URI url)
        throws ServiceException {
        
        try {

            ensureEnabled();
            
            TypedProperties configuration = 
                new TypedProperties(this.configuration.getProperties());
            
            String newHost = configuration.getString(messages[11], url.getHost());
            int newPort = configuration.getInt(messages[10], url.getPort());
            url = new URI(url.getScheme(), url.getUserInfo(), newHost, newPort, url.getPath(), 
                url.getQuery(), url.getFragment());
            
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(messages[6], username);
            params.put(messages[15], url.toASCIIString());
            
            deliver(applyDefaults(messageBuilder.createSignUpEmail(recipient, params, 
                this.configuration.getProperties()), this.configuration), this.configuration);
            
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        
    }

    @Override
    public void sendExpiryNotice(String recipient, String userId, String keyAlias, Date expiry) 
        throws ServiceException {
        
        try {

            ensureEnabled();
            
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(messages[4], keyAlias);
            params.put(messages[1], userId);
            params.put(messages[14], expiry);
            
            deliver(applyDefaults(messageBuilder.createPasswordReminderEmail(recipient, params, 
                this.configuration.getProperties()), this.configuration), this.configuration);
            
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        
    }

    @Override
    public EmailMessage createAdHocEmail(AdHocTransferAdvice advice, AdHocTransferDetails details)
        throws ServiceException {
        
        try {

            URI url = 
                ((EventBus) context).getAttribute(new ServerUrlRequest(details.isSecure())).url();
            
            TypedProperties configuration = 
                new TypedProperties(this.configuration.getProperties());
            String server = details.getServerName();
            
            if (! Strings.hasText(details.getServerName())) 
                server = url.getHost();
            
            int port = details.getServerPort();
            
            if (port <= 0) 
                port = url.getPort();
            
            String newHost = configuration.getString(messages[11], server);
            int newPort = configuration.getInt(messages[10], port);
            
            if ((newPort == 80) || (newPort == 443))
                newPort = -1;
            
            url = new URI(url.getScheme(), null, newHost, newPort, url.getPath(),
                null, null);
            
            return messageBuilder.createAdHocEmail(advice, details.getPassword(), url,
                this.configuration.getProperties());
            
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        
    }

    @Override
    public void sendAdHocEmail(AdHocTransferAdvice advice, AdHocTransferDetails details)
        throws ServiceException {
        
        try {

            ensureEnabled();
            
            deliver(applyDefaults(createAdHocEmail(advice, details), this.configuration), 
                this.configuration);
            
        } catch (Exception e) {
            throw new ServiceException(e);
        }
        
    }

    @Override
    public void visit(EmailMessageTask visitable, EventBus eventBus) throws EventException {
        
        try {

            ensureEnabled();
            
            deliver(applyDefaults(visitable.message, configuration), configuration);
            
        } catch (Exception e) {
            throw new EventException(visitable, e);
        }
        
    }

    @Override
    public void handle(DomainAvailableEvent event, EventBus source) {
        
        event.domain().subscribe((TaskHandler) this, EmailMessageTask.class);
        
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventBus source) {
        
        event.domain().unsubscribe((TaskHandler) this, EmailMessageTask.class);
        
    }

    // <editor-fold desc="Service Implementation">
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

        context.subscribe((TaskHandler) this, EmailMessageTask.class);
        context.subscribe((EventHandler) this, DomainAvailableEvent.class);
        context.subscribe((EventHandler) this, DomainNotAvailableEvent.class);
        
    }

    private void unregisterListeners() {

        context.unsubscribe((TaskHandler) this, EmailMessageTask.class);
        context.unsubscribe((EventHandler) this, DomainAvailableEvent.class);
        context.unsubscribe((EventHandler) this, DomainNotAvailableEvent.class);
        
    }
    // </editor-fold>
    private PgpKeystore loadKeystore() throws EventException {
        
        return ((EventBus) context).getAttribute(new KeystoreRequest())
            .keystore();
        
    }
    
    private EmailMessage buildMessage(String recipient, EmailServiceConfiguration configuration) 
        throws Exception {
        
        Properties props = new Properties(this.configuration.getProperties());
        props.putAll(configuration.getProperties());

        EmailMessage message = messageBuilder.createTestEmail(recipient, props);
        
        return applyDefaults(message, configuration);
        
    }

    private EmailMessage applyDefaults(EmailMessage message, EmailServiceConfiguration configuration)
        throws Exception {
                
        if ((! Strings.hasText(message.getFrom())) && 
                Strings.hasText(configuration.getSender()))
            message.setFrom(configuration.getSender());
        if ((! Strings.hasText(message.getReplyTo())) && 
                Strings.hasText(configuration.getReplyTo()))
            message.setReplyTo(configuration.getReplyTo());
                
        return encryptAndSign(message, configuration);
        
    }
    
    private EmailMessage encryptAndSign(EmailMessage message, EmailServiceConfiguration configuration)
        throws Exception {
        
        if (message instanceof HtmlEmailMessage)
            message.getMessage();

        PgpKeystore keystore = loadKeystore();

        PgpMailProcessor.secureMessage(message, 
            keystore.findEncryptionKey(
                stripKeyAliasPrefix(configuration.getEncryptionKeyAlias())), 
            keystore.findSigningKey(
                stripKeyAliasPrefix(configuration.getSigningKeyAlias())));
                
        return message;
        
    }
    
    private void deliver(EmailMessage message, EmailServiceConfiguration configuration) 
        throws Exception {
        
        Smtp smtp = 
             connectionTypes.typeFor(configuration.getConnectionType())
                .clientFor(configuration);

        try {
            smtp.connect();
            login(configuration, smtp);
          smtp.send(message);
        } finally {
          disconnectQuietly(smtp);
        }
        
      }

    private void login(EmailServiceConfiguration configuration, Smtp smtp) throws SmtpException {

        if ((! Strings.hasText(configuration.getUsername())) ||
                (! Strings.hasText(configuration.getPassword()))) 
            return;
        
        smtp.login(configuration.getUsername(), configuration.getPassword());

    }

    private void disconnectQuietly(Smtp smtp) {
        
        try { smtp.disconnect(); } catch (Exception e) {}
        
    }
        
    private String stripKeyAliasPrefix(String newAlias) {
        
        if ((newAlias == null) || newAlias.isEmpty())
            return newAlias;
        
        for (String prefix : keyAliasPrefixes)
            if (newAlias.startsWith(prefix))
                return newAlias.substring(prefix.length());
        
        return newAlias;
        
    }

    private void ensureEnabled() throws Exception {
        
        if (! configuration.isEnabled())
            throw new Exception(messages[3]);
        
    }
    
    private void logStart() {

        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[17]);

    }
    
    private void logStop() {

        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[2]);

    }
    
    private void logDispose() {

        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[0]);

    }
    
    static {
        messages = decodeMessages();
        keyAliasPrefixes = new String[] {messages[16], messages[5]};
    }

    // Decodes the length-prefixed, XOR-encoded message table.
    private static String[] decodeMessages() {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 23;
        int position = -1;
        do {
            decoded[count++] = decode(data.substring(++position, position + chunkLength), 51);
            position += chunkLength;
            if (position < dataLength)
                chunkLength = data.charAt(position);
        } while (position < dataLength);
        data = "";
        dataLength = data.length();
        chunkLength = 8;
        position = -1;
        do {
            decoded[count++] = decode(data.substring(++position, position + chunkLength), 59);
            position += chunkLength;
            if (position < dataLength)
                chunkLength = data.charAt(position);
        } while (position < dataLength);
        return decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
