package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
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
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class CheckEmailAction extends PGPEmailAction {

	protected static final String DESCRIPTION;

	protected static final String POP;
	protected static final String IMAP;
	protected static final String PLAIN;
	protected static final String SSL;
	protected static final String START_TLS;
	protected static final String FILENAME_FORMAT;
	protected static final PropertyDescriptor[] DESCRIPTORS;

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
	private static final String[] strings;

	static {
		String[] strings_ = new String[10];
		DESCRIPTION = decodeXor(toXorChars(""));
		SSL = decodeXor(toXorChars(""));
		FILENAME_FORMAT = decodeXor(toXorChars(""));
		START_TLS = decodeXor(toXorChars(""));
		IMAP = decodeXor(toXorChars(""));
		POP = decodeXor(toXorChars(""));
		PLAIN = decodeXor(toXorChars(""));
		strings_[0] = decodeXor(toXorChars(""));
		strings_[1] = decodeXor(toXorChars(""));
		strings_[2] = decodeXor(toXorChars(""));
		strings_[3] = decodeXor(toXorChars(""));
		strings_[4] = decodeXor(toXorChars(""));
		strings_[5] = decodeXor(toXorChars(""));
		strings_[6] = decodeXor(toXorChars(""));
		strings_[7] = decodeXor(toXorChars(""));
		strings_[8] = decodeXor(toXorChars(""));
		strings_[9] = decodeXor(toXorChars(""));
		strings = strings_;
		DESCRIPTORS = new PropertyDescriptor[] {new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
				                                new PropertyDescriptor(decodeXor(toXorChars("")), new IntegerField(110, 1, 65535, 1), true, false),
		                                        new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[] {POP, IMAP}), true, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[] {PLAIN, SSL, START_TLS}), true, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new PasswordField(), true, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(true), false, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(true), false, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
						                       new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), false, true),
										   TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
										   LOG_ACTION_DESCRIPTOR};
	}


	public CheckEmailAction() {
		super(strings[3]);
	}


	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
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


	@Override
	protected void execute() throws Exception {
		processMessages();
		setResultMessage();
	}

	protected void processMessages() throws Exception {
		initDebugStream();
		initMessageRepository();
		try {
			repository.open();
			processRepositoryMessages();
		}
		finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(strings[9], messageCount);
	}

	protected void initDebugStream() throws Exception {
		this.debugStream = StringTools.isValidString(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
	}

	protected void initMessageRepository() {
		this.repository = IMAP.equals(protocol) ? new IMAPRepository(hostname, port, username, password, connectionType, debugStream) :
		                                          new POPRepository(hostname, port, username, password, connectionType, debugStream);
	}

	protected void processRepositoryMessages() throws Exception {
		processing:
		{
			messageCount = 0;
			while(hasMoreMessages()){
				processNextMessage();
				messageCount++;
				if(AbstractRemoteAction.fallThroughFlag) break processing;
			}
		}
	}

	protected boolean hasMoreMessages() {
		return repository.hasMoreEntries();
	}

	protected void processNextMessage() throws Exception {
		currentEntry = repository.nextEntry();
		storeEntry();
		if(deleteMessages){
			repository.deleteEntry(currentEntry);
		}
	}

	protected void cleanup() {
		repository.close();
		IOTools.close(debugStream);
	}

	protected void storeEntry() throws Exception {
		currentMessage = currentEntry.message;
		applyPGP();
		storeMessage();
		storeAttachments();
	}

	protected void applyPGP() throws Exception {
		String contentType = currentMessage.getContentType();
		if(messageSigned(contentType)){
			verifyMessage();
			if(!AbstractRemoteAction.fallThroughFlag) return;
		}
		if(messageEncrypted(contentType)){
			decryptMessage();
		}
	}

	protected void storeMessage() throws Exception {
		String fileName = FileTools.normalizeFilename(String.format(FILENAME_FORMAT, currentEntry.uid), '_');
		File file = new File(messageDirectory, fileName);
		store(currentMessage.getMessage(), file);
	}

	protected void storeAttachments() throws Exception {
		storing:
		{
			Enumeration attachments = currentMessage.getAttachments();
			if(attachments.hasMoreElements()){
				File attachmentsDir = FileTools.createDirectory(new File(attachmentsDirectory, currentEntry.uid));
				while(attachments.hasMoreElements()){
					final Attachment attachment = (Attachment)attachments.nextElement();
					File file = getAttachmentFile(attachmentsDir, attachment.getFilename());
					store(attachment.getFileData(), file);
					raiseAttachmentReceivedEvent(file.getName(), file.getAbsolutePath(), attachment.getFileData().length);
					if(AbstractRemoteAction.fallThroughFlag) break storing;
				}
				return;
			}
		}
	}

	protected boolean messageSigned(String contentType) {
		return contentType.indexOf(strings[5]) != -1;
	}

	protected boolean messageEncrypted(String contentType) {
		return contentType.indexOf(strings[6]) != -1;
	}

	protected File getAttachmentFile(File dir, String filename) {
		String name = StringTools.isValidString(filename) ? attachmentBaseName(filename) : null;
		return StringTools.isValidString(name) ? new File(dir, name) : new File(dir, System.currentTimeMillis() + strings[4]);
	}

	private static String attachmentBaseName(String filename) {
		int separator = Math.max(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')), filename.lastIndexOf(':'));
		String name = filename.substring(separator + 1);
		return ".".equals(name) || "..".equals(name) ? null : name;
	}

	protected void store(byte[] data, File file) throws Exception {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			os.write(data);
		}
		finally {
			IOTools.close(os);
		}
	}

	protected void raiseAttachmentReceivedEvent(String filename, String path, long size) {
		new ExternalFileDownloadEvent(domain, hostname, port, filename, path, size, true).fire();
	}

	protected void verifyMessage() throws Exception {
		PGPPublicKeyRing publicKeyRing = findVerificationKeys(verificationKey);
		if(publicKeyRing == null){
			return;
		}
		Enumeration parts = currentMessage.getParts();
		MimeMessage firstPart = (MimeMessage)parts.nextElement();
		byte[] data = firstPart.getMessage();
		MimeMessage secondPart = (MimeMessage)parts.nextElement();
		byte[] signature = secondPart.getBodyData();
		FACTORY.createVerifier(publicKeyRing).process(data, signature);
	}

	protected void decryptMessage() throws Exception {
		PGPSecretKeyRing secretKeyRing = findDecryptionKeys(privateDecryptionKey);
		if(secretKeyRing == null){
			return;
		}
		PGPPublicKeyRing publicKeyRing = findVerificationKeys(verificationKey);
		byte[] data = getMessageData();
		String decryptedMessage = StringTools.decode(FACTORY.createDecrypter(secretKeyRing, PASSWORD, publicKeyRing).decrypt(data), strings[0]);
		currentMessage = createMessage(replaceHeaders(decryptedMessage));
	}

	protected byte[] getMessageData() throws Exception {
		search:
		{
			Enumeration parts = currentMessage.getParts();
			while(parts.hasMoreElements()){
				MimeMessage mimeMessage = (MimeMessage)parts.nextElement();
				if(mimeMessage.getContentType().startsWith(strings[2])){
					String body = mimeMessage.getBody();
					return StringTools.encode(body, strings[0]);
				}
				if(AbstractRemoteAction.fallThroughFlag) break search;
			}
		}
		return new byte[0];
	}

	protected String replaceHeaders(String message) throws Exception {
		currentMessage.removeParts();
		String[] data = splitMessageData(message);
		if(StringTools.isValidString(data[0])){
			setHeaders(data[0]);
			return data[1];
		}
		currentMessage.setContentType(strings[7]);
		return message;
	}

	protected void setHeaders(String input) throws Exception {
		parsing:
		{
			String[] headersList = input.split(strings[8]);
			String header = null;
			MimeHeader mimeHeader = null;
			int i = 0;
			while(i < headersList.length){
				header = headersList[i];
				mimeHeader = new MimeHeader(StringTools.encode(header, strings[0]));
				// a header may continue over several lines; join them until it parses
				while(!mimeHeader.isValid()){
					i++;
					if(i >= headersList.length) break;
					header = header + headersList[i];
					mimeHeader = new MimeHeader(StringTools.encode(header, strings[0]));
					if(AbstractRemoteAction.fallThroughFlag) break;
				}
				if(mimeHeader.isValid()){
					currentMessage.addReplaceHeader(mimeHeader);
				}
				i++;
				if(AbstractRemoteAction.fallThroughFlag) break parsing;
			}
			return;
		}
	}

	protected EmailMessage createMessage(String bodyData) throws Exception {
		String[] data = splitMessageData(currentMessage);
		String messageData = data[0] + strings[1] + bodyData;
		return new EmailMessage(StringTools.encode(messageData, strings[0]));
	}


	private static char[] toXorChars(String loadControlCharSequence) {
		char[] controlCharSequence = loadControlCharSequence.toCharArray();
		if (controlCharSequence.length < 2) {
			controlCharSequence[0] ^= 65;
		}
		return controlCharSequence;
	}

	// Unmasks a string stored XOR-ed with a repeating five-value key.
	private static String decodeXor(char[] chars) {
		int length = chars.length;
		int i = 0;
		while (length > i) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 115;
					break;
				case 1:
					chars[i] ^= 82;
					break;
				case 2:
					chars[i] ^= 58;
					break;
				case 3:
					chars[i] ^= 63;
					break;
				default:
					chars[i] ^= 65;
					break;
			}
			i += 1;
			length = length;
		}
		return new String(chars).intern();
	}

	public static interface MessageRepository {

		public void open() throws Exception;

		public boolean hasMoreEntries();

		public MessageEntry nextEntry() throws Exception;

		public void deleteEntry(MessageEntry entry) throws Exception;

		public void close();

	}

	public static class IMAPRepository implements MessageRepository {

		private Imap store;
		private Queue<Integer> messageIds;
		private int messageIndex;
		private static final String[] strings;

		static {
			String[] strings_ = new String[5];
			strings_[0] = decodeString(toXorBuffer(""));
			strings_[1] = decodeString(toXorBuffer(""));
			strings_[2] = decodeString(toXorBuffer(""));
			strings_[3] = decodeString(toXorBuffer(""));
			strings_[4] = decodeString(toXorBuffer(""));
			strings = strings_;
		}


		public IMAPRepository(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) {
			createStore(hostname, port, username, password, connectionType);
			setupLogging(debugStream);
			messageIds = new LinkedList<>();
		}

		public void open() throws Exception {
			store.connect();
			initMessageIDs();
			messageIndex = 0;
		}

		public boolean hasMoreEntries() {
			return !messageIds.isEmpty();
		}

		public MessageEntry nextEntry() throws Exception {
			messageIndex++;
			int messageId = messageIds.poll();
			int uid = store.getUid(messageId);
			EmailMessage message = store.getMessage(messageId);
			return new MessageEntry(messageIndex, messageId, Integer.toString(uid), message);
		}

		public void deleteEntry(MessageEntry entry) throws Exception {
			store.deleteMessage(entry.index);
		}

		public void close() {
			try {
				store.disconnect();
			}
			catch(Exception ignored) {
			}
		}


		@Override
		public String toString() {
			return strings[1] + store + strings[2] + messageIds + strings[0] + messageIndex + '}';
		}


		private void createStore(String hostname, int port, String username, String password, String connectionType) {
			if(strings[4].equals(connectionType)){
				createPlainStore(hostname, port, username, password);
				if(!AbstractRemoteAction.fallThroughFlag) return;
			}
			createSslStore(hostname, port, username, password, connectionType);
		}

		private void createPlainStore(String hostname, int port, String username, String password) {
			store = new Imap(hostname, username, password);
			store.setPort(port);
		}

		private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
			ImapSsl sslStore = new ImapSsl(hostname, port, username, password);
			sslStore.setConnectionType(strings[3].equals(connectionType) ? 0 : 1);
			store = sslStore;
		}

		private void setupLogging(PrintStream debugStream) {
			if(debugStream != null){
				store.setDebug(true);
				store.setDebugStream(debugStream);
			}
		}

		private void initMessageIDs() throws Exception {
			collecting:
			{
				int[] messageIDs = store.getNewMessageID();
				if(messageIDs == null){
					return;
				}
				for(Integer messageID : messageIDs){
					messageIds.offer(messageID);
					if(AbstractRemoteAction.fallThroughFlag) break collecting;
				}
			}
		}


		private static char[] toXorBuffer(String xorBuffer) {
			char[] controlCharSequence = xorBuffer.toCharArray();
			if (controlCharSequence.length < 2) {
				controlCharSequence[0] ^= 106;
			}
			return controlCharSequence;
		}

		private static String decodeString(char[] chars) {
			int charsLength = chars.length;
			int charIndex = 0;

			while (charsLength > charIndex) {
				switch (charIndex % 5) {
					case 0:
						chars[charIndex] ^= 55;
						break;
					case 1:
						chars[charIndex] ^= 109;
						break;
					case 2:
						chars[charIndex] ^= 47;
						break;
					case 3:
						chars[charIndex] ^= 105;
						break;
					default:
						chars[charIndex] ^= 106;
						break;
				}
				charIndex++;
			}

			return new String(chars).intern();
		}
	}

	public static class POPRepository implements MessageRepository {

		private Pop store;
		private int totalMessages;
		private int messageIndex;
		private static final String[] strings;

		static {
			String[] strings_ = new String[5];
			strings_[0] = decodeString(toXorBuffer(""));
			strings_[1] = decodeString(toXorBuffer(""));
			strings_[2] = decodeString(toXorBuffer(""));
			strings_[3] = decodeString(toXorBuffer(""));
			strings_[4] = decodeString(toXorBuffer(""));
			strings = strings_;
		}


		public POPRepository(String hostname, int port, String username, String password, String connectionType, PrintStream debugStream) {
			createStore(hostname, port, username, password, connectionType);
			setupLogging(debugStream);
		}

		public void open() throws Exception {
			store.connect();
			initTotalMessages();
			messageIndex = 0;
		}

		public boolean hasMoreEntries() {
			return messageIndex < totalMessages;
		}

		public MessageEntry nextEntry() throws Exception {
			messageIndex++;
			String uid = store.getUid(messageIndex);
			EmailMessage message = store.getMessage(messageIndex);
			return new MessageEntry(messageIndex, 0, uid, message);
		}

		public void deleteEntry(MessageEntry entry) throws Exception {
			store.deleteMessage(entry.index);
		}

		public void close() {
			try {
				store.disconnect();
			} catch (Exception e) {
			}
		}

		@Override
		public String toString() {
			return strings[0] + store + strings[1] + totalMessages + strings[2] + messageIndex + '}';
		}


		private void createStore(String hostname, int port, String username, String password, String connectionType) {
			if (strings[4].equals(connectionType)) {
				createPlainStore(hostname, port, username, password);
				if (!AbstractRemoteAction.fallThroughFlag) return;
			}
			createSslStore(hostname, port, username, password, connectionType);
		}

		private void createPlainStore(String hostname, int port, String username, String password) {
			store = new Pop(hostname, username, password);
			store.setPort(port);
		}

		private void createSslStore(String hostname, int port, String username, String password, String connectionType) {
			PopSsl sslStore = new PopSsl(hostname, port, username, password);
			sslStore.setConnectionType(strings[3].equals(connectionType) ? 0 : 1);
			store = sslStore;
		}

		private void setupLogging(PrintStream debugStream) {
			if(debugStream != null){
				store.setDebug(true);
				store.setDebugStream(debugStream);
			}
		}

		private void initTotalMessages() throws Exception {
			totalMessages = store.getMessageCount();
		}


		private static char[] toXorBuffer(String xorBuffer) {
			char[] controlCharSequence = xorBuffer.toCharArray();
			if (controlCharSequence.length < 2) {
				controlCharSequence[0] ^= 43;
			}
			return controlCharSequence;
		}

		private static String decodeString(char[] chars) {
			int length = chars.length;
			int i = 0;

			while (length > i) {
				switch (i % 5) {
					case 0:
						chars[i] ^= 102;
						break;
					case 1:
						chars[i] ^= 93;
						break;
					case 2:
						chars[i] ^= 59;
						break;
					case 3:
						chars[i] ^= 110;
						break;
					default:
						chars[i] ^= 43;
						break;
				}
				i++;
				length = length;
			}

			return new String(chars).intern();
		}
	}

	public static class MessageEntry {

		public final int index;
		public final int id;
		public final String uid;
		public final EmailMessage message;
		private static final String[] strings;

		static {
			String[] strings_ = new String[4];
			strings_[0] = decodeString(toXorBuffer(""));
			strings_[1] = decodeString(toXorBuffer(""));
			strings_[2] = decodeString(toXorBuffer(""));
			strings_[3] = decodeString(toXorBuffer(""));
			strings = strings_;
		}


		public MessageEntry(int index, int id, String uid, EmailMessage message) {
			this.index = index;
			this.id = id;
			this.uid = uid;
			this.message = message;
		}

		@Override
		public String toString() {
			return strings[0] + index + strings[1] + id + strings[3] + uid + '\'' + strings[2] + message + '}';
		}


		private static char[] toXorBuffer(String xorBuffer) {
			char[] controlCharSequence = xorBuffer.toCharArray();
			if (controlCharSequence.length < 2) {
				controlCharSequence[0] ^= 15;
			}
			return controlCharSequence;
		}

		private static String decodeString(char[] chars) {
			int length = chars.length;
			int i = 0;

			while (length > i) {
				int keyIndex = i % 5;
				switch (keyIndex) {
					case 0:
						chars[i] ^= 96;
						break;
					case 1:
						chars[i] ^= 55;
						break;
					case 2:
						chars[i] ^= 42;
						break;
					case 3:
						chars[i] ^= 40;
						break;
					default:
						chars[i] ^= 15;
						break;
				}
				i++;
				length = length;
			}

			return new String(chars).intern();
		}
	}
}
