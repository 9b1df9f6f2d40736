package com.elrorio.inet.scp;

import com.elrorio.inet.scp.protocol.marshaling.MessageCodec;
import com.elrorio.inet.scp.protocol.marshaling.Messages;
import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.FatalErrorMessage;
import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.inet.scp.protocol.messages.OkMessage;
import com.elrorio.inet.scp.protocol.messages.ReadDirectoryCommand;
import com.elrorio.inet.scp.protocol.messages.ReadFileCommand;
import com.elrorio.inet.scp.protocol.messages.ReadFilesCommand;
import com.elrorio.inet.scp.protocol.messages.TimeMessage;
import com.elrorio.inet.scp.protocol.messages.WarningMessage;
import com.elrorio.inet.scp.protocol.messages.WriteDirectoryCommand;
import com.elrorio.inet.scp.protocol.messages.WriteFileCommand;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.NotFoundException;
import com.elrorio.inet.vfs.QuotaExceededException;
import com.elrorio.inet.vfs.AlreadyExistsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.StringFilter;
import com.elrorio.util.WildcardFilter;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.FileMetadata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScpServer implements ReadFileCommand.Handler, ReadFilesCommand.Handler, ReadDirectoryCommand.Handler, WriteFileCommand.Handler, WriteDirectoryCommand.Handler {

    private static final MessageCodec codec;
    private static final String directoryMarker;
    private static final String fileMarker;
    private static final int bufferMultiplier = 3;
    private static final int minBufferSize = 8 * 1024;
    private static final String[] strings;

    static {
        fileMarker = decode("");
        directoryMarker = decode("");
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
        codec = Messages.init(new MessageCodec());
    }

    private final VirtualFileSystem fileSystem;
    private final int bufferSize;
    private final Logger logger;
    private FileSystemSession session;
    private SyncRawConnection connection;
    private InputStream input;
    private OutputStream output;
    private Exception failure;

    public ScpServer(VirtualFileSystem fileSystem, int bufferSize) {
        Preconditions.checkNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Preconditions.checkMinimum(bufferSize, 0L, strings[8]);
        this.bufferSize = bufferSize;
        logger = Logger.getLogger(strings[9]);
    }

    public void execute(Command command, SyncRawConnection connection, FileSystemSession session) throws Exception {
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        Preconditions.checkNotNull(session);
        this.session = session;
        logConnectionOpened();
        logCommandReceived(command);
        openStreams();
        executeCommand(command);
        logConnectionClosed();
        rethrowFailure();
    }

    @Override
    public void handle(ReadFileCommand command, SyncRawConnection connection) {
        try {
            expectOk();
            sendFile(fileSystem.resolve(session, command.path), command.preserveAttributes);
        } catch (Throwable throwable) {
            logError(throwable);
            sendFatalError(throwable);
        }
    }

    @Override
    public void handle(ReadFilesCommand command, SyncRawConnection connection) {
        try {
            expectOk();
            WildcardPath wildcardPath = WildcardPath.pathFor(command.path);
            VfsFile directl = fileSystem.resolve(session, wildcardPath.path);
            for (FileMetadata fileStat: fileSystem.listFiles(session, directl)) {
                if (!fileStat.isDirectory() && wildcardPath.matcher.accepts(fileStat.name())) {
                    sendFile(directl.child(fileStat.name()), command.preserveAttributes);
                }
            }
            sendAndExpectOk(new EndDirectoryMessage());
        } catch (Throwable throwable) {
            logError(throwable);
            sendFatalError(throwable);
        }
    }

    @Override
    public void handle(ReadDirectoryCommand command, SyncRawConnection connection) {
        try {
            expectOk();
            sendDirectory(fileSystem.resolve(session, command.path), command.preserveAttributes);
        } catch (Throwable throwable) {
            logError(throwable);
            sendFatalError(throwable);
        }
    }

    @Override
    public void handle(WriteFileCommand command, SyncRawConnection connection) {
        try {
            VfsFile fileOrDirectory = fileSystem.resolve(session, command.path);
            boolean directoryExists = fileOrDirectory.exists() && fileOrDirectory.isDirectory();
            VfsFile parentDirectory = directoryExists ? fileOrDirectory : fileSystem.resolve(session, FileSystemPaths.parentOf(command.path));
            sendOk();
            Long modificationDate = readOptionalModificationDate(command.preserveAttributes);
            FileMessage fileMessage = readMessage();
            VfsFile targetFile = directoryExists ? parentDirectory.child(fileMessage.fileName) : fileOrDirectory;
            receiveFile(targetFile, fileMessage.fileLength);
            applyModificationDate(targetFile, modificationDate);
        } catch (Throwable throwable) {
            logError(throwable);
            sendFatalError(throwable);
        }
    }

    @Override
    public void handle(WriteDirectoryCommand command, SyncRawConnection connection) {
        try {
            VfsFile directl = fileSystem.resolve(session, command.path);
            sendOk();
            receiveDirectory(directl);
        } catch (Throwable throwable) {
            logError(throwable);
            sendFatalError(throwable);
        }
    }

    @Override
    public String toString() {
        return strings[18] + fileSystem + strings[17] + bufferSize + strings[16] + session + strings[15] + connection + '}';
    }

    // Unmasks an XOR-encoded string constant
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static class WildcardPath {
        public final String path;
        public final StringFilter matcher;
        private static final String[] strings;

        static {
            strings = new String[] { decode(""), decode("") };
        }
        
        public static WildcardPath pathFor(String path) {
            int lastSlash = path.lastIndexOf(FileSystemPaths.separator());
            if (lastSlash == -1) {
                return new WildcardPath(FileSystemPaths.currentDirectory(), new WildcardFilter(path));
            } else if (lastSlash == 0) {
                return new WildcardPath(FileSystemPaths.root(), new WildcardFilter(path.substring(1)));
            } else {
                return new WildcardPath(path.substring(0, lastSlash), new WildcardFilter(path.substring(lastSlash + 1)));
            }
        }
        
        private WildcardPath(String path, StringFilter matcher) {
            Preconditions.checkNotNull((Object) path);
            this.path = path;
            Preconditions.checkNotNull(matcher);
            this.matcher = matcher;
        }
    
        @Override
        public String toString() {
            return strings[0] + path + '\'' + strings[1] + matcher + '}';
        }

        // Unmasks an XOR-encoded string constant
        private static String decode(String text) {
            char[] chars = text.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }
    }

    private void openStreams() {
        input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(connection));
        output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
    }

    private void executeCommand(Command command) {
        try {
            command.accept(this, connection);
        } catch (Exception exception) {
            logCommandFailure(command, exception);
            failure = exception;
        }
    }

    private void rethrowFailure() throws Exception {
        if (failure != null) {
            throw failure;
        }
    }

    private void sendMessage(Message message) throws Exception {
        logMessageSent(message);
        codec.write(message, output);
    }

    private void sendOk() throws Exception {
        sendMessage(new OkMessage());
    }

    private void sendTimes(VfsFile file, boolean preserveModificationDate) throws Exception {
        if (preserveModificationDate) {
            long modificationDate = file.modificationTime();
            sendAndExpectOk(new TimeMessage(modificationDate, modificationDate));
        }
    }

    private <M extends Message> M readMessage() throws Exception {
        Message message = codec.read(input);
        logMessageReceived(message);
        return (M) message;
    }

    private void expectOk() throws Exception {
        Message message = readMessage();
        if (message instanceof OkMessage) {
            return;
        }
        if (message instanceof WarningMessage) {
            throw new Exception(((WarningMessage) message).message);
        }
        if (message instanceof FatalErrorMessage) {
            throw new Exception(((FatalErrorMessage) message).message);
        }
        throw new Exception(strings[10] + message);
    }

    private Long readOptionalModificationDate(boolean preserveModificationDate) throws Exception {
        return preserveModificationDate ? Long.valueOf(expectMessage(TimeMessage.class).modificationDate) : null;
    }

    private void sendFatalError(Throwable failure) {
        try {
            String failreason = describeError(failure);
            sendMessage(new FatalErrorMessage(failreason));
        } catch (Exception throwable) {
            logWarning(throwable);
        }
    }

    private <M extends Message> M expectMessage(Class<M> messageClass) throws Exception {
        Message message = readMessage();
        if (message.getClass() != messageClass) {
            throw new Exception(strings[10] + message);
        }
        sendOk();
        return (M) message;
    }

    private void sendAndExpectOk(Message message) throws Exception {
        sendMessage(message);
        expectOk();
    }

    private void sendDirectoryContents(VfsFile directl, boolean preserveModificationDate) throws Exception {
        for (FileMetadata fileStat: fileSystem.listFiles(session, directl)) {
            if (fileStat.isDirectory()) {
                sendDirectory(fileSystem.resolve(session, directl.child(fileStat.name()).path()), preserveModificationDate);
            } else {
                sendFile(directl.child(fileStat.name()), preserveModificationDate);
            }
        }
        sendAndExpectOk(new EndDirectoryMessage());
    }

    private void sendFile(VfsFile file, boolean preserveModificationDate) throws Exception {
        sendTimes(file, preserveModificationDate);
        long fileSize = file.size();
        long pos = 0L;
        InputStream in = null;
        try {
            fileSystem.beforeDownload(session, file);
            in = wrapInput(fileSystem.openInputStream(session, file, 0L));
            sendAndExpectOk(new FileMessage(file.name(), fileSize, fileMarker));
            byte[] buffer = new byte[bufferSize];
            long count = Math.min(buffer.length, fileSize);
            int n;
            while (pos < fileSize && !isEndOfStream(n = in.read(buffer, 0, (int) count))) {
                fileSystem.downloadProgress(session, pos);
                output.write(buffer, 0, n);
                pos += n;
                count = Math.min(buffer.length, fileSize - pos);
            }
            output.flush();
            IoUtils.closeQuietly(in);
            fileSystem.downloadCompleted(session, file, pos);
            sendAndExpectOk(new OkMessage());
        } catch (Exception exception) {
            IoUtils.closeQuietly(in);
            fileSystem.downloadFailed(session, file, pos);
            throw exception;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void sendDirectory(VfsFile directl, boolean preserveModificationDate) throws Exception {
        sendTimes(directl, preserveModificationDate);
        sendAndExpectOk(new DirectoryMessage(directl.name(), directoryMarker));
        sendDirectoryContents(directl, preserveModificationDate);
    }

    private void receiveDirectory(VfsFile directory) throws Exception {
        Long modificationDate = null;
        Message message;
        do {
            message = readMessage();
            if (message instanceof TimeMessage) {
                modificationDate = ((TimeMessage) message).modificationDate;
                sendOk();
            } else if (message instanceof FileMessage) {
                VfsFile receiveTo = fileSystem.resolve(session, directory.child(((FileMessage) message).fileName).path());
                receiveFile(receiveTo, ((FileMessage) message).fileLength);
                applyModificationDate(receiveTo, modificationDate);
            } else if (message instanceof DirectoryMessage) {
                VfsFile receiveTo = fileSystem.resolve(session, directory.child(((DirectoryMessage) message).directoryName).path());
                prepareDirectory(receiveTo);
                applyModificationDate(receiveTo, modificationDate);
            } else if (message instanceof EndDirectoryMessage) {
                sendOk();
            }
        } while (!(message instanceof EndDirectoryMessage));
    }

    private void receiveFile(VfsFile file, long fileSize) throws Exception {
        long pos = 0L;
        OutputStream out = null;
        try {
            fileSystem.beforeUpload(session, file);
            out = wrapOutput(fileSystem.openOutputStream(session, file, 0L));
            sendOk();
            byte[] buffer = new byte[bufferSize];
            long count = Math.min(buffer.length, fileSize);
            int n;
            while (pos < fileSize && !isEndOfStream(n = input.read(buffer, 0, (int) count))) {
                fileSystem.uploadProgress(session, pos);
                out.write(buffer, 0, n);
                pos += n;
                count = Math.min(buffer.length, fileSize - pos);
            }
            out.flush();
            IoUtils.closeQuietly(out);
            fileSystem.uploadCompleted(session, file, pos);
            expectMessage(OkMessage.class);
        } catch (Exception exception) {
            IoUtils.closeQuietly(out);
            fileSystem.uploadFailed(session, file, pos);
            throw exception;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private void prepareDirectory(VfsFile directory) throws Exception {
        if (!directory.exists()) {
            fileSystem.createDirectory(session, directory.path());
        }
        sendOk();
        receiveDirectory(directory);
    }

    private String describeError(Throwable e) {
        try {
            throw e;
        } catch (NotFoundException notFoundException) {
            return strings[2];
        } catch (QuotaExceededException quotaExceededException) {
            return strings[6];
        } catch (AlreadyExistsException alreadyExistsException) {
            return strings[5];
        } catch (NoPermissionsException noPermissionsException) {
            return strings[3];
        } catch (VfsException vfsException) {
            return strings[4];
        } catch (Throwable throwable) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    private boolean isEndOfStream(int n) {
        return n == -1;
    }

    private void applyModificationDate(VfsFile file, Long modificationDate) {
        if (modificationDate == null) {
            return;
        }
        try {
            file.setModificationTime(modificationDate.longValue());
        } catch (Exception exception) {
            logError(exception);
        }
    }

    private InputStream wrapInput(InputStream input) {
        return new BufferedInputStream(input, Math.max(bufferSize * bufferMultiplier, minBufferSize));
    }

    private OutputStream wrapOutput(OutputStream output) {
        return new BufferedOutputStream(output, Math.max(bufferSize * bufferMultiplier, minBufferSize));
    }

    private void logConnectionOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[12], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[13], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logCommandReceived(Command command) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0], connection.localAddress(), connection.remoteAddress(), command));
        }
    }

    private void logCommandFailure(Command command, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[11], connection.localAddress(), connection.remoteAddress(), command), e);
        }
    }

    private void logMessageReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[14], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[1], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], throwable);
        }
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], throwable);
        }
    }
}
