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
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.a.BCPgpFactory;
import com.elrorio.util.Time;
import com.elrorio.util.RetryCall;
import com.elrorio.util.IoUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtil;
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
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

/**
 * Send Email action sends an email based on configured parameters.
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
    protected String authenticationType;
    protected String oauthTokenEndpointUrl;
    protected String oauthClientId;
    protected String oauthClientSecret;
    protected String oauthRedirectUrl;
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
    protected String encryptionAlgorithm = strings[67];
    protected String privateSigningKey;
    protected String signingAlgorithm = strings[68];
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;

    protected EmailMessage message;
    protected Smtp client;

    public SendEmailAction() {
        super(strings[37]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[19];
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

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setOauthTokenEndpointUrl(String oauthTokenEndpointUrl) {
        this.oauthTokenEndpointUrl = oauthTokenEndpointUrl;
    }

    public void setOauthClientId(String oauthClientId) {
        this.oauthClientId = oauthClientId;
    }

    public void setOauthClientSecret(String oauthClientSecret) {
        this.oauthClientSecret = oauthClientSecret;
    }

    public void setOauthRedirectUrl(String oauthRedirectUrl) {
        this.oauthRedirectUrl = oauthRedirectUrl;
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

    public void setReceiptNotificationEmail(String notificationTo) {
        this.receiptNotificationEmail = notificationTo;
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

    public void setRetryLimit(int limit) {
        this.retryLimit = Math.max(limit + 1, 1);
    }

    public void setRetryInterval(int seconds) {
        this.retryInterval = Time.seconds(seconds);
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
        initRetryParameters();
        initMessage();
        initClient();
    }

    protected void sendMessage() throws Exception {
        try {
            String password = this.password;
            if (strings[56].equalsIgnoreCase(authenticationType)) {
                password = domain
                        .fetchToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, this.password);
            }
            SendOperation operation = new SendOperation(this, client, username, password, message);
            RetryCall<Void> retryCall = new RetryCall<>(operation, retryInterval.toMillis(), retryLimit);
            retryCall.call();
            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = strings[38];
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
        client = connectionType.equals(strings[8]) ?
                new Smtp(hostname) :
                createSslClient();
        client.setPort(port);
        initAuthentication();
        initLogging();
    }

    private void initAuthentication() {
        if (authenticationType != null) {
            Smtp.Authentication authentication = Smtp.Authentication.valueOf(authenticationType);
            client.setAuthentication(authentication);
        }
    }

    protected void setCc() throws MimeException {
        if (StringUtil.isNotBlank(cc)) {
            message.setCc(cc);
        }
    }

    protected void setBcc() throws MimeException {
        if (StringUtil.isNotBlank(bcc)) {
            message.setBcc(bcc);
        }
    }

    private void setReplyTo() throws MimeException {
        if (StringUtil.isNotBlank(replyTo)) {
            message.setReplyTo(replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (StringUtil.isNotBlank(receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(strings[47], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String path) throws Exception {
        if (StringUtil.isNotBlank(path)) {
            File file = new File(path);
            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
        String encryptionUserId = PartnerField.value();
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);

        if (message instanceof HtmlEmailMessage) {
            message.getMessage();
        }

        BCPgpFactory factory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm));

        if (encryptionKey != null) {
            encryptMessage(encryptionKey, signingKey, factory);
            if (encryptionUserId != null) {
                return;
            }
        }
        if (signingKey == null) {
            return;
        }
        signMessage(signingKey, factory);
    }

    protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory factory)
            throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String pgpSource = getPGPProcessData(contentTypeHeader);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[40]);

        message.addPart(createEncryptionVersionPart());
        message.addPart(createEncryptedDataPart(pgpSource, encryptionKey, signingKey, factory));
    }

    protected void signMessage(PGPSecretKey signingKey, PgpFactory factory) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String pgpSource = getPGPProcessData(contentTypeHeader);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[57]);

        message.addPart(createSignedDataPart(contentTypeHeader, pgpSource));
        message.addPart(createSignaturePart(pgpSource, signingKey, factory));
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        MimeHeader header = null;
        if (message.getParts().hasMoreElements()) {
            header = message.getHeader(strings[13]);
            String boundary = message.getBoundary();
            header.addAttribute(strings[17], boundary);
        }
        return header;
    }

    protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
        String[] split = splitMessageData(message);
        String data;
        if (contentTypeHeader != null) {
            data = contentTypeHeader + strings[20] + split[1];
        } else {
            data = split[1];
        }
        return data;
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage versionPart = new MimeMessage();

        versionPart.setContentType(strings[4]);
        versionPart.setBody(strings[55]);

        return versionPart;
    }

    protected MimeMessage createEncryptedDataPart(String pgpSource, PGPPublicKey encryptionKey, PGPSecretKey signingKey,
            PgpFactory factory) throws Exception {
        String userId = signingKey != null ? getUserId(signingKey.getPublicKey()) : "";
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(SecurityProviders.provider())
                .build())
                .setProvider(SecurityProviders.provider())
                .build(PASSWORD);
        PGPPrivateKey privateKey = signingKey != null ? signingKey.extractPrivateKey(decryptor) : null;
        Encrypter processor = factory.createEncrypter(encryptionKey, privateKey, userId, true, true, true);
        byte[] encrypted = processor.encrypt(pgpSource.getBytes(StandardCharsets.US_ASCII), strings[64]);

        MimeMessage encryptionDataPart = new MimeMessage();

        encryptionDataPart.setContentType(strings[48]);
        encryptionDataPart.setBody(encrypted);

        return encryptionDataPart;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String pgpSource) throws Exception {
        MimeMessage signaturePart = new MimeMessage();
        if (contentTypeHeader != null) {
            signaturePart.addHeader(contentTypeHeader);
        }
        String[] split = splitMessageData(pgpSource);
        signaturePart.setBody(split[1]);
        return signaturePart;
    }

    protected MimeMessage createSignaturePart(String message, PGPSecretKey signingKey, PgpFactory factory)
            throws Exception {
        PGPPublicKey publicKey = signingKey.getPublicKey();
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(SecurityProviders.provider())
                .build())
                .setProvider(SecurityProviders.provider())
                .build(PASSWORD);
        PGPPrivateKey privateKey = signingKey.extractPrivateKey(decryptor);
        String encryptionUserId = getUserId(publicKey);
        byte[] signed = factory.createSigner(privateKey, encryptionUserId)
                .process(message.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signatureDataPart = new MimeMessage();

        signatureDataPart.setContentType(strings[46]);
        signatureDataPart.setBody(signed);

        return signatureDataPart;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl client = new SmtpSsl(hostname);
        int connectionType = this.connectionType.equals(strings[22]) ?
                0 :
                1;
        client.setConnectionType(connectionType);
        return client;
    }

    protected void initLogging() throws Exception {
        PrintStream debugStream = openDebugStream();
        if (debugStream != null) {
            client.setDebug(true);
            client.setDebugStream(debugStream);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return StringUtil.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] fileNames = {this.attachment1, this.attachment2, this.attachment3};
        int i = 0;
        int length = fileNames.length;
        String encryptionUserId = PartnerField.value();

        while (i < length) {
            String fileName = fileNames[i];
            if (StringUtil.isNotBlank(fileName)) {
                File file = new File(fileName);
                domain.getEventBus().post(
                        new ExternalFileUploadEvent(domain.getId(), "", hostname, port, file.getName(),
                                file.getAbsolutePath(), file.length(), true, new HashMap<>()));
            }
            i++;
            if (encryptionUserId == null) {
                break;
            }
        }
    }

    protected void cleanup() {
        cleanupLogging();
    }

    protected void cleanupLogging() {
        IoUtils.close(client.getDebugStream());
    }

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
            if (StringUtil.isNotBlank(username) && StringUtil.isNotBlank(password)) {
                try {
                    client.login(username, password);
                } catch (SmtpException e) {
                    throw new InvalidCredentialsException(action);
                }
            }
        }

        private void cleanup() {
            try {
                client.disconnect();
            } catch (Exception ignored) {
            }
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

    private static final String[] strings;

    static {
        // Decodes the string table: two encoded blocks, each split into length-prefixed segments
        String[] decoded = new String[69];
        int count = 0;
        for (int block = 0; block < 2; block++) {
            String data = "";
            int dataLength = data.length();
            int key = block == 0 ? 109 : 39;
            int segmentLength = block == 0 ? '\u000b' : '\n';
            int position = 0;
            while (true) {
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 69;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 71;
                            break;
                        case 4:
                            mask = 76;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= dataLength) {
                    break;
                }
                segmentLength = data.charAt(position);
                position++;
            }
        }
        strings = decoded;

        DESCRIPTION = strings[43];
        TYPE_START_TLS = strings[16];
        TYPE_PLAIN = strings[14];
        HEADER_NOTIFICATION = strings[59];
        TYPE_SSL = strings[25];
        DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[30], new StringField(), true, false, strings[45]),
                new PropertyDescriptor(strings[58], new IntegerField(25, 1, 65535, 1), true, false, strings[41]),
                new PropertyDescriptor(strings[51], new ChoiceField(new String[]{
                        strings[14],
                        strings[25],
                        strings[33]
                }), true, false, strings[41]),
                new PropertyDescriptor(strings[28], new StringField(), false, false, strings[24]),
                new PropertyDescriptor(strings[29], strings[65], null, new PasswordField(), false, false, strings[0]),
                new PropertyDescriptor(strings[32], new ChoiceField(false, new String[]{
                        strings[63],
                        strings[27]
                }), true, false, strings[0]),
                new PropertyDescriptor(strings[34], new StringField(), false, false, strings[0]),
                new PropertyDescriptor(strings[26], new StringField(), false, false, strings[0]),
                new PropertyDescriptor(strings[5], new StringField(), false, false, strings[0]),
                new PropertyDescriptor(strings[10], new StringField(), false, false, strings[0]),
                new PropertyDescriptor(strings[53], new StringField(), true, false, strings[42]),
                new PropertyDescriptor(strings[54], new StringField(), true, false, strings[15]),
                new PropertyDescriptor(strings[60], new StringField(), false, false, strings[15]),
                new PropertyDescriptor(strings[52], new StringField(), false, false, strings[15]),
                new PropertyDescriptor(strings[23], new StringField(), false, false, strings[15]),
                new PropertyDescriptor(strings[9], new StringField(), true, false, strings[15]),
                new PropertyDescriptor(strings[1], new StringField(), false, false, strings[15]),
                new PropertyDescriptor(strings[12], new MemoField(), true, false, strings[15]),
                new PropertyDescriptor(strings[44], new FileField(), false, false, strings[6]),
                new PropertyDescriptor(strings[3], new FileField(), false, false, strings[61]),
                new PropertyDescriptor(strings[36], new FileField(), false, false, strings[61]),
                new PropertyDescriptor(strings[35], new PGPAction.PgpPublicKeyField(), false, true, strings[7]),
                new PropertyDescriptor(strings[49], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false,
                        true, strings[66]),
                new PropertyDescriptor(strings[50], new PGPAction.PgpSecretKeyField(), false, true, strings[66]),
                new PropertyDescriptor(strings[2], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false,
                        true, strings[66]),
                new PropertyDescriptor(strings[18], new IntegerField(0, 0, 999, 1), true, true, strings[62]),
                new PropertyDescriptor(strings[31], strings[21], new IntegerField(30), true, true, strings[11]),
                new PropertyDescriptor(strings[39], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
