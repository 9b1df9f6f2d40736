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
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.ConfigReader;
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

public class SendEmailAction extends PGPEmailAction {
    protected static final String DESCRIPTION;
    protected static final String TYPE_PLAIN;
    protected static final String TYPE_SSL;
    protected static final String TYPE_START_TLS;
    protected static final String HEADER_NOTIFICATION;

    protected static final long TIMEOUT_FACTOR = 1000;
    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5);

    private static final String[] stringTable;

    static {
        String[] table = new String[69];
        int count = decodeStrings("", 7, 106, table, 0);
        decodeStrings("", 19, 39, table, count);
        stringTable = table;
        TYPE_PLAIN = stringTable[8];
        HEADER_NOTIFICATION = stringTable[35];
        TYPE_START_TLS = stringTable[30];
        TYPE_SSL = stringTable[13];
        DESCRIPTION = stringTable[43];
    }

    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(
                    stringTable[58],
                    new StringField(), true, false,
                    stringTable[5]
            ),
            new PropertyDescriptor(
                    stringTable[65],
                    new IntegerField(25, 1, 65535, 1), true, false,
                    stringTable[51]
            ),
            new PropertyDescriptor(
                    stringTable[44],
                    new ChoiceField(new String[]{stringTable[8], stringTable[56], stringTable[10]}), true, false,
                    stringTable[51]
            ),
            new PropertyDescriptor(
                    stringTable[17],
                    new StringField(), false, false,
                    stringTable[61]
            ),
            new PropertyDescriptor(
                    stringTable[57],
                    stringTable[4],
                    null,
                    new PasswordField(), false, false,
                    stringTable[60]
            ),
            new PropertyDescriptor(
                    stringTable[34],
                    new ChoiceField(false, new String[]{
                            stringTable[54],
                            stringTable[1]
                    }), true, false,
                    stringTable[60]
            ),
            new PropertyDescriptor(
                    stringTable[32],
                    new StringField(), false, false,
                    stringTable[60]
            ),
            new PropertyDescriptor(
                    stringTable[49],
                    new StringField(), false, false,
                    stringTable[60]
            ),
            new PropertyDescriptor(
                    stringTable[31],
                    new StringField(), false, false,
                    stringTable[60]
            ),
            new PropertyDescriptor(
                    stringTable[14],
                    new StringField(), false, false,
                    stringTable[60]
            ),
            new PropertyDescriptor(
                    stringTable[36],
                    new StringField(), true, false,
                    stringTable[0]
            ),
            new PropertyDescriptor(
                    stringTable[12],
                    new StringField(), true, false,
                    stringTable[45]
            ),
            new PropertyDescriptor(
                    stringTable[38],
                    new StringField(), false, false,
                    stringTable[45]
            ),
            new PropertyDescriptor(
                    stringTable[18],
                    new StringField(), false, false,
                    stringTable[45]
            ),
            new PropertyDescriptor(
                    stringTable[42],
                    new StringField(), false, false,
                    stringTable[45]
            ),
            new PropertyDescriptor(
                    stringTable[15],
                    new StringField(), true, false,
                    stringTable[45]
            ),
            new PropertyDescriptor(
                    stringTable[68],
                    new StringField(), false, false,
                    stringTable[45]
            ),
            new PropertyDescriptor(
                    stringTable[7],
                    new MemoField(), true, false,
                    stringTable[45]
            ),
            new PropertyDescriptor(
                    stringTable[33],
                    new FileField(), false, false,
                    stringTable[41]
            ),
            new PropertyDescriptor(
                    stringTable[23],
                    new FileField(), false, false,
                    stringTable[26]
            ),
            new PropertyDescriptor(
                    stringTable[11],
                    new FileField(), false, false,
                    stringTable[26]
            ),
            new PropertyDescriptor(
                    stringTable[67],
                    new PGPAction.PgpPublicKeyField(), false, true,
                    stringTable[27]
            ),
            new PropertyDescriptor(
                    stringTable[39],
                    new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true,
                    stringTable[2]
            ),
            new PropertyDescriptor(
                    stringTable[62],
                    new PGPAction.PgpSecretKeyField(), false, true,
                    stringTable[2]
            ),
            new PropertyDescriptor(
                    stringTable[50],
                    new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true,
                    stringTable[2]
            ),
            new PropertyDescriptor(
                    stringTable[55],
                    new IntegerField(0, 0, 999, 1), true, true,
                    stringTable[22]
            ),
            new PropertyDescriptor(
                    stringTable[47],
                    stringTable[19],
                    new IntegerField(30), true, true,
                    stringTable[59]
            ),
            new PropertyDescriptor(
                    stringTable[9],
                    new FileField(), false, true
            ),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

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
    protected String encryptionAlgorithm = stringTable[29];
    protected String privateSigningKey;
    protected String signingAlgorithm = stringTable[66];
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;

    protected EmailMessage message;
    protected Smtp client;

    public SendEmailAction() {
        super(stringTable[37]);
    }

    // Decodes the length-prefixed, XOR-masked strings packed into one literal.
    private static int decodeStrings(String encoded, int length, int key, String[] table, int index) {
        int end = encoded.length();
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            position += length;
            if (position >= end) {
                return index;
            }
            length = encoded.charAt(position);
        }
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return stringTable[52];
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
            if (stringTable[48].equalsIgnoreCase(authenticationType)) {
                password = this.domain.getOAuthAccessToken(
                        oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, this.password);
            }
            SendOperation operation = new SendOperation(this, client, username, password, message);
            new ConfigReader<Void>(operation, retryInterval.toMillis(), retryLimit).call();
            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        this.resultMessage = stringTable[24];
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
        client = connectionType.equals(stringTable[63]) ? new Smtp(hostname) : createSslClient();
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
            MimeHeader header = new MimeHeader(stringTable[40], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String path) throws Exception {
        if (StringUtils.isNotBlank(path)) {
            File file = new File(path);
            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey key = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey key1 = findSigningKey(privateSigningKey);
        try {
            if (message instanceof HtmlEmailMessage) {
                message.getMessage();
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
        BCPgpFactory factory = new BCPgpFactory(
                BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm)
        );
        if (key != null) {
            encryptMessage(key, key1, factory);
        } else if (key1 != null) {
            signMessage(key1, factory);
        }
    }

    protected void encryptMessage(
            PGPPublicKey publicKey, PGPSecretKey secretKey, PgpFactory factory) throws Exception {

        MimeHeader contentTypeHeader = getContentTypeHeader();
        String messageData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(stringTable[64]);

        MimeMessage messagePart = createEncryptionVersionPart();
        message.addPart(messagePart);

        MimeMessage messagePart1 = createEncryptedDataPart(messageData, publicKey, secretKey, factory);
        message.addPart(messagePart1);
    }

    protected void signMessage(PGPSecretKey secretKey, PgpFactory pgpFactory) throws Exception {

        MimeHeader contentTypeHeader = getContentTypeHeader();
        String messageData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(stringTable[3]);

        MimeMessage messagePart = createSignedDataPart(contentTypeHeader, messageData);
        message.addPart(messagePart);

        MimeMessage messagePart1 = createSignaturePart(messageData, secretKey, pgpFactory);
        message.addPart(messagePart1);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        MimeHeader header = null;
        Enumeration parts = message.getParts();
        if (parts.hasMoreElements()) {
            header = message.getHeader(stringTable[28]);
            header.addAttribute(stringTable[21], message.getBoundary());
        }
        return header;
    }

    protected String getPGPProcessData(MimeHeader header) throws Exception {
        String[] split = splitMessageData(message);
        try {
            return header != null ? header + stringTable[53] + split
                        [1] : split
                        [1];
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage messagePart = new MimeMessage();
        messagePart.setContentType(stringTable[25]);
        messagePart.setBody(stringTable[46]);
        return messagePart;
    }

    protected MimeMessage createEncryptedDataPart(
            String data,
            PGPPublicKey publicKey,
            PGPSecretKey secretKey,
            PgpFactory pgpFactory) throws Exception {

        String userId = "";

        try {
            if (secretKey != null) {
                userId = getUserId(secretKey.getPublicKey());
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder()
                    .setProvider(CryptoProviders.getProvider()).build()
        )
                .setProvider(CryptoProviders.getProvider())
                .build(PASSWORD)
        ;

        PGPPrivateKey privateKey = null;
        try {
            if (secretKey != null) {
                privateKey = secretKey.extractPrivateKey(decryptor);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        Encrypter encrypter = pgpFactory.createEncrypter(
                publicKey, privateKey, userId, true, true, true
        );

        byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
        byte[] cypherBytes = encrypter.encrypt(bytes, stringTable[6]);

        MimeMessage messagePart = new MimeMessage();
        messagePart.setContentType(stringTable[16]);
        messagePart.setBody(cypherBytes);

        return messagePart;
    }

    protected MimeMessage createSignedDataPart(
            MimeHeader contentTypeHeader, String data) throws Exception {
        MimeMessage messagePart = new MimeMessage();
        try {
            if (contentTypeHeader != null) {
                messagePart.addHeader(contentTypeHeader);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
        String[] split = splitMessageData(data);
        messagePart.setBody(split[1]);
        return messagePart;
    }

    protected MimeMessage createSignaturePart(
            String data, PGPSecretKey secretKey, PgpFactory pgpFactory) throws Exception {

        PGPPublicKey publicKey = secretKey.getPublicKey();

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(CryptoProviders.getProvider())
                    .build()
        )
                .setProvider(CryptoProviders.getProvider())
                .build(PASSWORD)
        ;

        PGPPrivateKey privateKey = secretKey.extractPrivateKey(decryptor);
        String userId = getUserId(publicKey);

        byte[] signatureBytes = pgpFactory.createSigner(privateKey, userId)
                .process(data.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage messagePart = new MimeMessage();
        messagePart.setContentType(stringTable[20]);
        messagePart.setBody(signatureBytes);

        return messagePart;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl client = new SmtpSsl(hostname);
        client.setConnectionType(
                connectionType.equals(stringTable[13]) ? 0 : 1
        );
        return client;
    }

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();
        if (stream != null) {
            client.setDebug(true);
            client.setDebugStream(stream);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        try {
            return (StringUtils.isNotBlank(debugFile)) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;

        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachments = {
                attachment1, attachment2, attachment3,
        };
        try {
            for (String path : attachments) {
                if (StringUtils.isNotBlank(path)) {
                    File file = new File(path);
                    domain.getEventBus().post(
                            new ExternalFileUploadEvent(
                                domain.getName(), "", hostname, port, file.getName(),
                                    file.getAbsolutePath(), file.length(), true, new HashMap()
                            )
                    );
                }
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    protected void cleanup() {
        cleanupLogging();
    }

    protected void cleanupLogging() {
        IoUtils.closeQuietly(client.getDebugStream());
    }

    private static Exception unwrapException(Exception e) {
        return e;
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
            if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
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

}
