package com.elrorio.inet;

import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.ConnectionListener;
import com.elrorio.inet.vfs.DirectoryEntry2;
import com.elrorio.inet.vfs.FileStore;
import com.elrorio.inet.vfs.LinkEntry;
import com.elrorio.inet.vfs.ListenerException;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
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

public class FileServerProtocol
	implements ServerProtocol<Value>, ResponseListener, RequestPacketHandlerListener, TdConnectionHandler, UcHandlerListener, AsyncMessageHandler, MessageHandler6,
			AsyncResponseHandler, RequestHandler2, ResultListener, AsyncSessionListener, ConnectionHandler, NamedFlagRequestHandler, RequestHandler, NamedTimeoutHandler, MessageHandler2, UdConnectionHandler {

	// Constants =================================================================================
	private static final int PROTOCOL_VERSION = 2;
	private static final int BUFFER_SIZE = 256 * 1024;

	// Variables =================================================================================
	private final Protector<AsyncMessageConnectionImpl<Value>> connectionProtector;
	private final ConnectionListener sessions;
	private final FileStore fileStore;
	private final SessionCodec securityProvider;
	private final RemoteFileSystem fileOperations;
	private final ConnectionFactory2 transferService;
	private final boolean requireSecure;
	private final ExecutorService executor;
	private final Logger logger;

	// Setup =====================================================================================
	public FileServerProtocol(final Protector<AsyncMessageConnectionImpl<Value>> protector, final ConnectionListener connectionListener, final FileStore fileStore,
			final SessionCodec securityProvider, final RemoteFileSystem fileOperations, final ConnectionFactory2 transferService, final boolean secure,
			final ExecutorService executor) {

		Assert.notNull(protector);
		this.connectionProtector = protector;
		Assert.notNull(connectionListener);
		this.sessions = connectionListener;
		Assert.notNull(fileStore);
		this.fileStore = fileStore;
		Assert.notNull(securityProvider);
		this.securityProvider = securityProvider;
		Assert.notNull(fileOperations);
		this.fileOperations = fileOperations;
		Assert.notNull(transferService);
		this.transferService = transferService;
		this.requireSecure = secure;
		Assert.notNull(executor);
		this.executor = executor;

		this.logger = Logger.getLogger(messages[5]);
	}

	// ServerProtocol ============================================================================
	public AsyncMessageConnection<Value> createConnection(final SyncRawConnection connection) throws OperationException {

		try {

			final AsyncMessageConnectionImpl<Value> created = new AsyncMessageConnectionImpl<>(
					connection, MessageRegistryCodec.createDefault(), executor
			);

			sessions.connectionOpened(created);

			return created;

		} catch (final ListenerException e) {

			logOpened(connection);
			throw new OperationException(e);

		} catch (final Throwable t) {

			logConnectionError(connection, t);
			throw new OperationException(t);
		}
	}

	public void process(final Value message, final AsyncMessageConnection<Value> connection) {

		logReceived(connection, message);

		try {
			((DispatchableMessage) message).handle(this, connection);
		} catch (final Throwable t) {
			logProcessError(connection, message, t);
			close(connection);
		}
	}

	public void onConnectionIdle(final AsyncMessageConnection<Value> connection) {

		if (!hasActiveTransfer(connection)) {
			close(connection);
		}
	}

	public void close(final AsyncMessageConnection<Value> connection) {

		if (!connection.isClosed()) {
			closeSession(SessionAttributes.OPERATION_CONTEXT.get(connection));
			connection.close();
			sessions.connectionClosed(connection);
			cancelTransfer(connection);
		}
	}

	public void onServiceStarted(final TransportAddress address) {

		try {
			transferService.connect(address.asSocketAddress());
		} catch (final Throwable t) {
			logServiceError(address, t);
		}
	}

	public void onServiceStopped() {
		transferService.disconnect();
	}

	// Session messages ==========================================================================
	public void handleResponse(final IdMessage message, final AsyncMessageConnection<Value> connection) {

		try {

			ensureNotAuthenticated(connection);
			send(new IntValue(PROTOCOL_VERSION), connection);
			initSession(connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handle(final RequestPacketHandler message, final AsyncMessageConnection<Value> connection) {
		close(connection);
	}

	public void handle(final HeartbeatMessage message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkNotProtected(session);
			sendSuccess(connection);

			connectionProtector.protect((AsyncMessageConnectionImpl<Value>) connection);
			session.secured = true;
			session.denied = true;

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handle(final UcHandler message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkProtected(session);

			if (requireSecure)
				throw new PrivateFailure(null);

			sendSuccess(connection);

			connectionProtector.unprotect((AsyncMessageConnectionImpl<Value>) connection);
			session.secured = false;
			session.denied = false;

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handleMessage(final MessageRequest value, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkSecureRequired(session);
			closeSession(session);

			fileStore.login(
					session, value.name, value.value
			);

			sendSuccess(connection);

		} catch (final DirectoryEntry2 e) {
			sendStatus(FailureCode.NOT_AUTHENTICATED, connection);

		} catch (final LinkEntry e) {
			sendStatus(FailureCode.SECURED_CONNECTION_REQUIRED, connection);

		} catch (final PasswordResetRequiredException e) {
			sendStatus(FailureCode.RESET_PASSWORD_REQUIRED, connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handle(final NamedMessage message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			final ByteArrayPair pair = securityProvider.createSession();
			final byte[] encrypted = securityProvider.transform(pair, message.payload, message.port);
			final CipherStreams tunnel = new CipherStreams(message.name, encrypted);

			SessionAttributes.DATA_TRANSFER_PROTECTION.set(connection, tunnel);

			send(new BinaryMessage(pair.first), connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	// File messages =============================================================================
	public void handleResponse(final NamedResponse value, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			final VirtualFile file = fileOperations.resolveFile(
					session, value.name
			);

			final FileEntry entry = toFileEntry(file.getInfo());
			send(new ServerRequest(entry), connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handleRequest(final NamedRequest2 value, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			final byte[] data = fileOperations.readBytes(
					session, value.name
			);

			send(new DataResponse(data), connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handleResult(final TextMessage value, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);
			final Collection<FileInfo> fileList = fileOperations.listDirectory(
					session, value.name
			);

			final List<FileEntry> entries = toFileEntries(fileList);

			send(new MessageList(entries), connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void onSession(final NamedRequest message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			fileOperations.makeDirectory(
					session, message.name
			);

			sendSuccess(connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void onConnection(final StringPairMessage message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			final VirtualFile file =
					fileOperations.resolveChildFile(session, message.name, message.value);

			send(new StringValue(file.getPath()), connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handle(final NamedFlagRequest message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			fileOperations.setExecutable(
					session, message.name, message.enabled3
			);

			sendSuccess(connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handle(final NameValueRequest message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			fileOperations.renameFile(
					session, message.name, message.value
			);

			sendSuccess(connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	public void handle(final NamedTimeout message, final AsyncMessageConnection<Value> connection) {

		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);

			fileOperations.setLength(
					session, message.name, message.delay
			);

			sendSuccess(connection);

		} catch (final Throwable t) {
			handleError(t, connection);
		}
	}

	// Transfers =================================================================================
	public void handleMessage(final TransferRequest message, final AsyncMessageConnection<Value> connection) {

		InputStream file = null;
		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);
			checkNoActiveTransfer(connection);

			final VirtualFile virtual = fileOperations.resolveFile(
					session, message.fileName
			);

			file = fileOperations.openFileReadStream(
					session, virtual, message.size
			);

			file = new BufferedInputStream(file, BUFFER_SIZE);
			file = SessionAttributes.DATA_TRANSFER_PROTECTION.get(connection).unwrapInput(file);

			final InetSocketAddress address = connection.getRemoteAddress().asSocketAddress();
			final Pacer pacer = message.resumable ? new BandwidthThrottle(message.rate) : new RateThrottle(message.rate);
			final MessageStream transfer = transferService.createInputConnection(file, address, pacer);

			send(new IntMessage(transfer.count()), connection);

			startDownload(connection, session, virtual, transfer);

		} catch (final Throwable t) {

			IOTools.close(file);
			handleError(t, connection);
		}
	}

	public void handle(final TimedRequest message, final AsyncMessageConnection<Value> connection) {

		OutputStream file = null;
		try {

			final TransferSession session = SessionAttributes.OPERATION_CONTEXT.get(connection);

			checkSessionOpen(session);
			checkAuthenticated(session);
			checkNoActiveTransfer(connection);

			final VirtualFile virtual = fileOperations.resolveFile(
					session, message.name
			);

			file = fileOperations.openFileWriteStream(
					session, virtual, message.duration
			);

			file = new BufferedOutputStream(file, BUFFER_SIZE);
			file = SessionAttributes.DATA_TRANSFER_PROTECTION.get(connection).unwrapOutput(file);

			final InetSocketAddress address = connection.getRemoteAddress().asSocketAddress();
			final MessageStream transfer = transferService.createOutputConnection(file, address);
			send(new ValueMessage(transfer.count()), connection);

			startUpload(connection, session, virtual, transfer);

		} catch (final Throwable t) {

			IOTools.close(file);
			handleError(t, connection);
		}
	}

	// Error Handling ============================================================================
	private void handleError(final Throwable t, final AsyncMessageConnection<Value> connection) {

		try {
			throw t;

		} catch (final PrivateFailure e) {
			logError(t);
			sendStatus(FailureCode.SECURED_CONNECTION_REQUIRED, connection);

		} catch (final ConstructionException e) {
			logError(t);
			sendStatus(FailureCode.PROTOCOL_ERROR, connection);

		} catch (final PrivateFailure2 e) {
			logError(t);
			sendStatus(FailureCode.NOT_AUTHENTICATED, connection);

		} catch (final AccessDeniedException e) {
			logError(t);
			sendStatus(FailureCode.INVALID_PATH, connection);

		} catch (final QuotaException e) {
			logError(t);
			sendStatus(FailureCode.NO_PERMISSIONS, connection);

		} catch (final IOException e) {
			logError(t);
			sendStatus(FailureCode.IO_ERROR, connection);

		} catch (final Throwable e) {
			logError(t);
			sendStatus(FailureCode.INTERNAL_ERROR, connection);
		}
	}

	private void sendSuccess(final AsyncMessageConnection<Value> connection) {
		send(new TextMessage3(), connection);
	}

	private void sendStatus(final FailureCode code, final AsyncMessageConnection<Value> connection) {
		send(new TextMessage2(code.name()), connection);
	}

	private void send(final Value message, final AsyncMessageConnection<Value> connection) {
		try {

			logSent(connection, message);
			connection.write(message);

		} catch (final Exception e) {
			logWriteError(e);
			close(connection);
		}
	}

	// Helper Methods ============================================================================
	private void ensureNotAuthenticated(final AsyncMessageConnection<Value> connection) throws ConstructionException {

		if (SessionAttributes.OPERATION_CONTEXT.get(connection) != null) {
			throw new ConstructionException(null);
		}
	}

	private void initSession(final AsyncMessageConnection<Value> connection) throws Exception {

		final TransferSession session = new TransferSession(connection.getLocalAddress(), connection.getRemoteAddress());
		fileOperations.connect(session);

		SessionAttributes.OPERATION_CONTEXT.set(connection, session);
		SessionAttributes.DATA_TRANSFER_PROTECTION.set(connection, new IdentityStreamFilter());
	}

	private void checkSessionOpen(final TransferSession session) throws ConstructionException {

		if (session == null) {
			throw new ConstructionException(null);
		}
	}

	private void checkSecureRequired(final TransferSession session) throws PrivateFailure {

		if (requireSecure && !session.secured)
			throw new PrivateFailure(null);
	}

	private void checkNotProtected(final TransferSession session) throws ConstructionException {

		if (session.secured) {
			throw new ConstructionException(null);
		}
	}

	private void checkProtected(final TransferSession session) throws ConstructionException {

		if (!session.secured) {
			throw new ConstructionException(null);
		}
	}

	private void checkAuthenticated(final TransferSession session) throws PrivateFailure2 {

		if (session.account == null) {
			throw new PrivateFailure2(null);
		}
	}

	private void checkNoActiveTransfer(final AsyncMessageConnection<Value> connection) throws ConstructionException {

		if (hasActiveTransfer(connection)) {
			throw new ConstructionException(null);
		}
	}

	private void closeSession(final TransferSession session) {

		// connections closed before the session was initialised have no session yet
		if (session == null) {
			return;
		}

		if (session.account != null) {
			fileStore.logout(session);
		}

		session.clearSession();
	}

	private boolean hasActiveTransfer(final AsyncMessageConnection<Value> connection) {
		return SessionAttributes.TRANSFER_OPERATION.get(connection) != null;
	}

	private List<FileEntry> toFileEntries(final Collection<FileInfo> fileList) throws Exception {

		final List<FileEntry> entries = CollectionTools.newLinkedList();
		for (final FileInfo info : fileList) {
			entries.add(toFileEntry(info));
		}

		return entries;
	}

	private FileEntry toFileEntry(final FileInfo fileInfo) {
		return new FileEntry(
				fileInfo.getName(),
				(fileInfo.getType() == 'd') ? ConnectionType.DIRECTORY : ConnectionType.FILE,
				fileInfo.isReadable(),
				fileInfo.isWritable(),
				fileInfo.getLength(),
				fileInfo.getModificationTime()
		);
	}

	private void cancelTransfer(final AsyncMessageConnection<Value> connection) {

		final StoppableRunnable task = SessionAttributes.TRANSFER_OPERATION.get(connection);
		if (task != null)
			task.stop();
	}

	private void startDownload(final AsyncMessageConnection<Value> connection, final TransferSession session, final VirtualFile file,
			final MessageStream transfer) {

		final ReceiveTask2 download = new ReceiveTask2(
				this, connection, session, file, transfer
		);

		SessionAttributes.TRANSFER_OPERATION.set(connection, download);
		executor.submit(download);
	}

	private void startUpload(final AsyncMessageConnection<Value> connection, final TransferSession session, final VirtualFile file,
			final MessageStream transfer) {

		final TransferTask upload = new TransferTask(
				this, connection, session, file, transfer
		);

		SessionAttributes.TRANSFER_OPERATION.set(connection, transfer);
		executor.submit(upload);
	}

	void finishDownload(final AsyncMessageConnection<Value> connection, final TransferSession session, final VirtualFile file, final long size) {

		fileOperations.truncateFile(session, file, size);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		sendSuccess(connection);
	}

	final void failDownload(final AsyncMessageConnection<Value> connection, final TransferSession session, final VirtualFile file, final long size,
			final Throwable t) {

		fileOperations.preallocateFile(session, file, size);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		handleError(t, connection);
	}

	void finishUpload(final AsyncMessageConnection<Value> connection, final TransferSession session, final VirtualFile file, final long size) {

		fileOperations.lockFile(session, file, size);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		sendSuccess(connection);
	}

	final void failUpload(final AsyncMessageConnection<Value> connection, final TransferSession session, final VirtualFile file, final long size,
			final Throwable t) {

		fileOperations.unlockFile(session, file, size);
		SessionAttributes.TRANSFER_OPERATION.clear(connection);
		handleError(t, connection);
	}

	// Logging ===================================================================================
	private void logOpened(final Connection connection) {

		if (logger.isLoggable(Level.FINE)) {
			logger.log(
					Level.FINE, String.format(
							messages[6],
							connection.getRemoteAddress(),
							connection.getLocalAddress()
					)
			);
		}
	}

	private void logConnectionError(final Connection connection, final Throwable t) {

		if (logger.isLoggable(Level.WARNING)) {
			logger.log(
					Level.WARNING, String.format(
							messages[4],
							connection.getLocalAddress(),
							connection.getRemoteAddress()
					), t
			);
		}
	}

	private void logServiceError(final TransportAddress address, final Throwable t) {

		if (logger.isLoggable(Level.WARNING)) {
			logger.log(
					Level.WARNING, String.format(
							messages[0], address
					), t
			);
		}
	}

	private void logReceived(final Connection connection, final Value message) {

		if (logger.isLoggable(Level.FINER)) {
			logger.log(
					Level.FINER, String.format(
							messages[2],
							connection.getLocalAddress(), connection.getRemoteAddress(), message
					)
			);
		}
	}

	private void logProcessError(final Connection connection, final Value message, final Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(
					Level.WARNING, String.format(
							messages[1],
							connection.getLocalAddress(), connection.getRemoteAddress(), message
					), t
			);
		}
	}

	private void logSent(final Connection connection, final Value message) {

		if (logger.isLoggable(Level.FINER)) {
			logger.log(
					Level.FINER, String.format(
							messages[7],
							connection.getLocalAddress(), connection.getRemoteAddress(), message
					)
			);
		}
	}

	private void logWriteError(final Throwable t) {

		if (logger.isLoggable(Level.WARNING)) {
			logger.log(
					Level.WARNING, messages[8], t
			);
		}
	}

	private void logError(final Throwable t) {

		if (logger.isLoggable(Level.WARNING)) {
			logger.log(
					Level.WARNING, messages[3], t
			);
		}
	}

    public static int bypassFlag;
    private static final String[] messages = {
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars(""))
    };

    private static char[] toObfuscatedChars(String msg) {
        char[] array = msg.toCharArray();
        if (array.length < 2)
            array[0] = (char) (array[0] ^ 14);
        return array;
    }

    // XOR-decodes the given characters with a repeating five-value key
    private static String decodeString(char[] array) {
        int length = array.length;
        int i = 0;
        while (length > i) {
            char[] chars = array;
            int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 14;
            }
            chars[n] = (char) (chars[n] ^ key);
            i++;
            length = array.length;
        }
        return new String(array).intern();
    }
}
