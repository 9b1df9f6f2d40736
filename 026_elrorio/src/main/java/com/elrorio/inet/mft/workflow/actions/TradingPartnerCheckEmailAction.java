package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.filetransfer.PartnerQuery;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Timing;
import com.elrorio.util.FileOps;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class TradingPartnerCheckEmailAction extends PGPEmailAction implements InterruptibleAction {

    protected static final String DESCRIPTION;

    protected static final String FILENAME_FORMAT;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String partner;

    protected String privateDecryptionKey;

    protected String verificationKey;

    protected String messageDirectory;

    protected String attachmentsDirectory;

    protected boolean deleteMessages;

    protected String debugFile;

    protected TradingPartner tradingPartner;

    protected PrintStream debugStream;

    protected MessageRepository repository;

    protected int messageCount;

    protected MessageEntry currentEntry;

    protected EmailMessage currentMessage;

    protected volatile boolean interrupted;

    private static final String[] labels;

    // Decodes the string table of this class and builds the property descriptors.
    static {
        String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        outer:
        while(true) {
            int key = 73;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while(true) {
                int currentStage = stage;
                int unusedStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decoding;
                if(charCount <= 1) {
                    decoding = 0;
                }
                else {
                    decoding = 1;
                }
                while(true) {
                    if(decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if(limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch(currentStage) {
                                case 0: {
                                    decoded[count++] = value;
                                    if((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    labels = decoded;
                                    FILENAME_FORMAT = labels[5];
                                    DESCRIPTION = labels[19];

                                    DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(
                                                    labels[2],
                                                    new PartnerField(
                                                    labels[10],
                                                    labels[1]),
                                                    true,
                                                    false,
                                                    labels[4]),
                                            new PropertyDescriptor(
                                                    labels[13],
                                                    new DirectoryField(),
                                                    true,
                                                    false),
                                            new PropertyDescriptor(
                                                    labels[21],
                                                    new DirectoryField(),
                                                    true,
                                                    false),
                                            new PropertyDescriptor(
                                                    labels[0],
                                                    new BooleanField(false),
                                                    false,
                                                    false),
                                            new PropertyDescriptor(
                                                    labels[8],
                                                    new PGPAction.PgpSecretKeyField(),
                                                    false,
                                                    true,
                                                    labels[24]),
                                            new PropertyDescriptor(
                                                    labels[25],
                                                    new PGPAction.PgpPublicKeyField(),
                                                    false,
                                                    true,
                                                    labels[3]),
                                            new PropertyDescriptor(
                                                    labels[12],
                                                    new FileField(),
                                                    false,
                                                    true),
                                            ACTION_PRIORITY_DESCRIPTOR,
                                            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                                            LOG_ACTION_DESCRIPTOR};
                                    break outer;
                                }
                                default:
                                    decoded[count++] = value;
                                    if((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 110;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] target = buffer;
                    int offset = index;
                    while(true) {
                        char[] output = target;
                        int slot = offset;
                        int currentMask = mask;
                        char current = target[offset];
                        int salt;
                        switch(index % 7) {
                            case 0:
                                salt = 7;
                                break;
                            case 1:
                                salt = 35;
                                break;
                            case 2:
                                salt = 98;
                                break;
                            case 3:
                                salt = 24;
                                break;
                            case 4:
                                salt = 1;
                                break;
                            case 5:
                                salt = 39;
                                break;
                            default:
                                salt = 43;
                                break;
                        }
                        output[slot] = (char) (current ^ (currentMask ^ salt));
                        index++;
                        if(currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        mask = currentKey;
                        target = buffer;
                        offset = currentKey;
                    }
                }
            }
        }
    }

    public TradingPartnerCheckEmailAction() {
        super(labels[18]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return labels[23];
    }

    public void setPartner(String partner) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setPrivateDecryptionKey(String privateDecryptionKey) {
        this.privateDecryptionKey = privateDecryptionKey;
    }

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
    }

    public void setMessageDirectory(String messageDirectory) {
        this.messageDirectory = messageDirectory;
    }

    public void setAttachmentsDirectory(String attachmentsDirectory) {
        this.attachmentsDirectory = attachmentsDirectory;
    }

    public void setDeleteMessages(boolean deleteMessages) {
        this.deleteMessages = deleteMessages;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public void reset() {
        interrupted = false;
    }

    @Override
    protected void execute() throws Exception {
        init();
        processMessages();
        setResultMessage();
    }

    private void init() throws Exception {
        initPartner();
        initDebugStream();
        initMessageRepository();
    }

    protected void initPartner() throws Exception {
        tradingPartner = domain.eventBus().post(new PartnerQuery(partner)).result;
    }

    protected void initDebugStream() throws Exception {
        try {
            debugStream = StringUtils.notEmpty(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
        }
        catch(Exception e) {
            throw toException(e);
        } 
    }

    protected void initMessageRepository() throws Exception {
        try {
            repository = labels[17].equals(tradingPartner.getProtocol())
                    ? new IMAPRepository(tradingPartner, debugStream)
                    : new POPRepository(tradingPartner, debugStream);
        }
        catch(Exception e) {
            throw toException(e);
        } 
    }

    protected void processMessages() throws Exception {
        try {
            repository.open();
            processRepositoryMessages();
        }
        finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(labels[11], messageCount);
    }

    protected void processRepositoryMessages() throws Exception {
        boolean wrapFCA = PartnerField.active();
        messageCount = 0;
        while(hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            messageCount++;
            if(!wrapFCA) {
                break;
            } 
        }
    }

    protected boolean hasMoreMessages() {
        return repository.hasMoreEntries();
    }

    protected void processNextMessage() throws Exception {
        try {
            currentEntry = repository.nextEntry();
            assertNotInterrupted();
            storeEntry();
            if(deleteMessages) {
                repository.deleteEntry(currentEntry);
            } 
        }
        catch(Exception e) {
            throw toException(e);
        } 
    }

    protected void cleanup() {
        repository.close();
        StreamCloser.closeQuietly(debugStream);
    }

    protected void storeEntry() throws Exception {
        currentMessage = currentEntry.message;
        applyPGP();
        assertNotInterrupted();
        storeMessage();
        assertNotInterrupted();
        storeAttachments();
    }

    protected void applyPGP() throws Exception {
        boolean wrapFCA = PartnerField.active();
        String contentType = currentMessage.getContentType();
        try {
            if(messageSigned(contentType)) {
                verifyMessage();
                if(wrapFCA) {
                    return;
                } 
            } 
            if(messageEncrypted(contentType)) {
                decryptMessage();
            } 
        }
        catch(Exception e) {
            throw toException(e);
        } 
    }

    protected void storeMessage() throws Exception {
        String name = FileOps.sanitizeName(String.format(labels[16], currentEntry.uid), '_');
        File file = new File(messageDirectory, name);
        store(currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        boolean wrapFCA = PartnerField.stopped();
        Enumeration attachments = currentMessage.getAttachments();
        try {
            if(!attachments.hasMoreElements()) {
                return;
            } 
        }
        catch(Exception e) {
            throw toException(e);
        } 
        File directory = FileOps.createDirectory(new File(attachmentsDirectory, currentEntry.uid));
        while(attachments.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = (Attachment) attachments.nextElement();
            File file = getAttachmentFile(directory, attachment.getFilename());
            byte[] data = attachment.getFileData();
            store(data, file);
            raiseAttachmentReceivedEvent(file.getName(), file.getAbsolutePath(), data.length);
            if(wrapFCA) {
                break;
            } 
        }
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(labels[22]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(labels[20]);
    }

    protected File getAttachmentFile(File directory, String fileName) {
        String name = StringUtils.notEmpty(fileName) ? attachmentName(fileName) : null;
        return name != null
                ? new File(directory, name)
                : new File(directory, Timing.now() + labels[7]);
    }

    private static String attachmentName(String fileName) {
        String name = fileName.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() || name.equals(".") || name.equals("..") ? null : name;
    }

    protected void store(byte[] data, File file) throws Exception {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
        }
        finally {
            StreamCloser.closeQuietly(os);
        } 
    }

    protected void raiseAttachmentReceivedEvent(String fileName, String fileLocation, long fileSize) {
        domain.eventBus().post(new ExternalFileDownloadEvent(
                domain.getName(),
                tradingPartner.getName(),
                tradingPartner.getHost(),
                tradingPartner.getPort(),
                fileName,
                fileLocation,
                fileSize,
                0L,
                true));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        try {
            if(verificationKeys == null) {
                return;
            } 
        }
        catch(Exception e) {
            throw toException(e);
        } 
        Enumeration parts = currentMessage.getParts();
        byte[] signedData = ((MimeMessage) parts.nextElement()).getMessage();
        byte[] signature = ((MimeMessage) parts.nextElement()).getBodyData();
        BCPgpFactory.defaultFactory().createVerifier(verificationKeys).process(signedData, signature);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing decryptionKeys = findDecryptionKeys(privateDecryptionKey);
        try {
            if(decryptionKeys == null) {
                return;
            } 
        }
        catch(Exception e) {
            throw toException(e);
        } 
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        byte[] data = getMessageData();
        data = BCPgpFactory.defaultFactory().createDecrypter(
                decryptionKeys,
                PASSWORD,
                verificationKeys).decrypt(data);
        currentMessage = createMessage(replaceHeaders(new String(data, StandardCharsets.US_ASCII)));
    }

    protected byte[] getMessageData() throws Exception {
        boolean wrapFCA = PartnerField.active();
        Enumeration parts = currentMessage.getParts();
        while(parts.hasMoreElements()) {
            MimeMessage message = (MimeMessage) parts.nextElement();
            try {
                if(message.getContentType().startsWith(labels[15])) {
                    return message.getBody().getBytes(StandardCharsets.US_ASCII);
                } 
            }
            catch(Exception e) {
                throw toException(e);
            } 
            if(!wrapFCA) {
                break;
            } 
        }
        return new byte[0];
    }

    protected String replaceHeaders(String newDataWithHeaders) throws Exception {
        currentMessage.removeParts();
        String[] newHeadersAndBody = splitMessageData(newDataWithHeaders);
        try {
            if(StringUtils.notEmpty(newHeadersAndBody[0])) {
                setHeaders(newHeadersAndBody[0]);
                return newHeadersAndBody[1];
            } 
        }
        catch(Exception e) {
            throw toException(e);
        } 
        currentMessage.setContentType(labels[6]);
        return newDataWithHeaders;
    }

    protected void setHeaders(String newHeaders) throws Exception {
        String[] headerLines = newHeaders.split(labels[14]);
        boolean wrapFCA = PartnerField.stopped();
        int i = 0;
        while(i < headerLines.length) {
            StringBuilder builder = new StringBuilder(headerLines[i]);
            MimeHeader header = new MimeHeader(builder.toString().getBytes(StandardCharsets.US_ASCII));
            // Joins folded lines until they form a valid header.
            while(!header.isValid()) {
                i++;
                if(wrapFCA) {
                    break;
                }
                if(i < headerLines.length) {
                    builder.append(headerLines[i]);
                    header = new MimeHeader(builder.toString().getBytes(StandardCharsets.US_ASCII));
                    if(wrapFCA) {
                        break;
                    }
                }
                else {
                    break;
                }
            }
            try {
                if(header.isValid()) {
                    currentMessage.addReplaceHeader(header);
                } 
            }
            catch(Exception e) {
                throw toException(e);
            } 
            i++;
            if(wrapFCA) {
                break;
            }
        }
    }

    protected EmailMessage createMessage(String newMessage) throws Exception {
        String[] oldHeaders = splitMessageData(currentMessage);
        StringBuilder newMessageProduct = new StringBuilder(oldHeaders[0]);
        newMessageProduct.append(labels[9]);
        newMessageProduct.append(newMessage);
        return new EmailMessage(newMessageProduct.toString().getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws InterruptibleAction.ActionInterruptedException {
        try {
            if(interrupted) {
                throw new InterruptibleAction.ActionInterruptedException(this);
            } 
        }
        catch(InterruptibleAction.ActionInterruptedException e) {
            throw e;
        } 
    }

    private static Exception toException(Exception ignore) {
        return ignore;
    }

    public static class MessageEntry {
        public final int index;

        public final int id;

        public final String uid;

        public final EmailMessage message;

        private static final String[] labels;

        // Decodes the string table of this class.
        static {
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\u0007';
            int position = -1;
            outer:
            while(true) {
                int key = 6;
                position++;
                String chunk = encoded.substring(position, position + chunkLength);
                int stage = -1;
                while(true) {
                    int currentStage = stage;
                    int unusedStage = stage;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int index = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int currentKey = key;
                    int decoding;
                    if(charCount <= 1) {
                        decoding = 0;
                    }
                    else {
                        decoding = 1;
                    }
                    while(true) {
                        if(decoding != 0) {
                            int limitCopy = limit;
                            char[] bufferCopy = buffer;
                            int keyCopy = currentKey;
                            limit = limitCopy;
                            if(limitCopy <= index) {
                                String value = new String(buffer).intern();
                                int finalLimit = limit;
                                switch(currentStage) {
                                    case 0:
                                        decoded[count++] = value;
                                        if((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            break;
                                        }
                                        labels = decoded;
                                        break outer;
                                    default:
                                        decoded[count++] = value;
                                        if((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            continue outer;
                                        }
                                        encoded = "";
                                        encodedLength = "".length();
                                        chunkLength = '\n';
                                        position = -1;
                                        break;
                                }
                                key = 102;
                                position++;
                                chunk = encoded.substring(position, position + chunkLength);
                                stage = 0;
                                break;
                            }
                            decoding = 0;
                            continue;
                        }
                        int mask = currentKey;
                        char[] target = buffer;
                        int offset = index;
                        while(true) {
                            char[] output = target;
                            int slot = offset;
                            int currentMask = mask;
                            char current = target[offset];
                            int salt;
                            switch(index % 7) {
                                case 0:
                                    salt = 17;
                                    break;
                                case 1:
                                    salt = 17;
                                    break;
                                case 2:
                                    salt = 1;
                                    break;
                                case 3:
                                    salt = 118;
                                    break;
                                case 4:
                                    salt = 15;
                                    break;
                                case 5:
                                    salt = 118;
                                    break;
                                default:
                                    salt = 65;
                                    break;
                            }
                            output[slot] = (char) (current ^ (currentMask ^ salt));
                            index++;
                            if(currentKey != 0) {
                                decoding = 1;
                                break;
                            }
                            mask = currentKey;
                            target = buffer;
                            offset = currentKey;
                        }
                    }
                }
            }
        }

        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(labels[3]);
            builder.append(index);
            builder.append(labels[1]);
            builder.append(id);
            builder.append(labels[0]);
            builder.append(uid);
            builder.append('\'');
            builder.append(labels[2]);
            builder.append(message);
            builder.append('}');
            return builder.toString();
        }
    }

    public interface MessageRepository {
        void open() throws Exception;

        boolean hasMoreEntries();

        MessageEntry nextEntry() throws Exception;

        void deleteEntry(MessageEntry entry) throws Exception;

        void close();
    }

    public class IMAPRepository implements MessageRepository {
        private Imap store;

        private Queue<Integer> messageIds;

        private int messageIndex;

        private static final String[] labels;

        // Decodes the string table of this class.
        static {
            String[] decoded = new String[5];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\u0003';
            int position = -1;
            outer:
            while(true) {
                int key = 48;
                position++;
                String chunk = encoded.substring(position, position + chunkLength);
                int stage = -1;
                while(true) {
                    int currentStage = stage;
                    int unusedStage = stage;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int index = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int currentKey = key;
                    int decoding;
                    if(charCount <= 1) {
                        decoding = 0;
                    }
                    else {
                        decoding = 1;
                    }
                    while(true) {
                        if(decoding != 0) {
                            int limitCopy = limit;
                            char[] bufferCopy = buffer;
                            int keyCopy = currentKey;
                            limit = limitCopy;
                            if(limitCopy <= index) {
                                String value = new String(buffer).intern();
                                int finalLimit = limit;
                                switch(currentStage) {
                                    case 0:
                                        decoded[count++] = value;
                                        if((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            break;
                                        }
                                        labels = decoded;
                                        break outer;
                                    default:
                                        decoded[count++] = value;
                                        if((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            continue outer;
                                        }
                                        encoded = "";
                                        encodedLength = "".length();
                                        chunkLength = '\u000f';
                                        position = -1;
                                        break;
                                }
                                key = 99;
                                position++;
                                chunk = encoded.substring(position, position + chunkLength);
                                stage = 0;
                                break;
                            }
                            decoding = 0;
                            continue;
                        }
                        int mask = currentKey;
                        char[] target = buffer;
                        int offset = index;
                        while(true) {
                            char[] output = target;
                            int slot = offset;
                            int currentMask = mask;
                            char current = target[offset];
                            int salt;
                            switch(index % 7) {
                                case 0:
                                    salt = 70;
                                    break;
                                case 1:
                                    salt = 77;
                                    break;
                                case 2:
                                    salt = 37;
                                    break;
                                case 3:
                                    salt = 75;
                                    break;
                                case 4:
                                    salt = 15;
                                    break;
                                case 5:
                                    salt = 81;
                                    break;
                                default:
                                    salt = 73;
                                    break;
                            }
                            output[slot] = (char) (current ^ (currentMask ^ salt));
                            index++;
                            if(currentKey != 0) {
                                decoding = 1;
                                break;
                            }
                            mask = currentKey;
                            target = buffer;
                            offset = currentKey;
                        }
                    }
                }
            }
        }

        public IMAPRepository(TradingPartner tradingPartner, PrintStream debugStream) throws Exception {
            createStore(tradingPartner);
            setupLogging(debugStream);
            messageIds = new LinkedList<>();
        }

        @Override
        public void open() throws Exception {
            store.connect();
            initMessageIDs();
            messageIndex = 0;
        }

        @Override
        public boolean hasMoreEntries() {
            return !messageIds.isEmpty();
        }

        @Override
        public MessageEntry nextEntry() throws Exception {
            messageIndex++;
            int id = messageIds.poll();
            int index = id;
            int uid = store.getUid(index);
            EmailMessage email = store.getMessage(index);
            return new MessageEntry(messageIndex, id, Integer.toString(uid), email);
        }

        @Override
        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.id);
        }

        @Override
        public void close() {
            try {
                store.disconnect();
            }
            catch(Exception ignore) {
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(labels[2]);
            builder.append(store);
            builder.append(labels[4]);
            builder.append(messageIds);
            builder.append(labels[3]);
            builder.append(messageIndex);
            builder.append('}');
            return builder.toString();
        }

        private void createStore(TradingPartner tradingPartner) throws Exception {
            boolean wrapFCA = PartnerField.stopped();
            try {
                if(labels[1].equals(tradingPartner.getConnectionType())) {
                    createPlainStore(tradingPartner);
                    if(wrapFCA) {
                        createSslStore(tradingPartner);
                    } 
                } 
                else {
                    createSslStore(tradingPartner);
                }
            }
            catch(Exception ignore) {
                throw toException(ignore);
            } 
            TradingPartner.ImapData imapData = tradingPartner.getImapData();
            try {
                if(imapData == null) {
                    return;
                } 
            }
            catch(Exception e) {
                throw toException(e);
            } 
            Imap.Authentication authentication = imapData.getAuthenticationType().authentication;
            store.setAuthentication(authentication);
            TradingPartner.OAuthData oauthData = imapData.getOauthData();
            try {
                if(authentication != Imap.Authentication.XOAUTH2 || oauthData == null) {
                    return;
                } 
            }
            catch(Exception e) {
                throw toException(e);
            } 
            String token = TradingPartnerCheckEmailAction.this.domain.obtainAccessToken(
                    oauthData.getTokenEndpointUrl(),
                    oauthData.getClientId(),
                    oauthData.getClientSecret(),
                    tradingPartner.getPassword());
            store.setPassword(token);
        }

        private void createPlainStore(TradingPartner tradingPartner) {
            store = new Imap(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            store.setPort(tradingPartner.getPort());
            setupProxy(tradingPartner);
        }

        private void createSslStore(TradingPartner tradingPartner) {
            ImapSsl ssl = new ImapSsl(
                    tradingPartner.getHost(),
                    tradingPartner.getUsername(),
                    tradingPartner.getPassword());
            ssl.setPort(tradingPartner.getPort());
            ssl.setConnectionType(labels[0].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            store = ssl;
            setupProxy(tradingPartner);
        }

        private void setupProxy(TradingPartner tradingPartner) {
            TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
            if(proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor proxy = proxyData.getDescriptor();
                store.setProxyHost(proxy.getHost(), proxy.getPort());
                store.setProxyAuthentication(proxy.getUsername(), proxy.getPassword());
            } 
        }

        private void setupLogging(PrintStream debugStream) {
            if(debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            } 
        }

        private void initMessageIDs() throws Exception {
            boolean wrapFCA = PartnerField.stopped();
            try {
                int[] ids = store.getNewMessageID();
                if(ids == null) {
                    return;
                } 
                for(int id: ids) {
                    messageIds.offer(id);
                    if(wrapFCA) {
                        break;
                    } 
                }
            }
            catch(Exception ignore) {
                throw toException(ignore);
            } 
        }

        private static Exception toException(Exception ignore) {
            return ignore;
        }
    }

    public class POPRepository implements MessageRepository {
        private Pop store;

        private int totalMessages;

        private int messageIndex;

        private static final String[] labels;

        // Decodes the string table of this class.
        static {
            String[] decoded = new String[5];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\u0015';
            int position = -1;
            outer:
            while(true) {
                int key = 23;
                position++;
                String chunk = encoded.substring(position, position + chunkLength);
                int stage = -1;
                while(true) {
                    int currentStage = stage;
                    int unusedStage = stage;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int index = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int currentKey = key;
                    int decoding;
                    if(charCount <= 1) {
                        decoding = 0;
                    }
                    else {
                        decoding = 1;
                    }
                    while(true) {
                        if(decoding != 0) {
                            int limitCopy = limit;
                            char[] bufferCopy = buffer;
                            int keyCopy = currentKey;
                            limit = limitCopy;
                            if(limitCopy <= index) {
                                String value = new String(buffer).intern();
                                int finalLimit = limit;
                                switch(currentStage) {
                                    case 0:
                                        decoded[count++] = value;
                                        if((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            break;
                                        }
                                        labels = decoded;
                                        break outer;
                                    default:
                                        decoded[count++] = value;
                                        if((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            continue outer;
                                        }
                                        encoded = "";
                                        encodedLength = "".length();
                                        chunkLength = '\u0003';
                                        position = -1;
                                        break;
                                }
                                key = 102;
                                position++;
                                chunk = encoded.substring(position, position + chunkLength);
                                stage = 0;
                                break;
                            }
                            decoding = 0;
                            continue;
                        }
                        int mask = currentKey;
                        char[] target = buffer;
                        int offset = index;
                        while(true) {
                            char[] output = target;
                            int slot = offset;
                            int currentMask = mask;
                            char current = target[offset];
                            int salt;
                            switch(index % 7) {
                                case 0:
                                    salt = 2;
                                    break;
                                case 1:
                                    salt = 84;
                                    break;
                                case 2:
                                    salt = 85;
                                    break;
                                case 3:
                                    salt = 75;
                                    break;
                                case 4:
                                    salt = 113;
                                    break;
                                case 5:
                                    salt = 82;
                                    break;
                                default:
                                    salt = 120;
                                    break;
                            }
                            output[slot] = (char) (current ^ (currentMask ^ salt));
                            index++;
                            if(currentKey != 0) {
                                decoding = 1;
                                break;
                            }
                            mask = currentKey;
                            target = buffer;
                            offset = currentKey;
                        }
                    }
                }
            }
        }

        public POPRepository(TradingPartner tradingPartner, PrintStream debugStream) throws Exception {
            createStore(tradingPartner);
            setupLogging(debugStream);
        }

        @Override
        public void open() throws Exception {
            store.connect();
            initTotalMessages();
            messageIndex = 0;
        }

        @Override
        public boolean hasMoreEntries() {
            return messageIndex < totalMessages;
        }

        @Override
        public MessageEntry nextEntry() throws Exception {
            messageIndex++;
            String uid = store.getUid(messageIndex);
            EmailMessage email = store.getMessage(messageIndex);
            return new MessageEntry(messageIndex, 0, uid, email);
        }

        @Override
        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.index);
        }

        @Override
        public void close() {
            try {
                store.disconnect();
            }
            catch(Exception ignore) {
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(labels[0]);
            builder.append(store);
            builder.append(labels[1]);
            builder.append(totalMessages);
            builder.append(labels[2]);
            builder.append(messageIndex);
            builder.append('}');
            return builder.toString();
        }

        private void createStore(TradingPartner tradingPartner) throws Exception {
            boolean wrapFCA = PartnerField.stopped();
            try {
                if(labels[4].equals(tradingPartner.getConnectionType())) {
                    createPlainStore(tradingPartner);
                    if(wrapFCA) {
                        createSslStore(tradingPartner);
                    } 
                } 
                else {
                    createSslStore(tradingPartner);
                }
            }
            catch(Exception ignore) {
                throw toException(ignore);
            } 
            TradingPartner.Pop3Data pop3Data = tradingPartner.getPop3Data();
            try {
                if(pop3Data == null) {
                    return;
                } 
            }
            catch(Exception e) {
                throw toException(e);
            } 
            Pop.Authentication authentication = pop3Data.getAuthenticationType().authentication;
            store.setAuthentication(authentication);
            TradingPartner.OAuthData oauthData = pop3Data.getOauthData();
            try {
                if(authentication != Pop.Authentication.XOAUTH2 || oauthData == null) {
                    return;
                } 
            }
            catch(Exception e) {
                throw toException(e);
            } 
            String token = TradingPartnerCheckEmailAction.this.domain.obtainAccessToken(
                    oauthData.getTokenEndpointUrl(),
                    oauthData.getClientId(),
                    oauthData.getClientSecret(),
                    tradingPartner.getPassword());
            store.setPassword(token);
        }

        private void createPlainStore(TradingPartner tradingPartner) {
            store = new Pop(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            store.setPort(tradingPartner.getPort());
        }

        private void createSslStore(TradingPartner tradingPartner) {
            PopSsl ssl = new PopSsl(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            ssl.setPort(tradingPartner.getPort());
            ssl.setConnectionType(labels[3].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            store = ssl;
            setupProxy(tradingPartner);
        }

        private void setupProxy(TradingPartner tradingPartner) {
            TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
            if(proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor proxy = proxyData.getDescriptor();
                store.setProxyHost(proxy.getHost(), proxy.getPort());
                store.setProxyAuthentication(proxy.getUsername(), proxy.getPassword());
            } 
        }

        private void setupLogging(PrintStream debugStream) {
            if(debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            } 
        }

        private void initTotalMessages() throws Exception {
            totalMessages = store.getMessageCount();
        }

        private static Exception toException(Exception ignore) {
            return ignore;
        }
    }
}
