package com.elrorio.inet;

import com.elrorio.util.Time;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.Preconditions;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.ConnectionLimitException;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.NoSuchUserException;
import com.elrorio.inet.vfs.SessionCreationException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionAsyncRawBase;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.datagram.DatagramConnector;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpServerProtocol implements ServerProtocol<AsyncRawConnection, MessageHandler3>, RequestVisitor, TransferRequestVisitor {

    private static final int BUFFER_SIZE = 512;

    private static final DataCodec<MessageHandler3> MESSAGE_CODEC = CodecFactory2.create(new MessageDecoder());

    private static final Time connectionTimeout = Time.seconds(1L);
    private static final byte[] CRLF = new byte[]{'\r', '\n'};

    private final ConnectionManager connectionManager;
    private final AccessControl accessControl;
    final VirtualFileSystem fileSystem;
    private final ExecutorService executor;
    private final String rootPath;

    final Time passiveAddress;
    final int maxSessions;

    private final boolean dirListingEnabled;
    private final boolean suffixListingEnabled;

    private final List<TransferTask> transfers;
    private final Logger logger;

    public FtpServerProtocol(ConnectionManager connectionManager, AccessControl accessControl,
                             VirtualFileSystem fileSystem, ExecutorService executor,
                             String rootPath, Time passiveAddress, int maxSessions,
                             boolean dirListingEnabled, boolean suffixListingEnabled) {
        Preconditions.checkNotNull(fileSystem);
        this.connectionManager = connectionManager;
        Preconditions.checkNotNull(accessControl);
        this.accessControl = accessControl;
        Preconditions.checkNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
        Preconditions.checkNotNull((Object) rootPath);
        this.rootPath = rootPath;
        Preconditions.checkNotNull(passiveAddress);
        this.passiveAddress = passiveAddress;
        this.maxSessions = maxSessions;
        this.dirListingEnabled = dirListingEnabled;
        this.suffixListingEnabled = suffixListingEnabled;

        transfers = new CopyOnWriteArrayList<>();
        logger = Logger.getLogger(stringTable[0]);
    }

    @Override
    public AsyncMessageConnection<MessageHandler3> onConnection(AsyncRawConnection connection) throws ServerProtocol.OperationException {
        try {
            AsyncMessageConnection<MessageHandler3> messageConnection = new AsyncMessageConnectionAsyncRawBase<>(connection, MESSAGE_CODEC);
            setupSession(messageConnection);
            connectionManager.register(messageConnection);
            return messageConnection;
        } catch (ConnectionLimitException e) {
            logConnection(connection);
            throw new ServerProtocol.OperationException(e);
        } catch (Throwable e) {
            logConnectionError(connection, e);
            throw new ServerProtocol.OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<MessageHandler3> connection, MessageHandler3 message) {
        logRequest(connection, message);

        FileSystemSession session = getSession(connection);
        fileSystem.requestReceived(session, message);

        try {
            message.handle(this, connection);
        } catch (Throwable e) {
            logRequestError(connection, message, e);
            close(connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<MessageHandler3> connection) {
        close(connection);
    }

    @Override
    public void close(MessageConnection<MessageHandler3> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<MessageHandler3> connection) {
        connectionManager.unregister(connection);
    }

    @Override
    public void onServiceStarted(TransportAddress address) {
    }

    @Override
    public void onServiceStopped() {
        for (TransferTask transfer : transfers) {
            transfer.stop();
        }
    }

    @Override
    public void handleRetrieve(ExtensionSourceA message, MessageConnection<MessageHandler3> connection) {
        VfsFile file = null;
        InputStream inputStream = null;
        DataReader2 reader = null;
        AsyncMessageConnection<MessageHandler3> dataConnection = null;

        try {
            FileSystemSession session = getSession(connection);
            accessControl.checkAccess(session, rootPath);

            file = fileSystem.resolveFile(session, message.fileName);
            dataConnection = openDataConnection(connection);
            inputStream = openFile(session, file);
            reader = createReader(inputStream, message.mode);

            OperationContext.OPERATION_CONTEXT.set(dataConnection, session);

            TransferListener2 transfer = new TransferListener2(this, dataConnection, file, reader, ExtensionList.from(message));
            transfers.add(transfer);

            fileSystem.downloadStarted(session, file);
            transfer.start();

        } catch (Throwable e) {
            logTransferError(e);
            ConnectionTools.close(dataConnection);
            IoUtils.closeQuietly(inputStream);
            sendErrorReply(e, connection);
        } finally {
            connection.close();
        }
    }

    @Override
    public void handleStore(ListMessage message, MessageConnection<MessageHandler3> connection) {
        VfsFile file = null;
        OutputStream outputStream = null;
        DataWriter2 writer = null;
        AsyncMessageConnection<MessageHandler3> dataConnection = null;

        try {
            FileSystemSession session = getSession(connection);
            accessControl.checkAccess(session, rootPath);

            file = fileSystem.resolveFile(session, message.sessionName);
            dataConnection = openDataConnection(connection);
            outputStream = fileSystem.openOutputStream(session, file, 0L);
            writer = createWriter(outputStream, message.code);

            OperationContext.OPERATION_CONTEXT.set(dataConnection, session);

            StoreTask transfer = new StoreTask(this, dataConnection, file, writer, ExtensionList.from(message));
            transfers.add(transfer);

            fileSystem.uploadStarted(session, file);
            transfer.start();

        } catch (Throwable e) {
            logTransferError(e);
            ConnectionTools.close(dataConnection);
            IoUtils.closeQuietly(outputStream);
            sendErrorReply(e, connection);
        } finally {
            connection.close();
        }
    }

    private void setupSession(MessageConnection<MessageHandler3> connection) throws SessionCreationException {
        FileSystemSession session = fileSystem.createSession(connection.localAddress(), connection.remoteAddress());
        session.authenticated = false;
        session.encrypted = false;
        OperationContext.OPERATION_CONTEXT.set(connection, session);
    }

    FileSystemSession getSession(MessageConnection<MessageHandler3> connection) {
        return (FileSystemSession) OperationContext.OPERATION_CONTEXT.of(connection);
    }

    // Each transfer runs over its own datagram connection back to the client.
    private AsyncMessageConnection<MessageHandler3> openDataConnection(MessageConnection<MessageHandler3> clientConnection) throws Exception {
        ConnectionDescriptor descriptor = new ConnectionDescriptor(clientConnection.remoteAddress(), connectionTimeout);
        DatagramRawConnection connection = new DatagramConnector(descriptor).connect();
        logDataConnection(connection);
        return new AsyncMessageConnectionSyncRawBase<>(connection, MESSAGE_CODEC, executor);
    }

    void removeTransfer(TransferTask task) {
        transfers.remove(task);
    }

    void sendReply(MessageHandler3 message, MessageConnection<MessageHandler3> connection) {
        try {
            logResponse(connection, message);
            connection.write(message);

            FileSystemSession session = getSession(connection);
            fileSystem.responseSent(session, message);
        } catch (Exception e) {
            logUnexpectedError(e);
            close(connection);
        }
    }

    private void sendStatus(FtpReplyCode replyCode, String description, MessageConnection<MessageHandler3> connection) {
        sendReply(new StatusReply(replyCode, description), connection);
    }

    // Maps a failure to the matching error reply for the client.
    void sendErrorReply(Throwable error, MessageConnection<MessageHandler3> connection) {
        try {
            throw error;
        } catch (NoSuchUserException accessError) {
            sendStatus(FtpReplyCode.NO_SUCH_USER, stringTable[13], connection);
        } catch (InvalidPathException pathError) {
            sendStatus(FtpReplyCode.FILE_NOT_FOUND, stringTable[15], connection);
        } catch (NoPermissionsException permissionsError) {
            sendStatus(FtpReplyCode.ACCESS_VIOLATION, stringTable[14], connection);
        } catch (Throwable unknownError) {
            sendStatus(FtpReplyCode.UNKNOWN, stringTable[12], connection);
        }
    }

    // Serves the file itself, or a generated listing or suffix file when that option is enabled.
    private InputStream openFile(FileSystemSession session, VfsFile file) throws Exception {
        if (file.exists()) {
            return fileSystem.openInputStream(session, file, 0L);
        } else if (dirListingName.equalsIgnoreCase(file.getName()) && dirListingEnabled) {
            return openDirectoryListing(session, file);
        } else if (file.getName().toUpperCase().endsWith(listingSuffix) && suffixListingEnabled) {
            return openListingFile(session, file);
        }

        throw new InvalidPathException();
    }

    private InputStream openDirectoryListing(FileSystemSession session, VfsFile directory) throws Exception {
        VfsFile directoryA = fileSystem.resolveFile(session, FileSystemPaths.parentOf(directory.getPath()));
        List<FileMetadata> files = fileSystem.listFiles(session, directoryA);

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        for (FileMetadata f : files) {
            if (!f.isDirectory()) {
                output.write(FileInfoFormatter.format(toFileInfo(f)).getBytes(stringTable[8]));
                output.write(CRLF);
            }
        }

        return new ByteArrayInputStream(output.toByteArray());
    }

    private InputStream openListingFile(FileSystemSession session, VfsFile file) throws Exception {
        int suffixLength = listingSuffix.length();
        String filePath = file.getPath();
        String filePathWithoutSuffix = filePath.substring(0, filePath.length() - suffixLength);

        VfsFile originalFile = fileSystem.resolveFile(session, filePathWithoutSuffix);
        byte[] size = fileSystem.computeDigest(session, originalFile.getPath());
        String sizeString = HexByteFormat.toHexString(size, "");

        return new ByteArrayInputStream(sizeString.getBytes(stringTable[7]));
    }

    private FileInfo toFileInfo(FileMetadata f) {
        return new FileInfo(f.getName(), f.getSize(), f.getLastModified());
    }

    private DataReader2 createReader(InputStream inputStream, String code) {
        return SenderDescComparator.NETASCII.code.equalsIgnoreCase(code)
                ? new NetasciiReader(new InputStreamReader(inputStream))
                : new BinaryReader(inputStream);
    }

    private DataWriter2 createWriter(OutputStream outputStream, String code) {
        return SenderDescComparator.NETASCII.code.equalsIgnoreCase(code)
                ? new NetasciiWriter(new OutputStreamWriter(outputStream))
                : new BinaryWriter(outputStream);
    }

    private void logConnection(Connection conn) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[3], new Object[]{conn.localAddress(), conn.remoteAddress()}));
        }
    }

    private void logConnectionError(Connection conn, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,
                    String.format(stringTable[6], new Object[]{conn.localAddress(), conn.remoteAddress()}),
                    error);
        }
    }

    void logRequest(Connection conn, MessageHandler3 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,
                    String.format(stringTable[5], new Object[]{conn.localAddress(), conn.remoteAddress(), message}));
        }
    }

    void logRequestError(Connection conn, MessageHandler3 message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,
                    String.format(stringTable[11], new Object[]{conn.localAddress(), conn.remoteAddress(), message}),
                    error);
        }
    }

    private void logResponse(Connection conn, MessageHandler3 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,
                    String.format(stringTable[9], new Object[]{conn.localAddress(), conn.remoteAddress(), message}));
        }
    }

    private void logDataConnection(Connection conn) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[10], new Object[]{conn.localAddress(), conn.remoteAddress()}));
        }
    }

    void logTransferClosed(Connection conn) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[4], new Object[]{conn.localAddress(), conn.remoteAddress()}));
        }
    }

    private void logUnexpectedError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[1], error);
        }
    }

    void logTransferError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[2], error);
        }
    }

    private static final String dirListingName;
    private static final String listingSuffix;
    private static final String[] stringTable;

    static {
        dirListingName = decode("");
        listingSuffix = decode("");
        stringTable = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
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

    // Reverses the XOR encoding of stored strings with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int charCount = 0;
        do {
            char filter;
            switch (charCount % 5) {
                case 0:
                    filter = 58;
                    break;
                case 1:
                    filter = 95;
                    break;
                case 2:
                    filter = 94;
                    break;
                case 3:
                    filter = 106;
                    break;
                default:
                    filter = 87;
            }

            chars[charCount] = (char) (chars[charCount] ^ filter);
            charCount++;
        } while (charCount < chars.length);

        return new String(chars).intern();
    }
}
