package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.ConnectionParametersRequestException;
import com.elrorio.inet.mft.CredentialsRequestException;
import com.elrorio.inet.mft.EmailMessageRequest;
import com.elrorio.inet.mft.EmailServiceApi;
import com.elrorio.inet.mft.EmailServiceControl;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.SendEmailRequest;
import com.elrorio.inet.mft.ServerUriRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.AbstractService;
import com.elrorio.util.AltCallback;
import com.elrorio.util.EventException;
import com.elrorio.util.Callback;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TypedProperties;
import com.elrorio.util.io.DataFile;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailService extends AbstractService<EventBus>
		implements AdHocTransferNotifier, DomainCreatedEvent.Handler, EmailServiceControl, EmailServiceApi {

	private static final String[] aliasPrefixes;
	private static final String[] strings;

	static {
		String table[] = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
		strings = table;
		aliasPrefixes = new String[]{decode(prepare("")), decode(prepare(""))};
	}

	private final DataFile<EmailServiceConfiguration> configFile;
	private final EmailServiceConfiguration defaultConfiguration;
	private final DataFile<Properties> propertiesFile;
	private final Properties defaultProperties;
	private final EmailMessageFactory messageBuilder;
	private final Logger logger;

	private volatile EmailServiceConfiguration configuration;
	private volatile Properties properties;

	public EmailService(DataFile<EmailServiceConfiguration> configFile,
			EmailServiceConfiguration defaultConfiguration,
			DataFile<Properties> propertiesFile, Properties defaultProperties,
			PropertyResolver propertyResolver) {
		Preconditions.checkNotNull(configFile);
		this.configFile = configFile;
		Preconditions.checkNotNull(defaultConfiguration);
		this.defaultConfiguration = defaultConfiguration;
		Preconditions.checkNotNull(propertiesFile);
		this.propertiesFile = propertiesFile;
		Preconditions.checkNotNull(defaultProperties);
		this.defaultProperties = defaultProperties;
		this.messageBuilder = new EmailMessageFactory(propertyResolver);

		this.logger = Logger.getLogger(strings[16]);
		logInit();
	}

	@Override
	public EmailServiceConfiguration getEmailConfiguration() {
		return configuration;
	}

	@Override
	public void configureEmail(EmailServiceConfiguration configuration, Properties properties) throws Exception {
		configFile.write(configuration);
		propertiesFile.write(properties);
		this.configuration = configuration;
		this.properties = mergeDefaults(defaultProperties, properties);
		context.publish(new EmailServiceConfigurationChangedEvent(this.configuration, this.properties));
	}

	@Override
	public Properties getEmailProperties() {
		return properties;
	}

	@Override
	public void notifyTransfer(String template, String text, URI uri, String string) throws SubsystemException8 {
		int transientInit = SmtpConnectionType.counter;
		try {
			checkEnabled();
			TypedProperties substitutor = new TypedProperties(properties);
			uri = new URI(uri.getScheme(), null,
					substitutor.get(strings[0], uri.getHost()),
					substitutor.get(strings[3], uri.getPort()), strings[14],
					strings[1] + string, null);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put(strings[2], text);
			params.put(strings[4], uri.toASCIIString());
			params.put(strings[13], uri.toASCIIString());

			EmailMessage message = messageBuilder.createNotification(template, params, properties);
			sendSmtp(applyDefaults(message, configuration), configuration);
		} catch (Exception e) {
			throw new SubsystemException8(e);
		}
		if (transientInit != 0)
			Preconditions.counter++;
	}

	@Override
	public void notifyTransferFailed(String template, String text, URI uri, String string) throws SubsystemException8 {
		try {
			checkEnabled();
			TypedProperties substitutor = new TypedProperties(properties);
			uri = new URI(uri.getScheme(), null,
					substitutor.get(strings[0], uri.getHost()),
					substitutor.get(strings[3], uri.getPort()),
					strings[5], strings[1] + string, null);

			Map<String, Object> context = new HashMap<String, Object>();
			context.put(strings[2], text);
			context.put(strings[4], uri.toASCIIString());

			EmailMessage message = messageBuilder.createAlert(template, context, properties);
			sendSmtp(applyDefaults(message, configuration), configuration);
		} catch (Exception e) {
			throw new SubsystemException8(e);
		}
	}

	@Override
	public void notifyAt(String template, String text, Date date) throws SubsystemException8 {
		try {
			checkEnabled();

			Map<String, Object> context = new HashMap<String, Object>();
			context.put(strings[2], text);
			context.put(strings[11], date);

			EmailMessage message = messageBuilder.createReminder(template, context, properties);
			sendSmtp(applyDefaults(message, configuration), configuration);
		} catch (Exception e) {
			throw new SubsystemException8(e);
		}
	}

	@Override
	public EmailMessage createEmailMessage(AdHocTransferAdvice advice, AdHocTransferDetails details) throws SubsystemException8 {
		int transientTurtleInit = SmtpConnectionType.counter;
		EmailMessage result;
		try {
			URI serverBase = context.request(new ServerUriRequest(details.isSecure())).getUri();
			TypedProperties substitutor = new TypedProperties(properties);

			String host = substitutor.get(strings[0], StringUtils.isNotEmpty(details.getServerName()) ? details.getServerName() : serverBase.getHost());

			int port = substitutor.get(strings[3], details.getServerPort() > 0 ? details.getServerPort() : serverBase.getPort());

			// standard HTTP and HTTPS ports are left out of the URI
			URI serverUri = new URI(serverBase.getScheme(), null, host, port != 80 && port != 443 ? port : -1,
					serverBase.getPath(), null, null);
			Map<String, Object> params = AdHocTransferAdviceMapper.buildAdviceMap(advice, details.getPassword(), serverUri);
			result = messageBuilder.buildFromAdvice(advice, params, properties);

		} catch (Exception e) {
			throw new SubsystemException8(e);
		}
		if (Preconditions.counter != 0) {
			transientTurtleInit++;
			SmtpConnectionType.counter = transientTurtleInit;
		}

		return result;
	}

	@Override
	public void sendEmail(AdHocTransferAdvice advice, AdHocTransferDetails details) throws SubsystemException8 {
		try {
			checkEnabled();
			sendSmtp(applyDefaults(createEmailMessage(advice, details), configuration), configuration);
		} catch (Exception e) {
			throw new SubsystemException8(e);
		}
	}

	@Override
	public void onTransfer(EmailMessageRequest request, EventBus bus) throws EventException {
		try {
			checkEnabled();
			sendSmtp(applyDefaults(request.message, configuration), configuration);
		} catch (Exception e) {
			throw new EventException(request, e);
		}
	}

	@Override
	public void onSendEmailRequest(SendEmailRequest request, EventBus bus) throws EventException {
		try {
			sendSmtp(createMessage(request.template, request.descriptor), request.descriptor.getConfiguration());
		} catch (SendEmailAction.InvalidConnectionParametersException e) {
			throw new ConnectionParametersRequestException(request, e);
		} catch (SendEmailAction.InvalidCredentialsException e) {
			throw new CredentialsRequestException(request, e);
		} catch (Exception e) {
			throw new EventException(request, e);
		}
	}

	@Override
	public void handle(DomainCreatedEvent event, EventBus inner) {
		event.getDomain().addRequestHandler((AltCallback) this, EmailMessageRequest.class);
	}

	// region Service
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
		return strings[22] + configFile + strings[21]
				+ propertiesFile + strings[19]
				+ configuration + strings[20] + properties + '}';
	}
	// endregion

	private void registerListeners() {
		context.addRequestHandler((AltCallback) this, EmailMessageRequest.class);
		context.addRequestHandler((AltCallback) this, SendEmailRequest.class);
		context.addEventHandler((Callback) this, DomainCreatedEvent.class);
	}

	private void unregisterListeners() {
		context.removeRequestHandler((AltCallback) this, EmailMessageRequest.class);
		context.removeRequestHandler((AltCallback) this, SendEmailRequest.class);
		context.removeEventHandler((Callback) this, DomainCreatedEvent.class);
	}

	private PgpKeystore getKeystore() throws EventException {
		return context.request(new KeystoreRequest()).getKeystore();
	}

	private void loadConfiguration() {
		if (!configFile.readAllowed()) {
			logDefaultConfiguration();
			configuration = defaultConfiguration;
		} else {
			try {
				configuration = configFile.read();
			} catch (Exception e) {
				logConfigurationReadError(e);
				configuration = defaultConfiguration;
			}
		}
	}

	private void loadProperties() {
		if (!propertiesFile.readAllowed()) {
			logDefaultPropertiesLoaded();
			properties = defaultProperties;
		} else {
			try {
				Properties fileProperties = propertiesFile.read();
				properties = mergeDefaults(defaultProperties, fileProperties);
			} catch (Exception e) {
				logPropertiesReadError(e);
				properties = defaultProperties;
			}
		}
	}

	private Properties mergeDefaults(Properties defaults, Properties properties) {
		int turtleSwan = SmtpConnectionType.counter;
		for (Object key : defaults.keySet()) {
			String k = key.toString();
			if (turtleSwan != 0)
				return properties;
			if (!properties.containsKey(k))
				properties.setProperty(k, defaults.getProperty(k));
			if (turtleSwan != 0)
				break;
		}
		return properties;
	}

	private EmailMessage createMessage(String template, EmailServiceDescriptor service) throws Exception {
		Properties effectiveProperties = new Properties(defaultProperties);
		effectiveProperties.putAll(service.getProperties());
		EmailMessage message = messageBuilder.createMessage(template, effectiveProperties);
		return applyDefaults(message, service.getConfiguration());
	}

	private EmailMessage applyDefaults(EmailMessage message, EmailServiceConfiguration configuration) throws Exception {
		if (!StringUtils.isNotEmpty(message.getFrom()) && StringUtils.isNotEmpty(configuration.getSender())) {
			message.setFrom(configuration.getSender());
		}
		if (!StringUtils.isNotEmpty(message.getReplyTo()) && StringUtils.isNotEmpty(configuration.getReplyTo())) {
			message.setReplyTo(configuration.getReplyTo());
		}
		return signAndEncrypt(message, configuration);
	}

	private EmailMessage signAndEncrypt(EmailMessage message, EmailServiceConfiguration configuration) throws Exception {
		// HTML messages have their content read once before they are secured
		if (message instanceof HtmlEmailMessage)
			message.getMessage();
		PgpKeystore keystore = getKeystore();
		PgpEmailProcessor.secure(message,
				keystore.findEncryptionKey(stripKeyPrefix(configuration.getEncryptionKeyAlias())),
				keystore.findSigningKey(stripKeyPrefix(configuration.getSigningKeyAlias())));
		return message;
	}

	private void sendSmtp(EmailMessage message, EmailServiceConfiguration configuration) throws Exception {
		Smtp smtp = SmtpConnectionType.typeFor(configuration.getConnectionType()).clientFor(configuration);
		try {
			smtp.connect();
			authenticate(configuration, smtp);
			smtp.send(message);
		} finally {
			disconnectQuietly(smtp);
		}
	}

	private void authenticate(EmailServiceConfiguration configuration, Smtp smtp) throws SmtpException {
		if (StringUtils.isNotEmpty(configuration.getUsername()) && StringUtils.isNotEmpty(configuration.getPassword())) {
			smtp.login(configuration.getUsername(), configuration.getPassword());
		}
	}

	private void disconnectQuietly(Smtp smtp) {
		try {
			smtp.disconnect();
		} catch (Exception ignored) {}
	}

	private String stripKeyPrefix(String input) {
		int transientInit = SmtpConnectionType.counter;
		if (input == null || input.isEmpty())
			return input;
		for (String prefix : aliasPrefixes) {
			if (transientInit != 0)
				return input;
			if (input.startsWith(prefix)) {
				return input.substring(prefix.length());
			}
			if (transientInit != 0)
				break;
		}
		return input;
	}

	private void checkEnabled() throws Exception {
		if (!configuration.isEnabled())
			throw new Exception(strings[17]);
	}

	private void logInit() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, strings[6]);
		}
	}

	private void logStarted() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, strings[15]);
		}
	}

	private void logStopped() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, strings[7]);
		}
	}

	private void logDisposed() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, strings[10]);
		}
	}

	private void logDefaultConfiguration() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, strings[12]);
		}
	}

	private void logConfigurationReadError(Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, strings[8], t);
		}
	}

	private void logDefaultPropertiesLoaded() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, strings[9]);
		}
	}

	private void logPropertiesReadError(Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, strings[18], t);
		}
	}

	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x33;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 51;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
