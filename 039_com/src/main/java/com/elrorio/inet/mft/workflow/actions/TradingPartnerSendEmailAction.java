package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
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
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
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

    private static final String[] lookupStrings;
    protected static final String DESCRIPTION;
    protected static final String HEADER_NOTIFICATION;

    static {
        String[] stringArray = new String[46];
        int n2 = 0;
        String string = "";
        int n = "".length();
        char c = '\n';
        int i = -1;
        int key = 7;
        boolean lastBlock = false;
        // each encoded block holds length-prefixed parts, XOR-decoded with a per-block key
        while (true) {
            i++;
            char[] cArray = string.substring(i, i + c).toCharArray();
            for (int n5 = 0; n5 < cArray.length; n5++) {
                int n6;
                switch (n5 % 7) {
                    case 0: {
                        n6 = 105;
                        break;
                    }
                    case 1: {
                        n6 = 81;
                        break;
                    }
                    case 2: {
                        n6 = 72;
                        break;
                    }
                    case 3: {
                        n6 = 21;
                        break;
                    }
                    case 4: {
                        n6 = 99;
                        break;
                    }
                    case 5: {
                        n6 = 45;
                        break;
                    }
                    default: {
                        n6 = 8;
                    }
                }
                cArray[n5] = (char)(cArray[n5] ^ (key ^ n6));
            }
            stringArray[n2++] = new String(cArray).intern();
            if ((i += c) < n) {
                c = string.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            string = "";
            n = "".length();
            c = '\u0007';
            i = -1;
            key = 108;
        }
        lookupStrings = stringArray;
        HEADER_NOTIFICATION = TradingPartnerSendEmailAction.lookupStrings[36];
        DESCRIPTION = TradingPartnerSendEmailAction.lookupStrings[32];
        DEFAULT_RETRY_INTERVAL = Time.seconds(5L);
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[11], new PartnerField(TradingPartnerSendEmailAction.lookupStrings[30]), true, false, TradingPartnerSendEmailAction.lookupStrings[0]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[15], new StringField(), true, false, TradingPartnerSendEmailAction.lookupStrings[1]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[37], new StringField(), true, false, TradingPartnerSendEmailAction.lookupStrings[39]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[14], new StringField(), false, false, TradingPartnerSendEmailAction.lookupStrings[39]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[2], new StringField(), false, false, TradingPartnerSendEmailAction.lookupStrings[39]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[44], new StringField(), false, false, TradingPartnerSendEmailAction.lookupStrings[39]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[38], new StringField(), true, false, TradingPartnerSendEmailAction.lookupStrings[39]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[10], new StringField(), false, false, TradingPartnerSendEmailAction.lookupStrings[39]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[45], new MemoField(), true, false, TradingPartnerSendEmailAction.lookupStrings[39]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[18], new FileField(), false, false, TradingPartnerSendEmailAction.lookupStrings[17]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[26], new FileField(), false, false, TradingPartnerSendEmailAction.lookupStrings[21]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[23], new FileField(), false, false, TradingPartnerSendEmailAction.lookupStrings[21]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[28], new PGPAction.PgpPublicKeyField(), false, true, TradingPartnerSendEmailAction.lookupStrings[31]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[24], new PGPAction.PgpSecretKeyField(), false, true, TradingPartnerSendEmailAction.lookupStrings[25]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[43], new IntegerField(0, 0, 999, 1), true, true, TradingPartnerSendEmailAction.lookupStrings[16]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[3], TradingPartnerSendEmailAction.lookupStrings[22], new IntegerField(30), true, true, TradingPartnerSendEmailAction.lookupStrings[6]), new PropertyDescriptor(TradingPartnerSendEmailAction.lookupStrings[27], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    protected static final Time DEFAULT_RETRY_INTERVAL;
    protected static final long TIMEOUT_FACTOR = 1000L;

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
    protected String privateSigningKey;
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;

    protected TradingPartner tradingPartner;
    protected EmailMessage message;
    protected Smtp client;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    public TradingPartnerSendEmailAction() {
        super(lookupStrings[42]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return lookupStrings[13];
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

    public void setAttachment1(String file) {
        this.attachment1 = file;
    }

    public void setAttachment2(String file) {
        this.attachment2 = file;
    }

    public void setAttachment3(String file) {
        this.attachment3 = file;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPublicEncryptionKey(String key) {
        this.publicEncryptionKey = key;
    }

    public void setPrivateSigningKey(String key) {
        this.privateSigningKey = key;
    }

    public void setRetryLimit(int limit) {
        this.retryLimit = Math.max(limit + 1, 1);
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
            SendOperation operation =
                new SendOperation(this, client, tradingPartner.getUsername(), tradingPartner.getPassword(), message);
            new RetryCallable<Void>(operation, retryInterval.toMillis(), retryLimit).call();
            fireAttachmentsSent();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = lookupStrings[35];
    }

    private void initRetryParameters() {
        if (retryInterval == null) {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initPartner() throws Exception {
        tradingPartner = domain.getEventBus().post(new TradingPartnerQuery(partner)).result;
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
        try {
            client = lookupStrings[41].equals(tradingPartner.getConnectionType()) ? new Smtp(tradingPartner.getHost()) : sslClient();
            client.setPort(tradingPartner.getPort());
            initLogging();
        } catch (Exception e) {
            throw wrapException(e);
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
            MimeHeader header = new MimeHeader(lookupStrings[12], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String attachment) throws Exception {
        if (StringUtils.isNotBlank(attachment)) {
            File file = new File(attachment);
            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception {
        PGPPublicKey pgpPublicKey = findEncryptionKey(publicEncryptionKey);
        int[] partnerFieldFlags = PartnerField.getFlags();
        PGPSecretKey pgpSecretKey = findSigningKey(privateSigningKey);
        try {
            if (message instanceof HtmlEmailMessage) {
                message.getMessage();
            }
            if (pgpPublicKey != null) {
                encryptMessage(pgpPublicKey, pgpSecretKey);
                if (partnerFieldFlags == null) {
                    return;
                }
            }

            if (pgpSecretKey != null) {
                signMessage(pgpSecretKey);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void encryptMessage(PGPPublicKey pgpPublicKey, PGPSecretKey pgpSecretKey) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String pgpProcessData = getPGPProcessData(contentTypeHeader);

        // remove all parts
        message.removeParts();
        message.setBody("");
        message.setContentType(lookupStrings[5]);

        MimeMessage pgpVersionPart = createEncryptionVersionPart();
        message.addPart(pgpVersionPart);

        MimeMessage encryptedPart = createEncryptedDataPart(pgpProcessData, pgpPublicKey, pgpSecretKey);
        message.addPart(encryptedPart);
    }

    protected void signMessage(PGPSecretKey pgpSecretKey) throws Exception {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String pgpProcessData = getPGPProcessData(contentTypeHeader);

        // remove all parts
        message.removeParts();
        message.setBody("");
        message.setContentType(lookupStrings[20]);

        MimeMessage signedDataPart = createSignedDataPart(contentTypeHeader, pgpProcessData);
        message.addPart(signedDataPart);

        MimeMessage signaturePart = createSignaturePart(pgpProcessData, pgpSecretKey);
        message.addPart(signaturePart);
    }

    protected MimeHeader getContentTypeHeader() throws Exception {
        if (message.getParts().hasMoreElements()) {
            MimeHeader contentTypeHeader = message.getHeader(lookupStrings[9]);
            String boundary = message.getBoundary();
            contentTypeHeader.addAttribute(lookupStrings[8], boundary);
            return contentTypeHeader;
        } else {
            return null;
        }
    }

    protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
        String[] strings = splitMessageData(message);

        try {
            if (contentTypeHeader != null) {
                return contentTypeHeader + lookupStrings[40] + strings[1];
            } else {
                return strings[1];
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception {
        MimeMessage pgpVersionPart = new MimeMessage();
        pgpVersionPart.setContentType(lookupStrings[7]);
        pgpVersionPart.setBody(lookupStrings[29]);

        return pgpVersionPart;
    }

    protected MimeMessage createEncryptedDataPart(String pgpProcessData, PGPPublicKey pgpPublicKey, PGPSecretKey pgpSecretKey) throws Exception {
        String id;
        try {
            id = (pgpSecretKey != null) ? getUserId(pgpSecretKey.getPublicKey()) : "";
        } catch (Exception e) {
            throw wrapException(e);
        }

        PBESecretKeyDecryptor pbeSecretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.current()).build()).setProvider(SecurityProviders.current()).build(PASSWORD);

        PGPPrivateKey pgpPrivateKey;
        try {
            pgpPrivateKey = (pgpSecretKey != null) ? pgpSecretKey.extractPrivateKey(pbeSecretKeyDecryptor) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }

        Encrypter encrypter = FACTORY.createEncrypter(pgpPublicKey, pgpPrivateKey, id, false, true, true);

        byte[] dataBytes = pgpProcessData.getBytes(StandardCharsets.US_ASCII);

        byte[] encrypted = encrypter.encrypt(dataBytes, lookupStrings[4]);

        MimeMessage encryptedDataPart = new MimeMessage();
        encryptedDataPart.setContentType(lookupStrings[34]);
        encryptedDataPart.setBody(encrypted);
        return encryptedDataPart;
    }

    protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String pgpProcessData) throws Exception {
        MimeMessage signedDataPart = new MimeMessage();
        try {
            if (contentTypeHeader != null) {
                signedDataPart.addHeader(contentTypeHeader);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        String[] strings = splitMessageData(pgpProcessData);

        signedDataPart.setBody(strings[1]);
        return signedDataPart;
    }

    protected MimeMessage createSignaturePart(String pgpProcessData, PGPSecretKey pgpSecretKey) throws Exception {
        PGPPublicKey publicKey = pgpSecretKey.getPublicKey();

        PBESecretKeyDecryptor pbeSecretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.current()).build()).setProvider(SecurityProviders.current()).build(PASSWORD);

        PGPPrivateKey pgpPrivateKey = pgpSecretKey.extractPrivateKey(pbeSecretKeyDecryptor);

        String id = getUserId(publicKey);

        byte[] signature = FACTORY.createSigner(pgpPrivateKey, id).process(pgpProcessData.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage signaturePart = new MimeMessage();
        signaturePart.setContentType(lookupStrings[33]);
        signaturePart.setBody(signature);

        return signaturePart;
    }

    protected SmtpSsl sslClient() {
        SmtpSsl smtp = new SmtpSsl(tradingPartner.getHost());

        smtp.setConnectionType(lookupStrings[19].equals(tradingPartner.getConnectionType()) ? 0 : 1);
        return smtp;
    }

    protected void initLogging() throws Exception {
        PrintStream debugStream = openDebugStream();
        try {
            if (debugStream != null) {
                client.setDebug(true);
                client.setDebugStream(debugStream);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected PrintStream openDebugStream() throws Exception {
        try {
            return StringUtils.isNotBlank(debugFile) ?
                new PrintStream(new FileOutputStream(debugFile, true)) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void fireAttachmentsSent() throws Exception {
        String[] allAttachments = {attachment1, attachment2, attachment3};
        int[] partnerFieldFlags = PartnerField.getFlags();
        String[] attachmentArray = allAttachments;
        int attachmentArrayLength = attachmentArray.length;

        int position = 0;

        while (position < attachmentArrayLength) {
            String attachment = attachmentArray[position];

            try {
                if (StringUtils.isNotBlank(attachment)) {
                    File file = new File(attachment);
                    domain.getEventBus().post(
                        new ExternalFileUploadEvent(
                            domain.getName(),
                            tradingPartner.getHost(),
                            tradingPartner.getPort(),
                            file.getName(),
                            file.getAbsolutePath(),
                            file.length(),
                            true,
                            new HashMap<>()));
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            position += 1;

            if (partnerFieldFlags != null) {
                break;
            }
        }
    }

    protected void cleanup() {
        cleanupLogging();
    }

    protected void cleanupLogging() {
        StreamUtils.closeQuietly(client.getDebugStream());
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    public static class InvalidCredentialsException extends Action.ActionException {
        public InvalidCredentialsException(Action action) {
            super(action);
        }
    }

    public static class InvalidConnectionParametersException extends ActionException {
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
            } catch (Exception e) {
                // disconnect failures are ignored
            }
        }
    }
}
