package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.ProxyData;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerQuery;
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

public class TradingPartnerSendEmailAction extends PGPEmailAction {

    protected static final String DESCRIPTION;
    protected static final String HEADER_NOTIFICATION;
    protected static final long TIMEOUT_FACTOR = 1000L;
    protected static final Time DEFAULT_RETRY_INTERVAL;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] STRINGS;

    static {
        STRINGS = decodeStrings();
        HEADER_NOTIFICATION = STRINGS[6];
        DESCRIPTION = STRINGS[17];
        DEFAULT_RETRY_INTERVAL = Time.seconds(5L);
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[37], new PartnerField(TradingPartner.Protocol.SMTP), true, false,
                        STRINGS[35]),
                new PropertyDescriptor(STRINGS[40], new StringField(), true, false, STRINGS[13]),
                new PropertyDescriptor(STRINGS[32], new StringField(), true, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[0], new StringField(), false, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[50], new StringField(), false, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[45], new StringField(), false, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[7], new StringField(), true, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[23], new StringField(), false, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[9], new MemoField(), true, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[28], new FileField(), false, false, STRINGS[24]),
                new PropertyDescriptor(STRINGS[20], new FileField(), false, false, STRINGS[4]),
                new PropertyDescriptor(STRINGS[10], new FileField(), false, false, STRINGS[4]),
                new PropertyDescriptor(STRINGS[18], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[21]),
                new PropertyDescriptor(STRINGS[47], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false,
                        true, STRINGS[36]),
                new PropertyDescriptor(STRINGS[5], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[36]),
                new PropertyDescriptor(STRINGS[46], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false,
                        true, STRINGS[36]),
                new PropertyDescriptor(STRINGS[16], new IntegerField(0, 0, 999, 1), true, true, STRINGS[49]),
                new PropertyDescriptor(STRINGS[41], STRINGS[12], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true,
                        true, STRINGS[39]),
                new PropertyDescriptor(STRINGS[14], new FileField(), false, true, STRINGS[15]),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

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
    protected String encryptionAlgorithm;
    protected String privateSigningKey;
    protected String signingAlgorithm;
    protected int retryLimit;
    protected Time retryInterval;
    protected String debugFile;

    protected TradingPartner tradingPartner;
    protected EmailMessage message;
    protected Smtp client;
    protected String password;

    // Strings are packed as length-prefixed segments in two sources, each segment XOR-masked with the source's key
    private static String[] decodeStrings() {
        String[] strings = new String[51];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {2, 9};
        int[] keys = {69, 116};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = firstLengths[part];
            int index = -1;
            while (true) {
                index++;
                strings[count++] = decodeSegment(source.substring(index, index + length), keys[part]);
                index += length;
                if (index >= source.length()) {
                    break;
                }
                length = source.charAt(index);
            }
        }
        return strings;
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public TradingPartnerSendEmailAction() {
        super(STRINGS[48]);
        encryptionAlgorithm = STRINGS[19];
        signingAlgorithm = STRINGS[1];
        retryLimit = 1;
    }

    @Override
    public String getGroup() {
        return STRINGS[29];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[25];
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

    public void setRetryLimit(int i) {
        this.retryLimit = Math.max(i + 1, 1);
    }

    public void setRetryInterval(int i) {
        this.retryInterval = Time.seconds(i);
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
            SendOperation operation = new SendOperation(this, client, tradingPartner.getUsername(), password,
                    message);
            new RetryCallable<Void>(operation, retryInterval.toMillis(), retryLimit).call();
            fireAttachmentsSent();

        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = STRINGS[26];
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initPartner() throws Exception {
        tradingPartner = domain.eventBus().post(new TradingPartnerQuery(partner)).tradingPartner;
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
        client = STRINGS[38].equals(tradingPartner.getConnectionType())
                ? new Smtp(tradingPartner.getHost())
                : sslClient();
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
            password = domain.getOAuthAccessToken(oauthData.getTokenEndpointUrl(), oauthData.getClientId(),
                    oauthData.getClientSecret(), tradingPartner.getPassword());
        }
    }

    private void setupProxy() {
        ProxyData proxyData = tradingPartner.getProxyData();
        if (proxyData != null) {
            client.setProxyType(proxyData.getType().name());
            ProxyDescriptor descriptor = proxyData.getDescriptor();
            client.setProxyHost(descriptor.getHost(), descriptor.getPort());
            client.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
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
            MimeHeader header = new MimeHeader(STRINGS[34], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String filename) throws Exception {
        if (TextUtil.isNotBlank(filename)) {
            File file = new File(filename);
            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);

        if (message instanceof HtmlEmailMessage) {
            message.getMessage();
        }

        BCPgpFactory factory = new BCPgpFactory(
                BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm));

        if (encryptionKey != null) {
            encryptMessage(encryptionKey, signingKey, factory);
        }
        else if (signingKey != null) {
            signMessage(signingKey, factory);
        }
    }

    protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory factory)
            throws Exception {
        String dataToEncrypt = getPGPProcessData(getContentTypeHeader());

        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[42]);

        MimeMessage part = createEncryptionVersionPart();
        message.addPart(part);

        part = createEncryptedDataPart(dataToEncrypt, encryptionKey, signingKey, factory);
        message.addPart(part);
    }

    protected void signMessage(PGPSecretKey signingKey, PgpFactory factory) throws Exception {
        MimeHeader mimeMessageHeader = getContentTypeHeader();
        String dataToSign = getPGPProcessData(mimeMessageHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[30]);

        MimeMessage part = createSignedDataPart(mimeMessageHeader, dataToSign);
        message.addPart(part);

        part = createSignaturePart(dataToSign, signingKey, factory);
        message.addPart(part);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        MimeHeader result = null;
        Enumeration parts = message.getParts();
        if (parts.hasMoreElements()) {
            result = message.getHeader(STRINGS[44]);
            String boundary = message.getBoundary();
            result.addAttribute(STRINGS[3], boundary);
        }
        return result;
    }

    protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
        String[] split = splitMessageData(message);
        return contentTypeHeader != null ? contentTypeHeader + STRINGS[2] + split[1] : split[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[11]);
        part.setBody(STRINGS[43]);
        return part;
    }

    protected MimeMessage createEncryptedDataPart(String data, PGPPublicKey encryptionKey, PGPSecretKey signingKey,
                                                  PgpFactory factory) throws Exception {
        String signingInfo = signingKey != null ? getUserId(signingKey.getPublicKey()) : "";
        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(ProviderSource.getProvider()).build()).setProvider(ProviderSource.getProvider()).build(PASSWORD);

        PGPPrivateKey privateKey = signingKey != null ? signingKey.extractPrivateKey(decryptor) : null;

        Encrypter encrypter = factory.createEncrypter(encryptionKey, privateKey, signingInfo, true, true, true);

        byte[] encryptedData = encrypter.encrypt(data.getBytes(StandardCharsets.US_ASCII), STRINGS[27]);

        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[8]);
        part.setBody(encryptedData);
        return part;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String dataToSign) throws Exception {
        MimeMessage part = new MimeMessage();
        if (contentTypeHeader != null) {
            part.addHeader(contentTypeHeader);
        }
        String[] split = splitMessageData(dataToSign);
        part.setBody(split[1]);
        return part;
    }

    protected MimeMessage createSignaturePart(String dataToEncrypt, PGPSecretKey signingKey, PgpFactory factory)
            throws Exception {
        PGPPublicKey publicKey = signingKey.getPublicKey();

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                .setProvider(ProviderSource.getProvider()).build()).setProvider(ProviderSource.getProvider()).build(PASSWORD);

        PGPPrivateKey privateKey = signingKey.extractPrivateKey(decryptor);
        byte[] signature = factory.createSigner(privateKey, getUserId(publicKey))
                .process(dataToEncrypt.getBytes(StandardCharsets.US_ASCII), true);
        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[31]);
        part.setBody(signature);
        return part;
    }

    protected SmtpSsl sslClient() {
        SmtpSsl client = new SmtpSsl(tradingPartner.getHost());
        client.setConnectionType(STRINGS[33].equals(tradingPartner.getConnectionType())
                ? 0
                : 1);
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
        return TextUtil.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachments = new String[]{attachment1, attachment2, attachment3};
        for (String attachment : attachments) {
            if (TextUtil.isNotBlank(attachment)) {
                File file = new File(attachment);
                ExternalFileUploadEvent event = new ExternalFileUploadEvent(domain.getName(), partner,
                        tradingPartner.getHost(), tradingPartner.getPort(), file.getName(), file.getAbsolutePath(),
                        file.length(), 0L, true, new HashMap<>());
                domain.eventBus().post(event);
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
                return null;

            } finally {
                cleanup();
            }
        }

        private void openConnection() throws Exception {
            try {
                client.connect();

            } catch (SmtpException ex) {
                throw new InvalidConnectionParametersException(action);
            }
        }

        private void login() throws Exception {
            try {
                if (!(TextUtil.isNotBlank(username) && TextUtil.isNotBlank(password))) {
                    return;
                }
                client.login(username, password);

            } catch (SmtpException ex) {
                throw new InvalidCredentialsException(action);
            }
        }

        private void cleanup() {
            try {
                client.disconnect();
            } catch (Exception ex) {
                // errors on disconnect are ignored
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
