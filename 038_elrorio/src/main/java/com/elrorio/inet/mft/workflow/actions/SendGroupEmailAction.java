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
import com.elrorio.util.RetryCall;
import com.elrorio.util.IoUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtil;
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

    private static final String[] STRINGS = loadStrings();

    protected static final String DESCRIPTION = STRINGS[24];
    protected static final String TYPE_PLAIN = STRINGS[26];
    protected static final String TYPE_SSL = STRINGS[12];
    protected static final String TYPE_START_TLS = STRINGS[64];
    protected static final String HEADER_NOTIFICATION = STRINGS[46];
    protected static final long TIMEOUT_FACTOR = 1000L;

    /**
     * Default retry interval.
     */
    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5);

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(STRINGS[69], new StringField(), true, false, STRINGS[42]),
            new PropertyDescriptor(STRINGS[8], new IntegerField(25, 1, 65535, 1), true, false, STRINGS[15]),
            new PropertyDescriptor(STRINGS[10], new ChoiceField(new String[]{STRINGS[29], STRINGS[44],
                    STRINGS[27]}),
                    true, false, STRINGS[15]),
            new PropertyDescriptor(STRINGS[0], new StringField(), false, false, STRINGS[30]),
            new PropertyDescriptor(STRINGS[45], STRINGS[67], null, new PasswordField(), false, false, STRINGS[22]),
            new PropertyDescriptor(STRINGS[17],
                    new ChoiceField(false, new String[]{STRINGS[38], STRINGS[59]}),
                    true, false, STRINGS[22]),
            new PropertyDescriptor(STRINGS[23], new StringField(), false, false, STRINGS[22]),
            new PropertyDescriptor(STRINGS[1], new StringField(), false, false, STRINGS[22]),
            new PropertyDescriptor(STRINGS[43], new StringField(), false, false, STRINGS[22]),
            new PropertyDescriptor(STRINGS[18], new StringField(), false, false, STRINGS[22]),
            new PropertyDescriptor(STRINGS[32], new StringField(), true, false, STRINGS[60]),
            new PropertyDescriptor(STRINGS[65], new GroupField(), true, false, STRINGS[20]),
            new PropertyDescriptor(STRINGS[47], new StringField(), false, false, STRINGS[20]),
            new PropertyDescriptor(STRINGS[33], new StringField(), false, false, STRINGS[20]),
            new PropertyDescriptor(STRINGS[53], new StringField(), false, false, STRINGS[20]),
            new PropertyDescriptor(STRINGS[54], new StringField(), true, false, STRINGS[20]),
            new PropertyDescriptor(STRINGS[31], new StringField(), false, false, STRINGS[20]),
            new PropertyDescriptor(STRINGS[34], new MemoField(), true, false, STRINGS[20]),
            new PropertyDescriptor(STRINGS[35], new FileField(), false, false, STRINGS[13]),
            new PropertyDescriptor(STRINGS[5], new FileField(), false, false, STRINGS[21]),
            new PropertyDescriptor(STRINGS[7], new FileField(), false, false, STRINGS[21]),
            new PropertyDescriptor(STRINGS[19], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[6]),
            new PropertyDescriptor(STRINGS[49], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, STRINGS[37]),
            new PropertyDescriptor(STRINGS[36], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[37]),
            new PropertyDescriptor(STRINGS[58], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, STRINGS[37]),
            new PropertyDescriptor(STRINGS[28], new IntegerField(0, 0, 999, 1), true, true, STRINGS[56]),
            new PropertyDescriptor(STRINGS[25], STRINGS[61], new IntegerField(30), true, true, STRINGS[52]),
            new PropertyDescriptor(STRINGS[4], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    public static class GroupField extends FieldType {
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
    protected String encryptionAlgorithm;
    protected String privateSigningKey;
    protected String signingAlgorithm;
    protected int retryLimit;
    protected Time retryInterval;
    protected String debugFile;
    protected EmailMessage message;
    protected Smtp client;

    public SendGroupEmailAction() {
        super(STRINGS[2]);

        encryptionAlgorithm = STRINGS[50];
        signingAlgorithm = STRINGS[66];
        retryLimit = 1;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[55];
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

    public void setRetryLimit(int limit) {
        retryLimit = Math.max(limit + 1, 1);
    }

    public void setRetryInterval(int seconds) {
        retryInterval = Time.seconds(seconds);
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        String flag = PartnerField.getFlag();

        List<String> recipients = domain.getAccounts().stream()
                .filter(account -> account.getGroups().contains(group) && StringUtil.isNotBlank(account.getEmailAddress()))
                .map(Account::getEmailAddress)
                .collect(Collectors.toList());
        if (!recipients.isEmpty()) {
            init(recipients);
            sendMessage();
            resultMessage = STRINGS[39];
            if (flag != null)
                return;
        }

        resultMessage = STRINGS[40];

    }

    protected void init(List<String> recipients) throws Exception {
        initRetryParameters();
        initMessage(recipients);
        initClient();
    }

    protected void sendMessage() throws Exception {
        try
        {
            String value = password;

            if (STRINGS[16].equalsIgnoreCase(authenticationType))
                value = domain.getOAuthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);

            SendOperation operation = new SendOperation(
                    this, client, username, value, message
            );

            new RetryCall<Void>(operation, retryInterval.toMillis(), retryLimit).call();

            fireAttachmentsSent();
        }
        finally
        {
            cleanup();
        }
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initMessage(List<String> recipients) throws Exception {
        message = new EmailMessage(recipients.get(0), from);
        message.setSubject(subject, StandardCharsets.UTF_8.name());
        message.setBody(body, StandardCharsets.UTF_8.name());

        setCc();

        setBcc(recipients);

        setReplyTo();

        setReceiptNotification();
        addAttachments();

        applyPGP();
    }

    protected void initClient() throws Exception {
        client = connectionType.equals(TYPE_PLAIN) ? new Smtp(hostname) : createSslClient();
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

    protected void setBcc(List<String> recipients) throws MimeException {
        StringBuilder stringBuilder = new StringBuilder();
        recipients.stream().skip(1).forEach(address -> stringBuilder.append(stringBuilder.length() == 0? address : "" + address));

        if (StringUtil.isNotBlank(bcc)) {
            stringBuilder.append(stringBuilder.length() != 0 ? "" + bcc : bcc);
        }

        message.setBcc(stringBuilder.toString());
    }

    private void setReplyTo() throws MimeException {
        if (StringUtil.isNotBlank(replyTo)) {
            message.setReplyTo(replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (StringUtil.isNotBlank(receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(STRINGS[57], receiptNotificationEmail);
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

        String flag = PartnerField.getFlag();

        PGPSecretKey signingKey = findSigningKey(privateSigningKey);

        if (message instanceof HtmlEmailMessage)
            message.getMessage();

        PgpFactory factory = new BCPgpFactory(
                BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm)
        );

        if (encryptionKey != null)
        {
            encryptMessage(encryptionKey, signingKey, factory);
            if (flag != null)
                return;
        }
        if (signingKey == null)
            return;
        signMessage(signingKey, factory);
    }

    protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey encryptionPrivateKey, PgpFactory pgpFactory)
            throws Exception {
        String data = getPGPProcessData(getContentTypeHeader());
        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[14]);

        MimeMessage versionPart = createEncryptionVersionPart();
        message.addPart(versionPart);

        MimeMessage encryptedDataPart = createEncryptedDataPart(data, encryptionKey, encryptionPrivateKey, pgpFactory);
        message.addPart(encryptedDataPart);
    }

    protected void signMessage(PGPSecretKey signingKey, PgpFactory pgpFactory) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String data = getPGPProcessData(contentTypeHeader);
        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[48]);

        MimeMessage signedDataPart = createSignedDataPart(contentTypeHeader, data);
        message.addPart(signedDataPart);

        MimeMessage signaturePart = createSignaturePart(data, signingKey, pgpFactory);
        message.addPart(signaturePart);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        if (message.getParts().hasMoreElements())
        {
            MimeHeader header = message.getHeader(STRINGS[63]);
            String boundary = message.getBoundary();

            header.addAttribute(STRINGS[41], boundary);
            return header;
        }
        else
            return null;
    }

    protected String getPGPProcessData(MimeHeader header) throws Exception {
        String[] parts = splitMessageData(message);

        if (header != null)
            return header + STRINGS[3] + parts[1];
        else
            return parts[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage part = new MimeMessage();
        part.setContentType(STRINGS[62]);
        part.setBody(STRINGS[9]);

        return part;
    }


    protected MimeMessage createEncryptedDataPart(String data, PGPPublicKey encryptionKey, PGPSecretKey encryptionPrivateKey,
                                                  PgpFactory pgpFactory)
            throws Exception {
        String userId;
        userId = encryptionPrivateKey != null ? getUserId(encryptionPrivateKey.getPublicKey()) : "";

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(SecurityProviders.provider()).build()
        ).setProvider(SecurityProviders.provider()).build(PASSWORD);

        PGPPrivateKey privateKey;
        privateKey = encryptionPrivateKey != null ? encryptionPrivateKey.extractPrivateKey(decryptor) : null;

        Encrypter encrypter = pgpFactory.createEncrypter(encryptionKey, privateKey, userId, true, true, true);
        byte[] encrypted = encrypter.encrypt(data.getBytes(StandardCharsets.US_ASCII), STRINGS[68]);

        MimeMessage encryptedPart = new MimeMessage();
        encryptedPart.setContentType(STRINGS[51]);
        encryptedPart.setBody(encrypted);

        return encryptedPart;
    }

    protected MimeMessage createSignedDataPart(MimeHeader header, String data) throws Exception {
        MimeMessage signedData = new MimeMessage();

        if (header != null)
            signedData.addHeader(header);

        signedData.setBody(splitMessageData(data)[1]);
        return signedData;
    }

    protected MimeMessage createSignaturePart(String data, PGPSecretKey signingPrivateKey,
                                              PgpFactory pgpFactory) throws Exception {
        PGPPublicKey publicKey = signingPrivateKey.getPublicKey();

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(SecurityProviders.provider()).build()
        ).setProvider(SecurityProviders.provider()).build(PASSWORD);

        byte[] signature = pgpFactory.createSigner(
                signingPrivateKey.extractPrivateKey(decryptor), getUserId(publicKey)
        ).process(data.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signaturePart = new MimeMessage();
        signaturePart.setContentType(STRINGS[11]);
        signaturePart.setBody(signature);

        return signaturePart;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl result = new SmtpSsl(hostname);
        result.setConnectionType(connectionType.equals(TYPE_SSL) ? 0 : 1);

        return result;
    }

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();

        if (stream != null) {
            client.setDebug(true);
            client.setDebugStream(stream);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return StringUtil.isNotBlank(debugFile) ? new PrintStream(
                new FileOutputStream(debugFile, true)) : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] s = new String[]{attachment1, attachment2, attachment3};

        String flag = PartnerField.getFlag();

        int i = 0;
        while (i < s.length) {
            String path = s[i];

            if (StringUtil.isNotBlank(path))
            {
                File attachment = new File(path);
                domain.getEventBus().post(
                        new ExternalFileUploadEvent(domain.getName(),
                                "", hostname, port, attachment.getName(), attachment.getAbsolutePath(),
                                attachment.length(), true, new HashMap<>()
                        )
                );
            }
            i++;
            if (flag == null)
                break;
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
            try
            {
                openConnection();
                login();
                client.send(message);
                return null;
            }
            finally
            {
                cleanup();
            }
        }

        private void openConnection() throws Exception {
            try
            {
                client.connect();
            }
            catch (SmtpException e)
            {
                throw new InvalidConnectionParametersException(action);
            }
        }

        private void login() throws Exception {
            if (StringUtil.isNotBlank(username))
                if (StringUtil.isNotBlank(password))
                    try {
                        client.login(username, password);
                    }
                    catch (SmtpException e)
                    {
                        throw new InvalidCredentialsException(action);
                    }
        }

        private void cleanup() {
            try
            {
                client.disconnect();
            }
            catch (Exception e)
            { /* ignore */ }
        }
    }

    // Builds the string table from its two packed, encoded blocks.
    private static String[] loadStrings() {
        String[] strings = new String[70];
        int count = unpackStrings("", 2, strings, 0);
        unpackStrings("", 6, strings, count);
        return strings;
    }

    // Each entry is preceded by its length; the first entry has length 8.
    private static int unpackStrings(String packed, int key, String[] strings, int count) {
        int length = packed.length();
        char partLength = '\b';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decodeString(packed.substring(index, index + partLength), key);
            index += partLength;
            if (index >= length)
                return count;
            partLength = packed.charAt(index);
        }
    }

    private static String decodeString(String part, int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
