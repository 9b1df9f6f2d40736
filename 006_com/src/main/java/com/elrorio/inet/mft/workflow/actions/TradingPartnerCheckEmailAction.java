/*
 * Polls a trading partner's mailbox over IMAP or POP3 as a workflow action, writes fetched
 * messages and their attachments to disk, and announces saved attachments on the domain event bus.
 * execute runs init, which looks up the partner through an event-bus request, opens an optional
 * append-mode debug log and picks a repository by the partner's protocol, then processMessages,
 * then builds the result text from messageCount. MessageRepository hides the protocol behind a
 * fixed call order: open, then hasMoreEntries and nextEntry in turn, an optional deleteEntry, and
 * close, which runs in a finally block once open has been attempted. Signed or encrypted messages
 * go through PGP verification or decryption before they are stored. The volatile interrupted flag
 * is checked between steps, so another thread can stop a run at the next check.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.ProxyData;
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
import com.elrorio.util.Clock2;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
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
 * PGP key lookup (findVerificationKeys, findDecryptionKeys), PASSWORD, splitMessageData and domain
 * are used here without being declared in this class, so they come from its supertypes.
 */
public class TradingPartnerCheckEmailAction extends PGPEmailAction implements InterruptibleAction {

    protected static final String DESCRIPTION;
    protected static final String FILENAME_FORMAT;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    /**
     * Filled at class load by the two unpackStrings calls below. The second call starts at the
     * count returned by the first, so both batches land in this one array without a gap.
     */
    private static final String[] STRINGS = new String[27];

    static {
        int[] mask = {12, 89, 34, 89, 112, 106, 47};
        int count = unpackStrings("", 6, 106, mask, STRINGS, 0);
        unpackStrings("", 'M', 45, mask, STRINGS, count);

        DESCRIPTION = STRINGS[25];
        FILENAME_FORMAT = STRINGS[8];
        // The partner field only offers partners whose protocol is IMAP or POP3, which are the two
        // cases initMessageRepository can build a repository for.
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[19], new PartnerField(new TradingPartner.Protocol[]{TradingPartner.Protocol.IMAP, TradingPartner.Protocol.POP3}), true, false, STRINGS[24]),
                new PropertyDescriptor(STRINGS[2], new DirectoryField(), true, false, STRINGS[0]),
                new PropertyDescriptor(STRINGS[3], new DirectoryField(), true, false, STRINGS[5]),
                new PropertyDescriptor(STRINGS[16], new BooleanField(false), false, false, STRINGS[5]),
                new PropertyDescriptor(STRINGS[1], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[4]),
                new PropertyDescriptor(STRINGS[17], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[21]),
                new PropertyDescriptor(STRINGS[12], new FileField(), false, true, STRINGS[20]),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR,
        };
    }

    protected String partner;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected String messageDirectory;
    protected String attachmentsDirectory;
    protected boolean deleteMessages;
    protected String debugFile;
    /**
     * Volatile so that a call to interrupt from another thread is seen by assertNotInterrupted on
     * the thread running execute.
     */
    protected volatile boolean interrupted;
    /**
     * Resolved by initPartner and then read by repository construction and by every attachment
     * event.
     */
    protected TradingPartner tradingPartner;
    protected PrintStream debugStream;
    /**
     * Built by initMessageRepository. It is only usable after open, and cleanup closes it.
     */
    protected MessageRepository repository;
    /**
     * Reset to 0 at the start of processRepositoryMessages and read by setResultMessage.
     */
    protected int messageCount;
    /**
     * currentEntry and currentMessage carry the message being handled between the storeEntry
     * steps. decryptMessage may replace currentMessage, and later steps then store the decrypted
     * version.
     */
    protected MessageEntry currentEntry;
    protected EmailMessage currentMessage;

    public TradingPartnerCheckEmailAction() {
        super(STRINGS[10]);
    }

    public String getGroup() {
        return STRINGS[13];
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return STRINGS[11];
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

    /**
     * Only raises the flag. A running execute stops at its next assertNotInterrupted check, not at
     * once.
     */
    public void interrupt() {
        interrupted = true;
    }

    /**
     * Clears the flag so the action can run again after an interrupt. Without this, every later
     * run would fail at its first check.
     */
    public void reset() {
        interrupted = false;
    }

    /**
     * init must come first because the repository and tradingPartner used by processMessages are
     * set there. setResultMessage is reached only when processing finished without throwing.
     */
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
        // Posts a TradingPartnerRequest and takes the partner field of what post returns. That
        // partner supplies the protocol, host, credentials and proxy for the whole run.
        tradingPartner = domain.getEventBus().post(new TradingPartnerRequest(partner)).partner;
    }

    protected void initDebugStream() throws Exception {
        try {
            // Opens the file in append mode, so successive runs add to the same log. A blank
            // debugFile leaves debugStream null, and the repositories then skip debug setup.
            debugStream = TextUtil.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void initMessageRepository() throws Exception {
        try {
            // Any protocol other than IMAP takes the POP branch. Construction only configures the
            // client; connecting happens later in open.
            repository = TradingPartner.Protocol.IMAP == tradingPartner.getProtocol() ? new IMAPRepository(tradingPartner, debugStream)
                    : new POPRepository(tradingPartner, debugStream);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void processMessages() throws Exception {
        try {
            // open sits inside the try, so cleanup still runs when connecting or processing
            // throws.
            repository.open();
            processRepositoryMessages();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[18], messageCount);
    }

    protected void processRepositoryMessages() throws Exception {
        boolean groups = ActionGroupName.getName() != null;
        messageCount = 0;
        while (hasMoreMessages()) {
            assertNotInterrupted();
            processNextMessage();
            // Counted only after processNextMessage returns. A message that throws is not counted,
            // and it ends the run.
            messageCount++;
            if (!groups) {
                break;
            }
        }
    }

    protected boolean hasMoreMessages() {
        return repository.hasMoreEntries();
    }

    protected void processNextMessage() throws Exception {
        try {
            // The entry is fetched first, then stored. Deletion comes last, so a message whose
            // storing failed or was interrupted stays on the server.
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
        StreamUtils.closeQuietly(debugStream);
    }

    /**
     * PGP handling runs first so that the stored message and its attachments come from the
     * verified or decrypted content. The interrupt checks between steps can leave a message saved
     * without its attachments; such a message is not deleted.
     */
    protected void storeEntry() throws Exception {
        currentMessage = currentEntry.message;
        applyPGP();
        assertNotInterrupted();
        storeMessage();
        assertNotInterrupted();
        storeAttachments();
    }

    protected void applyPGP() throws Exception {
        boolean groups = ActionGroupName.getName() != null;
        String contentType = currentMessage.getContentType();
        try {
            if (messageSigned(contentType)) {
                verifyMessage();
                if (groups) {
                    return;
                }
            }
            if (messageEncrypted(contentType)) {
                decryptMessage();
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void storeMessage() throws Exception {
        // The name comes from formatting STRINGS[22] with the uid. Characters not allowed in file
        // names are replaced by '_', since a POP uid is whatever string the server sends.
        String filename = FileUtils.replaceInvalidChars(String.format(STRINGS[22], currentEntry.uid), /*DNT*/'_');
        File file = new File(messageDirectory, filename);
        // FileOutputStream without append truncates, so fetching the same uid again overwrites the
        // earlier file.
        store(currentMessage.getMessage(), file);
    }

    protected void storeAttachments() throws Exception {
        boolean groups = ActionGroupName.getName() != null;
        Enumeration attachements = currentMessage.getAttachments();
        try {
            // Returns before any directory is created, so messages without attachments leave no
            // empty folder.
            if (!attachements.hasMoreElements()) {
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        // Each message gets its own subdirectory named by its uid. This keeps attachments of
        // different messages apart even when they share a file name.
        File directory = new File(attachmentsDirectory, currentEntry.uid);
        directory = FileUtils.ensureDirectory(directory);
        while (attachements.hasMoreElements()) {
            assertNotInterrupted();
            Attachment attachment = (Attachment) attachements.nextElement();
            File file = getAttachmentFile(directory, attachment.getFilename());
            byte[] bytes = attachment.getFileData();
            store(bytes, file);
            // Raised after each write, with the final file name, the absolute path and the byte
            // count actually written.
            raiseAttachmentReceivedEvent(file.getName(), file.getAbsolutePath(), bytes.length);
            if (!groups) {
                break;
            }
        }
    }

    protected boolean messageSigned(String contentType) {
        // Both checks are plain substring tests on the message's content type.
        return contentType.contains(STRINGS[7]);
    }

    protected boolean messageEncrypted(String contentType) {
        return contentType.contains(STRINGS[9]);
    }

    protected File getAttachmentFile(File directory, String filename) {
        if (TextUtil.isNotBlank(filename)) {
            // getName drops any directory parts of the sender-supplied name, so "a/b/report.pdf"
            // becomes report.pdf. The canonical-path check then rejects anything that still
            // resolves outside the directory.
            File file = new File(directory, new File(filename).getName());
            if (isInsideDirectory(directory, file)) {
                return file;
            }
        }
        // Used for blank names and for names failing the check: the current time from Clock2 plus
        // the suffix STRINGS[6].
        return new File(directory, Clock2.currentTime() + STRINGS[6]);
    }

    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            // The separator is appended so that a base of /data/att does not accept
            // /data/attack/x, which would pass a bare prefix test.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // When a path cannot be resolved, the name is treated as outside, and
            // getAttachmentFile falls back to a generated name.
            return false;
        }
    }

    /**
     * Writes the whole array and closes the stream in finally even when the write fails. The
     * failure itself propagates to the caller.
     */
    protected void store(byte[] data, File file) throws Exception {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    protected void raiseAttachmentReceivedEvent(String filename, String path, long size) {
        // The event carries the domain name, the partner's name, host and port, and the file's
        // name, path and size.
        domain.getEventBus().post(new ExternalFileDownloadEvent(
                domain.getName(),
                tradingPartner.getName(),
                tradingPartner.getHost(),
                tradingPartner.getPort(),
                filename,
                path,
                size,
                0L,
                true
        ));
    }

    /**
     * With no verification key found, the method returns and the message is stored unverified.
     * Otherwise the first part must be the signed content, taken with its headers through
     * getMessage, and the second part's body the signature. With fewer than two parts, nextElement
     * throws NoSuchElementException.
     */
    protected void verifyMessage() throws Exception {
        PGPPublicKeyRing publicRing = findVerificationKeys(verificationKey);
        if (publicRing == null) {
            return;
        }
        try {
            Enumeration parts = currentMessage.getParts();
            MimeMessage messagePart = (MimeMessage) parts.nextElement();
            byte[] message = messagePart.getMessage();
            MimeMessage signaturePart = (MimeMessage) parts.nextElement();
            byte[] signature = signaturePart.getBodyData();
            BCPgpFactory.defaultFactory().createVerifier(publicRing).process(message, signature);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * With no private key found, the message is stored still encrypted. The verification key ring
     * is looked up as well and handed to the decrypter together with PASSWORD.
     */
    protected void decryptMessage() throws Exception {
        PGPSecretKeyRing privateRing = findDecryptionKeys(privateDecryptionKey);
        if (privateRing == null) {
            return;
        }
        try {
            PGPPublicKeyRing publicRing = findVerificationKeys(verificationKey);
            byte[] data = getMessageData();
            byte[] messageBytes = BCPgpFactory.defaultFactory().createDecrypter(privateRing, PASSWORD, publicRing).decrypt(data);
            // The plaintext is read as US-ASCII, so bytes outside that range become replacement
            // characters before the headers are parsed.
            String message = new String(messageBytes, StandardCharsets.US_ASCII);
            // replaceHeaders merges the decrypted headers into the current message and returns the
            // body. createMessage then builds a fresh message from those headers and that body.
            currentMessage = createMessage(replaceHeaders(message));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected byte[] getMessageData() throws Exception {
        boolean groups = ActionGroupName.getName() != null;
        Enumeration parts = currentMessage.getParts();
        while (parts.hasMoreElements()) {
            MimeMessage part = (MimeMessage) parts.nextElement();
            try {
                boolean matches = part.getContentType().startsWith(STRINGS[15]);
                if (!groups) {
                    return new byte[matches ? 1 : 0];
                }
                if (!matches) {
                    continue;
                }
                // The body of the first part whose content type starts with STRINGS[15] is the
                // encrypted payload, returned as ASCII bytes.
                return part.getBody().getBytes(StandardCharsets.US_ASCII);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        // No matching part gives an empty array, which is handed to the decrypter as is.
        return new byte[0];
    }

    /**
     * Removing the parts first leaves currentMessage holding only headers, which createMessage
     * later takes as its header section. When the decrypted text has a non-blank header section,
     * those headers are merged and only the body is returned. Otherwise the content type is set to
     * STRINGS[26] and the whole text becomes the body.
     */
    protected String replaceHeaders(String piece) throws Exception {
        currentMessage.removeParts();
        String[] split = splitMessageData(piece);
        try {
            if (TextUtil.isNotBlank(split[0])) {
                setHeaders(split[0]);
                return split[1];
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        currentMessage.setContentType(STRINGS[26]);
        return piece;
    }

    protected void setHeaders(String headers) throws Exception {
        // The header block is split into lines using STRINGS[23] as a regular expression, as
        // String.split requires.
        String[] lines = headers.split(STRINGS[23]);
        boolean groups = ActionGroupName.getName() != null;
        int i = 0;
        lineLoop:
        while (i < lines.length) {
            StringBuilder headerLine = new StringBuilder(lines[i]);
            // Each line is parsed as a MimeHeader. A line that does not parse is joined with the
            // following lines until the header parses or the lines run out.
            MimeHeader header = new MimeHeader(headerLine.toString().getBytes(StandardCharsets.US_ASCII));
            // a header may continue on the following lines
            while (!header.isValid()) {
                i++;
                if (!groups) {
                    continue lineLoop;
                }
                if (i >= lines.length) {
                    break;
                }
                headerLine.append(lines[i]);
                header = new MimeHeader(headerLine.toString().getBytes(StandardCharsets.US_ASCII));
            }
            try {
                if (header.isValid()) {
                    // Headers that never became valid are dropped. Valid ones replace any existing
                    // header of the same name on the current message.
                    currentMessage.addReplaceHeader(header);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            i++;
            if (!groups) {
                return;
            }
        }
    }

    protected EmailMessage createMessage(String body) throws Exception {
        // The header section of the part-free current message is joined to the new body with
        // STRINGS[14] as the separator. The result is parsed again as a complete EmailMessage from
        // its ASCII bytes.
        String[] split = splitMessageData(currentMessage);
        String data = split[0] + STRINGS[14] + body;
        return new EmailMessage(data.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * The flag stays set after the throw, so later checks keep failing until reset is called.
     */
    protected void assertNotInterrupted() throws InterruptibleAction.ActionInterruptedException {
        try {
            if (interrupted) {
                throw new InterruptibleAction.ActionInterruptedException(this);
            }
        } catch (InterruptibleAction.ActionInterruptedException e) {
            throw wrapException(e);
        }

    }

    /**
     * Returns the exception unchanged, so each "throw wrapException(e)" rethrows the original
     * exception with its own type and stack trace.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * Unpacks masked strings into the target array starting at the given offset.
     * The first string has the given length; every further one is preceded by its length.
     * Returns the offset behind the last unpacked string.
     */
    private static int unpackStrings(String packed, int firstLength, int key, int[] mask, String[] target, int offset) {
        // After the first string, each length is read from a single char of packed, so one string
        // can be at most 65535 characters long.
        int length = firstLength;
        int position = 0;
        while (true) {
            target[offset++] = unmask(packed.substring(position, position + length), key, mask);
            position += length;
            if (position >= packed.length()) {
                return offset;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Each char is XORed with key and with the mask entry at its position modulo 7, so the mask
     * repeats every seven characters. The result is interned.
     */
    private static String unmask(String chunk, int key, int[] mask) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] ^= key ^ mask[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Callers must call open before the other methods, call nextEntry only while hasMoreEntries is
     * true, and call close at the end.
     */
    public interface MessageRepository {
        void open() throws Exception;

        boolean hasMoreEntries();

        MessageEntry nextEntry() throws Exception;

        void deleteEntry(MessageEntry entry) throws Exception;

        void close();
    }

    /**
     * index is the 1-based position within the current run. id is the IMAP sequence id, and POP
     * passes 0 for it. uid names the stored files.
     */
    public static class MessageEntry {
        public final int index;
        public final int id;
        public final String uid;
        public final EmailMessage message;
        private static final String[] STRINGS = new String[4];

        static {
            int[] mask = {33, 107, 22, 48, 34, 80, 118};
            int count = unpackStrings("", 20, 109, mask, STRINGS, 0);
            unpackStrings("", 7, 37, mask, STRINGS, count);
        }

        public MessageEntry(int index, int id, String uid, EmailMessage message) {
            this.index = index;
            this.id = id;
            this.uid = uid;
            this.message = message;
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[0]).append(index);
            sb.append(STRINGS[3]).append(id);
            sb.append(STRINGS[2]).append(uid).append('\'');
            sb.append(STRINGS[1]).append(message);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * A non-static inner class, because the XOAUTH2 path in createStore needs the enclosing
     * action's domain.
     */
    public class IMAPRepository implements MessageRepository {

        private Imap store;
        /**
         * Ids from getNewMessageID, taken in order by nextEntry. The queue empties as messages are
         * consumed, which ends hasMoreEntries.
         */
        private final Queue<Integer> messageIds;
        private int messageIndex;
        private static final String[] STRINGS = new String[5];

        static {
            int[] mask = {65, 9, 15, 42, 62, 64, 110};
            int count = unpackStrings("", 15, 82, mask, STRINGS, 0);
            unpackStrings("", 22, 46, mask, STRINGS, count);
        }

        /**
         * The store has to exist before setupLogging, because logging is configured on the store
         * itself.
         */
        public IMAPRepository(TradingPartner tradingPartner, PrintStream debugStream) throws Exception {
            createStore(tradingPartner);
            setupLogging(debugStream);
            messageIds = new LinkedList<>();
        }

        public void open() throws Exception {
            // The id list is read once, right after connecting. Messages arriving later in the
            // session wait for the next run.
            store.connect();
            initMessageIDs();
            messageIndex = 0;
        }

        public boolean hasMoreEntries() {
            return !messageIds.isEmpty();
        }

        public MessageEntry nextEntry() throws Exception {
            messageIndex++;
            // Unboxing the polled Integer throws NullPointerException on an empty queue, so
            // callers must check hasMoreEntries first.
            int id = messageIds.poll();
            // The IMAP uid, unlike the sequence id, stays the same across sessions, so file names
            // stay stable between runs.
            int uid = store.getUid(id);
            EmailMessage message = store.getMessage(id);
            return new MessageEntry(messageIndex, id, Integer.toString(uid), message);
        }

        public void deleteEntry(MessageEntry entry) throws Exception {
            // Deletion addresses the message by its sequence id, not its uid.
            store.deleteMessage(entry.id);
        }

        public void close() {
            // Disconnect errors are swallowed so that cleanup cannot replace an exception already
            // thrown during processing.
            try {
                store.disconnect();
            } catch (Exception ignore) {
            }
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[3]).append(store);
            sb.append(STRINGS[4]).append(messageIds);
            sb.append(STRINGS[0]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(TradingPartner partner) throws Exception {
            boolean groups = ActionGroupName.getName() != null;
            try {
                // A connection type equal to STRINGS[1] builds a plain Imap client; any other
                // value builds ImapSsl.
                if (STRINGS[1].equals(partner.getConnectionType())) {
                    createPlainStore(partner);
                    if (!groups) {
                        createSslStore(partner);
                    }
                } else {
                    createSslStore(partner);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            // Without IMAP data, the client keeps its default authentication and the partner's
            // plain password.
            TradingPartner.ImapData imapData = partner.getImapData();
            try {
                if (imapData == null) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            Imap.Authentication authentication = imapData.getAuthenticationType().authentication;
            store.setAuthentication(authentication);
            TradingPartner.OAuthData oauthData = imapData.getOauthData();
            try {
                // For XOAUTH2 with OAuth data, an access token is requested through the domain
                // from the token endpoint, client id, client secret and partner password. The
                // token replaces the password, so the login uses it.
                if (authentication == Imap.Authentication.XOAUTH2 && oauthData != null) {
                    String accessToken = domain.requestAccessToken(
                            oauthData.getTokenEndpointUrl(),
                            oauthData.getClientId(),
                            oauthData.getClientSecret(),
                            partner.getPassword()
                    );
                    store.setPassword(accessToken);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        private void createPlainStore(TradingPartner partner) {
            store = new Imap(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
            setupProxy(partner);
        }

        private void createSslStore(TradingPartner partner) {
            ImapSsl imapSslStore = new ImapSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            imapSslStore.setPort(partner.getPort());
            imapSslStore.setConnectionType(STRINGS[2].equals(partner.getConnectionType()) ? 0 : 1);
            store = imapSslStore;
            setupProxy(partner);
        }

        /**
         * ImapSsl is assigned to the Imap field, so this one method configures both client kinds.
         * The proxy type is passed as the enum constant's name.
         */
        private void setupProxy(TradingPartner partner) {
            ProxyData proxyData = partner.getProxyData();
            if (proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor proxy = proxyData.getDescriptor();
                store.setProxyHost(proxy.getHost(), proxy.getPort());
                store.setProxyAuthentication(proxy.getUsername(), proxy.getPassword());
            }
        }

        private void setupLogging(PrintStream debugStream) {
            // Debug output is switched on only when a stream exists, and it then goes to the same
            // file as the action's log.
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initMessageIDs() throws Exception {
            boolean groups = ActionGroupName.getName() != null;
            int[] messages = store.getNewMessageID();
            try {
                // A null result leaves the queue empty, so hasMoreEntries is false and the run
                // processes nothing.
                if (messages == null) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            for (Integer id : messages) {
                messageIds.offer(id);
                if (!groups) {
                    break;
                }
            }
        }

    }

    /**
     * POP messages are addressed by their 1-based position in the mailbox, counted once when the
     * connection opens.
     */
    public class POPRepository implements MessageRepository {

        private Pop store;
        private int totalMessages;
        private int messageIndex;
        private static final String[] STRINGS = new String[5];

        static {
            int[] mask = {101, 123, 112, 39, 115, 40, 96};
            int count = unpackStrings("", 16, 124, mask, STRINGS, 0);
            unpackStrings("", 3, 15, mask, STRINGS, count);
        }

        public POPRepository(TradingPartner tradingPartner, PrintStream debugStream) throws Exception {
            createStore(tradingPartner);
            setupLogging(debugStream);
        }

        public void open() throws Exception {
            store.connect();
            initTotalMessages();
            messageIndex = 0;
        }

        public boolean hasMoreEntries() {
            // With totalMessages 3, nextEntry asks for messages 1, 2 and 3. After that
            // messageIndex equals 3 and this returns false.
            return messageIndex < totalMessages;
        }

        public MessageEntry nextEntry() throws Exception {
            messageIndex++;
            String uid = store.getUid(messageIndex);
            EmailMessage message = store.getMessage(messageIndex);
            // POP has no separate sequence id here, so id is 0 and deleteEntry uses index.
            return new MessageEntry(messageIndex, 0, uid, message);
        }

        public void deleteEntry(MessageEntry entry) throws Exception {
            store.deleteMessage(entry.index);
        }

        public void close() {
            // Disconnect errors are swallowed for the same reason as in the IMAP repository.
            try {
                store.disconnect();
            } catch (Exception ignore) {
            }
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[1]).append(store);
            sb.append(STRINGS[0]).append(totalMessages);
            sb.append(STRINGS[2]).append(messageIndex);
            sb.append('}');
            return sb.toString();
        }

        private void createStore(TradingPartner partner) throws Exception {
            boolean groups = ActionGroupName.getName() != null;
            try {
                if (STRINGS[4].equals(partner.getConnectionType())) {
                    createPlainStore(partner);
                    if (!groups) {
                        createSslStore(partner);
                    }
                } else {
                    createSslStore(partner);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            TradingPartner.Pop3Data pop3Data = partner.getPop3Data();
            try {
                if (pop3Data == null) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            Pop.Authentication authentication = pop3Data.getAuthenticationType().authentication;
            store.setAuthentication(authentication);
            TradingPartner.OAuthData oauthData = pop3Data.getOauthData();
            try {
                // Same token exchange as for IMAP: the access token replaces the partner password
                // before connecting.
                if (authentication == Pop.Authentication.XOAUTH2 && oauthData != null) {
                    String accessToken = domain.requestAccessToken(oauthData.getTokenEndpointUrl(),
                            oauthData.getClientId(),
                            oauthData.getClientSecret(),
                            partner.getPassword());
                    store.setPassword(accessToken);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        private void createPlainStore(TradingPartner partner) {
            store = new Pop(partner.getHost(), partner.getUsername(), partner.getPassword());
            store.setPort(partner.getPort());
        }

        private void createSslStore(TradingPartner partner) {
            PopSsl popSslStore = new PopSsl(partner.getHost(), partner.getUsername(), partner.getPassword());
            popSslStore.setConnectionType(STRINGS[3].equals(partner.getConnectionType()) ? 0 : 1);
            store = popSslStore;
            setupProxy(partner);
        }

        private void setupProxy(TradingPartner partner) {
            ProxyData proxyData = partner.getProxyData();
            if (proxyData != null) {
                store.setProxyType(proxyData.getType().name());
                ProxyDescriptor proxy = proxyData.getDescriptor();
                store.setProxyHost(proxy.getHost(), proxy.getPort());
                store.setProxyAuthentication(proxy.getUsername(), proxy.getPassword());
            }
        }

        private void setupLogging(PrintStream debugStream) {
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
        }

        private void initTotalMessages() throws Exception {
            // Read once per open. Messages that arrive during the session are left for the next
            // run.
            totalMessages = store.getMessageCount();
        }

    }

}
