package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.SettingsPart;
import com.elrorio.inet.cookie.MimeFilePart;
import com.elrorio.inet.cookie.MimePart;
import com.elrorio.inet.cookie.SetCookie;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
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

/**
 * An action that checks a POP3 or an IMAP mailstore for new email messages.
 * If there are any, they are OpenPGP unwrapped and the mail and any attachments
 * that are retrieved are stored on the specified local file system directory.
 */
public class CheckEmailAction extends PGPEmailAction {

    private static final String[] strings;
    private static final String DESCRIPTION;
    private static final String POP;
    private static final String IMAP;
    private static final String PLAIN;
    private static final String SSL;
    private static final String START_TLS;
    private static final String FILENAME_FORMAT;

    static {
        String[] values = new String[9];
        SSL = decode(prepare(""));
        IMAP = decode(prepare(""));
        START_TLS = decode(prepare(""));
        FILENAME_FORMAT = decode(prepare(""));
        DESCRIPTION = decode(prepare(""));
        PLAIN = decode(prepare(""));
        POP = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        values[7] = decode(prepare(""));
        values[8] = decode(prepare(""));
        strings = values;
    }

    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), false, new IntegerField(110, 1, 65535, 1)),
        new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[]{POP, IMAP})),
        new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[]{PLAIN, SSL, START_TLS})),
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

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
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
    private boolean deleteMessages;
    private String debugFile;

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
        PrintStream out = createDebugStream();
        try {
            Iterator messages = getMessageIterator(out);
            while (messages.hasNext()) {
                CheckEmailAction$EmailEntry email = (CheckEmailAction$EmailEntry) messages.next();
                storeMessage(email);
                if (deleteMessages) {
                    messages.remove();
                }
                if (AbstractRemoteAction.controlFlag != 0) {
                    break;
                }
            }
        } finally {
            IOTools.close(out);
        }
    }

    private PrintStream createDebugStream() throws IOException {
        return (StringTools.isValidString(debugFile))
               ? new PrintStream(new FileOutputStream(debugFile, true))
               : null;
    }

    private Iterator getMessageIterator(PrintStream out) throws Exception {
        if (POP.equals(protocol)) {
            return new CheckEmailAction$POPMessages(hostname, port, username, password, connectionType, out);
        } else if (IMAP.equals(protocol)) {
            return new CheckEmailAction$IMAPMessages(hostname, port, username, password, connectionType, out);
        } else {
            throw new IllegalStateException(strings[7] + protocol);
        }
    }

    private void storeMessage(CheckEmailAction$EmailEntry email) throws Exception {
        String filename = FileTools.normalizeFilename(String.format(FILENAME_FORMAT, email.id), '_');
        File messageFile = new File(messageDirectory, filename);
        if (messageFile.exists()) {
            return;
        }
        SettingsPart message = applyPGP(email.message);
        store(message.toBytes(), messageFile);
        Enumeration attachments = message.getParts2();
        if (attachments.hasMoreElements()) {
            File folder = new File(attachmentsDirectory, email.id);
            folder.mkdirs();
            storeAttachments(attachments, folder);
        }
    }

    private SettingsPart applyPGP(SettingsPart message) throws Exception {
        String contentType = message.getContentType3();
        if (messageSigned(contentType)) {
            verifyMessage(message);
            if (AbstractRemoteAction.controlFlag == 0) {
                return message;
            }
        }
        if (messageEncrypted(contentType)) {
            message = decryptMessage(message);
        }
        return message;
    }

    private boolean messageSigned(String contentType) {
        return contentType.indexOf(strings[0]) != -1;
    }

    private boolean messageEncrypted(String contentType) {
        return contentType.indexOf(strings[2]) != -1;
    }

    private void storeAttachments(Enumeration attachments, File folder) throws Exception {
        while (attachments.hasMoreElements()) {
            MimeFilePart attachment = (MimeFilePart) attachments.nextElement();
            File target = getAttachmentFile(folder, attachment.getFileName());
            store(attachment.getContentBytes(), target);
            attachmentReceived(
                target.getName(),
                folder.getAbsolutePath(),
                attachment.getContentBytes().length
            );
            if (AbstractRemoteAction.controlFlag != 0) {
                break;
            }
        }
    }

    private File getAttachmentFile(File folder, String filename) {
        // only the last path element of the sender-supplied name is used
        return (StringTools.isValidString(filename))
               ? new File(folder, new File(filename).getName())
               : new File(folder, System.currentTimeMillis() + strings[1]);
    }

    private void store(byte[] bytes, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } finally {
            IOTools.close(out);
        }
    }

    private void attachmentReceived(String filename, String folder, long size) {
        new ExternalFileDownloadEvent(domain, hostname, port, filename, folder, size, true).fire();
    }

    private void verifyMessage(SettingsPart message) throws Exception {
        PGPPublicKeyRing keyRing = findVerificationKeys(verificationKey);
        if (keyRing == null) {
            return;
        }
        Enumeration parts = message.getBodyParts();
        byte[] plain = ((MimePart) parts.nextElement()).toBytes();
        byte[] signature = ((MimePart) parts.nextElement()).getDecodedData();
        FACTORY.createVerifier(keyRing).process(plain, signature);
    }

    private SettingsPart decryptMessage(SettingsPart message) throws Exception {
        PGPSecretKeyRing secretKeys = findDecryptionKeys(privateDecryptionKey);
        if (secretKeys == null) {
            return message;
        }
        PGPPublicKeyRing publicKeys = findVerificationKeys(verificationKey);
        byte[] encryptedData = getMessageData(message);
        String decryptedData = StringTools.decode(
            FACTORY.createDecrypter(secretKeys, PASSWORD, publicKeys).decrypt(encryptedData), strings[4]
        );
        String fixedContent = replaceHeaders(message, decryptedData);
        return createMessage(message, fixedContent);
    }

    private byte[] getMessageData(SettingsPart message) throws Exception {
        Enumeration parts = message.getBodyParts();
        while (parts.hasMoreElements()) {
            MimePart part = (MimePart) parts.nextElement();
            if (part.getContentType3().startsWith(strings[6])) {
                return StringTools.encode(part.getText(), strings[4]);
            }
            if (AbstractRemoteAction.controlFlag != 0) {
                break;
            }
        }
        return new byte[0];
    }

    private String replaceHeaders(SettingsPart message, String content) throws Exception {
        message.clearHeaders();
        String[] parts = splitMessageData(content);
        if (StringTools.isValidString(parts[0])) {
            setHeaders(message, parts[0]);
            return parts[1];
        } else {
            message.setContentType(strings[8]);
            return content;
        }
    }

    private void setHeaders(SettingsPart message, String headers) throws Exception {
        String[] lines = headers.split(strings[5]);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            SetCookie cookie = new SetCookie(StringTools.encode(line, strings[4]));
            // a header may be folded over several lines
            while (!cookie.isValid() && (i + 1 < lines.length)) {
                i++;
                line += lines[i];
                cookie = new SetCookie(StringTools.encode(line, strings[4]));
                if (AbstractRemoteAction.controlFlag != 0) {
                    break;
                }
            }
            if (cookie.isValid()) {
                message.addHeader(cookie);
            }
            if (AbstractRemoteAction.controlFlag != 0) {
                break;
            }
        }
    }

    private SettingsPart createMessage(SettingsPart message, String content) throws Exception {
        String[] parts = splitMessageData(message);
        String messageData = parts[0] + strings[3] + content;
        return new SettingsPart(StringTools.encode(messageData, strings[4]));
    }

    // Decoding of the encoded string constants
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
