package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.marshaling.MessageCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.marshaling.Messages4;
import com.elrorio.inet.sftp.protocol.v4.marshaling.SshFxpExtendedReplyCheckFileNameCodec;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.FileType;
import com.elrorio.inet.sftp.protocol.v4.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedCheckFileName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyCheckFileName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpHandle;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpInit;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpLstat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpen;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpReadLink;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRealPath;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRemove;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRename;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpSetStat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpStat;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpSymLink;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpVersion;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpWrite;
import com.elrorio.inet.sftp.protocol.v4.messages.StatusCode;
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
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.io.EolFilterOutputStream;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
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

public class SftpFileService4 extends AbstractService<Void> implements FileService {

    public static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;

    private static final int    protocolVersion = 4;
    private static final String defaultLabel;
    private static final byte[] crlf            = { 13, 10 };
    private static final String[] stringTable;

    private final Connector<SessionConnection> connector;
    private final int chunkSize;
    private final boolean wantReply;
    private byte[] eol;
    private final int pipelineWindowSize;
    private final MessageCodec codec;
    private final AtomicInteger requestCounter;
    private final Logger logger;

    private SessionConnection session;
    private SessionChannelConnection channel;
    private InputStream input;
    private OutputStream output;
    private final AtomicBoolean cancelled;
    private byte[] remoteEol;


    public SftpFileService4(Connector<SessionConnection> connector, int chunkSize, boolean wantReply, byte[] eol, int pipelineWindowSize, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertGreater(chunkSize, 0L, s(7));
        this.chunkSize = chunkSize;
        this.wantReply = wantReply;
        Parameters.assertNotNull(eol);
        this.eol = eol;
        Parameters.assertGreater(pipelineWindowSize, 0L, s(6));
        this.pipelineWindowSize = pipelineWindowSize;
        codec = Messages4.init(new MessageCodec());
        requestCounter = new AtomicInteger(0);
        cancelled = new AtomicBoolean(false);
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public void systemEol(byte[] eol) {
        Parameters.assertGreater(eol.length, 0L, s(11));
        this.eol = eol;
    }

    @Override
    public boolean available() {
        if (session == null || session.closed()) {
            return false;
        }
        try {
            request(new SshFxpRealPath(nextRequestId(), ""));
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
            SshFxpName response = request(new SshFxpRealPath(nextRequestId(), path));
            return response.entries[0].filename;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void stat(String path) throws OperationException {
        attributesOf(path, true, FileAttributeFlags.empty());
    }

    @Override
    public PathInfo infoAbout(String path, boolean follow) throws OperationException {
        try {
            Message message = follow ? new SshFxpReadLink(nextRequestId(), path) : new SshFxpRealPath(nextRequestId(), path);
            SshFxpName response = request(message);
            return toPathInfo(response.entries[0]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public FileAttributes attributesOf(String path, boolean follow, FileAttributeFlags flags) throws OperationException {
        try {
            Message message = follow ? new SshFxpStat(nextRequestId(), path, flags) : new SshFxpLstat(nextRequestId(), path, flags);
            SshFxpAttrs response = request(message);
            return response.attributes;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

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
            request(new SshFxpStat(nextRequestId(), path, FileAttributeFlags.empty()));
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
    public UnixFileType typeOf(String path, boolean follow) throws OperationException {
        return attributesOf(path, follow, FileAttributeFlags.empty()).type();
    }

    @Override
    public long sizeOf(String path, boolean follow) throws OperationException {
        return attributesOf(path, follow, FileAttributeFlags.size()).size();
    }

    @Override
    public PosixFilePermissions permissionsOf(String path, boolean follow) throws OperationException {
        return attributesOf(path, follow, FileAttributeFlags.permissions()).permissions;
    }

    @Override
    public void permissions(String path, PosixFilePermissions permissions) throws OperationException {
        attributes(path, FileAttributes.attributesFor(permissions));
    }

    @Override
    public long createTimeOf(String path, boolean follow) throws OperationException {
        return attributesOf(path, follow, FileAttributeFlags.modificationTime()).createTime();
    }

    @Override
    public void createTime(String path, long time) throws OperationException {
        attributes(path, new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, null, time / 1000L, null, null, Collections.emptyMap()));
    }

    @Override
    public long accessTimeOf(String path, boolean follow) throws OperationException {
        return attributesOf(path, follow, FileAttributeFlags.modificationTime()).accessTime();
    }

    @Override
    public void accessTime(String path, long time) throws OperationException {
        attributes(path, new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, time / 1000L, null, null, null, Collections.emptyMap()));
    }

    @Override
    public long modificationTimeOf(String path, boolean follow) throws OperationException {
        return attributesOf(path, follow, FileAttributeFlags.modificationTime()).modificationTime();
    }

    @Override
    public void modificationTime(String path, long time) throws OperationException {
        attributes(path, FileAttributes.attributesFor(time));
    }

    @Override
    public HashInfo hashOf(String path, long offset, long length, int limit, String... algorithms) throws OperationException {
        try {
            List<String> filenameAlgorithms = CollectionUtil.linkedListOf(algorithms);
            SshFxpExtendedReplyRaw response = request(new SshFxpExtendedCheckFileName(nextRequestId(), path, filenameAlgorithms, offset, length, limit));
            SshFxpExtendedReplyCheckFileName reply = (SshFxpExtendedReplyCheckFileName) new SshFxpExtendedReplyCheckFileNameCodec().read(new ByteArrayInputStream(response.data), response.id);
            return new HashInfo(reply.hashAlgorithmUsed, reply.data);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void createSymbolicLink(String linkPath, String targetPath) throws OperationException {
        try {
            request(new SshFxpSymLink(nextRequestId(), linkPath, targetPath));
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String path, PosixFilePermissions permissions) throws OperationException {
        try {
            request(new SshFxpMkdir(nextRequestId(), path, FileAttributes.attributesFor(FileType.SSH_FILEXFER_TYPE_DIRECTORY, permissions)));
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
        cancelled.set(false);
        byte[] handle = openHandle(new SshFxpOpendir(nextRequestId(), path));
        try {
            List<PathInfo> result = new LinkedList<>();
            try {
                while (!cancelled.get()) {
                    Message response = request(new SshFxpReaddir(nextRequestId(), handle));
                    if (!(response instanceof SshFxpName)) {
                        break;
                    }
                    for (NameEntry entry : ((SshFxpName) response).entries) {
                        if (isRegularEntry(entry)) {
                            result.add(toPathInfo(entry));
                        }
                    }
                }
            } catch (Exception e) {
                closeHandleQuietly(handle);
                throw e;
            }
            closeHandle(handle);
            return result;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void readFile(String path, long offset, OutputStream output, boolean text, TransferListener listener) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path, text));
        try {
            try {
                OutputStream out = text ? new EolFilterOutputStream(output, remoteEol, eol) : output;
                long transferred = 0;
                long pos = offset;
                while (!cancelled.get()) {
                    Message response = request(new SshFxpRead(nextRequestId(), handle, pos, chunkSize));
                    if (!(response instanceof SshFxpData)) {
                        break;
                    }
                    SshFxpData data = (SshFxpData) response;
                    out.write(data.data);
                    pos += data.data.length;
                    transferred += data.data.length;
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
    public void readFile(String path, long offset, OutputStream output, boolean text, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path, text));
        try {
            OutputStream out = text ? new EolFilterOutputStream(output, remoteEol, eol) : output;
            ReadOperation op = new ReadOperation(handle, offset, out, listener);
            executor.submit(op);
            op.execute();
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void appendFile(InputStream input, String path, boolean text, TransferListener listener) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path, text));
        try {
            try {
                InputStream in = text ? EolFilterInputStream.commonEolFilterStream(input, remoteEol) : input;
                byte[] buffer = new byte[chunkSize];
                long offset = 0;
                long transferred = 0;
                while (!cancelled.get()) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    request(new SshFxpWrite(nextRequestId(), handle, offset, buffer, 0, read));
                    offset += read;
                    transferred += read;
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
    public void appendFile(InputStream input, String path, boolean text, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path, text));
        try {
            InputStream in = text ? EolFilterInputStream.commonEolFilterStream(input, remoteEol) : input;
            WriteOperation op = new WriteOperation(in, handle, 0L, listener);
            executor.submit(op);
            op.execute();
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void writeFile(InputStream input, String path, long offset, boolean text, TransferListener listener) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, offset == 0, text));
        try {
            try {
                InputStream in = text ? EolFilterInputStream.commonEolFilterStream(input, remoteEol) : input;
                byte[] buffer = new byte[chunkSize];
                long transferred = 0;
                long pos = offset;
                while (!cancelled.get()) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    request(new SshFxpWrite(nextRequestId(), handle, pos, buffer, 0, read));
                    pos += read;
                    transferred += read;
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
    public void writeFile(InputStream input, String path, long offset, boolean text, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled.set(false);
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, offset == 0, text));
        try {
            InputStream in = text ? EolFilterInputStream.commonEolFilterStream(input, remoteEol) : input;
            WriteOperation op = new WriteOperation(in, handle, offset, listener);
            executor.submit(op);
            op.execute();
        } catch (Exception e) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void cancelTransferOperation() {
        cancelled.set(true);
    }

    public SessionConnection sessionConnection() {
        return session;
    }

    @Override
    protected void actualStart() throws Exception {
        session = connector.connect();
        try {
            channel = session.openSessionChannel(true);
            channel.subsystem(SubsystemType.SFTP.name, wantReply);
            input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channel));
            output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channel));
            requestCounter.set(0);
            negotiateVersion();
            logConnected();
        } catch (Exception e) {
            session.close();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        channel.close();
        session.close();
        logDisconnected();
    }

    private int nextRequestId() {
        return requestCounter.getAndIncrement();
    }

    private void negotiateVersion() throws Exception {
        SshFxpVersion response = request(new SshFxpInit(protocolVersion));
        if (response.version != 0 && response.version != protocolVersion) {
            throw new UnsupportedVersionException(protocolVersion, response.version);
        }
        String label = response.extensionData.get(s(9));
        remoteEol = label != null ? label.getBytes(StandardCharsets.US_ASCII) : crlf;
    }

    private byte[] openHandle(Message open) throws OperationException {
        try {
            SshFxpHandle response = request(open);
            return response.handle;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void closeHandle(byte[] handle) throws Exception {
        request(new SshFxpClose(nextRequestId(), handle));
    }

    private void closeHandleQuietly(byte[] handle) {
        try {
            request(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void seekHandle(byte[] handle, long offset) throws Exception {
        request(new SshFxpExtendedTextSeek(nextRequestId(), handle, offset));
    }

    private void send(Message message) throws Exception {
        logSending(message);
        codec.write(message, output);
    }

    private <M extends Message> M receive() throws Exception {
        M message = (M) codec.read(input);
        logReceived(message);
        return message;
    }

    private <M> M request(Message message) throws Exception {
        send(message);
        Message response = receive();
        checkStatus(response);
        return (M) response;
    }

    private boolean isRegularEntry(NameEntry e) {
        return !"".equals(e.filename) && !s(10).equals(e.filename);
    }

    private void checkStatus(Message message) throws Exception {
        if (message instanceof SshFxpStatus) {
            SshFxpStatus s = (SshFxpStatus) message;
            if (s.code != StatusCode.SSH_FX_OK.code && s.code != StatusCode.SSH_FX_EOF.code) {
                throw new ServerException(s.code, s.message, s.languageTag);
            }
        }
    }

    private PathInfo toPathInfo(NameEntry entry) {
        return new PathInfo(entry.filename, entry.attributes.type(), entry.attributes.size(),
                entry.attributes.owner != null ? entry.attributes.owner : null,
                entry.attributes.group != null ? entry.attributes.group : null,
                entry.attributes.permissions, entry.attributes.accessTime(), entry.attributes.modificationTime());
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(s(5), channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(s(1), channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSending(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(s(12), channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(s(8), channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logWarning(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s(3), error);
        }
    }

    private static final String s(int id) {
        return stringTable[id];
    }

    static {
        // Decodes the string table: length-prefixed chunks, first part with key 118, second part with key 6.
        String[] table = new String[13];
        int count = 0;
        String raw = "";
        int rawLength = raw.length();
        int chunkLength = 7;
        int pos = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            String chunk = raw.substring(++pos, pos + chunkLength);
            table[count++] = decode(chunk, key);
            if ((pos += chunkLength) < rawLength) {
                chunkLength = raw.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            raw = "";
            rawLength = raw.length();
            chunkLength = 21;
            pos = -1;
            key = 6;
            lastPart = true;
        }
        stringTable = table;
        defaultLabel = stringTable[0];
    }

    private static String decode(String chunk, int key) {
        char[] c = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 80;
                    break;
            }
            c[i] = (char) (c[i] ^ (key ^ mask));
            i++;
        } while (i < c.length);
        return new String(c).intern();
    }


    public class ReadOperation implements Runnable {

        private final byte[] handle;
        private long offset;
        private final OutputStream output;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingCount;
        private long bytesTransferred;
        private final AtomicBoolean eof;
        private final AtomicBoolean done;
        private final AtomicReference<Exception> error;
        private final AtomicBoolean closeRequested;

        public ReadOperation(byte[] handle, long offset, OutputStream output, TransferListener listener) {
            this.handle = handle;
            this.offset = offset;
            this.output = output;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pendingCount = new AtomicInteger(0);
            this.bytesTransferred = 0;
            this.eof = new AtomicBoolean(false);
            this.done = new AtomicBoolean(false);
            this.error = new AtomicReference<>();
            this.closeRequested = new AtomicBoolean(false);
        }

        public void execute() throws Exception {
            while (!cancelled.get() && !isStopped()) {
                sendRequest();
                awaitWindow();
            }
            sendClose();
        }

        @Override
        public void run() {
            try {
                while (hasPending()) {
                    Message response = receive();
                    pendingCount.decrementAndGet();
                    if (response instanceof SshFxpData) {
                        writeData(((SshFxpData) response).data);
                        continue;
                    }
                    SshFxpStatus status = (SshFxpStatus) response;
                    if (status.code == StatusCode.SSH_FX_EOF.code) {
                        eof.set(true);
                        continue;
                    }
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        setError(new ServerException(status.code, status.message, status.languageTag));
                    }
                }
            } catch (Exception e) {
                setError(e);
            } finally {
                markDone();
            }
        }

        public void sendRequest() throws Exception {
            if (error.get() != null) {
                return;
            }
            send(new SshFxpRead(nextRequestId(), handle, offset, chunkSize));
            pendingCount.incrementAndGet();
            offset += chunkSize;
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                send(new SshFxpClose(nextRequestId(), handle));
                pendingCount.incrementAndGet();
                closeRequested.set(true);
                awaitDone();
                throwIfError();
            } finally {
                lock.unlock();
            }
        }

        private void awaitWindow() {
            while (pendingCount.get() > pipelineWindowSize && error.get() == null) {
                Time.millis(1L).sleepSafe();
            }
        }

        private boolean isStopped() {
            return eof.get() || error.get() != null;
        }

        private boolean hasPending() {
            lock.lock();
            try {
                return !closeRequested.get() || pendingCount.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void writeData(byte[] data) {
            try {
                output.write(data);
                bytesTransferred += data.length;
                listener.onTransferProgress(bytesTransferred);
            } catch (Exception e) {
                setError(e);
            }
        }

        private void setError(Exception e) {
            error.compareAndSet(null, e);
        }

        private void throwIfError() throws Exception {
            if (error.get() != null) {
                throw error.get();
            }
        }

        private void awaitDone() {
            boolean interrupted = false;
            for (;;) {
                try {
                    if (done.get()) {
                        break;
                    }
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    // keep waiting
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void markDone() {
            lock.lock();
            try {
                done.set(true);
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
        private final AtomicInteger pendingCount;
        private final AtomicReference<Exception> error;
        private final byte[] buffer;
        private long bytesTransferred;
        private final AtomicBoolean finished;
        private final AtomicBoolean done;
        private final AtomicBoolean closeRequested;

        public WriteOperation(InputStream input, byte[] handle, long offset, TransferListener listener) {
            this.input = input;
            this.handle = handle;
            this.offset = offset;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pendingCount = new AtomicInteger(0);
            this.error = new AtomicReference<>();
            this.buffer = new byte[chunkSize];
            this.bytesTransferred = 0;
            this.finished = new AtomicBoolean(false);
            this.done = new AtomicBoolean(false);
            this.closeRequested = new AtomicBoolean(false);
        }

        public void execute() throws Exception {
            while (!cancelled.get() && !isStopped()) {
                sendChunk();
                awaitWindow();
            }
            sendClose();
        }

        @Override
        public void run() {
            try {
                while (hasPending()) {
                    Message response = receive();
                    pendingCount.decrementAndGet();
                    SshFxpStatus status = (SshFxpStatus) response;
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        setError(new ServerException(status.code, status.message, status.languageTag));
                    }
                }
            } catch (Exception e) {
                setError(e);
            } finally {
                markDone();
            }
        }

        private void awaitWindow() {
            while (pendingCount.get() > pipelineWindowSize && error.get() == null) {
                Time.millis(1L).sleepSafe();
            }
        }

        private boolean isStopped() {
            return finished.get() || error.get() != null;
        }

        private void sendChunk() throws Exception {
            if (error.get() != null) {
                return;
            }
            try {
                int read = input.read(buffer);
                if (read == -1) {
                    finished.set(true);
                    return;
                }
                send(new SshFxpWrite(nextRequestId(), handle, offset, buffer, 0, read));
                pendingCount.incrementAndGet();
                offset += read;
                bytesTransferred += read;
                listener.onTransferProgress(bytesTransferred);
            } catch (IOException e) {
                setError(e);
            }
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                closeRequested.set(true);
                send(new SshFxpClose(nextRequestId(), handle));
                pendingCount.incrementAndGet();
                awaitDone();
                throwIfError();
            } finally {
                lock.unlock();
            }
        }

        private boolean hasPending() {
            lock.lock();
            try {
                return !closeRequested.get() || pendingCount.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void setError(Exception e) {
            error.compareAndSet(null, e);
        }

        private void throwIfError() throws Exception {
            if (error.get() != null) {
                throw error.get();
            }
        }

        private void awaitDone() {
            boolean interrupted = false;
            for (;;) {
                try {
                    if (done.get()) {
                        break;
                    }
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    // keep waiting
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void markDone() {
            lock.lock();
            try {
                done.set(true);
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }
}
