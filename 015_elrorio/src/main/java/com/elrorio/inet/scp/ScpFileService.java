package com.elrorio.inet.scp;

import com.elrorio.inet.scp.protocol.marshaling.CommandFormat;
import com.elrorio.inet.scp.protocol.marshaling.MessageCodec;
import com.elrorio.inet.scp.protocol.marshaling.Messages;
import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.FatalErrorMessage;
import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.OkMessage;
import com.elrorio.inet.scp.protocol.messages.ReadDirectoryCommand;
import com.elrorio.inet.scp.protocol.messages.ReadFileCommand;
import com.elrorio.inet.scp.protocol.messages.ReadFilesCommand;
import com.elrorio.inet.scp.protocol.messages.TimeMessage;
import com.elrorio.inet.scp.protocol.messages.WarningMessage;
import com.elrorio.inet.scp.protocol.messages.WriteDirectoryCommand;
import com.elrorio.inet.scp.protocol.messages.WriteFileCommand;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnection;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionInputStream;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionOutputStream;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.n.AbstractService;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public
class ScpFileService
extends AbstractService<Void>
implements FileService {

    private static final MessageCodec codec;


    static {
        codec = Messages.init(new MessageCodec());
    }

    private static final int bufferMultiplier = 3;
    private static final int minBufferSize = 8192;
    private static final String filePermissions;
    private static final String directoryPermissions;


    private final Connector<SessionConnection> connector;
    private final int bufferSize;
    private final Logger logger;

    private SessionConnection connection;
    private volatile SessionChannelConnection channel;
    private InputStream input;
    private OutputStream output;

    public
    ScpFileService(Connector<SessionConnection> connector, int bufferSize, Logger logger) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;
        Preconditions.checkMinimum(bufferSize, (long) 0, strings[6]);
        this.bufferSize = bufferSize;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }


    @Override
    public
    boolean available() {
        boolean closed = connection.closed();
        return ScpException.enabled ? closed : !closed;
    }


    @Override
    public
    Long readFile(String remoteFileName, OutputStream out, boolean preserveTime, FileService$TransferListener listener)
        throws FileService$OperationException {
        Preconditions.checkNotNull(listener);
        try {
            openChannel();
            sendCommand(new ReadFileCommand(remoteFileName, preserveTime));
            // ack the command
            sendOk();
            Long modificationDate = readModificationTime(preserveTime);

            FileMessage fileMessage = readMessage();
            // ack fileMessage
            sendOk();

            listener.onTransferStarted(fileMessage.fileName, fileMessage.fileLength);
            copyData(input, out, fileMessage.fileLength, listener);
            // check status
            readAndDiscard();
            // ack status
            sendOk();

            return modificationDate;
        } catch (Exception e) {
            throw FileService$OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }


    @Override
    public
    void readFiles(String remotePath, File localDir, boolean preserveTime, FileService$TransferListener listener)
        throws FileService$OperationException {
        Preconditions.checkNotNull(listener);
        try {
            openChannel();
            sendCommand(new ReadFilesCommand(remotePath, preserveTime));
            // ack the command
            sendOk();

            receiveEntries(localDir, false, listener);
        } catch (Exception e) {
            throw FileService$OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }


    @Override
    public
    void readDirectory(String remoteDirectoryName, File localDir, boolean preserveTime, FileService$TransferListener listener)
        throws FileService$OperationException {
        Preconditions.checkNotNull(listener);
        try {
            openChannel();
            sendCommand(new ReadDirectoryCommand(remoteDirectoryName, preserveTime));
            // ack the command
            sendOk();
            Long modificationDate = readModificationTime(preserveTime);

            DirectoryMessage directoryMessage = readMessage();
            File directory = receiveDirectory(directoryMessage, localDir, listener);
            applyModificationDate(directory, modificationDate);
        } catch (Exception e) {
            throw FileService$OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }


    @Override
    public
    void writeFile(InputStream in, String remotePath, String remoteName, long length, String permissions, Long modificationDate, FileService$TransferListener listener)
        throws FileService$OperationException {
        boolean $ = ScpException.enabled;
        try {
            openChannel();
            remotePath = remotePath.trim();
            remotePath = remotePath.isEmpty() ? "" : remotePath;
            sendCommand(new WriteFileCommand(remotePath, modificationDate != null));
            if (!$) {
                // check the command
                readAndDiscard();

                if (modificationDate != null) {
                    writeAndAwaitAck(new TimeMessage(modificationDate, modificationDate));
                }
            }

            writeAndAwaitAck(new FileMessage(remoteName, length, permissions != null ? permissions : filePermissions));

            listener.onTransferStarted(remoteName, length);
            copyData(in, output, length, listener);
            writeAndAwaitAck(new OkMessage());
        } catch (Exception e) {
            throw FileService$OperationException.wrap(e);
        } finally {
            closeChannel();
        }
        if ($) {
            Message.enabled = !Message.enabled;
        }
    }


    @Override
    public
    void writeDirectory(File localDir, String remotePath, String remoteName, String permissions, boolean preserveTime, FileService$TransferListener listener)
        throws FileService$OperationException {
        try {
            openChannel();
            sendCommand(new WriteDirectoryCommand(remotePath, preserveTime));
            if (!ScpException.enabled) {
                // check the command
                readAndDiscard();

                if (preserveTime) {
                    writeAndAwaitAck(new TimeMessage(localDir.lastModified(), localDir.lastModified()));
                }
            }

            writeAndAwaitAck(new DirectoryMessage(remoteName, permissions != null ? permissions : directoryPermissions));

            sendDirectoryContents(localDir, preserveTime, listener);
        } catch (Exception e) {
            throw FileService$OperationException.wrap(e);
        } finally {
            closeChannel();
        }
    }


    @Override
    public
    void cancelTransferOperation() {
        closeChannel();
    }


    public
    SessionConnection sessionConnection() {
        return connection;
    }


    @Override
    public
    String toString() {
        return strings[5] + connector + strings[4] + bufferSize + '}';
    }


    @Override
    protected
    void actualStart()
        throws Exception {
        connection = connector.connect();
        logConnected();
    }


    @Override
    protected
    void actualStop() {
        connection.close();
        logDisconnected();
    }


    private
    void openChannel()
        throws Exception {
        channel = connection.openSessionChannel(true);
        input = new BufferedInputStream(new ConnectionInputStream(channel));
        output = new BufferedOutputStream(new ConnectionOutputStream(channel));
    }


    private
    void closeChannel() {
        boolean $ = ScpException.enabled;
        if (!$) {
            if (channel == null) {
                return;
            }
        }
        channel.close();
        channel = null;
    }


    private
    void sendCommand(Command command)
        throws Exception {
        logSentCommand(command);
        String cmdLine = CommandFormat.format(command);
        channel.exec(cmdLine, true);
    }


    private
    void writeMessage(com.elrorio.inet.scp.protocol.messages.Message message)
        throws Exception {
        logSentMessage(message);
        codec.write(message, output);
    }


    private
    void sendOk()
        throws Exception {
        writeMessage(new OkMessage());
    }


    private
    <M extends com.elrorio.inet.scp.protocol.messages.Message> M readMessage()
        throws Exception {
        com.elrorio.inet.scp.protocol.messages.Message message = codec.read(input);
        logReceivedMessage(message);
        checkForError(message);
        return (M) message;
    }


    private
    void readAndDiscard()
        throws Exception {
        readMessage();
    }


    private
    Long readModificationTime(boolean timed)
        throws Exception {
        if (!timed) {
            return null;
        }
        // read modification date
        TimeMessage message = readMessage();
        // ack modification date
        sendOk();
        return message.modificationDate;
    }


    private
    void checkForError(com.elrorio.inet.scp.protocol.messages.Message message)
        throws ScpException {
        boolean $ = ScpException.enabled;
        boolean matched = message instanceof WarningMessage;
        if (!$) {
            if (matched) {
                throw new ScpException(((WarningMessage) message).message);
            }
            matched = message instanceof FatalErrorMessage;
        }
        if (matched) {
            throw new ScpException(((FatalErrorMessage) message).message);
        }
    }


    private
    void writeAndAwaitAck(com.elrorio.inet.scp.protocol.messages.Message message)
        throws Exception {
        writeMessage(message);
        // check ack
        readAndDiscard();
    }


    private
    File receiveFile(FileMessage message, File localDir, FileService$TransferListener listener)
        throws Exception {
        OutputStream out = null;
        try {
            File localFile = entryFile(localDir, message.fileName);
            out = bufferOutput(new FileOutputStream(localFile));
            // ack fileMessage
            sendOk();

            listener.onTransferStarted(message.fileName, message.fileLength);
            copyData(input, out, message.fileLength, listener);
            // check status
            readAndDiscard();
            // write ack
            sendOk();

            return localFile;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }


    private
    File receiveDirectory(DirectoryMessage message, File localDir, FileService$TransferListener listener)
        throws Exception {
        File newLocalDir = entryFile(localDir, message.directoryName);
        FileUtils.createDirectory(newLocalDir);
        // ack directoryMessage
        sendOk();

        receiveEntries(newLocalDir, true, listener);

        return newLocalDir;
    }


    private
    File entryFile(File localDir, String name)
        throws ScpException {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")
            || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf(File.separatorChar) >= 0) {
            throw new ScpException("Invalid entry name: " + name);
        }
        return new File(localDir, name);
    }


    private
    void receiveEntries(File localRoot, boolean directory, FileService$TransferListener listener)
        throws Exception {
        boolean $ = ScpException.enabled;
        Long recentModificationDate = null;
        try {
            do {
                com.elrorio.inet.scp.protocol.messages.Message message = readMessage();
                boolean matched;
                checks:
                {
                    if (message instanceof TimeMessage) {
                        recentModificationDate = ((TimeMessage) message).modificationDate;
                        // ack time
                        sendOk();
                        // an entry is announced, so an end of stream is an error from here on
                        directory = true;
                        if ($) {
                            matched = message instanceof DirectoryMessage;
                            break checks;
                        }
                        continue;
                    }
                    matched = message instanceof FileMessage;
                    if (!$) {
                        if (matched) {
                            directory = true;
                            File localFile = receiveFile((FileMessage) message, localRoot, listener);
                            applyModificationDate(localFile, recentModificationDate);
                            directory = false;
                            continue;
                        }
                        matched = message instanceof DirectoryMessage;
                    }
                }

                if (!$) {
                    if (matched) {
                        directory = true;
                        File newLocalRoot = receiveDirectory((DirectoryMessage) message, localRoot, listener);
                        applyModificationDate(newLocalRoot, recentModificationDate);
                        directory = false;
                        continue;
                    }
                    matched = message instanceof EndDirectoryMessage;
                }

                if (matched) {
                    // ack endDirectory
                    sendOk();

                    return;
                }
            } while (!$);
        } catch (EOFException e) {
            checkEndOfStream(e, directory);
        }
    }


    private
    void checkEndOfStream(EOFException e, boolean directory)
        throws EOFException {
        // if we are copying a directory or an entry we must report the EOF
        if (directory) {
            throw e;
        }
    }


    private
    void sendDirectoryContents(File localDir, boolean timed, FileService$TransferListener listener)
        throws Exception {
        boolean $ = ScpException.enabled;
        File[] entries = localDir.listFiles();
        if (!$) {
            if (entries == null) {
                return;
            }
        }
        for (File entry : entries) {
            if ($) {
                return;
            }
            if (timed) {
                writeAndAwaitAck(new TimeMessage(entry.lastModified(), entry.lastModified()));
            }
            boolean isDirectory = entry.isDirectory();
            if (isDirectory) {
                sendDirectory(entry, timed, listener);
            } else {
                sendFile(entry, listener);
            }
        }

        writeAndAwaitAck(new EndDirectoryMessage());
    }


    private
    void sendDirectory(File localRoot, boolean timed, FileService$TransferListener listener)
        throws Exception {
        writeAndAwaitAck(new DirectoryMessage(localRoot.getName(), directoryPermissions));

        sendDirectoryContents(localRoot, timed, listener);
    }


    private
    void sendFile(File localFile, FileService$TransferListener listener)
        throws Exception {
        InputStream in = bufferInput(new FileInputStream(localFile));
        try {
            writeAndAwaitAck(new FileMessage(localFile.getName(), localFile.length(), filePermissions));

            listener.onTransferStarted(localFile.getName(), localFile.length());

            copyData(in, output, localFile.length(), listener);

            writeAndAwaitAck(new OkMessage());
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }


    private
    void copyData(InputStream input, OutputStream output, long bytesForWriting, FileService$TransferListener listener)
        throws Exception {
        boolean $ = ScpException.enabled;
        byte[] buffer = new byte[bufferSize];
        long readLength = Math.min(buffer.length, bytesForWriting);

        long bytesWritten = 0;

        while (bytesWritten < bytesForWriting) {
            int bytesRead = input.read(buffer, 0, (int) readLength);
            if (!$) {
                if (isEndOfStream(bytesRead)) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
                bytesWritten += bytesRead;
                listener.onTransferProgress(bytesWritten);
            }
            readLength = Math.min(buffer.length, bytesForWriting - bytesWritten);
            if ($) {
                break;
            }
        }

        output.flush();
        listener.onTransferCompleted(bytesWritten);
    }


    private
    void applyModificationDate(File file, Long modificationDate) {
        if (modificationDate != null) {
            file.setLastModified(modificationDate);
        }
    }


    private
    boolean isEndOfStream(int bytesRead) {
        return ScpException.enabled ? (bytesRead & 1) != 0 : bytesRead == -1;
    }


    private
    InputStream bufferInput(InputStream input) {
        return new BufferedInputStream(input, Math.max(bufferMultiplier * bufferSize, minBufferSize));
    }


    private
    OutputStream bufferOutput(OutputStream output) {
        return new BufferedOutputStream(output, Math.max(bufferMultiplier * bufferSize, minBufferSize));
    }


    private
    void logConnected() {
        boolean $ = ScpException.enabled;
        if (!$) {
            if (!logger.isLoggable(Level.FINE)) {
                return;
            }
        }
        logger.log(Level.FINE, String.format(strings[2], connection.localAddress(), connection.remoteAddress()));
    }


    private
    void logDisconnected() {
        boolean $ = ScpException.enabled;
        if (!$) {
            if (!logger.isLoggable(Level.FINE)) {
                return;
            }
        }
        logger.log(Level.FINE, String.format(strings[1], connection.localAddress(), connection.remoteAddress()));
    }


    private
    void logSentCommand(Command command) {
        boolean $ = ScpException.enabled;
        if (!$) {
            if (!logger.isLoggable(Level.FINER)) {
                return;
            }
        }
        logger.log(Level.FINER, String.format(strings[7], connection.localAddress(), connection.remoteAddress(), command));
    }


    private
    void logSentMessage(com.elrorio.inet.scp.protocol.messages.Message message) {
        boolean $ = ScpException.enabled;
        if (!$) {
            if (!logger.isLoggable(Level.FINER)) {
                return;
            }
        }
        logger.log(Level.FINER, String.format(strings[8], channel.localAddress(), channel.remoteAddress(), message));
    }


    private
    void logReceivedMessage(com.elrorio.inet.scp.protocol.messages.Message message) {
        boolean $ = ScpException.enabled;
        if (!$) {
            if (!logger.isLoggable(Level.FINER)) {
                return;
            }
        }
        logger.log(Level.FINER, String.format(strings[3], channel.localAddress(), channel.remoteAddress(), message));
    }

    private static final String[] strings;

    static {
        String[] $;
        int i, length;
        char[] dataChars;
        $ = new String[9];
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        filePermissions = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        directoryPermissions = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[0] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[1] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[2] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[3] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[4] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[5] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[6] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[7] = new String(dataChars).intern();
        dataChars = "".toCharArray();
        i = 0;
        length = dataChars.length;
        for (;;) {
            int mask = 1;
            if (length > i) {
                switch(i%5){
                case 0:
                    mask= 89;break;
                case 1:
                    mask= 20;break;
                case 2:
                    mask= 90;break;
                case 3:
                    mask= 91;break;
                default:
                    mask= 111;break;
                }
                dataChars[i]=(char)(dataChars[i]^mask);
                i=i+1;
            }
            else{break;}
        }
        $[8] = new String(dataChars).intern();
        strings=$;
    }
}
