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
import com.elrorio.inet.smtp.SmtpProtocolException;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.bouncycastle.BCPgpFactory;
import com.elrorio.util.Time;
import com.elrorio.util.ParametersHelper;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.SecurityProviders;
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
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SendEmailAction extends PGPEmailAction {

    protected static final String DESCRIPTION;

    protected static final String TYPE_PLAIN;
    protected static final String TYPE_SSL;
    protected static final String TYPE_START_TLS;

    protected static final String HEADER_NOTIFICATION;

    protected static final long TIMEOUT_FACTOR = 1_000L;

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
    protected String encryptionAlgorithm;
    protected String privateSigningKey;
    protected String signingAlgorithm;

    protected int retryLimit;
    protected Time retryInterval;

    protected String debugFile;

    protected EmailMessage message;
    protected Smtp client;

    private static final String[] strings;

    public SendEmailAction() {
        super(strings[49]);
        encryptionAlgorithm = strings[9];
        signingAlgorithm = strings[24];

        retryLimit = 1;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[44];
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
            String passwordCredential = password;
            if (strings[18].equalsIgnoreCase(authenticationType)) {
                passwordCredential = domain.fetchOAuthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
            }

            SendOperation sendOperation = new SendOperation(this, client, username, passwordCredential, message);
            ParametersHelper<Void> sendHelper = new ParametersHelper<>(sendOperation, retryInterval.toMillis(), retryLimit);
            sendHelper.call();

            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = strings[34];
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initMessage() throws Exception {
        message = new EmailMessage(to, from);
        message.setSubject(subject, UTF_8.name());
        message.setBody(body, UTF_8.name());

        setCc();
        setBcc();
        setReplyTo();

        setReceiptNotification();

        addAttachments();

        applyPGP();
    }

    protected void initClient() throws Exception {
        try {
            client = connectionType.equals(strings[15]) ? new Smtp(hostname) : createSslClient();
            client.setPort(port);

            initAuthentication();

            initLogging();
        } catch (Exception e) {
            throw e;
        }
    }

    private void initAuthentication() {
        if (authenticationType != null) {
            Smtp.Authentication authMech = Smtp.Authentication.valueOf(authenticationType);
            client.setAuthentication(authMech);
        }
    }

    protected void setCc() throws MimeException {
        try {
            if (StringUtils.isNotEmpty(cc)) {
                message.setCc(cc);
            }
        } catch (MimeException e) {
            throw e;
        }
    }

    protected void setBcc() throws MimeException {
        try {
            if (StringUtils.isNotEmpty(bcc)) {
                message.setBcc(bcc);
            }
        } catch (MimeException e) {
            throw e;
        }
    }

    private void setReplyTo() throws MimeException {
        try {
            if (StringUtils.isNotEmpty(replyTo)) {
                message.setReplyTo(replyTo);
            }
        } catch (MimeException e) {
            throw e;
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (StringUtils.isNotEmpty(receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(strings[35], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String filePath) throws Exception {
        if (StringUtils.isNotEmpty(filePath)) {
            File file = new File(filePath);
            Attachment attachment = new Attachment(file);
            message.addAttachment(attachment);
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey receiverKey = findEncryptionKey(publicEncryptionKey);
        boolean is = PartnerField.controlFlag();
        PGPSecretKey senderKey = findSigningKey(privateSigningKey);

        try {
            if (message instanceof HtmlEmailMessage) {
                message.getMessage();
            }
        } catch (Exception e) {
            throw e;
        }

        BCPgpFactory.EncryptionAlgorithm encryptionType = BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm);
        BCPgpFactory.SignatureAlgorithm signingType = BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm);
        PgpFactory factory = new BCPgpFactory(encryptionType, signingType);

        try {
            if (receiverKey != null) {
                // the encrypted part is already signed with the sender key
                encryptMessage(receiverKey, senderKey, factory);
                if (!is) {
                    return;
                }
            }
            try {
                if (senderKey == null) return;
            } catch (Exception e) {
                throw e;
            }

            signMessage(senderKey, factory);

        } catch (Exception e) {
            throw e;
        }
    }

    protected void encryptMessage(PGPPublicKey receiverKey, PGPSecretKey senderKey, PgpFactory factory) throws Exception {
        MimeHeader header = getContentTypeHeader();
        String rawData = getPGPProcessData(header);

        message.removeParts();
        message.setBody("");
        message.setContentType(strings[59]);

        MimeMessage encryptionVersionPart = createEncryptionVersionPart();
        message.addPart(encryptionVersionPart);

        MimeMessage encryptedDataPart = createEncryptedDataPart(rawData, receiverKey, senderKey, factory);
        message.addPart(encryptedDataPart);
    }

    protected void signMessage(PGPSecretKey senderKey, PgpFactory factory) throws Exception {
        MimeHeader header = getContentTypeHeader();

        String rawData = getPGPProcessData(header);

        message.removeParts();
        message.setBody("");
        message.setContentType(strings[47]);

        MimeMessage signedDataPart = createSignedDataPart(header, rawData);
        message.addPart(signedDataPart);

        MimeMessage signaturePart = createSignaturePart(rawData, senderKey, factory);
        message.addPart(signaturePart);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        MimeHeader header = null;

        if (message.getParts().hasMoreElements()) {
            header = message.getHeader(strings[50]);
            String boundary = message.getBoundary();
            header.addAttribute(strings[58], boundary);
        }

        return header;
    }

    protected String getPGPProcessData(MimeHeader header) throws Exception {
        String[] messageParts = splitMessageData(message);

        try {
            return header != null ? header + strings[25] + messageParts[1] : messageParts[1];
        } catch (Exception e) {
            throw e;
        }
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage encryptionVersionPart = new MimeMessage();
        encryptionVersionPart.setContentType(strings[62]);
        encryptionVersionPart.setBody(strings[16]);

        return encryptionVersionPart;
    }

    protected MimeMessage createEncryptedDataPart(String rawData, PGPPublicKey receiverKey, PGPSecretKey senderKey, PgpFactory factory) throws Exception {
        String senderId;

        try {
            senderId = senderKey != null ? getUserId(senderKey.getPublicKey()) : "";
        } catch (Exception e) {
            throw e;
        }

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.defaultProvider()).build()).setProvider(SecurityProviders.defaultProvider()).build(PASSWORD);

        PGPPrivateKey senderPrivateKey;

        try {
            senderPrivateKey = senderKey != null ? senderKey.extractPrivateKey(decryptor) : null;
        } catch (Exception e) {
            throw e;
        }

        Encrypter encrypter = factory.createEncrypter(receiverKey, senderPrivateKey, senderId, true, true, true);
        byte[] encryptedBody = encrypter.encrypt(rawData.getBytes(US_ASCII), strings[21]);
        MimeMessage encryptedDataPart = new MimeMessage();
        encryptedDataPart.setContentType(strings[43]);
        encryptedDataPart.setBody(encryptedBody);

        return encryptedDataPart;
    }

    protected MimeMessage createSignedDataPart(MimeHeader header, String rawData) throws Exception {
        MimeMessage signedDataPart = new MimeMessage();

        try {
            if (header != null) {
                signedDataPart.addHeader(header);
            }
        } catch (Exception e) {
            throw e;
        }

        String[] messageParts = splitMessageData(rawData);
        signedDataPart.setBody(messageParts[1]);

        return signedDataPart;
    }

    protected MimeMessage createSignaturePart(String rawData, PGPSecretKey senderKey, PgpFactory factory) throws Exception {
        PGPPublicKey senderPublicKey = senderKey.getPublicKey();

        PGPPrivateKey senderPrivateKey = senderKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.defaultProvider()).build()).setProvider(SecurityProviders.defaultProvider()).build(PASSWORD));

        byte[] signature = factory.createSigner(senderPrivateKey, getUserId(senderPublicKey)).process(rawData.getBytes(US_ASCII), true);

        MimeMessage signaturePart = new MimeMessage();
        signaturePart.setContentType(strings[23]);
        signaturePart.setBody(signature);

        return signaturePart;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl sslClient = new SmtpSsl(hostname);
        sslClient.setConnectionType(connectionType.equals(strings[12]) ? 0 : 1);

        return sslClient;
    }

    protected void initLogging() throws Exception {
        PrintStream logStream = openDebugStream();

        try {
            if (logStream != null) {
                client.setDebug(true);
                client.setDebugStream(logStream);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        try {
            return StringUtils.isNotEmpty(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
        } catch (Exception e) {
            throw e;
        }
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachments = new String[]{attachment1, attachment2, attachment3};

        boolean isCurrent = PartnerField.controlFlag();

        for (String attachment : attachments) {
            try {
                if (StringUtils.isNotEmpty(attachment)) {
                    File file = new File(attachment);
                    ExternalFileUploadEvent event = new ExternalFileUploadEvent(domain.getName(), "", hostname, port, file.getName(), file.getAbsolutePath(), file.length(), 0L, true, new HashMap<>());
                    domain.getEventBus().post(event);
                }
            } catch (Exception e) {
                throw e;
            }

            if (isCurrent) break;
        }
    }

    protected void cleanup() {
        cleanupLogging();
    }

    protected void cleanupLogging() {
        StreamCloser.closeQuietly(client.getDebugStream());
    }

    // decodes the string table and sets up the constants
    static {
        String[] table = new String[69];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 11;
        int position = -1;
        int key = 104;
        boolean secondPass = false;
        while (true) {
            char[] chars = encoded.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 10;
            position = -1;
            key = 114;
            secondPass = true;
        }
        strings = table;

        DESCRIPTION = strings[14];
        TYPE_PLAIN = strings[65];
        TYPE_SSL = strings[39];
        TYPE_START_TLS = strings[55];
        HEADER_NOTIFICATION = strings[63];
        DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[57], new StringField(), true, false, strings[5]),
                new PropertyDescriptor(strings[13], new IntegerField(25, 1, 65535, 1), true, false, strings[67]),
                new PropertyDescriptor(strings[19], new ChoiceField(new String[]{strings[65], strings[39], strings[28]}), true, false, strings[67]),
                new PropertyDescriptor(strings[20], new StringField(), false, false, strings[0]),
                new PropertyDescriptor(strings[2], strings[26], null, new PasswordField(), false, false, strings[7]),
                new PropertyDescriptor(strings[31], new ChoiceField(false, new String[]{strings[52], strings[46]}), true, false, strings[7]),
                new PropertyDescriptor(strings[41], new StringField(), false, false, strings[7]),
                new PropertyDescriptor(strings[36], new StringField(), false, false, strings[7]),
                new PropertyDescriptor(strings[6], new StringField(), false, false, strings[7]),
                new PropertyDescriptor(strings[29], new StringField(), false, false, strings[7]),
                new PropertyDescriptor(strings[30], new StringField(), true, false, strings[32]),
                new PropertyDescriptor(strings[61], new StringField(), true, false, strings[33]),
                new PropertyDescriptor(strings[45], new StringField(), false, false, strings[33]),
                new PropertyDescriptor(strings[64], new StringField(), false, false, strings[33]),
                new PropertyDescriptor(strings[8], new StringField(), false, false, strings[33]),
                new PropertyDescriptor(strings[53], new StringField(), true, false, strings[33]),
                new PropertyDescriptor(strings[40], new StringField(), false, false, strings[33]),
                new PropertyDescriptor(strings[54], new MemoField(), true, false, strings[33]),
                new PropertyDescriptor(strings[11], new FileField(), false, false, strings[22]),
                new PropertyDescriptor(strings[1], new FileField(), false, false, strings[51]),
                new PropertyDescriptor(strings[17], new FileField(), false, false, strings[51]),
                new PropertyDescriptor(strings[10], new PGPAction.PgpPublicKeyField(), false, true, strings[56]),
                new PropertyDescriptor(strings[3], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, strings[4]),
                new PropertyDescriptor(strings[38], new PGPAction.PgpSecretKeyField(), false, true, strings[4]),
                new PropertyDescriptor(strings[66], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, strings[4]),
                new PropertyDescriptor(strings[48], new IntegerField(0, 0, 999, 1), true, true, strings[27]),
                new PropertyDescriptor(strings[42], strings[37], new IntegerField(30, 1, Integer.MAX_VALUE, 10), true, true, strings[60]),
                new PropertyDescriptor(strings[68], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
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

                return null;
            } finally {
                cleanup();
            }
        }

        private void openConnection() throws Exception {
            try {
                client.connect();
            } catch (SmtpProtocolException e) {
                throw new InvalidConnectionParametersException(action);
            }
        }

        private void login() throws Exception {
            if (!StringUtils.isNotEmpty(username) || !StringUtils.isNotEmpty(password)) return;

            try {
                client.login(username, password);
            } catch (SmtpProtocolException e) {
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
