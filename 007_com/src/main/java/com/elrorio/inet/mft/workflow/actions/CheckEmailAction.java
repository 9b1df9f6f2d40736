package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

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

public class CheckEmailAction extends PGPEmailAction implements InterruptibleAction {

    protected volatile boolean interrupted;
    protected String hostname;
    protected int port;
    protected String protocol;
    protected String connectionType;
    protected String username;
    protected String password;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected String messageDirectory;
    protected String attachmentsDirectory;
    protected boolean deleteMessages;
    protected String debugFile;
    protected String authenticationType;
    protected String oauthTokenEndpointUrl;
    protected String oauthClientId;
    protected String oauthClientSecret;
    protected String oauthRedirectUrl;
    protected PrintStream debugStream;
    protected MessageRepository repository;
    protected int messageCount;
    protected MessageEntry currentEntry;
    protected EmailMessage currentMessage;

    public CheckEmailAction() {
        super(STRINGS[24]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[32];
    }

    public void setHostname(String hostname) {
        Assert.notNull(hostname);
        this.hostname = hostname;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public void setProtocol(String protocol) {
        Assert.notNull(protocol);
        this.protocol = protocol;
    }

    public void setConnectionType(String connectionType) {
        Assert.notNull(connectionType);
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
        processMessages();
        setResultMessage();
    }

    protected void processMessages() throws Exception {
        initDebugStream();
        initMessageRepository();
        try {
            repository.open();
            processRepositoryMessages();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[34], messageCount);
    }

    protected void initDebugStream() throws Exception {
        this.debugStream = (StringUtils.isNotBlank(debugFile)) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected void initMessageRepository() throws Exception {
        String accessToken = password;
        if (STRINGS[38].equalsIgnoreCase(authenticationType)) {
            accessToken = domain.getOauthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
        }

        this.repository = IMAP.equals(protocol)
                ? new IMAPRepository(hostname, port, connectionType, username, accessToken, authenticationType, debugStream)
                : new POPRepository(hostname, port, connectionType, username, accessToken, authenticationType, debugStream);
    }

    protected void processRepositoryMessages() throws Exception {
        this.messageCount = 0;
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
        this.currentEntry = repository.nextEntry();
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
        String filename = String.format(STRINGS[35], currentEntry.uid);
        filename = FileUtil.replaceIllegalChars(filename, '_');
        File file = new File(messageDirectory, filename);
        store(currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        Enumeration e = currentMessage.getAttachments();
        if (!e.hasMoreElements()) {
            return;
        }

        File directory = FileUtil.createDirectory(new File(attachmentsDirectory, currentEntry.uid));
        do {
            assertNotInterrupted();
            Attachment attachment = (Attachment) e.nextElement();
            File file = getAttachmentFile(directory, attachment.getFilename());
            byte[] data = attachment.getFileData();
            store(data, file);
            raiseAttachmentReceivedEvent(file.getName(), file.getAbsolutePath(), data.length);
        } while (e.hasMoreElements());
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(STRINGS[28]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[36]);
    }

    protected File getAttachmentFile(File attachmentsDirectory, String filename) {
        // only the last path element of the sender's file name is used
        return StringUtils.isNotBlank(filename)
                ? new File(attachmentsDirectory, new File(filename).getName())
                : new File(attachmentsDirectory, TimeUtil.now() + STRINGS[37]);
    }

    protected void store(byte[] data, File to) throws Exception {
        OutputStream os = null;
        try {
            os = new FileOutputStream(to);
            os.write(data);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    protected void raiseAttachmentReceivedEvent(String filename, String filepath, long fileSize) {
        ExternalFileDownloadEvent event = new ExternalFileDownloadEvent(domain.getName(), "", hostname, port, filename,
                filepath, fileSize, true);
        domain.getEventBus().post(event);
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        if (verificationKeys == null) {
            return;
        }

        Enumeration e = currentMessage.getParts();
        byte[] signature = ((MimeMessage) e.nextElement()).getMessage();
        byte[] data = ((MimeMessage) e.nextElement()).getBodyData();

        BCPgpFactory.defaultFactory().createVerifier(verificationKeys).process(signature, data);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing decryptionKeys = findDecryptionKeys(privateDecryptionKey);
        if (decryptionKeys == null) {
            return;
        }

        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        byte[] data = getMessageData();

        byte[] raw = BCPgpFactory.defaultFactory().createDecrypter(decryptionKeys, PASSWORD, verificationKeys).decrypt(data);
        String msg = new String(raw, StandardCharsets.US_ASCII);
        msg = replaceHeaders(msg);

        this.currentMessage = createMessage(msg);
    }

    protected byte[] getMessageData() throws Exception {
        Enumeration e = currentMessage.getParts();
        while (e.hasMoreElements()) {
            MimeMessage m = (MimeMessage) e.nextElement();
            if (m.getContentType().startsWith(STRINGS[26])) {
                return m.getBody().getBytes(StandardCharsets.US_ASCII);
            }
        }
        return new byte[0];
    }

    protected String replaceHeaders(String message) throws Exception {
        currentMessage.removeParts();

        String[] messageData = splitMessageData(message);
        if (StringUtils.isNotBlank(messageData[0])) {
            setHeaders(messageData[0]);
            message = messageData[1];
        } else {
            currentMessage.setContentType(STRINGS[44]);
        }

        return message;
    }

    protected void setHeaders(String headerBlock) throws Exception {
        String[] headers = headerBlock.split(STRINGS[31]);
        int i = 0;
        while (i < headers.length) {
            StringBuilder header = new StringBuilder(headers[i]);
            MimeHeader mimeHeader = new MimeHeader(header.toString().getBytes(StandardCharsets.US_ASCII));
            while (!mimeHeader.isValid() && ++i < headers.length) {
                header.append(headers[i]);
                mimeHeader = new MimeHeader(header.toString().getBytes(StandardCharsets.US_ASCII));
            }

            if (mimeHeader.isValid()) {
                currentMessage.addReplaceHeader(mimeHeader);
            }

            i++;
        }
    }

    protected EmailMessage createMessage(String body) throws Exception {
        String[] messageData = splitMessageData(currentMessage);
        String message = messageData[0] + STRINGS[9] + body;
        return new EmailMessage(message.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws ActionInterruptedException {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
    }

    public static class IMAPRepository implements MessageRepository {

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;
        private static final String[] STRINGS;

        static {
            String[] strings = new String[5];
            int count = StringDecoder.decode("", 22, 24, new int[]{103, 59, 51, 65, 119, 127, 16}, strings, 0);
            StringDecoder.decode("", 3, 74, new int[]{103, 59, 51, 65, 119, 127, 16}, strings, count);
            STRINGS = strings;
        }

        public IMAPRepository(String host, int port, String connection, String user, String password, String authenticationType, PrintStream logTo) {
            createStore(host, port, connection, user, password, authenticationType);
            setupLogging(logTo);
            this.messageIds = new LinkedList<>();
        }

        @Override
        public void open() throws Exception {
            store.connect();
            initMessageIDs();
            this.messageIndex = 0;
        }

        @Override
        public boolean hasMoreEntries() {
            return !messageIds.isEmpty();
        }

        @Override
        public MessageEntry nextEntry() throws Exception {
            this.messageIndex++;
            int id = messageIds.poll();
            int uid = store.getUid(id);
            EmailMessage message = store.getMessage(id);
            return new MessageEntry(messageIndex, id, Integer.toString(uid), message);
        }

        @Override
        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.id);
        }

        @Override
        public void close() {
            try {
                store.disconnect();
            } catch (Exception ignored) {
                // ignored
            }
        }

        @Override
        public String toString() {
            return STRINGS[0] + store + STRINGS[1] + messageIds + STRINGS[2] + messageIndex + '}';
        }

        private void createStore(String host, int port, String connection, String user, String password, String authenticationType) {
            if (STRINGS[4].equals(connection)) {
                createPlainStore(host, port, user, password);
            } else {
                createSslStore(host, port, user, password, connection);
            }

            Imap.Authentication authentication = null != authenticationType ? Imap.Authentication.valueOf(authenticationType) : Imap.Authentication.BASIC;
            store.setAuthentication(authentication);
        }

        private void createPlainStore(String host, int port, String user, String password) {
            store = new Imap(host, user, password);
            store.setPort(port);
        }

        private void createSslStore(String host, int port, String user, String password, String connection) {
            ImapSsl sslStore = new ImapSsl(host, port, user, password);
            sslStore.setConnectionType(STRINGS[3].equals(connection) ? 0 : 1);
            store = sslStore;
        }

        private void setupLogging(PrintStream logTo) {
            if (logTo != null) {
                store.setDebug(true);
                store.setDebugStream(logTo);
            }
        }

        private void initMessageIDs() throws Exception {
            int[] ids = store.getNewMessageID();
            if (ids == null) {
                return;
            }

            for (Integer id : ids) {
                messageIds.offer(id);
            }
        }
    }

    public static class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;
        private static final String[] STRINGS;

        static {
            String[] strings = new String[5];
            int count = StringDecoder.decode("", 16, 103, new int[]{126, 115, 42, 5, 12, 100, 110}, strings, 0);
            StringDecoder.decode("", 21, 111, new int[]{126, 115, 42, 5, 12, 100, 110}, strings, count);
            STRINGS = strings;
        }

        public POPRepository(String host, int port, String connection, String user, String password, String authenticationType, PrintStream logTo) {
            createStore(host, port, connection, user, password, authenticationType);
            setupLogging(logTo);
        }

        @Override
        public void open() throws Exception {
            store.connect();
            initTotalMessages();
            this.messageIndex = 0;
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
                // ignored
            }
        }

        @Override
        public String toString() {
            return STRINGS[3] + store + STRINGS[0] + totalMessages + STRINGS[2] + messageIndex + '}';
        }

        private void createStore(String host, int port, String connection, String user, String password, String authenticationType) {
            if (STRINGS[4].equals(connection)) {
                createPlainStore(host, port, user, password);
            } else {
                createSslStore(host, port, user, password, connection);
            }

            Pop.Authentication authentication = null != authenticationType ? Pop.Authentication.valueOf(authenticationType) : Pop.Authentication.BASIC;
            store.setAuthentication(authentication);
        }

        private void createPlainStore(String host, int port, String user, String password) {
            store = new Pop(host, user, password);
            store.setPort(port);
        }

        private void createSslStore(String host, int port, String user, String password, String connection) {
            PopSsl sslStore = new PopSsl(host, port, user, password);
            sslStore.setConnectionType(STRINGS[1].equals(connection) ? 0 : 1);
            store = sslStore;
        }

        private void setupLogging(PrintStream logTo) {
            if (logTo != null) {
                store.setDebug(true);
                store.setDebugStream(logTo);
            }
        }

        private void initTotalMessages() throws Exception {
            totalMessages = store.getMessageCount();
        }
    }

    public static interface MessageRepository {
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
        private static final String[] STRINGS;

        static {
            String[] strings = new String[4];
            int count = StringDecoder.decode("", 5, 32, new int[]{1, 48, 112, 2, 14, 51, 83}, strings, 0);
            StringDecoder.decode("", 20, 58, new int[]{1, 48, 112, 2, 14, 51, 83}, strings, count);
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
            return STRINGS[2] + index + STRINGS[0] + id + STRINGS[1] + uid + '\'' + STRINGS[3] + message + '}';
        }
    }

    /**
     * Decodes length-prefixed string chunks; each character is XORed with the key and a rotating mask.
     */
    private static final class StringDecoder {

        static int decode(String data, int firstLength, int key, int[] mask, String[] target, int offset) {
            int length = firstLength;
            int position = 0;
            while (true) {
                char[] chars = data.substring(position, position + length).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= key ^ mask[index % 7];
                    index++;
                } while (index < chars.length);
                target[offset++] = new String(chars).intern();
                position += length;
                if (position >= data.length()) {
                    return offset;
                }
                length = data.charAt(position);
                position++;
            }
        }
    }

    private static final String[] STRINGS;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected static final String POP;
    protected static final String PLAIN;
    protected static final String SSL;
    protected static final String FILENAME_FORMAT;
    protected static final String IMAP;
    protected static final String DESCRIPTION;
    protected static final String START_TLS;

    static {
        String[] strings = new String[50];
        int count = StringDecoder.decode("", 3, 37, new int[]{51, 3, 111, 17, 20, 10, 92}, strings, 0);
        StringDecoder.decode("", 4, 80, new int[]{51, 3, 111, 17, 20, 10, 92}, strings, count);
        STRINGS = strings;

        POP = STRINGS[6];
        SSL = STRINGS[11];
        DESCRIPTION = STRINGS[33];
        START_TLS = STRINGS[39];
        FILENAME_FORMAT = STRINGS[20];
        PLAIN = STRINGS[25];
        IMAP = STRINGS[22];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[13], new StringField(), true, false, STRINGS[27]),
                new PropertyDescriptor(STRINGS[21], new IntegerField(110, 1, 65535, 1), true, false, STRINGS[29]),
                new PropertyDescriptor(STRINGS[46], new ChoiceField(new String[]{
                        STRINGS[7],
                        STRINGS[17]
                }), true, false, STRINGS[29]),
                new PropertyDescriptor(STRINGS[10], new ChoiceField(new String[]{
                        STRINGS[14],
                        STRINGS[0],
                        STRINGS[40]
                }), true, false, STRINGS[29]),
                new PropertyDescriptor(STRINGS[8], new StringField(), true, false, STRINGS[30]),
                new PropertyDescriptor(STRINGS[12], STRINGS[5], null, new PasswordField(), true, false, STRINGS[41]),
                new PropertyDescriptor(STRINGS[19], new ChoiceField(false, new String[]{
                        STRINGS[15],
                        STRINGS[16]
                }), true, false, STRINGS[41]),
                new PropertyDescriptor(STRINGS[18], new StringField(), false, false, STRINGS[41]),
                new PropertyDescriptor(STRINGS[42], new StringField(), false, false, STRINGS[41]),
                new PropertyDescriptor(STRINGS[3], new StringField(), false, false, STRINGS[41]),
                new PropertyDescriptor(STRINGS[1], new StringField(), false, false, STRINGS[41]),
                new PropertyDescriptor(STRINGS[23], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[4], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[47], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[2], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[45]),
                new PropertyDescriptor(STRINGS[49], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[48]),
                new PropertyDescriptor(STRINGS[43], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
