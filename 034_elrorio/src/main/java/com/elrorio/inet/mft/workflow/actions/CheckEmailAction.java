package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MailMessage;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mime.FileMimeBodyPart;
import com.elrorio.inet.mime.MimeBodyPart;
import com.elrorio.inet.mime.MimeHeaders;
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

    private static final String IMAP = decode(prepare(""));
    private static final String DESCRIPTION = decode(prepare(""));
    private static final String PLAIN = decode(prepare(""));
    private static final String START_TLS = decode(prepare(""));
    private static final String SSL = decode(prepare(""));
    private static final String POP = decode(prepare(""));
    private static final String[] decodedStrings = new String[] {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), false, new IntegerField(110, 1, 65535, 1)),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[] {POP, IMAP})),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[] {PLAIN, SSL, START_TLS})),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new PasswordField()),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(true)),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(true)),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), false, new BooleanField(false)),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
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
    private boolean deleteMessages;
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
        PrintStream stored = createDebugStream();

        try {
            Iterator ms = getMessageIterator(stored);

            while (ms.hasNext()) {
                storeMessage((CheckEmailAction$EmailEntry) ms.next());

                if (deleteMessages) {
                    ms.remove();
                }
            }
        } finally {
            IOTools.close(stored);
        }
    }

    private PrintStream createDebugStream() throws IOException {
        return StringTools.isValidString(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    private Iterator getMessageIterator(PrintStream dout) throws Exception {
        if (POP.equals(protocol)) {
            return new CheckEmailAction$POPMessages(hostname, port, username, password, connectionType, dout);
        } else if (IMAP.equals(protocol)) {
            return new CheckEmailAction$IMAPMessages(hostname, port, username, password, connectionType, dout);
        } else {
            throw new IllegalStateException(decodedStrings[9] + protocol);
        }
    }

    private void storeMessage(CheckEmailAction$EmailEntry email) throws Exception {
        File messageFile = resolveInside(messageDirectory, email.id + decodedStrings[6]);

        if (messageFile.exists()) {
            return;
        }

        MailMessage m = applyPGP(email.message);

        store(m.getBytes(), messageFile);

        Enumeration ps = m.listParts();

        if (ps.hasMoreElements()) {
            File adir = resolveInside(attachmentsDirectory, email.id);

            adir.mkdirs();

            storeAttachments(ps, adir);
        }
    }

    private static File resolveInside(String dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = new File(dir, ".").getCanonicalPath();
        String path = file.getCanonicalPath();

        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        if (!path.startsWith(base)) {
            throw new IOException("Invalid message id: " + name);
        }

        return file;
    }

    private MailMessage applyPGP(MailMessage m) throws Exception {
        String mtype = m.getContentType();

        if (messageSigned(mtype)) {
            verifyMessage(m);

            return m;
        }
        if (messageEncrypted(mtype)) {
            m = decryptMessage(m);
        }

        return m;
    }

    private boolean messageSigned(String mtype) {
        return mtype.indexOf(decodedStrings[0]) != -1;
    }

    private boolean messageEncrypted(String mtype) {
        return mtype.indexOf(decodedStrings[2]) != -1;
    }

    private void storeAttachments(Enumeration ps, File dir) throws Exception {
        while (ps.hasMoreElements()) {
            FileMimeBodyPart part = (FileMimeBodyPart) ps.nextElement();
            File aFile = getAttachmentFile(dir, part.getFileName());

            store(part.getFileData(), aFile);
            attachmentReceived(aFile.getName(), dir.getAbsolutePath(), part.getFileData().length);
        }
    }

    private File getAttachmentFile(File dir, String fileName) {
        // only the last path element of the attachment name is used, so it stays inside dir
        return StringTools.isValidString(fileName) ? new File(dir, new File(fileName).getName()) : new File(dir, System.currentTimeMillis() + decodedStrings[5]);
    }

    private void store(byte[] bytes, File aFile) throws IOException {
        OutputStream out = null;

        try {
            out = new FileOutputStream(aFile);
            out.write(bytes);
        } finally {
            IOTools.close(out);
        }
    }

    private void attachmentReceived(String name, String dir, long size) {
        new ExternalFileDownloadEvent(domain, hostname, port, name, dir, size, true).fire();
    }

    private void verifyMessage(MailMessage m) throws Exception {
        PGPPublicKeyRing publicKeys = findVerificationKeys(verificationKey);

        if (publicKeys == null) {
            return;
        }

        Enumeration ps = m.getBodyParts();
        MimeBodyPart content = (MimeBodyPart) ps.nextElement();
        byte[] data = content.getBytes();
        byte[] signature = (((MimeBodyPart) ps.nextElement())).getDecodedBytes();

        FACTORY.createVerifier(publicKeys).process(data, signature);
    }

    private MailMessage decryptMessage(MailMessage m) throws Exception {
        PGPSecretKeyRing secretKeys = findDecryptionKeys(privateDecryptionKey);

        if (secretKeys == null) {
            return m;
        }

        PGPPublicKeyRing publicKeys = findVerificationKeys(verificationKey);
        byte[] encmessage = getMessageData(m);
        byte[] decmessage = FACTORY.createDecrypter(secretKeys, PASSWORD, publicKeys).decrypt(encmessage);
        String headers = replaceHeaders(m, StringTools.decode(decmessage, decodedStrings[1]));

        return createMessage(m, headers);
    }

    private byte[] getMessageData(MailMessage m) throws Exception {
        Enumeration ps = m.getBodyParts();

        while (ps.hasMoreElements()) {
            MimeBodyPart part = (MimeBodyPart) ps.nextElement();

            if ((part.getContentType()).startsWith(decodedStrings[3])) {
                return StringTools.encode(part.getContent(), decodedStrings[1]);
            }
        }

        return new byte[0];
    }

    private String replaceHeaders(MailMessage m, String decrypted) throws Exception {
        m.clearHeaders();

        String[] msgs = splitMessageData(decrypted);

        if (StringTools.isValidString(msgs[0])) {
            setHeaders(m, msgs[0]);

            return msgs[1];
        } else {
            m.setContentType(decodedStrings[8]);

            return decrypted;
        }
    }

    private void setHeaders(MailMessage m, String msg) throws Exception {
        String[] lines = msg.split(decodedStrings[4]);
        String next;
        MimeHeaders headers;

        for (int i = 0; i < lines.length; ++i) {
            next = lines[i];
            headers = new MimeHeaders(StringTools.encode(next, decodedStrings[1]));

            // folded headers continue on the following lines
            while (!headers.hasName()) {
                i++;

                if (i >= lines.length) {
                    break;
                }

                next += lines[i];
                headers = new MimeHeaders(StringTools.encode(next, decodedStrings[1]));
            }

            if (headers.hasName()) {
                m.addHeader(headers);
            }
        }
    }

    private MailMessage createMessage(MailMessage m, String decrypted) throws Exception {
        String[] parts = splitMessageData(m);
        String message = parts[0] + decodedStrings[7] + decrypted;

        return new MailMessage(StringTools.encode(message, decodedStrings[1]));
    }

    // Decodes an obfuscated string literal.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 23;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
