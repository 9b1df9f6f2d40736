package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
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
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.RetryingCallable;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
import com.elrorio.util.Time;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

/**
 * Action that sends email messages via <i>SMTP</i> and optionally
 * uses PGP encryption and signing.
 */
public class SendEmailAction extends PGPEmailAction {
    
    protected static final String DESCRIPTION;
    protected static final String TYPE_PLAIN;
    protected static final String TYPE_SSL;
    protected static final String TYPE_START_TLS;

    protected static final String HEADER_NOTIFICATION;

    protected static final long TIMEOUT_FACTOR = 1000;
    
    protected static final Time DEFAULT_RETRY_INTERVAL;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String hostname;
    protected int port;
    protected String connectionType;
    protected String username;
    protected String password;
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
    protected int retryLimit;
    protected Time retryInterval;
    protected String debugFile;

    protected EmailMessage message;
    protected Smtp client;

    private static final String[] STRINGS;

    {
        retryLimit = 1;
    }

    // the string table is stored encoded and decoded once at class load
    static {
        String[] strings = new String[44];
        int count = decodeStrings("", 7, 115, strings, 0);
        decodeStrings("", 14, 64, strings, count);
        STRINGS = strings;
    }

    static {
        DESCRIPTION = STRINGS[11];

        TYPE_PLAIN = STRINGS[36];
        TYPE_SSL = STRINGS[12];
        TYPE_START_TLS = STRINGS[43];

        HEADER_NOTIFICATION = STRINGS[29];

        DEFAULT_RETRY_INTERVAL = Time.seconds(5);

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(STRINGS[33], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[16], new IntegerField(25, 1, 65535, 1), true, false),
            new PropertyDescriptor(STRINGS[42],
                    new ChoiceField(new String[] {TYPE_PLAIN, TYPE_SSL, STRINGS[37]}), true, false),
            new PropertyDescriptor(STRINGS[23], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[28], new PasswordField(), false, false),
            new PropertyDescriptor(STRINGS[32], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[18], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[19], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[1], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[0], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[22], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[34], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[30], new MemoField(), true, false),
            new PropertyDescriptor(STRINGS[5], new FileField(), false, false),
            new PropertyDescriptor(STRINGS[31], new FileField(), false, false),
            new PropertyDescriptor(STRINGS[40], new FileField(), false, false),
            new PropertyDescriptor(STRINGS[27], new PgpPublicKeyField(), false, false),
            new PropertyDescriptor(STRINGS[15], new PgpSecretKeyField(), false, false),
            new PropertyDescriptor(STRINGS[10], new IntegerField(0, 0, 999, 1), true, false),
            new PropertyDescriptor(STRINGS[35], STRINGS[13], new IntegerField(30), true, false),
            new PropertyDescriptor(STRINGS[17], new FileField(), false, false),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            // each following chunk is prefixed with its length
            length = encoded.charAt(position);
            position++;
        }
    }

    public SendEmailAction() {
        super(STRINGS[41]);
    }

	public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return STRINGS[3];
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setRetryLimit(int limit) {
        retryLimit = Math.max(limit + 1, 1);
    }

    public void setRetryInterval(int interval) {
        retryInterval = Time.seconds(interval);
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    protected void execute() throws Exception {
        init();
        sendMessage();
        setResultMessage();
    }

    protected void init() throws Exception {
        initRetryParameters();
        initMessage();
        initClient();
    }

    protected void sendMessage() throws Exception {
        try {
            Callable<Void> sendOperation = new SendOperation(this, client, username, password, message);
            RetryingCallable<Void> retry = new RetryingCallable<Void>(sendOperation, retryInterval.toMillis(), retryLimit);
            retry.call();
            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = STRINGS[4];
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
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
        client = connectionType.equals(STRINGS[25]) ? new Smtp(hostname) : createSslClient();
        client.setPort(port);
        initLogging();
    }

    protected void setCc() throws MimeException {
        if (Strings.hasText(cc)) {
            message.setCc(cc);
        }
    }

    protected void setBcc() throws MimeException {
        if (Strings.hasText(bcc)) {
            message.setBcc(bcc);
        }
    }

    private void setReplyTo() throws MimeException {
        if (Strings.hasText(replyTo)) {
            message.setReplyTo(replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (Strings.hasText(receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(STRINGS[39], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String file) throws Exception {
        if (Strings.hasText(file)) {
            File attachmentFile = new File(file);
            Attachment attachment = new Attachment(attachmentFile);
            message.addAttachment(attachment);
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
	    boolean enabled = PartnerField.isEnabled();
	    PGPSecretKey signingKey = findSigningKey(privateSigningKey);
	    try {
		    // result unused, called for its side effects on HTML messages
		    if (message instanceof HtmlEmailMessage) {
			    message.getMessage();
		    }
	    } catch (Exception e) {
		    throw e;
	    }
	    try {
		    if (encryptionKey != null) {
			    encryptMessage(encryptionKey, signingKey);
			    if (!enabled) {
				    return;
			    }
		    }
		    if (signingKey != null) {
			    signMessage(signingKey);
		    }
	    } catch (Exception e) {
		    throw e;
	    }
    }

    protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey signingKey) throws Exception {
        MimeHeader contentType = getContentTypeHeader();
        String data = getPGPProcessData(contentType);
        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[9]);
        MimeMessage part = createEncryptionVersionPart();
        message.addPart(part);
        part = createEncryptedDataPart(data, encryptionKey, signingKey);
        message.addPart(part);
    }

    protected void signMessage(PGPSecretKey signingKey) throws Exception {
        MimeHeader contentType = getContentTypeHeader();
        String data = getPGPProcessData(contentType);
        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[24]);
        MimeMessage part = createSignedDataPart(contentType, data);
        message.addPart(part);
        part = createSignaturePart(data, signingKey);
        message.addPart(part);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        Enumeration parts = message.getParts();
        MimeHeader contentType = null;
        if (parts.hasMoreElements()) {
            contentType = message.getHeader(STRINGS[14]);
            String boundary = message.getBoundary();
            contentType.addAttribute(STRINGS[26], boundary);
        }
        return contentType;
    }

    protected String getPGPProcessData(MimeHeader contentType) throws Exception {
        String data;
        String[] parts = splitMessageData(message);
        if (contentType != null) {
            data = contentType + STRINGS[6] + parts[1];
        } else {
            data = parts[1];
        }
        return data;
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[7]);
        part.setBody(STRINGS[20]);
        return part;
    }

    protected MimeMessage createEncryptedDataPart(String data, PGPPublicKey encryptionKey, PGPSecretKey secretKey) throws Exception {
        String userId = secretKey != null ? getUserId(secretKey.getPublicKey()) : "";
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build())
				.setProvider(SecurityProviders.getProvider())
				.build(PASSWORD);

        PGPPrivateKey signingKey = secretKey != null ? secretKey.extractPrivateKey(decryptor) : null;
        Encrypter encrypter = FACTORY.createEncrypter(
            encryptionKey, signingKey, userId, false, true, true);
        byte[] encryptedData = encrypter.encrypt(data.getBytes(StandardCharsets.US_ASCII), STRINGS[21]);
        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[8]);
        part.setBody(encryptedData);
        return part;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentType, String data) throws Exception {
        MimeMessage part = new MimeMessage();
        if (contentType != null) {
            part.addHeader(contentType);
        }
        data = splitMessageData(data)[1];
        part.setBody(data);
        return part;
    }

    protected MimeMessage createSignaturePart(String data, PGPSecretKey secretKey) throws Exception {
        PGPPublicKey publicKey = secretKey.getPublicKey();

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build())
				.setProvider(SecurityProviders.getProvider())
				.build(PASSWORD);
        PGPPrivateKey signingKey = secretKey.extractPrivateKey(decryptor);
        String userId = getUserId(publicKey);
        byte[] signedData = FACTORY.createSigner(signingKey, userId).process(data.getBytes(StandardCharsets.US_ASCII), true);
        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[38]);
        part.setBody(signedData);
        return part;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl client = new SmtpSsl(hostname);
        client.setConnectionType(connectionType.equals(STRINGS[2]) ? 0 : 1);
        return client;
    }

    protected void initLogging() throws Exception {
        PrintStream logger = openDebugStream();
        if (logger != null) {
            client.setDebug(true);
            client.setDebugStream(logger);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return Strings.hasText(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String attachments[] = new String[3];
        attachments[0] = attachment1;
        attachments[1] = attachment2;
        attachments[2] = attachment3;
	    boolean bool = PartnerField.isActive();
        for (String attachment : attachments) {
            if (Strings.hasText(attachment)) {
                File file = new File(attachment);
                domain.fireEvent(new ExternalFileUploadEvent(
                        domain.getName(), hostname, port, file.getName(), file.getAbsolutePath(), file.length(), true, new HashMap<>()));
            }
            if (!bool) {
                break;
            }
        }
    }

    protected void cleanup() {
        cleanupLogging();
    }

    protected void cleanupLogging() {
        StreamUtils.closeQuietly(client.getDebugStream());
    }


    //
    //  Send Operation
    //

    public static class SendOperation implements Callable<Void> {

        private final Action action;
        private final Smtp client;
        private final String username;
        private final String password;
        private final EmailMessage message;

        public SendOperation(Action action, Smtp client, String username, String password, EmailMessage message) {
            this.action = action;
            this.client = client;
            this.username = username;
            this.password = password;
            this.message = message;
        }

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
            } catch (SmtpException ex) {
                throw new SendEmailAction.InvalidConnectionParametersException(action);
            }
        }

        private void login() throws Exception {
            if (Strings.hasText(username) && Strings.hasText(password)) {
                try {
                    client.login(username, password);
                } catch (SmtpException ex) {
                    throw new SendEmailAction.InvalidCredentialsException(action);
                }
            }
        }

        private void cleanup() {
            try {
                client.disconnect();
            } catch (Exception ex) {
                // suppress
            }
        }

    }
    
    
    //
    //  Public Exceptions
    //
    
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
