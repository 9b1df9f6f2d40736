package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.marshaling.MessageCodec;
import com.elrorio.inet.sftp.protocol.v3.marshaling.Messages3;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.PathInfo;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpFsetStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpFstat;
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
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionAsyncRawBase;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.FileListing;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ListingFormat;
import com.elrorio.util.FilePermissions;
import com.elrorio.util.Preconditions;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.Time;
import com.elrorio.util.FileType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SFTP Server 3.
 * <p/>
 * This class represents SFTP server that implements 3rd version of the protocol.
 */
public class SftpServer3
implements ServerProtocol<AsyncRawConnection, Message>, SshFxpInit.Handler,
        SshFxpOpen.Handler, SshFxpClose.Handler, SshFxpRead.Handler, SshFxpWrite.Handler, SshFxpLstat.Handler,
        SshFxpFstat.Handler, SshFxpStat.Handler, SshFxpSetStat.Handler, SshFxpFsetStat.Handler, SshFxpOpendir.Handler,
        SshFxpReaddir.Handler, SshFxpRemove.Handler, SshFxpMkdir.Handler, SshFxpRmdir.Handler, SshFxpRealPath.Handler,
        SshFxpRename.Handler, SshFxpReadLink.Handler, SshFxpSymLink.Handler, UnknownMessage.Handler {

    private static final int PROTOCOL_VERSION = 3;
    private static final String language;
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final int PAGE_SIZE = 10;

    private final VirtualFileSystem fileSystem;
    private final boolean longNames;
    private final ExecutorService executor;

    private final Logger logger;
    
    private static final String[] strings;

    static {
        language = decode("", 118, 36, 51, 66, 65);
        strings = new String[] {
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65),
                decode("", 118, 36, 51, 66, 65)
        };
    }

    public SftpServer3(VirtualFileSystem fileSystem, boolean longNames, ExecutorService executor) {
        Preconditions.checkNotNull(fileSystem);
        this.fileSystem = fileSystem;
        this.longNames = longNames;
        Preconditions.checkNotNull(executor);
        this.executor = executor;

        logger = Logger.getLogger(strings[5]);
    }

    /**
     * Restores a string stored with each character XOR-masked by the key value at its position modulo the key length.
     */
    private static String decode(String encoded, int... mask) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ mask[index % mask.length]);
        }
        return new String(chars).intern();
    }

    @Override
    public AsyncMessageConnection<Message> onConnection(AsyncRawConnection connection) throws OperationException {
        try {
            MessageCodec codec = Messages3.init(new MessageCodec());
            SessionParameter.OPERATIONS.set(connection, new Operations());
            return new AsyncMessageConnectionAsyncRawBase<Message>(connection, codec);
        } catch (Throwable e) {
            logConnectionError(connection, e);
            throw new OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message> connection, Message message) {
        logIncomingMessage(connection, message);
        FileSystemSession session = operationContext(connection);
        fileSystem.messageReceived(session, message);
        try {
            message.accept(this, connection);
        } catch (Throwable e) {
            logMessageError(connection, message, e);
            close(connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<Message> connection) {
        close(connection);
    }

    @Override
    public void close(MessageConnection<Message> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message> connection) {
        closeOperations(connection);
    }

    @Override
    public void onServiceStarted(TransportAddress address) {
    }

    @Override
    public void onServiceStopped() {
    }

    @Override
    public void handle(SshFxpInit message, MessageConnection<Message> connection) {
        sendMessage(new SshFxpVersion(PROTOCOL_VERSION), connection);
    }

    @Override
    public void handle(SshFxpOpen message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            VfsFile file = fileSystem.resolve(session, message.filename);
            Operation operation = startOperation(session, file, message.openFlags);
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            byte[] handle = operations.newOperation(operation);
            sendMessage(new SshFxpHandle(message.id, handle), connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpClose message, MessageConnection<Message> connection) {
        try {
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            Operation operation = operations.operationFor(message.handle);
            operation.handle(message, connection, this);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpRead message, MessageConnection<Message> connection) {
        try {
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            Operation operation = operations.operationFor(message.handle);
            operation.handle(message, connection, this);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpWrite message, MessageConnection<Message> connection) {
        try {
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            Operation operation = operations.operationFor(message.handle);
            operation.handle(message, connection, this);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpLstat message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            VfsFile file = fileSystem.resolve(session, message.path);
            requireExists(file);
            FileAttributes attributes = toFileAttributes(file.metadata());
            sendMessage(new SshFxpAttrs(message.id, attributes), connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpFstat message, MessageConnection<Message> connection) {
        try {
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            Operation operation = operations.operationFor(message.handle);
            VfsFile file = operation.path();
            FileAttributes attributes = toFileAttributes(file.metadata());
            sendMessage(new SshFxpAttrs(message.id, attributes), connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpStat message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            VfsFile file = fileSystem.resolve(session, message.path);
            requireExists(file);
            FileAttributes attributes = toFileAttributes(file.metadata());
            sendMessage(new SshFxpAttrs(message.id, attributes), connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpSetStat message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            VfsFile file = fileSystem.resolve(session, message.path);
            applyAttributes(message.attributes, file);
            sendOk(message.id, connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpFsetStat message, MessageConnection<Message> connection) {
        try {
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            Operation operation = operations.operationFor(message.handle);
            VfsFile file = operation.path();
            applyAttributes(message.attributes, file);
            sendOk(message.id, connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpOpendir message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            VfsFile path = fileSystem.resolve(session, message.path);
            List<FileMetadata> entries = fileSystem.list(session, path);
            Operation operation = new ListOperation(path, entries, PAGE_SIZE);
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            byte[] handle = operations.newOperation(operation);
            sendMessage(new SshFxpHandle(message.id, handle), connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpReaddir message, MessageConnection<Message> connection) {
        try {
            Operations operations = SessionParameter.OPERATIONS.of(connection);
            Operation operation = operations.operationFor(message.handle);
            operation.handle(message, connection, this);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpRemove message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            fileSystem.deleteFile(session, message.filename);
            sendOk(message.id, connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpMkdir message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            fileSystem.makeDirectory(session, message.path);
            sendOk(message.id, connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpRmdir message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            fileSystem.deleteDirectory(session, message.path, true);
            sendOk(message.id, connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpRealPath message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            VfsFile file = fileSystem.resolve(session, message.path);
            FileMetadata metadata = file.metadata();
            metadata.setName(file.path().length() != 0 ? file.path() : FileSystemPaths.root());
            PathInfo pathInfo = longNames ? toPathInfo(metadata)
                    : new PathInfo(metadata.name(), metadata.name(), toFileAttributes(metadata));
            sendMessage(new SshFxpName(message.id, pathInfo), connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpRename message, MessageConnection<Message> connection) {
        try {
            FileSystemSession session = operationContext(connection);
            fileSystem.rename(session, message.oldPath, message.newPath);
            sendOk(message.id, connection);
        } catch (Throwable e) {
            logOperationError(e);
            sendError(message.id, e, connection);
        }
    }

    @Override
    public void handle(SshFxpReadLink message, MessageConnection<Message> connection) {
        sendUnsupported(message.id, connection);
    }

    @Override
    public void handle(SshFxpSymLink message, MessageConnection<Message> connection) {
        sendUnsupported(message.id, connection);
    }

    @Override
    public void handle(UnknownMessage message, MessageConnection<Message> connection) {
        sendUnsupported(message.id, connection);
    }

    private void sendMessage(Message message, MessageConnection<Message> connection) {
        synchronized (connection) {
            try {
                logOutgoingMessage(connection, message);
                connection.write(message);
                FileSystemSession context = operationContext(connection);
                fileSystem.messageSent(context, message);
            } catch (Exception e) {
                logWriteError(e);
            }
        }
    }

    private void sendOk(int id, MessageConnection<Message> connection) {
        sendMessage(new SshFxpStatus(id, StatusCode.SSH_FX_OK, "", language), connection);
    }

    private void sendEof(int id, MessageConnection<Message> connection) {
        sendMessage(new SshFxpStatus(id, StatusCode.SSH_FX_EOF, "", language), connection);
    }

    private void sendStatus(int id, StatusCode code, String message, MessageConnection<Message> connection) {
        sendMessage(new SshFxpStatus(id, code, message, language), connection);
    }

    private void sendUnsupported(int id, MessageConnection<Message> connection) {
        sendStatus(id, StatusCode.SSH_FX_OP_UNSUPPORTED, strings[9], connection);
    }

    private void sendError(int id, Throwable error, MessageConnection<Message> connection) {
        try {
            throw error;
        } catch (InvalidPathException e) {
            sendStatus(id, StatusCode.SSH_FX_NO_SUCH_FILE, strings[3], connection);
        } catch (NoPermissionsException e) {
            sendStatus(id, StatusCode.SSH_FX_PERMISSION_DENIED, strings[4], connection);
        } catch (Throwable e) {
            sendStatus(id, StatusCode.SSH_FX_FAILURE, strings[2], connection);
        }
    }

    private void closeOperations(MessageConnection<Message> connection) {
        Operations operations = SessionParameter.OPERATIONS.of(connection);
        operations.close();
    }

    private FileSystemSession operationContext(MessageConnection<Message> connection) {
        FileSystemSession context = SessionParameter.OPERATION_CONTEXT.of(connection);
        return context;
    }

    private Operation startOperation(FileSystemSession session, VfsFile file, FileOpenFlags openFlags)
      throws Exception {
        Operation operation = createOperation(session, file, openFlags);
        Operation executableOperation = new ConveyorOperation(operation);
        executor.submit((Runnable)executableOperation);
        return executableOperation;
    }

    private Operation createOperation(FileSystemSession session, VfsFile file, FileOpenFlags openFlags)
            throws Exception {
        Operation operation;
        if (openFlags.write) {
            operation = WriteOperation.operationFor(fileSystem, session, file, openFlags);
        } else if (openFlags.read) {
            operation = ReadOperation.operationFor(fileSystem, session, file, openFlags);
        } else {
            throw new Exception(strings[9]);
        }
        return operation;
    }

    private PathInfo[] toPathInfos(List<FileMetadata> entries) {
        PathInfo[] pathInfos = new PathInfo[entries.size()];
        int index = 0;
        for (FileMetadata metadata : entries) {
            pathInfos[index++] = toPathInfo(metadata);
        }
        return pathInfos;
    }

    private PathInfo toPathInfo(FileMetadata metadata) {
        String longName = getLongName(metadata);
        FileAttributes fileAttributes = toFileAttributes(metadata);
        PathInfo pathInfo = new PathInfo(metadata.name(), longName, fileAttributes);
        return pathInfo;
    }

    private FileAttributes toFileAttributes(FileMetadata file) {
        return new FileAttributes(
                file.isDirectory() ? null : Long.valueOf(file.size()),
                file.isDirectory() ? FileType.DIRECTORY : FileType.REGULAR,
                FilePermissions.of(file),
                Integer.valueOf((int) (file.modificationTime() / MILLIS_PER_SECOND)));
    }

    private String getLongName(FileMetadata metadata) {
        return ListingFormat.format(FileListing.entryOf(metadata));
    }

    private void applyAttributes(FileAttributes attributes, VfsFile file) throws Exception {
        if (attributes.modificationTime != null) {
            file.setModificationTime((long) attributes.modificationTime * MILLIS_PER_SECOND);
        }
    }

    private void requireExists(VfsFile file) throws Exception {
        if (!file.exists()) {
            throw new InvalidPathException();
        }
    }

    private void logConnectionError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[1],
                    connection.localAddress(),
                    connection.remoteAddress()), e);
        }
    }

    private void logIncomingMessage(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message));
        }
    }

    private void logMessageError(Connection connection, Message message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[8],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message), e);
        }
    }

    private void logOutgoingMessage(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[7],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message));
        }
    }

    private void logWriteError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[10], e);
        }
    }

    private void logOperationError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

    

    public static interface Operation {

        void handle(Message message, MessageConnection<Message> connection, SftpServer3 server);

        VfsFile path();

        void close();

    }

    public static class ConveyorOperation
    implements Operation, Runnable {

        private final Operation delegate;

        private final BlockingQueue<Entry> queue;

        private static final Time POLL_TIMEOUT = Time.seconds(1L);
        private boolean closed;

        public ConveyorOperation(Operation delegate) {
            this.delegate = delegate;
            queue = new LinkedBlockingQueue<Entry>();
        }

        @Override
        public void handle(Message message, MessageConnection<Message> connection, SftpServer3 server) {
            queue.offer(new Entry(message, connection, server));
            
        }

        @Override
        public VfsFile path() {
            return delegate.path();
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public void run() {
            while (!closed) {
                try {
                    Entry entry = queue.poll(POLL_TIMEOUT.toSeconds(),
                            TimeUnit.SECONDS);
                    if (entry == null) {
                        continue;
                    }
                    delegate.handle(entry.message, entry.connection,
                            entry.server);
                    if (entry.message instanceof SshFxpClose) {
                    	closed = true;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        private static class Entry {
        	
        	public final Message message;
        	public final MessageConnection<Message> connection;
        	public final SftpServer3 server;
        	
        	public Entry(Message message, MessageConnection<Message> connection,
        			SftpServer3 server) {
        		this.message = message;
        		this.connection = connection;
        		this.server = server;
        	}
        }

    }

    public static class ListOperation
    implements Operation {

        private final VfsFile path;
        private final List<FileMetadata> entries;
        private final int pageSize;

        private int position;

        private static final String messageText = decode("", 69, 36, 7, 23, 12);

        public ListOperation(VfsFile path, Collection<FileMetadata> entries, int pageSize) {
            Preconditions.checkNotNull(path);
            this.path = path;
            Preconditions.checkNotNull(entries);
            this.entries = new ArrayList<FileMetadata>(entries);
            this.pageSize = pageSize;
        }

        @Override
        public void handle(Message message, MessageConnection<Message> connection, SftpServer3 server) {
            if (message instanceof SshFxpReaddir) {
                readEntries((SshFxpReaddir) message, connection, server);
            } else if (message instanceof SshFxpClose) {
                handleClose((SshFxpClose) message, connection, server);
            } else {
                throw new IllegalArgumentException(String.format(messageText, message.getClass()));
            }
        }

        @Override
        public VfsFile path() {
            return path;
        }

        @Override
        public void close() {
        }

        public List<FileMetadata> nextEntries() {
            List<FileMetadata> list = entries.subList(position, Math.min(position + pageSize, entries.size()));
            position += list.size();
            return list;
        }

        private void readEntries(SshFxpReaddir message, MessageConnection<Message> connection, SftpServer3 server) {
            List<FileMetadata> entries = nextEntries();
            if (!entries.isEmpty()) {
                PathInfo[] pathInfos = server.toPathInfos(entries);
                server.sendMessage(new SshFxpName(message.id, pathInfos), connection);
            } else {
                server.sendEof(message.id, connection);
            }
        }

        private void handleClose(SshFxpClose message, MessageConnection<Message> connection, SftpServer3 server) {
            close();
            server.sendOk(message.id, connection);
        }

    }

    public static class WriteOperation
    implements Operation {

        private static final int BUFFER_MULTIPLIER = 3;
        private static final int BUFFER_SIZE = 8 * 1024;

        private final VirtualFileSystem fileSystem;
        private final FileSystemSession context;
        private final VfsFile file;
        private final long appendOffset;
        private final boolean create;
        private final Logger logger;

        private OutputStream output;

        private long position;
        private long bytesWritten;

        private Throwable lastError;
        
        private static final String[] strings = {
                decode("", 83, 28, 106, 94, 80),
                decode("", 83, 28, 106, 94, 80),
                decode("", 83, 28, 106, 94, 80),
                decode("", 83, 28, 106, 94, 80),
                decode("", 83, 28, 106, 94, 80)
        };


        public static WriteOperation operationFor(VirtualFileSystem fileSystem, FileSystemSession session, VfsFile file, FileOpenFlags fileOpenFlags)
                throws Exception {
            boolean exists = file.exists();
            if (exists && fileOpenFlags.exclusively) {
                throw new Exception(strings[2]);
            }
            if (exists && fileOpenFlags.truncate) {
                fileSystem.truncate(session, file);
            }
            long appendOffset = fileOpenFlags.append ? file.size() : 0L;
            return new WriteOperation(fileSystem, session, file,
                    !exists && fileOpenFlags.create, appendOffset);
        }

        public WriteOperation(VirtualFileSystem fileSystem, FileSystemSession context, VfsFile file, boolean create,
                              long appendOffset) {
            Preconditions.checkNotNull(fileSystem);
            this.fileSystem = fileSystem;
            Preconditions.checkNotNull(context);
            this.context = context;
            Preconditions.checkNotNull(file);
            this.file = file;
            this.create = create;
            this.appendOffset = appendOffset;

            logger = Logger.getLogger(strings[1]);
        }

        @Override
        public void handle(Message message, MessageConnection<Message> connection, SftpServer3 server) {
            if (message instanceof SshFxpWrite) {
                handleWrite((SshFxpWrite) message, connection, server);
            } else if (message instanceof SshFxpClose) {
                handleClose((SshFxpClose) message, connection, server);
            } else {
                throw new IllegalArgumentException(String.format(strings[0], message.getClass()));
            }
        }

        @Override
        public VfsFile path() {
            return file;
        }

        @Override
        public void close() {
            openIfNeeded();
            IoUtils.closeQuietly(output);
            if (lastError == null) {
                fileSystem.uploadCompleted(context, file, bytesWritten);
            } else {
                fileSystem.uploadFailed(context, file, bytesWritten);
            }
        }

        public void write(long offset, byte[] bytes)
                throws Exception {
            try {
                if (output == null) {
                    fileSystem.uploadStarted(context, file);
                    output = buffered(fileSystem.openOutput(context, file, offset), bytes.length);
                    position = offset + appendOffset;
                }
                syncPosition();
                long expectedOffset = offset + appendOffset;
                if (position < expectedOffset) {
                    throw new IOException(String.format(strings[4], expectedOffset, position));
                }
                int outputOffset = (int) (position - expectedOffset);
                int outputLength = bytes.length - outputOffset;
                if (outputLength <= 0) {
                    return;
                }
                output.write(bytes, outputOffset, outputLength);
                position += outputLength;
                bytesWritten += outputLength;
            } catch (Exception e) {
                lastError = e;
                throw e;
            }
        }

        private void handleWrite(SshFxpWrite message, MessageConnection<Message> connection, SftpServer3 server) {
            try {
                write(message.offset, message.data);
                server.sendOk(message.id, connection);
            } catch (Exception e) {
                server.logOperationError(e);
                server.sendError(message.id, e, connection);
            }
        }

        private void handleClose(SshFxpClose message, MessageConnection<Message> connection, SftpServer3 server) {
            close();
            server.sendOk(message.id, connection);
        }

        private OutputStream buffered(OutputStream outputStream, int bufferSize) {
            return new BufferedOutputStream(outputStream, Math.max(bufferSize * BUFFER_MULTIPLIER, BUFFER_SIZE));
        }

        private void syncPosition()
                throws Exception {
            fileSystem.uploadProgress(context, bytesWritten);
        }

        private void openIfNeeded() {
            if (create && output == null) {
                try {
                    fileSystem.uploadStarted(context, file);
                    output = fileSystem.openOutput(context, file, 0);
                } catch (Exception e) {
                    lastError = e;
                    logError(e);
                }
            }
        }

        private void logError(Throwable e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, strings[3], e);
            }
        }

    }

    public static class ReadOperation
    implements Operation {

        private static final int MAX_READ_SIZE = 1024 * 1024;

        private static final int BUFFER_MULTIPLIER = 3;
        private static final int BUFFER_SIZE = 8 * 1024;

        private final VirtualFileSystem fileSystem;
        private final FileSystemSession context;
        private final VfsFile file;

        private InputStream input;

        private long position;
        private byte[] buffer;
        private long bytesRead;

        private Throwable lastError;
        
        private static final String[] strings = {
                decode("", 21, 78, 126, 62, 38),
                decode("", 21, 78, 126, 62, 38)
        };

        public static ReadOperation operationFor(VirtualFileSystem fileSystem, FileSystemSession context,
                                                 VfsFile file, FileOpenFlags fileOpenFlags)
                throws Exception {
            boolean exists = file.exists();
            if (exists && fileOpenFlags.exclusively) {
                throw new Exception(strings[0]);
            }
            if (exists && fileOpenFlags.truncate) {
                fileSystem.truncate(context, file);
            }
            if (!exists && fileOpenFlags.create) {
                fileSystem.createFile(context, file);
            }
            return new ReadOperation(fileSystem, context, file);
        }

        public ReadOperation(VirtualFileSystem fileSystem, FileSystemSession context, VfsFile file) {
            Preconditions.checkNotNull(fileSystem);
            this.fileSystem = fileSystem;
            Preconditions.checkNotNull(context);
            this.context = context;
            Preconditions.checkNotNull(file);
            this.file = file;
            buffer = new byte[0];
        }

        @Override
        public void handle(Message message, MessageConnection<Message> connection, SftpServer3 server) {
            if (message instanceof SshFxpRead) {
                handleRead((SshFxpRead) message, connection, server);
            } else if (message instanceof SshFxpClose) {
                handleClose((SshFxpClose) message, connection, server);
            } else {
                throw new IllegalArgumentException(String.format(strings[1], message.getClass()));
            }
            
        }

        @Override
        public VfsFile path() {
            return file;
        }

        @Override
        public void close() {
            IoUtils.closeQuietly(input);
            
            if (lastError == null) {
            	fileSystem.downloadCompleted(context, file, bytesRead);
            } else {
            	fileSystem.downloadFailed(context, file, bytesRead);
            }
        }

        public byte[] read(long offset, int length)
                throws Exception {
            try {
                if (input == null) {
                    fileSystem.downloadStarted(context, file);
                    input = buffered(fileSystem.openInput(context, file, offset), length);
                    position = offset;
                }
                syncPosition();

                // skip
                if (position < offset) {
                    long skipped = input.skip(offset - position);
                    position += skipped;
                }

                // requested offset is behind the stream position: return no data
                if (position > offset && input.available() > 0) {
                    return new byte[0];
                }

                int byteCount = Math.min(length, MAX_READ_SIZE);
                if (byteCount == 0) {
                    return new byte[0];
                }
                if (buffer.length != byteCount) {
                    buffer = new byte[byteCount];
                }

                // read
                int readBytes = 0;
                int totalOffset = 0;
                while ((readBytes = input.read(buffer, totalOffset, byteCount - totalOffset)) != -1) {
                    totalOffset += readBytes;
                    if (totalOffset >= byteCount) {
                        break;
                    }
                }

                // EOF
                if (readBytes == -1 && totalOffset == 0) {
                    return null;
                }
                position += totalOffset;
                bytesRead += totalOffset;

                // return
                return totalOffset == byteCount ? buffer : ArrayUtils2.copy(buffer, 0, new byte[totalOffset]);
            } catch (Exception e) {
                lastError = e;
                throw e;
            }
        }

        private void handleRead(SshFxpRead message, MessageConnection<Message> connection, SftpServer3 server) {
            try {
                byte[] contents = read(message.offset, message.length);
                if (contents != null) {
                    server.sendMessage(new SshFxpData(message.id, contents), connection);
                } else {
                    server.sendEof(message.id, connection);
                }
            } catch (Exception e) {
                server.logOperationError(e);
                server.sendError(message.id, e, connection);
            }
        }

        private void handleClose(SshFxpClose message, MessageConnection<Message> connection, SftpServer3 server) {
            close();
            server.sendOk(message.id, connection);
        }

        private InputStream buffered(InputStream inputStream, int bufferSize) {
            return new BufferedInputStream(inputStream,
                    Math.max(bufferSize * BUFFER_MULTIPLIER, BUFFER_SIZE));
        }

        private void syncPosition()
                throws Exception {
            fileSystem.downloadProgress(context, bytesRead);
        }

    }

    public static class Operations {

        private final Map<Integer, Operation> operations;
        private int handleCounter;
        
        private static final String messageText = decode("", 37, 73, 88, 126, 98);


        public Operations() {
            operations = new HashMap<Integer, Operation>();
            handleCounter = 0;
        }

        public byte[] newOperation(Operation operation) {
            byte[] handle = nextHandle();
            operations.put(handleKey(handle), operation);
            return handle;
        }

        @SuppressWarnings("unchecked")
        public <O extends Operation> O operationFor(byte[] handle)
                throws Exception {
            Operation operation = operations.get(handleKey(handle));
            if (operation == null) {
                throw new Exception(messageText);
            }
            return (O) operation;
        }

        public void close() {
            for (Operation operation : operations.values()) {
                operation.close();
            }
            operations.clear();
        }

        private byte[] nextHandle() {
            handleCounter++;
            return BigEndianCodec.INSTANCE.writeInt(handleCounter, new byte[4], 0);
        }

        private Integer handleKey(byte[] handle) {
            return BigEndianCodec.INSTANCE.readInt(handle, 0);
        }

    }

}
