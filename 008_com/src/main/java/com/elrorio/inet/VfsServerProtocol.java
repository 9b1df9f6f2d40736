package com.elrorio.inet;

import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.Authentication2;
import com.elrorio.inet.vfs.AuthenticationService2;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.ConnectionRefusedException;
import com.elrorio.inet.vfs.InvalidFileTypeException;
import com.elrorio.inet.vfs.ResetPasswordRequiredException;
import com.elrorio.inet.vfs.SecureConnectionRequiredException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.AsyncMessageConnectionImpl;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VfsServerProtocol implements ServerProtocol<Message2>, AsyncMessageHandler, ConnectionRequestHandler,
		AsyncResponseHandler, MessageListener3, AsyncMessageHandler2, AsyncMessageHandler4, MdMessageHandler,
		LdMessageHandler, MessageHandler, MessageHandler3, AsyncRequestHandler, SdMessageListener, TdMessageListener,
		ResponseHandler2, MessageVisitor3, AsyncRequestHandler2 {

	private static final int PROTOCOL_VERSION = 2;
	private final Protector<AsyncMessageConnectionImpl<Message2>> connectionGuard;
	private final ConnectionManager connectionRegistry;
	private final AuthenticationService2 authenticator;
	private final KeyExchange2 keyProvider;
	private final VirtualFileStore fileSystem;
	private final SocketAdapter transferService;
	private final boolean secureOnly;
	private final ExecutorService executor;
	private final Logger logger;

	public VfsServerProtocol(Protector<AsyncMessageConnectionImpl<Message2>> connectionGuard,
			ConnectionManager connectionRegistry, AuthenticationService2 authenticator, KeyExchange2 keyProvider,
			VirtualFileStore fileSystem, SocketAdapter transferService, boolean secureOnly, ExecutorService executor) {
		Assert.notNull(connectionGuard);
		this.connectionGuard = connectionGuard;
		Assert.notNull(connectionRegistry);
		this.connectionRegistry = connectionRegistry;
		Assert.notNull(authenticator);
		this.authenticator = authenticator;
		Assert.notNull(keyProvider);
		this.keyProvider = keyProvider;
		Assert.notNull(fileSystem);
		this.fileSystem = fileSystem;
		Assert.notNull(transferService);
		this.transferService = transferService;
		this.secureOnly = secureOnly;
		Assert.notNull(executor);
		this.executor = executor;
		logger = Logger.getLogger(logMessages[6]);
		if (debugEnabled) {
			AbstractEvent.counter++;
		}
	}

	public AsyncMessageConnection<Message2> createConnection(SyncRawConnection connection)
			throws OperationException {
		try {
			AsyncMessageConnectionImpl<Message2> asyncConnection = new AsyncMessageConnectionImpl<Message2>(connection,
					MessageCodec6.create(), executor);
			connectionRegistry.register(asyncConnection);
			return asyncConnection;
		} catch (ConnectionRefusedException e) {
			logConnected(connection);
			throw new OperationException(e);
		} catch (Throwable e) {
			logConnectionError(connection, e);
			throw new OperationException(e);
		}
	}

	public void process(Message2 message, AsyncMessageConnection<Message2> connection) {
		logMessageReceived(connection, message);
		try {
			((DispatchableMessage) message).handle(this, connection);
		} catch (Throwable e) {
			logProcessError(connection, message, e);
			close(connection);
		}
	}

	public void onConnectionIdle(AsyncMessageConnection<Message2> connection) {
		if (!hasTransfer(connection)) {
			close(connection);
		}
	}

	public void close(AsyncMessageConnection<Message2> connection) {
		connection.close();
		connectionRegistry.unregister(connection);
	}

	public void onServiceStarted(TransportAddress address) {
		try {
			transferService.connect(address.asSocketAddress());
		} catch (Throwable e) {
			logServiceError(address, e);
		}
	}

	public void onServiceStopped() {
		transferService.disconnect();
	}

	public void handleConnection(HelloMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			checkNotLoggedIn(connection);
			send(new CodeEvent(PROTOCOL_VERSION), connection);
			initContext(connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(ControlMessage message, AsyncMessageConnection<Message2> connection) {
		close(connection);
	}

	public void handleResponse(ServerMessageDispatch message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkNotSecureMode(context);
			sendOk(connection);
			connectionGuard.protect((AsyncMessageConnectionImpl<Message2>) connection);
			context.allowUploads = context.allowDownloads = true;
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(DelegatingHandler message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkSecureMode(context);
			if (secureOnly) {
				throw new SecurityRequiredException(null);
			}
			sendOk(connection);
			connectionGuard.unprotect((AsyncMessageConnectionImpl<Message2>) connection);
			context.allowUploads = context.allowDownloads = false;
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void onMessage(StringPairMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkSecureRequired(context);
			context.clearSession();
			authenticator.authenticate(context, message.name, message.value);
			sendOk(connection);
		} catch (Authentication2 e) {
			sendError(ErrorCode2.NOT_AUTHENTICATED, connection);
		} catch (SecureConnectionRequiredException e) {
			sendError(ErrorCode2.SECURED_CONNECTION_REQUIRED, connection);
		} catch (ResetPasswordRequiredException e) {
			sendError(ErrorCode2.RESET_PASSWORD_REQUIRED, connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void onConnected(KeyExchangeMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkLoggedIn(context);
			KeyPairData keyPair = keyProvider.generateKeyPair();
			byte[] sharedKey = keyProvider.deriveKey(keyPair, message.peerKey, message.parameters);
			CipherTransform dataCipher = new CipherTransform(message.algorithm, sharedKey);
			ConnectionKeys.DATA_TRANSFER_PROTECTION.set(connection, dataCipher);
			send(new BinaryMessage(keyPair.publicKey), connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(GetFileInfoMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkLoggedIn(context);
			VirtualFile file = fileSystem.getFile(context, message.path);
			FileInfo fileInfo = file.getFileInfo();
			SettingsMessage response = new SettingsMessage(toFileEntry(fileInfo));
			send(response, connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(NameCommand message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkLoggedIn(context);
			byte[] key = fileSystem.readBytes(context, message.name);

			BinaryValue response = new BinaryValue(key);
			send(response, connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(TextMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkLoggedIn(context);
			Collection<FileInfo> files = fileSystem.listDirectory(context, message.text);
			List<FileEntry> entries = toFileEntries(files);

			ListMessage response = new ListMessage(entries);
			send(response, connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(DeleteMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkLoggedIn(context);
			fileSystem.makeDirectory(context, message.path);

			sendOk(connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handleRequest(CommandRequest message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession context = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(context);
			checkLoggedIn(context);
			VirtualFile file = fileSystem.resolveFile(context, message.directory, message.name);

			StringMessage response = new StringMessage(file.getName());
			send(response, connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(ConnectRequest message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession session = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(session);
			checkLoggedIn(session);
			fileSystem.renameFile(session, message.host, message.encrypted);
			sendOk(connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(CopyMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession session = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(session);
			checkLoggedIn(session);
			fileSystem.renameFile(session, message.sourcePath, message.targetPath);
			sendOk(connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handle(NamedTokenMessage message, AsyncMessageConnection<Message2> connection) {
		try {
			ClientSession session = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(session);
			checkLoggedIn(session);
			fileSystem.setLength(session, message.name, message.duration);
			sendOk(connection);
		} catch (Throwable e) {
			handleError(e, connection);
		}
	}

	public void handleDownload(SessionConfig message, AsyncMessageConnection<Message2> connection) {
		InputStream localInput = null;
		try {
			ClientSession session = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(session);
			checkLoggedIn(session);
			checkNoTransfer(connection);

			VirtualFile file = fileSystem.getFile(session, message.name);

			localInput = fileSystem.openInputFromFile(session, file, message.timeout);
			localInput = new BufferedInputStream(localInput, 256 * 1024);
			DataProtection dataProtection = (DataProtection) ConnectionKeys.DATA_TRANSFER_PROTECTION.get(connection);
			localInput = dataProtection.encryptInput(localInput);

			InetSocketAddress remoteAddress = connection.getRemoteAddress().asSocketAddress();
			Options transferSettings = message.enabled3 ? new AdaptiveRateController(message.bitRate)
					: new PlainTransfer(message.bitRate);
			StreamConnection transfer = transferService.createReader(localInput, remoteAddress, transferSettings);

			IdMessage response = new IdMessage(transfer.getId());
			send(response, connection);

			startDownload(connection, session, file, transfer);
		} catch (Throwable e) {
			IOTools.close(localInput);
			handleError(e, connection);
		}
	}

	public void onConnected(NamedMessage message, AsyncMessageConnection<Message2> connection) {
		OutputStream localOutput = null;
		try {
			ClientSession session = (ClientSession) ConnectionKeys.OPERATION_CONTEXT.get(connection);
			checkContextPresent(session);
			checkLoggedIn(session);
			checkNoTransfer(connection);

			VirtualFile file = fileSystem.getFile(session, message.name);

			localOutput = fileSystem.openOutputToFile(session, file, message.timeout);
			localOutput = new BufferedOutputStream(localOutput, 256 * 1024);
			DataProtection dataProtection = (DataProtection) ConnectionKeys.DATA_TRANSFER_PROTECTION.get(connection);
			localOutput = dataProtection.encryptOutput(localOutput);

			InetSocketAddress remoteAddress = connection.getRemoteAddress().asSocketAddress();
			StreamConnection transfer = transferService.createWriter(localOutput, remoteAddress);

			UploadHandle response = new UploadHandle(transfer.getId());
			send(response, connection);

			startUpload(connection, session, file, transfer);
		} catch (Throwable e) {
			IOTools.close(localOutput);
			handleError(e, connection);
		}
	}

	private void handleError(Throwable e, AsyncMessageConnection<Message2> connection) {
		try {
			throw e;
		} catch (SecurityRequiredException ex) {
			logFailure(e);
			sendError(ErrorCode2.SECURED_CONNECTION_REQUIRED, connection);
		} catch (InvalidPacketException ex) {
			logFailure(e);
			sendError(ErrorCode2.PROTOCOL_ERROR, connection);
		} catch (NotAuthenticatedException ex) {
			logFailure(e);
			sendError(ErrorCode2.NOT_AUTHENTICATED, connection);
		} catch (InvalidFileTypeException ex) {
			logFailure(e);
			sendError(ErrorCode2.INVALID_PATH, connection);
		} catch (AccessDeniedException ex) {
			logFailure(e);
			sendError(ErrorCode2.NO_PERMISSIONS, connection);
		} catch (IOException ex) {
			logFailure(e);
			sendError(ErrorCode2.IO_ERROR, connection);
		} catch (Throwable ex) {
			logFailure(e);
			sendError(ErrorCode2.INTERNAL_ERROR, connection);
		}
	}

	private void sendOk(AsyncMessageConnection<Message2> connection) {
		send(new ProtocolMessage(), connection);
	}

	private void sendError(ErrorCode2 code, AsyncMessageConnection<Message2> connection) {
		send(new TextValue(code.name()), connection);
	}

	private void send(Message2 message, AsyncMessageConnection<Message2> connection) {
		try {
			logMessageSent(connection, message);
			connection.write(message);
		} catch (Exception e) {
			logError(e);
			close(connection);
		}
	}

	private void checkNotLoggedIn(AsyncMessageConnection<Message2> connection) throws InvalidPacketException {
		boolean loggedIn = ConnectionKeys.OPERATION_CONTEXT.get(connection) != null;
		if (loggedIn) {
			throw new InvalidPacketException(null);
		}
	}

	private void initContext(AsyncMessageConnection<Message2> connection) throws Exception {
		ClientSession session = new ClientSession(connection.getLocalAddress(), connection.getRemoteAddress());
		fileSystem.open(session);
		ConnectionKeys.OPERATION_CONTEXT.set(connection, session);
		ConnectionKeys.DATA_TRANSFER_PROTECTION.set(connection, new PlainProtection());
	}

	private void checkContextPresent(ClientSession context) throws InvalidPacketException {
		if (context == null) {
			throw new InvalidPacketException(null);
		}
	}

	private void checkSecureRequired(ClientSession context) throws SecurityRequiredException {
		if (secureOnly && !context.allowDownloads) {
			throw new SecurityRequiredException(null);
		}
	}

	private void checkNotSecureMode(ClientSession context) throws InvalidPacketException {
		if (context.allowDownloads) {
			throw new InvalidPacketException(null);
		}
	}

	private void checkSecureMode(ClientSession context) throws InvalidPacketException {
		if (!context.allowDownloads) {
			throw new InvalidPacketException(null);
		}
	}

	private void checkNoTransfer(AsyncMessageConnection<Message2> connection) throws InvalidPacketException {
		if (hasTransfer(connection)) {
			throw new InvalidPacketException(null);
		}
	}

	private void checkLoggedIn(ClientSession context) throws NotAuthenticatedException {
		if (context.account == null) {
			throw new NotAuthenticatedException(null);
		}
	}

	private boolean hasTransfer(AsyncMessageConnection<Message2> connection) {
		return ConnectionKeys.TRANSFER_OPERATION.get(connection) != null;
	}

	private List<FileEntry> toFileEntries(Collection<FileInfo> files) throws Exception {
		List<FileEntry> entries = CollectionTools.newLinkedList();
		for (FileInfo file : files) {
			FileEntry fileEntry = toFileEntry(file);
			entries.add(fileEntry);

			if (debugEnabled) {
				break;
			}
		}
		return entries;
	}

	private FileEntry toFileEntry(FileInfo file) {
		return new FileEntry(file.getName(), file.getType() == 'd' ? FileType.DIRECTORY : FileType.FILE,
				file.isReadable(), file.isWritable(), file.getLength(), file.getModificationTime());
	}

	private void startDownload(AsyncMessageConnection<Message2> connection, ClientSession session, VirtualFile file,
			StreamConnection streamConnection) {
		ConnectionTask2 task = new ConnectionTask2(this, connection, session, file, streamConnection);
		ConnectionKeys.TRANSFER_OPERATION.set(connection, task);
		executor.submit(task);
	}

	private void startUpload(AsyncMessageConnection<Message2> connection, ClientSession session, VirtualFile file,
			StreamConnection streamConnection) {
		ConnectionTask3 task = new ConnectionTask3(this, connection, session, file, streamConnection);
		ConnectionKeys.TRANSFER_OPERATION.set(connection, streamConnection);
		executor.submit(task);
	}

	final void completeDownload(AsyncMessageConnection<Message2> connection, ClientSession session, VirtualFile file,
			long timeModified) {
		fileSystem.setModified(session, file, timeModified);
		sendOk(connection);
		ConnectionKeys.TRANSFER_OPERATION.clear(connection);
	}

	final void failDownload(AsyncMessageConnection<Message2> connection, ClientSession session, VirtualFile file,
			long timeCreated, Throwable e) {
		fileSystem.setCreated(session, file, timeCreated);
		handleError(e, connection);
		ConnectionKeys.TRANSFER_OPERATION.clear(connection);
	}

	private void completeUpload(AsyncMessageConnection<Message2> connection, ClientSession session, VirtualFile file,
			long timePermissions) {
		fileSystem.setAccessed(session, file, timePermissions);
		sendOk(connection);
		ConnectionKeys.TRANSFER_OPERATION.clear(connection);
	}

	final void failUpload(AsyncMessageConnection<Message2> connection, ClientSession session, VirtualFile file,
			long timePermissions, Throwable e) {
		fileSystem.setPermissions(session, file, timePermissions);
		handleError(e, connection);
		ConnectionKeys.TRANSFER_OPERATION.clear(connection);
	}

	private void logConnected(Connection connection) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(logMessages[2], connection.getRemoteAddress(), connection
					.getLocalAddress()));
		}
	}

	private void logConnectionError(Connection connection, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(logMessages[7], connection.getLocalAddress(),
					connection.getRemoteAddress()), e);
		}
	}

	private void logServiceError(TransportAddress address, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(logMessages[3], address), e);
		}
	}

	private void logMessageReceived(Connection connection, Message2 message) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(logMessages[5], connection.getLocalAddress(), connection
					.getRemoteAddress(), message));
		}
	}

	private void logProcessError(Connection connection, Message2 message, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(logMessages[8], connection.getLocalAddress(), connection
					.getRemoteAddress(), message), e);
		}
	}

	private void logMessageSent(Connection connection, Message2 message) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(logMessages[0], connection.getLocalAddress(), connection
					.getRemoteAddress(), message));
		}
	}

	private void logError(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, logMessages[1], e);
		}
	}

	private void logFailure(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, logMessages[4], e);
		}
	}

	public static boolean debugEnabled;
	private static final String[] logMessages = {decodeString(encodeChars("")),
			decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
			decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
			decodeString(encodeChars("")), decodeString(encodeChars(""))};

	private static char[] encodeChars(String s) {
		char c[] = s.toCharArray();
		if (c.length < 2)
			c[0] ^= 124;
		return c;
	}

	// XORs each character with a five-value repeating key
	private static String decodeString(char[] value) {
		int len = value.length;
		for (int i = 0; i < len; i++) {
			int key1;
			switch (i % 5) {
			case 0:
				key1 = 29;
				break;

			case 1:
				key1 = 89;
				break;

			case 2:
				key1 = 67;
				break;

			case 3:
				key1 = 45;
				break;

			default:
				key1 = 124;
				break;
			}
			value[i] = (char) (value[i] ^ key1);
		}
		return new String(value).intern();
	}
}
