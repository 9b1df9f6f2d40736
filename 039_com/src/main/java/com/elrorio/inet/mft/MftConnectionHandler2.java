package com.elrorio.inet.mft;

import com.elrorio.inet.ByteSource;
import com.elrorio.inet.Codecs;
import com.elrorio.inet.DataMessage3;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.ErrorMessage3;
import com.elrorio.inet.FileEntryText;
import com.elrorio.inet.FileSink;
import com.elrorio.inet.InMessageHandler;
import com.elrorio.inet.ListingEntry;
import com.elrorio.inet.Message4;
import com.elrorio.inet.MessageCodec;
import com.elrorio.inet.ReaderSource;
import com.elrorio.inet.ResponseParser;
import com.elrorio.inet.StreamSink;
import com.elrorio.inet.StreamSource;
import com.elrorio.inet.UploadMessage;
import com.elrorio.inet.UploadMessageHandler;
import com.elrorio.inet.WriterSink;
import com.elrorio.inet.mft.operation.AftpException;
import com.elrorio.inet.mft.operation.AuthenticationHandler;
import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.GenericOperationException;
import com.elrorio.inet.mft.operation.SessionEvents;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.operation.ValidationException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.MessageConnectionHandler;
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
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MftConnectionHandler2 implements MessageConnectionHandler<AsyncRawConnection, Message4>, InMessageHandler, UploadMessageHandler {
    private final SessionEvents sessionEvents;
    private final AuthenticationHandler authorizer;
    final FileSystemOperations operationRunner;
    private final ExecutorService workerPool;
    private final String username;
    final Time idleTimeout;
    final int limit;
    private final boolean directoryListingEnabled;
    private final boolean virtualFileEnabled;
    private final List<Shutdownable> activeTransfers;
    private final Logger logger;
    private static final String[] messages = decodeMessages();
    private static final String PREFIX_MARKER = messages[2];
    private static final String SUFFIX = messages[9];
    private static final DataCodec<Message4> CODEC = Codecs.wrap(new MessageCodec());
    private static final Time DELAY = Time.seconds(1L);
    private static final byte[] LINE_END = new byte[]{'\r', '\n'};
    private static final int BUFFER_SIZE = 512;

    public MftConnectionHandler2(SessionEvents sessionEvents, AuthenticationHandler authorizer, FileSystemOperations operationRunner, ExecutorService workerPool, String username, Time idleTimeout, int limit, boolean directoryListingEnabled, boolean virtualFileEnabled) {
        Parameters.assertNotNull(operationRunner);
        this.sessionEvents = sessionEvents;
        Parameters.assertNotNull(authorizer);
        this.authorizer = authorizer;
        Parameters.assertNotNull(operationRunner);
        this.operationRunner = operationRunner;
        int flag = TransferConnectionListener.stateFlag();
        Parameters.assertNotNull(workerPool);
        this.workerPool = workerPool;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;
        this.limit = limit;
        this.directoryListingEnabled = directoryListingEnabled;
        this.virtualFileEnabled = virtualFileEnabled;
        this.activeTransfers = new CopyOnWriteArrayList();
        this.logger = Logger.getLogger(messages[5]);
        if (flag == 0) {
            Parameters.registerFlags(new int[4]);
        }
    }

    // Decodes the message table: two chunk sequences, each chunk preceded by its length character,
    // every character masked with the sequence's base value and a seven-step key cycle.
    private static String[] decodeMessages() {
        String[] decoded = new String[18];
        int count = decodeChunks("", '\u000f', 38, decoded, 0);
        decodeChunks("", '$', 54, decoded, count);
        return decoded;
    }

    private static int decodeChunks(String data, int chunkLength, int base, String[] decoded, int count) {
        int length = data.length();
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (base ^ mask(index % 7)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static int mask(int step) {
        switch (step) {
            case 0:
                return 19;
            case 1:
                return 114;
            case 2:
                return 25;
            case 3:
                return 10;
            case 4:
                return 3;
            case 5:
                return 30;
            default:
                return 82;
        }
    }

    @Override
    public AsyncMessageConnection<Message4> onConnection(AsyncRawConnection rawConnection) throws MessageConnectionHandler.OperationException {
        try {
            AsyncMessageConnection<Message4> connection = new AsyncMessageConnectionAsyncRawBase(rawConnection, CODEC);
            ClientSession2 clientSession = this.operationRunner.openSession(connection.localAddress(), connection.remoteAddress());
            this.initOperationContext(connection, clientSession);
            this.sessionEvents.connected(connection, clientSession.name);
            return connection;
        }
        catch (GenericOperationException e) {
            this.logConnectionOpened(rawConnection);
            throw new MessageConnectionHandler.OperationException(e);
        }
        catch (Throwable e) {
            this.logConnectionFailed(rawConnection, e);
            throw new MessageConnectionHandler.OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message4> connection, Message4 message) {
        this.logMessageReceived(connection, message);
        ClientSession2 clientSession = this.getOperationContext(connection);
        this.operationRunner.addListener(clientSession, message);
        try {
            message.dispatch(this, connection);
        }
        catch (Throwable e) {
            this.logMessageFailed(connection, message, e);
            this.close(connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<Message4> connection) {
        this.close(connection);
    }

    @Override
    public void close(MessageConnection<Message4> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message4> connection) {
        ClientSession2 clientSession = this.getOperationContext(connection);
        this.sessionEvents.disconnected(connection, clientSession != null ? clientSession.name : "", clientSession != null && clientSession.account != null ? clientSession.account.getLogin() : "", "");
    }

    @Override
    public void onServerStarted(TransportAddress serverAddress) {
    }

    @Override
    public void onServerStopped() {
        int flag = TransferConnectionListener.loopFlag();
        for (Shutdownable transfer : this.activeTransfers) {
            transfer.shutdown();
            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public void handle(DataMessage3 message, MessageConnection<Message4> messageConnection) {
        AsyncMessageConnection<Message4> dataConnection = null;
        InputStream fileInputStream = null;
        try {
            ClientSession2 clientSession = this.getOperationContext(messageConnection);
            this.authorizer.authenticateUsername(clientSession, new UsernameCredentials(this.username), true);
            VirtualFile file = this.operationRunner.getFile(clientSession, message.fileName);
            dataConnection = this.openDataConnection(messageConnection);
            fileInputStream = this.openFileStream(clientSession, file);
            ByteSource byteSource = this.createReader(fileInputStream, message.mode);
            ContextKeys.OPERATION_CONTEXT.set(dataConnection, clientSession);
            SessionHandler3 holder = new SessionHandler3(this, dataConnection, file, byteSource, ResponseParser.parse(message));
            this.activeTransfers.add(holder);
            this.operationRunner.lockFile(clientSession, file);
            holder.start();
        }
        catch (Throwable e) {
            this.logFailure(e);
            ConnectionTools.close(dataConnection);
            StreamUtils.closeQuietly(fileInputStream);
            this.sendFailure(e, messageConnection);
        }
        finally {
            messageConnection.close();
        }
    }

    @Override
    public void handle(UploadMessage message, MessageConnection<Message4> messageConnection) {
        AsyncMessageConnection<Message4> dataConnection = null;
        OutputStream fileOutputStream = null;
        try {
            ClientSession2 clientSession = this.getOperationContext(messageConnection);
            this.authorizer.authenticateUsername(clientSession, new UsernameCredentials(this.username), true);
            VirtualFile file = this.operationRunner.getFile(clientSession, message.fileName);
            dataConnection = this.openDataConnection(messageConnection);
            fileOutputStream = this.operationRunner.openOutputStream(clientSession, file, 0L, true, true);
            FileSink fileSink = this.createWriter(fileOutputStream, message.mode);
            ContextKeys.OPERATION_CONTEXT.set(dataConnection, clientSession);
            TransferConnectionListener listener = new TransferConnectionListener(this, dataConnection, file, fileSink, ResponseParser.parse(message));
            this.activeTransfers.add(listener);
            this.operationRunner.unlockFile(clientSession, file);
            listener.start();
        }
        catch (Throwable e) {
            this.logFailure(e);
            ConnectionTools.close(dataConnection);
            StreamUtils.closeQuietly(fileOutputStream);
            this.sendFailure(e, messageConnection);
        }
        finally {
            messageConnection.close();
        }
    }

    private void initOperationContext(Connection connection, ClientSession2 clientSession) throws BaseOperationException {
        clientSession.authenticated = false;
        clientSession.secure = false;
        ContextKeys.OPERATION_CONTEXT.set(connection, clientSession);
    }

    private ClientSession2 getOperationContext(MessageConnection<Message4> connection) {
        return (ClientSession2)ContextKeys.OPERATION_CONTEXT.of(connection);
    }

    private AsyncMessageConnection<Message4> openDataConnection(MessageConnection<Message4> originConnection) throws Exception {
        ConnectionDescriptor descriptor = new ConnectionDescriptor(originConnection.remoteAddress(), DELAY);
        DatagramConnector connector = new DatagramConnector(descriptor);
        DatagramRawConnection datagramConnection = connector.connect();
        this.logDataConnection(datagramConnection);
        return new AsyncMessageConnectionSyncRawBase<Message4>(datagramConnection, CODEC, this.workerPool);
    }

    private void removeTransfer(Shutdownable holder) {
        this.activeTransfers.remove(holder);
    }

    private void sendMessage(Message4 message, MessageConnection<Message4> messageConnection) {
        try {
            this.logMessageSent(messageConnection, message);
            messageConnection.write(message);
            ClientSession2 clientSession = this.getOperationContext(messageConnection);
            this.operationRunner.removeListener(clientSession, message);
        }
        catch (Exception e) {
            this.logError(e);
            this.close(messageConnection);
        }
    }

    private void sendError(ErrorCode2 code, String text, MessageConnection<Message4> messageConnection) {
        this.sendMessage(new ErrorMessage3(code, text), messageConnection);
    }

    private void sendFailure(Throwable e, MessageConnection<Message4> messageConnection) {
        try {
            throw e;
        }
        catch (AftpException e2) {
            this.sendError(ErrorCode2.NO_SUCH_USER, messages[8], messageConnection);
        }
        catch (ValidationException e2) {
            this.sendError(ErrorCode2.FILE_NOT_FOUND, messages[12], messageConnection);
        }
        catch (TaggedOperationException e2) {
            this.sendError(ErrorCode2.ACCESS_VIOLATION, messages[1], messageConnection);
        }
        catch (Throwable throwable) {
            this.sendError(ErrorCode2.UNKNOWN, messages[0], messageConnection);
        }
    }

    private InputStream openFileStream(ClientSession2 clientSession, VirtualFile file) throws Exception {
        if (file.canWrite()) {
            return this.operationRunner.openInputStream(clientSession, file, 0L);
        }
        if (messages[3].equalsIgnoreCase(file.getName()) && this.directoryListingEnabled) {
            return this.openDirectoryListing(clientSession, file);
        }
        if (file.getName().toUpperCase(Locale.ENGLISH).endsWith(messages[4]) && this.virtualFileEnabled) {
            return this.openVirtualFile(clientSession, file);
        }
        throw new ValidationException();
    }

    private InputStream openDirectoryListing(ClientSession2 clientSession, VirtualFile file) throws Exception {
        VirtualFile directory = this.operationRunner.getFile(clientSession, com.elrorio.inet.vfs.PathUtils.normalize(file.getPath()));
        int flag = TransferConnectionListener.loopFlag();
        try (FileEntryCursor entries = this.operationRunner.getFolderInfo(clientSession, directory);){
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            for (com.elrorio.util.FileEntry entry : entries) {
                if (!entry.isDirectory()) {
                    ListingEntry listingEntry = this.toListingEntry(entry);
                    String line = FileEntryText.formatEntry(listingEntry);
                    output.write(line.getBytes(StandardCharsets.UTF_8));
                    output.write(LINE_END);
                }
                if (flag == 0) continue;
                return new ByteArrayInputStream(output.toByteArray());
            }
            return new ByteArrayInputStream(output.toByteArray());
        }
    }

    private InputStream openVirtualFile(ClientSession2 clientSession, VirtualFile file) throws Exception {
        String targetPath = file.getPath().substring(0, file.getPath().length() - messages[9].length());
        VirtualFile targetFile = this.operationRunner.getFile(clientSession, targetPath);
        byte[] tail = this.operationRunner.readFileTail(clientSession, targetFile.getPath());
        String encoded = com.elrorio.util.HexByteFormatter.toHex(tail, "");
        return new ByteArrayInputStream(encoded.getBytes(StandardCharsets.US_ASCII));
    }

    private ListingEntry toListingEntry(com.elrorio.util.FileEntry source) {
        return new ListingEntry(source.getName(), source.getSize(), source.getLastModified());
    }

    private ByteSource createReader(InputStream stream, String mode) {
        if (com.elrorio.inet.RemoteTarget.NETASCII.code.equalsIgnoreCase(mode)) {
            return new ReaderSource(new InputStreamReader(stream));
        }
        return new StreamSource(stream);
    }

    private FileSink createWriter(OutputStream stream, String mode) {
        if (com.elrorio.inet.RemoteTarget.NETASCII.code.equalsIgnoreCase(mode)) {
            return new WriterSink(new OutputStreamWriter(stream));
        }
        return new StreamSink(stream);
    }

    private void logConnectionOpened(Connection connection) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(messages[16], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionFailed(Connection connection, Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[7], connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    private void logMessageReceived(Connection connection, Message4 message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(messages[15], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageFailed(Connection connection, Message4 message, Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[11], connection.localAddress(), connection.remoteAddress(), message), e);
        }
    }

    private void logMessageSent(Connection connection, Message4 message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(messages[6], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logDataConnection(Connection connection) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(messages[13], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(messages[17], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logError(Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[10], e);
        }
    }

    private void logFailure(Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[14], e);
        }
    }
}
