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
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Time;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.TextUtil;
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
import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

public class SendEmailAction extends PGPEmailAction {

    protected static final String DESCRIPTION;
    protected static final String HEADER_NOTIFICATION;

    protected static final String TYPE_PLAIN;
    protected static final String TYPE_SSL;
    protected static final String TYPE_START_TLS;

    protected static final long TIMEOUT_FACTOR = 1000;

    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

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
    protected String encryptionAlgorithm;
    protected String privateSigningKey;
    protected String signingAlgorithm;
    protected int retryLimit;
    protected Time retryInterval;
    protected String debugFile;

    protected EmailMessage message;
    protected Smtp client;

    public SendEmailAction() {
        super(stringTable[13]);
        encryptionAlgorithm = stringTable[56];
        signingAlgorithm = stringTable[42];
        retryLimit = 1;
    }

    @Override
    public String getGroup() {
        return stringTable[62];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return stringTable[46];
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
        initRetryParameters();
        initMessage();
        initClient();
    }

    protected void sendMessage() throws Exception {
        try {
            String password = this.password;
            if (stringTable[45].equalsIgnoreCase(authenticationType)) {
                password = domain.requestOauthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, this.password);
            }
            SendOperation operation = new SendOperation(this, client, username, password, message);
            new RetryCallable<>(operation, retryInterval.toMillis(), retryLimit).call();
            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        this.resultMessage = stringTable[69];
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
        client = (connectionType.equals(TYPE_PLAIN)) ? new Smtp(hostname) : createSslClient();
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
        if (TextUtil.isNotBlank(cc)) {
            message.setCc(cc);
        }
    }

    protected void setBcc() throws MimeException {
        if (TextUtil.isNotBlank(bcc)) {
            message.setBcc(bcc);
        }
    }

    private void setReplyTo() throws MimeException {
        if (TextUtil.isNotBlank(replyTo)) {
            message.setReplyTo(replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (TextUtil.isNotBlank(receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(stringTable[64], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String attachment) throws Exception {
        if (TextUtil.isNotBlank(attachment)) {
            File file = new File(attachment);
            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);
        if (message instanceof HtmlEmailMessage) {
            message.getMessage();
        }
        PgpFactory pgp = new BCPgpFactory(
                BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm)
        );
        // the signing key is handed to the encrypter as well, so a separate signature is only made without encryption
        if (encryptionKey != null) {
            encryptMessage(encryptionKey, signingKey, pgp);
        } else if (signingKey != null) {
            signMessage(signingKey, pgp);
        }
    }

    protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory pgp) throws Exception {
        String splitMessageData = getPGPProcessData(getContentTypeHeader());
        message.removeParts();
        message.setBody("");
        message.setContentType(stringTable[70]);

        MimeMessage encryptedMessagePart1 = createEncryptionVersionPart();
        message.addPart(encryptedMessagePart1);

        MimeMessage encryptedMessagePart2 = createEncryptedDataPart(splitMessageData, encryptionKey, signingKey, pgp);
        message.addPart(encryptedMessagePart2);
    }

    protected void signMessage(PGPSecretKey signingKey, PgpFactory pgp) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String splitMessageData = getPGPProcessData(contentTypeHeader);
        message.removeParts();
        message.setBody("");
        message.setContentType(stringTable[44]);

        MimeMessage signedMessagePart1 = createSignedDataPart(contentTypeHeader, splitMessageData);
        message.addPart(signedMessagePart1);

        MimeMessage signedMessagePart2 = createSignaturePart(splitMessageData, signingKey, pgp);
        message.addPart(signedMessagePart2);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        if (message.getParts().hasMoreElements()) {
            MimeHeader header = message.getHeader(stringTable[11]);
            String boundary = message.getBoundary();
            header.addAttribute(stringTable[14], boundary);
            return header;
        }
        return null;
    }

    protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
        String[] dataArray = splitMessageData(message);
        return contentTypeHeader != null ? contentTypeHeader + stringTable[7] + dataArray[1] : dataArray[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage encryptedMessagePart1 = new MimeMessage();
        encryptedMessagePart1.setContentType(stringTable[43]);
        encryptedMessagePart1.setBody(stringTable[12]);
        return encryptedMessagePart1;
    }

    protected MimeMessage createEncryptedDataPart(String messageData, PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory pgp) throws Exception {
        String signerId = signingKey != null ? getUserId(signingKey.getPublicKey()) : "";
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(ProviderSource.getProvider()).build()).setProvider(ProviderSource.getProvider()).build(PASSWORD);
        PGPPrivateKey privateKey = signingKey != null ? signingKey.extractPrivateKey(decryptor) : null;
        Encrypter encrypter = pgp.createEncrypter(encryptionKey, privateKey, signerId, true, true, true);
        byte[] encrypted = encrypter.encrypt(messageData.getBytes(StandardCharsets.US_ASCII), stringTable[53]);
        MimeMessage encryptedMessagePart2 = new MimeMessage();
        encryptedMessagePart2.setContentType(stringTable[40]);
        encryptedMessagePart2.setBody(encrypted);
        return encryptedMessagePart2;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String messageData) throws Exception {
        MimeMessage signedMessagePart1 = new MimeMessage();
        if (contentTypeHeader != null) {
            signedMessagePart1.addHeader(contentTypeHeader);
        }
        signedMessagePart1.setBody(splitMessageData(messageData)[1]);
        return signedMessagePart1;
    }

    protected MimeMessage createSignaturePart(String messageData, PGPSecretKey signingKey, PgpFactory pgp) throws Exception {
        PGPPublicKey publicKey = signingKey.getPublicKey();
        PGPPrivateKey privateKey = signingKey.extractPrivateKey(
                new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(ProviderSource.getProvider()).build()).setProvider(ProviderSource.getProvider()).build(PASSWORD));
        byte[] signed = pgp.createSigner(privateKey, getUserId(publicKey))
                .process(messageData.getBytes(StandardCharsets.US_ASCII), true);
        MimeMessage signedMessagePart2 = new MimeMessage();
        signedMessagePart2.setContentType(stringTable[48]);
        signedMessagePart2.setBody(signed);
        return signedMessagePart2;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl client = new SmtpSsl(hostname);
        int sslType = (connectionType.equals(stringTable[27])) ? 0 : 1;
        client.setConnectionType(sslType);
        return client;
    }

    protected void initLogging() throws Exception {
        PrintStream out = openDebugStream();
        if (out != null) {
            client.setDebug(true);
            client.setDebugStream(out);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return (TextUtil.isNotBlank(debugFile)) ?
                new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachments = new String[]{
                attachment1,
                attachment2,
                attachment3
        };
        for (String attachment : attachments) {
            if (TextUtil.isNotBlank(attachment)) {
                File file = new File(attachment);
                ExternalFileUploadEvent event = new ExternalFileUploadEvent(
                        domain.getName(),
                        "",
                        hostname,
                        port,
                        file.getName(),
                        file.getAbsolutePath(),
                        file.length(), 0L,
                        true, new HashMap<>()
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
            if (TextUtil.isNotBlank(username) && (TextUtil.isNotBlank(password))) {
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
            } catch (Exception ex) {
            }
        }
    }

    public static class InvalidConnectionParametersException extends Action.ActionException {
        public InvalidConnectionParametersException(Action action) {
            super(action);
        }
    }

    public static class InvalidCredentialsException extends Action.ActionException {
        public InvalidCredentialsException(Action action) {
            super(action);
        }
    }

    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] stringTable;

    static {
        // decodes the string table: chunks of the first part use key 100, chunks of the second part key 121
        String[] strings = new String[71];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        int position = -1;
        int key = 100;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001b';
            position = -1;
            key = 121;
            secondPart = true;
        }
        stringTable = strings;
        HEADER_NOTIFICATION = stringTable[63];
        TYPE_PLAIN = stringTable[38];
        DESCRIPTION = stringTable[34];
        TYPE_SSL = stringTable[17];
        TYPE_START_TLS = stringTable[35];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[31];
        descriptors[0] = new PropertyDescriptor(stringTable[2], new StringField(), true, false, stringTable[33]);
        descriptors[1] = new PropertyDescriptor(stringTable[25], new IntegerField(25, 1, 65535, 1), true, false, stringTable[0]);
        descriptors[2] = new PropertyDescriptor(stringTable[4], new ChoiceField(new String[] { stringTable[60], stringTable[17], stringTable[8] }), true, false, stringTable[0]);
        descriptors[3] = new PropertyDescriptor(stringTable[23], new StringField(), false, false, stringTable[3]);
        descriptors[4] = new PropertyDescriptor(stringTable[30], stringTable[16], null, new PasswordField(), false, false, stringTable[26]);
        descriptors[5] = new PropertyDescriptor(stringTable[18], new ChoiceField(false, new String[] { stringTable[65], stringTable[68] }), true, false, stringTable[26]);
        descriptors[6] = new PropertyDescriptor(stringTable[5], new StringField(), false, false, stringTable[26]);
        descriptors[7] = new PropertyDescriptor(stringTable[22], new StringField(), false, false, stringTable[26]);
        descriptors[8] = new PropertyDescriptor(stringTable[49], new StringField(), false, false, stringTable[26]);
        descriptors[9] = new PropertyDescriptor(stringTable[9], new StringField(), false, false, stringTable[26]);
        descriptors[10] = new PropertyDescriptor(stringTable[67], new StringField(), true, false, stringTable[58]);
        descriptors[11] = new PropertyDescriptor(stringTable[36], new StringField(), true, false, stringTable[15]);
        descriptors[12] = new PropertyDescriptor(stringTable[66], new StringField(), false, false, stringTable[15]);
        descriptors[13] = new PropertyDescriptor(stringTable[57], new StringField(), false, false, stringTable[15]);
        descriptors[14] = new PropertyDescriptor(stringTable[47], new StringField(), false, false, stringTable[15]);
        descriptors[15] = new PropertyDescriptor(stringTable[61], new StringField(), true, false, stringTable[15]);
        descriptors[16] = new PropertyDescriptor(stringTable[41], new StringField(), false, false, stringTable[15]);
        descriptors[17] = new PropertyDescriptor(stringTable[37], new MemoField(), true, false, stringTable[15]);
        descriptors[18] = new PropertyDescriptor(stringTable[24], new FileField(), false, false, stringTable[51]);
        descriptors[19] = new PropertyDescriptor(stringTable[52], new FileField(), false, false, stringTable[6]);
        descriptors[20] = new PropertyDescriptor(stringTable[28], new FileField(), false, false, stringTable[6]);
        descriptors[21] = new PropertyDescriptor(stringTable[19], new PGPAction.PgpPublicKeyField(), false, true, stringTable[32]);
        descriptors[22] = new PropertyDescriptor(stringTable[10], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, stringTable[55]);
        descriptors[23] = new PropertyDescriptor(stringTable[59], new PGPAction.PgpSecretKeyField(), false, true, stringTable[55]);
        descriptors[24] = new PropertyDescriptor(stringTable[1], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, stringTable[55]);
        descriptors[25] = new PropertyDescriptor(stringTable[39], new IntegerField(0, 0, 999, 1), true, true, stringTable[21]);
        descriptors[26] = new PropertyDescriptor(stringTable[31], stringTable[20], new IntegerField(30, 1, Integer.MAX_VALUE, 10), true, true, stringTable[50]);
        descriptors[27] = new PropertyDescriptor(stringTable[54], new FileField(), false, true, stringTable[29]);
        descriptors[28] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[29] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[30] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }
}
