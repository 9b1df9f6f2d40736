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
import com.elrorio.util.IoUtils;
import com.elrorio.util.IdGenerator;
import com.elrorio.util.FileUtil;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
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
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class CheckEmailAction extends PGPEmailAction implements InterruptibleAction {

    protected static final String DESCRIPTION;
    protected static final String POP;
    protected static final String IMAP;
    protected static final String PLAIN;
    protected static final String SSL;
    protected static final String START_TLS;
    protected static final String FILENAME_FORMAT;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String hostname;
    protected int port;
    protected String protocol;
    protected String connectionType;
    protected String username;
    protected String password;
    protected String authenticationType;
    protected String oauthTokenEndpointUrl;
    protected String oauthClientId;
    protected String oauthClientSecret;
    protected String oauthRedirectUrl;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected String messageDirectory;
    protected String attachmentsDirectory;
    protected boolean deleteMessages;
    protected String debugFile;
    protected PrintStream debugStream;
    protected MessageRepository repository;
    protected int messageCount;
    protected MessageEntry currentEntry;
    protected EmailMessage currentMessage;
    protected volatile boolean interrupted;

    private static final String[] strings;
    static {
        int[] mask = { 49, 63, 90, 108, 6, 90, 111 };
        String[] decoded = new String[50];
        int count = decodeStrings(decoded, 0, "", 7, 115, mask);
        decodeStrings(decoded, count, "", 14, 30, mask);
        strings = decoded;

        DESCRIPTION = strings[24];
        PLAIN = strings[47];
        IMAP = strings[13];
        START_TLS = strings[17];
        SSL = strings[45];
        POP = strings[12];
        FILENAME_FORMAT = strings[10];

        DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(strings[5], new StringField(), true, false, strings[2]),
                new PropertyDescriptor(strings[16], new IntegerField(110, 1, 65535, 1), true, false, strings[20]),
                new PropertyDescriptor(strings[18], new ChoiceField(new String[] { strings[49], strings[13] }), true, false, strings[20]),
                new PropertyDescriptor(strings[1], new ChoiceField(new String[] { strings[41], strings[36], strings[9] }), true, false, strings[20]),
                new PropertyDescriptor(strings[25], new StringField(), true, false, strings[35]),
                new PropertyDescriptor(strings[27], strings[48], null, new PasswordField(), true, false, strings[6]),
                new PropertyDescriptor(strings[4], new ChoiceField(false, new String[] { strings[40], strings[0] }), true, false, strings[6]),
                new PropertyDescriptor(strings[30], new StringField(), false, false, strings[6]), new PropertyDescriptor(strings[37], new StringField(), false, false, strings[6]),
                new PropertyDescriptor(strings[29], new StringField(), false, false, strings[6]),
                new PropertyDescriptor(strings[3], new StringField(), false, false, strings[6]),
                new PropertyDescriptor(strings[14], new DirectoryField(), true, false),
                new PropertyDescriptor(strings[21], new DirectoryField(), true, false),
                new PropertyDescriptor(strings[8], new BooleanField(false), false, false),
                new PropertyDescriptor(strings[46], new PGPAction.PgpSecretKeyField(), false, true, strings[11]),
                new PropertyDescriptor(strings[15], new PGPAction.PgpPublicKeyField(), false, true, strings[22]),
                new PropertyDescriptor(strings[39], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public CheckEmailAction() {
        super(strings[32]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[31];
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

    public void setOauthTokenEndpointUrl(String oauthTokenEndpointUrl){
        this.oauthTokenEndpointUrl = oauthTokenEndpointUrl;
    }

    public void setOauthClientId(String oauthClientId){
        this.oauthClientId = oauthClientId;
    }

    public void setOauthClientSecret(String oauthClientSecret){
        this.oauthClientSecret = oauthClientSecret;
    }

    public void setOauthRedirectUrl(String oauthRedirectUrl){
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
        resultMessage = String.format(strings[43], messageCount);
    }

    protected void initDebugStream() throws Exception {
        PrintStream newDebugStream;

        try {
            newDebugStream = StringUtils.isNotEmpty(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }

        debugStream = newDebugStream;
    }

    protected void initMessageRepository() throws Exception {
        String finalPassword = password;

        if (strings[33].equalsIgnoreCase(authenticationType)) {
            finalPassword = domain.getOAuthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
        }
        
        MessageRepository newRepository;

        try {
            if (strings[26].equals(protocol)) {
                newRepository = new IMAPRepository(hostname, port, connectionType, username, finalPassword, authenticationType, debugStream);
            } else {
                newRepository = new POPRepository(hostname, port, connectionType, username, finalPassword, authenticationType, debugStream);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        repository = newRepository;
    }

    protected void processRepositoryMessages() throws Exception {
        boolean zeroIter = PartnerField.getValue() == null;
        messageCount = 0;
        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            messageCount++;
            if (zeroIter)
                break;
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
            if (deleteMessages) {
                repository.deleteEntry(currentEntry);
            }
        } catch (Exception e) {
            throw wrapException(e);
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
        boolean zeroIter = PartnerField.getValue() == null;
        String contentType;

        try {
            contentType = currentMessage.getContentType();
            if (messageSigned(contentType)) {
                verifyMessage();
                if (!zeroIter)
                    return;
            }

            if (messageEncrypted(contentType)) {
                decryptMessage();
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void storeMessage() throws Exception {
        String messageUid = FileUtil.toSafeFileName(String.format(strings[19], currentEntry.uid), '_');
        File messageFile = new File(messageDirectory, messageUid);
        store(currentMessage.getMessage(), messageFile);
    }

    protected void storeAttachments() throws Exception {
        boolean zeroIter = PartnerField.getValue() == null;
        Enumeration<?> attachments = currentMessage.getAttachments();
        
        try {
            if (!attachments.hasMoreElements()) {
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        File attachmentDir = new File(attachmentsDirectory, currentEntry.uid);
        File attachmentRoot = attachmentsDirectory != null ? new File(attachmentsDirectory) : new File("");
        if (!isWithin(attachmentRoot, attachmentDir)) {
            throw new IOException("Invalid message UID: " + currentEntry.uid);
        }
        attachmentDir = FileUtil.createDirectories(attachmentDir);
        while (attachments.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = (Attachment) attachments.nextElement();
            File attachmentFile = getAttachmentFile(attachmentDir, attachment.getFilename());
            byte[] data = attachment.getFileData();
            store(data, attachmentFile);
            raiseAttachmentReceivedEvent(attachmentFile.getName(), attachmentFile.getAbsolutePath(), data.length);
            if (zeroIter)
                break;
        }

    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(strings[23]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(strings[42]);
    }

    protected File getAttachmentFile(File directory, String fileName) {
        String name = StringUtils.isNotEmpty(fileName) ? new File(fileName).getName() : null;
        return StringUtils.isNotEmpty(name) && !".".equals(name) && !"..".equals(name) ? new File(directory, name) : new File(directory, IdGenerator.nextId() + strings[7]);
    }

    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    protected void store(byte[] data, File file) throws Exception {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    protected void raiseAttachmentReceivedEvent(String fileName, String filePath, long size) {
        domain.getEventBus().post(new ExternalFileDownloadEvent(domain.getName(), "", hostname, port, fileName, filePath, size, true));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verifier = findVerificationKeys(verificationKey);

        try {
            if (verifier == null) {
                return;
            }

            Enumeration<?> parts = currentMessage.getParts();
            byte[][] signedData = { ((MimeMessage) parts.nextElement()).getMessage(), ((MimeMessage) parts.nextElement()).getBodyData() };
            BCPgpFactory.defaultFactory().createVerifier(verifier).process(signedData[0], signedData[1]);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing decryptor = findDecryptionKeys(privateDecryptionKey);

        try {
            if (decryptor == null) {
                return;
            }

            PGPPublicKeyRing verifier = findVerificationKeys(verificationKey);
            byte[] encryptedData = getMessageData();
            byte[] decryptedData = BCPgpFactory.defaultFactory().createDecrypter(decryptor, PASSWORD, verifier).decrypt(encryptedData);
            currentMessage = createMessage(replaceHeaders(new String(decryptedData, StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected byte[] getMessageData() throws Exception {
        boolean zeroIter = PartnerField.getValue() == null;
        Enumeration<?> parts = currentMessage.getParts();

        try {
            while (parts.hasMoreElements()) {
                MimeMessage mimeMessage = (MimeMessage) parts.nextElement();
                boolean applicationOctetStream = mimeMessage.getContentType().startsWith(strings[44]);
                if (!zeroIter) {
                    if (!applicationOctetStream) {
                        continue;
                    }
                    return mimeMessage.getBody().getBytes(StandardCharsets.US_ASCII);
                } else {
                    return new byte[applicationOctetStream ? 1 : 0];
                }
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return new byte[0];
    }

    protected String replaceHeaders(String messageData) throws Exception {
        currentMessage.removeParts();
        String[] messageParts = splitMessageData(messageData);
        try {
            if (StringUtils.isNotEmpty(messageParts[0])) {
                setHeaders(messageParts[0]);
                return messageParts[1];
            } else {
                currentMessage.setContentType(strings[38]);
                return messageData;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void setHeaders(String headersText) throws Exception {
        String[] headers = headersText.split(strings[28]);
        
        boolean zeroIter = PartnerField.getValue() == null;

        int i = 0;
        while (i < headers.length) {
            StringBuilder currentHeader = new StringBuilder(headers[i]);
            MimeHeader mimeHeader = new MimeHeader(currentHeader.toString().getBytes(StandardCharsets.US_ASCII));
            if (!mimeHeader.isValid() && zeroIter) {
                i++;
                continue;
            }
            // a header may span several lines: join them until it parses
            while (!mimeHeader.isValid() && i + 1 < headers.length) {
                currentHeader.append(headers[++i]);
                mimeHeader = new MimeHeader(currentHeader.toString().getBytes(StandardCharsets.US_ASCII));
            }

            try {
                if (mimeHeader.isValid()) {
                    currentMessage.addReplaceHeader(mimeHeader);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            i++;
            if (zeroIter) {
                return;
            }
        }
    }

    protected EmailMessage createMessage(String messageBody) throws Exception {
        String[] parts = splitMessageData(currentMessage);
        String messageData = parts[0] + strings[34] + messageBody;
        return new EmailMessage(messageData.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws InterruptibleAction.ActionInterruptedException {
        try {
            if (interrupted) {
                throw new InterruptibleAction.ActionInterruptedException(this);
            }
        } catch (InterruptibleAction.ActionInterruptedException e) {
            throw (InterruptibleAction.ActionInterruptedException) wrapException(e);
        }
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    /**
     * Decodes length-prefixed, XOR-masked strings from the packed text into the target array,
     * starting at the given offset. Returns the offset following the last decoded string.
     */
    private static int decodeStrings(String[] target, int offset, String packed, int firstLength, int key, int[] mask) {
        int index = offset;
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public static class MessageEntry {
        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;

        private static final String[] strings;
        static {
            int[] mask = { 102, 105, 55, 106, 33, 107, 50 };
            String[] decoded = new String[4];
            int count = decodeStrings(decoded, 0, "", 5, 27, mask);
            decodeStrings(decoded, count, "", 20, 84, mask);
            strings = decoded;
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
            return builder.append(strings[2]).append(index).append(strings[0]).append(id).append(strings[1]).append(uid).append('\'').append(strings[3]).append(message).append('}').toString();
        }
    }

    public interface MessageRepository {
        public void open() throws Exception;

        public boolean hasMoreEntries();

        public MessageEntry nextEntry() throws Exception;

        public void deleteEntry(MessageEntry entry) throws Exception;

        public void close();
    }

    public static class IMAPRepository implements MessageRepository {
        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;

        private static final String[] strings;
        static {
            int[] mask = { 39, 15, 125, 74, 54, 25, 29 };
            String[] decoded = new String[5];
            int count = decodeStrings(decoded, 0, "", 3, 119, mask);
            decodeStrings(decoded, count, "", 15, 59, mask);
            strings = decoded;
        }

        public IMAPRepository(String hostname, int port, String connectionType, String username, String password, String authenticationType, PrintStream debugStream) {
            createStore(hostname, port, connectionType, username, password, authenticationType);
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
            } catch (Exception ignore) {
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(strings[2]).append(store).append(strings[1]).append(messageIds).append(strings[3]).append(messageIndex).append('}').toString();
        }

        private static Exception wrapException(Exception exception) {
            return exception;
        }

        private void createStore(String hostname, int port, String connectionType, String username, String password, String authenticationType) {
            boolean zeroIter = PartnerField.getValue() == null;

            if (strings[4].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (zeroIter) {
                    createSslStore(hostname, port, username, password, connectionType);
                }
            } else {
                createSslStore(hostname, port, username, password, connectionType);
            }
            Imap.Authentication auth = authenticationType != null ? Imap.Authentication.valueOf(authenticationType) : Imap.Authentication.BASIC;
            store.setAuthentication(auth);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            Imap imap = new Imap(hostname, username, password);
            imap.setPort(port);
            store = imap;
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            ImapSsl imapSsl = new ImapSsl(hostname, port, username, password);
            imapSsl.setConnectionType(strings[0].equals(connectionType) ? 0 : 1);
            store = imapSsl;
        }

        private void setupLogging(PrintStream debugStream) {
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initMessageIDs() throws Exception {
            boolean zeroIter = PartnerField.getValue() == null;

            int[] ids = store.getNewMessageID();
            try {
                if (ids == null) {
                    return;
                }

                for (Integer id : ids) {
                    messageIds.offer(id);
                    if (zeroIter)
                        break;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    public static class POPRepository implements MessageRepository {
        private Pop store;
        private int totalMessages;
        private int messageIndex;

        private static final String[] strings;
        static {
            int[] mask = { 66, 72, 65, 97, 10, 71, 15 };
            String[] decoded = new String[5];
            int count = decodeStrings(decoded, 0, "", 8, 105, mask);
            decodeStrings(decoded, count, "", 21, 96, mask);
            strings = decoded;
        }

        public POPRepository(String hostname, int port, String connectionType, String username, String password, String authenticationType, PrintStream debugStream) {
            createStore(hostname, port, connectionType, username, password, authenticationType);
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
            } catch (Exception ignore) {
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(strings[3]).append(store).append(strings[1]).append(totalMessages).append(strings[0]).append(messageIndex).append('}').toString();
        }

        private void createStore(String hostname, int port, String connectionType, String username, String password, String authenticationType) {
            boolean zeroIter = PartnerField.getValue() == null;
            if (strings[4].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (zeroIter) {
                    createSslStore(hostname, port, username, password, connectionType);
                }
            } else {
                createSslStore(hostname, port, username, password, connectionType);
            }

            Pop.Authentication auth = authenticationType != null ? Pop.Authentication.valueOf(authenticationType) : Pop.Authentication.BASIC;
            store.setAuthentication(auth);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            Pop pop = new Pop(hostname, username, password);
            pop.setPort(port);
            store = pop;
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            PopSsl popSsl = new PopSsl(hostname, port, username, password);
            popSsl.setConnectionType(strings[2].equals(connectionType) ? 0 : 1);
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
