package com.elrorio.inet.sftp;

import com.elrorio.AbstractService;
import com.elrorio.CollectionUtils;
import com.elrorio.Connectable;
import com.elrorio.DelegatingInputStream;
import com.elrorio.DelegatingOutputStream;
import com.elrorio.Duration;
import com.elrorio.LineEndingInputStream;
import com.elrorio.LineEndingOutputStream;
import com.elrorio.Preconditions2;
import com.elrorio.PosixFilePermissions;
import com.elrorio.RepeatableInputStream;
import com.elrorio.util.UnixFileType;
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

/**
 * Файловый сервис SFTP версии 4.
 * <p>
 * SFTP file service that talks to a remote server using version 4 of the SFTP protocol.
 */
public class SftpFileService4 extends AbstractService<Void> implements FileService {
    public static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;
    private static final int protocolVersion = 4;
    private static final String charsetExtensionKey = decode(toChars(""));
    private static final byte[] defaultEol = {13, 10};


    private static final String[] messages = new String[]{
            decode(toChars("")),//0
            decode(toChars("")),//1
            decode(toChars("")),//2
            decode(toChars("")),//3
            decode(toChars("")),//4
            decode(toChars("")),//5
            decode(toChars("")),//6
            decode(toChars("")),//7
            decode(toChars("")),//8
            decode(toChars(""))//9
    };
    private final Connectable<SessionConnection> connector;
    private final int blockSize;
    private final boolean wantReply;
    private final MessageCodec codec;
    private final AtomicInteger requestCounter;
    private final Logger logger;
    private byte[] systemEol;
    private SessionConnection connection;
    private SessionChannelConnection channel;
    private InputStream input;
    private OutputStream output;
    private volatile boolean cancelled;
    private byte[] textEol;
        private final int pipelineWindowSize;

    /**
     * Constructs an <code>SftpFileService4</code>.
     * <p>
     * <b><i>ru:</i></b> Создает <code>SftpFileService4</code>.
     *
     * @param connector  <i>ru:</i> SSH соединение.
     * @param blockSize  <i>ru:</i> Размер блока.
     * @param wantReply  <i>ru:</i> Нужен ли ответ.
     * @param systemEol  <i>ru:</i> Символ конца строки используемый файловой системой.
     * @param windowSize maximum number of pipelined requests awaiting a response.
     * @param logger     <i>ru:</i> Поставщик ведения журнала.
     */
    public SftpFileService4(final Connectable<SessionConnection> connector, final int blockSize, final boolean wantReply,
                            final byte[] systemEol, final int windowSize, final Logger logger) {
        Preconditions2.requireNonNull(connector);

        this.connector = connector;
        Preconditions2.checkGreaterOrEqual(blockSize, 0L, messages[7]);
        this.blockSize = blockSize;
        this.wantReply = wantReply;
        Preconditions2.requireNonNull(systemEol);
        this.systemEol = systemEol;
        Preconditions2.checkGreaterOrEqual(windowSize, 0L, messages[6]);
        this.pipelineWindowSize = windowSize;
        this.codec = Messages4.init(new MessageCodec());
        this.requestCounter = new AtomicInteger(0);
        Preconditions2.requireNonNull(logger);
        this.logger = logger;
    }

    /**
     * Устанавливает значение EOL для используемой системы.
     *
     * @param systemEol EOL последовательность.
     */
    public void systemEol(final byte[] systemEol) {
        Preconditions2.checkGreaterOrEqual(systemEol.length, 0L, messages[3]);
        this.systemEol = systemEol;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean available() {
        if (connection == null || connection.closed()) {
            return false;
        }
        try {
            request(new SshFxpRealPath(nextRequestId(), ""));
        } catch (final ServerException exception) {
            return true;
        } catch (final Exception exception) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PathInfo infoAbout(final String s, final boolean isLink) throws OperationException {
        try {
            final SshFxpName name = (SshFxpName) request(isLink ? new SshFxpReadLink(nextRequestId(), s) : new SshFxpRealPath(nextRequestId(), s));
            return toPathInfo(name.entries[0]);
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * Returns the attributes of a specified remote file.
     *
     * @param path       Path that identifies the remote file.
     * @param followLink Flag for following links
     * @param flags      Флаги для возвращаемого атрибута.
     * @return FileAttributes object with properties for a specified file.
     * @throws OperationException Общее исключение файлового сервиса.
     */
    public FileAttributes attributesOf(final String path, final boolean followLink, final FileAttributeFlags flags)
            throws OperationException {
        try {
            final SshFxpAttrs attrs = (SshFxpAttrs) request(followLink ?
                    new SshFxpStat(nextRequestId(), path, flags) :
                    new SshFxpLstat(nextRequestId(), path, flags));
            return attrs.attributes;
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public void attributes(final String s, final FileAttributes attributes) throws OperationException {
        try {
            request(new SshFxpSetStat(nextRequestId(), s, attributes));
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists(final String s) throws OperationException {
        try {
            request(new SshFxpStat(nextRequestId(), s, FileAttributeFlags.empty()));
            return true;
        } catch (final ServerException exception) {
            if (exception.code == StatusCode.SSH_FX_NO_SUCH_FILE.code) {
                return false;
            }
            throw OperationException.wrap(exception);
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UnixFileType typeOf(final String s, final boolean followLinks) throws OperationException {
        return attributesOf(s, followLinks, FileAttributeFlags.empty()).type();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long sizeOf(final String s, boolean b) throws OperationException {
        return attributesOf(s, b, FileAttributeFlags.size()).size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PosixFilePermissions permissionsOf(final String path, final boolean followLink) throws OperationException {
        return attributesOf(path, followLink, FileAttributeFlags.permissions()).permissions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void permissions(final String path, final PosixFilePermissions permissions) throws OperationException {
        attributes(path, FileAttributes.attributesFor(permissions));
    }

    @Override
    public long createTimeOf(final String path, final boolean followLink) throws OperationException {
        return attributesOf(path, followLink, FileAttributeFlags.modificationTime()).createTime();
    }

    @Override
    public void createTime(String path, long createTime) throws OperationException {
        // SFTP carries times in seconds
        attributes(path, new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, null, createTime / 1000, null, null, Collections.emptyMap()));
    }

    @Override
    public long accessTimeOf(final String s, final boolean followLinks) throws OperationException {
        return attributesOf(s, followLinks, FileAttributeFlags.modificationTime()).accessTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accessTime(final String s, final long accessTime) throws OperationException {
        attributes(s, new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, accessTime / 1000, null, null, null, Collections.emptyMap()));
    }

    @Override
    public long modificationTimeOf(final String path, final boolean followLink) throws OperationException {
        return attributesOf(path, followLink, FileAttributeFlags.modificationTime()).modificationTime();
    }

    @Override
    public void modificationTime(final String s, final long modificationTime) throws OperationException {
        attributes(s, FileAttributes.attributesFor(modificationTime));
    }

    /**
     * Given a list hash algorithms, send a request to compute a hash of the region of interest of a file.
     */
    @Override
    public HashInfo hashOf(String file, long startOffset, long length, int blockSize, String... hashAlgorithms) throws OperationException {
        try {
            final List<String> algorithms = CollectionUtils.toLinkedList(hashAlgorithms);
            final SshFxpExtendedReplyRaw replyRaw = (SshFxpExtendedReplyRaw) request(new SshFxpExtendedCheckFileName(
                    nextRequestId(), file, algorithms, startOffset, length, blockSize));

            final SshFxpExtendedReplyCheckFileName reply = (SshFxpExtendedReplyCheckFileName) new SshFxpExtendedReplyCheckFileNameCodec()
                    .read(new RepeatableInputStream(replyRaw.data), replyRaw.id);
            return new HashInfo(reply.hashAlgorithmUsed, reply.data);
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createSymbolicLink(final String s, final String s1) throws OperationException {
        try {
            request(new SshFxpSymLink(nextRequestId(), s, s1));
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createDirectory(final String s, final PosixFilePermissions permissions) throws OperationException {
        try {
            request(new SshFxpMkdir(nextRequestId(), s, FileAttributes.attributesFor(FileType.SSH_FILEXFER_TYPE_DIRECTORY, permissions)));
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeDirectory(final String s) throws OperationException {
        try {
            request(new SshFxpRmdir(nextRequestId(), s));
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeFile(final String s) throws OperationException {
        try {
            request(new SshFxpRemove(nextRequestId(), s));
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rename(final String s, final String s1) throws OperationException {
        try {
            request(new SshFxpRename(nextRequestId(), s, s1));
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PathInfo> listDirectory(final String s) throws OperationException {
        boolean singlePass = Sftp.singlePass;
        cancelled = false;

        final byte[] handle = openHandle(new SshFxpOpendir(nextRequestId(), s));

        try {
            final List<PathInfo> paths = new LinkedList<PathInfo>();

            Message message;
            while (!cancelled && (message = request(new SshFxpReaddir(nextRequestId(), handle))) instanceof SshFxpName) {
                final SshFxpName name = (SshFxpName) message;

                for (NameEntry entry : name.entries) {
                    if (isListable(entry)) {
                        paths.add(toPathInfo(entry));
                    }
                    if (singlePass) {
                        break;
                    }
                }
                if (singlePass) {
                    break;
                }
            }

            closeHandle(handle);
            return paths;
        } catch (final Exception exception) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFile(final String s, final long skipBytes, OutputStream outputStream, final boolean textMode,
                         final TransferListener listener) throws OperationException {
        boolean singlePass = Sftp.singlePass;
        cancelled = false;

        final byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), s, textMode));

        try {
            if (textMode) {
                outputStream = new LineEndingOutputStream(outputStream, textEol, systemEol);
            }

            long position = skipBytes;
            Message message;
            long total = 0L;

            while (!cancelled && (message = request(new SshFxpRead(nextRequestId(), handle, position, blockSize))) instanceof SshFxpData) {
                final SshFxpData data = (SshFxpData) message;

                outputStream.write(data.data);

                position += data.data.length;
                total += data.data.length;

                listener.onTransferProgress(total);
                if (singlePass) {
                    break;
                }
            }

            closeHandle(handle);
        } catch (final Exception exception) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(exception);
        }
    }

    @Override
    public void readFile(String s, long l, OutputStream o, boolean b, TransferListener transferListener,
                         ExecutorService executor) throws OperationException {
        cancelled = false;

        final byte[] handle = openHandle(SshFxpOpen.reading(nextRequestId(), s, b));

        try {
            OutputStream outputStream = o;

            if (b) {
                outputStream = new LineEndingOutputStream(outputStream, textEol, systemEol);
            }

            final ReadOperation operation = new ReadOperation(handle, l, outputStream, transferListener);

            executor.submit(operation);
            operation.execute();
        } catch (final Exception exception) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendFile(InputStream i, final String s, final boolean isText, final TransferListener listener)
            throws OperationException {
        boolean singlePass = Sftp.singlePass;
        cancelled = false;

        final byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), s, isText));

        try {
            if (isText) {
                i = LineEndingInputStream.normalize(i, textEol);
            }

            final byte[] data = new byte[blockSize];
            long position = 0L;
            long total = 0L;

            for (int read; !cancelled && (read = i.read(data)) != -1;) {
                request(new SshFxpWrite(nextRequestId(), handle, position, data, 0, read));

                position += read;
                total += read;

                listener.onTransferProgress(total);
                if (singlePass) {
                    break;
                }
            }

            closeHandle(handle);
        } catch (final Exception exception) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(exception);
        }
    }

    @Override
    public void appendFile(InputStream inputStream, String s, boolean b, TransferListener transferListener,
                           ExecutorService executor) throws OperationException {
        cancelled = false;

        final byte[] handle = openHandle(SshFxpOpen.appending(nextRequestId(), s, b));

        try {
            InputStream i = inputStream;

            if (b) {
                i = LineEndingInputStream.normalize(i, textEol);
            }

            final WriteOperation operation = new WriteOperation(i, handle, 0, transferListener);
            executor.submit(operation);
            operation.execute();
        } catch (final Exception exception) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeFile(InputStream i, final String s, final long skipBytes, final boolean isText,
                          final TransferListener listener) throws OperationException {
        boolean singlePass = Sftp.singlePass;
        cancelled = false;

        final byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), s, skipBytes == 0L, isText));

        try {
            if (isText) {
                i = LineEndingInputStream.normalize(i, textEol);
            }

            final byte[] data = new byte[blockSize];
            long position = skipBytes;
            long total = 0L;

            for (int read; !cancelled && (read = i.read(data)) != -1;) {
                request(new SshFxpWrite(nextRequestId(), handle, position, data, 0, read));

                position += read;
                total += read;

                listener.onTransferProgress(total);
                if (singlePass) {
                    break;
                }
            }

            closeHandle(handle);
        } catch (final Exception exception) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(exception);
        }
    }

    @Override
    public void writeFile(InputStream inputStream, String s, long l, boolean b, TransferListener transferListener,
                          ExecutorService executor) throws OperationException {
        cancelled = false;

        final byte[] handle = openHandle(SshFxpOpen.writing(nextRequestId(), s, l == 0L, b));

        try {
            InputStream i = inputStream;

            if (b) {
                i = LineEndingInputStream.normalize(i, textEol);
            }

            final WriteOperation operation = new WriteOperation(i, handle, l, transferListener);
            executor.submit(operation);
            operation.execute();
        } catch (final Exception exception) {
            closeHandleQuietly(handle);
            throw OperationException.wrap(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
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

            logSessionOpened();
        } catch (final Exception startException) {
            connection.close();
            throw startException;
        }
    }

    @Override
    protected void actualStop() {
        channel.close();
        connection.close();

        logSessionClosed();
    }

    private int nextRequestId() {
        return requestCounter.getAndIncrement();
    }

    private void negotiateVersion() throws Exception {
        final SshFxpVersion version = request(new SshFxpInit(protocolVersion));

        if (version.version != 0 && version.version != protocolVersion) {
            throw new UnsupportedVersionException(protocolVersion, version.version);
        }

        final String charset = version.extensionData.get(charsetExtensionKey);
        textEol = (charset != null) ? charset.getBytes(StandardCharsets.US_ASCII) : defaultEol;
    }

    private byte[] openHandle(final Message message) throws OperationException {
        try {
            final SshFxpHandle handle = (SshFxpHandle) request(message);
            return handle.handle;
        } catch (final Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    private void closeHandle(final byte[] handle) throws Exception {
        request(new SshFxpClose(nextRequestId(), handle));
    }

    private void closeHandleQuietly(final byte[] handle) {
        try {
            request(new SshFxpClose(nextRequestId(), handle));
        } catch (final Exception exception) {
            logWarning(exception);
        }
    }

    @SuppressWarnings("unused")
    private void seekTo(final byte[] handle, final long position) throws Exception {
        request(new SshFxpExtendedTextSeek(nextRequestId(), handle, position));
    }

    private void sendMessage(final Message message) throws Exception {
        logSent(message);
        codec.write(message, output);
    }

    @SuppressWarnings("unchecked")
    private <M extends Message> M receiveMessage() throws Exception {
        final Message message = codec.read(input);
        logReceived(message);
        return (M) message;
    }

    @SuppressWarnings("unchecked")
    private <M> M request(final Message message) throws Exception {
        sendMessage(message);
        Message m = receiveMessage();
        checkStatus(m);
        return (M) m;
    }

    private boolean isListable(final NameEntry entry) {
        return !"".equals(entry.filename) && !messages[1].equals(entry.filename);
    }

    private void checkStatus(final Message message) throws Exception {
        if (message instanceof SshFxpStatus) {
            final SshFxpStatus status = (SshFxpStatus) message;

            if (status.code != StatusCode.SSH_FX_OK.code && status.code != StatusCode.SSH_FX_EOF.code) {
                throw new ServerException(status.code, status.message, status.languageTag);
            }
        }
    }

    private PathInfo toPathInfo(final NameEntry entry) {
        return new PathInfo(entry.filename, entry.attributes.type(), entry.attributes.size(),
                (entry.attributes.owner != null) ? entry.attributes.owner : null,
                (entry.attributes.group != null) ? entry.attributes.group : null, entry.attributes.permissions,
                entry.attributes.accessTime(), entry.attributes.modificationTime());
    }

    private void logSessionOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[8], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSessionClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[9], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(final Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(final Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logWarning(final Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], throwable);
        }
    }

    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decode(final char[] chars) {
        return new String(applyXor(chars)).intern();
    }

    private static char[] applyXor(char[] chars) {
        char[] result = chars;
        int n = result.length;
        for (int idx = 0; n > idx; idx++) {
            result[idx] ^= getMaskKey(idx);
        }
        return result;
    }

    private static int getMaskKey(int index) {
        int n = 5;
        int key;
        switch (index % n) {
            case 0:
                key = 97;
                break;
            case 1:
                key = 0x03;
                break;
            case 2:
                key = 'B';
                break;
            case 3:
                key = 'n';
                break;
            default:
                key = 'f';
                break;
        }
        return key;
    }

    /**
     * Pipelined read: requests are sent from {@link #execute()} while responses are consumed by {@link #run()}.
     */
    public class ReadOperation implements Runnable {

        private final byte[] handle;
        private final OutputStream output;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition ready;
        private final AtomicInteger pendingRequests;
        private long offset;
        private volatile boolean eof;
        private volatile boolean done;
        private long received;
        private volatile Exception failure;
        private volatile boolean closing;

        public ReadOperation(byte[] handle, long offset, OutputStream output, TransferListener listener) {
            this.handle = handle;
            this.offset = offset;
            this.output = output;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.ready = lock.newCondition();
            this.pendingRequests = new AtomicInteger(0);
        }

        public void execute() throws Exception {
            boolean c = Sftp.singlePass;
            while (true) {
                if (cancelled || shouldStop()) {
                    break;
                }

                sendRequest();
                waitForWindow();
                if (c) {
                    break;
                }
            }

            sendClose();
        }

        private void waitForWindow() {
            boolean c = Sftp.singlePass;
            while (pendingRequests.get() > pipelineWindowSize) {
                Duration.ofMillis(1L).sleepQuietly();
                if (c) {
                    break;
                }
            }
        }

        @Override
        public void run() {
            boolean c = Sftp.singlePass;
            try {
                while (true) {
                    if (!shouldReceive()) {
                        break;
                    }
                    Message message = receiveMessage();
                    pendingRequests.decrementAndGet();
                    if (message instanceof SshFxpData) {
                        writeData(((SshFxpData) message).data);
                        if (!c) {
                            continue;
                        }
                    }
                    SshFxpStatus status = ((SshFxpStatus) message);
                    if (status.code == StatusCode.SSH_FX_EOF.code) {
                        eof = true;
                        if (!c) {
                            continue;
                        }
                    }
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        recordFailure(new ServerException(status.code, status.message, status.languageTag));
                    }
                    if (c) {
                        break;
                    }
                }
            } catch (Exception exception) {
                recordFailure(exception);
            } finally {
                signalDone();
            }
        }

        public void sendRequest() throws Exception {
            sendMessage(new SshFxpRead(nextRequestId(), handle, offset, blockSize));
            pendingRequests.incrementAndGet();
            offset += blockSize;
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                sendMessage(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();
                closing = true;
                awaitCompletion();
                rethrowFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean shouldStop() {
            return eof || (failure != null);
        }

        private boolean shouldReceive() {
            lock.lock();
            try {
                return !closing || (pendingRequests.get() != 0);
            } finally {
                lock.unlock();
            }
        }

        private void writeData(byte[] data) {
            try {
                output.write(data);
                received += data.length;
                listener.onTransferProgress(received);
            } catch (Exception ex) {
                recordFailure(ex);
            }
        }

        private void recordFailure(Exception exception) {
            boolean n = null == failure;
            if (n) failure = exception;
        }

        private void rethrowFailure() throws Exception {
            boolean n = null != failure;
            if (n) throw failure;
        }

        private void awaitCompletion() {
            boolean c = Sftp.singlePass;
            boolean interrupted = false;
            while (!done) {
                try {
                    ready.await(1L, TimeUnit.MILLISECONDS);
                    continue;
                } catch (Exception exception) {
                    interrupted = true;
                    if (!c) continue;
                }
                break;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void signalDone() {
            lock.lock();
            try {
                done = true;
                ready.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }


    /**
     * Pipelined write: data is sent from {@link #execute()} while status responses are consumed by {@link #run()}.
     */
    public class WriteOperation implements Runnable {
        private final InputStream source;
        private final byte[] handle;
        private final TransferListener listener;
        private final Lock lock;
        private final Condition ready;
        private final AtomicInteger pendingRequests;
        private final AtomicReference<Exception> failure;
        private final byte[] buffer;
        private long offset;
        private volatile boolean eof;
        private volatile boolean done;
        private long transferred;
        private volatile boolean closing;

        public WriteOperation(InputStream source, byte[] handle, long offset, TransferListener listener) {
            this.source = source;
            this.handle = handle;
            this.offset = offset;
            this.listener = listener;
            this.lock = new ReentrantLock();
            this.ready = lock.newCondition();
            this.pendingRequests = new AtomicInteger(0);
            this.failure = new AtomicReference<>();
            this.buffer = new byte[blockSize];
        }

        public void execute() throws Exception {
            boolean c = Sftp.singlePass;
            while (true) {
                if (cancelled || hasStopped()) {
                    break;
                }

                writeChunk();
                waitForWindow();
                if (c) {
                    break;
                }
            }

            sendClose();
        }

        @Override
        public void run() {
            boolean c = Sftp.singlePass;
            try {
                while (true) {
                    if (!shouldReceive()) {
                        break;
                    }
                    Message message = receiveMessage();
                    pendingRequests.decrementAndGet();
                    SshFxpStatus status = ((SshFxpStatus) message);
                    if (status.code != StatusCode.SSH_FX_OK.code) {
                        recordFailure(new ServerException(status.code, status.message, status.languageTag));
                    }
                    if (c) break;
                }
            } catch (Exception exception) {
                recordFailure(exception);
            } finally {
                signalDone();
            }
        }

        private void waitForWindow() {
            boolean c = Sftp.singlePass;
            while (pendingRequests.get() > pipelineWindowSize) {
                Duration.ofMillis(1L).sleepQuietly();
                if (c) {
                    break;
                }
            }
        }

        private boolean hasStopped() {
            return eof || (failure.get() != null);
        }

        private void writeChunk() throws Exception {
            boolean c = Sftp.singlePass;
            try {
                int read = source.read(buffer);
                if (read != -1) {
                    sendMessage(new SshFxpWrite(nextRequestId(), handle, offset, buffer, 0, read));
                    pendingRequests.incrementAndGet();

                    offset += read;
                    transferred += read;
                    listener.onTransferProgress(transferred);
                    if (!c) return;
                }
                eof = true;
            } catch (IOException exception) {
                recordFailure(exception);
            }
        }

        private void sendClose() throws Exception {
            lock.lock();
            try {
                closing = true;
                sendMessage(new SshFxpClose(nextRequestId(), handle));
                pendingRequests.incrementAndGet();
                awaitCompletion();
                rethrowFailure();
            } finally {
                lock.unlock();
            }
        }

        private boolean shouldReceive() {
            lock.lock();
            try {
                return !closing || (pendingRequests.get() != 0);
            } finally {
                lock.unlock();
            }
        }

        private void recordFailure(Exception exception) {
            failure.compareAndSet(null, exception);
        }

        private void rethrowFailure() throws Exception {
            boolean n = null != failure.get();
            if (n) throw failure.get();
        }

        private void awaitCompletion() {
            boolean c = Sftp.singlePass;
            boolean interrupted = false;
            while (!done) {
                try {
                    ready.await(1L, TimeUnit.MILLISECONDS);
                    continue;
                } catch (Exception exception) {
                    interrupted = true;
                    if (!c) continue;
                }
                break;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        private void signalDone() {
            lock.lock();
            try {
                done = true;
                ready.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

}
