package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IdUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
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

    private static final String[] STRINGS;
    static {
        // Decodes the string table: each block starts with a chunk of given length,
        // later chunks are prefixed by their length; every char is XOR-masked
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u000f', '\u0004'};
        int[] keys = {26, 54};
        int[] mask = {83, 24, 46, 46, 6, 36, 30};
        String[] strings = new String[26];
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int position = 0;
            int chunkLength = firstLengths[block];
            while (true) {
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(position);
                position++;
            }
        }
        STRINGS = strings;
        FILENAME_FORMAT = STRINGS[1];
        DESCRIPTION = STRINGS[21];
    }

    protected static final PropertyDescriptor[] DESCRIPTORS;
    static {
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(STRINGS[7], new PartnerField(STRINGS[14], STRINGS[24]), true, false, STRINGS[16]),
            new PropertyDescriptor(STRINGS[18], new DirectoryField(), true, false),
            new PropertyDescriptor(STRINGS[12], new DirectoryField(), true, false),
            new PropertyDescriptor(STRINGS[6], new BooleanField(false), false, false),
            new PropertyDescriptor(STRINGS[10], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[9]),
            new PropertyDescriptor(STRINGS[0], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[2]),
            new PropertyDescriptor(STRINGS[3], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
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
        super(STRINGS[22]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[20];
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
        tradingPartner = domain.getEventBus().post(new TradingPartnerRequest(partner)).result;
    }

    protected void initDebugStream() throws Exception {
        debugStream = StringUtils.isNotEmpty(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void initMessageRepository() throws Exception {
        repository = STRINGS[5].equals(tradingPartner.getProtocol()) ?
            new IMAPRepository(tradingPartner, debugStream) :
            new POPRepository(tradingPartner, debugStream);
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
        resultMessage = String.format(STRINGS[4], messageCount);
    }

    protected void processRepositoryMessages() throws Exception {
        messageCount = 0;
        while (true) {
            if (!hasMoreMessages()) {
                break;
            }

            assertNotInterrupted();
            processNextMessage();
            ++messageCount;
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

        IoUtils.closeQuietly(debugStream);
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
        String filename = String.format(STRINGS[8], currentEntry.uid);
        filename = FileUtil.sanitizeFileName(filename, '_');

        File messageFile = new File(messageDirectory, filename);
        store(currentMessage.getMessage(), messageFile);
    }

    protected void storeAttachments() throws Exception {
        Enumeration<Attachment> attachments = currentMessage.getAttachments();
        if (!attachments.hasMoreElements()) {
            return;
        }

        File messageAttachmentsDirectory = new File(attachmentsDirectory, FileUtil.sanitizeFileName(currentEntry.uid, '_'));
        messageAttachmentsDirectory = FileUtil.createDirectory(messageAttachmentsDirectory);
        while (attachments.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = attachments.nextElement();

            File attachmentFile = getAttachmentFile(messageAttachmentsDirectory, attachment.getFilename());
            byte[] attachmentData = attachment.getFileData();

            store(attachmentData, attachmentFile);
            raiseAttachmentReceivedEvent(attachmentFile.getName(), attachmentFile.getAbsolutePath(), attachmentData.length);
        }
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(STRINGS[23]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[13]);
    }

    protected File getAttachmentFile(File messageAttachmentsDirectory, String attachmentFilename) {
        String name = StringUtils.isNotEmpty(attachmentFilename) ? baseFileName(attachmentFilename) : null;
        return StringUtils.isNotEmpty(name) ?
            new File(messageAttachmentsDirectory, name) :
            new File(messageAttachmentsDirectory, IdUtil.newId() + STRINGS[15]);
    }

    private static String baseFileName(String filename) {
        String name = FileUtil.sanitizeFileName(new File(filename.replace('\\', '/')).getName(), '_');
        return ".".equals(name) || "..".equals(name) ? null : name;
    }

    protected void store(byte[] rawMessage, File storeFile) throws Exception {
        OutputStream out = null;
        try {
            out = new FileOutputStream(storeFile);
            out.write(rawMessage);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    protected void raiseAttachmentReceivedEvent(String filename, String filePath, long fileSize) {
        domain.getEventBus().post(new ExternalFileDownloadEvent(
            domain.getName(),
            tradingPartner.getName(),
            tradingPartner.getHost(),
            tradingPartner.getPort(),
            filename,
            filePath,
            fileSize,
            true
        ));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);
        if (verificationKeyRing == null) {
            return;
        }

        Enumeration<MimeMessage> parts = currentMessage.getParts();
        //first part is message itself (default part)
        MimeMessage message = parts.nextElement();
        byte[] messageData = message.getMessage();
        //second part is signature
        MimeMessage signatureMessage = parts.nextElement();
        byte[] signatureData = signatureMessage.getBodyData();

        BCPgpFactory.defaultFactory().createVerifier(verificationKeyRing).process(messageData, signatureData);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing decryptionKeyRing = findDecryptionKeys(privateDecryptionKey);
        if (decryptionKeyRing == null) {
            return;
        }
        PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);

        byte[] rawEncryptedData = getMessageData();

        byte[] rawDecryptedData = BCPgpFactory.defaultFactory()
            .createDecrypter(decryptionKeyRing, PASSWORD, verificationKeyRing)
            .decrypt(rawEncryptedData);

        String decryptedMessageString = new String(rawDecryptedData, StandardCharsets.US_ASCII);
        currentMessage = createMessage(replaceHeaders(decryptedMessageString));
    }

    protected byte[] getMessageData() throws Exception {
        Enumeration<MimeMessage> parts = currentMessage.getParts();
        while (parts.hasMoreElements()) {
            MimeMessage part = parts.nextElement();
            if (part.getContentType().startsWith(STRINGS[19])) {
                return part.getBody().getBytes(StandardCharsets.US_ASCII);
            }
        }

        return new byte[0];
    }

    protected String replaceHeaders(String decryptedMessageString) throws Exception {
        currentMessage.removeParts();

        String[] decryptedParts = splitMessageData(decryptedMessageString);
        if (StringUtils.isNotEmpty(decryptedParts[0])) {
            setHeaders(decryptedParts[0]);

            return decryptedParts[1];
        }

        currentMessage.setContentType(STRINGS[25]);
        return decryptedMessageString;
    }

    protected void setHeaders(String headers) throws Exception {
        String[] headersList = headers.split(STRINGS[17]);
        int idx = 0, len = headersList.length;
        while (idx < len) {
            StringBuilder headerBuilder = new StringBuilder(headersList[idx]);
            MimeHeader mimeHeader = new MimeHeader(headerBuilder.toString().getBytes(StandardCharsets.US_ASCII));
            while (!mimeHeader.isValid() && ++idx < len) {
                headerBuilder.append(headersList[idx]);
                mimeHeader = new MimeHeader(headerBuilder.toString().getBytes(StandardCharsets.US_ASCII));
            }

            if (mimeHeader.isValid()) {
                currentMessage.addReplaceHeader(mimeHeader);
            }

            ++idx;
        }
    }

    protected EmailMessage createMessage(String decryptedMessageString) throws Exception {
        String[] messageParts = splitMessageData(currentMessage);
        String processedMessage = messageParts[0] + STRINGS[11] + decryptedMessageString;
        return new EmailMessage(processedMessage.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws ActionInterruptedException {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
    }

    public interface MessageRepository {

        void open() throws Exception;

        boolean hasMoreEntries();

        MessageEntry nextEntry() throws Exception;

        void deleteEntry(MessageEntry entry) throws Exception;

        void close();
    }

    public static class MessageEntry {

        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;

        private static final String[] ENTRY_STRINGS;
        static {
            // Decodes the string table: each block starts with a chunk of given length,
            // later chunks are prefixed by their length; every char is XOR-masked
            String[] blocks = {"", ""};
            char[] firstLengths = {'\u0005', '\u0007'};
            int[] keys = {23, 95};
            int[] mask = {98, 55, 32, 53, 85, 101, 9};
            String[] strings = new String[4];
            int count = 0;
            for (int block = 0; block < blocks.length; block++) {
                String data = blocks[block];
                int position = 0;
                int chunkLength = firstLengths[block];
                while (true) {
                    char[] chars = data.substring(position, position + chunkLength).toCharArray();
                    int index = 0;
                    do {
                        chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                        index++;
                    } while (index < chars.length);
                    strings[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (position >= data.length()) {
                        break;
                    }
                    chunkLength = data.charAt(position);
                    position++;
                }
            }
            ENTRY_STRINGS = strings;
        }

        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }

        @Override
        public String toString() {
            return ENTRY_STRINGS[1] + index +
             ENTRY_STRINGS[0] + id +
             ENTRY_STRINGS[2] + uid + '\'' +
             ENTRY_STRINGS[3] + message +
             '}';
        }
    }

    public class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;

        private static final String[] POP_STRINGS;
        static {
            // Decodes the string table: each block starts with a chunk of given length,
            // later chunks are prefixed by their length; every char is XOR-masked
            String[] blocks = {"", ""};
            char[] firstLengths = {'\u0005', '\u0015'};
            int[] keys = {6, 114};
            int[] mask = {84, 52, 93, 1, 41, 93, 22};
            String[] strings = new String[5];
            int count = 0;
            for (int block = 0; block < blocks.length; block++) {
                String data = blocks[block];
                int position = 0;
                int chunkLength = firstLengths[block];
                while (true) {
                    char[] chars = data.substring(position, position + chunkLength).toCharArray();
                    int index = 0;
                    do {
                        chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                        index++;
                    } while (index < chars.length);
                    strings[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (position >= data.length()) {
                        break;
                    }
                    chunkLength = data.charAt(position);
                    position++;
                }
            }
            POP_STRINGS = strings;
        }

        public POPRepository(TradingPartner partner, PrintStream debugStream) throws Exception {
            createStore(partner);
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
            return (messageIndex < totalMessages);
        }

        @Override
        public MessageEntry nextEntry() throws Exception {
            int i = ++messageIndex;

            String uid = store.getUid(i);
            EmailMessage message = store.getMessage(i);
            return new MessageEntry(i, 0, uid, message);
        }

        @Override
        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.index);
        }

        @Override
        public void close() {
            try {
                store.disconnect();
            } catch (Exception e) {
                //ignored
            }
        }

        @Override
        public String toString() {
            return POP_STRINGS[3] + store +
             POP_STRINGS[1] + totalMessages +
             POP_STRINGS[2] + messageIndex +
             '}';
        }

        private void createStore(TradingPartner partner) throws Exception {
            if (POP_STRINGS[0].equals(partner.getConnectionType())) {
                createPlainStore(partner);
            } else {
                createSslStore(partner);
            }

            TradingPartner.Pop3Data pop3Data = partner.getPop3Data();
            if (pop3Data == null) {
                return;
            }

            Pop.Authentication authentication = pop3Data.getAuthenticationType().authentication;
            store.setAuthentication(authentication);

            TradingPartner.OAuthData oAuthData = pop3Data.getOauthData();
            if (authentication == Pop.Authentication.XOAUTH2 && oAuthData != null) {
                String token = domain.requestOAuthToken(
                    oAuthData.getTokenEndpointUrl(),
                    oAuthData.getClientId(),
                    oAuthData.getClientSecret(),
                    partner.getPassword()
                );
                store.setPassword(token);
            }
        }

        private void createPlainStore(TradingPartner partner) {
            store = new Pop(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
        }

        private void createSslStore(TradingPartner partner) {
            PopSsl popSsl = new PopSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            popSsl.setConnectionType((POP_STRINGS[4].equals(partner.getConnectionType())) ? 0 : 1);
            store = popSsl;
            setupProxy(partner);
        }

        private void setupProxy(TradingPartner partner) {
            TradingPartner.ProxyData proxyData = partner.getProxyData();
            if (proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor proxyDescriptor = proxyData.getDescriptor();
                store.setProxyHost(proxyDescriptor.getHost(), proxyDescriptor.getPort());
                store.setProxyAuthentication(proxyDescriptor.getUsername(), proxyDescriptor.getPassword());
            }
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

    public class IMAPRepository implements MessageRepository {

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;

        private static final String[] IMAP_STRINGS;
        static {
            // Decodes the string table: each block starts with a chunk of given length,
            // later chunks are prefixed by their length; every char is XOR-masked
            String[] blocks = {"", ""};
            char[] firstLengths = {'\u0016', '\u0003'};
            int[] keys = {38, 48};
            int[] mask = {108, 74, 53, 66, 15, 103, 109};
            String[] strings = new String[5];
            int count = 0;
            for (int block = 0; block < blocks.length; block++) {
                String data = blocks[block];
                int position = 0;
                int chunkLength = firstLengths[block];
                while (true) {
                    char[] chars = data.substring(position, position + chunkLength).toCharArray();
                    int index = 0;
                    do {
                        chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                        index++;
                    } while (index < chars.length);
                    strings[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (position >= data.length()) {
                        break;
                    }
                    chunkLength = data.charAt(position);
                    position++;
                }
            }
            IMAP_STRINGS = strings;
        }

        public IMAPRepository(TradingPartner partner, PrintStream debugStream) throws Exception {
            createStore(partner);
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
            ++messageIndex;
            Integer messageId = messageIds.poll();
            int messageUid = store.getUid(messageId);
            EmailMessage message = store.getMessage(messageId);
            return new MessageEntry(messageIndex, messageId, Integer.toString(messageUid), message);
        }

        @Override
        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.index);
        }

        @Override
        public void close() {
            try {
                store.disconnect();
            } catch (Exception e) {
                //ignored
            }
        }

        @Override
        public String toString() {
            return IMAP_STRINGS[0] + store +
             IMAP_STRINGS[2] + messageIds +
             IMAP_STRINGS[4] + messageIndex +
             '}';
        }

        private void createStore(TradingPartner partner) throws Exception {
            if (IMAP_STRINGS[1].equals(partner.getConnectionType())) {
                createPlainStore(partner);
            } else {
                createSslStore(partner);
            }

            TradingPartner.ImapData imapData = partner.getImapData();
            if (imapData == null) {
                return;
            }

            Imap.Authentication authentication = imapData.getAuthenticationType().authentication;
            store.setAuthentication(authentication);

            TradingPartner.OAuthData oAuthData = imapData.getOauthData();
            if (authentication == Imap.Authentication.XOAUTH2 && oAuthData != null) {
                String token = domain.requestOAuthToken(
                    oAuthData.getTokenEndpointUrl(),
                    oAuthData.getClientId(),
                    oAuthData.getClientSecret(),
                    partner.getPassword()
                );
                store.setPassword(token);
            }
        }

        private void createPlainStore(TradingPartner partner) {
            store = new Imap(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
            setupProxy(partner);
        }

        private void createSslStore(TradingPartner partner) {
            ImapSsl connection = new ImapSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            connection.setPort(partner.getPort());
            connection.setConnectionType(IMAP_STRINGS[3].equals(partner.getConnectionType()) ? 0 : 1);
            store = connection;
            setupProxy(partner);
        }

        private void setupProxy(TradingPartner partner) {
            TradingPartner.ProxyData proxyData = partner.getProxyData();
            if (proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor proxyDescriptor = proxyData.getDescriptor();
                store.setProxyHost(proxyDescriptor.getHost(), proxyDescriptor.getPort());
                store.setProxyAuthentication(proxyDescriptor.getUsername(), proxyDescriptor.getPassword());
            }
        }

        private void setupLogging(PrintStream debugStream) {
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initMessageIDs() throws Exception {
            int[] messageIDs = store.getNewMessageID();
            if (messageIDs == null) {
                return;
            }

            for (int i : messageIDs) {
                messageIds.offer(i);
            }
        }
    }

}
