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
import com.elrorio.util.FileOps;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Timing;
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

public class CheckEmailAction
        extends PGPEmailAction
        implements InterruptibleAction {

    private static final String[] STRINGS = PackedStrings.decode(50, new int[]{1, 22, 29, 86, 1, 110, 64},
            "", 18, 115, "", 20, 91);

    protected static final String DESCRIPTION = STRINGS[44];
    protected static final String IMAP = STRINGS[29];
    protected static final String POP = STRINGS[12];
    protected static final String PLAIN = STRINGS[14];
    protected static final String SSL = STRINGS[17];
    protected static final String START_TLS = STRINGS[34];
    protected static final String FILENAME_FORMAT = STRINGS[38];
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(STRINGS[8], new StringField(), true, false, STRINGS[11]),
            new PropertyDescriptor(STRINGS[16], new IntegerField(110, 1, 65535, 1), true, false, STRINGS[27]),
            new PropertyDescriptor(STRINGS[15], new ChoiceField(new String[]{STRINGS[32], STRINGS[29]}), true, false, STRINGS[27]),
            new PropertyDescriptor(STRINGS[25], new ChoiceField(new String[]{STRINGS[4], STRINGS[9], STRINGS[13]}), true, false, STRINGS[27]),
            new PropertyDescriptor(STRINGS[19], new StringField(), true, false, STRINGS[7]),
            new PropertyDescriptor(STRINGS[5], STRINGS[22], null, new PasswordField(), true, false, STRINGS[46]),
            new PropertyDescriptor(STRINGS[0], new ChoiceField(false, new String[]{STRINGS[20], STRINGS[24]}), true, false, STRINGS[46]),
            new PropertyDescriptor(STRINGS[28], new StringField(), false, false, STRINGS[46]),
            new PropertyDescriptor(STRINGS[49], new StringField(), false, false, STRINGS[46]),
            new PropertyDescriptor(STRINGS[42], new StringField(), false, false, STRINGS[46]),
            new PropertyDescriptor(STRINGS[45], new StringField(), false, false, STRINGS[46]),
            new PropertyDescriptor(STRINGS[6], new DirectoryField(), true, false),
            new PropertyDescriptor(STRINGS[48], new DirectoryField(), true, false),
            new PropertyDescriptor(STRINGS[2], new BooleanField(false), false, false),
            new PropertyDescriptor(STRINGS[30], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[26]),
            new PropertyDescriptor(STRINGS[39], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[21]),
            new PropertyDescriptor(STRINGS[33], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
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

    public CheckEmailAction() {
        super(STRINGS[41]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[31];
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

    public void setConnectionType(String type) {
        Assert.notNull(type);
        this.connectionType = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthenticationType(String type) {
        this.authenticationType = type;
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

    public void setPrivateDecryptionKey(String key) {
        this.privateDecryptionKey = key;
    }

    public void setVerificationKey(String key) {
        this.verificationKey = key;
    }

    public void setMessageDirectory(String dir) {
        this.messageDirectory = dir;
    }

    public void setAttachmentsDirectory(String dir) {
        this.attachmentsDirectory = dir;
    }

    public void setDeleteMessages(boolean state) {
        this.deleteMessages = state;
    }

    public void setDebugFile(String file) {
        this.debugFile = file;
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
        resultMessage = String.format(STRINGS[43], messageCount);
    }

    protected void initDebugStream() throws Exception {
        try {
            debugStream = StringUtils.isNotEmpty(debugFile)
                    ? new PrintStream(new FileOutputStream(debugFile, true))
                    : null;
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    protected void initMessageRepository() throws Exception {
        String pass = password;
        if (STRINGS[36].equalsIgnoreCase(authenticationType)) {
            pass = domain.obtainOauthToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
        }
        try {
            repository = STRINGS[3].equals(protocol)
                    ? new IMAPRepository(hostname, port, connectionType, username, pass, authenticationType, debugStream)
                    : new POPRepository(hostname, port, connectionType, username, pass, authenticationType, debugStream);
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    protected void processRepositoryMessages() throws Exception {
        boolean shouldBreak = PartnerField.shouldBreak();
        messageCount = 0;
        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            messageCount++;
            if (shouldBreak) {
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
            if (deleteMessages) {
                repository.deleteEntry(currentEntry);
            }
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    protected void cleanup() {
        repository.close();
        StreamCloser.close(debugStream);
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
        boolean shouldBreak = PartnerField.shouldBreak();
        String contentType = currentMessage.getContentType();
        try {
            if (messageSigned(contentType)) {
                verifyMessage();
                if (!shouldBreak) {
                    return;
                }
            }
            if (messageEncrypted(contentType)) {
                decryptMessage();
            }
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    protected void storeMessage() throws Exception {
        String name = FileOps.replaceIllegalChars(String.format(STRINGS[10], currentEntry.uid), '_');
        File file = new File(messageDirectory, name);
        store(currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        boolean shouldBreak = PartnerField.shouldBreak();
        Enumeration attachments = currentMessage.getAttachments();
        try {
            if (!attachments.hasMoreElements()) {
                return;
            }
        } catch(Exception e) {
            throw identityException(e);
        }
        File parent = FileOps.createDirectory(new File(attachmentsDirectory, directoryName(currentEntry.uid)));
        while (attachments.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = (Attachment) attachments.nextElement();
            File file = getAttachmentFile(parent, attachment.getFilename());
            byte[] data = attachment.getFileData();
            store(data, file);
            raiseAttachmentReceivedEvent(file.getName(), file.getAbsolutePath(), data.length);
            if (shouldBreak) {
                break;
            }
        }
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(STRINGS[23]);
    }

    private static String directoryName(String uid) {
        String name = FileOps.replaceIllegalChars(uid, '_').replace('/', '_').replace('\\', '_');
        return ".".equals(name) || "..".equals(name) ? name.replace('.', '_') : name;
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[37]);
    }

    protected File getAttachmentFile(File parent, String name) {
        // only the last path segment of the sender-supplied name is used
        return StringUtils.isNotEmpty(name)
                ? new File(parent, new File(name).getName())
                : new File(parent, Timing.timestamp() + STRINGS[47]);
    }

    protected void store(byte[] data, File file) throws Exception {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
        } finally {
            StreamCloser.close(os);
        }
    }

    protected void raiseAttachmentReceivedEvent(String filename, String destination, long size) {
        domain.getEventBus().post(
                new ExternalFileDownloadEvent(
                        domain.getName(),
                        "",
                        hostname,
                        port,
                        filename,
                        destination,
                        size,
                        0,
                        true
                )
        );
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing pkr = findVerificationKeys(verificationKey);
        try {
            if (pkr == null) {
                return;
            }
        } catch (Exception e) {
            throw identityException(e);
        }
        Enumeration parts = currentMessage.getParts();
        byte[] sigHeader = ((MimeMessage) parts.nextElement()).getMessage();
        byte[] body = ((MimeMessage) parts.nextElement()).getBodyData();
        BCPgpFactory.defaultFactory().createVerifier(pkr).process(sigHeader, body);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing skr = findDecryptionKeys(privateDecryptionKey);
        try {
            if(skr == null) {
                return;
            }
        } catch(Exception e) {
            throw identityException(e);
        }
        PGPPublicKeyRing pkr = findVerificationKeys(verificationKey);
        byte[] data = getMessageData();
        byte[] decrypted = BCPgpFactory.defaultFactory().createDecrypter(skr, PASSWORD, pkr).decrypt(data);
        currentMessage = createMessage(replaceHeaders(new String(decrypted, StandardCharsets.US_ASCII)));
    }

    protected byte[] getMessageData() throws Exception {
        boolean shouldBreak = PartnerField.shouldBreak();
        int length = 0;
        for (Enumeration parts = currentMessage.getParts(); parts.hasMoreElements(); ) {
            MimeMessage part = (MimeMessage) parts.nextElement();
            try {
                boolean matches = part.getContentType().startsWith(STRINGS[40]);
                if (shouldBreak) {
                    length = matches ? 1 : 0;
                    break;
                }
                if (matches) {
                    return part.getBody().getBytes(StandardCharsets.US_ASCII);
                }
            } catch (Exception e) {
                throw identityException(e);
            }
        }
        return new byte[length];
    }

    protected String replaceHeaders(String encrypted) throws Exception {
        currentMessage.removeParts();
        String[] parts = splitMessageData(encrypted);
        try {
            if (StringUtils.isNotEmpty(parts[0])) {
                setHeaders(parts[0]);
                return parts[1];
            }
        } catch (Exception e) {
            throw identityException(e);
        }
        currentMessage.setContentType(STRINGS[35]);
        return encrypted;
    }

    protected void setHeaders(String headersValue) throws Exception {
        String[] lines = headersValue.split(STRINGS[1]);
        boolean shouldBreak = PartnerField.shouldBreak();
        int i = 0;
        headers:
        while (i < lines.length) {
            StringBuilder sb = new StringBuilder(lines[i]);
            MimeHeader header = new MimeHeader(sb.toString().getBytes(StandardCharsets.US_ASCII));
            // a header that is not valid yet continues on the following lines
            while (!header.isValid()) {
                i++;
                if (shouldBreak) {
                    continue headers;
                }
                if (i >= lines.length) {
                    break;
                }
                sb.append(lines[i]);
                header = new MimeHeader(sb.toString().getBytes(StandardCharsets.US_ASCII));
            }
            try {
                if (header.isValid()) {
                    currentMessage.addReplaceHeader(header);
                }
            } catch (Exception e) {
                throw identityException(e);
            }
            i++;
            if (shouldBreak) {
                return;
            }
        }
    }

    protected EmailMessage createMessage(String content) throws Exception {
        String[] parts = splitMessageData(currentMessage);
        String builder = parts[0] +
                STRINGS[18] +
                content;
        return new EmailMessage(builder.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws ActionInterruptedException {
        try {
            if (interrupted) {
                throw new ActionInterruptedException(this);
            }
        } catch (ActionInterruptedException e) {
            throw identityException(e);
        }
    }

    private static <T extends Exception> T identityException(T e) {
        return e;
    }

    public static class IMAPRepository implements MessageRepository {
        private static final String[] imapStringTable = PackedStrings.decode(5, new int[]{68, 66, 104, 88, 88, 16, 74},
                "", 22, 68, "", 5, 39);

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;

        public IMAPRepository(String host, int port, String connectionType, String username, String password, String authenticationType, PrintStream debug)  {
            createStore(host, port, connectionType, username, password, authenticationType);
            setupLogging(debug);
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
            } catch(Exception ignored) {}
        }

        @Override
        public String toString() {
            String[] stringArray = imapStringTable;
            StringBuilder builder = new StringBuilder();
            return builder
                    .append(stringArray[0])
                    .append(store)
                    .append(stringArray[4])
                    .append(messageIds)
                    .append(stringArray[2])
                    .append(messageIndex)
                    .append('}')
                    .toString();
        }

        private void createStore(String host, int port, String connectionType, String username, String password, String authenticationType) {
            boolean shouldBreak = PartnerField.shouldBreak();
            if (imapStringTable[3].equals(connectionType)) {
                createPlainStore(host, port, username, password);
                if (shouldBreak) {
                    createSslStore(host, port, username, password, connectionType);
                }
            } else {
                createSslStore(host, port, username, password, connectionType);
            }
            Imap.Authentication authentication = authenticationType != null
                    ? Imap.Authentication.valueOf(authenticationType)
                    : Imap.Authentication.BASIC;
            store.setAuthentication(authentication);
        }

        private void createPlainStore(String host, int port, String username, String password) {
            store = new Imap(host, username, password);
            store.setPort(port);
        }

        private void createSslStore(String host, int port, String username, String password, String connectionType) {
            ImapSsl store = new ImapSsl(host, port, username, password);
            store.setConnectionType(imapStringTable[1].equals(connectionType) ? 0 : 1);
            this.store = store;
        }

        private void setupLogging(PrintStream debug) {
            if (debug != null) {
                store.setDebug(true);
                store.setDebugStream(debug);
            }
        }

        private void initMessageIDs() throws Exception {
            boolean shouldBreak = PartnerField.shouldBreak();
            int[] ids = store.getNewMessageID();
            try {
                if(ids == null) {
                    return;
                }
            } catch (Exception e) {
                throw identityException(e);
            }
            for (int id : ids) {
                messageIds.offer(id);
                if (shouldBreak) {
                    break;
                }
            }
        }

        private static Exception identityException(Exception e) {
            return e;
        }
    }

    public static class POPRepository implements MessageRepository {
        private static final String[] popStringTable = PackedStrings.decode(5, new int[]{120, 114, 46, 43, 42, 58, 62},
                "", 21, 24, "", 3, 110);

        private Pop store;
        private int totalMessages;
        private int messageIndex;

        public POPRepository(String host, int port, String connectionType, String username, String password, String authenticationType, PrintStream debug) {
            createStore(host, port, connectionType, username, password, authenticationType);
            setupLogging(debug);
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
            } catch (Exception ignored) {}
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder
                    .append(popStringTable[0])
                    .append(store)
                    .append(popStringTable[2])
                    .append(totalMessages)
                    .append(popStringTable[1])
                    .append(messageIndex)
                    .append('}')
                    .toString();
        }

        private void createStore(String host, int port, String connectionType, String username, String password, String authenticationType) {
            boolean shouldBreak = PartnerField.shouldBreak();
            if (popStringTable[4].equals(connectionType)) {
                createPlainStore(host, port, username, password);
                if (shouldBreak) {
                    createSslStore(host, port, username, password, connectionType);
                }
            } else {
                createSslStore(host, port, username, password, connectionType);
            }
            Pop.Authentication authentication = authenticationType != null
                    ? Pop.Authentication.valueOf(authenticationType)
                    : Pop.Authentication.BASIC;
            store.setAuthentication(authentication);
        }

        private void createPlainStore(String host, int port, String username, String password) {
            store = new Pop(host, username, password);
            store.setPort(port);
        }

        private void createSslStore(String host, int port, String username, String password, String connectionType) {
            PopSsl store = new PopSsl(host, port, username, password);
            store.setConnectionType(popStringTable[3].equals(connectionType) ? 0 : 1);
            this.store = store;
        }

        private void setupLogging(PrintStream debug) {
            if (debug != null) {
                store.setDebug(true);
                store.setDebugStream(debug);
            }
        }

        private void initTotalMessages() throws Exception {
            totalMessages = store.getMessageCount();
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
        private static final String[] entryStringTable = PackedStrings.decode(4, new int[]{46, 23, 41, 102, 93, 85, 59},
                "", 7, 111, "", 5, 10);

        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;

        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }

        @Override
        public String toString() {
            return entryStringTable[3] + index + entryStringTable[2] + id + entryStringTable[0] + uid + '\'' + entryStringTable[1] + message + '}';
        }
    }

    /**
     * Unpacks a string table made of two parts. Each part is a run of chunks, every chunk after the first
     * preceded by a character holding its length; each character is XOR-ed with the part key and a rotating mask.
     */
    private static final class PackedStrings {

        static String[] decode(int size, int[] mask, String first, int firstLength, int firstKey,
                               String second, int secondLength, int secondKey) {
            String[] table = new String[size];
            int count = unpack(table, 0, mask, first, firstLength, firstKey);
            unpack(table, count, mask, second, secondLength, secondKey);
            return table;
        }

        private static int unpack(String[] table, int count, int[] mask, String packed, int chunkLength, int key) {
            int position = 0;
            while (true) {
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                table[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= packed.length()) {
                    return count;
                }
                chunkLength = packed.charAt(position);
                position++;
            }
        }
    }
}
