package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerQuery;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.util.Clock;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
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
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table.
        String[] strings = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0004';
        int offset = -1;
        int key = 54;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || index < chars.length) {
                decodeFirst = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = 'M';
            offset = -1;
            key = 86;
            secondPart = true;
        }
        STRINGS = strings;

        DESCRIPTION = STRINGS[24];
        FILENAME_FORMAT = STRINGS[19];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(
                        STRINGS[8],
                        new PartnerField(STRINGS[4], STRINGS[18]),
                        true,
                        false,
                        STRINGS[25]),
                new PropertyDescriptor(STRINGS[21], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[2], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[11], new BooleanField(false), false, false),
                new PropertyDescriptor(
                        STRINGS[7],
                        new PGPAction.PgpSecretKeyField(),
                        false,
                        true,
                        STRINGS[13]),
                new PropertyDescriptor(
                        STRINGS[20],
                        new PGPAction.PgpPublicKeyField(),
                        false,
                        true,
                        STRINGS[5]),
                new PropertyDescriptor(STRINGS[22], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR,
        };
    }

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

    public TradingPartnerCheckEmailAction() {
        super(STRINGS[10]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[16];
    }

    public void setPartner(String partner) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setPrivateDecryptionKey(String privateKey) {
        privateDecryptionKey = privateKey;
    }

    public void setVerificationKey(String publicKey) {
        verificationKey = publicKey;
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
        tradingPartner = domain.eventBus().post(new TradingPartnerQuery(partner)).result;
    }

    protected void initDebugStream() throws Exception {
        debugStream =
                StringUtils.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void initMessageRepository() {
        repository = STRINGS[14].equals(tradingPartner.getProtocol()) ? new IMAPRepository(
                tradingPartner.getHost(),
                tradingPartner.getPort(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getConnectionType(),
                debugStream) : new POPRepository(
                tradingPartner.getHost(),
                tradingPartner.getPort(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getConnectionType(),
                debugStream);
    }

    protected void processMessages() throws Exception {
        try {
            repository.open();
            processRepositoryMessages();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[15], Integer.valueOf(messageCount));
    }

    protected void processRepositoryMessages() throws Exception {
        messageCount = 0;
        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            messageCount++;
        }
    }

    protected boolean hasMoreMessages() {
        return repository.hasMoreEntries();
    }

    protected void processNextMessage() throws Exception {
        currentEntry = repository.nextEntry();
        assertNotInterrupted();
        storeEntry();
        if (deleteMessages) {
            repository.deleteEntry(currentEntry);
        }
    }

    protected void cleanup() {
        repository.close();
        StreamUtils.closeQuietly(debugStream);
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
        String contentType = currentMessage.getContentType();
        if (messageSigned(contentType)) {
            verifyMessage();
        } else if (messageEncrypted(contentType)) {
            decryptMessage();
        }
    }

    protected void storeMessage() throws Exception {
        String filename = FileUtils.truncateAt(String.format(STRINGS[17], currentEntry.uid), '_');
        store(currentMessage.getMessage(), new File(messageDirectory, filename));
    }

    protected void storeAttachments() throws Exception {
        Enumeration attachments = currentMessage.getAttachments();
        if (attachments.hasMoreElements()) {
            File messageDirectory =
                    FileUtils.ensureDirectory(new File(attachmentsDirectory, currentEntry.uid));
            while (attachments.hasMoreElements()) {
                assertNotInterrupted();
                Attachment attachment = (Attachment) attachments.nextElement();
                File attachmentFile =
                        getAttachmentFile(messageDirectory, attachment.getFilename());
                byte[] fileData = attachment.getFileData();
                store(fileData, attachmentFile);
                raiseAttachmentReceivedEvent(
                        attachmentFile.getName(), attachmentFile.getAbsolutePath(), fileData.length);
            }
        }
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(STRINGS[23]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[9]);
    }

    protected File getAttachmentFile(File attachmentsDirectory, String filename) {
        String name = baseName(filename);
        return StringUtils.isNotBlank(name) ? new File(attachmentsDirectory, name) : new File(
                attachmentsDirectory,
                Clock.now() + STRINGS[0]);
    }

    private static String baseName(String filename) {
        if (filename == null) {
            return null;
        }
        String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        String trimmed = name.trim();
        return ".".equals(trimmed) || "..".equals(trimmed) ? null : name;
    }

    protected void store(byte[] data, File destination) throws Exception {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(destination);
            outputStream.write(data);
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    protected void raiseAttachmentReceivedEvent(
            String originalName,
            String path,
            long size) {
        domain.eventBus().post(new ExternalFileDownloadEvent(
                domain.getName(),
                tradingPartner.getHost(),
                tradingPartner.getPort(),
                originalName,
                path,
                size,
                true));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing publicKeys = findVerificationKeys(verificationKey);
        if (publicKeys == null) {
            return;
        }
        Enumeration parts = currentMessage.getParts();
        byte[] signedData = ((MimeMessage) parts.nextElement()).getMessage();
        byte[] signature = ((MimeMessage) parts.nextElement()).getBodyData();
        FACTORY.createVerifier(publicKeys).process(signedData, signature);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing privateKeys = findDecryptionKeys(privateDecryptionKey);
        if (privateKeys == null) {
            return;
        }
        PGPPublicKeyRing publicKeys = findVerificationKeys(verificationKey);
        byte[] encryptedData = getMessageData();
        byte[] decryptedData =
                FACTORY.createDecrypter(privateKeys, PASSWORD, publicKeys).decrypt(encryptedData);
        currentMessage = createMessage(replaceHeaders(new String(decryptedData, StandardCharsets.US_ASCII)));
    }

    protected byte[] getMessageData() throws Exception {
        Enumeration parts = currentMessage.getParts();
        while (parts.hasMoreElements()) {
            MimeMessage part = (MimeMessage) parts.nextElement();
            String contentType = part.getContentType();
            if (contentType.startsWith(STRINGS[12])) {
                return part.getBody().getBytes(StandardCharsets.US_ASCII);
            }
        }
        return new byte[0];
    }

    protected String replaceHeaders(String bodyData) throws Exception {
        currentMessage.removeParts();
        String[] messageParts = splitMessageData(bodyData);
        if (StringUtils.isNotBlank(messageParts[0])) {
            setHeaders(messageParts[0]);
            return messageParts[1];
        } else {
            currentMessage.setContentType(STRINGS[6]);
            return bodyData;
        }
    }

    protected void setHeaders(String headers) throws Exception {
        String[] headersArray = headers.split(STRINGS[3]);
        int i = 0;
        while (i < headersArray.length) {
            StringBuilder headerBuilder = new StringBuilder(headersArray[i]);
            MimeHeader header = new MimeHeader(headerBuilder.toString().getBytes(StandardCharsets.US_ASCII));
            while (!header.isValid() && ++i < headersArray.length) {
                headerBuilder.append(headersArray[i]);
                header = new MimeHeader(headerBuilder.toString().getBytes(StandardCharsets.US_ASCII));
            }
            if (header.isValid()) {
                currentMessage.addReplaceHeader(header);
            }
            i++;
        }
    }

    protected EmailMessage createMessage(String headers) throws Exception {
        String[] parts = splitMessageData(currentMessage);
        String messageData = parts[0] + STRINGS[1] + headers;
        return new EmailMessage(messageData.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws InterruptibleAction.ActionInterruptedException {
        if (interrupted) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        }
    }

    public static class MessageEntry {

        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;
        private static final String[] STRINGS;

        static {
            // Decodes the packed string table.
            String[] strings = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            int chunkLength = '\u0005';
            int offset = -1;
            int key = 66;
            boolean secondPart = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                boolean decodeFirst = chars.length <= 1;
                while (decodeFirst || index < chars.length) {
                    decodeFirst = false;
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 118;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 73;
                            break;
                        case 3:
                            mask = 95;
                            break;
                        case 4:
                            mask = 9;
                            break;
                        case 5:
                            mask = 85;
                            break;
                        default:
                            mask = 81;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0014';
                offset = -1;
                key = 67;
                secondPart = true;
            }
            STRINGS = strings;
        }

        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }

        @Override
        public String toString() {
            return STRINGS[2]
                    + index + STRINGS[0]
                    + id + STRINGS[1]
                    + uid + '\''
                    + STRINGS[3] + message
                    + '}';
        }
    }

    public interface MessageRepository {

        void open() throws Exception;

        boolean hasMoreEntries();

        MessageEntry nextEntry() throws Exception;

        void deleteEntry(TradingPartnerCheckEmailAction.MessageEntry messageEntry) throws Exception;

        void close();
    }

    public static class IMAPRepository implements MessageRepository {

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;
        private static final String[] STRINGS;

        static {
            // Decodes the packed string table.
            String[] strings = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            int chunkLength = '\u0016';
            int offset = -1;
            int key = 23;
            boolean secondPart = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                boolean decodeFirst = chars.length <= 1;
                while (decodeFirst || index < chars.length) {
                    decodeFirst = false;
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 48;
                            break;
                        case 1:
                            mask = 47;
                            break;
                        case 2:
                            mask = 78;
                            break;
                        case 3:
                            mask = 74;
                            break;
                        case 4:
                            mask = 65;
                            break;
                        case 5:
                            mask = 123;
                            break;
                        default:
                            mask = 77;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0003';
                offset = -1;
                key = 97;
                secondPart = true;
            }
            STRINGS = strings;
        }

        public IMAPRepository(
                String host, int port, String username, String password, String connectionType, PrintStream debugStream) {
            createStore(host, port, username, password, connectionType);
            setupLogging(debugStream);
            messageIds = new LinkedList<Integer>();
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
            int messageId = messageIds.poll();
            int uid = store.getUid(messageId);
            EmailMessage message = store.getMessage(messageId);
            return new MessageEntry(messageIndex, messageId, Integer.toString(uid), message);
        }

        @Override
        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.index);
        }

        @Override
        public void close() {
            try {
                store.disconnect();
            } catch (Exception ignored) {
            }
        }

        @Override
        public String toString() {
            return STRINGS[0] + store + STRINGS[4] + messageIds + STRINGS[1]
                    + messageIndex + '}';
        }

        private void createStore(String host, int port, String username, String password, String connectionType) {
            if (STRINGS[2].equals(connectionType)) {
                createPlainStore(host, port, username, password);
            } else {
                createSslStore(host, port, username, password, connectionType);
            }
        }

        private void createPlainStore(String host, int port, String username, String password) {
            store = new Imap(host, username, password);
            store.setPort(port);
        }

        private void createSslStore(String host, int port, String username, String password, String connectionType) {
            ImapSsl imapSsl = new ImapSsl(host, port, username, password);
            imapSsl.setConnectionType(STRINGS[3].equals(connectionType) ? 0 : 1);
            store = imapSsl;
        }

        private void setupLogging(PrintStream debugStream) {
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initMessageIDs() throws Exception {
            int[] ids = store.getNewMessageID();
            if (ids != null) {
                for (int id : ids) {
                    messageIds.offer(id);
                }
            }
        }
    }

    public static class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;
        private static final String[] STRINGS;

        static {
            // Decodes the packed string table.
            String[] strings = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            int chunkLength = '\b';
            int offset = -1;
            int key = 44;
            boolean secondPart = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                boolean decodeFirst = chars.length <= 1;
                while (decodeFirst || index < chars.length) {
                    decodeFirst = false;
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 4;
                            break;
                        case 1:
                            mask = 46;
                            break;
                        case 2:
                            mask = 102;
                            break;
                        case 3:
                            mask = 53;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 65;
                            break;
                        default:
                            mask = 27;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = ""
                        .length();
                chunkLength = '\u0015';
                offset = -1;
                key = 48;
                secondPart = true;
            }
            STRINGS = strings;
        }

        public POPRepository(
                String host, int port, String username, String password, String connectionType, PrintStream debugStream) {
            createStore(host, port, username, password, connectionType);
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
            EmailMessage message = store.getMessage(messageIndex);
            return new MessageEntry(messageIndex, 0, uid, message);
        }

        @Override
        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.index);
        }

        @Override
        public void close() {
            try {
                store.disconnect();
            } catch (Exception ignored) {
            }
        }

        @Override
        public String toString() {
            return STRINGS[3] + store + STRINGS[1] + totalMessages + STRINGS[0]
                    + messageIndex + '}';
        }

        private void createStore(String host, int port, String username, String password, String connectionType) {
            if (STRINGS[2].equals(connectionType)) {
                createPlainStore(host, port, username, password);
            } else {
                createSslStore(host, port, username, password, connectionType);
            }
        }

        private void createPlainStore(String host, int port, String username, String password) {
            store = new Pop(host, username, password);
            store.setPort(port);
        }

        private void createSslStore(String host, int port, String username, String password, String connectionType) {
            PopSsl popSsl = new PopSsl(host, port, username, password);
            popSsl.setConnectionType(STRINGS[4].equals(connectionType) ? 0 : 1);
            store = popSsl;
        }

        private void setupLogging(PrintStream debugStream) {
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initTotalMessages() throws Exception {
            totalMessages = store.getMessageCount();
        }
    }
}
