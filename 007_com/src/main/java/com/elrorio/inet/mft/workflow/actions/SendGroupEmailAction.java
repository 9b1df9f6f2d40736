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
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Time;
import com.elrorio.util.ConfigReader;
import com.elrorio.util.StringUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.CryptoProviders;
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

    protected static final String TYPE_PLAIN;
    protected static final String TYPE_START_TLS;
    protected static final String TYPE_SSL;
    protected static final String HEADER_NOTIFICATION;
    protected static final long TIMEOUT_FACTOR = 1000L;
    protected static final String DESCRIPTION;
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
    protected String attachment1;
    protected String attachment2;
    protected String attachment3;
    protected String body;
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
        super(strings[16]);
        this.encryptionAlgorithm = strings[50];
        this.signingAlgorithm = strings[53];
        this.retryLimit = 1;
    }


    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[39];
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

    public void setAttachment1(String attachment) {
        this.attachment1 = attachment;
    }

    public void setAttachment2(String attachment) {
        this.attachment2 = attachment;
    }

    public void setAttachment3(String attachment) {
        this.attachment3 = attachment;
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

    public void setRetryLimit(int retries) {
        this.retryLimit = Math.max(retries + 1, 1);
    }

    public void setRetryInterval(int intervalSeconds) {
        this.retryInterval = Time.seconds(intervalSeconds);
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {

        List<String> emailAddressesFiltered =   domain.getAccounts().stream().
                                                filter( a -> a.getGroups().contains(group) && StringUtils.isNotBlank(a.getEmailAddress())).
                                                map(Account::getEmailAddress).
                                                collect(Collectors.toList());
        if(!emailAddressesFiltered.isEmpty()){
            init(emailAddressesFiltered);
            sendMessage();
            resultMessage = strings[8];
        }else{
            resultMessage = strings[35];
        }

    }

    protected void init(List<String> emailAddressesFiltered) throws Exception {

        initRetryParameters();
        initMessage(emailAddressesFiltered);
        initClient();
    }

    protected void sendMessage() throws Exception {
        try {
            String finalPassword = password;
            if(strings[1].equalsIgnoreCase(authenticationType)){
                finalPassword = domain.getOAuthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
            }
            SendOperation sendOperation = new SendOperation(this, client, username, finalPassword, message);
            new ConfigReader<Void>(sendOperation, retryInterval.toMillis(), retryLimit).call();
            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    private void initRetryParameters() {
        if (retryInterval == null){
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initMessage(List<String> emailAddressesFiltered) throws Exception {
        message = new EmailMessage(emailAddressesFiltered.get(0), from);
        message.setSubject(subject, StandardCharsets.UTF_8.name());
        message.setBody(body, StandardCharsets.UTF_8.name());

        setCc();
        setBcc(emailAddressesFiltered);
        setReplyTo();
        setReceiptNotification();
        addAttachments();
        applyPGP();
    }

    protected void initClient() throws Exception {
        try {
            this.client = connectionType.equals(TYPE_PLAIN) ?
                    new Smtp(hostname) :
                    createSslClient();

            client.setPort(port);
            initAuthentication();
            initLogging();
        } catch (Exception e) {
            throw e;
        }
    }

    private void initAuthentication() {
        if(authenticationType != null){
            Smtp.Authentication authMethod = Smtp.Authentication.valueOf(authenticationType);
            client.setAuthentication(authMethod);
        }
    }

    protected void setCc() throws MimeException {
        try {
            if (StringUtils.isNotBlank(cc)) {
                message.setCc(cc);
            }
        } catch (MimeException e) {
            throw e;
        }
    }

    protected void setBcc(List<String> emailAddressesFiltered) throws MimeException {
        StringBuilder sb = new StringBuilder();
        try {
            emailAddressesFiltered.stream()
                    .skip(1)
                    .forEach(s -> sb.append(sb.length() == 0 ? s : "" + s));
            if (StringUtils.isNotBlank(bcc)) {
                sb.append(sb.length() == 0 ? bcc : "" + bcc);
            }
            message.setBcc(sb.toString());
        } catch (MimeException e) {
            throw e;
        }
    }

    private void setReplyTo() throws MimeException {
        try {
            if (StringUtils.isNotBlank(replyTo)) {
                message.setReplyTo(replyTo);
            }
        } catch (MimeException e) {
            throw e;
        }
    }

    protected void setReceiptNotification() throws MimeException {
        if (StringUtils.isNotBlank(receiptNotificationEmail)) {
            MimeHeader notificationHeader = new MimeHeader(strings[44], receiptNotificationEmail);
            message.addHeader(notificationHeader);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String attachmentName) throws Exception {
        if (StringUtils.isNotBlank(attachmentName)) {
            File toAttach  = new File(attachmentName);
            Attachment attachment = new Attachment(toAttach);
            message.addAttachment(attachment);
        }
    }

    protected void applyPGP() throws Exception {

        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);
        if (message instanceof HtmlEmailMessage) {
            try {
                message.getMessage();
            } catch (Exception e) {
                throw e;
            }
        }
        BCPgpFactory pgpFactory = new BCPgpFactory(
                BCPgpFactory.EncryptionAlgorithm.algorithmFor(encryptionAlgorithm),
                BCPgpFactory.SignatureAlgorithm.algorithmFor(signingAlgorithm));
        if (encryptionKey != null) {
            encryptMessage(encryptionKey, signingKey, pgpFactory);
        } else if (signingKey != null) {
            signMessage(signingKey, pgpFactory);
        }
    }

    protected void encryptMessage(PGPPublicKey key, PGPSecretKey signingKey, PgpFactory pgpFactory)
            throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String pgpProcessData = getPGPProcessData(contentTypeHeader);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[28]);
        MimeMessage versionPart = createEncryptionVersionPart();
        message.addPart(versionPart);
        MimeMessage encryptedData = createEncryptedDataPart(pgpProcessData, key, signingKey, pgpFactory);
        message.addPart(encryptedData);
    }

    protected void signMessage(PGPSecretKey key, PgpFactory familyModel)
            throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String pgpProcessData = getPGPProcessData(contentTypeHeader);
        message.removeParts();
        message.setBody("");
        message.setContentType(strings[23]);
        MimeMessage dataPart = createSignedDataPart(contentTypeHeader, pgpProcessData);
        message.addPart(dataPart);
        MimeMessage signaturePart = createSignaturePart(pgpProcessData, key, familyModel);
        message.addPart(signaturePart);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        if (message.getParts().hasMoreElements()) {
            MimeHeader contentTypeHeader = message.getHeader(strings[7]);
            String boundary = message.getBoundary();
            contentTypeHeader.addAttribute(strings[48], boundary);
            return contentTypeHeader;
        }
        return null;
    }

    protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
        String[] messageData = splitMessageData(message);
        if (contentTypeHeader != null) {
            return contentTypeHeader + strings[46] + messageData[1];
        }
        return messageData[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage message = new MimeMessage();
        message.setContentType(strings[55]);
        message.setBody(strings[27]);
        return message;
    }

    protected MimeMessage createEncryptedDataPart(String processData, PGPPublicKey key,
                                                  PGPSecretKey signingKey, PgpFactory pgpFactory)
            throws Exception {

        String signingUserId = "";
        try {
            if (signingKey != null) {
                signingUserId = getUserId(signingKey.getPublicKey());
            }
        } catch (Exception e) {
           throw e;
        }

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build()).
                setProvider(CryptoProviders.provider()).
                build(PASSWORD);

        PGPPrivateKey privateKey = null;
        try {
            if (signingKey != null) {
                privateKey = signingKey.extractPrivateKey(decryptor);
            }
        } catch (Exception e) {
            throw e;
        }

        Encrypter encrypter = pgpFactory.createEncrypter(key, privateKey, signingUserId,
                true, true, true);
        byte[] encrypted = encrypter.encrypt(processData.getBytes(StandardCharsets.US_ASCII), strings[0]);
        MimeMessage part = new MimeMessage();
        part.setContentType(strings[63]);
        part.setBody(encrypted);
        return part;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String processData)
            throws Exception {
        MimeMessage message = new MimeMessage();
        try {
            if (contentTypeHeader != null) {
                message.addHeader(contentTypeHeader);
            }
        } catch (Exception e) {
            throw e;
        }
        message.setBody(splitMessageData(processData)[1]);
        return message;
    }

    protected MimeMessage createSignaturePart(String processData, PGPSecretKey key, PgpFactory pgpFactory)
            throws Exception{

       PGPPrivateKey privateSigningKey1 = key.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build()).
                setProvider(CryptoProviders.provider()).
                build(PASSWORD));
        PGPPublicKey publicSignKey = key.getPublicKey();
        byte[] signature = pgpFactory.createSigner(privateSigningKey1, getUserId(publicSignKey))
                .process(processData.getBytes(StandardCharsets.US_ASCII), true);
        MimeMessage part = new MimeMessage();
        part.setContentType(strings[59]);
        part.setBody(signature);
        return part;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl client = new SmtpSsl(hostname);
        client.setConnectionType(connectionType.equals(strings[41]) ? 0 : 1);
        return client;
    }

    protected void initLogging() throws Exception {
        try {
            PrintStream debugStream = openDebugStream();
            if (debugStream != null) {
                client.setDebug(true);
                client.setDebugStream(debugStream);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        try {
            return StringUtils.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
        } catch (Exception e) {
            throw e;
        }
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] attachmentsNames = new String[] {
                attachment1,
                attachment2,
                attachment3
        };

        for(String attachmentName : attachmentsNames){
            try {
                if (StringUtils.isNotBlank(attachmentName)) {
                    File file = new File(attachmentName);
                    domain.getEventBus().post(new ExternalFileUploadEvent(
                            domain.getName(),
                            "",
                            hostname,
                            port,
                            file.getName(),
                            file.getAbsolutePath(),
                            file.length(),
                            true,
                            new HashMap<>()));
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
        IoUtils.closeQuietly(client.getDebugStream());
    }

    static {
        // Decodes the length-prefixed chunks of both encoded blocks into the string table
        String[] decoded = new String[70];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 8;
        int key = 87;
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 99; break;
                    case 1: mask = 118; break;
                    case 2: mask = 17; break;
                    case 3: mask = 23; break;
                    case 4: mask = 124; break;
                    case 5: mask = 68; break;
                    default: mask = 15; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 19;
            key = 13;
            offset = -1;
        }
        strings = decoded;
        HEADER_NOTIFICATION = decoded[0x3];
        TYPE_START_TLS = decoded[0x25];
        DESCRIPTION = decoded[0x19];
        TYPE_SSL = decoded[0x3e];
        TYPE_PLAIN = decoded[0x42];
        DEFAULT_RETRY_INTERVAL = Time.seconds(5L);
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decoded[0x1e], new StringField(), true, false, decoded[0x3c]),
                new PropertyDescriptor(decoded[0x43], new IntegerField(25, 1, 65535, 1), true, false, decoded[0x36]),
                new PropertyDescriptor(decoded[0xf], new ChoiceField(new String[]{decoded[0x21], decoded[0x3e], decoded[0x20]}), true, false, decoded[0x36]),
                new PropertyDescriptor(decoded[0xa], new StringField(), false, false, decoded[0x2]),
                new PropertyDescriptor(decoded[0x12], decoded[0x13], null, new PasswordField(), false, false, decoded[0x1d]),
                new PropertyDescriptor(decoded[0x40], new ChoiceField(false, new String[]{decoded[0x3d], decoded[0x26]}), true, false, decoded[0x1d]),
                new PropertyDescriptor(decoded[0x24], new StringField(), false, false, decoded[0x1d]),
                new PropertyDescriptor(decoded[0x18], new StringField(), false, false, decoded[0x1d]),
                new PropertyDescriptor(decoded[0x33], new StringField(), false, false, decoded[0x1d]),
                new PropertyDescriptor(decoded[0xd], new StringField(), false, false, decoded[0x1d]),
                new PropertyDescriptor(decoded[0x9], new StringField(), true, false, decoded[0x16]),
                new PropertyDescriptor(decoded[0x14], new GroupField(), true, false, decoded[0x1a]),
                new PropertyDescriptor(decoded[0x2d], new StringField(), false, false, decoded[0x1a]),
                new PropertyDescriptor(decoded[0x2a], new StringField(), false, false, decoded[0x1a]),
                new PropertyDescriptor(decoded[0x2f], new StringField(), false, false, decoded[0x1a]),
                new PropertyDescriptor(decoded[0x15], new StringField(), true, false, decoded[0x1a]),
                new PropertyDescriptor(decoded[0x3a], new StringField(), false, false, decoded[0x1a]),
                new PropertyDescriptor(decoded[0x4], new MemoField(), true, false, decoded[0x1a]),
                new PropertyDescriptor(decoded[0x1f], new FileField(), false, false, decoded[0x11]),
                new PropertyDescriptor(decoded[0x22], new FileField(), false, false, decoded[0x5]),
                new PropertyDescriptor(decoded[0xb], new FileField(), false, false, decoded[0x5]),
                new PropertyDescriptor(decoded[0x44], new PGPAction.PgpPublicKeyField(), false, true, decoded[0x34]),
                new PropertyDescriptor(decoded[0xc], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, decoded[0x41]),
                new PropertyDescriptor(decoded[0xe], new PGPAction.PgpSecretKeyField(), false, true, decoded[0x41]),
                new PropertyDescriptor(decoded[0x45], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, decoded[0x41]),
                new PropertyDescriptor(decoded[0x28], new IntegerField(0, 0, 999, 1), true, true, decoded[0x2b]),
                new PropertyDescriptor(decoded[0x31], decoded[0x38], new IntegerField(30), true, true, decoded[0x6]),
                new PropertyDescriptor(decoded[0x39], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR

        };
    }

    private static final String[] strings;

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
            } catch (SmtpException e) {
                throw new InvalidConnectionParametersException(action);
            }
        }

        private void login() throws Exception {
            try {
                if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
                    client.login(username, password);
                }
            } catch (SmtpException e) {
                throw new InvalidCredentialsException(action);
            }
        }

        private void cleanup() {
            try {
                client.disconnect();
            } catch (Exception e) {
                // ignoring it
            }
        }
    }

    public static class GroupField extends FieldType {
    }

}
