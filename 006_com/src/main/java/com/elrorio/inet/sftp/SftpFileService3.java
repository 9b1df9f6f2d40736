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
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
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

    private final Connector<SessionConnection> connector;
    private final int blockSize;
    private final boolean wantReply;
    private final int maxOutstanding;
    private final MessageCodec codec;
    private final AtomicInteger requestIds;
    private final Logger logger;

    private SessionConnection sshConnection;
    private SessionChannelConnection channel;
    private InputStream inputStream;
    private OutputStream outputStream;
    private final AtomicBoolean cancelled;

    public SftpFileService3(Connector<SessionConnection> connector, int blockSize, boolean wantReply, int maxOutstanding, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertGreater(blockSize, 0L, messages[10]);
        this.blockSize = blockSize;
        this.wantReply = wantReply;
        Parameters.assertGreater(maxOutstanding, 0L, messages[1]);
        this.maxOutstanding = maxOutstanding;
        this.codec = Messages3.init(new MessageCodec());
        this.requestIds = new AtomicInteger(0);
        this.cancelled = new AtomicBoolean(false);
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean available() {
        if (sshConnection == null || sshConnection.closed()) {
            return false;
        }
        try {
            sendAndReceive(new SshFxpRealPath(nextRequestId(), ""));
            return true;
        } catch (ServerException e) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String realPath(String path) throws OperationException {
        try {
            SshFxpName response = sendAndReceive(new SshFxpRealPath(nextRequestId(), path));
            return response.entries[0].filename;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void stat(String path) throws OperationException {
        attributesOf(path, true);
    }

    @Override
    public PathInfo infoAbout(String path, boolean followLinks) throws OperationException {
        try {
            Message request = followLinks
                    ? new SshFxpReadLink(nextRequestId(), path)
                    : new SshFxpRealPath(nextRequestId(), path);
            SshFxpName response = sendAndReceive(request);
            return toPathInfo(response.entries[0]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public FileAttributes attributesOf(String path, boolean followLinks) throws OperationException {
        try {
            Message request = followLinks
                    ? new SshFxpStat(nextRequestId(), path)
                    : new SshFxpLstat(nextRequestId(), path);
            SshFxpAttrs response = sendAndReceive(request);
            return response.attributes;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void attributes(String path, FileAttributes attributes) throws OperationException {
        try {
            sendAndReceive(new SshFxpSetStat(nextRequestId(), path, attributes));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public boolean exists(String path) throws OperationException {
        try {
            sendAndReceive(new SshFxpStat(nextRequestId(), path));
            return true;
        } catch (ServerException e) {
            if (e.code == StatusCode.SSH_FX_NO_SUCH_FILE.code) {
                return false;
            }
            throw OperationException.wrap(e);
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
        attributes(path, FileAttributes.attributesFor(permissions));
    }

    @Override
    public long createTimeOf(String path, boolean followLinks) throws OperationException {
        return 0L;
    }

    @Override
    public void createTime(String path, long createTime) throws OperationException {
        throw new OperationException(messages[3]);
    }

    @Override
    public long accessTimeOf(String path, boolean followLinks) throws OperationException {
        return attributesOf(path, followLinks).accessTime();
    }

    @Override
    public void accessTime(String path, long accessTime) throws OperationException {
        attributes(path, new FileAttributes(null, null, null, null,
                null, Integer.valueOf((int) (accessTime / 1000L)), null, Collections.emptyMap()));
    }

    @Override
    public long modificationTimeOf(String path, boolean followLinks) throws OperationException {
        return attributesOf(path, followLinks).modificationTime();
    }

    @Override
    public void modificationTime(String path, long modificationTime) throws OperationException {
        attributes(path, FileAttributes.attributesFor(modificationTime));
    }

    @Override
    public HashInfo hashOf(String path, long startOffset, long length, int blockSize, String... hashAlgorithms) throws OperationException {
        try {
            List<String> algConstraints = CollectionUtil.linkedListOf(hashAlgorithms);
            SshFxpExtendedReplyRaw response = sendAndReceive(new SshFxpExtendedCheckFileName(nextRequestId(), path, algConstraints, startOffset, length, blockSize));
            SshFxpExtendedReplyCheckFileName execReplyCheckFileNameResponse = (SshFxpExtendedReplyCheckFileName) new SshFxpExtendedReplyCheckFileNameCodec().read(new ByteArrayInputStream(response.data), response.id);
            return new HashInfo(execReplyCheckFileNameResponse.hashAlgorithmUsed, execReplyCheckFileNameResponse.data);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void createSymbolicLink(String link, String linkTarget) throws OperationException {
        try {
            sendAndReceive(new SshFxpSymLink(nextRequestId(), link, linkTarget));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String path, PosixFilePermissions permissions) throws OperationException {
        try {
            sendAndReceive(new SshFxpMkdir(nextRequestId(), path, new FileAttributes(null, UnixFileType.DIRECTORY, permissions, null)));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void removeDirectory(String path) throws OperationException {
        try {
            sendAndReceive(new SshFxpRmdir(nextRequestId(), path));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void removeFile(String path) throws OperationException {
        try {
            sendAndReceive(new SshFxpRemove(nextRequestId(), path));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void rename(String oldPath, String newPath) throws OperationException {
        try {
            sendAndReceive(new SshFxpRename(nextRequestId(), oldPath, newPath));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public List<PathInfo> listDirectory(String path) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(new SshFxpOpendir(nextRequestId(), path));
        try {
            List<PathInfo> list = new LinkedList<PathInfo>();
            try {
                do {
                    if (cancelled.get()) {
                        break;
                    }
                    Message response = sendAndReceive(new SshFxpReaddir(nextRequestId(), handle));
                    if (response instanceof SshFxpName) {
                        for (NameEntry item : ((SshFxpName) response).entries) {
                            if (isRealEntry(item)) {
                                list.add(toPathInfo(item));
                            }
                        }
                    } else {
                        break;
                    }
                } while (true);
            } catch (Exception e) {
                closeHandleQuietly(handle);
                throw e;
            }
            closeHandle(handle);
            return list;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void readFile(String path, long position, OutputStream outputStream, boolean binaryMode, TransferListener listener) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path));
        try {
            try {
                long offset = position;
                long bytesTransferred = 0;
                do {
                    if (cancelled.get()) {
                        break;
                    }
                    Message response = sendAndReceive(new SshFxpRead(nextRequestId(), handle, offset, blockSize));
                    if (response instanceof SshFxpData) {
                        SshFxpData data = (SshFxpData) response;
                        outputStream.write(data.data);
                        offset += data.data.length;
                        bytesTransferred += data.data.length;
                        listener.onTransferProgress(bytesTransferred);
                    } else {
                        break;
                    }
                } while (true);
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
    public void readFile(String path, long position, OutputStream outputStream, boolean binaryMode, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path));
        ReadOperation readOperation = new ReadOperation(handle, position, outputStream, listener);
        try {
            executor.submit(readOperation);
            readOperation.execute();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void appendFile(InputStream inputStream, String path, boolean textMode, TransferListener listener) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path));
        try {
            try {
                byte[] buffer = new byte[blockSize];
                long nextOffset = 0;
                long bytesTransferred = 0;
                do {
                    if (cancelled.get()) {
                        break;
                    }
                    long chunkLen = inputStream.read(buffer);
                    if (chunkLen == -1) {
                        break;
                    }
                    sendAndReceive(new SshFxpWrite(nextRequestId(), handle, nextOffset, buffer, 0, (int) chunkLen));
                    nextOffset += chunkLen;
                    bytesTransferred += chunkLen;
                    listener.onTransferProgress(bytesTransferred);
                } while (true);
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
    public void appendFile(InputStream inputStream, String path, boolean textMode, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path));
        WriteOperation writeOperation = new WriteOperation(inputStream, handle, 0L, listener);
        try {
            executor.submit(writeOperation);
            writeOperation.execute();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void writeFile(InputStream inputStream, String path, long position, boolean textMode, TransferListener listener) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, position == 0L));
        try {
            try {
                byte[] buffer = new byte[blockSize];
                long nextOffset = position;
                long bytesTransferred = 0;
                do {
                    if (cancelled.get()) {
                        break;
                    }
                    long chunkLen = inputStream.read(buffer);
                    if (chunkLen == -1) {
                        break;
                    }
                    sendAndReceive(new SshFxpWrite(nextRequestId(), handle, nextOffset, buffer, 0, (int) chunkLen));
                    nextOffset += chunkLen;
                    bytesTransferred += chunkLen;
                    listener.onTransferProgress(bytesTransferred);
                } while (true);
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
    public void writeFile(InputStream inputStream, String path, long position, boolean textMode, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, position == 0L));
        WriteOperation writeOperation = new WriteOperation(inputStream, handle, position, listener);
        try {
            executor.submit(writeOperation);
            writeOperation.execute();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void cancelTransferOperation() {
        cancelled.set(true);
    }

    public SessionConnection sessionConnection() {
        return sshConnection;
    }

    @Override
    protected void actualStart() throws Exception {
        sshConnection = connector.connect();
        try {
            channel = sshConnection.openSessionChannel(true);
            channel.subsystem(SubsystemType.SFTP.name, wantReply);
            this.inputStream = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channel));
            this.outputStream = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channel));
            requestIds.set(0);
            negotiateVersion();
            logOpened();
        } catch (Exception e) {
            sshConnection.close();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        channel.close();
        sshConnection.close();
        logClosed();
    }

    private int nextRequestId() {
        return requestIds.getAndIncrement();
    }

    // =================
    // internal Wiring
    // =================

    private void negotiateVersion() throws Exception {
        SshFxpVersion response = sendAndReceive(new SshFxpInit(protocolVersion, new HashMap<>()));
        if ((response.version == 0) || (response.version == protocolVersion)) {
            return;
        }
        throw new UnsupportedVersionException(protocolVersion, response.version);
    }

    private byte[] openHandle(Message request) throws OperationException {
        try {
            SshFxpHandle response = sendAndReceive(request);
            return response.handle;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandle(byte[] handle) throws OperationException {
        try {
            sendAndReceive(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandleQuietly(byte[] handle) {
        try {
            sendAndReceive(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void send(Message message) throws Exception {
        logSent(message);
        codec.write(message, outputStream);
    }

    private <M extends Message> M receive() throws Exception {
        Message message = codec.read(inputStream);
        logReceived(message);
        return (M) message;
    }

    private <M> M sendAndReceive(Message message) throws Exception {
        send(message);
        Message response = receive();
        checkStatus(response);
        return (M) response;
    }

    private boolean isRealEntry(NameEntry item) {
        return !"".equals(item.filename) && !messages[6].equals(item.filename);
    }

    private void checkStatus(Message response) throws Exception {
        if (response instanceof SshFxpStatus) {
            SshFxpStatus status = (SshFxpStatus) response;
            if (status.code == StatusCode.SSH_FX_OK.code) {
                return; // all good
            }
            if (status.code == StatusCode.SSH_FX_EOF.code) {
                return; // all legit
            }
            throw new ServerException(status.code, status.message, status.languageTag);
        }
    }

    private PathInfo toPathInfo(NameEntry item) {
        return new PathInfo(item.filename, item.attributes.type(), item.attributes.size(),
                item.attributes.userId != null ? item.attributes.userId.toString() : null,
                item.attributes.groupId != null ? item.attributes.groupId.toString() : null,
                item.attributes.permissions, item.attributes.accessTime(), item.attributes.modificationTime());
    }

    private void logOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[9], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logWarning(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], t);
        }
    }

    private static final String[] messages;

    // Decodes the packed message table: each part holds length-prefixed segments XOR-ed with a per-part key.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '%';
        int position = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = ')';
            position = -1;
            key = 74;
            lastPart = true;
        }
        messages = decoded;
    }

    public class WriteOperation implements Runnable {

        private final InputStream inputStream;
        private final byte[] handle;
        private long nextOffset;
        private long bytesTransferred;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingRequests;
        private final byte[] buffer;
        private final AtomicBoolean closed;
        private final AtomicBoolean hasNoMoreInput;
        private final AtomicReference<Exception> error;
        private final AtomicBoolean finished;

        public WriteOperation(InputStream inputStream, byte[] handle, long offset, TransferListener listener) {
            this.inputStream = inputStream;
            this.handle = handle;
            this.nextOffset = offset;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pendingRequests = new AtomicInteger(0);
            this.error = new AtomicReference<Exception>();
            this.buffer = new byte[blockSize];
            this.hasNoMoreInput = new AtomicBoolean(false);
            this.finished = new AtomicBoolean(false);
            this.closed = new AtomicBoolean(false);
        }

        public void execute() throws Exception {
            do {
                if (cancelled.get()) {
                    break;
                }
                if (shouldStop()) {
                    break;
                }
                awaitWindow();                       // pipeline flow-control
                writeChunk();
            } while (true);
            sendClose();  // always close, even on error/cancel
        }

        @Override
        public void run() {
            try {
                do {
                    if (!hasPending()) {
                        break;
                    }
                    Message response = receive();
                    pendingRequests.decrementAndGet();
                    SshFxpStatus status = (SshFxpStatus) response;
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        recordFailure(new ServerException(status.code, status.message, status.languageTag));
                    }
                } while (true);
            } catch (Exception e) {
                recordFailure(e);
            } finally {
                signalFinished();
            }
        }

        private void awaitWindow() {
            while (pendingRequests.get() > maxOutstanding && error.get() == null) {
                Time.millis(1L).sleepSafe();
            }
        }

        private boolean shouldStop() {
            return hasNoMoreInput.get() || error.get() != null;
        }

        private void writeChunk() throws Exception {
            if (error.get() != null) {
                return;
            }
            try {
                long chunkLen = inputStream.read(buffer);
                if (chunkLen == -1) {
                    hasNoMoreInput.set(true);
                    return;
                }
                send(new SshFxpWrite(nextRequestId(), handle, nextOffset, buffer, 0, (int) chunkLen));
                pendingRequests.incrementAndGet();
                nextOffset += chunkLen;
                bytesTransferred += chunkLen;
                listener.onTransferProgress(bytesTransferred);
            } catch (Exception e) {
                recordFailure(e);
            }
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                closed.set(true);
                send(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();
                awaitFinished(); // waits for the reader thread to consume all remaining responses including CLOSE
                checkFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean hasPending() {
            lock.lock();
            try {
                return !closed.get() || pendingRequests.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void recordFailure(Exception e) {
            error.compareAndSet(null, e);
        }

        private void checkFailure() throws Exception {
            Exception e = error.get();
            if (e != null) {
                throw e;
            }
        }

        private void awaitFinished() {
            boolean interrupted = false;
            while (!finished.get()) {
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

        private void signalFinished() {
            lock.lock();
            try {
                finished.set(true);
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

    public class ReadOperation implements Runnable {

        private final byte[] handle;
        private long nextOffset;
        private final OutputStream outputStream;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingRequests;
        private long bytesTransferred;
        private final AtomicBoolean hasNoMoreOutput;
        private AtomicReference<Exception> error;
        private final AtomicBoolean finished;
        private final AtomicBoolean closed;

        public ReadOperation(byte[] handle, long offset, OutputStream outputStream, TransferListener listener) {
            this.handle = handle;
            this.nextOffset = offset;
            this.outputStream = outputStream;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pendingRequests = new AtomicInteger(0);
            this.hasNoMoreOutput = new AtomicBoolean(false);
            this.finished = new AtomicBoolean(false);
            this.error = new AtomicReference<Exception>();
            this.closed = new AtomicBoolean(false);
        }

        public void execute() throws Exception {
            do {
                if (cancelled.get()) {
                    break;
                }
                if (shouldStop()) {
                    break;
                }
                sendRequest();  // fill the window
                awaitWindow(); // flow-control
            } while (true);
            sendClose();  // always close, even on error/cancel
        }

        private void awaitWindow() {
            while (pendingRequests.get() > maxOutstanding && error.get() == null) {
                Time.millis(1L).sleepSafe();
            }
        }

        @Override
        public void run() {
            try {
                do {
                    if (!hasPending()) {
                        break;
                    }
                    Message response = receive();
                    pendingRequests.decrementAndGet();
                    if (response instanceof SshFxpData) {
                        writeData(((SshFxpData) response).data);
                    } else {
                        SshFxpStatus status = (SshFxpStatus) response;
                        if (status.code == StatusCode.SSH_FX_EOF.code) {
                            hasNoMoreOutput.set(true);
                        } else if (status.code != StatusCode.SSH_FX_OK.code) {
                            recordFailure(new ServerException(status.code, status.message, status.languageTag));
                        }
                    }
                } while (true);
            } catch (Exception e) {
                recordFailure(e);
            } finally {
                signalFinished();
            }
        }

        public void sendRequest() throws Exception {
            if (error.get() != null) {
                return;
            }

            send(new SshFxpRead(nextRequestId(), handle, nextOffset, blockSize));
            pendingRequests.incrementAndGet();
            nextOffset += blockSize;
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                // 1. request CLOSE on the connection output
                send(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();
                closed.set(true);

                // 2. wait for the remaining responses to be consumed
                awaitFinished();

                // 3. if a read has errored out: rethrow it
                checkFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean shouldStop() {
            return hasNoMoreOutput.get() || error.get() != null;
        }

        private boolean hasPending() {
            lock.lock();
            try {
                return !closed.get() || pendingRequests.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void writeData(byte[] data) {
            try {
                outputStream.write(data);
                bytesTransferred += data.length;
                listener.onTransferProgress(bytesTransferred);
            } catch (Exception e) {
                recordFailure(e);
            }
        }

        private void recordFailure(Exception e) {
            error.compareAndSet(null, e);
        }

        private void checkFailure() throws Exception {
            Exception e = error.get();
            if (e != null) {
                throw e;
            }
        }

        private void awaitFinished() {
            boolean interrupted = false;
            while (!finished.get()) {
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

        private void signalFinished() {
            lock.lock();
            try {
                finished.set(true);
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }
}
