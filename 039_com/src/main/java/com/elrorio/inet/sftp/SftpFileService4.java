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
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.io.EolFilterOutputStream;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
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

public class SftpFileService4 extends AbstractService<Void> implements FileService {

    public static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;

    private static final String[] strings;
    private static final int protocolVersion = 4;
    private static final String eolLabel;
    private static final byte[] crlf = new byte[] {0xD, 0xA};

    static {
        String[] decoded = new String[13];
        int count = decodeStrings(decoded, 0, "", 22, 15);
        decodeStrings(decoded, count, "", 7, 45);
        strings = decoded;
        eolLabel = strings[11];
    }

    private final Connector<SessionConnection> connector;
    private final int blockSize;
    private final boolean wantReply;
    private final int pipelineWindow;
    private final MessageCodec codec;
    private final AtomicInteger requestIds;
    private final Logger logger;

    private byte[] eol;
    private SessionConnection session;
    private SessionChannelConnection channel;
    private InputStream input;
    private OutputStream output;
    private byte[] remoteEol;
    private volatile boolean cancelled;

    public SftpFileService4(Connector<SessionConnection> connector, int blockSize, boolean wantReply, byte[] eol, int pipelineWindow, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertGreater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
        this.wantReply = wantReply;
        Parameters.assertNotNull(eol);
        this.eol = eol;
        Parameters.assertGreater(pipelineWindow, 0L, strings[1]);
        this.pipelineWindow = pipelineWindow;
        this.codec = Messages4.init(new MessageCodec());
        this.requestIds = new AtomicInteger(0);
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public void systemEol(byte[] eol) {
        Parameters.assertGreater(eol.length, 0L, strings[9]);
        this.eol = eol;
    }

    @Override
    public boolean available() {
        if (session == null || session.closed()) {
            return false;
        } else {
            try {
                exchange(new SshFxpRealPath(nextRequestId(), ""));
                return true;
            } catch (ServerException ex) {
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    @Override
    public PathInfo infoAbout(String path, boolean followLinks) throws OperationException {
        try {
            Message request;
            if (followLinks) {
                request = new SshFxpReadLink(nextRequestId(), path);
            } else {
                request = new SshFxpRealPath(nextRequestId(), path);
            }
            SshFxpName response = exchange(request);
            return toPathInfo(response.entries[0]);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    public FileAttributes attributesOf(String path, boolean followLinks, FileAttributeFlags flags) throws OperationException {
        try {
            Message request;
            if (followLinks) {
                request = new SshFxpStat(nextRequestId(), path, flags);
            } else {
                request = new SshFxpLstat(nextRequestId(), path, flags);
            }
            SshFxpAttrs response = exchange(request);
            return response.attributes;
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    public void attributes(String path, FileAttributes attributes) throws OperationException {
        try {
            SshFxpSetStat request = new SshFxpSetStat(nextRequestId(), path, attributes);
            exchange(request);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public boolean exists(String path) throws OperationException {
        try {
            FileAttributeFlags flags = FileAttributeFlags.empty();
            SshFxpStat request = new SshFxpStat(nextRequestId(), path, flags);
            exchange(request);
            return true;
        } catch (ServerException ex) {
            if (ex.code == StatusCode.SSH_FX_NO_SUCH_FILE.code) {
                return false;
            } else {
                throw OperationException.wrap(ex);
            }
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public UnixFileType typeOf(String path, boolean followLinks) throws OperationException {
        FileAttributeFlags flags = FileAttributeFlags.empty();
        FileAttributes attributes = attributesOf(path, followLinks, flags);
        return attributes.type();
    }

    @Override
    public long sizeOf(String path, boolean followLinks) throws OperationException {
        FileAttributeFlags flags = FileAttributeFlags.size();
        FileAttributes attributes = attributesOf(path, followLinks, flags);
        return attributes.size();
    }

    @Override
    public PosixFilePermissions permissionsOf(String path, boolean followLinks) throws OperationException {
        FileAttributeFlags flags = FileAttributeFlags.permissions();
        FileAttributes attributes = attributesOf(path, followLinks, flags);
        return attributes.permissions;
    }

    @Override
    public void permissions(String path, PosixFilePermissions permissions) throws OperationException {
        FileAttributes attributes = FileAttributes.attributesFor(permissions);
        attributes(path, attributes);
    }

    @Override
    public long createTimeOf(String path, boolean followLinks) throws OperationException {
        FileAttributeFlags flags = FileAttributeFlags.modificationTime();
        FileAttributes attributes = attributesOf(path, followLinks, flags);
        return attributes.createTime();
    }

    @Override
    public void createTime(String path, long time) throws OperationException {
        FileAttributes attributes = new FileAttributes(
                FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null,
                null, null, null, time / 1000L,
                null, null, Collections.emptyMap());
        attributes(path, attributes);
    }

    @Override
    public long accessTimeOf(String path, boolean followLinks) throws OperationException {
        FileAttributeFlags flags = FileAttributeFlags.modificationTime();
        FileAttributes attributes = attributesOf(path, followLinks, flags);
        return attributes.accessTime();
    }

    @Override
    public void accessTime(String path, long time) throws OperationException {
        FileAttributes attributes = new FileAttributes(
                FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null,
                null, null, time / 1000L, null,
                null, null, Collections.emptyMap());
        attributes(path, attributes);
    }

    @Override
    public long modificationTimeOf(String path, boolean followLinks) throws OperationException {
        FileAttributeFlags flags = FileAttributeFlags.modificationTime();
        FileAttributes attributes = attributesOf(path, followLinks, flags);
        return attributes.modificationTime();
    }

    @Override
    public void modificationTime(String path, long time) throws OperationException {
        FileAttributes attributes = FileAttributes.attributesFor(time);
        attributes(path, attributes);
    }

    @Override
    public HashInfo hashOf(String path, long offset, long length, int options, String... algorithms) throws OperationException {
        try {
            List<String> algs = CollectionUtil.listOf(algorithms);
            SshFxpExtendedReplyRaw raw = exchange(
                    new SshFxpExtendedCheckFileName(
                        nextRequestId(), path, algs, offset, length, options
                    )
            );
            SshFxpExtendedReplyCheckFileNameCodec hashCodec = new SshFxpExtendedReplyCheckFileNameCodec();
            SshFxpExtendedReplyCheckFileName fileHash = (SshFxpExtendedReplyCheckFileName) hashCodec.read(new ByteArrayInputStream(raw.data), raw.id);
            return new HashInfo(fileHash.hashAlgorithmUsed, fileHash.data);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void createSymbolicLink(String path, String target) throws OperationException {
        try {
            exchange(new SshFxpSymLink(nextRequestId(), path, target));
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void createDirectory(String path, PosixFilePermissions permissions) throws OperationException {
        try {
            FileType type = FileType.SSH_FILEXFER_TYPE_DIRECTORY;
            FileAttributes attributes = FileAttributes.attributesFor(type, permissions);
            exchange(new SshFxpMkdir(nextRequestId(), path, attributes));
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void removeDirectory(String path) throws OperationException {
        try {
            exchange(new SshFxpRmdir(nextRequestId(), path));
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void removeFile(String path) throws OperationException {
        try {
            exchange(new SshFxpRemove(nextRequestId(), path));
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void rename(String from, String to) throws OperationException {
        try {
            exchange(new SshFxpRename(nextRequestId(), from, to));
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public List<PathInfo> listDirectory(String path) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(new SshFxpOpendir(nextRequestId(), path));
        try {
            List<PathInfo> entries = new LinkedList<PathInfo>();

            try {
                Message response;
                while (!cancelled && (response = exchange(new SshFxpReaddir(nextRequestId(), handle))) instanceof SshFxpName) {
                    NameEntry[] nameEntries = ((SshFxpName) response).entries;

                    for (NameEntry nameEntry : nameEntries) {
                        if (isVisibleEntry(nameEntry)) {
                            entries.add(toPathInfo(nameEntry));
                        }
                    }
                }
            } catch (Exception ex) {
                closeQuietly(handle);
                throw ex;
            }
            closeHandle(handle);
            return entries;
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void readFile(String path, long offset, OutputStream output, boolean convertEol, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path, convertEol));

        try {
            try {
                OutputStream out = output;
                if (convertEol) {
                    out = new EolFilterOutputStream(output, remoteEol, eol);
                }
                Message response;
                long offs = offset;
                long current = 0L;
                while (!cancelled && (response = exchange(new SshFxpRead(nextRequestId(), handle, offs, blockSize))) instanceof SshFxpData) {
                    SshFxpData data = (SshFxpData) response;
                    out.write(data.data);
                    offs += data.data.length;
                    current += data.data.length;
                    listener.onTransferProgress(current);
                }
            } catch (Exception ex) {
                closeQuietly(handle);
                throw ex;
            }
            closeHandle(handle);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void readFile(String path, long offset, OutputStream output, boolean convertEol, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), path, convertEol));
        try {
            OutputStream out = output;
            if (convertEol) {
                out = new EolFilterOutputStream(output, remoteEol, eol);
            }
            ReadOperation read = new ReadOperation(handle, offset, out, listener);
            executor.submit(read);
            read.execute();
        } catch (Exception ex) {
            closeQuietly(handle);
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void appendFile(InputStream input, String path, boolean convertEol, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path, convertEol));

        try {
            try {
                InputStream in = input;
                if (convertEol) {
                    in = EolFilterInputStream.commonEolFilterStream(input, remoteEol);
                }
                byte[] data = new byte[blockSize];
                long offset = 0;
                long current = 0L;
                SshFxpWrite request;
                int read;
                while (!cancelled && (read = in.read(data)) != -1) {
                    request = new SshFxpWrite(nextRequestId(), handle, offset, data, 0, read);
                    exchange(request);
                    offset += (long) read;
                    current += (long) read;
                    listener.onTransferProgress(current);
                }
            } catch (Exception ex) {
                closeQuietly(handle);
                throw ex;
            }
            closeHandle(handle);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void appendFile(InputStream input, String path, boolean convertEol, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), path, convertEol));
        try {
            InputStream in = input;
            if (convertEol) {
                in = EolFilterInputStream.commonEolFilterStream(input, remoteEol);
            }
            WriteOperation write = new WriteOperation(in, handle, 0, listener);
            executor.submit(write);
            write.execute();
        } catch (Exception ex) {
            closeQuietly(handle);
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void writeFile(InputStream input, String path, long offset, boolean convertEol, TransferListener listener) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, offset == 0L, convertEol));
        try {
            try {
                InputStream in = input;
                if (convertEol) {
                    in = EolFilterInputStream.commonEolFilterStream(input, remoteEol);
                }
                byte[] data = new byte[blockSize];
                long current = 0L;
                int read;
                long offs = offset;
                while (!cancelled && (read = in.read(data)) != -1) {
                    exchange(new SshFxpWrite(nextRequestId(), handle, offs, data, 0, read));
                    offs += (long) read;
                    current += (long) read;
                    listener.onTransferProgress(current);
                }
            } catch (Exception ex) {
                closeQuietly(handle);
                throw ex;
            }
            closeHandle(handle);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void writeFile(InputStream input, String path, long offset, boolean convertEol, TransferListener listener, ExecutorService executor) throws OperationException {
        cancelled = false;
        byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), path, offset == 0L, convertEol));
        try {
            InputStream in = input;
            if (convertEol) {
                in = EolFilterInputStream.commonEolFilterStream(input, remoteEol);
            }
            WriteOperation write = new WriteOperation(in, handle, offset, listener);
            executor.submit(write);
            write.execute();
        } catch (Exception ex) {
            closeQuietly(handle);
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public void cancelTransferOperation() {
        cancelled = true;
    }

    public SessionConnection sessionConnection() {
        return session;
    }

    /**
     * Sends the given open request and returns the handle from the reply.
     */
    private byte[] openHandle(Message message) throws OperationException {
        try {
            SshFxpHandle response = exchange(message);
            return response.handle;
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    private void closeHandle(byte[] handle) throws Exception {
        exchange(new SshFxpClose(nextRequestId(), handle));
    }

    private void closeQuietly(byte[] handle) {
        try {
            exchange(new SshFxpClose(nextRequestId(), handle));
        } catch (Exception ex) {
            logWarning(ex);
        }
    }

    private void seekHandle(byte[] handle, long offset) throws Exception {
        exchange(new SshFxpExtendedTextSeek(nextRequestId(), handle, offset));
    }

    private void writeMessage(Message request) throws Exception {
        logSent(request);
        codec.write(request, output);
    }

    private <M extends Message> M readMessage() throws Exception {
        M response = (M) codec.read(input);
        logReceived(response);
        return response;
    }

    private <M> M exchange(Message request) throws Exception {
        writeMessage(request);
        Message response = readMessage();
        checkStatus(response);
        return (M) response;
    }

    private boolean isVisibleEntry(NameEntry entry) {
        return !"".equals(entry.filename) && !strings[6].equals(entry.filename);
    }

    private void checkStatus(Message message) throws Exception {
        if (message instanceof SshFxpStatus) {
            SshFxpStatus status = (SshFxpStatus) message;
            if (status.code != StatusCode.SSH_FX_OK.code && status.code != StatusCode.SSH_FX_EOF.code) {
                ServerException exception = new ServerException(status.code, status.message, status.languageTag);
                throw exception;
            }
        }
    }

    private int nextRequestId() {
        return requestIds.getAndIncrement();
    }

    private PathInfo toPathInfo(NameEntry entry) {
        return new PathInfo(entry.filename,
                entry.attributes.type(),
                entry.attributes.size(),
                entry.attributes.owner != null ? entry.attributes.owner : null,
                entry.attributes.group != null ? entry.attributes.group : null,
                entry.attributes.permissions,
                entry.attributes.accessTime(),
                entry.attributes.modificationTime());
    }

    @Override
    protected void actualStart() throws Exception {
        session = connector.connect();
        try {
            channel = session.openSessionChannel(true);
            channel.subsystem(SubsystemType.SFTP.name, wantReply);
            SyncRawConnection.ConnectionInputStream connIn = new SyncRawConnection.ConnectionInputStream(channel);
            input = new BufferedInputStream(connIn);
            SyncRawConnection.ConnectionOutputStream connOut = new SyncRawConnection.ConnectionOutputStream(channel);
            output = new BufferedOutputStream(connOut);
            requestIds.set(0);
            negotiateVersion();
            logConnected();
        } catch (Exception ex) {
            session.close();
            throw ex;
        }
    }

    @Override
    protected void actualStop() {
        channel.close();
        session.close();
        logDisconnected();
    }

    private void negotiateVersion() throws Exception {
        SshFxpInit systemVersion = new SshFxpInit(protocolVersion);
        SshFxpVersion remoteVersion = exchange(systemVersion);
        if (remoteVersion.version != 0 && remoteVersion.version != protocolVersion) {
            throw new UnsupportedVersionException(protocolVersion, remoteVersion.version);
        }
        String remoteEolString = remoteVersion.extensionData.get(strings[7]);
        remoteEol = remoteEolString != null ? remoteEolString.getBytes(StandardCharsets.US_ASCII) : crlf;
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[10], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[4], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[2], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[3], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logWarning(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[8], ex);
        }
    }

    // Strings are stored as length-prefixed segments, each char XORed with the key and a seven-step mask.
    private static int decodeStrings(String[] target, int count, String blob, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = blob.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= blob.length()) {
                return count;
            }
            length = blob.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 22;
            case 1:
                return 109;
            case 2:
                return 122;
            case 3:
                return 126;
            case 4:
                return 54;
            case 5:
                return 47;
            default:
                return 43;
        }
    }

    /**
     * Implements write pipelining logic.
     */
    public class WriteOperation implements Runnable {

        private final InputStream input;
        private final byte[] handle;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingAcks;
        private final AtomicReference<Exception> failure;
        private final byte[] buffer;
        private long position;
        private long transferred;
        private volatile boolean eof;
        private volatile boolean done;
        private volatile boolean closeSent;

        public WriteOperation(InputStream input, byte[] handle, long offset, TransferListener listener) {
            this.input = input;
            this.handle = handle;
            this.position = offset;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.pendingAcks = new AtomicInteger(0);
            this.failure = new AtomicReference<Exception>();
            this.buffer = new byte[blockSize];
        }

        public void execute() throws Exception {
            while (!cancelled && !isAborted()) {
                sendNextChunk();
                awaitWindow();
            }
            sendClose();
        }

        @Override
        public void run() {
            try {
                while (isAwaitingAcks()) {
                    Message response = readMessage();
                    pendingAcks.decrementAndGet();
                    SshFxpStatus status = (SshFxpStatus) response;
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        recordFailure(new ServerException(status.code, status.message, status.languageTag));
                    }
                }
            } catch (Exception ex) {
                recordFailure(ex);
            } finally {
                signalDone();
            }
        }

        private boolean isAborted() {
            return eof || failure.get() != null;
        }

        private void sendNextChunk() throws Exception {
            try {
                int read = input.read(buffer);
                if (read == -1) {
                    eof = true;
                } else {
                    SshFxpWrite request = new SshFxpWrite(nextRequestId(), handle, position, buffer, 0, read);
                    writeMessage(request);
                    pendingAcks.incrementAndGet();
                    position += read;
                    transferred += read;
                    listener.onTransferProgress(transferred);
                }
            } catch (IOException ex) {
                recordFailure(ex);
            }
        }

        private void awaitWindow() {
            while (pendingAcks.get() > pipelineWindow) {
                Time.millis(1L).sleepSafe();
            }
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                closeSent = true;
                writeMessage(new SshFxpClose(nextRequestId(), handle));
                pendingAcks.incrementAndGet();
                awaitCompletion();
                rethrowFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean isAwaitingAcks() {
            lock.lock();
            try {
                return !closeSent || pendingAcks.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void recordFailure(Exception ex) {
            failure.compareAndSet(null, ex);
        }

        private void rethrowFailure() throws Exception {
            if (failure.get() != null) {
                throw failure.get();
            }
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!done) {
                try {
                    condition.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception ex) {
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

    /**
     * Implements read-ahead logic.
     */
    public class ReadOperation implements Runnable {

        private final byte[] handle;
        private final OutputStream output;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition condition;
        private final AtomicInteger pendingRequests;
        private long offset;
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
            this.pendingRequests = new AtomicInteger(0);
        }

        public void execute() throws Exception {
            while (!cancelled && !isAborted()) {
                sendRequest();
                awaitWindow();
            }
            sendClose();
        }

        @Override
        public void run() {
            try {
                while (isAwaitingData()) {
                    Message response = readMessage();
                    pendingRequests.decrementAndGet();
                    if (response instanceof SshFxpData) {
                        byte[] data = ((SshFxpData) response).data;
                        writeData(data);
                    } else {
                        SshFxpStatus status = (SshFxpStatus) response;
                        if (status.code == StatusCode.SSH_FX_EOF.code) {
                            eof = true;
                        } else if (status.code != StatusCode.SSH_FX_OK.code) {
                            recordFailure(new ServerException(status.code, status.message, status.languageTag));
                        }
                    }
                }
            } catch (Exception ex) {
                recordFailure(ex);
            } finally {
                signalDone();
            }
        }

        public void sendRequest() throws Exception {
            SshFxpRead request = new SshFxpRead(nextRequestId(), handle, offset, blockSize);
            writeMessage(request);
            pendingRequests.incrementAndGet();
            offset += blockSize;
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                SshFxpClose request = new SshFxpClose(nextRequestId(), handle);
                writeMessage(request);
                pendingRequests.incrementAndGet();
                closeSent = true;
                awaitCompletion();
                rethrowFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean isAborted() {
            return eof || failure != null;
        }

        private void awaitWindow() {
            while (pendingRequests.get() > pipelineWindow) {
                Time.millis(1L).sleepSafe();
            }
        }

        private boolean isAwaitingData() {
            lock.lock();
            try {
                return !closeSent || pendingRequests.get() != 0;
            } finally {
                lock.unlock();
            }
        }

        private void writeData(byte[] data) {
            try {
                output.write(data);
                transferred += data.length;
                listener.onTransferProgress(transferred);
            } catch (Exception ex) {
                recordFailure(ex);
            }
        }

        private void recordFailure(Exception ex) {
            if (failure == null) {
                failure = ex;
            }
        }

        private void rethrowFailure() throws Exception {
            if (failure != null) {
                throw failure;
            }
        }

        private void awaitCompletion() {
            boolean interrupted = false;
            while (!done) {
                try {
                    condition.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception ex) {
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
