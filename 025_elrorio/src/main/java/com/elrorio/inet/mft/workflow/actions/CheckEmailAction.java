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
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.SystemClock;
import com.elrorio.util.DirectoryFilters;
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
    private static final String[] stringTable;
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

    public CheckEmailAction() {
        super(stringTable[30]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return stringTable[46];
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
        resultMessage = String.format(stringTable[12], messageCount);
    }

    protected void initDebugStream() throws Exception {
        PrintStream stream = null;
        try {
            if (StringUtils.isNotEmpty(debugFile)) {
                stream = new PrintStream(new FileOutputStream(debugFile, true));
            }
        } catch (Exception e) {
            throw wrapError(e);
        }
        this.debugStream = stream;
    }

    protected void initMessageRepository() throws Exception {
        String psw = password;
        if (stringTable[4].equalsIgnoreCase(authenticationType)) {
            psw = domain.getOAuthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
        }

        try {
            repository = stringTable[3].equals(protocol)
                    ? new IMAPRepository(hostname, port, connectionType, username, psw, authenticationType, debugStream)
                    : new POPRepository(hostname, port, connectionType, username, psw, authenticationType,debugStream);
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    protected void processRepositoryMessages() throws Exception {
        String flag = PartnerField.flag();
        messageCount = 0;
        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            messageCount++;
            if (flag != null) {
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
            throw wrapError(e);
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
        String flag = PartnerField.flag();
        try {
            String contentType = currentMessage.getContentType();
            if (messageSigned(contentType)) {
                verifyMessage();
                if (flag == null) {
                    return;
                }
            }
            if (messageEncrypted(contentType)) {
                decryptMessage();
            }
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    protected void storeMessage() throws Exception {
        File dir = new File(messageDirectory, DirectoryFilters.sanitizeFileName(String.format(stringTable[31], currentEntry.uid),
            '_'));
        byte[] data = currentMessage.getMessage();
        store(data,dir);
    }

    protected void storeAttachments() throws Exception {
        String flag = PartnerField.flag();
        Enumeration attachments = currentMessage.getAttachments();
        try {
            if (!attachments.hasMoreElements()) {
                return;
            }

            File output = DirectoryFilters.ensureDirectory(new File(attachmentsDirectory, currentEntry.uid));
            while (attachments.hasMoreElements()) {
                assertNotInterrupted();
                Attachment attachment = (Attachment) attachments.nextElement();
                File attachmentFile = getAttachmentFile(output, attachment.getFilename());
                byte[] file = attachment.getFileData();
                store(file, attachmentFile);
                raiseAttachmentReceivedEvent(attachmentFile.getName(), attachmentFile.getAbsolutePath(), file.length);
                if (flag != null) {
                    break;
                }
            }
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(stringTable[10]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(stringTable[35]);
    }

    protected File getAttachmentFile(File output, String filename) {
        // only the last path element of the sender-supplied name is used
        return StringUtils.isNotEmpty(filename)
            ? new File(output, new File(filename).getName())
            : new File(output, SystemClock.timestamp() + stringTable[14]);
    }

    protected void store(byte[] data, File file) throws Exception {
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(data);
        } finally {
            StreamUtils.closeQuietly(fout);
        }
    }

    protected void raiseAttachmentReceivedEvent(String name, String path, long size) {
        domain.getEventBus().post(new ExternalFileDownloadEvent(
            domain.getName(), "", hostname, port, name, path, size, true));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing key = findVerificationKeys(verificationKey);
        try {
            if (key == null) {
                return;
            }

            Enumeration parts = currentMessage.getParts();
            byte[] content = ((MimeMessage) parts.nextElement()).getMessage();
            byte[] signature = ((MimeMessage) parts.nextElement()).getBodyData();
            FACTORY.createVerifier(key).process(content, signature);
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing key = findDecryptionKeys(privateDecryptionKey);
        try {
            if (key == null) {
                return;
            }

            PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
            byte[] data = getMessageData();
            byte[] decrypted = FACTORY.createDecrypter(key, PASSWORD, verificationKeys).decrypt(data);
            currentMessage = createMessage(replaceHeaders(new String(decrypted, StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    protected byte[] getMessageData() throws Exception {
        String flag = PartnerField.flag();
        Enumeration parts = currentMessage.getParts();
        int plainMail = 0;
        while (parts.hasMoreElements()) {
            MimeMessage part = (MimeMessage) parts.nextElement();
            try {
                plainMail = part.getContentType().startsWith(stringTable[37]) ? 1 : 0;
                if (flag != null) {
                    break;
                }

                if (plainMail != 0) {
                    return part.getBody().getBytes(StandardCharsets.US_ASCII);
                }
            } catch (Exception e) {
                throw wrapError(e);
            }
        }
        return new byte[plainMail];
    }

    protected String replaceHeaders(String body) throws Exception {
        currentMessage.removeParts();
        String[] mail = splitMessageData(body);
        try {
            if (StringUtils.isNotEmpty(mail[0])) {
                setHeaders(mail[0]);
                return mail[1];
            }
        } catch (Exception e) {
            throw wrapError(e);
        }
        currentMessage.setContentType(stringTable[28]);
        return body;
    }

    protected void setHeaders(String headers) throws Exception {
        String[] headerLines = headers.split(stringTable[7]);
        String flag = PartnerField.flag();
        int i;
        for (i = 0; i < headerLines.length; i++) {
            StringBuilder b = new StringBuilder(headerLines[i]);
            MimeHeader header = new MimeHeader(b.toString().getBytes(StandardCharsets.US_ASCII));
            // a header may continue on the following lines
            while (!header.isValid() && ++i < headerLines.length && flag == null) {
                b.append(headerLines[i]);
                header = new MimeHeader(b.toString().getBytes(StandardCharsets.US_ASCII));
            }

            try {
                if (header.isValid()) {
                    currentMessage.addReplaceHeader(header);
                }
            } catch (Exception e) {
                throw wrapError(e);
            }

            if (flag != null) {
                break;
            }
        }
    }

    protected EmailMessage createMessage(String body) throws Exception {
        String[] data = splitMessageData(currentMessage);
        String content = data[0] + stringTable[17] + body;
        return new EmailMessage(content.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws InterruptibleAction.ActionInterruptedException {
        try {
            try {
                if (interrupted) {
                    throw new InterruptibleAction.ActionInterruptedException(this);
                }
            } catch (InterruptibleAction.ActionInterruptedException e) {
                throw wrapError(e);
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static Exception wrapError(Exception ex) {
        return ex;
    }

    static {
        String[] strings = new String[50];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 14;
        int position = -1;
        int seed = 119;
        boolean secondPart = false;
        // each chunk is preceded by its length and XOR-encoded with the seed and a 7-step key
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 46;
                        break;
                    case 5:
                        key = 71;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 10;
            position = -1;
            seed = 114;
            secondPart = true;
        }
        stringTable = strings;
        POP = stringTable[2];
        SSL = stringTable[43];
        PLAIN = stringTable[13];
        FILENAME_FORMAT = stringTable[44];
        DESCRIPTION = stringTable[34];
        IMAP = stringTable[16];
        START_TLS = stringTable[24];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[20];
        descriptors[0] = new PropertyDescriptor(stringTable[22], new StringField(), true, false, stringTable[48]);
        descriptors[1] = new PropertyDescriptor(stringTable[23], new IntegerField(110, 1, 65535, 1), true, false,
                stringTable[36]);
        descriptors[2] = new PropertyDescriptor(stringTable[5],
                new ChoiceField(new String[]{stringTable[6], stringTable[16]}), true, false, stringTable[36]);
        descriptors[3] = new PropertyDescriptor(stringTable[0],
                new ChoiceField(new String[]{stringTable[15], stringTable[1], stringTable[32]}), true, false,
                stringTable[36]);
        descriptors[4] = new PropertyDescriptor(stringTable[26], new StringField(), true, false, stringTable[42]);
        descriptors[5] = new PropertyDescriptor(stringTable[18], stringTable[8], null, new PasswordField(), true,
                false, stringTable[45]);
        descriptors[6] = new PropertyDescriptor(stringTable[33],
                new ChoiceField(false, new String[]{stringTable[49], stringTable[38]}), true, false, stringTable[45]);
        descriptors[7] = new PropertyDescriptor(stringTable[47], new StringField(), false, false, stringTable[45]);
        descriptors[8] = new PropertyDescriptor(stringTable[40], new StringField(), false, false, stringTable[45]);
        descriptors[9] = new PropertyDescriptor(stringTable[20], new StringField(), false, false, stringTable[45]);
        descriptors[10] = new PropertyDescriptor(stringTable[29], new StringField(), false, false, stringTable[45]);
        descriptors[11] = new PropertyDescriptor(stringTable[9], new DirectoryField(), true, false);
        descriptors[12] = new PropertyDescriptor(stringTable[25], new DirectoryField(), true, false);
        descriptors[13] = new PropertyDescriptor(stringTable[41], new BooleanField(false), false, false);
        descriptors[14] = new PropertyDescriptor(stringTable[11], new PGPAction.PgpSecretKeyField(), false, true,
                stringTable[21]);
        descriptors[15] = new PropertyDescriptor(stringTable[39], new PGPAction.PgpPublicKeyField(), false, true,
                stringTable[19]);
        descriptors[16] = new PropertyDescriptor(stringTable[27], new FileField(), false, true);
        descriptors[17] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[18] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[19] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

    public static class IMAPRepository implements MessageRepository {
        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;
        private static final String[] imapLiterals;

        public IMAPRepository(String hostname, int port, String connectionType,
                              String username, String password, String authenticationType, PrintStream debug) {
            createStore(hostname, port, connectionType, username, password, authenticationType);
            setupLogging(debug);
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
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(imapLiterals[1]).append(store);
            sb.append(imapLiterals[3]).append(messageIds);
            sb.append(imapLiterals[0]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(String hostname, int port, String connectionType, String username, String password, String authenticationType) {
            String partnerCheck = PartnerField.flag();
            if (imapLiterals[4].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (partnerCheck != null) {
                    createSslStore(hostname, port, username, password, connectionType);
                }
            } else {
                createSslStore(hostname, port, username, password, connectionType);
            }

            Imap.Authentication authType = authenticationType != null ? Imap.Authentication.valueOf(authenticationType) : Imap.Authentication.BASIC;
            store.setAuthentication(authType);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            store = new Imap(hostname, username, password);
            store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            ImapSsl storeSsl = new ImapSsl(hostname, port, username, password);
            storeSsl.setConnectionType(imapLiterals[2].equals(connectionType)
                ? 0
                : 1);
            store = storeSsl;
        }

        private void setupLogging(PrintStream debug) {
            if (debug != null) {
                store.setDebug(true);
                store.setDebugStream(debug);
            }
        }

        private void initMessageIDs() throws Exception {
            String partnerCheck = PartnerField.flag();
            int[] ids = store.getNewMessageID();
            try {
                if (ids == null) {
                    return;
                }
                for (int i : ids) {
                    messageIds.offer(i);
                    if (partnerCheck != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                throw wrapError(e);
            }
        }

        private static Exception wrapError(Exception ex) {
            return ex;
        }

        static {
            String[] strings = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 15;
            int position = -1;
            int seed = 13;
            boolean secondPart = false;
            // each chunk is preceded by its length and XOR-encoded with the seed and a 7-step key
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 5;
                            break;
                        case 1:
                            key = 80;
                            break;
                        case 2:
                            key = 79;
                            break;
                        case 3:
                            key = 100;
                            break;
                        case 4:
                            key = 126;
                            break;
                        case 5:
                            key = 102;
                            break;
                        default:
                            key = 10;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                chunkLength = 13;
                position = -1;
                seed = 89;
                secondPart = true;
            }
            imapLiterals = strings;
        }
    }

    public static class POPRepository implements MessageRepository {
        private Pop store;
        private int totalMessages;
        private int messageIndex;
        private static final String[] popLiterals;

        public POPRepository(String hostname, int port, String connectionType,
                             String username, String password,  String authenticationType, PrintStream debug) {
            createStore(hostname, port, connectionType, username, password, authenticationType);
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
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(popLiterals[0]).append(store);
            sb.append(popLiterals[4]).append(totalMessages);
            sb.append(popLiterals[2]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(String hostname, int port, String connectionType, String username, String password, String authenticationType) {
            String partnerCheck = PartnerField.flag();
            if (popLiterals[3].equals(connectionType)) {
                createPlainStore(hostname, port, username, password);
                if (partnerCheck != null) {
                    createSslStore(hostname, port, username, password, connectionType);
                }
            } else {
                createSslStore(hostname, port, username, password, connectionType);
            }

            Pop.Authentication authType = authenticationType != null ? Pop.Authentication.valueOf(authenticationType) : Pop.Authentication.BASIC;
            store.setAuthentication(authType);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            store = new Pop(hostname, username, password);
            store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            PopSsl storeSsl = new PopSsl(hostname, port, username, password);
            storeSsl.setConnectionType(popLiterals[1].equals(connectionType)
                ? 0
                : 1);
            store = storeSsl;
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

        static {
            String[] strings = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 21;
            int position = -1;
            int seed = 46;
            boolean secondPart = false;
            // each chunk is preceded by its length and XOR-encoded with the seed and a 7-step key
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 111;
                            break;
                        case 1:
                            key = 87;
                            break;
                        case 2:
                            key = 109;
                            break;
                        case 3:
                            key = 33;
                            break;
                        case 4:
                            key = 33;
                            break;
                        case 5:
                            key = 77;
                            break;
                        default:
                            key = 108;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                chunkLength = 5;
                position = -1;
                seed = 14;
                secondPart = true;
            }
            popLiterals = strings;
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
        private static final String[] entryLiterals;

        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(entryLiterals[2]).append(index);
            sb.append(entryLiterals[3]).append(id);
            sb.append(entryLiterals[0]).append(uid).append('\'');
            sb.append(entryLiterals[1]).append(message);
            sb.append('}');
            return sb.toString();
        }

        static {
            String[] strings = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 7;
            int position = -1;
            int seed = 26;
            boolean secondPart = false;
            // each chunk is preceded by its length and XOR-encoded with the seed and a 7-step key
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 106;
                            break;
                        case 1:
                            key = 4;
                            break;
                        case 2:
                            key = 17;
                            break;
                        case 3:
                            key = 87;
                            break;
                        case 4:
                            key = 61;
                            break;
                        case 5:
                            key = 30;
                            break;
                        default:
                            key = 46;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                chunkLength = 20;
                position = -1;
                seed = 110;
                secondPart = true;
            }
            entryLiterals = strings;
        }
    }

}
