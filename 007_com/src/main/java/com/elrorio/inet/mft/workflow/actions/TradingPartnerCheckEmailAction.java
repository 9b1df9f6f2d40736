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
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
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
        // Decodes this class's string table.
        String[] strings = new String[26];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {4, 6};
        int[] keys = {17, 3};
        int[] mask = {9, 33, 20, 57, 71, 122, 3};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int position = 0;
            int chunkLength = firstLengths[part];
            while (true) {
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                }
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(position);
                position++;
            }
        }
        STRINGS = strings;

        DESCRIPTION = STRINGS[16];
        FILENAME_FORMAT = STRINGS[4];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[10], new PartnerField(STRINGS[20], STRINGS[0]), true, false, STRINGS[17]),
                new PropertyDescriptor(STRINGS[13], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[14], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[11], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[25], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[15]),
                new PropertyDescriptor(STRINGS[19], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[18]),
                new PropertyDescriptor(STRINGS[6], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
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
        super(STRINGS[12]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[21];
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
        this.tradingPartner = domain.getEventBus()
                .post(new TradingPartnerRequest(partner))
                .result;
    }

    protected void initDebugStream() throws Exception {
        try {
            this.debugStream = StringUtils.isNotBlank(debugFile)
                    ? new PrintStream(new FileOutputStream(debugFile, true))
                    : null;
        } catch (Exception e) {
            throw e;
        }
    }

    protected void initMessageRepository() throws Exception {
        try {
            this.repository = STRINGS[2].equals(tradingPartner.getProtocol())
                    ? new IMAPRepository(tradingPartner, debugStream)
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
        resultMessage = String.format(STRINGS[5], messageCount);
    }

    protected void processRepositoryMessages() throws Exception {
        messageCount = 0;
        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            ++messageCount;
        }
    }

    protected boolean hasMoreMessages() {
        return repository.hasMoreEntries();
    }

    protected void processNextMessage() throws Exception {
        try {
            this.currentEntry = repository.nextEntry();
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
        try {
            if (messageSigned(contentType)) {
                verifyMessage();
            } else if (messageEncrypted(contentType)) {
                decryptMessage();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected void storeMessage() throws Exception {
        String sanitizedFileName = FileUtil.sanitizeFileName(String.format(STRINGS[24], currentEntry.uid), '_');
        File file = new File(messageDirectory, sanitizedFileName);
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
        File attachmentsDirectory = FileUtil.createDirectory(new File(this.attachmentsDirectory, FileUtil.sanitizeFileName(currentEntry.uid, '_')));
        while (attachments.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = (Attachment) attachments.nextElement();
            File attachmentFile = getAttachmentFile(attachmentsDirectory, attachment.getFilename());
            byte[] fileData = attachment.getFileData();
            store(fileData, attachmentFile);
            raiseAttachmentReceivedEvent(attachmentFile.getName(), attachmentFile.getAbsolutePath(), fileData.length);
        }
    }

    protected boolean messageSigned(String contentType) {
        return contentType.contains(STRINGS[3]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[23]);
    }

    protected File getAttachmentFile(File directory, String filename) {
        String name = StringUtils.isNotBlank(filename)
                ? FileUtil.sanitizeFileName(new File(filename).getName(), '_')
                : null;
        return StringUtils.isNotBlank(name) && !".".equals(name) && !"..".equals(name)
                ? new File(directory, name)
                : new File(directory, TimeUtil.now() + STRINGS[1]);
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

    protected void raiseAttachmentReceivedEvent(String filename, String filepath,
                                                long fileSize) {
        domain.getEventBus().post(new ExternalFileDownloadEvent(
                domain.getName(),
                tradingPartner.getName(),
                tradingPartner.getHost(),
                tradingPartner.getPort(),
                filename,
                filepath,
                fileSize,
                true
        ));
    }

    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing verificationRing = findVerificationKeys(verificationKey);
        try {
            if (verificationRing == null) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }
        Enumeration messages = currentMessage.getParts();
        byte[] signedPart = ((MimeMessage) messages.nextElement()).getMessage();
        byte[] signatureRing = ((MimeMessage) messages.nextElement()).getBodyData();
        BCPgpFactory.defaultFactory().createVerifier(verificationRing).process(signedPart, signatureRing);
    }

    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing secretRing = findDecryptionKeys(privateDecryptionKey);
        try {
            if (secretRing == null) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }
        PGPPublicKeyRing publicRing = findVerificationKeys(verificationKey);
        byte[] messageData = getMessageData();
        messageData = BCPgpFactory.defaultFactory().createDecrypter(secretRing, PASSWORD, publicRing).decrypt(messageData);
        currentMessage = createMessage(replaceHeaders(new String(messageData, StandardCharsets.US_ASCII)));
    }

    protected byte[] getMessageData() throws Exception {
        Enumeration parts = currentMessage.getParts();
        while (parts.hasMoreElements()) {
            MimeMessage part = (MimeMessage) parts.nextElement();
            boolean matchesContentType = part.getContentType()
                    .startsWith(STRINGS[8]);
            if (matchesContentType) {
                return part.getBody().getBytes(StandardCharsets.US_ASCII);
            }
        }
        return new byte[0];
    }

    protected String replaceHeaders(String content) throws Exception {
        currentMessage.removeParts();
        String[] contentAndHeaders = splitMessageData(content);
        if (StringUtils.isNotBlank(contentAndHeaders[0])) {
            setHeaders(contentAndHeaders[0]);
            return contentAndHeaders[1];
        } else {
            currentMessage.setContentType(STRINGS[9]);
            return content;
        }
    }

    protected void setHeaders(String headerData) throws Exception {
        String[] headerArray = headerData.split(STRINGS[22]);
        for (int i = 0; i < headerArray.length; i++) {
            StringBuilder sb = new StringBuilder(headerArray[i]);
            MimeHeader header = new MimeHeader(sb.toString().getBytes(StandardCharsets.US_ASCII));
            // A header may continue over the following lines
            while (!header.isValid() && i + 1 < headerArray.length) {
                sb.append(headerArray[++i]);
                header = new MimeHeader(sb.toString().getBytes(StandardCharsets.US_ASCII));
            }
            try {
                if (header.isValid()) {
                    currentMessage.addReplaceHeader(header);
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    protected EmailMessage createMessage(String messageData) throws Exception {
        String[] split = splitMessageData(currentMessage);
        String data = split[0] + STRINGS[7] + messageData;
        return new EmailMessage(data.getBytes(StandardCharsets.US_ASCII));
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



    public static class MessageEntry {

        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;

        private static final String[] STRINGS;

        static {
            // Decodes this class's string table.
            String[] strings = new String[4];
            int count = 0;
            String[] sources = {"", ""};
            int[] firstLengths = {5, 10};
            int[] keys = {4, 54};
            int[] mask = {7, 12, 43, 66, 105, 97, 70};
            for (int part = 0; part < sources.length; part++) {
                String source = sources[part];
                int position = 0;
                int chunkLength = firstLengths[part];
                while (true) {
                    char[] chars = source.substring(position, position + chunkLength).toCharArray();
                    for (int j = 0; j < chars.length; j++) {
                        chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                    }
                    strings[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (position >= source.length()) {
                        break;
                    }
                    chunkLength = source.charAt(position);
                    position++;
                }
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
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[3]).append(index);
            sb.append(STRINGS[0]).append(id);
            sb.append(STRINGS[1]).append(uid).append('\'');
            sb.append(STRINGS[2]).append(message);
            sb.append('}');
            return sb.toString();
        }
    }

    public interface MessageRepository {

        void open() throws Exception;

        boolean hasMoreEntries();

        MessageEntry nextEntry() throws Exception;

        void deleteEntry(MessageEntry entry) throws Exception;

        void close();
    }

    public class IMAPRepository implements MessageRepository {

        private Imap store;
        private Queue<Integer> messageIds;
        private int messageIndex;

        private static final String[] STRINGS;

        static {
            // Decodes this class's string table.
            String[] strings = new String[5];
            int count = 0;
            String[] sources = {"", ""};
            int[] firstLengths = {3, 22};
            int[] keys = {96, 115};
            int[] mask = {115, 65, 5, 80, 18, 105, 40};
            for (int part = 0; part < sources.length; part++) {
                String source = sources[part];
                int position = 0;
                int chunkLength = firstLengths[part];
                while (true) {
                    char[] chars = source.substring(position, position + chunkLength).toCharArray();
                    for (int j = 0; j < chars.length; j++) {
                        chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                    }
                    strings[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (position >= source.length()) {
                        break;
                    }
                    chunkLength = source.charAt(position);
                    position++;
                }
            }
            STRINGS = strings;
        }

        public IMAPRepository(TradingPartner partner, PrintStream log)
                throws Exception {
            createStore(partner);
            setupLogging(log);
            this.messageIds = new LinkedList();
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
            ++this.messageIndex;
            int id = messageIds.poll();
            int uid = store.getUid(id);
            return new MessageEntry(messageIndex, id, Integer.toString(uid), store.getMessage(id));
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
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[3]).append(store);
            sb.append(STRINGS[4]).append(messageIds);
            sb.append(STRINGS[2]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(TradingPartner partner) throws Exception {
            try {
                if (STRINGS[1].equals(partner.getConnectionType())) {
                    createPlainStore(partner);
                } else {
                    createSslStore(partner);
                }
            } catch (Exception e) {
                throw e;
            }

            TradingPartner.ImapData data = partner.getImapData();
            if (data == null) {
                return;
            }

            Imap.Authentication authentication = data.getAuthenticationType().authentication;
            store.setAuthentication(authentication);

            TradingPartner.OAuthData oAuthData = data.getOauthData();
            if (authentication == Imap.Authentication.XOAUTH2
                    && oAuthData != null) {
                String token = domain.getOAuthToken(
                        oAuthData.getTokenEndpointUrl(),
                        oAuthData.getClientId(),
                        oAuthData.getClientSecret(),
                        partner.getPassword());
                store.setPassword(token);
            }
        }

        private void createPlainStore(TradingPartner partner) {
            this.store = new Imap(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
            setupProxy(partner);
        }

        private void createSslStore(TradingPartner partner) {
            ImapSsl store = new ImapSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
            store.setConnectionType(STRINGS[0].equals(partner.getConnectionType())
                    ? 0
                    : 1);
            this.store = store;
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
            int[] messages = store.getNewMessageID();
            try {
                if (messages == null) {
                    return;
                }
            } catch (Exception e) {
                throw e;
            }
            for (int id : messages) {
                messageIds.offer(id);
            }
        }

    }

    public class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;

        private static final String[] STRINGS;

        static {
            // Decodes this class's string table.
            String[] strings = new String[5];
            int count = 0;
            String[] sources = {"", ""};
            int[] firstLengths = {21, 8};
            int[] keys = {57, 62};
            int[] mask = {29, 68, 77, 37, 12, 124, 39};
            for (int part = 0; part < sources.length; part++) {
                String source = sources[part];
                int position = 0;
                int chunkLength = firstLengths[part];
                while (true) {
                    char[] chars = source.substring(position, position + chunkLength).toCharArray();
                    for (int j = 0; j < chars.length; j++) {
                        chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                    }
                    strings[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (position >= source.length()) {
                        break;
                    }
                    chunkLength = source.charAt(position);
                    position++;
                }
            }
            STRINGS = strings;
        }

        public POPRepository(TradingPartner partner, PrintStream log)
                throws Exception {
            createStore(partner);
            setupLogging(log);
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
            } catch (Exception ignore) {
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[0]).append(store);
            sb.append(STRINGS[4]).append(totalMessages);
            sb.append(STRINGS[3]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(TradingPartner partner) throws Exception {
            try {
                if (STRINGS[2].equals(partner.getConnectionType())) {
                    createPlainStore(partner);
                } else {
                    createSslStore(partner);
                }
            } catch (Exception e) {
                throw e;
            }

            TradingPartner.Pop3Data data = partner.getPop3Data();
            if (data == null) {
                return;
            }

            Pop.Authentication authentication = data.getAuthenticationType().authentication;
            store.setAuthentication(authentication);

            TradingPartner.OAuthData oAuthData = data.getOauthData();
            if (authentication == Pop.Authentication.XOAUTH2
                    && oAuthData != null) {
                String token = domain.getOAuthToken(
                        oAuthData.getTokenEndpointUrl(),
                        oAuthData.getClientId(),
                        oAuthData.getClientSecret(),
                        partner.getPassword());
                store.setPassword(token);
            }
        }

        private void createPlainStore(TradingPartner partner) {
            this.store = new Pop(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
        }

        private void createSslStore(TradingPartner partner) {
            PopSsl store = new PopSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setConnectionType(STRINGS[1].equals(partner.getConnectionType())
                    ? 0
                    : 1);
            this.store = store;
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
            this.totalMessages = store.getMessageCount();
        }

    }

}
