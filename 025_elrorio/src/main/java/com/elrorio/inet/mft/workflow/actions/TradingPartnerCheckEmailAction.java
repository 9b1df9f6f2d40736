package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.SystemClock;
import com.elrorio.util.DirectoryFilters;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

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

/**
 * Check Email Action. Checks for new emails in the specified client mailbox.
 */
public class TradingPartnerCheckEmailAction extends PGPEmailAction implements InterruptibleAction {

    protected static final String DESCRIPTION;
    protected static final String FILENAME_FORMAT;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    // ATTR
    protected String partner;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected String messageDirectory;
    protected String attachmentsDirectory;
    protected boolean deleteMessages;
    protected String debugFile;
    // INTERNALS
    protected TradingPartner tradingPartner;
    protected PrintStream debugStream;
    protected MessageRepository repository;
    protected int messageCount;
    protected MessageEntry currentEntry;
    protected EmailMessage currentMessage;
    protected volatile boolean interrupted;

    public TradingPartnerCheckEmailAction() {
        super(strings[13]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[0];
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
        tradingPartner = domain.eventBus().post(new TradingPartnerRequest(partner)).tradingPartner;
    }

    protected void initDebugStream() throws Exception {
        try {
            debugStream = !StringUtils.isNotEmpty(debugFile) ? null : new PrintStream(new FileOutputStream(debugFile, true));
        } catch (Exception e) {
            throw e;
        }
    }

    protected void initMessageRepository() throws Exception {
        try {
            repository = strings[18].equals(tradingPartner.getProtocol()) ? new IMAPRepository(tradingPartner, debugStream)
                                                                          : new POPRepository(tradingPartner, debugStream);
        } catch (Exception e) {
            throw e;
        }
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
        resultMessage = String.format(strings[6], messageCount);
    }

    protected void processRepositoryMessages() throws Exception {
        for (messageCount = 0; hasMoreMessages(); messageCount++) {
            assertNotInterrupted();
            processNextMessage();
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
            throw e;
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
        try {
            if (messageSigned(contentType)) {
                verifyMessage();
                return;
            }
            if (messageEncrypted(contentType)) {
                decryptMessage();
                return;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected void storeMessage() throws Exception {
        String name = DirectoryFilters.toValidFileName(String.format(strings[3], currentEntry.uid), '_');
        File file = new File(messageDirectory, name);
        store(currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        Enumeration attachments = currentMessage.getAttachments();
        try {
            if (!attachments.hasMoreElements()) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }

        File attachmentDir = DirectoryFilters.createDirectory(getEntryAttachmentDirectory());
        while (attachments.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = (Attachment) attachments.nextElement();
            File file = getAttachmentFile(attachmentDir, attachment.getFilename());

            byte[] data = attachment.getFileData();
            store(data, file);
            raiseAttachmentReceivedEvent(file.getName(), file.getAbsolutePath(), data.length);
        }
    }

    private File getEntryAttachmentDirectory() throws IOException {
        File dir = new File(attachmentsDirectory, DirectoryFilters.toValidFileName(currentEntry.uid, '_'));
        File base = dir.getAbsoluteFile().getParentFile().getCanonicalFile();
        if (!base.equals(dir.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid message UID: " + currentEntry.uid);
        }
        return dir;
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(strings[17]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(strings[5]);
    }

    protected File getAttachmentFile(File attachmentDir, String filename) {
        // only the last name element is used so that attachments stay inside the directory
        return StringUtils.isNotEmpty(filename) ? new File(attachmentDir, new File(filename).getName())
                                                : new File(attachmentDir, SystemClock.currentTime() + strings[22]);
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

    protected void raiseAttachmentReceivedEvent(String filename, String path, long size) {
        domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(), tradingPartner.getName(), tradingPartner.getHost(),
                                                             tradingPartner.getPort(), filename, path, size, true));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);
        try {
            if (verificationKeyRing == null) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }

        Enumeration parts = currentMessage.getParts();
        byte[] headers = ((MimeMessage) parts.nextElement()).getMessage();
        byte[] signature = ((MimeMessage) parts.nextElement()).getBodyData();
        FACTORY.createVerifier(verificationKeyRing).process(headers, signature);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing decryptionKeyRing = findDecryptionKeys(privateDecryptionKey);
        try {
            if (decryptionKeyRing == null) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }

        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        byte[] messageData = getMessageData();
        byte[] decryptedMessage = FACTORY.createDecrypter(decryptionKeyRing, PASSWORD, verificationKeys)
                                         .decrypt(messageData);

        currentMessage = createMessage(replaceHeaders(new String(decryptedMessage, StandardCharsets.US_ASCII)));
    }

    protected byte[] getMessageData() throws Exception {
        byte[] messageData = null;
        Enumeration parts = currentMessage.getParts();
        while (parts.hasMoreElements()) {
            try {
                MimeMessage mimeMessage = (MimeMessage) parts.nextElement();
                if (mimeMessage.getContentType().startsWith(strings[20])) {
                    messageData = mimeMessage.getBody().getBytes(StandardCharsets.US_ASCII);
                    break;
                }
            } catch (Exception e) {
                throw e;
            }
        }

        return messageData == null ? new byte[0] : messageData;
    }

    protected String replaceHeaders(String message) throws Exception {
        currentMessage.removeParts();
        String[] messageParts = splitMessageData(message);
        try {
            if (StringUtils.isNotEmpty(messageParts[0])) {
                setHeaders(messageParts[0]);
                return messageParts[1];
            }
        } catch (Exception e) {
            throw e;
        }

        currentMessage.setContentType(strings[14]);
        return message;
    }

    protected void setHeaders(String headerData) throws Exception {
        String[] headerDataParts = headerData.split(strings[8]);
        for (int i = 0, l = headerDataParts.length; i < l; i++) {
            StringBuilder headerStringBuilder = new StringBuilder(headerDataParts[i]);
            MimeHeader currentHeader = new MimeHeader(headerStringBuilder.toString().getBytes(StandardCharsets.US_ASCII));
            while (!currentHeader.isValid() && ++i < l) {
                headerStringBuilder.append(headerDataParts[i]);
                currentHeader = new MimeHeader(headerStringBuilder.toString().getBytes(StandardCharsets.US_ASCII));
            }

            try {
                if (currentHeader.isValid()) {
                    currentMessage.addReplaceHeader(currentHeader);
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    protected EmailMessage createMessage(String message) throws Exception {
        String[] messageParts = splitMessageData(currentMessage);
        String messageString = messageParts[0] + strings[21] + message;
        return new EmailMessage(messageString.getBytes(StandardCharsets.US_ASCII));
    }

    protected void assertNotInterrupted() throws ActionInterruptedException {
        try {
            if (interrupted) {
                throw new ActionInterruptedException(this);
            }
        } catch (ActionInterruptedException e) {
            throw e;
        }
    }

    private static final String[] strings;

    static {
        // Decodes the string table
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = 'M';
        int position = -1;
        int key = 3;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0004';
            position = -1;
            key = 101;
            lastBlock = true;
        }
        strings = decoded;

        DESCRIPTION = strings[23];
        FILENAME_FORMAT = strings[4];

        PropertyDescriptor[] descriptors = new PropertyDescriptor[10];
        descriptors[0] = new PropertyDescriptor(strings[1], new PartnerField(strings[24], strings[16]), true, false, strings[19]);
        descriptors[1] = new PropertyDescriptor(strings[2], new DirectoryField(), true, false);
        descriptors[2] = new PropertyDescriptor(strings[12], new DirectoryField(), true, false);
        descriptors[3] = new PropertyDescriptor(strings[25], new BooleanField(false), false, false);
        descriptors[4] = new PropertyDescriptor(strings[7], new PgpSecretKeyField(), false, true, strings[15]);
        descriptors[5] = new PropertyDescriptor(strings[11], new PgpPublicKeyField(), false, true, strings[10]);
        descriptors[6] = new PropertyDescriptor(strings[9], new FileField(), false, true);
        descriptors[7] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[8] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[9] = LOG_ACTION_DESCRIPTOR;

        DESCRIPTORS = descriptors;
    }

    //
    // Inner Classes
    //
    public class IMAPRepository implements MessageRepository {

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;

        public IMAPRepository(TradingPartner partner, PrintStream debugStream) throws Exception {
            createStore(partner);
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
        public TradingPartnerCheckEmailAction.MessageEntry nextEntry() throws Exception {
            messageIndex++;
            int messageId = messageIds.poll();
            int msgid = store.getUid(messageId);
            EmailMessage msg = store.getMessage(messageId);
            return new MessageEntry(messageIndex, messageId, Integer.toString(msgid), msg);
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
                ;
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[0]).append(store).append(strings[2]).append(messageIds).append(strings[4])
                    .append(messageIndex).append('}');
            return sb.toString();
        }

        private void createStore(TradingPartner partner) throws Exception {
            try {
                if (strings[1].equals(partner.getConnectionType())) {
                    createPlainStore(partner);
                } else {
                    createSslStore(partner);
                }
            } catch (Exception e) {
                throw e;
            }

            TradingPartner.ImapData imapData = partner.getImapData();
            try {
                if (imapData == null) {
                    return;
                }
            } catch (Exception e) {
                throw e;
            }

            // For XOAUTH2 an access token is passed as the password.
            Imap.Authentication authenticationType = imapData.getAuthenticationType().authentication;
            store.setAuthentication(authenticationType);
            TradingPartner.OAuthData oauthData = imapData.getOauthData();

            try {
                if (authenticationType == Imap.Authentication.XOAUTH2 && oauthData != null) {

                    String accessToken =
                            TradingPartnerCheckEmailAction.this.domain.obtainAccessToken(oauthData.getTokenEndpointUrl(),
                                                                                         oauthData.getClientId(),
                                                                                         oauthData.getClientSecret(),
                                                                                         partner.getPassword());
                    store.setPassword(accessToken);
                }
            } catch (Exception e) {
                throw e;
            }
        }

        private void createPlainStore(TradingPartner partner) {
            store = new Imap(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
            setupProxy(partner);
        }

        private void createSslStore(TradingPartner partner) {
            ImapSsl imapSsl = new ImapSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            imapSsl.setPort(partner.getPort());
            imapSsl.setConnectionType(strings[3].equals(partner.getConnectionType()) ? 0
                                                                                     : 1);
            store = imapSsl;
            setupProxy(partner);
        }

        private void setupProxy(TradingPartner partner) {
            TradingPartner.ProxyData proxyData = partner.getProxyData();
            if (proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor descriptor = proxyData.getDescriptor();
                store.setProxyHost(descriptor.getHost(), descriptor.getPort());
                store.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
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
            try {
                if (messageIDs == null) {
                    return;
                }
            } catch (Exception e) {
                throw e;
            }

            for (int id : messageIDs) {
                messageIds.offer(id);
            }
        }

        private static final String[] strings;

        static {
            // Decodes the string table
            String[] decoded = new String[5];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char partLength = '\u0016';
            int position = -1;
            int key = 69;
            boolean lastBlock = false;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 70;
                            break;
                        case 2:
                            mask = 97;
                            break;
                        case 3:
                            mask = 36;
                            break;
                        case 4:
                            mask = 99;
                            break;
                        case 5:
                            mask = 34;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += partLength) < dataLength) {
                    partLength = data.charAt(position);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                data = "";
                dataLength = "".length();
                partLength = '\u0003';
                position = -1;
                key = 44;
                lastBlock = true;
            }

            strings = decoded;
        }
    }

    public class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;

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
            return messageIndex < totalMessages;
        }

        @Override
        public TradingPartnerCheckEmailAction.MessageEntry nextEntry() throws Exception {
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
                ;
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[2]).append(store).append(strings[3]).append(totalMessages).append(strings[4])
                    .append(messageIndex).append('}');
            return sb.toString();
        }

        private void createStore(TradingPartner partner) throws Exception {
            try {
                if (strings[0].equals(partner.getConnectionType())) {
                    createPlainStore(partner);
                } else {
                    createSslStore(partner);
                }
            } catch (Exception e) {
                throw e;
            }

            TradingPartner.Pop3Data pop3Data = partner.getPop3Data();
            try {
                if (pop3Data == null) {
                    return;
                }
            } catch (Exception e) {
                throw e;
            }

            Pop.Authentication authenticationType = pop3Data.getAuthenticationType().authentication;
            store.setAuthentication(authenticationType);
            TradingPartner.OAuthData oauthData = pop3Data.getOauthData();

            try {
                if (authenticationType == Pop.Authentication.XOAUTH2 && oauthData != null) {
                    String accessToken =
                            TradingPartnerCheckEmailAction.this.domain.obtainAccessToken(oauthData.getTokenEndpointUrl(),
                                                                                         oauthData.getClientId(),
                                                                                         oauthData.getClientSecret(),
                                                                                         partner.getPassword());
                    store.setPassword(accessToken);
                }
            } catch (Exception e) {
                throw e;
            }
        }

        private void createPlainStore(TradingPartner partner) {
            store = new Pop(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
        }

        private void createSslStore(TradingPartner partner) {
            PopSsl popSsl = new PopSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            popSsl.setPort(partner.getPort());
            popSsl.setConnectionType(strings[1].equals(partner.getConnectionType()) ? 0
                                                                                    : 1);
            store = popSsl;
            setupProxy(partner);
        }

        private void setupProxy(TradingPartner partner) {
            TradingPartner.ProxyData proxyData = partner.getProxyData();
            if (proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor descriptor = proxyData.getDescriptor();
                store.setProxyHost(descriptor.getHost(), descriptor.getPort());
                store.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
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

        private static final String[] strings;

        static {
            // Decodes the string table
            String[] decoded = new String[5];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char partLength = '\u0005';
            int position = -1;
            int key = 53;
            boolean lastBlock = false;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 92;
                            break;
                        case 1:
                            mask = 56;
                            break;
                        case 2:
                            mask = 61;
                            break;
                        case 3:
                            mask = 17;
                            break;
                        case 4:
                            mask = 16;
                            break;
                        case 5:
                            mask = 114;
                            break;
                        default:
                            mask = 26;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += partLength) < dataLength) {
                    partLength = data.charAt(position);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                data = "";
                dataLength = "".length();
                partLength = '\u0010';
                position = -1;
                key = 37;
                lastBlock = true;
            }

            strings = decoded;
        }
    }

    public interface MessageRepository {

        public void open() throws Exception;

        public boolean hasMoreEntries();

        public MessageEntry nextEntry() throws Exception;

        public void deleteEntry(MessageEntry entry) throws Exception;

        public void close();

    }

    public static class MessageEntry {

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
            StringBuilder sb = new StringBuilder();
            sb.append(strings[3]).append(index).append(strings[0]).append(id).append(strings[1]).append(uid)
                    .append('\'').append(strings[2]).append(message).append('}');
            return sb.toString();
        }

        private static final String[] strings;

        static {
            // Decodes the string table
            String[] decoded = new String[4];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char partLength = '\u0005';
            int position = -1;
            int key = 20;
            boolean lastBlock = false;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 17;
                            break;
                        case 2:
                            mask = 76;
                            break;
                        case 3:
                            mask = 63;
                            break;
                        case 4:
                            mask = 56;
                            break;
                        case 5:
                            mask = 3;
                            break;
                        default:
                            mask = 106;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += partLength) < dataLength) {
                    partLength = data.charAt(position);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                data = "";
                dataLength = "".length();
                partLength = '\n';
                position = -1;
                key = 71;
                lastBlock = true;
            }

            strings = decoded;
        }
    }
}
