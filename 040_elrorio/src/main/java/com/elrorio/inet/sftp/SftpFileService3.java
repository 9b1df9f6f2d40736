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
import com.elrorio.util.f.n;
import com.elrorio.util.f.r;
import com.elrorio.util.l.a.a;
import com.elrorio.util.l.a.i;
import com.elrorio.util.l.a.y;
import com.elrorio.util.n.e;
import com.elrorio.util.vc;
import com.elrorio.util.zc;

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

public class SftpFileService3 extends e<Void> implements FileService {

    public static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;

    private static final int PROTOCOL_VERSION = 3;

    private static final String EMPTY_NAME = "";
    private static final String IGNORED_NAME = decode("");

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private final y<SessionConnection> connector;
    private final int blockSize;
    private final boolean wantReply;
    private final MessageCodec codec;
    private final AtomicInteger requestIds;
    private final Logger logger;

    private final int windowSize;

    private SessionConnection connection;
    private SessionChannelConnection channel;
    private InputStream in;
    private OutputStream out;
    private volatile boolean cancelled;

    public SftpFileService3(y<SessionConnection> connector, int blockSize, boolean wantReply, int windowSize, Logger logger) {
        vc.a(connector);
        this.connector = connector;
        vc.a(blockSize, 0L, STRINGS[7]);
        this.blockSize = blockSize;
        this.wantReply = wantReply;
        vc.a(windowSize, 0L, STRINGS[6]);
        this.windowSize = windowSize;
        this.codec = Messages3.init(new MessageCodec());
        this.requestIds = new AtomicInteger(0);
        vc.a(logger);
        this.logger = logger;
    }

    public PathInfo infoAbout(String remote) throws OperationException {
        try {
            SshFxpName real = request(new SshFxpRealPath(nextId(), remote));
            return real.entries[0];
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public FileAttributes attributesOf(String remote, boolean link) throws OperationException {
        try {
            Message reply = link
                    ? request(new SshFxpLstat(nextId(), remote))
                    : request(new SshFxpStat(nextId(), remote));
            return ((SshFxpAttrs) reply).attributes;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void attributes(String remote, FileAttributes attributes) throws OperationException {
        try {
            request(new SshFxpSetStat(nextId(), remote, attributes));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void createDirectory(String remote, r rights) throws OperationException {
        try {
            FileAttributes attributes = new FileAttributes(null, n.DIRECTORY, rights, null);
            request(new SshFxpMkdir(nextId(), remote, attributes));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void removeDirectory(String remote) throws OperationException {
        try {
            request(new SshFxpRmdir(nextId(), remote));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void removeFile(String remote) throws OperationException {
        try {
            request(new SshFxpRemove(nextId(), remote));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void rename(String oldRemote, String newRemote) throws OperationException {
        try {
            request(new SshFxpRename(nextId(), oldRemote, newRemote));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public List<PathInfo> listDirectory(String remote) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(new SshFxpOpendir(nextId(), remote));
        try {
            List<PathInfo> entries = new LinkedList<>();
            while (!cancelled) {
                Message reply = request(new SshFxpReaddir(nextId(), handle));
                if (reply instanceof SshFxpName) {
                    for (PathInfo entry : ((SshFxpName) reply).entries) {
                        if (isRealEntry(entry)) {
                            entries.add(entry);
                        }
                    }
                } else {
                    // any other reply (end of directory) ends the listing
                    break;
                }
            }
            closeHandle(handle);
            return entries;
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    public void readFile(String remote, long offset, OutputStream dest, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.reading(nextId(), remote));
        try {
            long read = 0;
            while (!cancelled) {
                Message reply = request(new SshFxpRead(nextId(), handle, offset, blockSize));
                if (reply instanceof SshFxpData) {
                    SshFxpData data = (SshFxpData) reply;
                    dest.write(data.data);
                    offset += data.data.length;
                    read += data.data.length;
                    listener.onTransferProgress(read);
                } else {
                    // any other reply (end of file) ends the transfer
                    break;
                }
            }
            closeHandle(handle);
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    public void readFile(String remote, long offset, OutputStream dest, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.reading(nextId(), remote));

        ReadOperation op = new ReadOperation(handle, offset, dest, listener);
        try {
            executor.submit(op);
            op.execute();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void writeFile(InputStream source, String remote, long offset, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.writing(nextId(), remote));
        try {
            byte[] buff = new byte[blockSize];
            long written = 0;
            int read;
            while (!cancelled && (read = source.read(buff)) != -1) {
                request(new SshFxpWrite(nextId(), handle, offset, buff, 0, read));
                offset += read;
                written += read;
                listener.onTransferProgress(written);
            }
            closeHandle(handle);
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    public void writeFile(InputStream source, String remote, long offset, TransferListener listener, ExecutorService executor)
            throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.writing(nextId(), remote));

        WriteOperation op = new WriteOperation(source, handle, offset, listener);
        try {
            executor.submit(op);
            op.execute();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void cancelTransferOperation() {
        this.cancelled = true;
    }

    public SessionConnection sessionConnection() {
        return connection;
    }

    protected void actualStart() throws Exception {
        connection = connector.connect();
        try {
            channel = connection.openSessionChannel(true);
            channel.subsystem(SubsystemType.SFTP.name, wantReply);
            in = new BufferedInputStream(new a(channel));
            out = new BufferedOutputStream(new i(channel));
            requestIds.set(0);
            checkVersion();
            logOpened();
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    protected void actualStop() {
        channel.close();
        connection.close();
        logClosed();
    }

    private int nextId() {
        return requestIds.getAndIncrement();
    }

    private void checkVersion() throws Exception {
        SshFxpVersion version = request(new SshFxpInit(PROTOCOL_VERSION, new HashMap<>()));
        if (version.version != 0 && version.version != PROTOCOL_VERSION) {
            throw new UnsupportedVersionException(PROTOCOL_VERSION, version.version);
        }
    }

    private byte[] openHandle(Message msg) throws OperationException {
        try {
            SshFxpHandle handle = request(msg);
            return handle.handle;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandle(byte[] handle) throws OperationException {
        try {
            request(new SshFxpClose(nextId(), handle));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandleQuietly(byte[] handle) {
        try {
            request(new SshFxpClose(nextId(), handle));
        } catch (Exception e) {
            logError(e);
        }
    }

    private void writeMessage(Message message) throws Exception {
        logSent(message);
        codec.write(message, out);
    }

    @SuppressWarnings("unchecked")
    private <M extends Message> M receive() throws Exception {
        Message message = codec.read(in);
        logReceived(message);
        return (M) message;
    }

    @SuppressWarnings("unchecked")
    private <M extends Message> M request(Message request) throws Exception {
        writeMessage(request);
        Message reply = receive();
        checkStatus(reply);
        return (M) reply;
    }

    private boolean isRealEntry(PathInfo entry) {
        boolean isEmptyName = EMPTY_NAME.equals(entry.filename);
        boolean isIgnoredName = IGNORED_NAME.equals(entry.filename);
        return !(isEmptyName || isIgnoredName);
    }

    private void checkStatus(Message message) throws Exception {
        if (message instanceof SshFxpStatus) {
            SshFxpStatus status = (SshFxpStatus) message;
            if (status.code != StatusCode.SSH_FX_OK.code && status.code != StatusCode.SSH_FX_EOF.code) {
                throw new ServerException(status.code, status.message, status.languageTag);
            }
        }
    }

    private void logOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[5], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[4], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[0], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[2], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logError(Throwable error) {
        logger.log(Level.WARNING, STRINGS[1], error);
    }

    // Reverses the XOR masking of the string literals above.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 67);
                    break;
                case 1:
                    c = (char) (c ^ 109);
                    break;
                case 2:
                    c = (char) (c ^ 50);
                    break;
                case 3:
                    c = (char) (c ^ 33);
                    break;
                default:
                    c = (char) (c ^ 64);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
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
        private volatile Exception failure;
        private volatile boolean closeSent;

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
            while (true) {
                if (cancelled || hasEnded()) {
                    break;
                } else {
                    sendRequest();
                    awaitPending();
                }
            }
            sendClose();
        }

        private void awaitPending() {
            while (pending.get() > windowSize) {
                zc.c(1L).i();
            }
        }

        public void run() {
            try {
                while (true) {
                    if (!isActive()) {
                        return;
                    }
                    Message message = receive();
                    pending.decrementAndGet();
                    if (message instanceof SshFxpData) {
                        byte[] data = ((SshFxpData) message).data;
                        writeChunk(data);
                    } else if (((SshFxpStatus) message).code == StatusCode.SSH_FX_EOF.code) {
                        eof = true;
                    } else if (((SshFxpStatus) message).code != StatusCode.SSH_FX_OK.code) {
                        setFailure(new ServerException(((SshFxpStatus) message).code,
                                ((SshFxpStatus) message).message, ((SshFxpStatus) message).languageTag));
                    }
                }
            } catch (Exception e) {
                setFailure(e);
            } finally {
                signalDone();
            }
        }

        public void sendRequest() throws Exception {
            writeMessage(new SshFxpRead(nextId(), handle, offset, blockSize));
            pending.incrementAndGet();
            offset += blockSize;
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                writeMessage(new SshFxpClose(nextId(), handle));
                pending.incrementAndGet();
                closeSent = true;
                awaitDone();
                rethrowFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean hasEnded() {
            return eof || failure != null;
        }

        private boolean isActive() {
            lock.lock();
            try {
                return !closeSent || pending.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void writeChunk(byte[] data) {
            try {
                output.write(data);
                transferred += data.length;
                listener.onTransferProgress(transferred);
            } catch (Exception e) {
                setFailure(e);
            }
        }

        private void setFailure(Exception failure) {
            if (this.failure == null) {
                this.failure = failure;
            }
        }

        private void rethrowFailure() throws Exception {
            if (failure != null) {
                throw failure;
            }
        }

        private void awaitDone() {
            boolean interrupted = false;
            while (!done) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // keep waiting until the receiver signals completion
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

    public class WriteOperation implements Runnable {

        private final InputStream input;
        private final byte[] handle;
        private long offset;
        private final TransferListener listener;

        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pending;
        private final AtomicReference<Exception> failure;
        private final byte[] buffer;
        private long written;

        private volatile boolean eof;
        private volatile boolean done;
        private volatile boolean closeSent;

        public WriteOperation(InputStream input, byte[] handle, long offset, TransferListener listener) {
            this.input = input;
            this.handle = handle;
            this.offset = offset;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pending = new AtomicInteger(0);
            this.failure = new AtomicReference<>();
            buffer = new byte[blockSize];
        }

        public void execute() throws Exception {
            while (true) {
                if (cancelled || hasEnded()) {
                    break;
                } else {
                    readChunk();
                    awaitPending();
                }
            }

            sendClose();
        }

        public void run() {
            try {
                while (true) {
                    if (!isActive()) {
                        return;
                    }
                    Message message = receive();
                    pending.decrementAndGet();
                    if (((SshFxpStatus) message).code != StatusCode.SSH_FX_OK.code) {
                        setFailure(new ServerException(((SshFxpStatus) message).code,
                                ((SshFxpStatus) message).message, ((SshFxpStatus) message).languageTag));
                    }
                }
            } catch (Exception e) {
                setFailure(e);
            } finally {
                signalDone();
            }
        }

        private void awaitPending() {
            while (pending.get() > windowSize) {
                zc.c(1L).i();
            }
        }

        private boolean hasEnded() {
            return eof || failure.get() != null;
        }

        private void readChunk() throws Exception {
            try {
                int read = input.read(buffer);
                if (read == -1) {
                    eof = true;
                } else {
                    writeMessage(new SshFxpWrite(nextId(), handle, offset, buffer, 0, read));
                    pending.incrementAndGet();
                    offset += read;
                    written += read;
                    listener.onTransferProgress(written);
                }
            } catch (IOException e) {
                setFailure(e);
            }
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                closeSent = true;
                writeMessage(new SshFxpClose(nextId(), handle));
                pending.incrementAndGet();
                awaitDone();
                rethrowFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean isActive() {
            lock.lock();
            try {
                return !closeSent || pending.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void setFailure(Exception failure) {
            this.failure.compareAndSet(null, failure);
        }

        private void rethrowFailure() throws Exception {
            if (failure.get() != null) {
                throw failure.get();
            }
        }

        private void awaitDone() {
            boolean interrupted = false;
            while (!done) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // keep waiting until the receiver signals completion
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
}
