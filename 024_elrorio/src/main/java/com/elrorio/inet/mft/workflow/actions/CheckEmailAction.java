package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeAttachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimePart;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.util.FileTools;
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

    private static final String POP, IMAP, PLAIN, SSL, START_TLS, FILENAME_FORMAT, DESCRIPTION;

    static {
        POP = decode(prepare(""));
        IMAP = decode(prepare(""));
        PLAIN = decode(prepare(""));
        SSL = decode(prepare(""));
        START_TLS = decode(prepare(""));
        FILENAME_FORMAT = decode(prepare(""));
        DESCRIPTION = decode(prepare(""));
    }

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), false, new IntegerField(110, 1, 65535, 1)),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[] { POP, IMAP })),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[] { PLAIN, SSL, START_TLS })),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new PasswordField()),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(true)),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(true)),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), false, new BooleanField(false)),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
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
    private boolean deleteMessages;
    private String debugFile;

    public CheckEmailAction() {
        super(strings[4]);
    }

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
        boolean earlyExit = AbstractRemoteAction.EARLY_EXIT;
        PrintStream debugStream = createDebugStream();
        try {
            Iterator messages = getMessageIterator(debugStream);
            while (messages.hasNext()) {
                storeMessage((EmailEntry) messages.next());
                if (deleteMessages) {
                    messages.remove();
                }
                if (earlyExit) {
                    break;
                }
            }
        }
        finally {
            IOTools.close(debugStream);
        }
    }

    private PrintStream createDebugStream() throws IOException {
        return StringTools.isValidString(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    private Iterator getMessageIterator(PrintStream debugStream) throws Exception {
        if (POP.equals(protocol)) {
            return new POPMessages(hostname, port, username, password, connectionType, debugStream);
        }
        if (IMAP.equals(protocol)) {
            return new IMAPMessages(hostname, port, username, password, connectionType, debugStream);
        }
        throw new IllegalStateException(strings[1] + protocol);
    }

    private void storeMessage(EmailEntry entry) throws Exception {
        String filename = String.format(FILENAME_FORMAT, entry.id);
        filename = FileTools.normalizeFilename(filename, '_');

        File messageFile = new File(messageDirectory, filename);
        if (messageFile.exists()) {
            return;
        }
        MimeMessage message = applyPGP(entry.message);
        store(message.toBytes(), messageFile);
        Enumeration attachments = message.listMessages();
        if (attachments.hasMoreElements()) {
            File attachmentDirectory = getAttachmentDirectory(entry.id);
            attachmentDirectory.mkdirs();
            storeAttachments(attachments, attachmentDirectory);
        }
    }

    private File getAttachmentDirectory(String id) throws IOException {
        File directory = new File(attachmentsDirectory, FileTools.normalizeFilename(id, '_'));
        File base = directory.getAbsoluteFile().getParentFile();
        if (base == null || !base.getCanonicalFile().equals(directory.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid message id: " + id);
        }
        return directory;
    }

    private MimeMessage applyPGP(MimeMessage message) throws Exception {
        String mimeType = message.getMimeType();
        if (messageSigned(mimeType)) {
            verifyMessage(message);
            if (!AbstractRemoteAction.EARLY_EXIT) {
                return message;
            }
        }
        if (messageEncrypted(mimeType)) {
            message = decryptMessage(message);
        }
        return message;
    }

    private boolean messageSigned(String mimeType) {
        return mimeType.indexOf(strings[5]) != -1;
    }

    private boolean messageEncrypted(String mimeType) {
        return mimeType.indexOf(strings[8]) != -1;
    }

    private void storeAttachments(Enumeration attachments, File attachmentDirectory) throws Exception {
        boolean earlyExit = AbstractRemoteAction.EARLY_EXIT;
        while (attachments.hasMoreElements()) {
            MimeAttachment attachment = (MimeAttachment) attachments.nextElement();
            File attachmentFile = getAttachmentFile(attachmentDirectory, attachment.getFileName());
            store(attachment.getContent(), attachmentFile);
            attachmentReceived(attachmentFile.getName(), attachmentFile.getAbsolutePath(), attachment.getContent().length);
            if (earlyExit) {
                break;
            }
        }
    }

    private File getAttachmentFile(File attachmentDirectory, String filename) {
        // only the last path element of the sender-supplied name is used
        return StringTools.isValidString(filename) ?
                new File(attachmentDirectory, new File(filename).getName()) :
                new File(attachmentDirectory, System.currentTimeMillis() + strings[3]);
    }

    private void store(byte[] data, File messageFile) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(messageFile);
            out.write(data);
        }
        finally {
            IOTools.close(out);
        }
    }

    private void attachmentReceived(String filename, String path, long filesize) {
        new ExternalFileDownloadEvent(domain, hostname, port, filename, path, filesize, true).fire();
    }

    private void verifyMessage(MimeMessage message) throws Exception {
        PGPPublicKeyRing verificationRing = findVerificationKeys(verificationKey);
        if (verificationRing == null) {
            return;
        }
        Enumeration headers = message.getParts();
        byte[] clear = ((MimePart) headers.nextElement()).toBytes();
        byte[] content = ((MimePart) headers.nextElement()).getContent();
        FACTORY.createVerifier(verificationRing).process(clear, content);
    }

    private MimeMessage decryptMessage(MimeMessage message) throws Exception {
        PGPSecretKeyRing decryptionRing = findDecryptionKeys(privateDecryptionKey);
        if (decryptionRing == null) {
            return message;
        }
        PGPPublicKeyRing verificationRing = findVerificationKeys(verificationKey);
        byte[] encrypted = getMessageData(message);
        String decrypted = StringTools.decode(FACTORY.createDecrypter(decryptionRing, PASSWORD, verificationRing).decrypt(encrypted), strings[0]);
        return createMessage(message, replaceHeaders(message, decrypted));
    }

    private byte[] getMessageData(MimeMessage message) throws Exception {
        boolean earlyExit = AbstractRemoteAction.EARLY_EXIT;
        Enumeration parts = message.getParts();
        while (parts.hasMoreElements()) {
            MimePart part = (MimePart) parts.nextElement();
            if (part.getMimeType().startsWith(strings[7])) {
                return StringTools.encode(part.getText(), strings[0]);
            }
            if (earlyExit) {
                break;
            }
        }
        return new byte[0];
    }

    private String replaceHeaders(MimeMessage message, String decrypted) throws Exception {
        message.clearParts();
        String[] data = splitMessageData(decrypted);
        if (StringTools.isValidString(data[0])) {
            setHeaders(message, data[0]);
            return data[1];
        }
        message.setMimeType(strings[2]);
        return decrypted;
    }

    private void setHeaders(MimeMessage message, String allHeaders) throws Exception {
        boolean earlyExit = AbstractRemoteAction.EARLY_EXIT;
        String[] split = allHeaders.split(strings[6]);
        for (int i = 0; i < split.length; i++) {
            String headerLine = split[i];
            MimeHeader header = new MimeHeader(StringTools.encode(headerLine, strings[0]));
            // folded header: append following lines until the header parses
            while (!header.hasName()) {
                i++;
                if (i >= split.length) {
                    break;
                }
                headerLine += split[i];
                header = new MimeHeader(StringTools.encode(headerLine, strings[0]));
                if (earlyExit) {
                    break;
                }
            }
            if (header.hasName()) {
                message.setHeader(header);
            }
            if (earlyExit) {
                break;
            }
        }
    }

    private MimeMessage createMessage(MimeMessage message, String text) throws Exception {
        String[] parts = splitMessageData(message);
        String fullMessage = parts[0] + strings[9] + text;
        return new MimeMessage(StringTools.encode(fullMessage, strings[0]));
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static class POPMessages implements Iterator {

        private final Pop store;
        private final int count;

        private int index;

        public POPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) throws PopException {
            store = createImpl(hostname, port, username, password, connectionType);
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
            store.connect();
            count = store.getMessageCount();
            index = 0;
        }

        public void remove() {
            try {
                store.deleteMessage(index);
            }
            catch (PopException e) {
                throw new RuntimeException(e);
            }
        }

        public boolean hasNext() {
            try {
                boolean hasNext = count > 0 && index < count;
                if (!hasNext) {
                    store.disconnect();
                }
                return hasNext;
            }
            catch (PopException e) {
                throw new RuntimeException(e);
            }
        }

        public Object next() {
            index++;
            try {
                return new EmailEntry(store.getUid(index), store.getMessage(index));
            }
            catch (PopException e) {
                throw new RuntimeException(e);
            }
        }

        private Pop createImpl(String hostname, int port, String username, String password, String connectionType) {
            if (strings[0].equals(connectionType)) {
                Pop pop = new Pop(hostname, username, password);
                pop.setPort(port);
                return pop;
            }
            PopSsl ssl = new PopSsl(hostname, username, password);
            ssl.setConnectionType(strings[1].equals(connectionType) ? 0 : 1);
            ssl.setPort(port);
            return ssl;
        }

        private static final String[] strings = {
                decode(prepare("")),
                decode(prepare("")),
        };

        private static char[] prepare(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xd;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    private static class IMAPMessages implements Iterator {

        private final Imap store;
        private final int[] ids;

        private int index;

        public IMAPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) throws ImapException {
            store = getStore(hostname, port, username, password, connectionType);
            if (debugStream != null) {
                store.setDebug(true);
                store.setDebugStream(debugStream);
            }
            store.connect();
            ids = getMessageIDs();
            index = -1;
        }

        public void remove() {
            try {
                store.deleteMessage(ids[index]);
            }
            catch (ImapException e) {
                throw new RuntimeException(e);
            }
        }

        public boolean hasNext() {
            try {
                boolean hasNext = ids.length > 0 && index + 1 < ids.length;
                if (!hasNext) {
                    store.disconnect();
                }
                return hasNext;
            }
            catch (ImapException e) {
                throw new RuntimeException(e);
            }
        }

        public Object next() {
            index++;
            try {
                int id = ids[index];
                return new EmailEntry(Integer.toString(store.getUid(id)), store.getMessage(id));
            }
            catch (ImapException e) {
                throw new RuntimeException(e);
            }
        }

        private Imap getStore(String hostname, int port, String username, String password, String connectionType) {
            if (strings[0].equals(connectionType)) {
                Imap imap = new Imap(hostname, username, password);
                imap.setPort(port);
                return imap;
            }
            ImapSsl ssl = new ImapSsl(hostname, username, password);
            ssl.setConnectionType(strings[1].equals(connectionType) ? 0 : 1);
            ssl.setPort(port);
            return ssl;
        }

        private int[] getMessageIDs() throws ImapException {
            int[] newIDs = store.getNewMessageID();
            return newIDs != null ? newIDs : new int[0];
        }

        private static final String[] strings = {
                decode(prepare("")),
                decode(prepare("")),
        };

        private static char[] prepare(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x71;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 111;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    private static class EmailEntry {

        public final String id;
        public final MimeMessage message;

        public EmailEntry(String id, MimeMessage message) {
            this.id = id;
            this.message = message;
        }
    }

    private static final String[] strings;

    static {
        String buf[] = new String[10];
        buf[0] = decode(prepare(""));
        buf[1] = decode(prepare(""));
        buf[2] = decode(prepare(""));
        buf[3] = decode(prepare(""));
        buf[4] = decode(prepare(""));
        buf[5] = decode(prepare(""));
        buf[6] = decode(prepare(""));
        buf[7] = decode(prepare(""));
        buf[8] = decode(prepare(""));
        buf[9] = decode(prepare(""));
        strings = buf;
    }
}
