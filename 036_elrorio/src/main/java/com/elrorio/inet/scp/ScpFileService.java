package com.elrorio.inet.scp;

import com.elrorio.inet.scp.protocol.marshaling.CommandFormat;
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
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnection;
import com.elrorio.util.AbstractService;
import com.elrorio.util.FileUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScpFileService extends AbstractService<Void> implements FileService {

    private static final MessageCodec messageCodec;
    private static final String defaultDirectoryMode;
    private static final String defaultFileMode;
    private static final int BUFFER_SIZE_MULTIPLIER = 3;

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private final Connector<SessionConnection> connector;
    private final int bufferSize;
    private final Logger logger;

    private SessionConnection connection;
    private volatile SessionChannelConnection channelConnection; // it is updated from a different thread to cancel execution
    private InputStream inputStream;
    private OutputStream outputStream;

    private static final String[] strings;

    static {
        defaultFileMode = decode("");
        defaultDirectoryMode = decode("");
        strings = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
        messageCodec = Messages.init(new MessageCodec());
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public ScpFileService(Connector<SessionConnection> connector, int bufferSize, Logger logger) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;
        Preconditions.checkLowerBound(bufferSize, 0L, strings[5]);
        this.bufferSize = bufferSize;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public Long readFile(String fileName, OutputStream outputStream, boolean preserveTimestamp, FileService.TransferListener transferListener) throws FileService.OperationException {
        Preconditions.checkNotNull(transferListener);
        try {
            openChannel();
            sendCommand(new ReadFileCommand(fileName, preserveTimestamp));
            sendOk();
            Long modificationTime = readModificationTime(preserveTimestamp);
            FileMessage fileMessage = readMessage();
            sendOk();
            transferListener.onTransferStarted(fileMessage.fileName, fileMessage.fileLength);
            copyStream(inputStream, outputStream, fileMessage.fileLength, transferListener);
            readAck();
            sendOk();
            return modificationTime;
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }

    @Override
    public void readFiles(String filePattern, File directory, boolean preserveTimestamp, FileService.TransferListener transferListener) throws FileService.OperationException {
        Preconditions.checkNotNull(transferListener);
        try {
            openChannel();
            sendCommand(new ReadFilesCommand(filePattern, preserveTimestamp));
            sendOk();
            receiveEntries(directory, transferListener);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }

    @Override
    public void readDirectory(String directoryName, File directory, boolean preserveTimestamp, FileService.TransferListener transferListener) throws FileService.OperationException {
        Preconditions.checkNotNull(transferListener);
        try {
            openChannel();
            sendCommand(new ReadDirectoryCommand(directoryName, preserveTimestamp));
            sendOk();
            Long modificationTime = readModificationTime(preserveTimestamp);
            DirectoryMessage directoryMessage = readMessage();
            directory = receiveDirectory(directoryMessage, directory, transferListener);
            applyModificationTime(directory, modificationTime);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }

    @Override
    public void writeFile(InputStream inputStream, String name, String filePath, long fileSize, String mode, Long modificationTime, FileService.TransferListener transferListener) throws FileService.OperationException {
        try {
            openChannel();

            sendCommand(new WriteFileCommand(name, modificationTime != null));

            readAck();
            if (modificationTime != null) {
                sendMessageAwaitAck(new TimeMessage(modificationTime, modificationTime));
            }
            sendMessageAwaitAck(new FileMessage(filePath, fileSize, mode != null ? mode : defaultFileMode));
            transferListener.onTransferStarted(filePath, fileSize);
            copyStream(inputStream, outputStream, fileSize, transferListener);
            sendMessageAwaitAck(new OkMessage());
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }

    @Override
    public void writeDirectory(File directory, String name, String remoteDirectory, String mode, boolean preserveTimestamp, FileService.TransferListener transferListener) throws FileService.OperationException {
        try {
            openChannel();

            sendCommand(new WriteDirectoryCommand(name, preserveTimestamp));

            readAck();
            if (preserveTimestamp) {
                sendMessageAwaitAck(new TimeMessage(directory.lastModified(), directory.lastModified()));
            }
            sendMessageAwaitAck(new DirectoryMessage(remoteDirectory, mode != null ? mode : defaultDirectoryMode));
            sendDirectory(directory, preserveTimestamp, transferListener);
        } catch (Exception e) {
            throw FileService.OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }

    @Override
    public void cancelTransferOperation() {
        closeChannel();
    }

    public SessionConnection sessionConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return strings[7] + connector +
                strings[6] + bufferSize +
                '}';
    }

    //=========================================
    // AbstractService
    //=========================================

    @Override
    protected void actualStart() throws Exception {
        connection = connector.connect();
        logConnected();
    }

    @Override
    protected void actualStop() {
        connection.close();
        logDisconnected();
    }

    private void openChannel() throws Exception {
        channelConnection = connection.openSessionChannel(true);
        inputStream = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channelConnection));
        outputStream = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channelConnection));
    }

    private void closeChannel() {
        if (channelConnection != null) {
            channelConnection.close();
            channelConnection = null;
        }
    }

    private void sendCommand(Command command) throws Exception {
        logCommand(command);
        String commandText = CommandFormat.format(command);
        channelConnection.exec(commandText, true);
    }

    private void sendMessage(Message message) throws Exception {
        logSentMessage(message);
        messageCodec.write(message, outputStream);
    }

    private void sendOk() throws Exception {
        sendMessage(new OkMessage());
    }

    private <M extends Message> M readMessage() throws Exception {
        Message message = messageCodec.read(inputStream);
        logReceivedMessage(message);
        return (M) message;
    }

    private void readAck() throws Exception {
        Message message = readMessage();
        if (message instanceof OkMessage) {
            return;
        }
        if (message instanceof WarningMessage) {
            throw new ScpException(((WarningMessage) message).message);
        }
        if (message instanceof FatalErrorMessage) {
            throw new ScpException(((FatalErrorMessage) message).message);
        }
        throw new Exception(strings[2] + message);
    }

    private Long readModificationTime(boolean preserveTimestamp) throws Exception {
        if (!preserveTimestamp) {
            return null;
        }
        TimeMessage timeMessage = readMessage();
        sendOk();

        return timeMessage.modificationDate;
    }

    private void sendMessageAwaitAck(Message message) throws Exception {
        sendMessage(message);
        readAck();
    }

    private File receiveFile(FileMessage fileMessage, File directory, TransferListener transferListener) throws Exception {
        OutputStream fileOutputStream = null;
        try {
            File stored = entryIn(directory, fileMessage.fileName);
            fileOutputStream = bufferOutput(new FileOutputStream(stored));
            sendOk();

            transferListener.onTransferStarted(fileMessage.fileName, fileMessage.fileLength);
            copyStream(inputStream, fileOutputStream, fileMessage.fileLength, transferListener);
            readAck();
            sendOk();

            return stored;
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    private File receiveDirectory(DirectoryMessage directoryMessage, File stored, TransferListener transferListener) throws Exception {
        stored = entryIn(stored, directoryMessage.directoryName);
        FileUtils.createDirectories(stored);
        sendOk();
        receiveEntries(stored, transferListener);

        return stored;
    }

    private static File entryIn(File parent, String name) throws Exception {
        File entry = new File(parent, name);
        String parentPath = (parent != null ? parent : new File("")).getCanonicalPath();
        String prefix = parentPath.endsWith(File.separator) ? parentPath : parentPath + File.separator;
        if (!entry.getCanonicalPath().startsWith(prefix)) {
            throw new ScpException("Invalid entry name: " + name);
        }
        return entry;
    }

    private void receiveEntries(File stored, TransferListener transferListener) throws Exception {
        Long lastModified = null;
        do {
            Message message = readMessage();
            if (message instanceof TimeMessage) {
                TimeMessage timeMessage = (TimeMessage) message;
                lastModified = timeMessage.modificationDate;
                sendOk();
                continue;

            }
            if (message instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) message;
                File receivedFile = receiveFile(fileMessage, stored, transferListener);
                applyModificationTime(receivedFile, lastModified);
                continue;
            }
            if (message instanceof DirectoryMessage) {
                DirectoryMessage directoryMessage = (DirectoryMessage) message;
                File receivedDirectory = receiveDirectory(directoryMessage, stored, transferListener);
                applyModificationTime(receivedDirectory, lastModified);
                continue;
            }
            if (message instanceof EndDirectoryMessage) {
                sendOk();
                break;
            }
        } while (true);
    }

    private void sendDirectory(File directory, boolean sendLastModified, TransferListener transferListener) throws Exception {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (sendLastModified) {
                sendMessageAwaitAck(new TimeMessage(child.lastModified(), child.lastModified()));
            }
            if (child.isDirectory()) {
                sendDirectoryEntry(child, sendLastModified, transferListener);
                continue;
            }
            sendFile(child, transferListener);
        }
        sendMessageAwaitAck(new EndDirectoryMessage());
    }

    private void sendDirectoryEntry(File directory, boolean sendLastModified, TransferListener transferListener) throws Exception {
        sendMessageAwaitAck(new DirectoryMessage(directory.getName(), defaultDirectoryMode));
        sendDirectory(directory, sendLastModified, transferListener);
    }

    private void sendFile(File file, TransferListener transferListener) throws Exception {
        InputStream fileInputStream = bufferInput(new FileInputStream(file));
        try {
            sendMessageAwaitAck(new FileMessage(file.getName(), file.length(), defaultFileMode));
            transferListener.onTransferStarted(file.getName(), file.length());
            copyStream(fileInputStream, outputStream, file.length(), transferListener);
            sendMessageAwaitAck(new OkMessage());
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    private void copyStream(InputStream inputStream, OutputStream outputStream, long size, TransferListener transferListener) throws Exception {
        byte[] data = new byte[bufferSize];
        long chunk = Math.min(data.length, size);
        long total = 0;
        int read;
        while (total < size && !isEndOfStream((read = inputStream.read(data, 0, (int) chunk)))) {
            outputStream.write(data, 0, read);
            total += read;
            transferListener.onTransferProgress(total);
            chunk = Math.min(data.length, size - total);
        }
        outputStream.flush();
        transferListener.onTransferCompleted(total);
    }

    private void applyModificationTime(File stored, Long lastModified) {
        if (lastModified != null) {
            stored.setLastModified(lastModified);
        }
    }

    private boolean isEndOfStream(int read) {
        return read == -1;
    }

    private InputStream bufferInput(InputStream inputStream) {
        return new BufferedInputStream(inputStream, Math.max(bufferSize * BUFFER_SIZE_MULTIPLIER, DEFAULT_BUFFER_SIZE));
    }

    private OutputStream bufferOutput(OutputStream outputStream) {
        return new BufferedOutputStream(outputStream, Math.max(bufferSize * BUFFER_SIZE_MULTIPLIER, DEFAULT_BUFFER_SIZE));
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[3], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logCommand(Command command) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[8], connection.localAddress(), connection.remoteAddress(), command));
        }
    }

    private void logSentMessage(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[4], channelConnection.localAddress(), channelConnection.remoteAddress(), message));
        }
    }

    private void logReceivedMessage(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0], channelConnection.localAddress(), channelConnection.remoteAddress(), message));
        }
    }
}
