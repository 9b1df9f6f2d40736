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
import com.elrorio.util.Strings;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.FileDeleter;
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
    private static final String[] STRINGS;

    // decodes the string table, then sets up the constants and property descriptors
    static {
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;

        nextChunk:
        while(true) {
            int key = 51;
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;

            while(true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkDone;
                if(charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }

                while(true) {
                    if(checkDone != 0) {
                        if(limit <= position) {
                            String value = new String(buffer).intern();
                            switch(currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }

                                    STRINGS = decoded;
                                    SSL = STRINGS[8];
                                    IMAP = STRINGS[21];
                                    PLAIN = STRINGS[30];
                                    DESCRIPTION = STRINGS[13];
                                    FILENAME_FORMAT = STRINGS[2];
                                    POP = STRINGS[27];
                                    START_TLS = STRINGS[23];
                                    PropertyDescriptor[] descriptors = new PropertyDescriptor[15];
                                    descriptors[0] = new PropertyDescriptor(STRINGS[29], new StringField(), true, false);
                                    descriptors[1] = new PropertyDescriptor(STRINGS[4], new IntegerField(110, 1, 65535, 1), true, false);
                                    descriptors[2] = new PropertyDescriptor(STRINGS[17], new ChoiceField(new String[]{STRINGS[20], STRINGS[21]}), true, false);
                                    descriptors[3] = new PropertyDescriptor(STRINGS[16], new ChoiceField(new String[]{STRINGS[12], STRINGS[33], STRINGS[9]}), true, false);
                                    descriptors[4] = new PropertyDescriptor(STRINGS[14], new StringField(), true, false);
                                    descriptors[5] = new PropertyDescriptor(STRINGS[11], new PasswordField(), true, false);
                                    descriptors[6] = new PropertyDescriptor(STRINGS[28], new PGPAction.PgpSecretKeyField(), false, false);
                                    descriptors[7] = new PropertyDescriptor(STRINGS[6], new PGPAction.PgpPublicKeyField(), false, false);
                                    descriptors[8] = new PropertyDescriptor(STRINGS[26], new DirectoryField(), true, false);
                                    descriptors[9] = new PropertyDescriptor(STRINGS[34], new DirectoryField(), true, false);
                                    descriptors[10] = new PropertyDescriptor(STRINGS[19], new BooleanField(false), false, false);
                                    descriptors[11] = new PropertyDescriptor(STRINGS[31], new FileField(), false, true);
                                    descriptors[12] = ACTION_PRIORITY_DESCRIPTOR;
                                    descriptors[13] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
                                    descriptors[14] = LOG_ACTION_DESCRIPTOR;
                                    DESCRIPTORS = descriptors;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue nextChunk;
                                    }

                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }

                            key = 83;
                            ++offset;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }

                        checkDone = 0;
                        continue;
                    }

                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int index = position;

                    while(true) {
                        char[] output = target;
                        int outputIndex = index;
                        int outputKey = xorKey;
                        char current = target[index];
                        int mask;
                        switch(position % 7) {
                            case 0:
                                mask = 1;
                                break;
                            case 1:
                                mask = 82;
                                break;
                            case 2:
                                mask = 71;
                                break;
                            case 3:
                                mask = 58;
                                break;
                            case 4:
                                mask = 93;
                                break;
                            case 5:
                                mask = 47;
                                break;
                            default:
                                mask = 33;
                                break;
                        }

                        output[outputIndex] = (char)(current ^ (outputKey ^ mask));
                        ++position;
                        if(chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }

                        xorKey = chunkKey;
                        target = buffer;
                        index = chunkKey;
                    }
                }
            }
        }
    }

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

    public CheckEmailAction() {
        super(STRINGS[25]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[18];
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

    public void interrupt() {
        this.interrupted = true;
    }

    public void reset() {
        this.interrupted = false;
    }

    protected void execute() throws Exception {
        this.processMessages();
        this.setResultMessage();
    }

    protected void processMessages() throws Exception {
        this.initDebugStream();
        this.initMessageRepository();

        try {
            this.repository.open();
            this.processRepositoryMessages();
        } finally {
            this.cleanup();
        }

    }

    protected void setResultMessage() {
        this.resultMessage = String.format(STRINGS[5], this.messageCount);
    }

    protected void initDebugStream() throws Exception {

        try {
            PrintStream stream;
            if(Strings.hasText(this.debugFile)) {
                FileOutputStream output = new FileOutputStream(this.debugFile, true);
                stream = new PrintStream(output);
            } else {
                stream = null;
            }

            this.debugStream = stream;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void initMessageRepository() {
        this.repository = (MessageRepository)(STRINGS[0].equals(this.protocol)?new IMAPRepository(this.hostname, this.port, this.username, this.password, this.connectionType, this.debugStream):new POPRepository(this.hostname, this.port, this.username, this.password, this.connectionType, this.debugStream));
    }

    protected void processRepositoryMessages() throws Exception {
        boolean enabled = PartnerField.isEnabled();
        this.messageCount = 0;

        while(this.hasMoreMessages()) {
            this.assertNotInterrupted();
            this.processNextMessage();
            ++this.messageCount;
            if(!enabled) {
                break;
            }
        }

    }

    protected boolean hasMoreMessages() {
        return this.repository.hasMoreEntries();
    }

    protected void processNextMessage() throws Exception {

        try {
            this.currentEntry = this.repository.nextEntry();
            this.assertNotInterrupted();
            this.storeEntry();
            if(this.deleteMessages) {
                this.repository.deleteEntry(this.currentEntry);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void cleanup() {
        this.repository.close();
        StreamUtils.closeQuietly(this.debugStream);
    }

    protected void storeEntry() throws Exception {
        this.currentMessage = this.currentEntry.message;
        this.applyPGP();
        this.assertNotInterrupted();
        this.storeMessage();
        this.assertNotInterrupted();
        this.storeAttachments();
    }

    protected void applyPGP() throws Exception {
        boolean enabled = PartnerField.isEnabled();
        String contentType = this.currentMessage.getContentType();

        try {
            if(this.messageSigned(contentType)) {
                this.verifyMessage();
                if(enabled) {
                    return;
                }
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        try {
            if(this.messageEncrypted(contentType)) {
                this.decryptMessage();
            }

        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void storeMessage() throws Exception {
        String fileName = FileDeleter.sanitize(String.format(STRINGS[15], new Object[]{this.currentEntry.uid}), '_');
        File file = new File(this.messageDirectory, fileName);
        this.store(this.currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        boolean stop = PartnerField.isDisabled();
        Enumeration attachments = this.currentMessage.getAttachments();

        try {
            if(!attachments.hasMoreElements()) {
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        File entryDirectory = new File(this.attachmentsDirectory, this.currentEntry.uid);
        if(!isDirectChild(entryDirectory)) {
            throw new IOException("Invalid message UID: " + this.currentEntry.uid);
        }
        File directory = FileDeleter.prepareDirectory(entryDirectory);

        while(attachments.hasMoreElements()) {
            this.assertNotInterrupted();
            Attachment attachment = (Attachment)attachments.nextElement();
            File attachmentFile = this.getAttachmentFile(directory, attachment.getFilename());
            byte[] fileData = attachment.getFileData();
            this.store(fileData, attachmentFile);
            this.raiseAttachmentReceivedEvent(attachmentFile.getName(), attachmentFile.getAbsolutePath(), (long)fileData.length);
            if(stop) {
                break;
            }
        }

    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(STRINGS[7]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[1]);
    }

    protected File getAttachmentFile(File directory, String fileName) {
        // only the last path element of the sender's file name is used
        return Strings.hasText(fileName)?new File(directory, new File(fileName).getName()):new File(directory, Clock.now() + STRINGS[3]);
    }

    protected void store(byte[] data, File file) throws Exception {
        OutputStream stream = null;

        try {
            stream = new FileOutputStream(file);
            stream.write(data);
        } finally {
            StreamUtils.closeQuietly(stream);
        }

    }

    protected void raiseAttachmentReceivedEvent(String fileName, String filePath, long size) {
        ExternalFileDownloadEvent event = new ExternalFileDownloadEvent(this.domain.getName(), this.hostname, this.port, fileName, filePath, size, true);
        this.domain.raiseEvent(event);
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing ring = this.findVerificationKeys(this.verificationKey);

        try {
            if(ring == null) {
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Enumeration parts = this.currentMessage.getParts();
        byte[] message = ((MimeMessage)parts.nextElement()).getMessage();
        byte[] bodyData = ((MimeMessage)parts.nextElement()).getBodyData();
        FACTORY.createVerifier(ring).process(message, bodyData);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing secretKeys = this.findDecryptionKeys(this.privateDecryptionKey);

        try {
            if(secretKeys == null) {
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        PGPPublicKeyRing publicKeys = this.findVerificationKeys(this.verificationKey);
        byte[] messageData = this.getMessageData();
        byte[] decrypted = FACTORY.createDecrypter(secretKeys, PASSWORD, publicKeys).decrypt(messageData);
        this.currentMessage = this.createMessage(this.replaceHeaders(new String(decrypted, StandardCharsets.US_ASCII)));
    }

    protected byte[] getMessageData() throws Exception {
        boolean enabled = PartnerField.isEnabled();
        Enumeration parts = this.currentMessage.getParts();
        int matching;

        while(true) {
            if(parts.hasMoreElements()) {
                MimeMessage part = (MimeMessage)parts.nextElement();
                checkPart: {
                    try {
                        matching = part.getContentType().startsWith(STRINGS[22]) ? 1 : 0;
                        if(!enabled) {
                            break;
                        }

                        if(matching == 0) {
                            break checkPart;
                        }
                    } catch (Exception e) {
                        throw wrapException(e);
                    }

                    try {
                        return part.getBody().getBytes(StandardCharsets.US_ASCII);
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                }

                if(enabled) {
                    continue;
                }
            }

            matching = 0;
            break;
        }

        return new byte[matching];
    }

    protected String replaceHeaders(String data) throws Exception {
        this.currentMessage.removeParts();
        String[] parts = splitMessageData(data);

        try {
            if(Strings.hasText(parts[0])) {
                this.setHeaders(parts[0]);
                return parts[1];
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        this.currentMessage.setContentType(STRINGS[32]);
        return data;
    }

    protected void setHeaders(String headers) throws Exception {
        String[] lines = headers.split(STRINGS[10]);
        boolean stop = PartnerField.isDisabled();
        int index = 0;

        nextHeader:
        while(true) {
            int current = index;
            int count = lines.length;

            while(current < count) {
                StringBuilder builder = new StringBuilder(lines[index]);
                MimeHeader header = new MimeHeader(builder.toString().getBytes(StandardCharsets.US_ASCII));

                while(true) {
                    if(!header.isValid()) {
                        ++index;
                        current = index;
                        count = lines.length;
                        if(stop) {
                            break;
                        }

                        if(current < count) {
                            // the header continues on the next line
                            builder.append(lines[index]);
                            header = new MimeHeader(builder.toString().getBytes(StandardCharsets.US_ASCII));
                            if(!stop) {
                                continue;
                            }
                        }
                    }

                    try {
                        if(header.isValid()) {
                            this.currentMessage.addReplaceHeader(header);
                        }
                    } catch (Exception e) {
                        throw wrapException(e);
                    }

                    ++index;
                    if(stop) {
                        return;
                    }

                    continue nextHeader;
                }
            }

            return;
        }
    }

    protected EmailMessage createMessage(String body) throws Exception {
        String[] parts = splitMessageData(this.currentMessage);
        String data = parts[0] + STRINGS[24] + body;
        return new EmailMessage(data.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws InterruptibleAction.ActionInterruptedException {

        try {
            if(this.interrupted) {
                throw new InterruptibleAction.ActionInterruptedException(this);
            }
        } catch (InterruptibleAction.ActionInterruptedException e) {
            throw (InterruptibleAction.ActionInterruptedException)wrapException(e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private static boolean isDirectChild(File file) {
        File parent = file.getParentFile();
        if(parent == null) {
            return false;
        }
        java.nio.file.Path normalizedParent = file.toPath().normalize().getParent();
        return normalizedParent != null && normalizedParent.equals(parent.toPath().normalize());
    }

    public static class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;
        private static final String[] STRINGS;

        static {
            String[] decoded = new String[5];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u0003';
            int offset = -1;

            nextChunk:
            while(true) {
                int key = 60;
                ++offset;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = -1;

                while(true) {
                    int currentStage = stage;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int position = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int chunkKey = key;
                    int checkDone;
                    if(charCount <= 1) {
                        checkDone = 0;
                    } else {
                        checkDone = 1;
                    }

                    while(true) {
                        if(checkDone != 0) {
                            if(limit <= position) {
                                String value = new String(buffer).intern();
                                switch(currentStage) {
                                    case 0:
                                        decoded[count++] = value;
                                        if((offset += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(offset);
                                            break;
                                        }

                                        STRINGS = decoded;
                                        break nextChunk;
                                    default:
                                        decoded[count++] = value;
                                        if((offset += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(offset);
                                            continue nextChunk;
                                        }

                                        data = "";
                                        dataLength = "".length();
                                        chunkLength = '\u0005';
                                        offset = -1;
                                        break;
                                }

                                key = 1;
                                ++offset;
                                chunk = data.substring(offset, offset + chunkLength);
                                stage = 0;
                                break;
                            }

                            checkDone = 0;
                            continue;
                        }

                        int xorKey = chunkKey;
                        char[] target = buffer;
                        int index = position;

                        while(true) {
                            char[] output = target;
                            int outputIndex = index;
                            int outputKey = xorKey;
                            char current = target[index];
                            int mask;
                            switch(position % 7) {
                                case 0:
                                    mask = 15;
                                    break;
                                case 1:
                                    mask = 91;
                                    break;
                                case 2:
                                    mask = 111;
                                    break;
                                case 3:
                                    mask = 20;
                                    break;
                                case 4:
                                    mask = 31;
                                    break;
                                case 5:
                                    mask = 32;
                                    break;
                                default:
                                    mask = 121;
                                    break;
                            }

                            output[outputIndex] = (char)(current ^ (outputKey ^ mask));
                            ++position;
                            if(chunkKey != 0) {
                                checkDone = 1;
                                break;
                            }

                            xorKey = chunkKey;
                            target = buffer;
                            index = chunkKey;
                        }
                    }
                }
            }
        }

        public POPRepository(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) {
            this.createStore(hostname, port, username, password, connectionType);
            this.setupLogging(debugStream);
        }

        public void open() throws Exception {
            this.store.connect();
            this.initTotalMessages();
            this.messageIndex = 0;
        }

        public boolean hasMoreEntries() {
            return this.messageIndex < this.totalMessages;
        }

        public MessageEntry nextEntry() throws Exception {
            ++this.messageIndex;
            String uid = this.store.getUid(this.messageIndex);
            EmailMessage message = this.store.getMessage(this.messageIndex);
            return new MessageEntry(this.messageIndex, 0, uid, message);
        }

        public void deleteEntry(MessageEntry entry) throws Exception {
            this.store.deleteMessage(entry.index);
        }

        public void close() {
            try {
                this.store.disconnect();
            } catch (Exception e) {
                ;
            }

        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(STRINGS[2]).append(this.store).append(STRINGS[1]).append(this.totalMessages).append(STRINGS[4]).append(this.messageIndex).append('}').toString();
        }

        private void createStore(String hostname, int port, String username, String password, String connectionType) {
            boolean stop = PartnerField.isDisabled();
            if(STRINGS[3].equals(connectionType)) {
                this.createPlainStore(hostname, port, username, password);
                if(!stop) {
                    return;
                }
            }

            this.createSslStore(hostname, port, username, password, connectionType);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            this.store = new Pop(hostname, username, password);
            this.store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            PopSsl ssl = new PopSsl(hostname, port, username, password);
            ssl.setConnectionType(STRINGS[0].equals(connectionType)?0:1);
            this.store = ssl;
        }

        private void setupLogging(PrintStream debugStream) {
            if(debugStream != null) {
                this.store.setDebug(true);
                this.store.setDebugStream(debugStream);
            }

        }

        private void initTotalMessages() throws Exception {
            this.totalMessages = this.store.getMessageCount();
        }
    }

    public static class IMAPRepository implements MessageRepository {

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;
        private static final String[] STRINGS;

        static {
            String[] decoded = new String[5];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\r';
            int offset = -1;

            nextChunk:
            while(true) {
                int key = 23;
                ++offset;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = -1;

                while(true) {
                    int currentStage = stage;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int position = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int chunkKey = key;
                    int checkDone;
                    if(charCount <= 1) {
                        checkDone = 0;
                    } else {
                        checkDone = 1;
                    }

                    while(true) {
                        if(checkDone != 0) {
                            if(limit <= position) {
                                String value = new String(buffer).intern();
                                switch(currentStage) {
                                    case 0:
                                        decoded[count++] = value;
                                        if((offset += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(offset);
                                            break;
                                        }

                                        STRINGS = decoded;
                                        break nextChunk;
                                    default:
                                        decoded[count++] = value;
                                        if((offset += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(offset);
                                            continue nextChunk;
                                        }

                                        data = "";
                                        dataLength = "".length();
                                        chunkLength = '\u0005';
                                        offset = -1;
                                        break;
                                }

                                key = 102;
                                ++offset;
                                chunk = data.substring(offset, offset + chunkLength);
                                stage = 0;
                                break;
                            }

                            checkDone = 0;
                            continue;
                        }

                        int xorKey = chunkKey;
                        char[] target = buffer;
                        int index = position;

                        while(true) {
                            char[] output = target;
                            int outputIndex = index;
                            int outputKey = xorKey;
                            char current = target[index];
                            int mask;
                            switch(position % 7) {
                                case 0:
                                    mask = 39;
                                    break;
                                case 1:
                                    mask = 105;
                                    break;
                                case 2:
                                    mask = 28;
                                    break;
                                case 3:
                                    mask = 34;
                                    break;
                                case 4:
                                    mask = 97;
                                    break;
                                case 5:
                                    mask = 40;
                                    break;
                                default:
                                    mask = 43;
                                    break;
                            }

                            output[outputIndex] = (char)(current ^ (outputKey ^ mask));
                            ++position;
                            if(chunkKey != 0) {
                                checkDone = 1;
                                break;
                            }

                            xorKey = chunkKey;
                            target = buffer;
                            index = chunkKey;
                        }
                    }
                }
            }
        }

        public IMAPRepository(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) {
            this.createStore(hostname, port, username, password, connectionType);
            this.setupLogging(debugStream);
            this.messageIds = new LinkedList<>();
        }

        public void open() throws Exception {
            this.store.connect();
            this.initMessageIDs();
            this.messageIndex = 0;
        }

        public boolean hasMoreEntries() {
            return !this.messageIds.isEmpty();
        }

        public MessageEntry nextEntry() throws Exception {
            ++this.messageIndex;
            int messageId = ((Integer)this.messageIds.poll()).intValue();
            int uid = this.store.getUid(messageId);
            EmailMessage message = this.store.getMessage(messageId);
            return new MessageEntry(this.messageIndex, messageId, Integer.toString(uid), message);
        }

        public void deleteEntry(MessageEntry entry) throws Exception {
            this.store.deleteMessage(entry.id);
        }

        public void close() {
            try {
                this.store.disconnect();
            } catch (Exception e) {
                ;
            }

        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(STRINGS[1]).append(this.store).append(STRINGS[0]).append(this.messageIds).append(STRINGS[2]).append(this.messageIndex).append('}').toString();
        }

        private void createStore(String hostname, int port, String username, String password, String connectionType) {
            boolean stop = PartnerField.isDisabled();
            if(STRINGS[3].equals(connectionType)) {
                this.createPlainStore(hostname, port, username, password);
                if(!stop) {
                    return;
                }
            }

            this.createSslStore(hostname, port, username, password, connectionType);
        }

        private void createPlainStore(String hostname, int port, String username, String password) {
            this.store = new Imap(hostname, username, password);
            this.store.setPort(port);
        }

        private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
            ImapSsl ssl = new ImapSsl(hostname, port, username, password);
            ssl.setConnectionType(STRINGS[4].equals(connectionType)?0:1);
            this.store = ssl;
        }

        private void setupLogging(PrintStream debugStream) {
            if(debugStream != null) {
                this.store.setDebug(true);
                this.store.setDebugStream(debugStream);
            }

        }

        private void initMessageIDs() throws Exception {
            boolean stop = PartnerField.isDisabled();
            int[] newMessageIds = this.store.getNewMessageID();

            try {
                if(newMessageIds == null) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            int[] ids = newMessageIds;
            int length = newMessageIds.length;

            for(int i = 0; i < length; ++i) {
                Integer id = Integer.valueOf(ids[i]);
                this.messageIds.offer(id);
                if(stop) {
                    break;
                }
            }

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
        private static final String[] STRINGS;

        static {
            String[] decoded = new String[4];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u0005';
            int offset = -1;

            nextChunk:
            while(true) {
                int key = 46;
                ++offset;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = -1;

                while(true) {
                    int currentStage = stage;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int position = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int chunkKey = key;
                    int checkDone;
                    if(charCount <= 1) {
                        checkDone = 0;
                    } else {
                        checkDone = 1;
                    }

                    while(true) {
                        if(checkDone != 0) {
                            if(limit <= position) {
                                String value = new String(buffer).intern();
                                switch(currentStage) {
                                    case 0:
                                        decoded[count++] = value;
                                        if((offset += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(offset);
                                            break;
                                        }

                                        STRINGS = decoded;
                                        break nextChunk;
                                    default:
                                        decoded[count++] = value;
                                        if((offset += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(offset);
                                            continue nextChunk;
                                        }

                                        data = "";
                                        dataLength = "".length();
                                        chunkLength = '\u0014';
                                        offset = -1;
                                        break;
                                }

                                key = 106;
                                ++offset;
                                chunk = data.substring(offset, offset + chunkLength);
                                stage = 0;
                                break;
                            }

                            checkDone = 0;
                            continue;
                        }

                        int xorKey = chunkKey;
                        char[] target = buffer;
                        int index = position;

                        while(true) {
                            char[] output = target;
                            int outputIndex = index;
                            int outputKey = xorKey;
                            char current = target[index];
                            int mask;
                            switch(position % 7) {
                                case 0:
                                    mask = 23;
                                    break;
                                case 1:
                                    mask = 120;
                                    break;
                                case 2:
                                    mask = 8;
                                    break;
                                case 3:
                                    mask = 110;
                                    break;
                                case 4:
                                    mask = 71;
                                    break;
                                case 5:
                                    mask = 34;
                                    break;
                                default:
                                    mask = 59;
                                    break;
                            }

                            output[outputIndex] = (char)(current ^ (outputKey ^ mask));
                            ++position;
                            if(chunkKey != 0) {
                                checkDone = 1;
                                break;
                            }

                            xorKey = chunkKey;
                            target = buffer;
                            index = chunkKey;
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

        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(STRINGS[2]).append(this.index).append(STRINGS[0]).append(this.id).append(STRINGS[3]).append(this.uid).append('\'').append(STRINGS[1]).append(this.message).append('}').toString();
        }
    }


}
