package com.elrorio.inet.mft;

import com.elrorio.inet.aftp.AuthenticationHandler;
import com.elrorio.inet.aftp.BlobMessage;
import com.elrorio.inet.aftp.ConnectHandler;
import com.elrorio.inet.aftp.CreateFileRequest;
import com.elrorio.inet.aftp.CreateFileResponse;
import com.elrorio.inet.aftp.DataHandler2;
import com.elrorio.inet.aftp.DeleteHandler;
import com.elrorio.inet.aftp.DeleteRequest;
import com.elrorio.inet.aftp.DisconnectHandler;
import com.elrorio.inet.aftp.DisconnectRequest;
import com.elrorio.inet.aftp.DownloadHandler;
import com.elrorio.inet.aftp.DownloadRequest;
import com.elrorio.inet.aftp.DownloadResponse;
import com.elrorio.inet.aftp.EmptyAckMessage;
import com.elrorio.inet.aftp.EmptyNotice;
import com.elrorio.inet.aftp.ErrorCode;
import com.elrorio.inet.aftp.ErrorResponse;
import com.elrorio.inet.aftp.FileEntryInfo;
import com.elrorio.inet.aftp.FileInfoRequest;
import com.elrorio.inet.aftp.FileInfoResponse;
import com.elrorio.inet.aftp.FileOperationHandler;
import com.elrorio.inet.aftp.FileType2;
import com.elrorio.inet.aftp.FlaggedLongMessage;
import com.elrorio.inet.aftp.IntNoticeMessage;
import com.elrorio.inet.aftp.IntPairMessage;
import com.elrorio.inet.aftp.KeepAliveHandler;
import com.elrorio.inet.aftp.KeepAliveRequest;
import com.elrorio.inet.aftp.KeyExchangeHandler;
import com.elrorio.inet.aftp.KeyExchangeResponse;
import com.elrorio.inet.aftp.ListFilesRequest;
import com.elrorio.inet.aftp.ListFilesResponse;
import com.elrorio.inet.aftp.ListHandler;
import com.elrorio.inet.aftp.LoginRequest;
import com.elrorio.inet.aftp.Message;
import com.elrorio.inet.aftp.MessageDispatchable;
import com.elrorio.inet.aftp.MetadataHandler;
import com.elrorio.inet.aftp.MoveHandler;
import com.elrorio.inet.aftp.MoveRequest2;
import com.elrorio.inet.aftp.NamedFlagRecord;
import com.elrorio.inet.aftp.OkResponse;
import com.elrorio.inet.aftp.ProtectionHandler;
import com.elrorio.inet.aftp.ReadFileRequest;
import com.elrorio.inet.aftp.ReadFileResponse;
import com.elrorio.inet.aftp.RenameHandler;
import com.elrorio.inet.aftp.ServerHandler;
import com.elrorio.inet.aftp.SessionHandler2;
import com.elrorio.inet.aftp.SetSessionRequest;
import com.elrorio.inet.aftp.UploadHandler;
import com.elrorio.inet.aftp.VersionRequest;
import com.elrorio.inet.channel.Channel2;
import com.elrorio.inet.channel.ConnectionStrategy;
import com.elrorio.inet.codec.CodecFactory;
import com.elrorio.inet.codec.SigningIdentity;
import com.elrorio.inet.crypto.DiffieHellman;
import com.elrorio.inet.crypto.KeyAgreement2;
import com.elrorio.inet.crypto.KeyMaterial;
import com.elrorio.inet.datagram.DefaultTransportFactory;
import com.elrorio.inet.datagram.TransferServer;
import com.elrorio.inet.datagram.TransportFactory;
import com.elrorio.inet.mft.operation.AuthenticationException2;
import com.elrorio.inet.mft.operation.AuthenticationFailedException;
import com.elrorio.inet.mft.operation.CredentialsAuthenticator;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.SessionEventListener;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.SpecificOperationException;
import com.elrorio.inet.mft.operation.TransportAddressException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.elrorio.inet.mft.operation.SecureConnectionRequiredException;

public class AftpConnectionHandler implements MessageConnectionHandler<SyncRawConnection, Message>,
                                           ServerHandler, ConnectHandler, AuthenticationHandler, DisconnectHandler, ProtectionHandler,
                                           DataHandler2, KeyExchangeHandler, FileOperationHandler, DownloadHandler, UploadHandler, ListHandler,
                                           MetadataHandler, RenameHandler, MoveHandler, DeleteHandler, SessionHandler2, KeepAliveHandler {

	private final static String[] messages;
	private final static int protocolVersion = 2;
	private final static DataCodec<Message> messageCodec = CodecFactory.create(new SigningIdentity());
	private static final KeyAgreement2 keyAgreement = new DiffieHellman();
	private static final TransportFactory cipherProvider = new DefaultTransportFactory();
	private static final CompressionService compression = new ZipCompressionService();
	private static final int BUFFER_SIZE = 8 * 1024;

	private final SessionEventListener sessionOperation;
	private final CredentialsAuthenticator loginOperation;
	private final SessionFactory sessionFactory;
	private final ConnectionProtector connectionProtector;
	private final KeyAgreement2 instanceKeyAgreement;
	private final TransferServer serverConnector;
	private final TransportFactory fileCipherProvider;
	private final CompressionService compressionService;
	private final boolean secured;
	private final ExecutorService executor;

	private final Logger logger;

	public static AftpConnectionHandler create(SessionEventListener sessionOperation, CredentialsAuthenticator loginOperation,
	                                           SessionFactory sessionFactory, ConnectionProtector connectionProtector,
	                                           TransferServer serverConnector, boolean secured, ExecutorService executor) {
		return new AftpConnectionHandler(sessionOperation, loginOperation, sessionFactory, connectionProtector, keyAgreement,
		                                 serverConnector, cipherProvider, compression, secured, executor);
	}

	public AftpConnectionHandler(SessionEventListener sessionOperation, CredentialsAuthenticator loginOperation,
	                             SessionFactory sessionFactory, ConnectionProtector connectionProtector,
	                             KeyAgreement2 instanceKeyAgreement, TransferServer serverConnector, TransportFactory fileCipherProvider,
	                             CompressionService compressionService, boolean secured, ExecutorService executor) {
		Parameters.assertNotNull(sessionOperation);
		this.sessionOperation = sessionOperation;
		Parameters.assertNotNull(loginOperation);
		this.loginOperation = loginOperation;
		Parameters.assertNotNull(sessionFactory);
		this.sessionFactory = sessionFactory;
		Parameters.assertNotNull(connectionProtector);
		this.connectionProtector = connectionProtector;
		Parameters.assertNotNull(instanceKeyAgreement);
		this.instanceKeyAgreement = instanceKeyAgreement;
		Parameters.assertNotNull(serverConnector);
		this.serverConnector = serverConnector;
		Parameters.assertNotNull(fileCipherProvider);
		this.fileCipherProvider = fileCipherProvider;
		Parameters.assertNotNull(compressionService);
		this.compressionService = compressionService;
		this.secured = secured;
		Parameters.assertNotNull(executor);
		this.executor = executor;
		this.logger = Logger.getLogger(messages[5]);
	}

	@Override
	public AsyncMessageConnection<Message> onConnection(SyncRawConnection connection) throws OperationException {
		try {
			AsyncMessageConnection asyncConnection = new AsyncMessageConnectionSyncRawBase(connection, messageCodec, executor);

			UserSession session = sessionFactory.createSession(asyncConnection.localAddress(), asyncConnection.remoteAddress(),
			                                                   Protocol.AFTP);
			bindSession(asyncConnection, session);
			sessionOperation.onConnectionOpened(session, asyncConnection);

			return asyncConnection;
		} catch (TransportAddressException addressError) {
			logConnectionOpened(connection);
			throw new OperationException(addressError);
		} catch (Throwable error) {
			logConnectionError(connection, error);
			throw new OperationException(error);
		}
	}

	@Override
	public void onMessage(MessageConnection<Message> connection, Message message) {
		logReceived(connection, message);
		try {
			((MessageDispatchable) message).dispatch(this, connection);
		} catch (Throwable error) {
			logMessageError(connection, message, error);
			close(connection);
		}
	}

	@Override
	public void onIdle(MessageConnection<Message> connection) {
		if (!hasTransfer(connection)) {
			close(connection);
		}
	}

	@Override
	public void close(MessageConnection<Message> connection) {
		connection.close();
	}

	@Override
	public void onClosed(MessageConnection<Message> connection) {

		clearSession(connection);

		UserSession session = getSession(connection);
		sessionOperation.onConnectionNotice(session, connection, "");

		finishTransfer(connection);
	}

	@Override
	public void onServerStarted(TransportAddress address) {
		try {
			serverConnector.bind(address.asSocketAddress());
		} catch (Throwable error) {
			logServerError(address, error);
		}
	}

	@Override
	public void onServerStopped() {
		serverConnector.close();
	}

	@Override
	public void handleVersionRequest(VersionRequest request, MessageConnection<Message> connection) {

		try {
			send(new IntPairMessage(protocolVersion, serverConnector.getMaxPacketSize()), connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleDisconnect(DisconnectRequest message, MessageConnection<Message> connection) {
		close(connection);
	}

	@Override
	public void handleKeepAlive(KeepAliveRequest message, MessageConnection<Message> connection) {
		sendOk(connection);
	}

	@Override
	public void handleProtectionStart(EmptyNotice message, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireUnprotected(session);

			sendOk(connection);

			connectionProtector.protect(((AsyncMessageConnectionSyncRawBase) connection).base());

			session.connectionProtected = true;

			session.protectionActive = true;
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleProtectionStop(EmptyAckMessage message, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireProtected(session);
			if (secured) {
				throw new SecureConnectionRequiredException();
			}
			sendOk(connection);

			connectionProtector.unprotect(((AsyncMessageConnectionSyncRawBase) connection).base());

			session.connectionProtected = false;
			session.protectionActive = false;
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleLogin(LoginRequest message, MessageConnection<Message> connection) {

		final UserSession session = getSession(connection);
		try {
			requireSession(session);
			requireSecuredConnection(session);
			clearSession(connection);

			loginOperation.authenticatePassword(session, new PasswordCredentials(message.username, message.password), false, true);
			loginOperation.authenticate(session, null, messages[7], true);

			sendOk(connection);
		} catch (AuthenticationFailedException authFailed) {
			sendErrorCode(ErrorCode.NOT_AUTHENTICATED, connection);
			endSession(connection, session);
		} catch (OperationException2 secureRequired) {
			sendErrorCode(ErrorCode.SECURED_CONNECTION_REQUIRED, connection);
		} catch (AuthenticationException2 resetRequired) {
			sendErrorCode(ErrorCode.RESET_PASSWORD_REQUIRED, connection);
			endSession(connection, session);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleKeyExchange(BlobMessage keyExchangeRequest, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			KeyMaterial localKeyMaterial = instanceKeyAgreement.generateKeyPair();
			byte[] encryptionKey = instanceKeyAgreement.computeSharedSecret(localKeyMaterial, keyExchangeRequest.publicKey,
			                                                                keyExchangeRequest.keyLength);

			StreamProtectionService streamProtector = new JceStreamProtectionService(keyExchangeRequest.algorithm, encryptionKey);

			SessionAttributes.DATA_TRANSFER_PROTECTION.set(connection, streamProtector);

			send(new KeyExchangeResponse(localKeyMaterial.publicKey), connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleFileInfo(FileInfoRequest message, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			VirtualFile childFile = session.resolveFile(message.path);

			try {
				if (!childFile.canRead()) {
					throw new SpecificOperationException();
				}
			} catch (Throwable error) {
				throw error;
			}

			FileEntry entry = childFile.getDescriptor();

			send(new FileInfoResponse(toFileEntry(entry)), connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleReadFile(ReadFileRequest message, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			byte[] content = session.readFile(message.path);

			send(new ReadFileResponse(content), connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleListFiles(ListFilesRequest message, MessageConnection<Message> connection) {
		String[] lookupStrings = ServerSettings.getLookupStrings();
		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			try (FileEntries entries = session.listFiles(message.path)) {
				List<FileEntryInfo> fileEntries = new LinkedList<>();
				for (Object entry : entries) {
					fileEntries.add(toFileEntry((FileEntry) entry));
					// Without lookup strings the listing stops here and no response is sent.
					if (lookupStrings == null) {
						return;
					}
				}
				send(new ListFilesResponse(fileEntries), connection);
			} catch (Throwable error) {
				throw error;
			}
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleSetSession(SetSessionRequest message, MessageConnection<Message> connection) {
		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			session.update(message.value);

			sendOk(connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleCreateFile(CreateFileRequest message, MessageConnection<Message> connection) {
		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			VirtualFile uploadFile = session.createFile(message.path, message.option);

			send(new CreateFileResponse(uploadFile.getPath()), connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleRename(NamedFlagRecord message, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			session.rename(message.path, message.newPath);

			sendOk(connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleMove(MoveRequest2 message, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			session.rename(message.path, message.newPath);

			sendOk(connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleDelete(DeleteRequest message, MessageConnection<Message> connection) {

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);

			session.delete(message.path, message.recursive);

			sendOk(connection);
		} catch (Throwable error) {
			logWarning(error);
			sendError(error, connection);
		}
	}

	@Override
	public void handleDownload(DownloadRequest message, MessageConnection<Message> connection) {
		InputStream inputStream = null;

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);
			requireNoTransfer(connection);

			VirtualFile file = session.resolveFile(message.path);

			inputStream = session.openInputStream(file, message.offset);

			inputStream = protectInput(compressIfNeeded(buffered(inputStream), message.compressed), connection);

			InetSocketAddress address = connection.remoteAddress().asSocketAddress();

			ConnectionStrategy strategy = message.retrying ? fileCipherProvider.newRetryingStrategy(message.rate) :
			                              fileCipherProvider.newStrategy(message.rate);

			Channel2 channel = serverConnector.openInput(inputStream, address, strategy);

			send(new DownloadResponse(channel.getId()), connection);

			startDownload(connection, session, file, channel);
		} catch (Throwable error) {
			logWarning(error);
			StreamUtils.closeQuietly(inputStream);
			sendError(error, connection);
		}
	}

	@Override
	public void handleUpload(FlaggedLongMessage message, MessageConnection<Message> connection) {
		OutputStream outputStream = null;

		try {
			final UserSession session = getSession(connection);
			requireSession(session);
			requireAuthenticated(session);
			requireNoTransfer(connection);

			VirtualFile file = session.resolveFile(message.path);

			outputStream = session.openOutputStream(file, message.offset, true, true);

			outputStream = protectOutput(decompressIfNeeded(buffered(outputStream), message.compressed), connection);

			InetSocketAddress address = connection.remoteAddress().asSocketAddress();

			Channel2 channel = serverConnector.openOutput(outputStream, address);

			send(new IntNoticeMessage(channel.getId()), connection);

			startUpload(connection, session, file, channel);
		} catch (Throwable error) {
			logWarning(error);
			StreamUtils.closeQuietly(outputStream);
			sendError(error, connection);
		}
	}

	private void sendError(Throwable throwable, MessageConnection<Message> connection) {
		try {
			throw throwable;
		} catch (SecureConnectionRequiredException secureRequired) {
			sendErrorCode(ErrorCode.SECURED_CONNECTION_REQUIRED, connection);
		} catch (NoSessionException noSession) {
			sendErrorCode(ErrorCode.PROTOCOL_ERROR, connection);
		} catch (NotAuthenticatedException notAuthenticated) {
			sendErrorCode(ErrorCode.NOT_AUTHENTICATED, connection);
		} catch (SpecificOperationException invalidPath) {
			sendErrorCode(ErrorCode.INVALID_PATH, connection);
		} catch (WrappedOperationException noPermissions) {
			sendErrorCode(ErrorCode.NO_PERMISSIONS, connection);
		} catch (IOException ioError) {
			sendErrorCode(ErrorCode.IO_ERROR, connection);
		} catch (Throwable unexpected) {
			sendErrorCode(ErrorCode.INTERNAL_ERROR, connection);
		}
	}

	private void sendOk(MessageConnection<Message> connection) {
		send(new OkResponse(), connection);
	}

	private void sendErrorCode(ErrorCode errorCode, MessageConnection<Message> connection) {
		send(new ErrorResponse(errorCode), connection);
	}

	private void send(Message message, MessageConnection<Message> connection) {
		try {
			logSent(connection, message);
			connection.write(message);
		} catch (Exception error) {
			logWriteError(error);
		}
	}

	private void bindSession(MessageConnection<Message> connection, UserSession session) {
		SessionAttributes.SESSION.set(connection, session);
		SessionAttributes.DATA_TRANSFER_PROTECTION.set(connection, StreamProtectionService.NULL);
	}

	private UserSession getSession(MessageConnection<Message> connection) {
		return SessionAttributes.SESSION.of(connection);
	}

	private void requireSession(UserSession session) throws NoSessionException {
		try {
			if (session == null) {
				throw new NoSessionException();
			}
		} catch (NoSessionException error) {
			throw error;
		}
	}

	private void requireSecuredConnection(UserSession session) throws SecureConnectionRequiredException {
		try {
			if (!secured || session.connectionProtected) {
				return;
			} else {
				throw new SecureConnectionRequiredException();
			}
		} catch (SecureConnectionRequiredException error) {
			throw error;
		}
	}

	private void requireUnprotected(UserSession session) throws NoSessionException {
		try {
			if (session.connectionProtected) {
				throw new NoSessionException();
			}
		} catch (NoSessionException error) {
			throw error;
		}
	}

	private void requireProtected(UserSession session) throws NoSessionException {
		try {
			if (!session.connectionProtected) {
				throw new NoSessionException();
			}
		} catch (NoSessionException error) {
			throw error;
		}
	}

	private void requireAuthenticated(UserSession session) throws NotAuthenticatedException {
		try {
			if (session.user == null) {
				throw new NotAuthenticatedException();
			}
		} catch (NotAuthenticatedException error) {
			throw error;
		}
	}

	private void requireNoTransfer(MessageConnection<Message> connection) throws NoSessionException {
		try {
			if (hasTransfer(connection)) {
				throw new NoSessionException();
			}
		} catch (NoSessionException error) {
			throw error;
		}
	}

	private void clearSession(MessageConnection<Message> connection) {
		UserSession session = getSession(connection);
		if (session != null) {
			session.clear();
		}
	}

	private boolean hasTransfer(MessageConnection<Message> connection) {
		return SessionAttributes.TRANSFER_OPERATION.of(connection) != null;
	}

	private FileEntryInfo toFileEntry(FileEntry entry) {

		return new FileEntryInfo(
				entry.getName(), entry.getType() == 'd' ? FileType2.DIRECTORY : FileType2.FILE,
				entry.isReadable(), entry.isWritable(), entry.getSize(), entry.getLastModified());
	}

	private void finishTransfer(MessageConnection<Message> connection) {
		CancellableTask task = SessionAttributes.TRANSFER_OPERATION.clear(connection);
		if (task != null) {
			task.cancel();
		}
	}

	private InputStream buffered(InputStream inputStream) {
		return new BufferedInputStream(inputStream, BUFFER_SIZE);
	}

	private OutputStream buffered(OutputStream outputStream) {
		return new BufferedOutputStream(outputStream, BUFFER_SIZE);
	}

	private InputStream protectInput(InputStream inputStream, MessageConnection<Message> connection) throws IOException {
		StreamProtectionService protection = SessionAttributes.DATA_TRANSFER_PROTECTION.of(connection);
		return protection.protect(inputStream);
	}

	private OutputStream protectOutput(OutputStream outputStream, MessageConnection<Message> connection) throws IOException {
		StreamProtectionService protection = SessionAttributes.DATA_TRANSFER_PROTECTION.of(connection);
		return protection.unprotect(outputStream);
	}

	private InputStream compressIfNeeded(InputStream inputStream, boolean fileCompressed) throws IOException {
		try {
			return fileCompressed ? compressionService.compress(inputStream) : inputStream;
		} catch (IOException error) {
			throw error;
		}
	}

	private OutputStream decompressIfNeeded(OutputStream outputStream, boolean fileCompressed) throws IOException {
		try {
			return fileCompressed ? compressionService.decompress(outputStream) : outputStream;
		} catch (IOException error) {
			throw error;
		}
	}

	private void startDownload(MessageConnection<Message> connection, UserSession session, VirtualFile<?> file,
	                           Channel2 channel) {

		InboundTask task = new InboundTask(this, connection, session, file, channel);
		SessionAttributes.TRANSFER_OPERATION.set(connection, task);
		executor.submit(task);
	}

	private void startUpload(MessageConnection<Message> connection, UserSession session, VirtualFile<?> file,
	                         Channel2 channel) {

		OutboundTask task = new OutboundTask(this, connection, session, file, channel);
		SessionAttributes.TRANSFER_OPERATION.set(connection, task);
		executor.submit(task);
	}

	private void completeDownload(MessageConnection<Message> connection, UserSession session, VirtualFile<?> file,
	                              long bytesTransferred) {
		session.downloadCompleted(file, bytesTransferred);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		sendOk(connection);
	}

	final void failDownload(MessageConnection<Message> connection, UserSession session, VirtualFile<?> file,
	                        long bytesTransferred, Throwable error) {

		session.downloadFailed(file, bytesTransferred);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		logWarning(error);
		sendError(error, connection);
	}

	private void completeUpload(MessageConnection<Message> connection, UserSession session, VirtualFile<?> file,
	                            long bytesTransferred) {
		session.uploadCompleted(file, bytesTransferred);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		sendOk(connection);
	}

	final void failUpload(MessageConnection<Message> connection, UserSession session, VirtualFile<?> file,
	                      long bytesTransferred, Throwable error) {

		session.uploadFailed(file, bytesTransferred);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		logWarning(error);
		sendError(error, connection);
	}

	private void endSession(MessageConnection<Message> connection, UserSession session) {
		try {
			sessionOperation.onConnectionClosed(session, connection);
		} catch (Exception error) {
			close(connection);
		}
	}

	private Logger getLogger(Connection connection) {
		Logger attributeLogger = Connection.Attribute.LOGGER.of(connection);
		return attributeLogger != null ? attributeLogger : logger;
	}

	private void logConnectionOpened(Connection connection) {

		Logger connectionLogger = getLogger(connection);
		if (connectionLogger.isLoggable(Level.FINE)) {
			connectionLogger.log(Level.FINE, String.format(AftpConnectionHandler.messages[8], connection.localAddress(),
			                                               connection.remoteAddress()));
		}
	}

	private void logConnectionError(Connection connection, Throwable error) {

		Logger connectionLogger = getLogger(connection);
		if (connectionLogger.isLoggable(Level.WARNING)) {
			connectionLogger.log(Level.WARNING, String.format(AftpConnectionHandler.messages[9], connection.localAddress(),
			                                                  connection.remoteAddress()), error);
		}
	}

	private void logServerError(TransportAddress address, Throwable error) {

		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(AftpConnectionHandler.messages[1], address), error);
		}
	}

	private void logReceived(Connection connection, Message message) {

		Logger connectionLogger = getLogger(connection);
		if (connectionLogger.isLoggable(Level.FINER)) {
			connectionLogger.log(Level.FINER, String.format(AftpConnectionHandler.messages[4], connection.localAddress(),
			                                                connection.remoteAddress(), message));
		}
	}

	private void logMessageError(Connection connection, Message message, Throwable error) {

		Logger connectionLogger = getLogger(connection);
		if (connectionLogger.isLoggable(Level.WARNING)) {
			connectionLogger.log(Level.WARNING, String.format(AftpConnectionHandler.messages[3], connection.localAddress(),
			                                                  connection.remoteAddress(), message), error);
		}
	}

	private void logSent(Connection connection, Message message) {

		Logger connectionLogger = getLogger(connection);
		if (connectionLogger.isLoggable(Level.FINER)) {
			connectionLogger.log(Level.FINER, String.format(AftpConnectionHandler.messages[0], connection.localAddress(),
			                                                connection.remoteAddress(), message));
		}
	}

	private void logWriteError(Throwable error) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, AftpConnectionHandler.messages[6], error);
		}
	}

	private void logWarning(Throwable error) {

		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, AftpConnectionHandler.messages[2], error);
		}
	}

	// Decodes the message strings: each chunk is prefixed by its length and XOR-masked with a per-part key.
	static {
		String[] strings = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ')';
		int offset = -1;
		int key = 119;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 86;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 91;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '$';
			offset = -1;
			key = 43;
		}
		messages = strings;
	}
}
