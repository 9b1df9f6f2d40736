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
import com.elrorio.inet.vfs.Account;
import com.elrorio.pgp.Encrypter;
import com.elrorio.util.Time;
import com.elrorio.util.RetryingCallable;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.FieldType;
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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class SendGroupEmailAction extends PGPEmailAction {

    protected static final String DESCRIPTION;

    protected static final String TYPE_PLAIN;
    protected static final String TYPE_SSL;
    protected static final String TYPE_START_TLS;

    protected static final String HEADER_NOTIFICATION;
    protected static final long TIMEOUT_FACTOR = 1000L;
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
    protected String group;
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

    protected EmailMessage message;
    protected Smtp client;

    private static final String[] strings;

    static {
        // Decodes the string table from its two encoded parts.
        String[] decoded = new String[66];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\b';
        int offset = -1;
        int key = 45;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 62; break;
                    case 1: mask = 43; break;
                    case 2: mask = 100; break;
                    case 3: mask = 48; break;
                    case 4: mask = 56; break;
                    case 5: mask = 24; break;
                    default: mask = 99; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\b';
            offset = -1;
            key = 31;
            lastPart = true;
        }
        strings = decoded;

        HEADER_NOTIFICATION = strings[39];
        TYPE_SSL = strings[19];
        TYPE_START_TLS = strings[42];
        TYPE_PLAIN = strings[34];
        DESCRIPTION = strings[27];
        DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(strings[11], new StringField(),
                true, false, strings[60]),
            new PropertyDescriptor(strings[43], new IntegerField(25, 1, 65535, 1),
                true, false, strings[21]),
            new PropertyDescriptor(strings[5],
                new ChoiceField(new String[]{strings[34], strings[19], strings[49]}), true, false,
                strings[21]),
            new PropertyDescriptor(strings[41], new StringField(),
                false, false, strings[26]),
            new PropertyDescriptor(strings[0], strings[8], null, new PasswordField(),
                false, false, strings[12]),
            new PropertyDescriptor(strings[55], new ChoiceField(false, new String[]{strings[52], strings[44]}),
                true, false, strings[12]),
            new PropertyDescriptor(strings[53], new StringField(), false, false, strings[12]),
            new PropertyDescriptor(strings[45], new StringField(), false, false, strings[12]),
            new PropertyDescriptor(strings[13], new StringField(), false, false, strings[12]),
            new PropertyDescriptor(strings[58], new StringField(), false, false, strings[12]),
            new PropertyDescriptor(strings[57], new StringField(),
                true, false, strings[56]),
            new PropertyDescriptor(strings[35], new GroupField(),
                true, false, strings[2]),
            new PropertyDescriptor(strings[32], new StringField(),
                false, false, strings[2]),
            new PropertyDescriptor(strings[47], new StringField(),
                false, false, strings[2]),
            new PropertyDescriptor(strings[10], new StringField(),
                false, false, strings[2]),
            new PropertyDescriptor(strings[48], new StringField(),
                true, false, strings[2]),
            new PropertyDescriptor(strings[37], new StringField(),
                false, false, strings[2]),
            new PropertyDescriptor(strings[23], new MemoField(),
                true, false, strings[2]),
            new PropertyDescriptor(strings[6], new FileField(),
                false, false, strings[15]),
            new PropertyDescriptor(strings[38], new FileField(),
                false, false, strings[65]),
            new PropertyDescriptor(strings[51], new FileField(),
                false, false, strings[65]),
            new PropertyDescriptor(strings[59], new PGPAction.PgpPublicKeyField(),
                false, true, strings[22]),
            new PropertyDescriptor(strings[62], new PGPAction.PgpSecretKeyField(),
                false, true, strings[33]),
            new PropertyDescriptor(strings[7], new IntegerField(0, 0, 999, 1), true, true, strings[36]),
            new PropertyDescriptor(strings[28], strings[29], new IntegerField(30), true, true, strings[16]),
            new PropertyDescriptor(strings[17], new FileField(),
                false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    public SendGroupEmailAction() { super(strings[46]); }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() { return DESCRIPTORS; }

    @Override
    public String getDescription() { return strings[1]; }

    public void setHostname(String hostname) { this.hostname = hostname; }

    public void setPort(int port) { this.port = port; }

    public void setConnectionType(String connectionType) { this.connectionType = connectionType; }

    public void setUsername(String username) { this.username = username; }

    public void setPassword(String password) { this.password = password; }

    public void setAuthenticationType(String authenticationType) { this.authenticationType = authenticationType; }

    public void setOauthTokenEndpointUrl(String oauthTokenEndpointUrl) { this.oauthTokenEndpointUrl = oauthTokenEndpointUrl; }

    public void setOauthClientId(String oauthClientId) { this.oauthClientId = oauthClientId; }

    public void setOauthClientSecret(String oauthClientSecret) { this.oauthClientSecret = oauthClientSecret; }

    public void setOauthRedirectUrl(String oauthRedirectUrl) { this.oauthRedirectUrl = oauthRedirectUrl; }

    public void setFrom(String from) { this.from = from; }

    public void setGroup(String group) { this.group = group; }

    public void setCc(String cc) { this.cc = cc; }

    public void setBcc(String bcc) { this.bcc = bcc; }

    public void setReplyTo(String replyTo) { this.replyTo = replyTo; }

    public void setSubject(String subject) { this.subject = subject; }

    public void setReceiptNotificationEmail(String receiptNotificationEmail) { this.receiptNotificationEmail = receiptNotificationEmail; }

    public void setAttachment1(String attachment1) { this.attachment1 = attachment1; }

    public void setAttachment2(String attachment2) { this.attachment2 = attachment2; }

    public void setAttachment3(String attachment3) { this.attachment3 = attachment3; }

    public void setBody(String body) { this.body = body; }

    public void setPublicEncryptionKey(String publicEncryptionKey) { this.publicEncryptionKey = publicEncryptionKey; }

    public void setPrivateSigningKey(String privateSigningKey) { this.privateSigningKey = privateSigningKey; }

    public void setRetryLimit(int limit) { this.retryLimit = Math.max(limit + 1, 1); }

    public void setRetryInterval(int seconds) {
        this.retryInterval = Time.seconds(seconds);
    }

    public void setDebugFile(String debugFile) { this.debugFile = debugFile; }

    @Override
    protected void execute() throws Exception {
        List<String> recipients = this.domain.getAccounts().stream().filter(account -> (account.getGroups().contains(this.group) && StringUtils.isNotEmpty(account.getEmailAddress()))).map(Account::getEmailAddress).collect(Collectors.toList());

        if (!recipients.isEmpty()) {
            init(recipients);
            sendMessage();

            this.resultMessage = strings[3];
        } else {
            this.resultMessage = strings[25];
        }
    }

    protected void init(List<String> recipients) throws Exception {
        initRetryParameters();

        initMessage(recipients);

        initClient();
    }

    protected void sendMessage() throws Exception {
        try {
            String password = this.password;
            if (strings[24].equalsIgnoreCase(this.authenticationType)) {
                password = this.domain.getOAuthAccessToken(this.oauthTokenEndpointUrl, this.oauthClientId, this.oauthClientSecret, this.password);
            }
            SendOperation operation = new SendOperation(this, this.client, this.username, password, this.message);
            (new RetryingCallable<>(operation, this.retryInterval.toMillis(), this.retryLimit)).call();

            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    private void initRetryParameters() {
        if (this.retryInterval == null) {
            this.retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initMessage(List<String> recipients) throws Exception {
        this.message = new EmailMessage(recipients.get(0), this.from);
        this.message.setSubject(this.subject, StandardCharsets.UTF_8.name());
        this.message.setBody(this.body, StandardCharsets.UTF_8.name());

        setCc();
        setBcc(recipients);
        setReplyTo();
        setReceiptNotification();

        addAttachments();
        applyPGP();
    }

    protected void initClient() throws Exception {
        this.client = this.connectionType.equals(strings[40]) ? new Smtp(this.hostname) : createSslClient();

        this.client.setPort(this.port);

        initAuthentication();
        initLogging();
    }

    private void initAuthentication() {
        if (this.authenticationType != null) {
            Smtp.Authentication authentication = Smtp.Authentication.valueOf(this.authenticationType);
            this.client.setAuthentication(authentication);
        }
    }

    protected void setCc() throws MimeException {
        if (StringUtils.isNotEmpty(this.cc)) {
            this.message.setCc(this.cc);
        }
    }

    protected void setBcc(List<String> recipients) throws MimeException {
        StringBuilder builder = new StringBuilder();
        // All recipients after the first one go to Bcc.
        recipients.stream().skip(1L).forEach(s -> builder.append((builder.length() == 0) ? s : ("" + s)));

        if (StringUtils.isNotEmpty(this.bcc)) {
            builder.append((builder.length() == 0) ? this.bcc :
                    ("" + this.bcc));
        }
        this.message.setBcc(builder.toString());
    }

    private void setReplyTo() throws MimeException {
        if (StringUtils.isNotEmpty(this.replyTo)) {
            this.message.setReplyTo(this.replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (StringUtils.isNotEmpty(this.receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(strings[18], this.receiptNotificationEmail);
            this.message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(this.attachment1);
        addAttachment(this.attachment2);
        addAttachment(this.attachment3);
    }

    protected void addAttachment(String path) throws Exception {
        if (StringUtils.isNotEmpty(path)) {
            File file = new File(path);
            this.message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey key = findEncryptionKey(this.publicEncryptionKey);
        PGPSecretKey sKey = findSigningKey(this.privateSigningKey);

        if (this.message instanceof HtmlEmailMessage) {
            HtmlEmailMessage htmlMessage = (HtmlEmailMessage) this.message;
            htmlMessage.getMessage();
        }

        if (key != null) {
            encryptMessage(key, sKey);
        } else if (sKey != null) {
            signMessage(sKey);
        }
    }

    protected void encryptMessage(PGPPublicKey key, PGPSecretKey sKey) throws Exception {
        String data = getPGPProcessData(getContentTypeHeader());

        this.message.removeParts();
        this.message.setBody("");
        this.message.setContentType(strings[54]);

        MimeMessage versionPart = createEncryptionVersionPart();
        this.message.addPart(versionPart);

        MimeMessage encryptedPart = createEncryptedDataPart(data, key, sKey);
        this.message.addPart(encryptedPart);
    }

    protected void signMessage(PGPSecretKey key) throws Exception {
        MimeHeader header = getContentTypeHeader();
        String data = getPGPProcessData(header);

        this.message.removeParts();
        this.message.setBody("");
        this.message.setContentType(strings[4]);

        MimeMessage signedPart = createSignedDataPart(header, data);
        this.message.addPart(signedPart);

        MimeMessage signaturePart = createSignaturePart(data, key);
        this.message.addPart(signaturePart);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        if (this.message.getParts().hasMoreElements()) {
            MimeHeader header = this.message.getHeader(
                    strings[20]);
            String boundary = this.message.getBoundary();
            header.addAttribute(strings[14], boundary);
            return header;
        }
        return null;
    }

    protected String getPGPProcessData(MimeHeader header) throws Exception {
        String[] parts = splitMessageData(this.message);
        return (header != null) ? (header + strings[63] + parts[1]) : parts[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage versionPart = new MimeMessage();
        versionPart.setContentType(strings[61]);
        versionPart.setBody(strings[30]);
        return versionPart;
    }

    protected MimeMessage createEncryptedDataPart(String data, PGPPublicKey key, PGPSecretKey sKey) throws Exception {
        String userId = (sKey != null) ? getUserId(sKey.getPublicKey()) : "";

        PBESecretKeyDecryptor decryptor = (new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build())).setProvider(SecurityProviders.provider()).build(PASSWORD);
        PGPPrivateKey privateKey = (sKey != null) ? sKey.extractPrivateKey(decryptor) : null;

        Encrypter encrypter = FACTORY.createEncrypter(key, privateKey, userId, true, true, true);

        byte[] bytes = encrypter.encrypt(data.getBytes(StandardCharsets.US_ASCII), strings[64]);

        MimeMessage encryptedPart = new MimeMessage();
        encryptedPart.setContentType(strings[9]);
        encryptedPart.setBody(bytes);

        return encryptedPart;
    }

    protected MimeMessage createSignedDataPart(MimeHeader header, String data) throws Exception {
        MimeMessage signedPart = new MimeMessage();
        if (header != null) {
            signedPart.addHeader(header);
        }
        signedPart.setBody(splitMessageData(data)[1]);
        return signedPart;
    }

    protected MimeMessage createSignaturePart(String data, PGPSecretKey key) throws Exception {
        PGPPublicKey pubKey = key.getPublicKey();

        PGPPrivateKey pk = key.extractPrivateKey((new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build())).setProvider(SecurityProviders.provider()).build(PASSWORD));

        String userId = getUserId(pubKey);

        byte[] sigData = FACTORY.createSigner(pk, userId).process(data.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signaturePart = new MimeMessage();
        signaturePart.setContentType(strings[31]);
        signaturePart.setBody(sigData);

        return signaturePart;
    }

    protected SmtpSsl createSslClient() {
        int ctype;
        SmtpSsl client = new SmtpSsl(this.hostname);

        ctype = this.connectionType.equals(strings[50]) ? 0 : 1;

        client.setConnectionType(ctype);

        return client;
    }

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();

        if (stream != null) {
            this.client.setDebug(true);
            this.client.setDebugStream(stream);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return StringUtils.isNotEmpty(this.debugFile) ? new PrintStream(new FileOutputStream(this.debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachments = { this.attachment1, this.attachment2, this.attachment3 };
        for (String path : attachments) {
            if (StringUtils.isNotEmpty(path)) {
                File file = new File(path);
                this.domain.getEventBus().post(new ExternalFileUploadEvent(
                        this.domain
                        .getName(), "", this.hostname,
                        this.port, file
                        .getName(), file
                        .getAbsolutePath(), file
                        .length(), true, new HashMap<>()));
            }
        }
    }

    protected void cleanup() { cleanupLogging(); }

    protected void cleanupLogging() {
        StreamUtils.closeQuietly(this.client.getDebugStream());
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
                this.client.send(this.message);
                return null;
            } finally {
                cleanup();
            }
        }

        private void openConnection() throws Exception {
            try {
                this.client.connect();
            } catch (SmtpException e) {
                throw new InvalidConnectionParametersException(this.action);
            }
        }

        private void login() throws Exception {
            if (StringUtils.isNotEmpty(this.username) && StringUtils.isNotEmpty(this.password)) {
                try {
                    this.client.login(this.username, this.password);
                } catch (SmtpException e) {
                    throw new InvalidCredentialsException(this.action);
                }
            }
        }

        private void cleanup() {
            try {
                this.client.disconnect();
            } catch (Exception exception) {}
        }
    }

    public static class InvalidConnectionParametersException
            extends Action.ActionException {
        public InvalidConnectionParametersException(Action action) {
            super(action);
        }
    }

    public static class InvalidCredentialsException
            extends Action.ActionException {
        public InvalidCredentialsException(Action action) {
            super(action);
        }
    }

    public static class GroupField
            extends FieldType {}
}
