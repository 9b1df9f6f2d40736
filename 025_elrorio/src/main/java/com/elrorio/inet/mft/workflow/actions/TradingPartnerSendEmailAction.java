package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.GetTradingPartnerByCredentialsCommand;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.pgp.Encrypter;
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class TradingPartnerSendEmailAction extends PGPEmailAction {
	
	protected static final String DESCRIPTION;
	protected static final String HEADER_NOTIFICATION;
	
	protected static final long TIMEOUT_FACTOR = 1000;
	protected static final Time DEFAULT_RETRY_INTERVAL;
	
	protected static final PropertyDescriptor[] DESCRIPTORS;
	
	protected String partner;
	protected String from;
	protected String to;
	protected String cc;
	protected String bcc;
	protected String replyTo;
	protected String subject;
	protected String receiptNotificationEmail;
	protected String body;
	protected String attachment1;
	protected String attachment2;
	protected String attachment3;
	protected String publicEncryptionKey;
	protected String privateSigningKey;
	protected int retryLimit = 1;
	protected Time retryInterval;
	protected String debugFile;
	
	protected TradingPartner tradingPartner;
	protected EmailMessage message;
	protected Smtp client;
	protected String password;
	
	private static final String[] STRINGS;
	
	static {
		// decodes the encoded string table
		String[] decoded = new String[46];
		int count = unpackStrings("", 3, 5, decoded, 0);
		unpackStrings("", 11, 106, decoded, count);
		STRINGS = decoded;
		
		HEADER_NOTIFICATION = STRINGS[37];
		DESCRIPTION = STRINGS[17];
		DEFAULT_RETRY_INTERVAL = Time.seconds(5);
		
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(STRINGS[20], new PartnerField(STRINGS[41]), true, false, STRINGS[18]),
			new PropertyDescriptor(STRINGS[29], new StringField(), true, false, STRINGS[16]),
			new PropertyDescriptor(STRINGS[6], new StringField(), true, false, STRINGS[25]),
			new PropertyDescriptor(STRINGS[28], new StringField(), false, false, STRINGS[25]),
			new PropertyDescriptor(STRINGS[14], new StringField(), false, false, STRINGS[25]),
			new PropertyDescriptor(STRINGS[5], new StringField(), false, false, STRINGS[25]),
			new PropertyDescriptor(STRINGS[36], new StringField(), true, false, STRINGS[25]),
			new PropertyDescriptor(STRINGS[21], new StringField(), false, false, STRINGS[25]),
			new PropertyDescriptor(STRINGS[38], new MemoField(), true, false, STRINGS[25]),
			new PropertyDescriptor(STRINGS[13], new FileField(), false, false, STRINGS[44]),
			new PropertyDescriptor(STRINGS[11], new FileField(), false, false, STRINGS[32]),
			new PropertyDescriptor(STRINGS[10], new FileField(), false, false, STRINGS[32]),
			new PropertyDescriptor(STRINGS[22], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[42]),
			new PropertyDescriptor(STRINGS[39], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[2]),
			new PropertyDescriptor(STRINGS[15], new IntegerField(0, 0, 999, 1), true, true, STRINGS[19]),
			new PropertyDescriptor(STRINGS[40], STRINGS[0], new IntegerField(30), true, true, STRINGS[35]),
			new PropertyDescriptor(STRINGS[33], new FileField(), false, true),
			ACTION_PRIORITY_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}
	
	public TradingPartnerSendEmailAction() {
		super(STRINGS[45]);
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return STRINGS[9];
	}

	public void setPartner(String partner) {
		Parameters.assertNotNull(partner);
		this.partner = partner;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public void setTo(String to) {
		this.to = to;
	}
	
	public void setCc(String cc) {
		this.cc = cc;
	}
	
	public void setBcc(String bcc) {
		this.bcc = bcc;
	}
	
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public void setReceiptNotificationEmail(String receiptNotificationEmail) {
		this.receiptNotificationEmail = receiptNotificationEmail;
	}

	public void setAttachment1(String attachment1) {
		this.attachment1 = attachment1;
	}
	
	public void setAttachment2(String attachment2) {
		this.attachment2 = attachment2;
	}
	
	public void setAttachment3(String attachment3) {
		this.attachment3 = attachment3;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setPublicEncryptionKey(String publicEncryptionKey) {
		this.publicEncryptionKey = publicEncryptionKey;
	}
	
	public void setPrivateSigningKey(String privateSigningKey) {
		this.privateSigningKey = privateSigningKey;
	}
	
	public void setRetryLimit(int i) {
		retryLimit = Math.max(i + 1, 1);
	}
	
	public void setRetryInterval(int i) {
		retryInterval = Time.seconds(i);
	}
	
	public void setDebugFile(String debugFile) {
		this.debugFile = debugFile;
	}
	
	@Override
	protected void execute() throws Exception {
		init();
		sendMessage();
		setResultMessage();
	}

	protected void init() throws Exception {
		initPartner();
		initRetryParameters();
		initMessage();
		initClient();
	}
	
	protected void sendMessage() throws Exception {
		try {
			Callable<Void> call = new SendOperation(this, client, tradingPartner.getUsername(), password, message);
			RetryCallable<Void> retry = new RetryCallable<>(call, retryInterval.toMillis(), retryLimit);
			retry.call();
			fireAttachmentsSent();
		} finally {
			cleanup();
		}
	}
	
	protected void setResultMessage() {
		resultMessage = STRINGS[1];
	}
	
	private void initRetryParameters() {
		if (retryInterval == null) {
			retryInterval =  DEFAULT_RETRY_INTERVAL;
		}
	}
	
	protected void initPartner() throws Exception {
		GetTradingPartnerByCredentialsCommand command = new GetTradingPartnerByCredentialsCommand(partner);
		tradingPartner = domain.getEventBus().post(command).result;
	}
	
	protected void initMessage() throws Exception {
		message = new EmailMessage(to, from);
		message.setSubject(subject, StandardCharsets.UTF_8.name());
		message.setBody(body, StandardCharsets.UTF_8.name());;
		setCc();
		setBcc();
		setReplyTo();
		setReceiptNotification();
		addAttachments();	
		applyPGP();
	}
	
	protected void initClient() throws Exception {
		client = STRINGS[34].equals(tradingPartner.getConnectionType())? new Smtp(tradingPartner.getHost()) : sslClient();
		client.setPort(tradingPartner.getPort());
		initAuthentication();
		setupProxy();
		initLogging();
	}
	
	private void initAuthentication() throws Exception {
		password = tradingPartner.getPassword();
		TradingPartner.SmtpData smtpData = tradingPartner.getSmtpData();
		if (smtpData == null) {
			return;
		}

		Smtp.Authentication authentication = smtpData.getAuthenticationType().authentication;
		client.setAuthentication(authentication);

		TradingPartner.OAuthData oAuthData = smtpData.getOauthData();
		if (authentication == Smtp.Authentication.XOAUTH2 && oAuthData != null) {
			password = domain.getOAuthAccessToken(
					oAuthData.getTokenEndpointUrl(),
					oAuthData.getClientId(),
					oAuthData.getClientSecret(),
					tradingPartner.getPassword()
			);
		}
	}

	private void setupProxy() {
		TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();

		if (proxyData == null) {
			return;
		}

		client.setProxyType(proxyData.getType().name());
		ProxyDescriptor proxy = proxyData.getDescriptor();
		client.setProxyHost(proxy.getHost(), proxy.getPort());
		client.setProxyAuthentication(proxy.getUsername(), proxy.getPassword());
	}

	protected void setCc() throws MimeException {
		if (StringUtils.isNotBlank(cc)) {
			message.setCc(cc);
		}
	}

	protected void setBcc() throws MimeException {
		if (StringUtils.isNotBlank(bcc)) {
			message.setBcc(bcc);
		}
	}
	
	private void setReplyTo() throws MimeException {
		if (StringUtils.isNotBlank(replyTo)) {
			message.setReplyTo(replyTo);	
		}
	}
	
	protected void setReceiptNotification() throws MimeException {
		if (StringUtils.isNotBlank(receiptNotificationEmail)) {
			MimeHeader header = new MimeHeader(STRINGS[43], receiptNotificationEmail);
			message.addHeader(header);
		}
	}
	
	protected void addAttachments() throws Exception {
		addAttachment(attachment1);
		addAttachment(attachment2);
		addAttachment(attachment3);
	}

	protected void addAttachment(String attachmentPath) throws Exception {
		if (StringUtils.isNotBlank(attachmentPath)) {
			File file = new File(attachmentPath);
			message.addAttachment(new Attachment(file));
		}
	}
	
	protected void applyPGP() throws Exception {
		PGPPublicKey publicKey = findEncryptionKey(publicEncryptionKey);
		PGPSecretKey secretKey = findSigningKey(privateSigningKey);
		
		if (message instanceof HtmlEmailMessage) {
			// called for its effect on the HTML message; the result is not used
			message.getMessage();
		}
		
		if (publicKey != null) {
			encryptMessage(publicKey, secretKey);
		} else if (secretKey != null) {
			signMessage(secretKey);
		}
	}
	
	protected void encryptMessage(PGPPublicKey publicKey, PGPSecretKey secretKey) throws Exception {
		MimeHeader context = getContentTypeHeader();
		String pgpProcessData = getPGPProcessData(context);
		
		message.removeParts();
		message.setBody("");
		message.setContentType(STRINGS[24]);
		
		MimeMessage part = createEncryptionVersionPart();
		message.addPart(part);
		
		part = createEncryptedDataPart(pgpProcessData, publicKey, secretKey);
		message.addPart(part);
	}

	protected void signMessage(PGPSecretKey secretKey) throws Exception {
		MimeHeader context = getContentTypeHeader();
		String pgpProcessData = getPGPProcessData(context);
		
		message.removeParts();
		message.setBody("");
		message.setContentType(STRINGS[23]);

		MimeMessage part = createSignedDataPart(context, pgpProcessData);
		message.addPart(part);
		
		part = createSignaturePart(pgpProcessData, secretKey);
		message.addPart(part);
	}

	protected MimeHeader getContentTypeHeader() throws Exception {
		MimeHeader contentType = null;
		if (message.getParts().hasMoreElements()) {
			contentType = message.getHeader(STRINGS[27]);
			contentType.addAttribute(STRINGS[8], message.getBoundary());
		}
		return contentType;
	}
	
	protected String getPGPProcessData(MimeHeader contentType) throws Exception {
		String[] data = splitMessageData(message);
		String pgpProcessData;
			
		if (contentType != null) {
			pgpProcessData = contentType + STRINGS[31] + data[1];
		} else {
			pgpProcessData = data[1];
		}
		
		return pgpProcessData;
	}
	
	protected MimeMessage createEncryptionVersionPart() throws Exception {
		MimeMessage part = new MimeMessage();
		part.setContentType(STRINGS[30]);
		part.setBody(STRINGS[3]);
		return part;
	}

	protected MimeMessage createEncryptedDataPart(String pgpProcessData, PGPPublicKey publicKey, PGPSecretKey secretKey) throws Exception {
		String userId = secretKey != null ? getUserId(secretKey.getPublicKey()) : "";
		PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build())
				.setProvider(SecurityProviders.provider())
				.build(PASSWORD);

		PGPPrivateKey privateKey = secretKey != null ? secretKey.extractPrivateKey(decryptor) : null;
		Encrypter encrypter = FACTORY.createEncrypter(publicKey, privateKey, userId, true, true, true);
		byte[] encrypted = encrypter.encrypt(pgpProcessData.getBytes(StandardCharsets.US_ASCII), STRINGS[26]);
		
		MimeMessage encryptedPart = new MimeMessage();
		encryptedPart.setContentType(STRINGS[4]);
		encryptedPart.setBody(encrypted);
		
		return encryptedPart;
	}

	protected MimeMessage createSignedDataPart(MimeHeader contentType, String pgpProcessData) throws Exception {
		MimeMessage signedData = new MimeMessage();
		if (contentType != null) {
			signedData.addHeader(contentType);
		}
		signedData.setBody(splitMessageData(pgpProcessData)[1]);
		return signedData;
	}
	
	protected MimeMessage createSignaturePart(String pgpProcessData, PGPSecretKey secretKey) throws Exception {
		PGPPublicKey publicKey = secretKey.getPublicKey();
		PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build())
				.setProvider(SecurityProviders.provider())
				.build(PASSWORD);
		
		PGPPrivateKey privateKey = secretKey.extractPrivateKey(decryptor);
		String userId = getUserId(publicKey);
		byte[] signature = FACTORY.createSigner(privateKey, userId).process(pgpProcessData.getBytes(StandardCharsets.US_ASCII), true);
		
		MimeMessage signaturePart = new MimeMessage();
		signaturePart.setContentType(STRINGS[12]);
		signaturePart.setBody(signature);
		
		return signaturePart;
	}
	
	protected SmtpSsl sslClient() {
		SmtpSsl smtpSsl = new SmtpSsl(tradingPartner.getHost());
		int type = STRINGS[7].equals(tradingPartner.getConnectionType())? 0 : 1;
		smtpSsl.setConnectionType(type);
		return smtpSsl;
	}
	
	protected void initLogging() throws Exception {
		PrintStream printStream = openDebugStream();
		if (printStream!= null) {
			client.setDebug(true);
			client.setDebugStream(printStream);
		}
	}
	
	protected PrintStream openDebugStream() throws Exception {
		PrintStream printStream = null;
		if (StringUtils.isNotBlank(debugFile)) {	
			printStream = new PrintStream(new FileOutputStream(debugFile, true));
		}
		return printStream;
	}
	
	protected void fireAttachmentsSent() throws Exception {
		String[] attachments = new String[] {attachment1, attachment2, attachment3};
		
		for (String attachmentPath : attachments) {
			if (StringUtils.isNotBlank(attachmentPath)) {
				File attachment = new File(attachmentPath);
				ExternalFileUploadEvent event = new ExternalFileUploadEvent(
						domain.getName(), 
						partner, 
						tradingPartner.getHost(),
						tradingPartner.getPort(), 
						attachment.getName(),
						attachment.getAbsolutePath(),
						attachment.length(),
						true,
						new HashMap<>()
				);
				
				domain.getEventBus().post(event);
			}
		}
	}

	protected void cleanup() {
		cleanupLogging();
	}
	
	protected void cleanupLogging() {
		StreamUtils.closeQuietly(client.getDebugStream());
	}
	
	private static int unpackStrings(String data, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			target[index++] = decodeString(data.substring(position, position + length), key);
			position += length;
			if (position >= data.length()) {
				return index;
			}
			length = data.charAt(position);
			position++;
		}
	}
	
	private static String decodeString(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 64;
			case 1:
				return 61;
			case 2:
				return 5;
			case 3:
				return 7;
			case 4:
				return 97;
			case 5:
				return 69;
			default:
				return 2;
		}
	}
	
	public static class InvalidCredentialsException extends Action.ActionException {
		public InvalidCredentialsException(Action action) {
			super(action);
		}
	}
	
	public static class InvalidConnectionParametersException extends Action.ActionException {
		public InvalidConnectionParametersException(Action action) {
			super(action);
		}
	}
	
	public static class SendOperation implements Callable<Void> {
		
		private final Action action;
		private final Smtp client;
		private final String username; 
		private final String password;
		private final EmailMessage message;
		
		
		public SendOperation(
				Action action,
				Smtp client,
				String username,
				String password,
				EmailMessage message) {
			this.action = action;
			this.client = client;
			this.username = username;
			this.password = password;
			this.message = message;
		}

		@Override
		public Void call() throws Exception {
			try {
				openConnection();
				login();
				client.send(message);
				return null;
			} finally {
				cleanup();
			}
		}
		
		private void openConnection() throws Exception {
			try { 
				client.connect();
			} catch (SmtpException e) {
				throw new InvalidConnectionParametersException(action);
			}
		}

		private void login() throws Exception {
			try { 
				if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
					client.login(username, password);
				}
			} catch (SmtpException e) {
				throw new InvalidCredentialsException(action);
			}
		}
		
		private void cleanup() {
			try {
				client.disconnect();
			} catch (Exception ignore) {
			}
		}
	}
}
