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
import com.elrorio.util.Clock2;
import com.elrorio.util.FileUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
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

    private static final String[] checkEmailStrings;

    // decodes the string table, each chunk being preceded by its length
    static {
        checkEmailStrings = new String[54];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int index = -1;
        int seed = 100;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chunk = data.substring(index, index + chunkLength).toCharArray();
            int offset = 0;
            do {
                int key;
                switch (offset % 7) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 48;
                        break;
                    case 5:
                        key = 100;
                        break;
                    default:
                        key = 65;
                        break;
                }
                chunk[offset] = (char) (chunk[offset] ^ (seed ^ key));
                offset++;
            } while (offset < chunk.length);
            checkEmailStrings[count++] = new String(chunk).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            index = -1;
            seed = 77;
            lastPart = true;
        }
        PLAIN = checkEmailStrings[21];
        IMAP = checkEmailStrings[16];
        SSL = checkEmailStrings[32];
        DESCRIPTION = checkEmailStrings[41];
        POP = checkEmailStrings[19];
        START_TLS = checkEmailStrings[33];
        FILENAME_FORMAT = checkEmailStrings[27];
    }

    protected static final String DESCRIPTION;
    protected static final String POP, IMAP, PLAIN, SSL, START_TLS, FILENAME_FORMAT;

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(checkEmailStrings[20], new StringField(), true, false, checkEmailStrings[45]),
            new PropertyDescriptor(checkEmailStrings[46], new IntegerField(110, 1, 65535, 1), true, false, checkEmailStrings[10]),
            new PropertyDescriptor(checkEmailStrings[26], new ChoiceField(new String[]{checkEmailStrings[1], checkEmailStrings[50]}), true, false, checkEmailStrings[10]),
            new PropertyDescriptor(checkEmailStrings[48], new ChoiceField(new String[]{checkEmailStrings[11], checkEmailStrings[40], checkEmailStrings[39]}), true, false, checkEmailStrings[10]),
            new PropertyDescriptor(checkEmailStrings[17], new StringField(), true, false, checkEmailStrings[8]),
            new PropertyDescriptor(checkEmailStrings[37], checkEmailStrings[23], null, new PasswordField(), true, false, checkEmailStrings[28]),
            new PropertyDescriptor(checkEmailStrings[29], new ChoiceField(false, new String[]{checkEmailStrings[53], checkEmailStrings[51]}), true, false, checkEmailStrings[28]),
            new PropertyDescriptor(checkEmailStrings[34], new StringField(), false, false, checkEmailStrings[28]),
            new PropertyDescriptor(checkEmailStrings[14], new StringField(), false, false, checkEmailStrings[28]),
            new PropertyDescriptor(checkEmailStrings[15], new StringField(), false, false, checkEmailStrings[28]),
            new PropertyDescriptor(checkEmailStrings[3], new StringField(), false, false, checkEmailStrings[28]),
            new PropertyDescriptor(checkEmailStrings[49], new DirectoryField(), true, false, checkEmailStrings[2]),
            new PropertyDescriptor(checkEmailStrings[6], new DirectoryField(), true, false, checkEmailStrings[18]),
            new PropertyDescriptor(checkEmailStrings[31], new BooleanField(false), false, false, checkEmailStrings[18]),

            new PropertyDescriptor(checkEmailStrings[35], new PGPAction.PgpSecretKeyField(), false, true, checkEmailStrings[5]),
            new PropertyDescriptor(checkEmailStrings[30], new PGPAction.PgpPublicKeyField(), false, true, checkEmailStrings[9]),

            new PropertyDescriptor(checkEmailStrings[25], new FileField(), false, true, checkEmailStrings[22]),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    public static class MessageEntry {
        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;

        private static final String[] entryStrings;

        // decodes the string table, each chunk being preceded by its length
        static {
            entryStrings = new String[4];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 7;
            int index = -1;
            int seed = 121;
            boolean lastPart = false;
            while (true) {
                index++;
                char[] chunk = data.substring(index, index + chunkLength).toCharArray();
                int offset = 0;
                do {
                    int key;
                    switch (offset % 7) {
                        case 0:
                            key = 27;
                            break;
                        case 1:
                            key = 109;
                            break;
                        case 2:
                            key = 21;
                            break;
                        case 3:
                            key = 28;
                            break;
                        case 4:
                            key = 115;
                            break;
                        case 5:
                            key = 107;
                            break;
                        default:
                            key = 126;
                            break;
                    }
                    chunk[offset] = (char) (chunk[offset] ^ (seed ^ key));
                    offset++;
                } while (offset < chunk.length);
                entryStrings[count++] = new String(chunk).intern();
                index += chunkLength;
                if (index < dataLength) {
                    chunkLength = data.charAt(index);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = 20;
                index = -1;
                seed = 105;
                lastPart = true;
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
            final StringBuilder sb = new StringBuilder(entryStrings[2]);
            sb.append(index);
            sb.append(entryStrings[1]).append(id);
            sb.append(entryStrings[0]).append(uid).append('\'');
            sb.append(entryStrings[3]).append(message);
            sb.append('}');
            return sb.toString();
        }
    }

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
        super(checkEmailStrings[43]);
    }

    @Override
    public String getGroup() {
        return checkEmailStrings[4];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return checkEmailStrings[7];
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
        resultMessage = String.format(checkEmailStrings[13], messageCount);
    }

    protected void initDebugStream() throws Exception {
        PrintStream stream;
        try {
            stream = TextUtil.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : (PrintStream) null;
        } catch (Exception e) {
            throw passThrough(e);
        }
        debugStream = stream;
    }

    protected void initMessageRepository() throws Exception {
        String password = this.password;
        if (checkEmailStrings[52].equalsIgnoreCase(authenticationType)) {
            password = domain.getOauthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, this.password);
        }

        MessageRepository repository;
        try {
            repository = IMAP.equals(protocol) ? new IMAPRepository(hostname, port, connectionType, username, password, authenticationType, debugStream) : (MessageRepository) (new POPRepository(hostname, port, connectionType, username, password, authenticationType, debugStream));
        } catch (Exception e) {
            throw passThrough(e);
        }

        this.repository = repository;
    }

    protected void processRepositoryMessages() throws Exception {
        String marker = ActionGroupName.getMarker();
        messageCount = 0;

        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            messageCount++;
            if (marker == null) {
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
            throw passThrough(e);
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
        String marker = ActionGroupName.getMarker();
        String contentType = currentMessage.getContentType();
        try {
            if (messageSigned(contentType)) {
                verifyMessage();
                if (marker != null) {
                    return;
                }
            }
            if (!messageEncrypted(contentType)) {
                return;
            }
            decryptMessage();
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    protected void storeMessage() throws Exception {
        String filename = FileUtils.prefixBefore(String.format(checkEmailStrings[42], currentEntry.uid), '_');
        File file = new File(messageDirectory, filename);
        store(currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        String marker = ActionGroupName.getMarker();
        Enumeration attachments = currentMessage.getAttachments();

        try {
            if (!attachments.hasMoreElements()) {
                return;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        File messageDir = FileUtils.ensureDirectory(new File(attachmentsDirectory, currentEntry.uid));

        while (attachments.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = (Attachment) attachments.nextElement();
            File attachmentFile = getAttachmentFile(messageDir, attachment.getFilename());
            byte[] data = attachment.getFileData();
            store(data, attachmentFile);
            raiseAttachmentReceivedEvent(attachmentFile.getName(), attachmentFile.getAbsolutePath(), (long) data.length);
            if (marker == null) {
                break;
            }
        }
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(checkEmailStrings[24]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(checkEmailStrings[12]);
    }

    protected File getAttachmentFile(File attachmentsDirectory, String filename) {
        // only the last path element is used, so the file stays in the given directory
        String name = TextUtil.isNotBlank(filename) ? new File(filename).getName() : null;
        return TextUtil.isNotBlank(name) ? new File(attachmentsDirectory, name) : new File(attachmentsDirectory, Clock2.currentTime() + checkEmailStrings[38]);
    }

    protected void store(byte[] data, File file) throws Exception {
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            out.write(data);
        } finally {
            StreamUtils.closeQuietly(out);
        }

    }

    protected void raiseAttachmentReceivedEvent(String filename, String fullName, long size) {
        domain.getEventBus().post(new ExternalFileDownloadEvent(domain.getName(), "", hostname, port, filename, fullName, size, 0L, true));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        try {
            if (verificationKeys == null) {
                return;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        Enumeration parts = currentMessage.getParts();
        byte[] signedData = ((MimeMessage) parts.nextElement()).getMessage();
        byte[] signature = ((MimeMessage) parts.nextElement()).getBodyData();
        BCPgpFactory.defaultFactory().createVerifier(verificationKeys).process(signedData, signature);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing decryptionKeys = findDecryptionKeys(privateDecryptionKey);
        try {
            if (decryptionKeys == null) {
                return;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        byte[] messageData = getMessageData();
        byte[] decryptedMessage = BCPgpFactory.defaultFactory().createDecrypter(decryptionKeys, PASSWORD, verificationKeys).decrypt(messageData);
        String messageText = new String(decryptedMessage, StandardCharsets.US_ASCII);
        messageText = replaceHeaders(messageText);
        currentMessage = createMessage(messageText);
    }

    protected byte[] getMessageData() throws Exception {
        String marker = ActionGroupName.getMarker();
        Enumeration parts = currentMessage.getParts();

        while (parts.hasMoreElements()) {
            MimeMessage message = (MimeMessage) parts.nextElement();
            int matched;
            try {
                matched = message.getContentType().startsWith(checkEmailStrings[47]) ? 1 : 0;
            } catch (Exception e) {
                throw passThrough(e);
            }
            if (marker == null) {
                return new byte[matched];
            }
            if (matched != 0) {
                try {
                    return message.getBody().getBytes(StandardCharsets.US_ASCII);
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
        }

        return new byte[0];
    }

    protected String replaceHeaders(String messageText) throws Exception {
        currentMessage.removeParts();
        String[] splitBody = splitMessageData(messageText);

        try {
            if (TextUtil.isNotBlank(splitBody[0])) {
                setHeaders(splitBody[0]);
                return splitBody[1];
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        currentMessage.setContentType(checkEmailStrings[36]);

        return messageText;
    }

    protected void setHeaders(String headers) throws Exception {
        String[] headerList = headers.split(checkEmailStrings[44]);
        String marker = ActionGroupName.getMarker();
        int i = 0;

        lines:
        while (i < headerList.length) {
            StringBuilder value = new StringBuilder(headerList[i]);
            MimeHeader header = new MimeHeader(value.toString().getBytes(StandardCharsets.US_ASCII));

            // a header may be folded over several lines
            while (!header.isValid()) {
                i++;
                if (marker == null) {
                    continue lines;
                }
                if (i >= headerList.length) {
                    break;
                }
                value.append(headerList[i]);
                header = new MimeHeader(value.toString().getBytes(StandardCharsets.US_ASCII));
            }

            try {
                if (header.isValid()) {
                    currentMessage.addReplaceHeader(header);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            i++;
            if (marker == null) {
                return;
            }
        }

    }

    protected EmailMessage createMessage(String data) throws Exception {
        String[] splitBody = splitMessageData(currentMessage);
        String messageData = splitBody[0] + checkEmailStrings[0] + data;
        return new EmailMessage(messageData.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws ActionInterruptedException {
        try {
            if (interrupted) {
                throw new ActionInterruptedException(this);
            }
        } catch (ActionInterruptedException e) {
            throw (ActionInterruptedException) passThrough(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    public static interface MessageRepository {

        public void open() throws Exception;

        public boolean hasMoreEntries();

        public MessageEntry nextEntry() throws Exception;

        public void deleteEntry(MessageEntry entry) throws Exception;

        public void close();

    }

    public static class IMAPRepository implements MessageRepository {

        private static final String[] imapStrings;

        // decodes the string table, each chunk being preceded by its length
        static {
            imapStrings = new String[5];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 5;
            int index = -1;
            int seed = 93;
            boolean lastPart = false;
            while (true) {
                index++;
                char[] chunk = data.substring(index, index + chunkLength).toCharArray();
                int offset = 0;
                do {
                    int key;
                    switch (offset % 7) {
                        case 0:
                            key = 104;
                            break;
                        case 1:
                            key = 35;
                            break;
                        case 2:
                            key = 68;
                            break;
                        case 3:
                            key = 57;
                            break;
                        case 4:
                            key = 76;
                            break;
                        case 5:
                            key = 120;
                            break;
                        default:
                            key = 73;
                            break;
                    }
                    chunk[offset] = (char) (chunk[offset] ^ (seed ^ key));
                    offset++;
                } while (offset < chunk.length);
                imapStrings[count++] = new String(chunk).intern();
                index += chunkLength;
                if (index < dataLength) {
                    chunkLength = data.charAt(index);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = 15;
                index = -1;
                seed = 13;
                lastPart = true;
            }
        }

        private Imap store;
        private final Queue<Integer> messageIds;
        private int messageIndex;

        public IMAPRepository(String hostname, int port, String connectionType, String username, String password,
                              String authenticationType, PrintStream debugStream) {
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
            ++messageIndex;
            int messageId = messageIds.poll().intValue();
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
            StringBuilder sb = new StringBuilder(imapStrings[4]);
            sb.append(store);
            sb.append(imapStrings[1]).append(messageIds);
            sb.append(imapStrings[3]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(String hostname, int port, String connectionType, String username, String password, String authenticationType) {
            String marker = ActionGroupName.getMarker();
            if (imapStrings[0].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (marker == null) {
                    createSslStore(hostname, port, username, password, connectionType);
                }
            } else {
                createSslStore(hostname, port, username, password, connectionType);
            }

            Imap.Authentication authentication = authenticationType != null ? Imap.Authentication.valueOf(authenticationType) : Imap.Authentication.BASIC;
            store.setAuthentication(authentication);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            store = new Imap(hostname, username, password);
            store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            ImapSsl sslStore = new ImapSsl(hostname, port, username, password);
            sslStore.setConnectionType(imapStrings[2].equals(connectionType) ? 0 : 1);
            store = sslStore;
        }

        private void setupLogging(PrintStream debugStream) {
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }

        }

        private void initMessageIDs() throws Exception {
            String marker = ActionGroupName.getMarker();
            int[] newMessageID = store.getNewMessageID();
            try {
                if (newMessageID == null) {
                    return;
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            for (int i = 0; i < newMessageID.length; ++i) {
                Integer id = newMessageID[i];
                messageIds.offer(id);
                if (marker == null) {
                    break;
                }
            }
        }

        private static Exception passThrough(Exception e) {
            return e;
        }
    }

    public static class POPRepository implements MessageRepository {

        private static final String[] popStrings;

        // decodes the string table, each chunk being preceded by its length
        static {
            popStrings = new String[5];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 5;
            int index = -1;
            int seed = 126;
            boolean lastPart = false;
            while (true) {
                index++;
                char[] chunk = data.substring(index, index + chunkLength).toCharArray();
                int offset = 0;
                do {
                    int key;
                    switch (offset % 7) {
                        case 0:
                            key = 121;
                            break;
                        case 1:
                            key = 7;
                            break;
                        case 2:
                            key = 122;
                            break;
                        case 3:
                            key = 113;
                            break;
                        case 4:
                            key = 42;
                            break;
                        case 5:
                            key = 62;
                            break;
                        default:
                            key = 98;
                            break;
                    }
                    chunk[offset] = (char) (chunk[offset] ^ (seed ^ key));
                    offset++;
                } while (offset < chunk.length);
                popStrings[count++] = new String(chunk).intern();
                index += chunkLength;
                if (index < dataLength) {
                    chunkLength = data.charAt(index);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = 8;
                index = -1;
                seed = 12;
                lastPart = true;
            }
        }

        private Pop store;
        private int totalMessages;
        private int messageIndex;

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
            ++messageIndex;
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
            StringBuilder sb = new StringBuilder(popStrings[1]);
            sb.append(store);
            sb.append(popStrings[2]).append(totalMessages);
            sb.append(popStrings[3]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(String hostname, int port, String connectionType, String username, String password, String authenticationType) {
            String marker = ActionGroupName.getMarker();
            if (popStrings[0].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (marker == null) {
                    createSslStore(hostname, port, username, password, connectionType);
                }
            } else {
                createSslStore(hostname, port, username, password, connectionType);
            }

            Pop.Authentication authentication = authenticationType != null ? Pop.Authentication.valueOf(authenticationType) : Pop.Authentication.BASIC;
            store.setAuthentication(authentication);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            store = new Pop(hostname, username, password);
            store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            PopSsl sslStore = new PopSsl(hostname, port, username, password);
            sslStore.setConnectionType(popStrings[4].equals(connectionType) ? 0 : 1);
            store = sslStore;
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
