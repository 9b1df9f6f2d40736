package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeFile;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimePart;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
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

    private static final String DESCRIPTION;
    private static final String POP;
    private static final String IMAP;
    private static final String PLAIN;
    private static final String SSL;
    private static final String START_TLS;
    private static final PropertyDescriptor[] DESCRIPTORS;
    static final class EmailEntry {

        final MimeMessage message;
        final String id;

        EmailEntry(String messageSize, MimeMessage message) {
            this.message = message;
            id = messageSize;
        }

    }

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

    private String debugFile;

    private boolean deleteMessages;

    static {
        START_TLS = decodeString(decodeChars(""));
        DESCRIPTION = decodeString(decodeChars(""));
        SSL = decodeString(decodeChars(""));
        PLAIN = decodeString(decodeChars(""));
        IMAP = decodeString(decodeChars(""));
        POP = decodeString(decodeChars(""));

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decodeString(decodeChars("")), true),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new IntegerField(110,1,65535,1)),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new ChoiceField(new String[]{POP, IMAP})),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new ChoiceField(new String[]{PLAIN,SSL,START_TLS})),
                new PropertyDescriptor(decodeString(decodeChars("")), true),
                new PropertyDescriptor(decodeString(decodeChars("")), true, new PasswordField()),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new ChoiceField(true)),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new ChoiceField(true)),
                new PropertyDescriptor(decodeString(decodeChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decodeString(decodeChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new BooleanField(false)),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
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
        final boolean _shortCircuit = AbstractRemoteAction.shortCircuitLoops;

        PrintStream debugStream = createDebugStream();

        try {

            Iterator emailMessages = getMessageIterator(debugStream);
            while (emailMessages.hasNext()) {
                storeMessage((EmailEntry) emailMessages.next());
                if (deleteMessages) {
                    emailMessages.remove();
                }

                if(_shortCircuit){
                    break;
                }
            }
        } finally {
            IOTools.close(debugStream);
        }
    }

    private PrintStream createDebugStream() throws IOException {
        PrintStream debugStream = null;
        if (StringTools.isValidString(debugFile)) {
            debugStream = new PrintStream(new FileOutputStream(debugFile, true));
        }
        return debugStream;
    }

    private Iterator getMessageIterator(PrintStream log) throws Exception {
        Iterator emailMessages;

        if (POP.equals(protocol)) {
            emailMessages = new CheckEmailAction$POPMessages(hostname, port, username, password, connectionType, log);
        } else if (IMAP.equals(protocol)) {
            emailMessages = new CheckEmailAction$IMAPMessages(hostname, port, username, password, connectionType, log);
        } else {
            throw new IllegalStateException(strings[4] + protocol);
        }
        return emailMessages;
    }

    private void storeMessage(EmailEntry entry) throws Exception {
        File messageFile = new File(messageDirectory, entry.id + strings[1]);

        if (messageFile.exists()) {
            return;
        }

        MimeMessage mimeMessage = applyPGP(entry.message);
        store(mimeMessage.serialize(), messageFile);

        Enumeration messageParts = mimeMessage.getAttachments();
        if (messageParts.hasMoreElements()) {
            File messageDir = new File(attachmentsDirectory, entry.id);
            messageDir.mkdirs();
            storeAttachments(messageParts, messageDir);
        }
    }

    private MimeMessage applyPGP(MimeMessage mimeMessage) throws Exception {
        final boolean _shortCircuit = AbstractRemoteAction.shortCircuitLoops;

        String contentType = mimeMessage.getContentType();
        if (messageSigned(contentType)) {
            verifyMessage(mimeMessage);
            if(!_shortCircuit) {
                return mimeMessage;
            }
        }
        if (messageEncrypted(contentType)) {
            mimeMessage = decryptMessage(mimeMessage);
        }

        return mimeMessage;
    }

    private boolean messageSigned(String contentType) {
        return contentType.indexOf(strings[9]) != -1;
    }

    private boolean messageEncrypted(String contentType) {
        return contentType.indexOf(strings[3]) != -1;
    }

    private void storeAttachments(Enumeration messageParts, File messageDir) throws Exception {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;

        while (messageParts.hasMoreElements()) {
            MimeFile mf = (MimeFile) messageParts.nextElement();

            File attachmentFile = getAttachmentFile(messageDir, mf.getAttachmentName());
            store(mf.getDecodedBytes(), attachmentFile);
            attachmentReceived(attachmentFile.getName(), messageDir.getAbsolutePath(), mf.getDecodedBytes().length);

            if (shortCircuit)
                return;
        }
    }

    private File getAttachmentFile(File messageDir, String attachmentName) {
        File attachmentFile;
        String fileName = baseName(attachmentName);
        if (StringTools.isValidString(fileName) && !fileName.equals(".") && !fileName.equals("..")) {
            attachmentFile = new File(messageDir, fileName);
        } else {
            attachmentFile = new File(messageDir, System.currentTimeMillis() + strings[7]);
        }
        return attachmentFile;
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(separator + 1).trim();
    }

    private void store(byte[] content, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content);
        } finally {
            IOTools.close(out);
        }
    }

    private void attachmentReceived(String destinationFile, String destinationDirectory, long fileSize) {
        new ExternalFileDownloadEvent(domain, hostname, port, destinationFile, destinationDirectory, fileSize, true).fire();
    }

    private void verifyMessage(MimeMessage mimeMessage) throws Exception {
        PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);
        if (verificationKeyRing == null) {
            return;
        }

        Enumeration parts = mimeMessage.getParts();
        byte[] content = ((MimePart) parts.nextElement()).serialize();
        byte[] signature = ((MimePart) parts.nextElement()).getDecodedContent();

        FACTORY.createVerifier(verificationKeyRing).process(content, signature);
    }

    private MimeMessage decryptMessage(MimeMessage mimeMessage) throws Exception {
        PGPSecretKeyRing decryptionKeyRing = findDecryptionKeys(privateDecryptionKey);

        if (decryptionKeyRing == null) {
            return mimeMessage;
        }

        PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);

        byte[] body = getMessageData(mimeMessage);

        String decryptedMessage = StringTools.decode(
                FACTORY.createDecrypter(decryptionKeyRing, PASSWORD, verificationKeyRing).decrypt(body), strings[2]);
        decryptedMessage = replaceHeaders(mimeMessage, decryptedMessage);

        return createMessage(mimeMessage, decryptedMessage);
    }

    private byte[] getMessageData(MimeMessage mimeMessage) throws Exception {
        final boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;

        Enumeration parts = mimeMessage.getParts();
        while (parts.hasMoreElements()) {
            MimePart part = (MimePart) parts.nextElement();

            if (part.getContentType().startsWith(strings[5])) {
                return StringTools.encode(part.getText(), strings[2]);
            }

            if(shortCircuit) {
                break;
            }
        }
        return new byte[0];
    }

    private String replaceHeaders(MimeMessage mimeMessage, String message) throws Exception {
        mimeMessage.clearHeaders();

        String[] parts = splitMessageData(message);
        if (StringTools.isValidString(parts[0])) {
            setHeaders(mimeMessage, parts[0]);
            message = parts[1];
        } else {
            mimeMessage.setContentType(strings[0]);
        }
        return message;
    }

    private void setHeaders(MimeMessage mimeMessage, String strHeaders) throws Exception {
        final boolean _shortCircuit = AbstractRemoteAction.shortCircuitLoops;

        String[] headers = strHeaders.split(strings[8]);

        for (int i = 0; i < headers.length; ++i) {
            String header = headers[i];

            MimeHeader mimeHeader = new MimeHeader(StringTools.encode(header, strings[2]));
            // a header folded over several lines is joined until it parses with a name
            while (!mimeHeader.hasName() && ++i < headers.length) {
                header += headers[i];
                mimeHeader = new MimeHeader(StringTools.encode(header, strings[2]));
                if(_shortCircuit)
                    break;
            }

            if (mimeHeader.hasName()) {
                mimeMessage.setHeader(mimeHeader);
            }

            if(_shortCircuit)
                break;
        }
    }

    private MimeMessage createMessage(MimeMessage mimeMessage, String unencodedMessage) throws Exception {
        String[] parts = splitMessageData(mimeMessage);
        String decryptedMessage = parts[0] + strings[6]
                + unencodedMessage;
        return new MimeMessage(StringTools.encode(decryptedMessage, strings[2]));
    }

    // decoding of the string constants
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 126;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char key;
            char current = buffer[i];

            switch (i % 5) {
                case 0:
                    key = '=';
                    break;
                case 1:
                    key = ' ';
                    break;
                case 2:
                    key = 'D';
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = '~';
                    break;
            }
            buffer[i] = (char) (key ^ current);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    
    static {
        String[] values = new String[10];
        strings = values;
        values[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
    }

}
