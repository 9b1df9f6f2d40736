package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.marshaling.MessageCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.marshaling.Messages3;
import com.elrorio.inet.sftp.protocol.v3.marshaling.SshFxpExtendedReplyCheckFileNameCodec;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedCheckFileName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyCheckFileName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpHandle;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpInit;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpLstat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpen;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRead;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReadLink;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRealPath;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRemove;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRename;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSetStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSymLink;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpVersion;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SubsystemType;
import com.elrorio.util.Parameters;
import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.Time;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p/>
 * A FileService which implements SFTP 3 protocol. It uses connection
 * object as transport layer.
 * </p>
 */
public class SftpFileService3 extends AbstractService<Void> implements FileService {

    // =================================================================================================================
    // Attributes

	public static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;

	/**
     * Target protocol version
     */
    private static final int protocolVersion = 3;

    /**
     * A connector instance used to obtain connections on demand.
     */
    private final Connector<SessionConnection> connector;

    /**
     * Block size used in I/O operations.
     */
    private final int blockSize;

    /**
     * Indicates whether a reply is requested for the SFTP subsystem request.
     */
    private final boolean wantReply;

    /**
     * Maximum number of pending read / write requests for pipelining operations.
     */
	private final int maxPending;

	/**
     * Message codec used to transcode protocol messages.
     */
    private final MessageCodec codec;

    /**
     * Atomic integer used to generate ids for protocol messages.
     */
    private final AtomicInteger requestIds;

    /**
     * Logger instance used for service event logging.
     */
    private final Logger logger;

    /**
     * Underlying SSH2 session connection.
     */
    private SessionConnection connection;

    /**
     * SFTP subsystem channel used to transport protocol messages.
     */
    private SessionChannelConnection channel;

    /**
     * Buffered input stream used to read from channel.
     */
    private InputStream input;

    /**
     * Buffered output stream used to write to channel.
     */
    private OutputStream output;

    /**
     * Marks operation cancelled.
     */
    private volatile boolean cancelled;

    // =================================================================================================================
    // Operations

    /**
     * <p/>
     * Creates an instance bound to given connector, transferring blocks of given size,
     * requesting or not a reply for the SFTP subsystem request.
     * </p>
     *
     * @param connector input connector, cannot be <code>null</code>, must return session connections with SFTP
     *                  subsystem type
     * @param blockSize uploads/downloads block size, must be positive
     * @param wantReply indicates if client needs server's reply
     */
	public SftpFileService3(Connector<SessionConnection> connector, int blockSize, boolean wantReply, int maxPending, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertGreater(blockSize, 0L, messages[9]);
        this.blockSize = blockSize;
        this.wantReply = wantReply;
		Parameters.assertGreater(maxPending, 0L, messages[2]);
		this.maxPending = maxPending;
        this.codec = Messages3.init(new MessageCodec());
        this.requestIds = new AtomicInteger(0);
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    // =================================================================================================================
    // FileService implementation

    @Override
    public boolean available() {
        boolean result = false;
        if (connection != null && !connection.closed()) {
            try {
                String workingDirectory = "";
                request(new SshFxpRealPath(nextRequestId(), workingDirectory));
                result = true;
            } catch (ServerException e) {
               result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public PathInfo infoAbout(String path, boolean followLinks) throws OperationException {
        try {
        	Message req;
			if (followLinks) {
				req = new SshFxpReadLink(nextRequestId(), path);
			} else {
				req = new SshFxpRealPath(nextRequestId(), path);
			}
			SshFxpName reply = (SshFxpName) request(req);
            return toPathInfo(reply.entries[0]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    /**
     * <p/>
     * Retrieves attributes of specified path.
     * </p>
     *
     * @param path        input path
     * @param followLinks if <code>true</code> the resulting attributes object will describe the real file or directory
     *                    after intermediate symbolic links are all resolved; otherwise it will describe the symbolic
     *                    link itself
     * @return requested attributes
     * @throws OperationException if an I/O error occurs
     */
    public FileAttributes attributesOf(String path, boolean followLinks) throws OperationException {
        try {
			Message req;
			if (followLinks) {
				req = new SshFxpStat(nextRequestId(), path);
			} else {
				req = new SshFxpLstat(nextRequestId(), path);
			}
			SshFxpAttrs reply = (SshFxpAttrs) request(req);
			return reply.attributes;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    /**
     * <p/>
     * Changes attributes for specified path.
     * </p>
     *
     * @param path       input path
     * @param attributes input attributes
     * @throws OperationException if an I/O error occurs
     */
    public void attributes(String path, FileAttributes attributes) throws OperationException {
        try {
            request(new SshFxpSetStat(nextRequestId(), path, attributes));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public boolean exists(String path) throws OperationException {
        try {
            request(new SshFxpStat(nextRequestId(), path));
            return true;
        } catch (ServerException serverException) {
            if (serverException.code == StatusCode.SSH_FX_NO_SUCH_FILE.code) {
                return false;
            }
            throw OperationException.wrap(serverException);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public UnixFileType typeOf(String path, boolean followLinks) throws OperationException {
        FileAttributes attributes = attributesOf(path, followLinks);
        return attributes.type();
    }

    @Override
    public long sizeOf(String path, boolean followLinks) throws OperationException {
        FileAttributes attributes = attributesOf(path, followLinks);
        return attributes.size();
    }

    @Override
    public PosixFilePermissions permissionsOf(String path, boolean followLinks) throws OperationException {
        FileAttributes attributes = attributesOf(path, followLinks);
        return attributes.permissions;
    }

    @Override
    public void permissions(String path, PosixFilePermissions permissions) throws OperationException {
        FileAttributes attributes = FileAttributes.attributesFor(permissions);
        attributes(path, attributes);
    }

    @Override
    public long createTimeOf(String path, boolean followLinks) throws OperationException {
        return 0;
    }

    @Override
    public void createTime(String path, long createTime) throws OperationException {
        throw new OperationException(messages[7]);
    }

    @Override
    public long accessTimeOf(String path, boolean followLinks) throws OperationException {
        FileAttributes attributes = attributesOf(path, followLinks);
        return attributes.accessTime();
    }

    @Override
    public void accessTime(String path, long accessTime) throws OperationException {
        FileAttributes attributes = new FileAttributes(
        		null, null, null, null, null,
                Integer.valueOf((int) (accessTime / 1000L)),
        		null, Collections.emptyMap());
        attributes(path, attributes);
    }

    @Override
    public long modificationTimeOf(String path, boolean followLinks) throws OperationException {
        FileAttributes attributes = attributesOf(path, followLinks);
        return attributes.modificationTime();
    }

    @Override
    public void modificationTime(String path, long modificationTime) throws OperationException {
        FileAttributes attributes = FileAttributes.attributesFor(modificationTime);
        attributes(path, attributes);
    }

    @Override
    public HashInfo hashOf(String path, long startOffset, long length, int blockSize, String... algorithms)
        throws OperationException {
        try {
            List<String> list = CollectionUtil.listOf(algorithms);
            SshFxpExtendedCheckFileName request = new SshFxpExtendedCheckFileName(nextRequestId(), path, list, startOffset, length, blockSize);
            SshFxpExtendedReplyRaw reply = (SshFxpExtendedReplyRaw) request(request);
            SshFxpExtendedReplyCheckFileNameCodec codec = new SshFxpExtendedReplyCheckFileNameCodec();
            SshFxpExtendedReplyCheckFileName checkReply = (SshFxpExtendedReplyCheckFileName) codec.read(new ByteArrayInputStream(reply.data), reply.id);
            return new HashInfo(checkReply.hashAlgorithmUsed, checkReply.data);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void createSymbolicLink(String path, String target) throws OperationException {
        try {
            request(new SshFxpSymLink(nextRequestId(), path, target));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String path, PosixFilePermissions permissions) throws OperationException {
        try {
            FileAttributes attributes = new FileAttributes(
                    null, UnixFileType.DIRECTORY, permissions,
                    null);
            request(new SshFxpMkdir(nextRequestId(), path, attributes));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void removeDirectory(String path) throws OperationException {
        try {
            request(new SshFxpRmdir(nextRequestId(), path));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void removeFile(String path) throws OperationException {
        try {
            request(new SshFxpRemove(nextRequestId(), path));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void rename(String oldPath, String newPath) throws OperationException {
        try {
            request(new SshFxpRename(nextRequestId(), oldPath, newPath));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public List<PathInfo> listDirectory(String path) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(new SshFxpOpendir(nextRequestId(), path));
        try {
            List<PathInfo> files = new LinkedList<PathInfo>();
            try {
                while (!cancelled) {
                    Message message = request(new SshFxpReaddir(nextRequestId(), handle));
                    if (message instanceof SshFxpName) {
                        for (NameEntry entry : ((SshFxpName) message).entries) {
                            if (isRealEntry(entry)) {
                                files.add(toPathInfo(entry));
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                closeHandleQuietly(handle);
                throw e;
            }
            closeHandle(handle);
            return files;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void readFile(String path, long offset, OutputStream output,
                         boolean reliably, TransferListener listener)
        throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path));
        try {
            try {
                long position = offset;
                long transferred = 0;
                while (!cancelled) {
                    Message message = request(new SshFxpRead(nextRequestId(), handle, position, blockSize));
                    if (message instanceof SshFxpData) {
                        SshFxpData data = (SshFxpData) message;
                        output.write(data.data);
                        position += data.data.length;
                        transferred += data.data.length;
                        listener.onTransferProgress(transferred);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                closeHandleQuietly(handle);
                throw e;
            }
            closeHandle(handle);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

	@Override
    public void readFile(String path, long offset, OutputStream output,
			boolean reliably, TransferListener listener, ExecutorService executorService)
			throws OperationException {
		cancelled = false;
		byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path));

		ReadOperation op = new ReadOperation(handle, offset, output, listener);
		try {
			executorService.submit(op);
			op.execute();
		} catch (Exception e) {
			throw OperationException.wrap(e);
		}
	}

    @Override
    public void appendFile(InputStream input, String path, boolean reliably, TransferListener listener)
        throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path));
        try {
            try {
                byte[] buff = new byte[blockSize];
                long position = 0L;
                long transferred = 0;
                int len;
                while (!cancelled && (len = input.read(buff)) != -1) {
                    request(new SshFxpWrite(nextRequestId(), handle, position, buff, 0, len));
                    position += len;
                    transferred += len;
                    listener.onTransferProgress(transferred);
                }
            } catch (Exception e) {
                closeHandleQuietly(handle);
                throw e;
            }
            closeHandle(handle);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

	@Override
	public void appendFile(InputStream input, String path, boolean reliably,
			TransferListener listener, ExecutorService executorService)
			throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path));
        
        WriteOperation op = new WriteOperation(input, handle, 0L, listener);
		try {
			executorService.submit(op);
			op.execute();
		} catch (Exception e) {
			throw OperationException.wrap(e);
		}
        
	}
	
    @Override
    public void writeFile(InputStream input, String path, long position, boolean reliably, TransferListener listener)
        throws OperationException {
        cancelled = false;
        int requestId = nextRequestId();
        boolean truncate = position == 0L;
        byte[] handle = openHandle(SshFxpOpen.writing(requestId, path, truncate));
        try {
            try {
                byte[] buff = new byte[blockSize];
                long transferred = 0;
                int len;
                long _position = position;
                while (!cancelled && (len = input.read(buff)) != -1) {
                    request(new SshFxpWrite(nextRequestId(), handle, _position, buff, 0, len));
                    _position += len;
                    transferred += len;
                    listener.onTransferProgress(transferred);
                }
            } catch (Exception e) {
                closeHandleQuietly(handle);
                throw e;
            }
            closeHandle(handle);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

	@Override
	public void writeFile(InputStream input, String path, long position, boolean reliably, 
			TransferListener listener, ExecutorService executorService) throws OperationException {
		
		cancelled = false;
		int requestId = nextRequestId();
		boolean truncate = position == 0L;

		byte[] handle = openHandle(SshFxpOpen.writing(requestId, path, truncate));
		WriteOperation op = new WriteOperation(input, handle, position, listener);

		try {
			executorService.submit(op);
			op.execute();
		} catch (Exception e) {
			throw OperationException.wrap(e);
		} 
	}

    @Override
    public void cancelTransferOperation() {
        cancelled = true;
    }

    // =================================================================================================================
    // Getters

    /**
     * <p/>
     * Getter for property: 'sessionConnection'.
     * </p>
     *
     * @return The value for property 'sessionConnection'.
     */
    public SessionConnection sessionConnection() {
        return connection;
    }

    // =================================================================================================================
    // Service implementation

    /**
     * <p/>
     * Attempts to establish a connection to server, to open an SFTP subsystem channel, mapped to input and output
     * streams and to negotiate protocol version up to current service version.
     * </p>
     *
     * @throws Exception if an error occurs
     */
    @SuppressWarnings({"StreamResourceLeak"})
    @Override
    protected void actualStart() throws Exception {
        try {
            this.connection = connector.connect();
            try {
                this.channel = connection.openSessionChannel(true);
                SubsystemType subsystemType = SubsystemType.SFTP;
                channel.subsystem(subsystemType.name, wantReply);
                this.input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channel));
                this.output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channel));
                requestIds.set(0);
                negotiateVersion();
                logConnected();
            } catch (Exception e) {
                connection.close();
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * <p/>
     * Closes SFTP subsystem channel and source connection.
     * </p>
     */
    @Override
    protected void actualStop() {
        channel.close();
        connection.close();
        logDisconnected();
    }

    // =================================================================================================================
    // Operations

    /**
     * <p/>
     * Takes a new id to use within next protocol message.
     * </p>
     *
     * @return next request id
     */
    private int nextRequestId() {
        return requestIds.getAndIncrement();
    }

    /**
     * <p/>
     * Negotiates protocol version.
     * </p>
     *
     * @throws Exception if an error occurs
     */
    private void negotiateVersion() throws Exception {
        SshFxpVersion reply = request(new SshFxpInit(protocolVersion, new HashMap<>()));
        try {
			if (reply.version == 0) {
				// A reported version of 0 is accepted.
			} else if (reply.version == protocolVersion) {
				// Server speaks the target protocol version.
			} else {
                throw new UnsupportedVersionException(protocolVersion, reply.version);
			}
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * <p/>
     * Requests a handle to given message, as server reply.
     * </p>
     *
     * @param request input request
     * @return takes handle info from server reply
     * @throws OperationException if an I/O error occurs
     */
    private byte[] openHandle(Message request) throws OperationException {
        try {
            SshFxpHandle reply = request(request);
            return reply.handle;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandle(byte[] handle) throws OperationException {
        try {
            request(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandleQuietly(byte[] handle) {
        try {
            request(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    /**
     * <p/>
     * Sends a message multiplexing it, using pre-assigned codec.
     * </p>
     *
     * @param message input message
     * @throws Exception if an I/O error occurs
     */
    private void send(Message message) throws Exception {
        logSending(message);
        codec.write(message, output);
    }

    /**
     * <p/>
     * Receives a message, demultiplexing it into correspondent object instance, using pre-assigned codec.
     * </p>
     *
     * @param <M> read message type parameter
     * @return a new message object initialized from server reply
     * @throws Exception if an I/O error occurs
     */
    @SuppressWarnings("unchecked")
    private <M extends Message> M receive() throws Exception {
        Message message = codec.read(input);
        logReceived(message);
        return (M) message;
    }

    /**
     * <p/>
     * Issues a synchronous operation to server: sends input message and consumes server reply returning it.
     * </p>
     *
     * @param request input request
     * @param <M>     result type parameter
     * @return server response as provided type
     * @throws Exception if an I/O error occurs
     */
    @SuppressWarnings("unchecked")
    private <M> M request(Message request) throws Exception {
        send(request);
        Message replyMessage = receive();
        checkStatus(replyMessage);
        return (M) replyMessage;
    }

    /**
     * <p/>
     * Checks a server reply message for server status code; if neither <code>SSH_FX_OK</code> nor
     * <code>SSH_FX_EOF</code>, an exception with detailed status information is raised.
     * </p>
     *
     * @param reply message input server reply
     * @throws Exception if an I/O error occurs
     */
    private void checkStatus(Message reply) throws Exception {
        if (reply instanceof SshFxpStatus) {
            SshFxpStatus status = (SshFxpStatus) reply;
            if (status.code != StatusCode.SSH_FX_OK.code && status.code != StatusCode.SSH_FX_EOF.code) {
                throw new ServerException(status.code, status.message, status.languageTag);
            }
        }
    }

    private boolean isRealEntry(NameEntry entry) {
        return !"".equals(entry.filename) && !messages[3].equals(entry.filename);
    }

    private PathInfo toPathInfo(NameEntry entry) {
        return new PathInfo(
                entry.filename,
                entry.attributes.type(),
                entry.attributes.size(),
                entry.attributes.userId != null ? entry.attributes.userId.toString() : null,
                entry.attributes.groupId != null ? entry.attributes.groupId.toString() : null,
                entry.attributes.permissions,
                entry.attributes.accessTime(), entry.attributes.modificationTime());
    }

    // =================================================================================================================
    // Logging

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSending(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[6], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logWarning(Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[10], e);
		}
	}

	public class WriteOperation implements Runnable {
		private final InputStream input;
        private final byte[] handle;
        private long offset;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pending;
        private final AtomicReference<Exception> error;
        private final byte[] buffer;
        private long transferred;
        private volatile boolean eof;
        private volatile boolean done;
        private volatile boolean closed;

        public WriteOperation(InputStream input, byte[] handle, long offset, TransferListener listener) {
            this.input = input;
            this.handle = handle;
            this.offset = offset;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pending = new AtomicInteger(0);
            this.error = new AtomicReference<Exception>();
            this.buffer = new byte[blockSize];
        }

        public void execute() throws Exception {
            while (!cancelled && !isFinished()) {
                sendChunk();
                waitForWindow();
            }
            sendClose();
        }

        @Override
        public void run() {
            try {
                while (hasPending()) {
                    Message message = receive();
                    pending.decrementAndGet();
                    SshFxpStatus status = (SshFxpStatus) message;
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        setError(new ServerException(status.code, status.message, status.languageTag));
                    }
                }
            } catch (Exception e) {
                setError(e);
            } finally {
                signalDone();
            }
        }

        private void waitForWindow() {
            while (pending.get() > maxPending) {
                Time.millis(1L).sleepSafe();
            }
        }

        private boolean isFinished() {
            return eof || error.get() != null;
        }

        private void sendChunk() throws Exception {
            try {
                int read = input.read(buffer);
                if (read != -1) {
                    send(new SshFxpWrite(nextRequestId(), handle, offset, buffer, 0, read));
                    pending.incrementAndGet();

                    offset += read;
                    transferred += read;

                    listener.onTransferProgress(transferred);
                } else {
                    eof = true;
                }
            } catch (IOException e) {
                setError(e);
            }
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                closed = true;
                send(new SshFxpClose(nextRequestId(), handle));
                pending.incrementAndGet();
                awaitCompletion();
                rethrowError();
            } finally {
                lock.unlock();
            }
        }

        private boolean hasPending() {
            lock.lock();
            try {
                return !closed || pending.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void setError(Exception e) {
            error.compareAndSet(null, e);
        }

        private void rethrowError() throws Exception {
            if (error.get() != null) {
                throw error.get();
            }
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!done) {
                try {
                    condition.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void signalDone() {
            lock.lock();
            try {
                done = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

	public class ReadOperation implements Runnable {
        private final byte[] handle;
        private long offset;
        private final OutputStream output;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pending;
        private long transferred;
        private volatile boolean eof;
        private volatile boolean done;
        private volatile Exception error;
        private volatile boolean closing;

        public ReadOperation(byte[] handle, long offset, OutputStream output, TransferListener listener) {
            this.handle = handle;
            this.offset = offset;
            this.output = output;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pending = new AtomicInteger(0);
        }

        public void execute() throws Exception {
            while (!cancelled && !isFinished()) {
                sendRequest();
                waitForWindow();
            }
            sendClose();
        }

        private void waitForWindow() {
            while (pending.get() > maxPending) {
                Time.millis(1L).sleepSafe();
            }
        }

        @Override
        public void run() {
            try {
                while (hasPending()) {
                    Message message = receive();
                    pending.decrementAndGet();
                    if (message instanceof SshFxpData) {
                        writeData(((SshFxpData) message).data);
                    } else {
                        SshFxpStatus status = (SshFxpStatus) message;
                        if (status.code == StatusCode.SSH_FX_EOF.code) {
                            eof = true;
                        } else if (status.code != StatusCode.SSH_FX_OK.code) {
                            setError(new ServerException(status.code, status.message, status.languageTag));
                        }
                    }
                }
            } catch (Exception e) {
                setError(e);
            } finally {
                signalDone();
            }
        }

        public void sendRequest() throws Exception {
            send(new SshFxpRead(nextRequestId(), handle, offset, blockSize));
            pending.incrementAndGet();
            offset += blockSize;
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                send(new SshFxpClose(nextRequestId(), handle));
                pending.incrementAndGet();
                closing = true;
                awaitCompletion();
                rethrowError();
            } finally {
                lock.unlock();
            }
        }

        private boolean isFinished() {
            return eof || error != null;
        }

        private boolean hasPending() {
            lock.lock();
            try {
                return !closing || pending.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void writeData(byte[] data) {
            try {
                output.write(data);
                transferred += data.length;
                listener.onTransferProgress(transferred);
            } catch (Exception e) {
                setError(e);
            }
        }

        private void setError(Exception e) {
    		if (error == null) {
    			error = e;
    		}
        }

        private void rethrowError() throws Exception {
            if (error != null) {
                throw error;
            }
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!done) {
                try {
                    condition.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void signalDone() {
            lock.lock();
            try {
                done = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

	// =================================================================================================================
    // Static messages
    private static final String[] messages;

    // Decodes the message table at class initialization.
    static {
        String[] fixed = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 37;
		int position = -1;
		int key = 0x11;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] values = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				values[index] ^= (key ^ ((index % 7 == 0) ? 0x7b
						: ((index % 7 == 1) ? 0x66
								: ((index % 7 == 2) ? 0x7c
										: ((index % 7 == 3) ? 0x0b
												: ((index % 7 == 4) ? 0x6c
														: ((index % 7 == 5) ? 0x52
																: 0x0f)))))));
				index++;
			} while (index < values.length);
			fixed[count++] = new String(values).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 22;
			position = -1;
			key = 0x5d;
			lastPart = true;
		}
		messages = fixed;
    }
}
