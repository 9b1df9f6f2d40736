package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.marshaling.MessageCodec;
import com.elrorio.inet.sftp.protocol.v3.marshaling.Messages3;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.PathInfo;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpHandle;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpInit;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpLstat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpen;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRead;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRealPath;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRemove;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRename;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSetStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpVersion;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SubsystemType;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.AbstractService;
import com.elrorio.util.FilePermissions;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Duration;
import com.elrorio.util.FileType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * A file service that provides access to the file system of a remote host using SFTP protocol v3.
 */
public class SftpFileService3 extends AbstractService<Void> implements FileService {

    /**
     * The default pipeline window size
     */
    public static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;

    private final static int PROTOCOL_VERSION = 3;
    private static final String EMPTY_PATH = "";
    private static final String SKIPPED_ENTRY_NAME;

    private final Connector<SessionConnection> connector;

    private final int chunkSize;
    private final boolean wantReply;
    private final int windowSize;
    private final MessageCodec codec;
    private final AtomicInteger requestIds;
    private final Logger logger;

    private SessionConnection connection;
    private SessionChannelConnection channel;
    private InputStream input;
    private OutputStream out;
    private volatile boolean cancelled;
    private static final String[] MESSAGES;

    static {
        SKIPPED_ENTRY_NAME = decode("");
        MESSAGES = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public SftpFileService3(Connector<SessionConnection> connector, int chunkSize, boolean wantReply,
                            int windowSize, Logger logger) {

        Preconditions.checkNotNull(connector);
        this.connector = connector;

        Preconditions.checkLowerBound(chunkSize, 0L, MESSAGES[4]);
        this.chunkSize = chunkSize;

        this.wantReply = wantReply;

        Preconditions.checkLowerBound(windowSize, 0L, MESSAGES[3]);
        this.windowSize = windowSize;

        this.codec = Messages3.init(new MessageCodec());
        requestIds = new AtomicInteger(0);

        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }


    @Override
    public boolean available() {
        if (connection.closed())
            return false;

        try {
            SshFxpRealPath request = new SshFxpRealPath(nextRequestId(), EMPTY_PATH);
            exchange(request);
            return true;
        } catch (ServerException e) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public PathInfo infoAbout(String path) throws OperationException {
        try {
            SshFxpRealPath request = new SshFxpRealPath(nextRequestId(), path);
            SshFxpName response = exchange(request);
            return response.entries[0];
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public FileAttributes attributesOf(String path, boolean lstat) throws OperationException {
        try {
            Message request = lstat ? new SshFxpLstat(nextRequestId(), path) : new SshFxpStat(nextRequestId(), path);
            SshFxpAttrs response = exchange(request);
            return response.attributes;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void attributes(String path, FileAttributes attributes) throws OperationException {
        try {
            SshFxpSetStat request = new SshFxpSetStat(nextRequestId(), path, attributes);
            exchange(request);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String dir, FilePermissions permissions) throws OperationException {
        try {
            FileAttributes attributes = new FileAttributes(null, FileType.DIRECTORY, permissions, null);
            SshFxpMkdir request = new SshFxpMkdir(nextRequestId(), dir, attributes);
            exchange(request);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void removeDirectory(String dir) throws OperationException {
        try {
            SshFxpRmdir request = new SshFxpRmdir(nextRequestId(), dir);
            exchange(request);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void removeFile(String file) throws OperationException {
        try {
            SshFxpRemove request = new SshFxpRemove(nextRequestId(), file);
            exchange(request);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void rename(String from, String to) throws OperationException {
        try {
            SshFxpRename rename = new SshFxpRename(nextRequestId(), from, to);
            exchange(rename);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public List<PathInfo> listDirectory(String dir) throws OperationException {
        cancelled = false;
        SshFxpOpendir request = new SshFxpOpendir(nextRequestId(), dir);
        byte[] handle = requestHandle(request);
        try {
            List<PathInfo> entries = new LinkedList<PathInfo>();
            Message response;
            while (!cancelled && ((response = exchange(new SshFxpReaddir(nextRequestId(), handle))) instanceof SshFxpName)) {
                PathInfo[] dirEntries = ((SshFxpName) response).entries;
                for (PathInfo dirEntry : dirEntries) {
                    if (isListableEntry(dirEntry))
                        entries.add(dirEntry);
                }
            }
            closeHandle(handle);
            return entries;
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void readFile(String file, long offset, OutputStream outputCache, TransferListener listener)
            throws OperationException {
        cancelled = false;

        SshFxpOpen request = SshFxpOpen.reading(nextRequestId(), file);
        byte[] handle = requestHandle(request);
        try {
            Message response;
            long totalRead = 0;
            while (!cancelled && ((response = exchange(new SshFxpRead(nextRequestId(), handle, offset, chunkSize))) instanceof SshFxpData)) {
                SshFxpData data = (SshFxpData) response;
                outputCache.write(data.data);
                offset += data.data.length;
                totalRead += data.data.length;
                listener.onTransferProgress(totalRead);
            }
            closeHandle(handle);
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void readFile(String file, long offset, OutputStream outputCache, TransferListener listener,
                         ExecutorService readPool) throws OperationException {
        cancelled = false;

        SshFxpOpen request = SshFxpOpen.reading(nextRequestId(), file);
        byte[] handle = requestHandle(request);
        ReadOperation readOperation = new ReadOperation(handle, offset, outputCache, listener);
        try {
            readPool.submit(readOperation);
            readOperation.execute();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void writeFile(InputStream inputCache, String file, long offset, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = requestHandle(SshFxpOpen.writing(nextRequestId(), file, offset == 0));
        try {
            byte[] data = new byte[chunkSize];
            int bytesRead;
            long totalWritten = 0;
            while (!cancelled && ((bytesRead = inputCache.read(data)) != -1)) {
                exchange(new SshFxpWrite(nextRequestId(), handle, offset, data, 0, bytesRead));
                offset += bytesRead;
                totalWritten += bytesRead;
                listener.onTransferProgress(totalWritten);
            }
            closeHandle(handle);
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void writeFile(InputStream inputCache, String file, long offset, TransferListener listener, ExecutorService writePool)
            throws OperationException {
        cancelled = false;
        byte[] handle = requestHandle(SshFxpOpen.writing(nextRequestId(), file, offset == 0));
        WriteOperation writeOperation = new WriteOperation(inputCache, handle, offset, listener);
        try {
            writePool.submit(writeOperation);
            writeOperation.execute();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void cancelTransferOperation() {
        cancelled = true;
    }

    /**
     * Returns a session connection.
     *
     * @return current session connection
     */
    public SessionConnection sessionConnection() {
        return connection;
    }

    @Override
    protected void actualStart() throws Exception {
        connection = connector.connect();
        try {
            channel = connection.openSessionChannel(true);
            channel.subsystem(SubsystemType.SFTP.name, wantReply);
            input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channel));
            out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channel));
            requestIds.set(0);
            negotiateVersion();
            logChannelOpened();
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        channel.close();
        connection.close();
        logChannelClosed();
    }

    private int nextRequestId() {
        return requestIds.getAndIncrement();
    }

    private void negotiateVersion() throws Exception {
        Message response = exchange(new SshFxpInit(PROTOCOL_VERSION, new HashMap<String, byte[]>()));
        int version = ((SshFxpVersion) response).version;
        if (version != 0 && version != PROTOCOL_VERSION)
            throw new UnsupportedVersionException(PROTOCOL_VERSION, version);
    }

    private byte[] requestHandle(Message request) throws OperationException {
        try {
            SshFxpHandle response = exchange(request);
            return response.handle;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandle(byte[] handle) throws OperationException {
        try {
            SshFxpClose close = new SshFxpClose(nextRequestId(), handle);
            exchange(close);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandleQuietly(byte[] handle) {
        try {
            SshFxpClose close = new SshFxpClose(nextRequestId(), handle);
            exchange(close);
        } catch (Exception e) {
            logFailure(e);
        }
    }

    private void sendMessage(Message message) throws Exception {
        logOutgoing(message);
        codec.write(message, out);
    }

    private <M extends Message> M receiveMessage() throws Exception {
        Message response = codec.read(input);
        logIncoming(response);
        return (M) response;
    }

    private <M> M exchange(Message request) throws Exception {
        sendMessage(request);
        Message response = receiveMessage();
        checkStatus(response);
        return (M) response;
    }

    private boolean isListableEntry(PathInfo dirEntry) {
        return !EMPTY_PATH.equals(dirEntry.filename)
                && !SKIPPED_ENTRY_NAME.equals(dirEntry.filename);
    }

    private void checkStatus(Message response) throws Exception {
        if (!(response instanceof SshFxpStatus))
            return;

        SshFxpStatus status = (SshFxpStatus) response;
        if ((status.code != StatusCode.SSH_FX_OK.code) && (status.code != StatusCode.SSH_FX_EOF.code))
            throw new ServerException(status.code, status.message, status.languageTag);
    }

    private void logChannelOpened() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(MESSAGES[5], channel.localAddress(), channel.remoteAddress()));
    }

    private void logChannelClosed() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(MESSAGES[7], channel.localAddress(), channel.remoteAddress()));
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(MESSAGES[2],
                    channel.localAddress(), channel.remoteAddress(), message));
    }

    private void logIncoming(Message message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(MESSAGES[1],
                    channel.localAddress(), channel.remoteAddress(), message));
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, MESSAGES[0], e);
    }

    public class WriteOperation implements Runnable {
        private final InputStream source;
        private final byte[] handle;
        private long offset;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingRequests;
        private final AtomicReference<Exception> error;
        private final byte[] buffer;
        private volatile boolean sourceEof;
        private volatile boolean responsesDone;
        private volatile boolean finishing;
        private long transferred;

        public WriteOperation(InputStream source, byte[] handle, long offset, TransferListener listener) {
            this.source = source;
            this.handle = handle;
            this.offset = offset;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pendingRequests = new AtomicInteger(0);
            this.error = new AtomicReference<Exception>();
            this.buffer = new byte[chunkSize];
        }

        public void execute() throws Exception {
            while (!cancelled && !shouldStop()) {
                sendChunk();
                awaitWindow();
            }
            finish();
        }

        @Override
        public void run() {
            try {
                while (shouldKeepReceiving()) {
                    Message response = receiveMessage();
                    pendingRequests.decrementAndGet();

                    SshFxpStatus status = (SshFxpStatus) response;
                    if (status.code != StatusCode.SSH_FX_OK.code)
                        recordError(new ServerException(status.code, status.message, status.languageTag));
                }
            } catch (Exception e) {
                recordError(e);
            } finally {
                markDone();
            }
        }

        private void awaitWindow() {
            while (pendingRequests.get() > windowSize)
                Duration.millis(1L).sleep();
        }

        private boolean shouldStop() {
            return sourceEof || (error.get() != null);
        }

        private void sendChunk() throws Exception {
            try {
                int bytesRead = source.read(buffer);
                if (bytesRead != -1) {
                    sendMessage(new SshFxpWrite(nextRequestId(), handle, offset, buffer, 0, bytesRead));
                    pendingRequests.incrementAndGet();
                    offset += bytesRead;
                    transferred += bytesRead;
                    listener.onTransferProgress(transferred);
                } else
                    sourceEof = true;
            } catch (IOException e) {
                recordError(e);
            }
        }

        private void finish() throws Exception {
            lock.lock();
            try {
                finishing = true;
                sendMessage(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();
                awaitCompletion();
                rethrowError();
            } finally {
                lock.unlock();
            }
        }

        private boolean shouldKeepReceiving() {
            lock.lock();
            try {
                return !finishing || (pendingRequests.get() != 0);
            } finally {
                lock.unlock();
            }
        }

        private void recordError(Exception e) {
            error.compareAndSet(null, e);
        }

        private void rethrowError() throws Exception {
            if (error.get() != null)
                throw error.get();
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!responsesDone) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignore) {
                    interrupted = true;
                }
            }
            if (interrupted)
                Thread.currentThread().interrupt();
        }

        private void markDone() {
            lock.lock();
            try {
                responsesDone = true;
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
        private final AtomicInteger pendingRequests;
        private volatile boolean eof;
        private volatile boolean closed;
        private volatile Exception error;
        private volatile boolean closing;
        private long received;

        public ReadOperation(byte[] handle, long offset, OutputStream output, TransferListener listener) {
            this.handle = handle;
            this.offset = offset;
            this.output = output;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pendingRequests = new AtomicInteger(0);
        }

        public void execute() throws Exception {
            while (!cancelled && !isDone()) {
                sendRequest();
                awaitWindow();
            }
            finish();
        }

        private void awaitWindow() {
            while (pendingRequests.get() > windowSize)
                Duration.millis(1L).sleep();
        }

        @Override
        public void run() {
            try {
                while (shouldKeepReading()) {
                    Message response = receiveMessage();
                    pendingRequests.decrementAndGet();
                    if (response instanceof SshFxpData) {
                        SshFxpData data = (SshFxpData) response;
                        writeChunk(data.data);
                    } else {
                        SshFxpStatus status = (SshFxpStatus) response;
                        if (status.code == StatusCode.SSH_FX_EOF.code)
                            eof = true;
                        else if (status.code != StatusCode.SSH_FX_OK.code)
                            recordError(new ServerException(status.code, status.message, status.languageTag));
                    }
                }
            } catch (Exception e) {
                recordError(e);
            } finally {
                markDone();
            }
        }

        public void sendRequest() throws Exception {
            sendMessage(new SshFxpRead(nextRequestId(), handle, offset, chunkSize));
            pendingRequests.incrementAndGet();
            offset += chunkSize;
        }

        private void finish() throws Exception {
            lock.lock();
            try {
                sendMessage(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();

                closing = true;

                awaitCompletion();
                rethrowError();
            } finally {
                lock.unlock();
            }
        }

        private boolean isDone() {
            return eof || (error != null);
        }

        private boolean shouldKeepReading() {
            lock.lock();
            try {
                return !closing || (pendingRequests.get() != 0);
            } finally {
                lock.unlock();
            }
        }

        private void writeChunk(byte[] data) {
            try {
                output.write(data);
                received += data.length;
                listener.onTransferProgress(received);
            } catch (Exception e) {
                recordError(e);
            }
        }

        private void recordError(Exception error) {
            if (this.error == null)
                this.error = error;
        }

        private void rethrowError() throws Exception {
            if (error != null)
                throw error;
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!closed) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignore) {
                    interrupted = true;
                }
            }
            if (interrupted)
                Thread.currentThread().interrupt();
        }

        private void markDone() {
            lock.lock();
            try {
                closed = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

}
