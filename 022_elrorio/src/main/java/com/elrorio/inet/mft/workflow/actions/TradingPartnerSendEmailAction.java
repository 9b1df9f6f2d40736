package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.filetransfer.GetTradingPartnerRequest;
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
import com.elrorio.util.Time;
import com.elrorio.util.Strings;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.CallableExecutor;
import com.elrorio.util.SecurityProviders;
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

public class TradingPartnerSendEmailAction extends PGPEmailAction
{
    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION = STRINGS[11];

    protected static final String HEADER_NOTIFICATION = STRINGS[9];

    protected static final long TIMEOUT_FACTOR = 1000;

    protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5);

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(STRINGS[0], new PartnerField(STRINGS[23]), true, false),
            new PropertyDescriptor(STRINGS[35], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[2], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[36], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[5], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[28], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[3], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[32], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[30], new MemoField(), true, false),
            new PropertyDescriptor(STRINGS[17], new FileField(), false, false),
            new PropertyDescriptor(STRINGS[15], new FileField(), false, false),
            new PropertyDescriptor(STRINGS[8], new FileField(), false, false),
            new PropertyDescriptor(STRINGS[29], new PGPAction.PgpPublicKeyField(), false, false),
            new PropertyDescriptor(STRINGS[20], new PGPAction.PgpSecretKeyField(), false, false),
            new PropertyDescriptor(STRINGS[1], new IntegerField(0, 0, 999, 1), true, false),
            new PropertyDescriptor(STRINGS[16], STRINGS[25], new IntegerField(30), true, false),
            new PropertyDescriptor(STRINGS[33], new FileField(), false, false),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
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
    protected String privateSigningKey;
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected String debugFile;

    protected TradingPartner tradingPartner;

    protected EmailMessage message;
    protected Smtp client;

    public TradingPartnerSendEmailAction() {
        super(STRINGS[24]);
    }


    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[34];
    }

    public void setPartner(String partner)
    {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public void setTo(String to)
    {
        this.to = to;
    }

    public void setCc(String cc)
    {
        this.cc = cc;
    }

    public void setBcc(String bcc)
    {
        this.bcc = bcc;
    }

    public void setReplyTo(String replyTo)
    {
        this.replyTo = replyTo;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setReceiptNotificationEmail(String receiptNotificationEmail)
    {
        this.receiptNotificationEmail = receiptNotificationEmail;
    }


    public void setAttachment1(String attachment1)
    {
        this.attachment1 = attachment1;
    }

    public void setAttachment2(String attachment2)
    {
        this.attachment2 = attachment2;
    }

    public void setAttachment3(String attachment3)
    {
        this.attachment3 = attachment3;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setPublicEncryptionKey(String publicEncryptionKey)
    {
        this.publicEncryptionKey = publicEncryptionKey;
    }

    public void setPrivateSigningKey(String privateSigningKey)
    {
        this.privateSigningKey = privateSigningKey;
    }

    public void setRetryLimit(int limit)
    {
        retryLimit = Math.max(limit + 1, 1);
    }

    public void setRetryInterval(int seconds)
    {
        retryInterval = Time.seconds(seconds);
    }

    public void setDebugFile(String debugFile)
    {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception
    {
        init();
        sendMessage();
        setResultMessage();
    }

    protected void init() throws Exception
    {
        initPartner();
        initRetryParameters();
        initMessage();
        initClient();
    }

    protected void sendMessage() throws Exception
    {
        try
        {
            SendOperation operation = new SendOperation(this, client, tradingPartner.getUsername(), tradingPartner.getPassword(), message);
            new CallableExecutor<Void>(operation, retryInterval.toMillis(), retryLimit).call();
            fireAttachmentsSent();
        }
        finally
        {
            cleanup();
        }
    }

    protected void setResultMessage()
    {
        resultMessage = STRINGS[10];
    }

    private void initRetryParameters()
    {
        if (retryInterval == null)
        {
            retryInterval = DEFAULT_RETRY_INTERVAL;
        }
    }

    protected void initPartner() throws Exception
    {
        tradingPartner = domain.execute(new GetTradingPartnerRequest(partner)).tradingPartner;
    }


    protected void initMessage() throws Exception
    {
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

    protected void initClient() throws Exception
    {
        try
        {
            client = tradingPartner.getConnectionType().equals(STRINGS[26])
                    ? new Smtp(tradingPartner.getHost())
                    : sslClient();
            client.setPort(tradingPartner.getPort());

            initLogging();
        }
        catch (Exception e)
        {
            throw asException(e);
        }
    }

    protected void setCc() throws MimeException
    {
        try
        {
            if (Strings.hasText(cc))
            {
                message.setCc(cc);
            }
        }
        catch (MimeException e)
        {
            throw asException(e);
        }
    }

    protected void setBcc() throws MimeException
    {
        try
        {
            if (Strings.hasText(bcc))
            {
                message.setBcc(bcc);
            }
        }
        catch (MimeException e)
        {
            throw asException(e);
        }
    }

    private void setReplyTo() throws MimeException
    {
        try
        {
            if (Strings.hasText(replyTo))
            {
                message.setReplyTo(replyTo);
            }
        }
        catch (MimeException e)
        {
            throw asException(e);
        }
    }

    protected void setReceiptNotification() throws MimeException
    {
        if(Strings.hasText(receiptNotificationEmail))
        {
            MimeHeader header = new MimeHeader(STRINGS[18], receiptNotificationEmail);
            message.addHeader(header);
        }
    }

    protected void addAttachments() throws Exception
    {
        addAttachment(attachment1);
        addAttachment(attachment2);
        addAttachment(attachment3);
    }

    protected void addAttachment(String path) throws Exception
    {
        if (Strings.hasText(path))
        {
            File file = new File(path);

            message.addAttachment(new Attachment(file));
        }
    }

    protected void applyPGP() throws Exception
    {
        PGPPublicKey key = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);

        try
        {
            if (message instanceof HtmlEmailMessage)
            {
                message.getMessage();
            }
        }
        catch (Exception e)
        {
            throw asException(e);
        }

        try
        {
            // encryption already signs with the signing key, so a separate signature is only made without encryption
            if (key != null)
            {
                encryptMessage(key, signingKey);
            }
            else if (signingKey != null)
            {
                signMessage(signingKey);
            }
        }
        catch (Exception e)
        {
            throw asException(e);
        }
    }
    protected void encryptMessage(PGPPublicKey key, PGPSecretKey key1) throws Exception
    {
        String pgpProcessData = getPGPProcessData(getContentTypeHeader());

        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[22]);

        MimeMessage message = createEncryptionVersionPart();
        this.message.addPart(message);

        MimeMessage message1 = createEncryptedDataPart(pgpProcessData, key, key1);
        this.message.addPart(message1);
    }

    protected void signMessage(PGPSecretKey key) throws Exception
    {
        MimeHeader contentTypeHeader = getContentTypeHeader();
        String pgpProcessData = getPGPProcessData(contentTypeHeader);

        message.removeParts();
        message.setBody("");
        message.setContentType(STRINGS[31]);

        MimeMessage message = createSignedDataPart(contentTypeHeader, pgpProcessData);
        this.message.addPart(message);

        MimeMessage message1 = createSignaturePart(pgpProcessData, key);
        this.message.addPart(message1);
    }

    protected MimeHeader getContentTypeHeader() throws Exception
    {
        if (message.getParts().hasMoreElements())
        {
            MimeHeader header = message.getHeader(STRINGS[7]);
            String boundary = message.getBoundary();
            header.addAttribute(STRINGS[19], boundary);

            return header;
        }
        return null;
    }

    protected String getPGPProcessData(MimeHeader header) throws Exception
    {
        String[] parts = splitMessageData(message);
        try
        {
            return header != null
                    ? header + STRINGS[6] + parts[1]
                    : parts[1];
        }
        catch (Exception e)
        {
            throw asException(e);
        }
    }

    protected MimeMessage createEncryptionVersionPart() throws Exception
    {
        MimeMessage message = new MimeMessage();
        message.setContentType(STRINGS[27]);
        message.setBody(STRINGS[13]);

        return message;
    }

    protected MimeMessage createEncryptedDataPart(String pgpProcessData, PGPPublicKey key, PGPSecretKey key1) throws Exception
    {
        String userId;
        try
        {
            userId = key1 != null ? getUserId(key1.getPublicKey()) : "";
        }
        catch (Exception e)
        {
            throw asException(e);
        }

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build())
                .setProvider(SecurityProviders.getProvider())
                .build(PASSWORD);

        PGPPrivateKey privateKey;
        try
        {
            privateKey = key1 != null ? key1.extractPrivateKey(decryptor) : null;
        }
        catch (Exception e)
        {
            throw asException(e);
        }

        Encrypter encrypter = FACTORY.createEncrypter(key, privateKey, userId, false, true, true);
        byte[] encrypted = encrypter.encrypt(pgpProcessData.getBytes(StandardCharsets.US_ASCII), STRINGS[21]);

        MimeMessage message = new MimeMessage();
        message.setContentType(STRINGS[4]);
        message.setBody(encrypted);
        return message;
    }

    protected MimeMessage createSignedDataPart(MimeHeader header, String pgpProcessData) throws Exception
    {
        MimeMessage message = new MimeMessage();
        try
        {
            if (header != null)
            {
                message.addHeader(header);
            }
        }
        catch (Exception e)
        {
            throw asException(e);
        }

        message.setBody(splitMessageData(pgpProcessData)[1]);
        return message;
    }

    protected MimeMessage createSignaturePart(String pgpProcessData, PGPSecretKey key) throws Exception
    {
        PGPPublicKey publicKey = key.getPublicKey();

        PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build())
                .setProvider(SecurityProviders.getProvider())
                .build(PASSWORD);
        PGPPrivateKey privateKey = key.extractPrivateKey(decryptor);

        String userId = getUserId(publicKey);
        byte[] signed = FACTORY.createSigner(privateKey, userId).process(pgpProcessData.getBytes(StandardCharsets.US_ASCII), true);

        MimeMessage message = new MimeMessage();
        message.setContentType(STRINGS[14]);
        message.setBody(signed);


        return message;
    }

    protected SmtpSsl sslClient()
    {
        SmtpSsl smtpSsl = new SmtpSsl(tradingPartner.getHost());
        smtpSsl.setConnectionType(tradingPartner.getConnectionType().equals(STRINGS[12])
                ? 0
                : 1);

        return smtpSsl;
    }

    protected void initLogging() throws Exception
    {
        PrintStream stream = openDebugStream();
        try
        {
            if (stream != null)
            {
                client.setDebug(true);
                client.setDebugStream(stream);
            }
        }
        catch (Exception e)
        {
            throw asException(e);
        }
    }

    protected PrintStream openDebugStream() throws Exception
    {
        try
        {
            return Strings.hasText(debugFile) ?
                    new PrintStream(new FileOutputStream(debugFile, true)) : null;
        }
        catch (Exception e)
        {
            throw asException(e);
        }
    }

    protected void fireAttachmentsSent() throws Exception
    {
        String[] attachments = new String[] {attachment1, attachment2, attachment3};
        for (String attachment : attachments)
        {
            try
            {
                if (Strings.hasText(attachment))
                {
                    File file = new File(attachment);
                    domain.fireEvent(new ExternalFileUploadEvent(
                            domain.getName(),
                            tradingPartner.getHost(),
                            tradingPartner.getPort(),
                            file.getName(),
                            file.getAbsolutePath(),
                            file.length(),
                            true,
                            new HashMap<>()
                    ));
                }
            }
            catch (Exception e)
            {
                throw asException(e);
            }
        }
    }

    protected void cleanup()
    {
        cleanupLogging();
    }

    protected void cleanupLogging()
    {
        StreamUtils.closeQuietly(client.getDebugStream());
    }

    private static <T extends Exception> T asException(T e)
    {
        return e;
    }

    /**
     * Builds the string table from two encoded blocks, each a sequence of
     * length-prefixed, XOR-masked entries.
     */
    private static String[] decodeStrings()
    {
        String[] strings = new String[37];
        int count = decodeBlock("", 7, 76, strings, 0);
        decodeBlock("", 4, 44, strings, count);
        return strings;
    }

    private static int decodeBlock(String data, int firstLength, int seed, String[] strings, int count)
    {
        int length = firstLength;
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char) (chars[i] ^ (seed ^ maskFor(i)));
            }
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length())
            {
                return count;
            }
            length = data.charAt(position);
        }
    }

    private static int maskFor(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 88;
            case 1:
                return 101;
            case 2:
                return 67;
            case 3:
                return 63;
            case 4:
                return 98;
            case 5:
                return 5;
            default:
                return 102;
        }
    }

    public static class InvalidCredentialsException extends ActionException
    {
        public InvalidCredentialsException(Action action)
        {
            super(action);
        }
    }

    public static class InvalidConnectionParametersException extends ActionException
    {
        public InvalidConnectionParametersException(Action action)
        {
            super(action);
        }
    }

    public static class SendOperation implements Callable<Void>
    {
        private final Action action;
        private final Smtp client;
        private final String username;
        private final String password;
        private final EmailMessage message;

        public SendOperation(Action action, Smtp client, String username, String password, EmailMessage message)
        {
            this.action = action;
            this.client = client;
            this.username = username;
            this.password = password;
            this.message = message;
        }

        @Override
        public Void call() throws Exception
        {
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

        private void openConnection() throws Exception
        {
            try
            {
                client.connect();
            }
            catch (SmtpException e)
            {
                throw new InvalidConnectionParametersException(action);
            }
        }

        private void login() throws Exception
        {
            if (Strings.hasText(username) && Strings.hasText(password))
            {
                try
                {
                    client.login(username, password);
                }
                catch (SmtpException e)
                {
                    throw new InvalidCredentialsException(action);
                }
            }
        }

        private void cleanup()
        {
            try {
                client.disconnect();
            }
            catch (Exception e) {
                // disconnect failures are ignored
            }
        }
    }
}
