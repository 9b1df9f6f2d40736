package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.TokenProvider;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.BaseUriRequest;
import com.elrorio.inet.mft.EmailNotice;
import com.elrorio.inet.mft.EmailNoticeHandler;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.operation.BaseOperationException;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.inet.mftserver.operation.EmailServiceDisabledException;
import com.elrorio.inet.mftserver.operation.WrappedOperationException;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.Smtp.Authentication;
import com.elrorio.inet.smtp.SmtpClientException;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.service.AbstractService;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;

public class EmailNotificationService extends AbstractService<EventContext>
	implements EmailService, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, EmailNoticeHandler {

    private static final String[] ignoredPrefixes;
	
    private final AtomicReference<EmailServiceConfiguration> configuration;
    private final EmailMessageBuilder messageBuilder;
    private final TokenProvider oauthClient;
    private final Logger logger = Logger.getLogger(strings[0]);
    private static final String[] strings;

    // Decodes the class's string table.
    static {
	String[] decoded = new String[6];
	int count = 0;
	String encoded = "";
	int encodedLength = "".length();
	char chunkLength = '!';
	int position = -1;
	int key = 102;
	boolean secondPart = false;
	while (true) {
	    position++;
	    char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
	    int charIndex = 0;
	    do {
		int mask;
		switch (charIndex % 7) {
		    case 0:
			mask = 105;
			break;
		    case 1:
			mask = 5;
			break;
		    case 2:
			mask = 108;
			break;
		    case 3:
			mask = 119;
			break;
		    case 4:
			mask = 94;
			break;
		    case 5:
			mask = 5;
			break;
		    default:
			mask = 65;
			break;
		}
		chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
		charIndex++;
	    } while (charIndex < chars.length);
	    decoded[count++] = new String(chars).intern();
	    if ((position += chunkLength) < encodedLength) {
		chunkLength = encoded.charAt(position);
		continue;
	    }
	    if (secondPart) {
		break;
	    }
	    encoded = "";
	    encodedLength = "".length();
	    chunkLength = '\b';
	    position = -1;
	    key = 70;
	    secondPart = true;
	}
	strings = decoded;
	ignoredPrefixes = new String[] {strings[4], strings[3]};
    }

    public EmailNotificationService(EmailServiceConfiguration configuration, EmailMessageBuilder messageBuilder, TokenProvider oauthClient) {
	super();

	Parameters.assertNotNull(configuration);
	this.configuration = new AtomicReference<EmailServiceConfiguration>(configuration);
	Parameters.assertNotNull(messageBuilder);
	this.messageBuilder = messageBuilder;
	Parameters.assertNotNull(oauthClient);
	this.oauthClient = oauthClient;
    }

    @Override
    public EmailServiceConfiguration getConfiguration() {
	return configuration.get();
    }

    @Override
    public void setConfiguration(EmailServiceConfiguration emailConfiguration) {
	Parameters.assertNotNull(emailConfiguration);

	configuration.set(emailConfiguration);
    }

    @Override
    public void sendTestEmail(EmailServiceConfiguration configuration, String emailAddress)
	    throws BaseOperationException {
	try {
	    EmailMessage mail = messageBuilder.createTestMessage(emailAddress, configuration.getSender(),
		    configuration.getReplyTo(), this.configuration.get().getProperties());
	    encryptAndSignMessage(mail);
	    sendViaSmtp(mail, configuration);
	} catch (SmtpClientException e) {
	    throw new WrappedOperationException(e);
	} catch (Exception e) {
	    throw new BaseOperationException(e);
	}
    }

	@Override
	public void sendDownloadNotice(String fileId, String path, URI downloadUrl) throws BaseOperationException {
		checkEnabled();
		try {
			EmailMessage emailMessage = messageBuilder.createPasswordLostMessage(fileId,
					configuration.get().getSender(), configuration.get().getReplyTo(), path, downloadUrl,
					configuration.get().getProperties());
			encryptAndSignMessage(emailMessage);
			sendMessage(emailMessage);
		} catch (Exception e) {
			throw new BaseOperationException(e);
		}
	}

    @Override
    public void sendScheduledNotice(String emailAddress, String user, String password, Date expiration)
	    throws BaseOperationException {
	checkEnabled();
	try {
		EmailMessage emailMessage = messageBuilder.createPasswordReminderMessage(emailAddress,
				configuration.get().getSender(), configuration.get().getReplyTo(), user, password, expiration,
				configuration.get().getProperties());
	    encryptAndSignMessage(emailMessage);
	    sendMessage(emailMessage);
	} catch (Exception e) {
	    throw new BaseOperationException(e);
	}
    }

    @Override
    public void sendUploadNotice(String fileId, String path, URI uploadUrl) throws BaseOperationException {
	checkEnabled();
	try {
		EmailMessage emailMessage = messageBuilder.createSignUpMessage(fileId, configuration.get().getSender(),
				configuration.get().getReplyTo(), path, uploadUrl, configuration.get().getProperties());
	    encryptAndSignMessage(emailMessage);
	    sendMessage(emailMessage);
	} catch (Exception e) {
	    throw new BaseOperationException(e);
	}
    }

    @Override
    public EmailMessage composeAdHocMessage(String transactionId, String[] to, String[] cc,
	    AdHocTransferAdvice advice, AdHocTransferDetails details) throws BaseOperationException {
	try {
	    URI baseUri = ((EventContext) context).post(new BaseUriRequest(details.isSecure())).baseUri();
	    return messageBuilder.createAdHocTransferMessage(advice, transactionId, to, cc, advice.getSender(),
		    advice.getReplyTo(), advice.getSubject(), advice.getTextTemplate(), advice.getHtmlTemplate(),
		    advice.isMultipartEmail(), details, baseUri, this.configuration.get());
	} catch (Exception e) {
	    throw new BaseOperationException(e);
	}
    }

    @Override
    public void sendAdHocMessage(String transactionId, String[] to, String[] cc, AdHocTransferAdvice advice,
	    AdHocTransferDetails details) throws BaseOperationException {
	checkEnabled();
	try {
	    EmailMessage originalMessage = composeAdHocMessage(transactionId, to, cc, advice, details);
	    encryptAndSignMessage(originalMessage);
	    sendMessage(originalMessage);
	} catch (Exception e) {
	    throw new BaseOperationException(e);
	}
    }

    @Override
    public void sendBulkNotice(List<String> recipients, String subject, String body) throws BaseOperationException {
	checkEnabled();
	try {
	    if (!recipients.isEmpty()) {
	    	EmailMessage emailMessage = messageBuilder.createMessageWithRecipients(recipients,
					configuration.get().getSender(), configuration.get().getReplyTo(), subject,
	    				body);    
			encryptAndSignMessage(emailMessage);
			sendMessage(emailMessage);
	    }
	} catch (Exception e) {
	    throw new BaseOperationException(e);
	}

    }
    @Override
    public EmailMessage composeMessage(String emailAddress, String body, String bodyType,
    String subject, boolean signed, boolean encrypted,
    boolean multipart) throws BaseOperationException {
    try {
    return messageBuilder.createAs2CredentialsMessage(emailAddress, configuration.get().getSender(),
		configuration.get().getReplyTo(), body, bodyType, subject, signed, encrypted,
		multipart, configuration.get().getProperties());
    } catch (Exception e) {
		throw new BaseOperationException(e);
    }
    }

    @Override
    public void sendAttachedMessage(String recipient, String subject, String message, 
    byte[] attachment1, byte[] attachment2, byte[] attachment3, byte[] attachment4, 
    byte[] attachment5) throws BaseOperationException{
    	checkEnabled();
    	try {
    		EmailMessage emailMessage = messageBuilder.createMessageWithAttachments(recipient, configuration.get().getSender(),
    			configuration.get().getReplyTo(), subject, message, attachment1, attachment2, 
    			attachment3, attachment4, attachment5);
    		encryptAndSignMessage(emailMessage);
    		sendMessage(emailMessage);
	    } catch (Exception e) {
		throw new BaseOperationException(e);
	    }
	}
    @Override
    public void sendTransferNotification(EmailNotice notice, EventContext ec)
	    throws EventException {
	try {
	    checkEnabled();
	    EmailMessage message = notice.message;
	    applyDefaultAddresses(message);
	    encryptAndSignMessage(message);
	    sendMessage(message);
	} catch (Exception e) {
	    throw new EventException(notice, e);
	}
    }
    
    @Override
    public void handle(DomainAvailableEvent event, EventContext ec) {
	event.domain().attach((EventSubscriber)this, EmailNotice.class);
    }
    
    @Override
    public void handle(DomainNotAvailableEvent event, EventContext ec) {
	event.domain().detach((EventSubscriber)this, EmailNotice.class);
    }

    @Override
    protected void actualStart() throws Exception {
	logStart();
	attachListeners();
    }

    @Override
    protected void actualStop() {
	detachListeners();
	logStop();
    }

    @Override
    protected void actualDispose() {
	logDispose();
    }

    private void attachListeners() {
	((EventContext) context).attach((EventSubscriber) this, EmailNotice.class);
	((EventContext) context).attach((EventHandler) this, DomainAvailableEvent.class);
	((EventContext) context).attach((EventHandler) this, DomainNotAvailableEvent.class);
    }
    
    private void detachListeners() {
	((EventContext) context).detach((EventSubscriber) this, EmailNotice.class);
	((EventContext) context).detach((EventHandler) this, DomainAvailableEvent.class);
	((EventContext) context).detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private PgpKeystore getKeystore() throws EventException {
	KeystoreRequest request = new KeystoreRequest();
	return ((EventContext) context).post(request).keystore();
    }

    private void applyDefaultAddresses(EmailMessage message) throws Exception {
	applyDefaultAddresses(message, this.configuration.get());
    }

    private void applyDefaultAddresses(EmailMessage message,
	    EmailServiceConfiguration config) throws Exception {
	if (!TextUtil.isNotBlank(message.getFrom())
		&& TextUtil.isNotBlank(config.getSender())) {
	    message.setFrom(config.getSender());
	}
	if (!TextUtil.isNotBlank(message.getReplyTo())
		&& TextUtil.isNotBlank(config.getReplyTo())) {
	    message.setReplyTo(config.getReplyTo());
	}
    }

    private void encryptAndSignMessage(EmailMessage message) throws Exception {
	encryptAndSignMessage(message, this.configuration.get());
    }

    private void encryptAndSignMessage(EmailMessage message,
	    EmailServiceConfiguration config) throws Exception {
    validateMessage(message);
	PgpKeystore keystore = getKeystore();
	PGPPublicKey encryptionKey = keystore.findEncryptionKey(stripPrefix(config
		.getEncryptionKeyAlias()));
	PGPSecretKey signingKey = keystore.findSigningKey(stripPrefix(config.getSigningKeyAlias()));
		PgpMessageProtector.protect(message, encryptionKey, this.configuration.get().getEncryptionAlgorithm(),
		signingKey, this.configuration.get().getSigningAlgorithm());
    }
    
    private void validateMessage(EmailMessage message) throws MimeException{
    	if (message instanceof HtmlEmailMessage){
    		message.getMessage();
    	}
    }

    private void sendMessage(EmailMessage message) throws Exception {
	sendViaSmtp(message, configuration.get());
    }

    private void sendViaSmtp(EmailMessage message, EmailServiceConfiguration configuration) throws Exception {
        try (Smtp client = SmtpConnectionType.typeFor(configuration.getConnectionType()).clientFor(configuration).connect()) {
            authenticate(configuration, client);
            client.send(message);
        }
    }

    private void authenticate(EmailServiceConfiguration configuration,
	    Smtp smtpClient) throws Exception {
	if (TextUtil.isNotBlank(configuration.getUsername()) && TextUtil.isNotBlank(configuration.getPassword())) {
	    Authentication authentication;
	    String authenticationName = configuration.getAuthenticationType();
	    if (authenticationName != null) {
		authentication = Authentication.valueOf(authenticationName);
	    } else {
		authentication = Authentication.BASIC;
	    }
	    String credential = configuration.getPassword();
	    if (authentication == Authentication.XOAUTH2) {
		credential  = oauthClient
			.getAccessToken(configuration.getOauthTokenEndpointUrl(), 
					configuration.getOauthClientId(), 
					configuration.getOauthClientSecret(),
					configuration.getPassword());
	    }
	    smtpClient
		    .login(configuration.getUsername(), 
				credential,
				authentication);
	}
    }

    private String stripPrefix(String value) {
    if (value != null && !value.isEmpty()) {
        String[] prefixes = ignoredPrefixes;
        int prefixCount = prefixes.length;

        for(int index = 0; index < prefixCount; ++index) {
            String ignoredPrefix = prefixes[index];
            if (value.startsWith(ignoredPrefix)) {
                return value.substring(ignoredPrefix.length());
            }
        }
    }
    return value;
    }

    private void checkEnabled() throws BaseOperationException {
	if (!configuration.get().isEnabled()) {
	    throw new EmailServiceDisabledException();
	}
    }

    private void logStart() {
	if (logger.isLoggable(Level.INFO)) {
	    logger.log(
		    Level.INFO,
		    strings[1]);
	}
    }

    private void logStop() {
	if (logger.isLoggable(Level.INFO)) {
	    logger.log(
		    Level.INFO,
		    strings[5]);
	}
    }

    private void logDispose() {
	if (logger.isLoggable(Level.INFO)) {
	    logger.log(Level.INFO,
		    strings[2]);
	}
    }
    
}
