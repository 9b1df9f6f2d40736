package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mime.HeaderValue;
import com.elrorio.inet.mime.MimeEntity;
import com.elrorio.inet.mime.MimeFile;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.EmailMessage;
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
	   private static final String[] decodedStrings;

	   @Override
	   public PropertyDescriptor[] getPropertyDescriptors() {
	      return DESCRIPTORS;
	   }

	   @Override
	   public String getDescription() {
	      return DESCRIPTION;
	   }

	   public String getHostname() {
	      return this.hostname;
	   }

	   public void setHostname(String hostname) {
	      this.hostname = hostname;
	   }

	   public int getPort() {
	      return this.port;
	   }

	   public void setPort(int port) {
	      this.port = port;
	   }

	   public String getProtocol() {
	      return this.protocol;
	   }

	   public void setProtocol(String protocol) {
	      this.protocol = protocol;
	   }

	   public String getConnectionType() {
	      return this.connectionType;
	   }

	   public void setConnectionType(String connectionType) {
	      this.connectionType = connectionType;
	   }

	   public String getUsername() {
	      return this.username;
	   }

	   public void setUsername(String username) {
	      this.username = username;
	   }

	   public String getPassword() {
	      return this.password;
	   }

	   public void setPassword(String password) {
	      this.password = password;
	   }

	   public String getPrivateDecryptionKey() {
	      return this.privateDecryptionKey;
	   }

	   public void setPrivateDecryptionKey(String privateDecryptionKey) {
	      this.privateDecryptionKey = privateDecryptionKey;
	   }

	   public String getVerificationKey() {
	      return this.verificationKey;
	   }

	   public void setVerificationKey(String verificationKey) {
	      this.verificationKey = verificationKey;
	   }

	   public String getMessageDirectory() {
	      return this.messageDirectory;
	   }

	   public void setMessageDirectory(String messageDirectory) {
	      this.messageDirectory = messageDirectory;
	   }

	   public String getAttachmentsDirectory() {
	      return this.attachmentsDirectory;
	   }

	   public void setAttachmentsDirectory(String attachmentsDirectory) {
	      this.attachmentsDirectory = attachmentsDirectory;
	   }

	   public boolean getDeleteMessages() {
	      return this.deleteMessages;
	   }

	   public void setDeleteMessages(boolean deleteMessages) {
	      this.deleteMessages = deleteMessages;
	   }

	   public String getDebugFile() {
	      return this.debugFile;
	   }

	   public void setDebugFile(String debugFile) {
	      this.debugFile = debugFile;
	   }

	   @Override
	   protected void execute() throws Exception {
	      int flag = AbstractRemoteAction.flowControlFlag;
	      PrintStream debugStream = this.createDebugStream();

	      try {
	         Iterator messages = this.getMessageIterator(debugStream);

	         CheckEmailAction$EmailEntry entry;
	         do {
	            if (!messages.hasNext()) {
	               break;
	            }

	            entry = (CheckEmailAction$EmailEntry)messages.next();
	            this.storeMessage(entry);
	            if (this.deleteMessages) {
	               messages.remove();
	            }
	         } while(flag == 0);
	      } finally {
	         IOTools.close(debugStream);
	      }

	   }

	   private PrintStream createDebugStream() throws IOException {
	      return StringTools.isValidString(this.debugFile) ? new PrintStream(new FileOutputStream(this.debugFile, true)) : null;
	   }

	   private Iterator getMessageIterator(PrintStream debugStream) throws Exception {
	      if (POP.equals(this.protocol)) {
	         return new CheckEmailAction$POPMessages(this.hostname, this.port, this.username, this.password, this.connectionType, debugStream);
	      } else if (IMAP.equals(this.protocol)) {
	         return new CheckEmailAction$IMAPMessages(this.hostname, this.port, this.username, this.password, this.connectionType, debugStream);
	      } else {
	         throw new IllegalStateException(decodedStrings[9] + this.protocol);
	      }
	   }

	   private void storeMessage(CheckEmailAction$EmailEntry entry) throws Exception {
	      File messageFile = this.resolveInDirectory(this.messageDirectory, entry.id + decodedStrings[0]);
	      if (!messageFile.exists()) {
	         EmailMessage message = this.applyPGP(entry.message);
	         this.store(message.serialize(), messageFile);
	         Enumeration attachments = message.getAttachments();
	         if (attachments.hasMoreElements()) {
	            File directory = this.resolveInDirectory(this.attachmentsDirectory, entry.id);
	            directory.mkdirs();
	            this.storeAttachments(attachments, directory);
	         }
	      }

	   }

	   private File resolveInDirectory(String directory, String name) throws IOException {
	      File file = new File(directory, name);
	      String basePath = new File(directory, ".").getCanonicalPath();
	      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	      if (!file.getCanonicalPath().startsWith(prefix)) {
	         throw new IOException("Invalid message id: " + name);
	      }
	      return file;
	   }

	   private EmailMessage applyPGP(EmailMessage original) throws Exception {
	      String type = original.getContentType();
	      if (this.messageSigned(type)) {
	         this.verifyMessage(original);
	         if (AbstractRemoteAction.flowControlFlag == 0) {
	            return original;
	         }
	      }

	      if (this.messageEncrypted(type)) {
	         return this.decryptMessage(original);
	      } else {
	         return original;
	      }
	   }

	   private boolean messageSigned(String contentType) {
	      return contentType.indexOf(decodedStrings[4]) != -1;
	   }

	   private boolean messageEncrypted(String contentType) {
	      return contentType.indexOf(decodedStrings[2]) != -1;
	   }

	   private void storeAttachments(Enumeration attachments, File directory) throws Exception {
	      int flag = AbstractRemoteAction.flowControlFlag;

	      do {
	         if (!attachments.hasMoreElements()) {
	            break;
	         }

	         MimeFile file = (MimeFile)attachments.nextElement();
	         File attachmentFile = this.getAttachmentFile(directory, file.getFileName());
	         this.store(file.getContent(), attachmentFile);
	         this.attachmentReceived(attachmentFile.getName(), directory.getAbsolutePath(), file.getContent().length);
	      } while(flag == 0);

	   }

	   private File getAttachmentFile(File directory, String fileName) {
	      // only the last path element is used so that an attachment cannot be written outside the directory
	      String name = fileName == null ? null : new File(fileName).getName();
	      return StringTools.isValidString(name) && !"..".equals(name) ? new File(directory, name) : new File(directory, System.currentTimeMillis() + decodedStrings[5]);
	   }

	   private void store(byte[] content, File file) throws IOException {
	      OutputStream output = null;

	      try {
	         output = new FileOutputStream(file);
	         output.write(content);
	      } finally {
	         IOTools.close(output);
	      }

	   }

	   private void attachmentReceived(String filename, String directory, long size) {
	      (new ExternalFileDownloadEvent(this.domain, this.hostname, this.port, filename, directory, size, true)).fire();
	   }

	   private void verifyMessage(EmailMessage message) throws Exception {
	      PGPPublicKeyRing verificationKeys = this.findVerificationKeys(this.verificationKey);
	      if (verificationKeys != null) {
	         Enumeration entities = message.getParts();
	         byte[] data = ((MimeEntity)entities.nextElement()).serialize();
	         byte[] sig = ((MimeEntity)entities.nextElement()).decodeBody();
	         FACTORY.createVerifier(verificationKeys).process(data, sig);
	      }
	   }

	   private EmailMessage decryptMessage(EmailMessage message) throws Exception {
	      PGPSecretKeyRing decryptionKeys = this.findDecryptionKeys(this.privateDecryptionKey);
	      if (decryptionKeys == null) {
	         return message;
	      } else {
	         PGPPublicKeyRing verificationKeys = this.findVerificationKeys(this.verificationKey);
	         byte[] encryptedData = this.getMessageData(message);
	         byte[] decrypted = FACTORY.createDecrypter(decryptionKeys, PASSWORD, verificationKeys).decrypt(encryptedData);
	         String data = this.replaceHeaders(message, StringTools.decode(decrypted, decodedStrings[1]));
	         return this.createMessage(message, data);
	      }
	   }

	   private byte[] getMessageData(EmailMessage message) throws Exception {
	      int flag = AbstractRemoteAction.flowControlFlag;
	      Enumeration entities = message.getParts();

	      while(entities.hasMoreElements()) {
	         MimeEntity entity = (MimeEntity)entities.nextElement();
	         if (entity.getContentType().startsWith(decodedStrings[8])) {
	            return StringTools.encode(entity.getText(), decodedStrings[1]);
	         }

	         if (flag != 0) {
	            break;
	         }
	      }

	      return new byte[0];
	   }

	   private String replaceHeaders(EmailMessage message, String data) throws Exception {
	      message.clearHeaders();
	      String[] split = this.splitMessageData(data);
	      if (StringTools.isValidString(split[0])) {
	         this.setHeaders(message, split[0]);
	         return split[1];
	      } else {
	         message.setContentType(decodedStrings[3]);
	         return data;
	      }
	   }

	   private void setHeaders(EmailMessage message, String messageHeaders) throws Exception {
	      int flag = AbstractRemoteAction.flowControlFlag;
	      String[] headers = messageHeaders.split(decodedStrings[7]);
	      int h = 0;

	      while(h < headers.length) {
	         String headerString = headers[h];
	         HeaderValue value = new HeaderValue(StringTools.encode(headerString, decodedStrings[1]));

	         // folded header lines are joined until a complete header is parsed
	         while(!value.hasName()) {
	            ++h;
	            if (h >= headers.length) {
	               break;
	            }

	            headerString = headerString + headers[h];
	            value = new HeaderValue(StringTools.encode(headerString, decodedStrings[1]));
	            if (flag != 0) {
	               break;
	            }
	         }

	         if (value.hasName()) {
	            message.addHeader(value);
	         }

	         ++h;
	         if (flag != 0) {
	            return;
	         }
	      }

	   }

	   private EmailMessage createMessage(EmailMessage original, String content) throws Exception {
	      String[] headersAndContent = this.splitMessageData(original);
	      String messageContent = headersAndContent[0] + decodedStrings[6] + content;
	      return new EmailMessage(StringTools.encode(messageContent, decodedStrings[1]));
	   }

	   private static char[] toChars(String s) {
	      char[] cs = s.toCharArray();
	      if (cs.length < 2) {
	         cs[0] ^= 0x43;
	      }
	      return cs;
	   }

	   // XOR-decodes an obfuscated string constant
	   private static String decode(char[] cs) {
	      for (int i = 0; i < cs.length; i++) {
	         int key;
	         switch (i % 5) {
	         case 0:
	            key = 94;
	            break;
	         case 1:
	            key = 125;
	            break;
	         case 2:
	            key = 82;
	            break;
	         case 3:
	            key = 120;
	            break;
	         default:
	            key = 67;
	            break;
	         }
	         cs[i] = (char) (cs[i] ^ key);
	      }
	      return new String(cs).intern();
	   }

	   static {
	      String[] strings = new String[10];
	      SSL = decode(toChars(""));
	      PLAIN = decode(toChars(""));
	      DESCRIPTION = decode(toChars(""));
	      START_TLS = decode(toChars(""));
	      POP = decode(toChars(""));
	      IMAP = decode(toChars(""));
	      strings[0] = decode(toChars(""));
	      strings[1] = decode(toChars(""));
	      strings[2] = decode(toChars(""));
	      strings[3] = decode(toChars(""));
	      strings[4] = decode(toChars(""));
	      strings[5] = decode(toChars(""));
	      strings[6] = decode(toChars(""));
	      strings[7] = decode(toChars(""));
	      strings[8] = decode(toChars(""));
	      strings[9] = decode(toChars(""));
	      decodedStrings = strings;
	      DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decode(toChars("")), true),
	            new PropertyDescriptor(decode(toChars("")), false, new IntegerField(110, 1, 65535, 1)),
	            new PropertyDescriptor(decode(toChars("")), false,
	            new ChoiceField(new String[]{POP, IMAP})),
	            new PropertyDescriptor(decode(toChars("")), false,
	            new ChoiceField(new String[]{PLAIN, SSL, START_TLS})),
	            new PropertyDescriptor(decode(toChars("")), true),
	            new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
	            new PropertyDescriptor(decode(toChars("")),
	            false, new ChoiceField(true)),
	            new PropertyDescriptor(decode(toChars("")), false,
	            new ChoiceField(true)),
	            new PropertyDescriptor(decode(toChars("")), true,
	            new DirectoryField()),
	            new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
	            new PropertyDescriptor(decode(toChars("")), false,
	            new BooleanField(false)),
	            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
	            LOG_ACTION_DESCRIPTOR};
	   }
	}
