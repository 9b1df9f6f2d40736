package com.elrorio.inet.sftp;

import com.elrorio.AbstractService;
import com.elrorio.Connectable;
import com.elrorio.CollectionUtils;
import com.elrorio.DelegatingInputStream;
import com.elrorio.DelegatingOutputStream;
import com.elrorio.Duration;
import com.elrorio.PosixFilePermissions;
import com.elrorio.Preconditions2;
import com.elrorio.RepeatableInputStream;
import com.elrorio.util.UnixFileType;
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

public class SftpFileService3 extends AbstractService<Void> implements FileService {

    public static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;

    private static final int protocolVersion = 3;
    
    private final Connectable<SessionConnection> connector;
    private final int blockSize;
    private final boolean wantReply;
    private final int pipelineWindowSize;
    private final MessageCodec codec;
    private final AtomicInteger requestCounter;
    private final Logger logger;

	private SessionConnection connection;
    private SessionChannelConnection channel;
    private InputStream input;
    private OutputStream output;
    private volatile boolean cancelled;

    public SftpFileService3(Connectable<SessionConnection> connector, int blockSize, boolean wantReply, int pipelineWindowSize, Logger logger) {
        Preconditions2.checkNotNull(connector);
        this.connector = connector;
        Preconditions2.checkGreaterOrEqual(blockSize, 0L, messageTable[2]);
        this.blockSize = blockSize;
        this.wantReply = wantReply;
        Preconditions2.checkGreaterOrEqual(pipelineWindowSize, 0L, messageTable[3]);
        this.pipelineWindowSize = pipelineWindowSize;
        this.codec = Messages3.init(new MessageCodec());
        this.requestCounter = new AtomicInteger(0);
        Preconditions2.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean available() {
        if (connection != null && !connection.closed()) {
            try {
                sendAndReceive(new SshFxpRealPath(nextRequestId(), ""));
                return true;
            } catch (ServerException _ex) {
                return true;
            } catch (Exception _ex) {
                return false;
            }
        }
        return false;
    }

    @Override
    public PathInfo infoAbout(String path, boolean followSymLink) throws OperationException {
        try {
            SshFxpName _msg = sendAndReceive(followSymLink ? new SshFxpReadLink(nextRequestId(), path) : new SshFxpRealPath(nextRequestId(), path));
            return toPathInfo(_msg.entries[0]);
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    public FileAttributes attributesOf(String path, boolean followSymLink) throws OperationException {
        try {
            SshFxpAttrs response;
            if (followSymLink) {
                response = sendAndReceive(new SshFxpStat(nextRequestId(), path));
            } else {
                response = sendAndReceive(new SshFxpLstat(nextRequestId(), path));
            }
            return response.attributes;
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    public void attributes(String path, FileAttributes attributes) throws OperationException {
        try {
            sendAndReceive(new SshFxpSetStat(nextRequestId(), path, attributes));
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public boolean exists(String path) throws OperationException {
        try {
            sendAndReceive(new SshFxpStat(nextRequestId(), path));
            return true;
        } catch (ServerException _ex) {
            if (_ex.code == StatusCode.SSH_FX_NO_SUCH_FILE.code) {
                return false;
            }
            throw OperationException.wrap(_ex);
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public UnixFileType typeOf(String path, boolean followSymLink) throws OperationException {
        return attributesOf(path, followSymLink).type();
    }

    @Override
    public long sizeOf(String path, boolean followSymLink) throws OperationException {
        return attributesOf(path, followSymLink).size();
    }

    @Override
    public PosixFilePermissions permissionsOf(String path, boolean followSymLink) throws OperationException {
        return attributesOf(path, followSymLink).permissions;
    }

    @Override
    public void permissions(String path, PosixFilePermissions permissions) throws OperationException {
        attributes(path, FileAttributes.attributesFor(permissions));
    }

    @Override
    public long createTimeOf(String path, boolean followSymLink) throws OperationException {
        return 0;
    }

    @Override
    public void createTime(String path, long createTime) throws OperationException {
        throw new OperationException(messageTable[9]);
    }

    @Override
    public long accessTimeOf(String path, boolean followSymLink) throws OperationException {
    	FileAttributes attrs = attributesOf(path, followSymLink);
        return attrs.accessTime();   
    }

    @Override
    public void accessTime(String path, long accessTime) throws OperationException {
        int seconds = (int) (accessTime / (long) 1000);
        attributes(path, new FileAttributes(null, null, null, null, null, seconds, null, Collections.<String, String>emptyMap()));
    }

    @Override
    public long modificationTimeOf(String path, boolean followSymLink) throws OperationException {
        return attributesOf(path, followSymLink).modificationTime();
    }

    @Override
    public void modificationTime(String path, long modificationTime) throws OperationException {
        attributes(path, FileAttributes.attributesFor(modificationTime));
    }

    @Override
    public HashInfo hashOf(String path, long startOffset, long length, int firstNbyte, String... hashAlgorithms) throws OperationException {
        try {
            List<String> algorithms = CollectionUtils.toLinkedList(hashAlgorithms);
            SshFxpExtendedReplyRaw _msg = sendAndReceive(new SshFxpExtendedCheckFileName(nextRequestId(), path, algorithms, startOffset, length, firstNbyte));
            SshFxpExtendedReplyCheckFileName hash = (SshFxpExtendedReplyCheckFileName) new SshFxpExtendedReplyCheckFileNameCodec().read(new RepeatableInputStream(_msg.data), _msg.id);
            return new HashInfo(hash.hashAlgorithmUsed, hash.data);
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void createSymbolicLink(String actualPath, String symLink) throws OperationException {
        try {
            sendAndReceive(new SshFxpSymLink(nextRequestId(), actualPath, symLink));
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void createDirectory(String path, PosixFilePermissions permissions) throws OperationException {
        try {
            sendAndReceive(new SshFxpMkdir(nextRequestId(), path, new FileAttributes(null, UnixFileType.DIRECTORY, permissions, null)));
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void removeDirectory(String path) throws OperationException {
        try {
            sendAndReceive(new SshFxpRmdir(nextRequestId(), path));
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void removeFile(String path) throws OperationException {
        try {
            sendAndReceive(new SshFxpRemove(nextRequestId(), path));
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void rename(String oldPath, String newPath) throws OperationException {
        try {
            sendAndReceive(new SshFxpRename(nextRequestId(), oldPath, newPath));
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public List<PathInfo> listDirectory(String path) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(new SshFxpOpendir(nextRequestId(), path));
        try {
            List<PathInfo> entries = new LinkedList<PathInfo>();
            Message resp;
            do {
                if (cancelled) {
                    break;
                }
                resp = sendAndReceive(new SshFxpReaddir(nextRequestId(), handle));
                if (!(resp instanceof SshFxpName)) {
                    break;
                }
                for (NameEntry entry : ((SshFxpName) resp).entries) {
                    if (isVisibleEntry(entry)) {
                        entries.add(toPathInfo(entry));
                    }
                }
            } while (true);
            closeHandle(handle);
            return entries;
        } catch (Exception _ex) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void readFile(String path, long startOffset, OutputStream os, boolean fullSize, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path));
        try {
            long bytesReaded = 0;
            long currentOffset = startOffset;
            Message resp;
            do {
                if (cancelled) {
                    break;
                }
                resp = sendAndReceive(new SshFxpRead(nextRequestId(), handle, currentOffset, blockSize));
                if (!(resp instanceof SshFxpData)) {
                    break;
                }
                SshFxpData data = (SshFxpData) resp;
                os.write(data.data);
                currentOffset += data.data.length;
                bytesReaded += data.data.length;
                listener.onTransferProgress(bytesReaded);
            } while (true);
            closeHandle(handle);
        } catch (Exception _ex) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void readFile(String path, long startOffset, OutputStream os, boolean fullSize, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path));
        ReadOperation operation = new ReadOperation(handle, startOffset, os, listener);
        try {
            executor.submit(operation);
            operation.execute();
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void appendFile(InputStream is, String path, boolean createPath, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path));
        try {
            byte[] _buffer = new byte[blockSize];
            long _bytesWrited = 0;
            long _currentOffset = 0;
            int _bytesReaded;
            do {
                if (cancelled) {
                    break;
                }
                _bytesReaded = is.read(_buffer);
                if (_bytesReaded == -1) {
                    break;
                }
                sendAndReceive(new SshFxpWrite(nextRequestId(), handle, _currentOffset, _buffer, 0, _bytesReaded));
                _currentOffset += _bytesReaded;
                _bytesWrited += _bytesReaded;
                listener.onTransferProgress(_bytesWrited);
            } while (true);
            closeHandle(handle);
        } catch (Exception _ex) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void appendFile(InputStream is, String path, boolean fullSize, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path));
        WriteOperation operation = new WriteOperation(is, handle, 0L, listener);
        try {
            executor.submit(operation);
            operation.execute();
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void writeFile(InputStream is, String path, long startPosition, boolean fullSize, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, startPosition == 0));
        try {
            byte[] _buffer = new byte[blockSize];
            long _bytesWrited = 0;
            long _currentOffset = startPosition;
            int _bytesReaded;
            do {
                if (cancelled) {
                    break;
                }
                _bytesReaded = is.read(_buffer);
                if (_bytesReaded == -1) {
                    break;
                }
                sendAndReceive(new SshFxpWrite(nextRequestId(), handle, _currentOffset, _buffer, 0, _bytesReaded));
                _currentOffset += _bytesReaded;
                _bytesWrited += _bytesReaded;
                listener.onTransferProgress(_bytesWrited);
            } while (true);
            closeHandle(handle);
        } catch (Exception _ex) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void writeFile(InputStream is, String path, long startPosition, boolean fullSize, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, startPosition == 0));
        WriteOperation operation = new WriteOperation(is, handle, startPosition, listener);
        try {
            executor.submit(operation);
            operation.execute();
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    @Override
    public void cancelTransferOperation() {
        cancelled = true;
    }

	public SessionConnection sessionConnection() {
		return connection;
	}

    @Override
    protected void actualStart() throws Exception {
        connection = connector.connect();
        try {
            channel = connection.openSessionChannel(true);
            channel.subsystem(SubsystemType.SFTP.name, wantReply);
            input = new BufferedInputStream(new DelegatingInputStream(channel));
            output = new BufferedOutputStream(new DelegatingOutputStream(channel));
            requestCounter.set(0);
            negotiateVersion();
            logConnected();
        } catch (Exception _ex) {
            connection.close();
            throw _ex;
        }
    }

    @Override
    protected void actualStop() {
        channel.close();
        connection.close();
        logDisconnected();
    }

    private int nextRequestId() {
        return requestCounter.getAndIncrement();
    }

    private void negotiateVersion() throws Exception {
        SshFxpVersion resp = sendAndReceive(new SshFxpInit(protocolVersion, new HashMap<String, String>()));
        if (resp.version != 0 && resp.version != protocolVersion) {
            throw new UnsupportedVersionException(protocolVersion, resp.version);
        }
    }

    private byte[] openHandle(Message msg) throws OperationException {
        try {
            return ((SshFxpHandle) sendAndReceive(msg)).handle;
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    private void closeHandle(byte[] handle) throws OperationException {
        try {
            sendAndReceive(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception _ex) {
            throw OperationException.wrap(_ex);
        }
    }

    private void closeHandleQuietly(byte[] handle) {
        try {
            sendAndReceive(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception _ex) {
            logWarning(_ex);
        }
    }

    private void send(Message msg) throws Exception {
        logSent(msg);
        codec.write(msg, output);
    }

    @SuppressWarnings("unchecked")
    private <M extends Message> M receive() throws Exception {
        Message msg = codec.read(input);
        logReceived(msg);
        return (M) msg;
    }
    

    private <M> M sendAndReceive(Message msg) throws Exception {
        send(msg);
        Message resp = receive();
        checkStatus(resp);
        return (M) resp;
    }

    private boolean isVisibleEntry(NameEntry entry) {
        return !"".equals(entry.filename) && !messageTable[0].equals(entry.filename);
    }

    private void checkStatus(Message msg) throws Exception {
        if (msg instanceof SshFxpStatus) {
            SshFxpStatus status = (SshFxpStatus) msg;
            if (status.code != StatusCode.SSH_FX_OK.code && status.code != StatusCode.SSH_FX_EOF.code) {
                throw new ServerException(status.code, status.message, status.languageTag);
            }
        }

    }

    private PathInfo toPathInfo(NameEntry entry) {
        return new PathInfo(
                entry.filename,
                entry.attributes.type(),
                entry.attributes.size(),
                entry.attributes.userId != null ? entry.attributes.userId.toString() : null,
                entry.attributes.groupId != null ? entry.attributes.groupId.toString() : null,
                entry.attributes.permissions,
                entry.attributes.accessTime(),
                entry.attributes.modificationTime()
        );
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageTable[8], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageTable[6], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Message msg) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageTable[5], channel.localAddress(), channel.remoteAddress(), msg));
        }
    }

    private void logReceived(Message msg) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageTable[4], channel.localAddress(), channel.remoteAddress(), msg));
        }
    }

    private void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messageTable[7], e);
        }
    }

    public class ReadOperation implements Runnable {

        private final byte[] handle;
        private long offset;
        private final OutputStream output;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingRequests;

        private long bytesWritten;
        private volatile boolean endOfFile;
        private volatile boolean completed;
        private volatile Exception error;
        private volatile boolean closing;

        public ReadOperation(byte[] handle, long offset, OutputStream output, TransferListener listener) {
            this.handle = handle;
            this.offset = offset;
            this.output = output;
            this.listener = listener;
            lock = new ReentrantLock();
            condition = lock.newCondition();
            pendingRequests = new AtomicInteger(0);
        }

        public void execute() throws Exception {
            while (!cancelled && !shouldStop()) {
                sendRequest();
                throttle();
            }
            closeHandle();
        }

        private void throttle() {
            while (pendingRequests.get() > pipelineWindowSize) {
                Duration.ofMillis(1).sleepQuietly();
            }
        }

        @Override
        public void run() {
            try {
                while (hasPendingResponses()) {
                    Message msg = receive();
                    pendingRequests.decrementAndGet();
                    if (msg instanceof SshFxpData) {
                        writeChunk(((SshFxpData) msg).data);
                        continue;
                    }
                    SshFxpStatus status = (SshFxpStatus) msg;
                    if (status.code == StatusCode.SSH_FX_EOF.code) {
                        endOfFile = true;
                        continue;
                    }
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        recordError(new ServerException(status.code, status.message, status.languageTag));
                    }
                }
            } catch (Exception e) {
                recordError(e);
            } finally {
                markCompleted();
            }
        }

        public void sendRequest() throws Exception {
            SftpFileService3.this.send(new SshFxpRead(nextRequestId(), handle, offset, blockSize));
            pendingRequests.incrementAndGet();
            offset += blockSize;
        }

        private void closeHandle() throws Exception {
            lock.lock();
            try {
                send(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();
                closing = true;
                awaitCompletion();
                rethrowError();
            } finally {
                lock.unlock();
            }
        }

        private boolean shouldStop() {
            return endOfFile || error != null;
        }

        private boolean hasPendingResponses() {
            lock.lock();
            try {
                return !closing || pendingRequests.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void writeChunk(byte[] data) {
            try {
                output.write(data);
                bytesWritten += data.length;
                listener.onTransferProgress(bytesWritten);
            } catch (Exception e) {
                recordError(e);
            }
        }

        private void recordError(Exception exception) {
            if (error == null) {
                error = exception;
            }
        }

        private void rethrowError() throws Exception {
            if (error != null) {
                throw error;
            }
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!completed) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // keep waiting until the response reader has finished
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void markCompleted() {
            lock.lock();
            try {
                completed = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

    public class WriteOperation implements Runnable {

        private final InputStream input;
        private final byte[] handle;
        private long offset;
        private final TransferListener listener;

        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingRequests;
        private final AtomicReference<Exception> failure;

        private final byte[] buffer;
        private long bytesTransferred;

        private volatile boolean inputExhausted;
        private volatile boolean completed;
        private volatile boolean closing;

        public WriteOperation(InputStream input, byte[] handle, long offset, TransferListener listener) {
            this.input = input;
            this.handle = handle;
            this.offset = offset;
            this.listener = listener;
            lock = new ReentrantLock();
            condition = lock.newCondition();
            pendingRequests = new AtomicInteger(0);
            failure = new AtomicReference<Exception>();
            buffer = new byte[blockSize];
        }

        public void execute() throws Exception {
            while (!cancelled && !shouldStop()) {
                readChunkAndSend();
                throttle();
            }
            finish();
        }

        @Override
        public void run() {
            try {
                while (hasPendingResponses()) {
                    Message msg = receive();
                    pendingRequests.decrementAndGet();
                    SshFxpStatus status = (SshFxpStatus) msg;
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        recordFailure(new ServerException(status.code, status.message, status.languageTag));
                    }
                }
            } catch (Exception _e) {
                recordFailure(_e);
            } finally {
                markCompleted();
            }
        }

        private void throttle() {
            while (pendingRequests.get() > pipelineWindowSize) {
                Duration.ofMillis(1).sleepQuietly();
            }
        }

        private boolean shouldStop() {
            return inputExhausted || failure.get() != null;
        }

        private void readChunkAndSend() throws Exception {
            try {
                int readed = input.read(buffer);
                if (readed != -1) {
                    send(new SshFxpWrite(nextRequestId(), handle, offset, buffer, 0, readed));
                    pendingRequests.incrementAndGet();
                    offset += readed;
                    bytesTransferred += readed;
                    listener.onTransferProgress(bytesTransferred);
                    return;
                }
                inputExhausted = true;
            } catch (IOException ioe) {
                recordFailure(ioe);
            }
        }

        private void finish() throws Exception {
            lock.lock();
            try {
                closing = true;
                send(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();
                awaitCompletion();
                rethrowFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean hasPendingResponses() {
            lock.lock();
            try {
                return !closing || pendingRequests.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void recordFailure(Exception _e) {
            failure.compareAndSet(null, _e);
        }

        private void rethrowFailure() throws Exception {
            if (failure.get() != null) {
                throw failure.get();
            }
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!completed) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception _e) {
                    // keep waiting until the response reader has finished
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void markCompleted() {
            lock.lock();
            try {
                completed = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

	
	private static final String[] messageTable = {
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars(""))
    };

    private static char [] toChars(String s) {
        char[] chars = s.toCharArray();
        
        if(chars.length < 2) chars[0] ^= 'h';
        return chars;
    } 

    private static String decode(char[] s) {
    	for (int i = 0, len = s.length; i < len; i++) {
    		int m;
    		switch (i % 5) {
    			case 0:
    				m = 24;
    				break;
    			case 1:
    				m = 19;
    				break;
    			case 2:
    				m = 40;
    				break;
    			case 3:
    				m = 111;
    				break;
    			default:
    				m = 104;
    		}
    		s[i] ^= m;
    	}
        return new String(s).intern();
    }  

}
