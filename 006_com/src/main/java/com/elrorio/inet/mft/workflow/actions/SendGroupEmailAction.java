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
import com.elrorio.inet.smtp.SmtpCommandException;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Time;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.TextUtil;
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

    private static final String[] strings;

    // The string table is kept in two blocks of length-prefixed parts, each masked with a key and a 7-entry pattern
    static {
        String[] decoded = new String[72];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0018';
        int position = -1;
        int key = 101;
        boolean lastBlock = false;
        while (true) {
            char[] chars = packed.substring(++position, position + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u0010';
            position = -1;
            key = 5;
        }
        strings = decoded;
    }

    protected static final String DESCRIPTION = strings[6];

    protected static final String TYPE_PLAIN = strings[24];

    protected static final String TYPE_SSL = strings[61];

    protected static final String TYPE_START_TLS = strings[54];

    protected static final String HEADER_NOTIFICATION =
            strings[33];
    protected static final long TIMEOUT_FACTOR = 1000;

    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5);

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(strings[20],
                    new StringField(),
                    true,
                    false,
                    strings[5]),
            new PropertyDescriptor(strings[29],
                    new IntegerField(25,
                            1,
                            65535,
                            1),
                    true,
                    false,
                    strings[52]),
            new PropertyDescriptor(strings[64],
                    new ChoiceField(new String[]{strings[65],
                            strings[61],
                            strings[4]}),
                    true,
                    false,
                    strings[52]),
            new PropertyDescriptor(strings[59],
                    new StringField(),
                    false,
                    false,
                    strings[67]),
            new PropertyDescriptor(strings[30],
                    strings[25],
                    null,
                    new PasswordField(),
                    false,
                    false,
                    strings[44]),
            new PropertyDescriptor(strings[17],
                    new ChoiceField(false,
                            new String[]{strings[1],
                            strings[21]}),
                    true,
                    false,
                    strings[44]),
            new PropertyDescriptor(strings[8],
                    new StringField(),
                    false,
                    false,
                    strings[44]),
            new PropertyDescriptor(strings[2],
                    new StringField(),
                    false,
                    false,
                    strings[44]),
            new PropertyDescriptor(strings[41],
                    new StringField(),
                    false,
                    false,
                    strings[44]),
            new PropertyDescriptor(strings[70],
                    new StringField(),
                    false,
                    false,
                    strings[44]),
            new PropertyDescriptor(strings[12],
                    new StringField(),
                    true,
                    false,
                    strings[43]),
            new PropertyDescriptor(strings[9],
                    new GroupField(),
                    true,
                    false,
                    strings[49]),
            new PropertyDescriptor(strings[18],
                    new StringField(),
                    false,
                    false,
                    strings[49]),
            new PropertyDescriptor(strings[22],
                    new StringField(),
                    false,
                    false,
                    strings[49]),
            new PropertyDescriptor(strings[45],
                    new StringField(),
                    false,
                    false,
                    strings[49]),
            new PropertyDescriptor(strings[37],
                    new StringField(),
                    true,
                    false,
                    strings[49]),
            new PropertyDescriptor(strings[0],
                    new StringField(),
                    false,
                    false,
                    strings[49]),
            new PropertyDescriptor(strings[36],
                    new MemoField(),
                    true,
                    false,
                    strings[49]),
            new PropertyDescriptor(strings[11],
                    new FileField(),
                    false,
                    false,
                    strings[51]),
            new PropertyDescriptor(strings[26],
                    new FileField(),
                    false,
                    false,
                    strings[68]),
            new PropertyDescriptor(strings[19],
                    new FileField(),
                    false,
                    false,
                    strings[68]),
            new PropertyDescriptor(strings[15],
                    new PGPAction.PgpPublicKeyField(),
                    false,
                    true,
                    strings[53]),
            new PropertyDescriptor(strings[38],
                    new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()),
                    false,
                    true,
                    strings[27]),
            new PropertyDescriptor(strings[50],
                    new PGPAction.PgpSecretKeyField(),
                    false,
                    true,
                    strings[27]),
            new PropertyDescriptor(strings[40],
                    new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()),
                    false,
                    true,
                    strings[27]),
            new PropertyDescriptor(strings[71],
                    new IntegerField(0,
                            0,
                            999,
                            1),
                    true,
                    true,
                    strings[10]),
            new PropertyDescriptor(strings[31],
            		strings[39],
                    new IntegerField(30,
                            1,
                            Integer.MAX_VALUE,
                            10),
                    true,
                    true,
                    strings[58]),
            new PropertyDescriptor(strings[23],
                    new FileField(),
                    false,
                    true,
                    strings[3]),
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
    protected String encryptionAlgorithm = strings[62];
    protected String privateSigningKey;
    protected String signingAlgorithm = strings[28];
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;
    protected EmailMessage message;
    protected Smtp client;

    public SendGroupEmailAction() {
        super(strings[13]);
    }

    @Override
    public String getGroup() {
        return strings[55];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[56];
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

    public void setRetryLimit(int i) {
        retryLimit = Math.max((i + 1), 1);
    }

    public void setRetryInterval(int i) {
        retryInterval = Time.seconds(i);
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        List<String> issue = domain.getAccounts().stream().filter(
                user -> user.getGroups().contains(group) && TextUtil.isNotBlank(user.getEmailAddress())
        ).map(

                Account::getEmailAddress

                ).collect(
                Collectors.toList()
        );

        if (!issue.isEmpty()) {
            init(issue);
            sendMessage();

            resultMessage = strings[32];

        } else {
            resultMessage = strings[48];
        }
    }

    protected void init(List<String> list) throws Exception {
        initRetryParameters();
        initMessage(list);
        initClient();
    }

    protected void sendMessage() throws Exception {
        try {
            String data = password;
            if (strings[42].equalsIgnoreCase(authenticationType)) {
                data = domain.getOauthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
            }
            new RetryCallable<>(new SendOperation(this, client, username, data, message), retryInterval.toMillis(), retryLimit).call();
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

    protected void initMessage(List<String> list) throws Exception {
        message = new EmailMessage(list.get(0), from);
        message.setSubject(subject, StandardCharsets.UTF_8.name());
        message.setBody(body, StandardCharsets.UTF_8.name());
        setCc();
        setBcc(list);
        setReplyTo();
        setReceiptNotification();
        addAttachments();
        applyPGP();
    }

    protected void initClient() throws Exception {
        boolean val = connectionType.equals(TYPE_PLAIN);
        client = val ? new Smtp(hostname) : createSslClient();
        client.setPort(port);
        initAuthentication();
        initLogging();
    }

    private void initAuthentication() {
        if (authenticationType != null) {
            Smtp.Authentication auth = Smtp.Authentication.valueOf(authenticationType);
            client.setAuthentication(auth);
        }
    }

    protected void setCc() throws MimeException {
        if (TextUtil.isNotBlank(cc)) {
            message.setCc(cc);
        }
    }

    protected void setBcc(List<String> list) throws MimeException {
        StringBuilder bccAddresses = new StringBuilder();

        list.stream().skip(1L).forEach(bccAddress ->  bccAddresses.append(bccAddresses.length() == 0? bccAddress : "" + bccAddress));

        if( TextUtil.isNotBlank(bcc)) {
            bccAddresses.append(bccAddresses.length() == 0? bcc : "" + bcc);
        }

        message.setBcc(bccAddresses.toString());
    }

    private void setReplyTo() throws MimeException {
        if (TextUtil.isNotBlank(replyTo)) {
            message.setReplyTo(replyTo);
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (TextUtil.isNotBlank(receiptNotificationEmail)) {
            MimeHeader header =
                    new MimeHeader(strings[60],
                            receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String s) throws Exception {
        if (TextUtil.isNotBlank(s)) {
            File f = new File(s);
            message.addAttachment(new Attachment(f));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey publicKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey secretKey = findSigningKey(privateSigningKey);
        try {
            if (message instanceof HtmlEmailMessage) {
                message.getMessage();
            }
            BCPgpFactory factory = new BCPgpFactory(
                    BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                    BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm)
            );
            if (publicKey != null) {
                encryptMessage(publicKey, secretKey, factory);
            } else if (secretKey != null) {
                signMessage(secretKey, factory);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory factory) throws Exception {
        MimeHeader header = getContentTypeHeader();
        String data = getPGPProcessData(header);

        message.removeParts();
        message.setBody("");
        message.setContentType(strings[66]);

        MimeMessage versionPart = createEncryptionVersionPart();
        message.addPart(versionPart);

        MimeMessage encryptedPart = createEncryptedDataPart(data, encryptionKey, signingKey, factory);
        message.addPart(encryptedPart);
    }

    protected void signMessage(PGPSecretKey signingKey, PgpFactory factory) throws Exception {
        MimeHeader mimeHeader = getContentTypeHeader();
        String data = getPGPProcessData(mimeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(strings[35]);

        MimeMessage signatureDataPart = createSignedDataPart(mimeHeader, data);
        message.addPart(signatureDataPart);

        MimeMessage signaturePart = createSignaturePart(data, signingKey, factory);
        message.addPart(signaturePart);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        MimeHeader header = null;
        if (message.getParts().hasMoreElements()) {
            header = message.getHeader(strings[7]);
            header.addAttribute(strings[16], message.getBoundary());
        }
        return header;
    }

    protected String getPGPProcessData(MimeHeader header) throws Exception {
        String[] parts = splitMessageData(message);
        String data = parts[1];
        try {

            if (header != null) {
                data = header + strings[63] + parts[1];
            }
        } catch (Exception e) {
            throw e;
        }
        return data;
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage encryptionVersion = new MimeMessage();
        encryptionVersion.setContentType(strings[47]);
        encryptionVersion.setBody(strings[57]);
        return encryptionVersion;
    }

    protected MimeMessage createEncryptedDataPart(String data, PGPPublicKey encryptionKey, PGPSecretKey signingKey, PgpFactory factory) throws Exception {
        String userId = "";
        try {
            if (signingKey != null) {
                userId = getUserId(signingKey.getPublicKey());
            }
        } catch (Exception e) {
            throw e;
        }
        PBESecretKeyDecryptor pbeSecretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(
                        ProviderSource.getProvider()
                ).build()
        ).setProvider(ProviderSource.getProvider()).build(PASSWORD);

        PGPPrivateKey privateKey = null;
        try{
            if (signingKey != null) {
                privateKey = signingKey.extractPrivateKey(pbeSecretKeyDecryptor);
            }
        }catch (Exception e){
            throw e;
        }

        Encrypter encrypter = factory.createEncrypter(encryptionKey, privateKey, userId, true, true, true);
        byte[] dataBytes = data.getBytes(StandardCharsets.US_ASCII);
        byte[] encryptedData = encrypter.encrypt(dataBytes, strings[69]);

        MimeMessage encryptedBody = new MimeMessage();
        encryptedBody.setContentType(strings[14]);
        encryptedBody.setBody(encryptedData);
        return encryptedBody;
    }

    protected MimeMessage createSignedDataPart(MimeHeader header, String data) throws Exception {
        MimeMessage signatureData = new MimeMessage();
        try {
            if (header != null) {
                signatureData.addHeader(header);
            }
        } catch (Exception e) {
            throw e;
        }
        String[] parts = splitMessageData(data);
        signatureData.setBody(parts[1]);
        return signatureData;
    }

    protected MimeMessage createSignaturePart(String data, PGPSecretKey signingKey, PgpFactory factory) throws Exception {
        PGPPublicKey publicKey = signingKey.getPublicKey();
        byte[] signatureBytes = factory.createSigner(
                signingKey.extractPrivateKey(
                        new JcePBESecretKeyDecryptorBuilder(
                                new JcaPGPDigestCalculatorProviderBuilder()
                                        .setProvider(ProviderSource.getProvider())
                                        .build()
                        )
                                .setProvider(
                                        ProviderSource.getProvider()
                                ).build(PASSWORD)
                ),
                getUserId(publicKey)
        ).process(data.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signatureBody = new MimeMessage();
        signatureBody.setContentType(strings[46]);
        signatureBody.setBody(signatureBytes);
        return signatureBody;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl sslClient = new SmtpSsl(hostname);
        int type = connectionType.equals(strings[34]) ? 0 : 1;
        sslClient.setConnectionType(type);
        return sslClient;
    }

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();
        try {
            if (stream != null) {
                client.setDebug(true);
                client.setDebugStream(stream);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        try {
            return TextUtil.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
        } catch (Exception e) {
            throw e;
        }
    }

    protected void fireAttachmentsSent() throws Exception {
        for (String s : new String[]{attachment1, attachment2, attachment3}) {
            try {
                if (TextUtil.isNotBlank(s)) {
                    File file = new File(s);
                    domain.getEventBus().post(
                            new ExternalFileUploadEvent(
                                    domain.getName(),
                                    "",
                                    hostname,
                                    port,
                                    file.getName(),
                                    file.getAbsolutePath(),
                                    file.length(),
                                    0L,
                                    true,
                                    new HashMap<>()
                            )
                    );
                }
            } catch (Exception e) {
                throw e;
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

        public SendOperation(Action action, final Smtp client, String username,
                             String password, EmailMessage message) {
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
            } catch (SmtpCommandException e) {
                throw new InvalidConnectionParametersException(action);
            }
        }

        private void login() throws Exception {
            try {
                if (TextUtil.isNotBlank(username)
                        && TextUtil.isNotBlank(password)) {
                    try {
                        client.login(username,
                                password);
                    } catch (SmtpCommandException e) {
                        throw new InvalidCredentialsException(action);
                    }
                }
            } catch (SmtpCommandException e) {
                throw e;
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

    public static class GroupField extends FieldType {
    }
}
