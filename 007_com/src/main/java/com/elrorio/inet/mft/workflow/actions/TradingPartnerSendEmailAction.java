package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerRequest;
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
import com.elrorio.util.ConfigReader;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

import static com.elrorio.util.StringUtils.isNotBlank;

public class TradingPartnerSendEmailAction extends PGPEmailAction {

    private static final String[] lookupStrings = decodeStrings();

    protected static final String DESCRIPTION = lookupStrings[43];
    protected static final String HEADER_NOTIFICATION = lookupStrings[32];
    protected static final long TIMEOUT_FACTOR = 1000;
    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5L);
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(lookupStrings[39], new PartnerField(lookupStrings[46]), true, false, lookupStrings[21]),
            new PropertyDescriptor(lookupStrings[41], new StringField(), true, false, lookupStrings[35]),
            new PropertyDescriptor(lookupStrings[27], new StringField(), true, false, lookupStrings[34]),
            new PropertyDescriptor(lookupStrings[0], new StringField(), false, false, lookupStrings[34]),
            new PropertyDescriptor(lookupStrings[23], new StringField(), false, false, lookupStrings[34]),
            new PropertyDescriptor(lookupStrings[16], new StringField(), false, false, lookupStrings[34]),
            new PropertyDescriptor(lookupStrings[9], new StringField(), true, false, lookupStrings[34]),
            new PropertyDescriptor(lookupStrings[28], new StringField(), false, false, lookupStrings[34]),
            new PropertyDescriptor(lookupStrings[45], new MemoField(), true, false, lookupStrings[34]),
            new PropertyDescriptor(lookupStrings[30], new FileField(), false, false, lookupStrings[47]),
            new PropertyDescriptor(lookupStrings[36], new FileField(), false, false, lookupStrings[19]),
            new PropertyDescriptor(lookupStrings[1], new FileField(), false, false, lookupStrings[19]),
            //pgp
            new PropertyDescriptor(lookupStrings[10], new PGPAction.PgpPublicKeyField(), false, true, lookupStrings[6]),
            new PropertyDescriptor(lookupStrings[3], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, lookupStrings[17]),
            new PropertyDescriptor(lookupStrings[29], new PGPAction.PgpSecretKeyField(), false, true, lookupStrings[17]),
            new PropertyDescriptor(lookupStrings[40], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, lookupStrings[17]),
            new PropertyDescriptor(lookupStrings[4], new IntegerField(0, 0, 999, 1), true, true, lookupStrings[11]),
            new PropertyDescriptor(lookupStrings[13], lookupStrings[37], new IntegerField(30), true, true, lookupStrings[33]),
            new PropertyDescriptor(lookupStrings[14], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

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
    protected String encryptionAlgorithm = lookupStrings[12];
    protected String privateSigningKey;
    protected String signingAlgorithm = lookupStrings[49];
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;
    protected TradingPartner tradingPartner;
    protected EmailMessage message;
    protected Smtp client;
    protected String password;

    public TradingPartnerSendEmailAction() {
        super(lookupStrings[25]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return lookupStrings[42];
    }

    public void setPartner(final String partner) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setFrom(final String from) {
        this.from = from;
    }

    public void setTo(final String to) {
        this.to = to;
    }

    public void setCc(final String cc) {
        this.cc = cc;
    }

    public void setBcc(final String bcc) {
        this.bcc = bcc;
    }

    public void setReplyTo(final String replyTo) {
        this.replyTo = replyTo;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public void setReceiptNotificationEmail(final String receiptNotificationEmail) {
        this.receiptNotificationEmail = receiptNotificationEmail;
    }

    public void setAttachment1(final String attachment1) {
        this.attachment1 = attachment1;
    }

    public void setAttachment2(final String attachment2) {
        this.attachment2 = attachment2;
    }

    public void setAttachment3(final String attachment3) {
        this.attachment3 = attachment3;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setPublicEncryptionKey(final String publicEncryptionKey) {
        this.publicEncryptionKey = publicEncryptionKey;
    }

    public void setEncryptionAlgorithm(final String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public void setPrivateSigningKey(final String privateSigningKey) {
        this.privateSigningKey = privateSigningKey;
    }

    public void setSigningAlgorithm(final String signingAlgorithm) {
        this.signingAlgorithm = signingAlgorithm;
    }

    public void setRetryLimit(final int retryLimit) {
        this.retryLimit = Math.max(retryLimit + 1, 1);
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = Time.seconds(retryInterval);
    }

    public void setDebugFile(final String debugFile) {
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
            SendOperation send = new SendOperation(this, client, tradingPartner.getUsername(), password, message);
            new ConfigReader<>(send, retryInterval.toMillis(), retryLimit).call();
            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = lookupStrings[38];
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initPartner() throws Exception {
        tradingPartner = domain.eventBus().post(new TradingPartnerRequest(partner)).tradingPartner;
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
        client = lookupStrings[2].equals(tradingPartner.getConnectionType()) ? new Smtp(tradingPartner.getHost()) : sslClient();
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
            password = domain.requestOAuthAccessToken(oauthData.getTokenEndpointUrl(), oauthData.getClientId(),
                    oauthData.getClientSecret(), tradingPartner.getPassword());
        }
    }

    private void setupProxy() {
        TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
        if (proxyData != null) {
            client.setProxyType(proxyData.getType().name());
            ProxyDescriptor proxyDescriptor = proxyData.getDescriptor();
            client.setProxyHost(proxyDescriptor.getHost(), proxyDescriptor.getPort());
            client.setProxyAuthentication(proxyDescriptor.getUsername(), proxyDescriptor.getPassword());
        }
    }

    protected void setCc() throws MimeException {
        if (isNotBlank(cc)) {
            message.setCc(cc);
        }
    }

    protected void setBcc() throws MimeException {
        if (isNotBlank(bcc)) {
            message.setBcc(bcc);
        }
    }

    private void setReplyTo() throws MimeException {
        if (isNotBlank(replyTo)) {
            message.setReplyTo(replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (isNotBlank(receiptNotificationEmail)) {
            MimeHeader receiptHeader = new MimeHeader(lookupStrings[24], receiptNotificationEmail);
            message.addHeader(receiptHeader);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(final String attachmentFileName) throws Exception {
        if (isNotBlank(attachmentFileName)) {
            File attachmentFile = new File(attachmentFileName);
            message.addAttachment(new Attachment(attachmentFile));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);
        if (message instanceof HtmlEmailMessage) {
            message.getMessage();
        }
        PgpFactory pgpFactory = new BCPgpFactory(
                BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm)
        );
        if (encryptionKey != null) {
            encryptMessage(encryptionKey, signingKey, pgpFactory);
        } else if (signingKey != null) {
            signMessage(signingKey, pgpFactory);
        }
    }

    protected void encryptMessage(final PGPPublicKey encryptionKey, final PGPSecretKey signingKey,
                                  final PgpFactory pgpFactory) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String encodedData = getPGPProcessData(contentTypeHeader);
        message.removeParts();
        message.setBody("");
        message.setContentType(lookupStrings[26]);
        MimeMessage versionMessage = createEncryptionVersionPart();
        message.addPart(versionMessage);
        MimeMessage dataMessage = createEncryptedDataPart(encodedData, encryptionKey, signingKey, pgpFactory);
        message.addPart(dataMessage);
    }

    protected void signMessage(final PGPSecretKey signingKey, final PgpFactory pgpFactory) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String encodedData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(lookupStrings[18]);

        MimeMessage signedMessage = createSignedDataPart(contentTypeHeader, encodedData);
        message.addPart(signedMessage);

        MimeMessage signatureMessage = createSignaturePart(encodedData, signingKey, pgpFactory);
        message.addPart(signatureMessage);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        if (message.getParts().hasMoreElements()) {
            MimeHeader messageContentTypeHeader = message.getHeader(lookupStrings[44]);
            messageContentTypeHeader.addAttribute(lookupStrings[7],
                    message.getBoundary());
            return messageContentTypeHeader;
        }
        return null;
    }

    protected String getPGPProcessData(final MimeHeader contentTypeHeader) throws Exception {
        String[] messageData = splitMessageData(message);
        if (contentTypeHeader != null) {
            return contentTypeHeader + lookupStrings[8] + messageData[1];
        }
        return messageData[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage majorMessage = new MimeMessage();
        majorMessage.setContentType(lookupStrings[15]);
        majorMessage.setBody(lookupStrings[5]);
        return majorMessage;
    }

    protected MimeMessage createEncryptedDataPart(final String messageData, final PGPPublicKey encryptionKey,
                                                  final PGPSecretKey signingKey, final PgpFactory pgpFactory) throws Exception {
        String signingId = signingKey != null ? getUserId(signingKey.getPublicKey()) : "";
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build()
        ).setProvider(CryptoProviders.provider()).build(PASSWORD);
        PGPPrivateKey privateKey = signingKey != null ? signingKey.extractPrivateKey(decryptor) : null;
        Encrypter encrypter = pgpFactory
                .createEncrypter(encryptionKey, privateKey, signingId, true, true, true);
        byte[] encryptedData = encrypter
                .encrypt(messageData.getBytes(StandardCharsets.US_ASCII), lookupStrings[31]);

        MimeMessage dataMessage = new MimeMessage();
        dataMessage.setContentType(lookupStrings[22]);
        dataMessage.setBody(encryptedData);
        return dataMessage;
    }

    protected MimeMessage createSignedDataPart(final MimeHeader contentTypeHeader, final String messageData) throws Exception {
        MimeMessage signedMessage = new MimeMessage();
        if (contentTypeHeader != null) {
            signedMessage.addHeader(contentTypeHeader);
        }
        signedMessage.setBody(splitMessageData(messageData)[1]);
        return signedMessage;
    }

    protected MimeMessage createSignaturePart(final String messageData, final PGPSecretKey signingKey,
                                              final PgpFactory pgpFactory) throws Exception {
        PGPPublicKey signatureKey = signingKey.getPublicKey();
        PBESecretKeyDecryptor signatureDecryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build()
        ).setProvider(CryptoProviders.provider()).build(PASSWORD);
        PGPPrivateKey signaturePrivateKey = signingKey.extractPrivateKey(signatureDecryptor);
        byte[] signedData = pgpFactory.createSigner(
                signaturePrivateKey,
                getUserId(signatureKey)
        ).process(messageData.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signatureMessage = new MimeMessage();
        signatureMessage.setContentType(lookupStrings[48]);
        signatureMessage.setBody(signedData);
        return signatureMessage;
    }

    protected SmtpSsl sslClient() {
        SmtpSsl client = new SmtpSsl(tradingPartner.getHost());
        client.setConnectionType(lookupStrings[20].equals(tradingPartner.getConnectionType()) ? 0 : 1);
        return client;
    }

    protected void initLogging() throws Exception {
        PrintStream debug = openDebugStream();
        if (debug != null) {
            client.setDebug(true);
            client.setDebugStream(debug);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachments = new String[]{attachment1, attachment2, attachment3};
        for (String attachmentName : attachments) {
            if (isNotBlank(attachmentName)) {
                File attachment = new File(attachmentName);
                ExternalFileUploadEvent fileUploadEvent = new ExternalFileUploadEvent(domain.getName(), partner,
                        tradingPartner.getHost(), tradingPartner.getPort(), attachment.getName(),
                        attachment.getAbsolutePath(), attachment.length(), true, new HashMap<>());
                domain.eventBus().post(fileUploadEvent);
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

        private final Action action;

        private final Smtp client;
        private final String username;
        private final String password;
        private final EmailMessage message;

        public SendOperation(Action action, Smtp client, String username, String password,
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
            if (isNotBlank(username) && isNotBlank(password)) {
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
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static class InvalidConnectionParametersException extends Action.ActionException {

        public InvalidConnectionParametersException(final Action action) {
            super(action);
        }
    }

    public static class InvalidCredentialsException extends Action.ActionException {

        public InvalidCredentialsException(final Action action) {
            super(action);
        }
    }

    // Strings are kept XOR-encoded as length-prefixed segments in two blocks, each with its own key
    private static String[] decodeStrings() {
        String[] strings = new String[50];
        int count = decodeBlock("", 2, 124, strings, 0);
        decodeBlock("", 25, 50, strings, count);
        return strings;
    }

    private static int decodeBlock(String data, int firstLength, int key, String[] strings, int count) {
        int[] mask = {3, 94, 44, 12, 75, 86, 58};
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = data.charAt(position);
        }
    }
}
