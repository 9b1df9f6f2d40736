package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.RetryCall;
import com.elrorio.util.IoUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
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
import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

public class TradingPartnerSendEmailAction extends PGPEmailAction {
	private static final String[] strings;
	static {
		String[] decoded = new String[50];
		int count = 0;
		int[] masks = {49, 66, 53, 5, 93, 46, 99};
		// Two encoded blocks of length-prefixed entries, each block with its own key
		String data = "";
		int dataLength = data.length();
		int chunkLength = 9;
		int index = -1;
		int key = 109;
		boolean secondBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				chars[position] = (char) (chars[position] ^ (key ^ masks[position % 7]));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 11;
			index = -1;
			key = 61;
			secondBlock = true;
		}
		strings = decoded;
	}

	protected static final String   DESCRIPTION = strings[36];
	protected static final String   HEADER_NOTIFICATION = strings[10];
	protected static final long     TIMEOUT_FACTOR = 1000L;
	protected static final Time	DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
		new PropertyDescriptor(strings[47], new PartnerField(strings[42]), true, false, strings[6]),
		new PropertyDescriptor(strings[7], new StringField(), true, false, strings[5]),
		new PropertyDescriptor(strings[23], new StringField(), true, false, strings[24]),
		new PropertyDescriptor(strings[1], new StringField(), false, false,strings[24]),
		new PropertyDescriptor(strings[9], new StringField(), false, false, strings[24]),
		new PropertyDescriptor(strings[14], new StringField(), false, false, strings[24]),
		new PropertyDescriptor(strings[38], new StringField(), true, false, strings[24]),
		new PropertyDescriptor(strings[46], new StringField(), false, false, strings[24]), 
		new PropertyDescriptor(strings[12], new MemoField(), true, false, strings[24]),
		new PropertyDescriptor(strings[48], new FileField(), false, false, strings[2]),
		new PropertyDescriptor(strings[19], new FileField(), false, false, strings[13]),
		new PropertyDescriptor(strings[3], new FileField(), false, false, strings[13]),
		new PropertyDescriptor(strings[49], new PGPAction.PgpPublicKeyField(), false, true, strings[27]),
		new PropertyDescriptor(strings[39], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, strings[29]),
		new PropertyDescriptor(strings[16], new PGPAction.PgpSecretKeyField(), false, true, strings[29]),
		new PropertyDescriptor(strings[4], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, strings[29]),
		new PropertyDescriptor(strings[43], new IntegerField(0, 0, 999, 1), true, true, strings[37]),
		new PropertyDescriptor(strings[11], strings[26], new IntegerField(30), true, true, strings[25]),
		new PropertyDescriptor(strings[0], new FileField(), false, true),
		ACTION_PRIORITY_DESCRIPTOR, 
		TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
		LOG_ACTION_DESCRIPTOR 
		};

	protected String	partner;
	protected String	from;
	protected String	to;
	protected String	cc;
	protected String	bcc;
	protected String	replyTo;
	protected String	subject;
	protected String	receiptNotificationEmail;
	protected String	body;
	protected String	attachment1;
	protected String	attachment2;
	protected String	attachment3;
	protected String	publicEncryptionKey;
	protected String	encryptionAlgorithm = strings[34];
	protected String	privateSigningKey;
	protected String	signingAlgorithm = strings[35];
	protected int		retryLimit = 1;
	protected Time		retryInterval;
	protected String	debugFile;
	protected TradingPartner tradingPartner;
	protected EmailMessage	message;
	protected Smtp		client;
	protected String	password;

	public TradingPartnerSendEmailAction() {
		super(strings[8]);
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return strings[33];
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

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public void setPrivateSigningKey(String privateSigningKey) {
		this.privateSigningKey = privateSigningKey;
	}

	public void setSigningAlgorithm(String signingAlgorithm) {
		this.signingAlgorithm = signingAlgorithm;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = Math.max(retryLimit + 1, 1);
	}

	public void setRetryInterval(int retryInterval) {
		this.retryInterval = Time.seconds(retryInterval);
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
			SendOperation sendOperation = new SendOperation(this, client, tradingPartner.getUsername(), password, message);
			RetryCall<Void> retryCall = new RetryCall<>(sendOperation, retryInterval.toMillis(), retryLimit);
			retryCall.call();
			fireAttachmentsSent();
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		this.resultMessage = strings[40];
	}

	private void initRetryParameters() {
		if (retryInterval == null) {
			retryInterval = DEFAULT_RETRY_INTERVAL;
		}
	}

	protected void initPartner() throws Exception {
		TradingPartnerRequest request = new TradingPartnerRequest(partner);
		tradingPartner = domain.getEventBus().post(request).tradingPartner;
	}

	protected void initMessage() throws Exception {

		message = new EmailMessage(to, from);
		message.setSubject(subject, StandardCharsets.UTF_8.name());

		message.setBody(body, StandardCharsets.UTF_8.name());

		setCc();
		setBcc();
		setReplyTo();
		setReceiptNotification();
		addAttachments();
		applyPGP();
	}

	protected void initClient() throws Exception {
		client = strings[44].equals(tradingPartner.getConnectionType())
		       ? new Smtp(tradingPartner.getHost())
		       :sslClient();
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
		TradingPartner.OAuthData oauthData = smtpData.getOauthData();
		if (authentication == Smtp.Authentication.XOAUTH2 && oauthData != null) {
			password = domain.getOAuthAccessToken(oauthData.getTokenEndpointUrl(), oauthData.getClientId(), oauthData.getClientSecret(), tradingPartner.getPassword());
		}
	}

	private void setupProxy() {
		TradingPartner.ProxyData proxy = tradingPartner.getProxyData();
		if (proxy != null) {
			client.setProxyType(proxy.getType().name());
			ProxyDescriptor descriptor = proxy.getDescriptor();
			client.setProxyHost(descriptor.getHost(), descriptor.getPort());
			client.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
		}
	}

	protected void setCc() throws MimeException {
		if (StringUtils.isNotEmpty(cc)) {
			message.setCc(cc);
		}
	}

	protected void setBcc() throws MimeException {
		if (StringUtils.isNotEmpty(bcc)) {
			message.setBcc(bcc);
		}
	}

	private void setReplyTo() throws MimeException {
		if (StringUtils.isNotEmpty(replyTo)) {
			message.setReplyTo(replyTo);
		}
	}

	protected void setReceiptNotification() throws MimeException {
		if (StringUtils.isNotEmpty(receiptNotificationEmail)) {
			MimeHeader header = new MimeHeader(strings[20], receiptNotificationEmail);
			message.addHeader(header);
		}
	}

	protected void addAttachments() throws Exception {
		addAttachment(attachment1);
		addAttachment(attachment2);
		addAttachment(attachment3);
	}


	protected void addAttachment(String attachment) throws Exception {
		if (StringUtils.isNotEmpty(attachment)) {
			File file = new File(attachment);
			message.addAttachment(new Attachment(file));
		}
	}

	protected void applyPGP() throws Exception {
		PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
		PGPSecretKey privateKey = findSigningKey(privateSigningKey);
		if (message instanceof HtmlEmailMessage) {
			message.getMessage();
		}

		PgpFactory pgpFactory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm), BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm));
		if (encryptionKey != null) {
			encryptMessage(encryptionKey, privateKey, pgpFactory);
			return;
		}
		if (privateKey != null) {
			signMessage(privateKey, pgpFactory);
		}
	}

	protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory pgpFactory) throws Exception {
		MimeHeader header = getContentTypeHeader();
		String content = getPGPProcessData(header);
		message.removeParts();
		message.setBody("");
		message.setContentType(strings[18]);
		MimeMessage pgpInfoMessage = createEncryptionVersionPart();
		message.addPart(pgpInfoMessage);
		MimeMessage encryptedMessage = createEncryptedDataPart(content, encryptionKey, signingKey, pgpFactory);
		message.addPart(encryptedMessage);
	}

	protected void signMessage(PGPSecretKey privateKey, PgpFactory pgpFactory) throws Exception {
		MimeHeader contentTypeHeader = getContentTypeHeader();
		String messageData = getPGPProcessData(contentTypeHeader);
		message.removeParts();
		message.setBody("");
		message.setContentType(strings[28]);
		MimeMessage dataPart = createSignedDataPart(contentTypeHeader, messageData);
		message.addPart(dataPart);
		MimeMessage signaturePart = createSignaturePart(messageData, privateKey, pgpFactory);
		message.addPart(signaturePart);
	}

	protected MimeHeader getContentTypeHeader() throws Exception {
		MimeHeader header = null;
		if (message.getParts().hasMoreElements()) {
			header = message.getHeader(strings[17]);
			String boundary = message.getBoundary();
			header.addAttribute(strings[32], boundary);
		}
		return header;
	}

	protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
		String   result;
		String[] content = splitMessageData(message);
		result = null != contentTypeHeader ? contentTypeHeader + strings[41] + content[1]: content[1];
		return result;
	}

	protected MimeMessage createEncryptionVersionPart() throws Exception {
		MimeMessage encryptionMessage = new MimeMessage();
		encryptionMessage.setContentType(strings[15]);
		encryptionMessage.setBody(strings[30]);
		return encryptionMessage;
	}

	protected MimeMessage createEncryptedDataPart(String content, PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory pgpFactory) throws Exception {
		String signerId = signingKey != null? getUserId(signingKey.getPublicKey()): "";
		PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(PASSWORD);
		PGPPrivateKey privateKey = null != signingKey? signingKey.extractPrivateKey(decryptor): null;
		Encrypter encrypter = pgpFactory.createEncrypter(encryptionKey, privateKey, signerId, true, true, true);
		byte[] encryptedData = encrypter.encrypt(content.getBytes(StandardCharsets.US_ASCII), strings[31]);
		MimeMessage encryptionMessage = new MimeMessage();
		encryptionMessage.setContentType(strings[45]);
		encryptionMessage.setBody(encryptedData);
		return encryptionMessage;
	}

	protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String content) throws Exception {
		MimeMessage dataMessage = new MimeMessage();
		if (null != contentTypeHeader) {
			dataMessage.addHeader(contentTypeHeader);
		}
		dataMessage.setBody(splitMessageData(content)[1]);
		return dataMessage;
	}

	protected MimeMessage createSignaturePart(String content, PGPSecretKey signingKey, PgpFactory pgpFactory) throws Exception {
		PGPPublicKey signerPublicKey = signingKey.getPublicKey();
		PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(PASSWORD);
		PGPPrivateKey signerPrivateKey = signingKey.extractPrivateKey(decryptor);
		String signerId = getUserId(signerPublicKey);
		byte[] digest = pgpFactory.createSigner(signerPrivateKey, signerId).process(content.getBytes(StandardCharsets.US_ASCII), true);
		MimeMessage signatureMessage = new MimeMessage();
		signatureMessage.setContentType(strings[22]);
		signatureMessage.setBody(digest);
		return signatureMessage;
	}

	protected SmtpSsl sslClient() {
		SmtpSsl result = new SmtpSsl(tradingPartner.getHost());
		result.setConnectionType(strings[21].equals(tradingPartner.getConnectionType())? 0 : 1);
		return result;
	}

	protected void initLogging() throws Exception {
		PrintStream log = openDebugStream();
		if (log != null) {
			client.setDebug(true);
			client.setDebugStream(log);
		}
	}

	protected PrintStream openDebugStream() throws Exception {
		PrintStream result = null;
		if (StringUtils.isNotEmpty(debugFile)) {
			result = new PrintStream(new FileOutputStream(debugFile, true));
		}
		return result;
	}

	protected void fireAttachmentsSent() throws Exception {
		for (String attachmentName : new String[]{ attachment1, attachment2, attachment3 }) {
			if (StringUtils.isNotEmpty(attachmentName)) {

				File file = new File(attachmentName);
				String filename = file.getName();
				domain.getEventBus().post(new ExternalFileUploadEvent(domain.getName(), partner, tradingPartner.getHost(), tradingPartner.getPort(), filename, file.getAbsolutePath(), file.length(), true, new HashMap<>()));
			}
		}
	}

	protected void cleanup() {
		cleanupLogging();
	}

	protected void cleanupLogging() {
		IoUtils.closeQuietly(client.getDebugStream());
	}


	public static class SendOperation implements Callable<Void> {
		private final Smtp client;
		private final String username;
		private final String password;
		private final EmailMessage message;
		private final Action action;

		public SendOperation(Action action, Smtp client, String username, String password, EmailMessage message) {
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
			} finally {
				cleanup();
			}
			return null;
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
				if (!StringUtils.isNotEmpty(username) || !StringUtils.isNotEmpty(password)) {
					return;
				}
				client.login(username, password);
			} catch (SmtpException e) {
				throw new InvalidCredentialsException(action);
			}
		}

		private void cleanup() {
			try {
				client.disconnect();
			} catch (Exception e) {
			}
		}
	}

	public static class InvalidCredentialsException extends ActionException {
		public InvalidCredentialsException(Action action) {
			super(action);
		}
	}

	public static class InvalidConnectionParametersException extends ActionException {
		public InvalidConnectionParametersException(Action action) {
			super(action);
		}
	}
}
