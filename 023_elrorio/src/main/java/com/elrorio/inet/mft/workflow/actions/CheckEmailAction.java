/*
 * Fetches mail from a POP or IMAP mailbox and saves each message, after optional PGP verification
 * or decryption, as a file named after its entry id in the message directory. Attachments go into
 * a subdirectory named after that id under the attachments directory, and each saved attachment
 * fires a download event. execute picks a POPMessages or IMAPMessages iterator from the configured
 * protocol and connection type. That iterator connects in its constructor and disconnects once
 * hasNext finds no more entries. Its remove deletes the server copy of the entry just returned
 * when deleteMessages is set. Settings arrive through the bean accessors that the property
 * descriptors list.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.EmailMessage;
import com.elrorio.inet.mail.MailClient;
import com.elrorio.inet.mail.MailException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mime.Header;
import com.elrorio.inet.mime.MimeFile;
import com.elrorio.inet.mime.MimePart;
import com.elrorio.inet.proxy.RemoteClient;
import com.elrorio.inet.securemail.SecureMailClient;
import com.elrorio.inet.secureimap.SecureRemoteClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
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
import java.util.Enumeration;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class CheckEmailAction extends PGPEmailAction {

    /**
     * Message fragments used by the outer class, such as suffixes, content-type markers,
     * separators and a charset name, indexed by position; the indexes in use are 0 to 9.
     */
    private static final String[] strings;
    private static final String DESCRIPTION;
    private static final String IMAP;
    private static final String SSL;
    private static final String START_TLS;
    private static final String PLAIN;
    private static final String POP;

    static {
        // Each constant is its literal run through toScrambledChars and then decodeString. POP,
        // IMAP, PLAIN, SSL and START_TLS are the choice values the descriptors offer, and protocol
        // is compared with POP and IMAP to pick the iterator.
        String[] arr = new String[10];
        arr[0] = decodeString(toScrambledChars(""));
        arr[1] = decodeString(toScrambledChars(""));
        arr[2] = decodeString(toScrambledChars(""));
        arr[3] = decodeString(toScrambledChars(""));
        arr[4] = decodeString(toScrambledChars(""));
        arr[5] = decodeString(toScrambledChars(""));
        IMAP = decodeString(toScrambledChars(""));
        SSL = decodeString(toScrambledChars(""));
        START_TLS = decodeString(toScrambledChars(""));
        DESCRIPTION = decodeString(toScrambledChars(""));
        PLAIN = decodeString(toScrambledChars(""));
        POP = decodeString(toScrambledChars(""));
        arr[6] = decodeString(toScrambledChars(""));
        arr[7] = decodeString(toScrambledChars(""));
        arr[8] = decodeString(toScrambledChars(""));
        arr[9] = decodeString(toScrambledChars(""));
        strings = arr;
    }

    /**
     * The second descriptor has an IntegerField with bounds 1 and 65535. The next two restrict
     * protocol to POP or IMAP and the connection type to PLAIN, SSL or START_TLS. The table ends
     * with the inherited LOG_ACTION_DESCRIPTOR.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(decodeString(toScrambledChars("")), true),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false, new IntegerField(110, 1, 65535, 1)),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[]{POP, IMAP})),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[]{PLAIN, SSL, START_TLS})),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(true)),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(true)),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(false)),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String hostname;
    private int port;
    private String protocol;
    private String connectionType;
    private String username;
    private String password;
    private String privateDecryptionKey;
    private String verificationKey;
    private String messageDirectory;
    private String attachmentsDirectory;
    /**
     * When true, each entry is removed from the server after storeMessage returns for it,
     * including entries skipped because their file already exists.
     */
    private boolean deleteMessages;
    /**
     * Path of a file that receives the mail client's protocol trace; blank means no trace.
     */
    private String debugFile;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPrivateDecryptionKey() {
        return privateDecryptionKey;
    }

    public void setPrivateDecryptionKey(String privateDecryptionKey) {
        this.privateDecryptionKey = privateDecryptionKey;
    }

    public String getVerificationKey() {
        return verificationKey;
    }

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
    }

    public String getMessageDirectory() {
        return messageDirectory;
    }

    public void setMessageDirectory(String messageDirectory) {
        this.messageDirectory = messageDirectory;
    }

    public String getAttachmentsDirectory() {
        return attachmentsDirectory;
    }

    public void setAttachmentsDirectory(String attachmentsDirectory) {
        this.attachmentsDirectory = attachmentsDirectory;
    }

    public boolean getDeleteMessages() {
        return deleteMessages;
    }

    public void setDeleteMessages(boolean deleteMessages) {
        this.deleteMessages = deleteMessages;
    }

    public String getDebugFile() {
        return debugFile;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        // The shared stop flag is read once, before the loop, so a set flag lets exactly one entry
        // through and a flag set later is not seen here.
        boolean stop = AbstractRemoteAction.stopFlag;
        PrintStream debugStream = createDebugStream();
        try {
            Iterator emailEntriesIterator = getMessageIterator(debugStream);
            while (emailEntriesIterator.hasNext()) {
                EmailEntry emailEntry = (EmailEntry) emailEntriesIterator.next();
                storeMessage(emailEntry);
                // Deletion comes after storing, so if storeMessage throws the loop ends and the
                // server copy stays in place.
                if (deleteMessages) {
                    emailEntriesIterator.remove();
                }
                if (stop) {
                    break;
                }
            }
        } finally {
            IOTools.close(debugStream);
        }
    }

    private PrintStream createDebugStream() throws IOException {
        // Opened in append mode, so traces from successive runs accumulate in the same file; a
        // null result leaves the clients' debugging off.
        return StringTools.isValidString(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    @SuppressWarnings("unchecked")
    private Iterator getMessageIterator(PrintStream debugStream) throws Exception {
        // Any other protocol value, null included, matches neither branch and ends in the
        // IllegalStateException.
        if (POP.equals(protocol)) {
            return new POPMessages(hostname, port, username, password, connectionType, debugStream);
        } else if (IMAP.equals(protocol)) {
            return new IMAPMessages(hostname, port, username, password, connectionType, debugStream);
        }
        throw new IllegalStateException(strings[1] + protocol);
    }

    private void storeMessage(EmailEntry emailEntry) throws Exception {
        // The existing-file check makes re-runs idempotent per id: a message whose file is already
        // present is neither rewritten nor has its attachments saved again.
        File emailFile = new File(messageDirectory, emailEntry.id + strings[9]);
        if (emailFile.exists()) {
            return;
        }
        EmailMessage message = applyPGP(emailEntry.message);
        store(message.toBytes(), emailFile);
        Enumeration attachments = message.getAttachments();
        if (attachments.hasMoreElements()) {
            // The directory is created only when there is at least one attachment, and mkdirs also
            // creates any missing parent directories.
            File emailAttachmentsDirectory = new File(attachmentsDirectory, emailEntry.id);
            emailAttachmentsDirectory.mkdirs();
            storeAttachments(attachments, emailAttachmentsDirectory);
        }
    }

    private EmailMessage applyPGP(EmailMessage message) throws Exception {
        String contentType = message.getContentType();

        // A signed message is verified and then returned unchanged while the stop flag is clear.
        // The encryption check below runs for unsigned messages or when the flag is set.
        if (messageSigned(contentType)) {
            verifyMessage(message);
            if (!AbstractRemoteAction.stopFlag) {
                return message;
            }
        }

        if (messageEncrypted(contentType)) {
            message = decryptMessage(message);
        }
        return message;
    }

    private boolean messageSigned(String contentType) {
        // Both checks are plain substring searches on the content type header value, not parsed
        // MIME parameters.
        return contentType.indexOf(strings[6]) != -1;
    }

    private boolean messageEncrypted(String contentType) {
        return contentType.indexOf(strings[2]) != -1;
    }

    private void storeAttachments(Enumeration attachments, File directory) throws Exception {
        // Sampled once, as in execute; if set, only the first attachment is saved.
        boolean stop = AbstractRemoteAction.stopFlag;
        while (attachments.hasMoreElements()) {
            MimeFile attachment = (MimeFile) attachments.nextElement();
            File attachmentFile = getAttachmentFile(directory, attachment.getFileName());
            store(attachment.getContent(), attachmentFile);
            // The size reported is the length of the content bytes just written.
            attachmentReceived(attachmentFile.getName(), directory.getAbsolutePath(), attachment.getContent().length);
            if (stop) {
                break;
            }
        }
    }

    private File getAttachmentFile(File directory, String fileName) {
        // An unusable name falls back to the current time in milliseconds plus a fixed suffix.
        String name = lastNameComponent(fileName);
        return StringTools.isValidString(name) ? new File(
                directory, name) : new File(directory, System.currentTimeMillis() + strings[3]);
    }

    private static String lastNameComponent(String fileName) {
        if (fileName == null) {
            return null;
        }
        // The cut is after whichever separator, '/' or '\\', appears last. For "in\\sub/a.txt" the
        // result is "a.txt". With no separator both indexes are -1, so substring(0) keeps the
        // whole name.
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        // Rejecting "." and ".." prevents a name that refers to the directory itself or its
        // parent. A name ending in a separator yields "" and also takes the timestamp fallback.
        return ".".equals(name) || "..".equals(name) ? null : name;
    }

    /**
     * FileOutputStream truncates an existing file, so attachment names that repeat within one
     * message overwrite each other.
     */
    private void store(byte[] contents, File file) throws IOException {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(contents);
        } finally {
            IOTools.close(os);
        }
    }

    private void attachmentReceived(String name, String directory, long size) {
        // The event carries the inherited domain with the server's hostname and port so listeners
        // can tell where the file came from.
        ExternalFileDownloadEvent event = new ExternalFileDownloadEvent(domain, hostname, port, name, directory, size, true);
        event.fire();
    }

    private void verifyMessage(EmailMessage message) throws Exception {
        // Without a verification key ring the signature is not checked and processing continues as
        // if it passed.
        PGPPublicKeyRing verifyKeyRing = findVerificationKeys(verificationKey);
        if (verifyKeyRing == null) {
            return;
        }

        Enumeration mimeParts = message.getMimeParts();
        // The first MIME part is taken whole, headers included, as the signed data; the second
        // part's decoded body is the detached signature.
        byte[] signedData = ((MimePart) mimeParts.nextElement()).toBytes();
        byte[] decodedSignature = ((MimePart) mimeParts.nextElement()).getDecodedBody();
        FACTORY.createVerifier(verifyKeyRing).process(signedData, decodedSignature);
    }

    private EmailMessage decryptMessage(EmailMessage message) throws Exception {
        // Without a decryption key ring the encrypted message is returned as is and stored in that
        // form.
        PGPSecretKeyRing decryptionKeyRing = findDecryptionKeys(privateDecryptionKey);
        if (decryptionKeyRing == null) {
            return message;
        }
        // May be null; the decrypter receives it alongside the secret ring and the inherited
        // PASSWORD.
        PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);

        byte[] encryptedData = getMessageData(message);
        // The decrypted bytes become text using the charset named by strings[4], the same one used
        // for every later re-encoding.
        String decryptedContent = StringTools.decode
                (FACTORY.createDecrypter(decryptionKeyRing, PASSWORD, verificationKeyRing).decrypt(encryptedData), strings[4]);
        decryptedContent = replaceHeaders(message, decryptedContent);
        return createMessage(message, decryptedContent);
    }

    private byte[] getMessageData(EmailMessage message) throws Exception {
        boolean stop = AbstractRemoteAction.stopFlag;
        // Returns the text of the first part whose content type starts with the marker in
        // strings[7], encoded back to bytes.
        for (Enumeration parts = message.getMimeParts(); parts.hasMoreElements();) {
            MimePart part = (MimePart) parts.nextElement();
            if (part.getContentType().startsWith(strings[7])) {
                return StringTools.encode(part.getText(), strings[4]);
            }
            if (stop) {
                break;
            }
        }
        // Reached when no part matches or the stop flag was set, so the decrypter is handed zero
        // bytes.
        return new byte[0];
    }

    private String replaceHeaders(EmailMessage message, String text) throws Exception {
        // This mutates the original message: its headers are cleared before the decrypted text
        // supplies new ones.
        message.resetHeaders();
        String[] split = splitMessageData(text);
        // When the decrypted text carries its own header block, those headers replace the cleared
        // ones and only the remaining body is returned.
        if (StringTools.isValidString(split[0])) {
            setHeaders(message, split[0]);
            return split[1];
        }
        // Otherwise the original message keeps no headers and its body is reset, and the full
        // decrypted text becomes the body.
        message.setBody(strings[0]);
        return text;
    }

    private void setHeaders(EmailMessage message, String headers) throws Exception {
        boolean stop = AbstractRemoteAction.stopFlag;
        // Fields are separated by strings[8]; the separator is removed, so joined continuation
        // fields are concatenated directly.
        String[] fields = headers.split(strings[8]);
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i];
            Header header = new Header(StringTools.encode(name, strings[4]));
            // a header may continue over several lines; join them until it parses
            while (!header.hasName()) {
                // Advancing i here means the fields merged into this header are not parsed again
                // by the outer loop.
                i++;
                if (i < fields.length) {
                    name += fields[i];
                    header = new Header(StringTools.encode(name, strings[4]));
                } else {
                    break;
                }
                if (stop) {
                    break;
                }
            }
            // A field that never formed a named header before the list ran out is dropped.
            if (header.hasName()) {
                message.addHeader(header);
            }
            if (stop) {
                break;
            }
        }
    }

    private EmailMessage createMessage(EmailMessage encryptedMessage, String decryptedContent) throws Exception {
        // Splits the message whose headers replaceHeaders just rewrote, so split[0] is that new
        // header block, not the encrypted one.
        String[] split = splitMessageData(encryptedMessage);
        // Header block, separator and decrypted body are joined and parsed again into a fresh
        // EmailMessage.
        decryptedContent = split[0] + strings[5] + decryptedContent;
        return new EmailMessage(StringTools.encode(decryptedContent, strings[4]));
    }

    /**
     * Pairs a message with the id that names its stored file and attachment directory.
     */
    private static class EmailEntry {

        public final String id;
        public final EmailMessage message;

        public EmailEntry(String id, EmailMessage message) {
            this.id = id;
            this.message = message;
        }
    }


    /**
     * Iterates a POP mailbox by message number, fetching each message only when next is called.
     */
    private static class POPMessages implements Iterator {

        private static final String[] strings = {decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};
        private final MailClient store;
        private final int count;
        /**
         * Number of the message last returned; 0 before the first call to next, so numbering runs
         * from 1.
         */
        private int index;

        public POPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) throws MailException {
            store = createImpl(hostname, port, username, password, connectionType);
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
            store.connect();
            // The count is taken once after connecting; messages arriving later are not seen in
            // this pass.
            count = store.getMessageCount();
            index = 0;
        }

        /**
         * Deletes the message numbered by index, the one next just returned.
         */
        public void remove() {
            try {
                store.deleteMessage(index);
            } catch (MailException e) {
                throw new RuntimeException(e);
            }
        }

        public boolean hasNext() {

            try {
                // With count 3, next returns messages 1, 2 and 3; afterwards index equals count,
                // this is false, and the session is closed.
                boolean hasNext = count > 0 && index < count;
                if (!hasNext) {
                    store.disconnect();
                }
                return hasNext;
            } catch (MailException e) {
                throw new RuntimeException(e);
            }
        }

        public Object next() {
            // Incremented before use, so the first call retrieves message 1.
            index++;
            try {
                return new EmailEntry(store.getUniqueId(index), store.retrieveMessage(
                        index));
            } catch (MailException e) {
                throw new RuntimeException(e);
            }
        }

        private MailClient createImpl(String hostname, int port, String username, String password, String connectionType) {
            // The connection type that equals strings[0] gets the plain client. Every other value
            // gets the secure client in mode 0 when it equals strings[1] and in mode 1 otherwise.
            if (strings[0].equals(connectionType)) {
                MailClient remoteClient = new MailClient(hostname, username, password);
                remoteClient.setPort(port);
                return remoteClient;
            }
            SecureMailClient remoteClient = new SecureMailClient(hostname, username, password);
            remoteClient.setSecurityMode(strings[1].equals(
                    connectionType) ? 0 : 1);
            remoteClient.setPort(port);
            return remoteClient;
        }

        // XORs the characters with a five-value cyclic key
        private static String decodeString(char[] in) {
            char[] chars = in;
            for (int length = chars.length, i = 0; length > i; i++) {
                chars[i] ^= i % 5 == 0 ? 55 : i % 5 == 1 ? 38 : i % 5 == 2 ? 80 : i % 5 == 3 ? 37 : 20;
            }
            // intern makes equal results share one String instance.
            return new String(chars).intern();
        }

        // a single-character string gets an extra XOR on its only character
        private static char[] toKeyedChars(String in) {
            char[] keyed = in.toCharArray();
            if (keyed.length < 2) {
                keyed[0] ^= 20;
            }
            return keyed;
        }

    }

    /**
     * Iterates an IMAP mailbox over the indices listed once when the connection opens.
     */
    private static class IMAPMessages implements Iterator {

        private static final String[] strings = {decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))};

        private final RemoteClient store;
        /**
         * Snapshot from listIndices; a null result becomes an empty array so hasNext can compare
         * lengths.
         */
        private final int[] ids;
        private int index;

        public IMAPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) throws com.elrorio.inet.proxy.MailException {
            store = getStore(hostname, port, username, password, connectionType);
            if (debugStream != null) {
                store.setDebug(true);
                store.setLogStream(debugStream);
            }
            store.connect();
            ids = getMessageIDs();
            // Starts at -1 because next increments before reading ids.
            index = -1;
        }

        public void remove() {
            try {
                store.delete(index);
            } catch (com.elrorio.inet.proxy.MailException e) {
                throw new RuntimeException(e);
            }
        }

        public boolean hasNext() {
            try {
                // With two ids, index moves -1, 0, 1; at 1, index + 1 equals the length, so
                // iteration stops and the session is closed.
                boolean hasNext = ids.length > 0 && index + 1 < ids.length;
                if (!hasNext) {
                    store.disconnect();
                }
                return hasNext;
            } catch (com.elrorio.inet.proxy.MailException e) {
                throw new RuntimeException(e);
            }
        }

        public Object next() {
            index++;
            try {
                // The entry's id is the string form of the value getSize returns for this message,
                // and that id names the stored file.
                int id = ids[index];
                return new EmailEntry(Integer.toString(store.getSize(id)), store.retrieve(id));
            } catch (com.elrorio.inet.proxy.MailException e) {
                throw new RuntimeException(e);
            }
        }

        private RemoteClient getStore(String hostname, int port, String username, String password, String connectionType) {
            // Chooses between the plain and secure client the same way POPMessages.createImpl
            // does, against this class's own strings.
            if (strings[0].equals(connectionType)) {
                RemoteClient remoteClient = new RemoteClient(hostname, username, password);
                remoteClient.setPort(port);
                return remoteClient;
            }
            SecureRemoteClient remoteClient = new SecureRemoteClient(hostname, username, password);
            remoteClient.setSecurityMode(strings[1].equals(
                    connectionType) ? 0 : 1);
            remoteClient.setPort(port);
            return remoteClient;
        }

        private int[] getMessageIDs() throws com.elrorio.inet.proxy.MailException {
            int[] ids = store.listIndices();
            return ids != null ? ids : new int[0];
        }

        // XORs the characters with a five-value cyclic key
        private static String decodeString(char[] in) {
            char[] chars = in;
            for (int length = chars.length, i = 0; length > i; i++) {
                chars[i] ^= i % 5 == 0 ? 20 : i % 5 == 1 ? 38 : i % 5 == 2 ? 83 : i % 5 == 3 ? 48 : 21;
            }
            // intern makes equal results share one String instance.
            return new String(chars).intern();
        }

        // a single-character string gets an extra XOR on its only character
        private static char[] toScrambledChars(String in) {
            char[] scrambled = in.toCharArray();
            if (scrambled.length < 2) {
                scrambled[0] ^= 21;
            }
            return scrambled;
        }
    }


    // a single-character string gets an extra XOR on its only character
    private static char[] toScrambledChars(String in) {
        char[] scrambled = in.toCharArray();
        if (scrambled.length < 2) {
            scrambled[0] ^= '$';
        }
        return scrambled;
    }

    // XORs the characters with a five-value cyclic key
    private static String decodeString(char[] in) {
        char[] chars = in;
        for (int length = chars.length, i = 0; length > i; i++) {
            // The key depends only on position modulo 5, so characters 0, 5, 10 and so on share
            // the same key value.
            chars[i] ^= i % 5 == 0 ? 'D' : i % 5 == 1 ? 'P' : i % 5 == 2 ? 'k' : i % 5 == 3 ? '\032' : '$';
        }
        return new String(chars).intern();
    }
}
