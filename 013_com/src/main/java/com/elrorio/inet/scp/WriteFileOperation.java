/*
 * Uploads a single stream of known length to one remote file, either on a caller-supplied
 * connection or on one opened through a ClientConnector with a write command line for
 * destinationPath. After reading the initial status, it sends an optional time message, then a
 * file message naming destinationName with lengthBytes and fileMode, then the stream's bytes, then
 * an OK message. A non-null modificationDate both adds the preserve option to the command line and
 * triggers the time message, so the two always agree.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements Write File operation.<br>
 * Transfers data from client source to remote server file.
 */
public class WriteFileOperation extends AbstractOperation {

    protected InputStream source;
    protected String destinationPath;
    protected String destinationName;
    protected long lengthBytes;
    /**
     * Milliseconds used for both the modification and access times; null means no time message is
     * sent and no preserve option is requested.
     */
    protected Long modificationDate;
    protected String fileMode;

    /**
     * lengthBytes must be zero or more; the same value is announced in the file message and passed
     * to transfer as the byte count to copy.
     */
    public WriteFileOperation(InputStream source, String destinationPath, String destinationName, long lengthBytes, Long modificationDate, String fileMode, OperationListener listener, int bufferSize) {
        super(listener, bufferSize);
        Assert.notNull(source);
        this.source = source;

        Assert.notNull(destinationPath);
        this.destinationPath = destinationPath;

        Assert.notNull(destinationName);
        this.destinationName = destinationName;

        Assert.greaterOrEqual(lengthBytes, 0L, "Bad length value.");
        this.lengthBytes = lengthBytes;

        this.modificationDate = modificationDate;

        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }

    public WriteFileOperation(InputStream source, String destinationPath, String destinationName, long lengthBytes, Long modificationDate, OperationListener listener, int bufferSize) {
        this(source, destinationPath, destinationName, lengthBytes, modificationDate, "0644", listener, bufferSize);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        readStatus(connection);
        // The time and file messages are sent before the try block, so a failure there propagates
        // without writeError; only failures during the data transfer or the closing OK are
        // reported to the remote end.
        setFileModificationTime(connection);
        openFile(connection);
        try {
            transferData(connection);
            closeFile(connection);
        } catch (Exception e) {
            writeError(connection, e);
            throw IOTools.ioException(e);
        }
    }

    /**
     * Opens a connection for this operation's command line, executes on it and always closes it in
     * finally, wrapping any failure as an IOException.
     */
    public void execute(ClientConnector connector) throws IOException {
        ScpConnection connection = null;
        try {
            connection = openConnection(connector);
            execute(connection);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            close(connection);
        }
    }

    @Override
    public String toString() {
        return "WriteFileOperation {" +
                "source=" + source +
                ", destinationDirectory='" + destinationPath + '\'' +
                ", destinationName='" + destinationName + '\'' +
                ", lengthBytes=" + lengthBytes +
                ", modificationDate=" + modificationDate +
                ", fileMode='" + fileMode + '\'' +
                "} " + super.toString();
    }

    private ScpConnection openConnection(ClientConnector connector) throws Exception {
        CommandLine commandLine = getCommandLine();
        return connector.connect(commandLine);
    }

    private CommandLine getCommandLine() {
        return new CommandLine(destinationPath, CommandOption.list(CommandOption.WRITE, modificationDate != null ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    private void setFileModificationTime(ScpConnection connection) throws IOException {
        if (modificationDate != null) {
            connection.exchange(new TimeMessage(modificationDate, modificationDate));
        }
    }

    private void openFile(ScpConnection connection) throws IOException {
        connection.exchange(new FileMessage(destinationName, lengthBytes, fileMode));
    }

    private void closeFile(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }

    private void transferData(ScpConnection connection) throws Exception {
        // Copies lengthBytes bytes from the source; null takes the place where the directory
        // operation passes the File being sent.
        transfer(source, connection.getOutputStream(), lengthBytes, null);
    }
}
