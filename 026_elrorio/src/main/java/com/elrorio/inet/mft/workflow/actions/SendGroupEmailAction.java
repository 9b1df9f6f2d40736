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
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.a.BCPgpFactory;
import com.elrorio.util.Time;
import com.elrorio.util.ParametersHelper;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.SecurityProviders;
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

    protected static final long TIMEOUT_FACTOR = 1000;

    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5);

    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] STRINGS;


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
    protected String encryptionAlgorithm = STRINGS[15];
    protected String privateSigningKey;
    protected String signingAlgorithm = STRINGS[0];
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;

    protected EmailMessage message;
    protected Smtp client;

    public SendGroupEmailAction() {
        super(STRINGS[13]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[9];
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

    public void setGroup(String group) {
        this.group = group;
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

        List<String> emails = domain.getAccounts().stream()
                .filter(account -> account.getGroups().contains(group) && StringUtils.isNotEmpty(account.getEmailAddress()))
                .map(Account::getEmailAddress)
                .collect(Collectors.toList());
        if (!emails.isEmpty()) {
            init(emails);

            sendMessage();

            resultMessage = STRINGS[43];
        } else {
            resultMessage = STRINGS[57];
        }
    }

    protected void init(List<String> emails) throws Exception {
        initRetryParameters();
        initMessage(emails);
        initClient();
    }

    protected void sendMessage() throws Exception {
        try {
            String pwd = password;
            if (STRINGS[16].equalsIgnoreCase(authenticationType)) {
                pwd = domain.getOAuthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
            }
            new ParametersHelper<>(new SendOperation(this, client, username, pwd, message), retryInterval.toMillis(), retryLimit).call();

            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initMessage(List<String> emails) throws Exception {
        message = new EmailMessage(emails.get(0), from);
        message.setSubject(subject, StandardCharsets.UTF_8.name());
        message.setBody(body, StandardCharsets.UTF_8.name());
        setCc();
        setBcc(emails);
        setReplyTo();
        setReceiptNotification();
        addAttachments();
        applyPGP();
    }

    protected void initClient() throws Exception {
        this.client = connectionType.equals(STRINGS[19]) ? new Smtp(hostname) : createSslClient();
        this.client.setPort(port);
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
        if (StringUtils.isNotEmpty(cc)) {
            message.setCc(cc);
        }
    }

    protected void setBcc(List<String> emails) throws MimeException {
        StringBuilder sb = new StringBuilder();
        emails.stream().skip(1).forEach(x -> sb.append(sb.length() == 0 ? x : "" + x));
        if (StringUtils.isNotEmpty(bcc)) {
            sb.append(sb.length() == 0 ? bcc : "" + bcc);
        }
        message.setBcc(sb.toString());
    }

    private void setReplyTo() throws MimeException {
        if (StringUtils.isNotEmpty(replyTo)) {
            message.setReplyTo(replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (StringUtils.isNotEmpty(receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(STRINGS[60], receiptNotificationEmail);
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
        PGPPublicKey publicKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey secretKey = findSigningKey(privateSigningKey);
        if (message instanceof HtmlEmailMessage) message.getMessage();
        BCPgpFactory pgpFactory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm), BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm));
        if (publicKey != null) {
            encryptMessage(publicKey, secretKey, pgpFactory);
        } else if (secretKey != null) {
            signMessage(secretKey, pgpFactory);
        }
    }

    protected void encryptMessage(PGPPublicKey publicKey, PGPSecretKey secretKey, PgpFactory pgpFactory) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String messageData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[24]);

        MimeMessage firstPart = createEncryptionVersionPart();
        message.addPart(firstPart);

        MimeMessage secondPart = createEncryptedDataPart(messageData, publicKey, secretKey, pgpFactory);
        message.addPart(secondPart);
    }

    protected void signMessage(PGPSecretKey secretKey, PgpFactory pgpFactory) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String messageData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[58]);

        MimeMessage firstPart = createSignedDataPart(contentTypeHeader, messageData);
        message.addPart(firstPart);

        MimeMessage secondPart = createSignaturePart(messageData, secretKey, pgpFactory);
        message.addPart(secondPart);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {

        if (message.getParts().hasMoreElements()) {

            MimeHeader contentTypeHeader = message.getHeader(STRINGS[29]);
            contentTypeHeader.addAttribute(STRINGS[49], message.getBoundary());

            return contentTypeHeader;

        } else {

            return null;
        }
    }

    protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
        String[] msue = splitMessageData(message);
        return contentTypeHeader != null ? "" + contentTypeHeader + STRINGS[23] + msue[1] : msue[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[54]);
        part.setBody(STRINGS[7]);

        return part;
    }

    protected MimeMessage createEncryptedDataPart(String messageData, PGPPublicKey publicKey, PGPSecretKey secretKey, PgpFactory pgpFactory) throws Exception {

        String userId = secretKey != null ? getUserId(secretKey.getPublicKey()) : "";
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(PASSWORD);
        PGPPrivateKey privateKey = secretKey != null ? secretKey.extractPrivateKey(decryptor) : null;
        Encrypter encrypter = pgpFactory.createEncrypter(publicKey, privateKey, userId, true, true, true);
        byte[] encryptedData = encrypter.encrypt(messageData.getBytes(StandardCharsets.US_ASCII), STRINGS[27]);

        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[50]);
        part.setBody(encryptedData);

        return part;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String messageData) throws Exception {

        MimeMessage part = new MimeMessage();

        if (contentTypeHeader != null) {
            part.addHeader(contentTypeHeader);
        }

        String[] msue = splitMessageData(messageData);
        part.setBody(msue[1]);

        return part;
    }

    protected MimeMessage createSignaturePart(String messageData, PGPSecretKey secretKey, PgpFactory pgpFactory) throws Exception {

        PGPPublicKey publicKey = secretKey.getPublicKey();
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(PASSWORD);
        PGPPrivateKey privateKey = secretKey.extractPrivateKey(decryptor);
        byte[] signature = pgpFactory.createSigner(privateKey, getUserId(publicKey)).process(messageData.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[3]);
        part.setBody(signature);

        return part;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl smtpClient = new SmtpSsl(hostname);
        smtpClient.setConnectionType(connectionType.equals(STRINGS[8]) ? 0 : 1);
        return smtpClient;
    }

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();
        if (stream != null) {
            client.setDebug(true);
            client.setDebugStream(stream);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return StringUtils.isNotEmpty(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        for (String attachment : new String[]{attachment1, attachment2, attachment3})
            if (StringUtils.isNotEmpty(attachment)) {
                File file = new File(attachment);

                domain.getEventBus().post(new ExternalFileUploadEvent(domain.getName(), "", hostname, port, file.getName(), file.getAbsolutePath(), file.length(), 0, true, new HashMap<>()));
            }
    }

    protected void cleanup() {
        cleanupLogging();
    }

    protected void cleanupLogging() {
        StreamCloser.closeQuietly(client.getDebugStream());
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
            } catch (Exception ignored) {
            }
        }
    }

    public static class GroupField extends FieldType {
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

    static {
        // Decodes the class's string table from two length-prefixed, XOR-masked blocks.
        String[] strings = new String[70];
        int stringIndex = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int key = 20;
        int position = -1;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[stringIndex++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            position = -1;
            key = 77;
            lastBlock = true;
        }

        STRINGS = strings;

        TYPE_SSL = strings[20];
        TYPE_PLAIN = strings[47];
        DESCRIPTION = strings[32];
        TYPE_START_TLS = strings[45];
        HEADER_NOTIFICATION = strings[38];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[1], new StringField(), true, false, strings[39]),

                new PropertyDescriptor(strings[12], new IntegerField(25, 1, 65535, 1), true, false, strings[59]),

                new PropertyDescriptor(strings[51], new ChoiceField(new String[]{TYPE_PLAIN, TYPE_SSL, strings[42]}), true, false, strings[59]),

                new PropertyDescriptor(strings[34], new StringField(), false, false, strings[30]),

                new PropertyDescriptor(strings[69], strings[37], null, new PasswordField(), false, false, strings[4]),

                new PropertyDescriptor(strings[2], new ChoiceField(false, new String[]{strings[5], strings[52]}), true, false, strings[4]),

                new PropertyDescriptor(strings[17], new StringField(), false, false, strings[4]),
                new PropertyDescriptor(strings[55], new StringField(), false, false, strings[4]),
                new PropertyDescriptor(strings[31], new StringField(), false, false, strings[4]),
                new PropertyDescriptor(strings[21], new StringField(), false, false, strings[4]),


                new PropertyDescriptor(strings[10], new StringField(), true, false, strings[28]),
                new PropertyDescriptor(strings[18], new GroupField(), true, false, strings[36]),

                new PropertyDescriptor(strings[66], new StringField(), false, false, strings[36]),
                new PropertyDescriptor(strings[25], new StringField(), false, false, strings[36]),
                new PropertyDescriptor(strings[63], new StringField(), false, false, strings[36]),

                new PropertyDescriptor(strings[48], new StringField(), true, false, strings[36]),
                new PropertyDescriptor(strings[22], new StringField(), false, false, strings[36]),

                new PropertyDescriptor(strings[33], new MemoField(), true, false, strings[36]),

                new PropertyDescriptor(strings[41], new FileField(), false, false, strings[62]),
                new PropertyDescriptor(strings[26], new FileField(), false, false, strings[35]),
                new PropertyDescriptor(strings[61], new FileField(), false, false, strings[35]),

                new PropertyDescriptor(strings[53], new PGPAction.PgpPublicKeyField(), false, true, strings[68]),
                new PropertyDescriptor(strings[44], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, strings[40]),

                new PropertyDescriptor(strings[46], new PGPAction.PgpSecretKeyField(), false, true, strings[40]),
                new PropertyDescriptor(strings[67], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, strings[40]),

                new PropertyDescriptor(strings[56], new IntegerField(0, 0, 999, 1), true, true, strings[65]),
                new PropertyDescriptor(strings[14], strings[64], new IntegerField(30, 1, Integer.MAX_VALUE, 10), true, true, strings[6]),
                new PropertyDescriptor(strings[11], new FileField(), false, true),

                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
