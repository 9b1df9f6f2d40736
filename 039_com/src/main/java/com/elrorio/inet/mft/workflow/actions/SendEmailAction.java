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
import com.elrorio.util.Time;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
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
import java.nio.charset.StandardCharsets;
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

    protected static final long TIMEOUT_FACTOR = 1000L;
    protected static final Time DEFAULT_RETRY_INTERVAL;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String hostname;
    protected int port;
    protected String connectionType;
    protected String username;
    protected String password;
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
    protected String privateSigningKey;
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;

    protected EmailMessage message;
    protected Smtp client;

    private static final String[] stringTable;

    public SendEmailAction() {
        super(stringTable[3]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return stringTable[27];
    }

    public void setHostname(String value) {
        hostname = value;
    }

    public void setPort(int value) {
        port = value;
    }

    public void setConnectionType(String value) {
        connectionType = value;
    }

    public void setUsername(String value) {
        username = value;
    }

    public void setPassword(String value) {
        password = value;
    }

    public void setFrom(String value) {
        from = value;
    }

    public void setTo(String value) {
        to = value;
    }

    public void setCc(String value) {
        cc = value;
    }

    public void setBcc(String value) {
        bcc = value;
    }

    public void setReplyTo(String value) {
        replyTo = value;
    }

    public void setSubject(String value) {
        subject = value;
    }

    public void setReceiptNotificationEmail(String value) {
        receiptNotificationEmail = value;
    }

    public void setAttachment1(String value) {
        attachment1 = value;
    }

    public void setAttachment2(String value) {
        attachment2 = value;
    }

    public void setAttachment3(String value) {
        attachment3 = value;
    }

    public void setBody(String value) {
        body = value;
    }

    public void setPublicEncryptionKey(String value) {
        publicEncryptionKey = value;
    }

    public void setPrivateSigningKey(String value) {
        privateSigningKey = value;
    }

    public void setRetryLimit(int value) {
        retryLimit = Math.max(value + 1, 1);
    }

    public void setRetryInterval(int value) {
        retryInterval = Time.seconds(value);
    }

    public void setDebugFile(String value) {
        debugFile = value;
    }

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
            SendOperation operation = new SendOperation(
                    this,
                    client,
                    username,
                    password,
                    message
            );

            new RetryCallable<Void>(
                    operation,
                    retryInterval.toMillis(),
                    retryLimit
            ).call();

            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = stringTable[9];
    }

    private void initRetryParameters() {
        if(null == retryInterval) {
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
        client = (connectionType.equals(stringTable[40])) ? new Smtp(hostname) : createSslClient();
        client.setPort(port);
        initLogging();
    }

    protected void setCc() throws MimeException {
        if(StringUtils.isNotBlank(cc)) {
            message.setCc(cc);
        }
    }

    protected void setBcc() throws MimeException {
        if(StringUtils.isNotBlank(bcc)) {
            message.setBcc(bcc);
        }
    }

    private void setReplyTo() throws MimeException {
        if(StringUtils.isNotBlank(replyTo)) {
            message.setReplyTo(replyTo);
        }

    }

    protected void setReceiptNotification() throws MimeException {
        if(StringUtils.isNotBlank(receiptNotificationEmail)) {
            MimeHeader header = new MimeHeader(
                stringTable[49],
                receiptNotificationEmail
            );

            message.addHeader(header);
    	}
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String filename) throws Exception {
        if(StringUtils.isNotBlank(filename)) {
            File file = new File(filename);
            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey encryptKey = findEncryptionKey(publicEncryptionKey);
        int[] flags = PartnerField.controlFlags();
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);

        if(message instanceof HtmlEmailMessage) {
            message.getMessage();
        }

        if(null != encryptKey) {
            encryptMessage(encryptKey, signingKey);

            if(null == flags) {
                return;
            }
        }

        if(null != signingKey) {
            signMessage(signingKey);
        }
    }

    protected void encryptMessage(
        PGPPublicKey encryptKey, PGPSecretKey signingKey) throws Exception {

        MimeHeader contentTypeHeader = getContentTypeHeader();

        String partData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(stringTable[38]);

        MimeMessage mimePart1 = createEncryptionVersionPart();
        message.addPart(mimePart1);

        MimeMessage mimePart2 = createEncryptedDataPart(
            partData,
            encryptKey,
            signingKey
        );

        message.addPart(mimePart2);
    }

    protected void signMessage(PGPSecretKey signingKey) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String partData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(stringTable[14]);

        MimeMessage mimePart1 = createSignedDataPart(
            contentTypeHeader,
            partData
        );

        message.addPart(mimePart1);

        MimeMessage mimePart2 = createSignaturePart(
            partData,
            signingKey
        );

        message.addPart(mimePart2);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        if(message.getParts().hasMoreElements()) {
            MimeHeader contentTypeHeader = message.getHeader(stringTable[18]);
            String boundary = message.getBoundary();
            contentTypeHeader.addAttribute(stringTable[43], boundary);
            return contentTypeHeader;
        }

        return null;
    }

    protected String getPGPProcessData(MimeHeader contentTypeHeader)
        throws Exception {

        String[] parts = splitMessageData(message);

        return (null != contentTypeHeader)
                ? (contentTypeHeader + stringTable[45] + parts[1])
                : parts[1];
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage rt = new MimeMessage();
        rt.setContentType(stringTable[10]);
        rt.setBody(stringTable[33]);
        return rt;
    }

    protected MimeMessage createEncryptedDataPart(
        String partData,
        PGPPublicKey encryptKey,
        PGPSecretKey signingKey) throws Exception {

        String userId = (signingKey != null)
            ? getUserId(signingKey.getPublicKey())
            : "";

        PBESecretKeyDecryptor decryptor =
                new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(SecurityProviders.current()).build())
                        .setProvider(SecurityProviders.current())
                        .build(PASSWORD);

        PGPPrivateKey privateKey =
                (signingKey != null) ? signingKey.extractPrivateKey(decryptor) : null;

        Encrypter encrypter = FACTORY.createEncrypter(
            encryptKey,
            privateKey,
            userId,
            false,
            true,
            true
        );

        byte[] data = partData.getBytes(StandardCharsets.US_ASCII);
        byte[] encrypted = encrypter.encrypt(data, stringTable[1]);

        MimeMessage rt = new MimeMessage();
        rt.setContentType(stringTable[23]);
        rt.setBody(encrypted);

        return rt;
    }

    protected MimeMessage createSignedDataPart(
        MimeHeader contentType,
        String partData) throws Exception {

        MimeMessage rt = new MimeMessage();

        if(null != contentType) {
            rt.addHeader(contentType);
        }

        String[] parts = splitMessageData(partData);
        rt.setBody(parts[1]);

        return rt;
    }

    protected MimeMessage createSignaturePart(
        String partData,
        PGPSecretKey signingKey) throws Exception {

        PGPPublicKey publicKey = signingKey.getPublicKey();

        PBESecretKeyDecryptor decryptor =
            (new JcePBESecretKeyDecryptorBuilder(
                    new JcaPGPDigestCalculatorProviderBuilder(
                        ).setProvider(SecurityProviders.current()
                    ).build()
                ).setProvider(SecurityProviders.current()
            ).build(PASSWORD));

        PGPPrivateKey privateKey = signingKey.extractPrivateKey(decryptor);
        String userId = getUserId(publicKey);

        byte[] data = partData.getBytes(StandardCharsets.US_ASCII);
        byte[] signature = FACTORY.createSigner(privateKey, userId).process(data, true);

        MimeMessage rt = new MimeMessage();
        rt.setContentType(stringTable[36]);
        rt.setBody(signature);

        return rt;
    }

    protected SmtpSsl createSslClient() {
        SmtpSsl rt = new SmtpSsl(hostname);

        rt.setConnectionType(
            (connectionType.equals(stringTable[37]))
                    ? 0
                    : 1
        );

        return rt;
    }

    protected void initLogging() throws Exception {
        PrintStream out = openDebugStream();

        if(null != out) {
            client.setDebug(true);
            client.setDebugStream(out);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        return StringUtils.isNotBlank(debugFile)
            ? new PrintStream(new FileOutputStream(debugFile, true))
            : null;
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] filenames = new String[] {
            attachment1,
            attachment2,
            attachment3
        };

        int[] flags = PartnerField.controlFlags();
        int n = filenames.length;

        int i = 0;
        while(i < n){
            String filename = filenames[i];
            if(StringUtils.isNotBlank(filename)) {
                File file = new File(filename);

                domain.getEventBus().post(
                    new ExternalFileUploadEvent(
                       domain.getName(),
                       hostname,
                       port,
                       file.getName(),
                       file.getAbsolutePath(),
                       file.length(),
                       true,
                       new HashMap<>()
                    )
                );
            }

            i++;
            if(flags != null) break;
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

        public SendOperation(
            Action action,
            Smtp client,
            String username,
            String password,
            EmailMessage message) {

            this.action = action;
            this.client = client;
            this.username = username;
            this.password = password;
            this.message = message;
        }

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
                if(
                    StringUtils.isNotBlank(username)
                    && StringUtils.isNotBlank(password)) {

                    client.login(username, password);
                }
            } catch (SmtpException e) {
                throw new InvalidCredentialsException(action);
            }
        }

        private void cleanup() {
            try {
                client.disconnect();
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    public static class InvalidCredentialsException
        extends Action.ActionException {

        public InvalidCredentialsException(Action a) {
            super(a);
        }
    }

    public static class InvalidConnectionParametersException
        extends Action.ActionException {

        public InvalidConnectionParametersException(Action a) {
            super(a);
        }
    }

    static
    {
        String[] table = new String[56];
        int count = unpackStrings("", 14, 119, table, 0);
        unpackStrings("", 3, 41, table, count);
        stringTable = table;

        TYPE_START_TLS = stringTable[39];
        TYPE_PLAIN = stringTable[21];
        HEADER_NOTIFICATION = stringTable[34];
        TYPE_SSL = stringTable[22];
        DESCRIPTION = stringTable[41];


        DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(
                stringTable[35],
                new StringField(),
                true,
                false,
                stringTable[44]),
            new PropertyDescriptor(
                stringTable[30],
                new IntegerField(25, 1, 0xFFFF, 1),
                true,
                false,
                stringTable[53]),
            new PropertyDescriptor(
                stringTable[0],
                new ChoiceField(new String[] {
                    stringTable[21],
                    stringTable[22],
                    stringTable[42]
                }),
                true,
                false,
                stringTable[53]),
            new PropertyDescriptor(
                stringTable[55],
                new StringField(),
                false,
                false,
                stringTable[8]),
            new PropertyDescriptor(
                stringTable[5],
                new PasswordField(),
                false,
                false,
                stringTable[16]),
            new PropertyDescriptor(
                stringTable[50],
                new StringField(),
                true,
                false,
                stringTable[6]),
            new PropertyDescriptor(
                stringTable[12],
                new StringField(),
                true,
                false,
                stringTable[46]),
            new PropertyDescriptor(
                stringTable[24],
                new StringField(),
                false,
                false,
                stringTable[46]),
             new PropertyDescriptor(
                stringTable[7],
                new StringField(),
                false,
                false,
                stringTable[46]),
            new PropertyDescriptor(
                stringTable[20],
                new StringField(),
                false,
                false,
                stringTable[46]),
            new PropertyDescriptor(
                stringTable[13],
                new StringField(),
                true,
                false,
                stringTable[46]),
            new PropertyDescriptor(
                stringTable[15],
                new StringField(),
                false,
                false,
                stringTable[46]),
            new PropertyDescriptor(
                stringTable[47],
                new MemoField(),
                true,
                false,
                stringTable[46]),
            new PropertyDescriptor(
                stringTable[4],
                new FileField(),
                false,
                false,
                stringTable[48]),
            new PropertyDescriptor(
                stringTable[2],
                new FileField(),
                false,
                false,
                stringTable[31]),
            new PropertyDescriptor(
                stringTable[32],
                new FileField(),
                false,
                false,
                stringTable[31]),
            new PropertyDescriptor(
                stringTable[28],
                new PGPAction.PgpPublicKeyField(),
                false,
                true,
                stringTable[52]),
            new PropertyDescriptor(
                stringTable[19],
                new PGPAction.PgpSecretKeyField(),
                false,
                true,
                stringTable[51]),
            new PropertyDescriptor(
                stringTable[29],
                new IntegerField(0, 0, 999, 1),
                true,
                true,
                stringTable[17]),
            new PropertyDescriptor(
                stringTable[25],
                stringTable[54],
                new IntegerField(30),
                true,
                true,
                stringTable[26]),
            new PropertyDescriptor(
                stringTable[11],
                new FileField(),
                false,
                true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    // Reads the length-prefixed parts of a packed string and stores each deciphered part in the table
    private static int unpackStrings(String packed, int firstLength, int key, String[] table, int count) {
        int packedLength = packed.length();
        int partLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            table[count++] = decipher(packed.substring(position, position + partLength), key);
            position += partLength;
            if (position >= packedLength) {
                return count;
            }
            partLength = packed.charAt(position);
        }
    }

    // Each character is XORed with the key and a mask chosen by its position
    private static String decipher(String part, int key) {
        int[] mask = {24, 61, 2, 71, 97, 118, 111};
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
