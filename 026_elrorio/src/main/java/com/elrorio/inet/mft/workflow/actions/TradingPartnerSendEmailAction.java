package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.filetransfer.PartnerQuery;
import com.elrorio.inet.filetransfer.TradingPartner;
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
import com.elrorio.util.Parameters;
import com.elrorio.util.ParametersHelper;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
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

public class TradingPartnerSendEmailAction extends PGPEmailAction {

    private static final String[] STRINGS;

    // Decodes the encoded string table used by this class.
    static {
        String[] strings = new String[50];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 43;
        int key = 122;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                length = data.length();
                chunkLength = 3;
                index = -1;
                key = 52;
                lastBlock = true;
            }
        }
        STRINGS = strings;
    }

    protected static final String DESCRIPTION = STRINGS[47];
    protected static final String HEADER_NOTIFICATION = STRINGS[42];
    protected static final long TIMEOUT_FACTOR = 1000L;
    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

    protected static final PropertyDescriptor[] DESCRIPTORS = new com.elrorio.util.reflection.PropertyDescriptor[]{new PropertyDescriptor(STRINGS[8], new PartnerField(STRINGS[18]), true, false, STRINGS[34]), new PropertyDescriptor(STRINGS[15], new StringField(), true, false, STRINGS[29]), new PropertyDescriptor(STRINGS[25], new StringField(), true, false, STRINGS[22]), new PropertyDescriptor(STRINGS[44], new StringField(), false, false, STRINGS[22]), new PropertyDescriptor(STRINGS[3], new StringField(), false, false, STRINGS[22]), new PropertyDescriptor(STRINGS[6], new StringField(), false, false, STRINGS[22]), new PropertyDescriptor(STRINGS[1], new StringField(), true, false, STRINGS[22]), new PropertyDescriptor(STRINGS[31], new StringField(), false, false, STRINGS[22]), new PropertyDescriptor(STRINGS[26], new MemoField(), true, false, STRINGS[22]), new PropertyDescriptor(STRINGS[14], new FileField(), false, false, STRINGS[45]), new PropertyDescriptor(STRINGS[43], new FileField(), false, false, STRINGS[12]), new PropertyDescriptor(STRINGS[9], new FileField(), false, false, STRINGS[12]), new PropertyDescriptor(STRINGS[11], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[28]), new PropertyDescriptor(STRINGS[32], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, STRINGS[27]), new PropertyDescriptor(STRINGS[7], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[27]), new PropertyDescriptor(STRINGS[19], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, STRINGS[27]), new PropertyDescriptor(STRINGS[33], new IntegerField(0, 0, 999, 1), true, true, STRINGS[36]), new PropertyDescriptor(STRINGS[24], STRINGS[48], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true, true, STRINGS[4]), new PropertyDescriptor(STRINGS[39], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};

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
    protected String encryptionAlgorithm = STRINGS[2];
    protected String privateSigningKey;
    protected String signingAlgorithm = STRINGS[5];
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;

    protected TradingPartner tradingPartner;
    protected EmailMessage message;
    protected Smtp client;
    protected String password;

    public TradingPartnerSendEmailAction() {
        super(STRINGS[16]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[0];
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
            SendOperation operation = new SendOperation(this, client, tradingPartner.getUsername(), password, message);
            new ParametersHelper<>(operation, retryInterval.toMillis(), retryLimit).call();

            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = STRINGS[37];
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initPartner() throws Exception {
        tradingPartner = domain.getEventBus().post(new PartnerQuery(partner)).tradingPartner;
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
        client = STRINGS[21].equals(tradingPartner.getConnectionType()) ? new Smtp(tradingPartner.getHost()) : sslClient();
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
        TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
        if (proxyData != null) {
            client.setProxyType(proxyData.getType().name());

            ProxyDescriptor descriptor = proxyData.getDescriptor();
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
            message.addHeader(new MimeHeader(STRINGS[40], receiptNotificationEmail));
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String path) throws Exception {
        if (StringUtils.isNotEmpty(path)) {
            File file = new File(path);
            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey publicEncryptionKey = findEncryptionKey(this.publicEncryptionKey);
        PGPSecretKey privateEncryptionKey = findSigningKey(privateSigningKey);

        if (message instanceof HtmlEmailMessage) {
            message.getMessage();
        }

        BCPgpFactory factory = new BCPgpFactory(BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm), BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm));

        // Encryption also signs with the private key when one is given, so signing alone is only done without encryption.
        if (publicEncryptionKey != null) {
            encryptMessage(publicEncryptionKey, privateEncryptionKey, factory);
        } else if (privateEncryptionKey != null) {
            signMessage(privateEncryptionKey, factory);
        }
    }

    protected void encryptMessage(PGPPublicKey publicKey, PGPSecretKey privateKey, PgpFactory factory) throws Exception {
        MimeHeader contentType= getContentTypeHeader();
        String messageData = getPGPProcessData(contentType);

        message.removeParts();
        message.setBody("");

        message.setContentType(STRINGS[46]);
        message.addPart(createEncryptionVersionPart());
        message.addPart(createEncryptedDataPart(messageData, publicKey, privateKey, factory));
    }

    protected void signMessage(PGPSecretKey privateKey, PgpFactory factory) throws Exception {
        MimeHeader contentType= getContentTypeHeader();
        String messageData = getPGPProcessData(contentType);

        message.removeParts();
        message.setBody("");

        message.setContentType(STRINGS[35]);
        message.addPart(createSignedDataPart(contentType, messageData));
        message.addPart(createSignaturePart(messageData, privateKey, factory));
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        MimeHeader header = null;
        if (message.getParts().hasMoreElements()) {
            header = message.getHeader(STRINGS[30]);
            String boundaryString = message.getBoundary();
            header.addAttribute(STRINGS[17], boundaryString);
        }

        return header;
    }

    protected String getPGPProcessData(MimeHeader contentType) throws Exception {
        String messageBody = splitMessageData(message)[1];

        return contentType != null ? contentType + STRINGS[41] + messageBody : messageBody;
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage versionPart = new MimeMessage();
        versionPart.setContentType(STRINGS[13]);
        versionPart.setBody(STRINGS[10]);

        return versionPart;
    }

    protected MimeMessage createEncryptedDataPart(String messageData, PGPPublicKey publicKey, PGPSecretKey privateKey, PgpFactory factory) throws Exception {
        String userId = privateKey != null ? getUserId(privateKey.getPublicKey()) : "";

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(PASSWORD);
        PGPPrivateKey privateEncryptionKey = privateKey != null ? privateKey.extractPrivateKey(decryptor) : null;
        Encrypter encrypter = factory.createEncrypter(publicKey, privateEncryptionKey, userId, true, true, true);
        byte[] encrypted = encrypter.encrypt(messageData.getBytes(StandardCharsets.US_ASCII), STRINGS[20]);

        MimeMessage mimeMessage = new MimeMessage();
        mimeMessage.setContentType(STRINGS[38]);
        mimeMessage.setBody(encrypted);

        return mimeMessage;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentType, String messageData) throws Exception {
        MimeMessage signedPart = new MimeMessage();
        if (contentType != null) {
            signedPart.addHeader(contentType);
        }
        signedPart.setBody(splitMessageData(messageData)[1]);

        return signedPart;
    }

    protected MimeMessage createSignaturePart(String messageData, PGPSecretKey privateKey, PgpFactory factory) throws Exception {
        PGPPublicKey publicKey = privateKey.getPublicKey();
        byte[] signature = factory.createSigner(privateKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build()).setProvider(SecurityProviders.getProvider()).build(PASSWORD)), getUserId(publicKey)).process(messageData.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signaturePart = new MimeMessage();
        signaturePart.setContentType(STRINGS[23]);
        signaturePart.setBody(signature);

        return signaturePart;
    }

    protected SmtpSsl sslClient() {
        SmtpSsl client = new SmtpSsl(tradingPartner.getHost());
        client.setConnectionType(STRINGS[49].equals(tradingPartner.getConnectionType()) ? 0 : 1);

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
        return StringUtils.isNotEmpty(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachmentFiles = new String[]{attachment1, attachment2, attachment3};
        for (String attachmentFile : attachmentFiles) {
            if (StringUtils.isNotEmpty(attachmentFile)) {
                File file = new File(attachmentFile);
                domain.getEventBus().post(new ExternalFileUploadEvent(domain.getName(), partner, tradingPartner.getHost(), tradingPartner.getPort(), file.getName(), file.getAbsolutePath(), file.length(), 0L, true, new HashMap<>()));
            }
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
            if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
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
}
