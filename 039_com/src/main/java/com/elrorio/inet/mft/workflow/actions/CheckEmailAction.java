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
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.FileUtils;
import com.elrorio.util.StreamUtils;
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
    protected static final String POP ;
    protected static final String IMAP ;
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

    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table
        String[] decoded = new String[41];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 4;
        int key = 90;
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 110; break;
                    case 1: mask = 67; break;
                    case 2: mask = 95; break;
                    case 3: mask = 98; break;
                    case 4: mask = 58; break;
                    case 5: mask = 51; break;
                    default: mask = 115; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < length) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = 20;
            key = 59;
            offset = -1;
            lastPart = true;
        }
        STRINGS = decoded;

        POP = STRINGS[2];
        DESCRIPTION = STRINGS[28];
        SSL = STRINGS[6];
        FILENAME_FORMAT = STRINGS[31];
        IMAP = STRINGS[33];
        START_TLS = STRINGS[38];
        PLAIN = STRINGS[7];

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(STRINGS[24], new StringField(), true, false, STRINGS[32]),
            new PropertyDescriptor(STRINGS[21], new IntegerField(110, 1, 65535, 1), true, false, STRINGS[35]),
            new PropertyDescriptor(STRINGS[14], new ChoiceField(new String[] {STRINGS[22], STRINGS[33]}), true, false, STRINGS[35]),
            new PropertyDescriptor(STRINGS[3], new ChoiceField(new String[] {STRINGS[18], STRINGS[13], STRINGS[17]}), true, false, STRINGS[35]),
            new PropertyDescriptor(STRINGS[30], new StringField(), true, false, STRINGS[1]),
            new PropertyDescriptor(STRINGS[40], new PasswordField(), true, false, STRINGS[9]),
            new PropertyDescriptor(STRINGS[19], new DirectoryField(), true, false),
            new PropertyDescriptor(STRINGS[39], new DirectoryField(), true, false),
            new PropertyDescriptor(STRINGS[12], new BooleanField(false), false, false),
            new PropertyDescriptor(STRINGS[16], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[27]),
            new PropertyDescriptor(STRINGS[8], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[26]),
            new PropertyDescriptor(STRINGS[5], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    public CheckEmailAction() {
        super(STRINGS[23]);
    }


    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }


    @Override
    public String getDescription() {
        return STRINGS[25];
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
        resultMessage = String.format(STRINGS[4], messageCount);
    }


    protected void initDebugStream() throws Exception {
        try {
            debugStream = StringUtils.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
        } catch (Exception e) { throw passThrough(e); }
    }


    protected void initMessageRepository() {
        repository = STRINGS[15].equals(protocol) ? new IMAPRepository(hostname, port, username, password, connectionType, debugStream) :
                                                    new POPRepository(hostname, port, username, password, connectionType, debugStream);
    }


    protected void processRepositoryMessages() throws Exception {
        int[] flags = PartnerField.getFlags();
        messageCount = 0;

        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            messageCount++;
            if (flags != null) break;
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
            if (deleteMessages) repository.deleteEntry(currentEntry);
        } catch (Exception e) { throw passThrough(e); }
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
        int[] flags = PartnerField.getFlags();
        String contentType = currentMessage.getContentType();
        Exception cause;

        try {
            if (messageSigned(contentType)) {
                verifyMessage();
                if (flags == null) return;
            }
            try {
                if (!messageEncrypted(contentType)) return;
                decryptMessage();
                return;
            } catch (Exception e) { throw passThrough(e); }
        } catch (Exception e) { cause = (e); }
        throw (cause);
    }


    protected void storeMessage() throws Exception {
        String uid = FileUtils.truncateAt(String.format(STRINGS[29], currentEntry.uid), '_');
        File file = new File(messageDirectory, uid);
        store(currentMessage.getMessage(), file);
    }


    protected void storeAttachments() throws Exception {
        int[] flags = PartnerField.getFlags();
        Enumeration attachments = currentMessage.getAttachments();

        try {
            if (!attachments.hasMoreElements()) return;
        } catch (Exception e) { throw passThrough(e); }

        File directory = FileUtils.createDirectory(new File(attachmentsDirectory, (currentEntry).uid));
        while (attachments.hasMoreElements()) {
            assertNotInterrupted();

            Attachment attachment = (Attachment)attachments.nextElement();
            File attachmentFile = getAttachmentFile(directory, attachment.getFilename());
            byte[] fileData = attachment.getFileData();
            store(fileData, attachmentFile);

            raiseAttachmentReceivedEvent(attachmentFile.getName(), attachmentFile.getAbsolutePath(), fileData.length);
            if (flags != null) break;
        }
    }


    protected boolean messageSigned(String contentType) {
        return contentType.contains(STRINGS[11]);
    }


    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[20]);
    }


    protected File getAttachmentFile(File directory, String filename) {
        // keep only the last path element so an attachment cannot be written outside the directory
        String name = filename != null ? new File(filename).getName() : null;
        return StringUtils.isNotBlank(name) ? new File(directory, name) : new File(directory, Clock.now() + STRINGS[0]);
    }


    protected void store(byte[] data, File file) throws Exception {
        OutputStream output = null;

        try {
            output = new FileOutputStream(file);
            output.write(data);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }


    protected void raiseAttachmentReceivedEvent(String fileName, String path, long fileSize) {
        domain.getEventBus().post(new ExternalFileDownloadEvent(domain.getName(), hostname, port, fileName, path, fileSize, true));
    }


    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        if (null == verificationKeys) return;
        try {
            Enumeration parts = currentMessage.getParts();
            byte[] content = ((MimeMessage)parts.nextElement()).getMessage();
            byte[] contentSignature = ((MimeMessage)parts.nextElement()).getBodyData();

            FACTORY.createVerifier(verificationKeys).process(content, contentSignature);
        } catch (Exception e) { throw passThrough(e); }
    }


    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing decryptionKeys = findDecryptionKeys(privateDecryptionKey);
        if (null == decryptionKeys) return;
        try {
            PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
            byte[] encrypted = getMessageData();
            byte[] decrypted = FACTORY.createDecrypter(decryptionKeys, PASSWORD, verificationKeys).decrypt(encrypted);
            currentMessage = createMessage(replaceHeaders(new String(decrypted, StandardCharsets.US_ASCII)));
        } catch (Exception e) { throw passThrough(e); }
    }


    protected byte[] getMessageData() throws Exception {
        int[] flags = PartnerField.getFlags();
        Enumeration parts = currentMessage.getParts();

        while (parts.hasMoreElements()) {
            MimeMessage mimeMessage = (MimeMessage)parts.nextElement();
            try {
                boolean sign = mimeMessage.getContentType().startsWith(STRINGS[36]);
                if (flags != null) return new byte[sign ? 1 : 0];
                if (sign) return mimeMessage.getBody().getBytes(StandardCharsets.US_ASCII);
                if (flags == null) continue;
                return new byte[sign ? 1 : 0];
            } catch (Exception e) { throw passThrough(e); }
        }

        return new byte[0];
    }


    protected String replaceHeaders(String messageData) throws Exception {
        currentMessage.removeParts();
        String[] parts = splitMessageData(messageData);

        try {
            if (StringUtils.isNotBlank(parts[0])) {
                setHeaders(parts[0]);
                return parts[1];
            }
        } catch (Exception e) { throw passThrough(e); }

        currentMessage.setContentType(STRINGS[10]);
        return messageData;
    }


    protected void setHeaders(String data) throws Exception {
        String[] headers = data.split(STRINGS[37]);
        int[] flags = PartnerField.getFlags();

        for (int i = 0; i < headers.length; i++) {
            StringBuilder rawHeaderBuffer = new StringBuilder(headers[i]);
            MimeHeader mimeHeader = new MimeHeader(rawHeaderBuffer.toString().getBytes(StandardCharsets.US_ASCII));

            while (flags == null && !mimeHeader.isValid() && i + 1 < headers.length) {
                rawHeaderBuffer.append(headers[++i]);
                mimeHeader = new MimeHeader(rawHeaderBuffer.toString().getBytes(StandardCharsets.US_ASCII));
            }

            try {
                if (mimeHeader.isValid()) currentMessage.addReplaceHeader(mimeHeader);
            } catch (Exception e) { throw passThrough(e); }
            if (flags != null) return;
        }
    }


    protected EmailMessage createMessage(String messageData) throws Exception {
        String headers = splitMessageData(currentMessage)[0];
        String completeMessage = headers + STRINGS[34] + messageData;
        return new EmailMessage(completeMessage.getBytes(StandardCharsets.US_ASCII));
    }


    protected void assertNotInterrupted() throws ActionInterruptedException {
        try {
            if (interrupted) throw new ActionInterruptedException(this);
        } catch (ActionInterruptedException e) { throw (ActionInterruptedException) passThrough(e); }
    }


    private static Exception passThrough(Exception e) {
        return e;
    }


    public interface MessageRepository {

        void open() throws Exception;

        boolean hasMoreEntries();

        MessageEntry nextEntry() throws Exception;

        void deleteEntry(MessageEntry entry) throws Exception;

        void close();
    }


    public static class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;

        private static final String[] STRINGS;

        static {
            // Decodes the obfuscated string table
            String[] decoded = new String[5];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            int segmentLength = 16;
            int key = 57;
            int offset = -1;
            boolean lastPart = false;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 126; break;
                        case 1: mask = 47; break;
                        case 2: mask = 39; break;
                        case 3: mask = 51; break;
                        case 4: mask = 121; break;
                        case 5: mask = 126; break;
                        default: mask = 3; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += segmentLength) < length) {
                    segmentLength = encoded.charAt(offset);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                encoded = "";
                length = encoded.length();
                segmentLength = 5;
                key = 18;
                offset = -1;
                lastPart = true;
            }
            STRINGS = decoded;
        }

        public POPRepository(String host, int port, String username, String password, String connectionType, PrintStream debugStream) {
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
            } catch (Exception e) {}
        }


        @Override
        public String toString() {
            return new StringBuilder().append(STRINGS[1]).append(store).append(STRINGS[0]).append(totalMessages).append(STRINGS[4]).append(messageIndex).append('}').toString();
        }


        private void createStore(String host, int port, String username, String password, String connectionType) {
            int[] flags = PartnerField.getFlags();
            if (STRINGS[3].equals(connectionType)) {
                createPlainStore(host, port, username, password);
                if (flags == null) return;
            }
            createSslStore(host, port, username, password, connectionType);
        }


        private void createPlainStore(String host, int port, String username, String password) {
            store = new Pop(host, username, password);
            store.setPort(port);
        }


        private void createSslStore(String host, int port, String username, String password, String connectionType) {
            PopSsl popSsl = new PopSsl(host, port, username, password);
            int expl_test_ct = STRINGS[2].equals(connectionType) ? 0 : 1;
            popSsl.setConnectionType(expl_test_ct);
            store = popSsl;
        }


        private void setupLogging(PrintStream debugStream) {
            if (null == debugStream) return;
            store.setDebug(true);
            store.setDebugStream(debugStream);
        }


        private void initTotalMessages() throws Exception {
            totalMessages = store.getMessageCount();
        }
    }


    public static class IMAPRepository implements MessageRepository {

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;

        private static final String[] STRINGS;

        static {
            // Decodes the obfuscated string table
            String[] decoded = new String[5];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            int segmentLength = 13;
            int key = 60;
            int offset = -1;
            boolean lastPart = false;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 44; break;
                        case 1: mask = 116; break;
                        case 2: mask = 59; break;
                        case 3: mask = 8; break;
                        case 4: mask = 99; break;
                        case 5: mask = 16; break;
                        default: mask = 98; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += segmentLength) < length) {
                    segmentLength = encoded.charAt(offset);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                encoded = "";
                length = encoded.length();
                segmentLength = 3;
                key = 51;
                offset = -1;
                lastPart = true;
            }
            STRINGS = decoded;
        }

        public IMAPRepository(String host, int port, String username, String password, String connectionType, PrintStream debugStream) {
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
            } catch (Exception e) {}
        }


        @Override
        public String toString() {
            return new StringBuilder().append(STRINGS[4]).append(store).append(STRINGS[0]).append(messageIds).append(STRINGS[1]).append(messageIndex).append('}').toString();
        }


        private void createStore(String host, int port, String username, String password, String connectionType) {
            int[] flags = PartnerField.getFlags();
            if (STRINGS[2].equals(connectionType)) {
                createPlainStore(host, port, username, password);
                if (flags == null) return;
            }
            createSslStore(host, port, username, password, connectionType);
        }


        private void createPlainStore(String host, int port, String username, String password) {
            store = new Imap(host, username, password);
            store.setPort(port);
        }


        private void createSslStore(String host, int port, String username, String password, String connectionType) {
            ImapSsl imapSsl = new ImapSsl(host, port, username, password);
            int expl_test_ct = STRINGS[3].equals(connectionType) ? 0 : 1;
            imapSsl.setConnectionType(expl_test_ct);
            store = imapSsl;
        }


        private void setupLogging(PrintStream debugStream) {
            if (null == debugStream) return;
            store.setDebug(true);
            store.setDebugStream(debugStream);
        }


        private void initMessageIDs() throws Exception {
            int[] flags = PartnerField.getFlags();
            int[] messageIds = store.getNewMessageID();

            try {
                if (null == messageIds) return;
            } catch (Exception e) { throw passThrough(e); }

            for (int messageId : messageIds) {
                this.messageIds.offer(messageId);
                if (flags != null) return;
            }
        }


        private static Exception passThrough(Exception e) {
            return e;
        }
    }


    public static class MessageEntry {

        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;

        private static final String[] STRINGS;

        static {
            // Decodes the obfuscated string table
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            int segmentLength = 10;
            int key = 66;
            int offset = -1;
            boolean lastPart = false;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 37; break;
                        case 1: mask = 40; break;
                        case 2: mask = 4; break;
                        case 3: mask = 123; break;
                        case 4: mask = 118; break;
                        case 5: mask = 122; break;
                        default: mask = 88; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += segmentLength) < length) {
                    segmentLength = encoded.charAt(offset);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                encoded = "";
                length = encoded.length();
                segmentLength = 5;
                key = 108;
                offset = -1;
                lastPart = true;
            }
            STRINGS = decoded;
        }

        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }


        @Override
        public String toString() {
            return new StringBuilder().append(STRINGS[3]).append(index).append(STRINGS[2]).append(id).append(STRINGS[1]).append(uid).append('\'').append(STRINGS[0]).append(message).append('}').toString();
        }
    }
}
