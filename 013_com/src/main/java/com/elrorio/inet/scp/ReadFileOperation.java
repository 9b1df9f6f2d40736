/*
 * Downloads one remote file over an SCP connection into an OutputStream supplied by the caller.
 * execute(ClientConnector) opens a connection with a read command for sourcePath, runs
 * execute(ScpConnection), and closes the connection in a finally block. On the connection the
 * steps come in a fixed order: write a status, read the modification date if requested, read the
 * file header message and acknowledge it, copy exactly the announced number of bytes, then read
 * and answer the trailing status. sourceModificationDate is reset at the start of each run and is
 * filled only when attributes are preserved.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

public class ReadFileOperation extends AbstractOperation {

    // instance attributes ----------------------------------------------------

    protected String sourcePath;
    protected OutputStream destination;
    protected boolean preserveFileAttributes;
    /**
     * Stays null after execute unless preserveFileAttributes is set; the boxed Long keeps "no
     * date" apart from a date of zero.
     */
    protected Long sourceModificationDate;

    // constructors -----------------------------------------------------------

    public ReadFileOperation(String sourcePath, OutputStream destination, boolean preserveFileAttributes, OperationListener listener, int bufferSize) {
        super(listener, bufferSize);

        Assert.notNull(destination);
        this.destination = destination;

        Assert.notNull(sourcePath);
        this.sourcePath = sourcePath;

        this.preserveFileAttributes = preserveFileAttributes;
    }

    // properties -------------------------------------------------------------

    public Long getSourceModificationDate() {
        return sourceModificationDate;
    }

    // ScpOperation -----------------------------------------------------------

    public void execute(ScpConnection connection) throws IOException {
        // Clears the date left by an earlier run, so a reused operation does not report a value
        // from a previous file.
        init();

        writeStatus(connection);
        getFileModificationDate(connection);

        FileMessage file = openFile(connection);
        try {
            transferData(connection, file);
            closeFile(connection);
        } catch (Exception x) {
            writeError(connection, x);
            throw IOTools.ioException(x);
        }
    }

    public void execute(ClientConnector connector) throws IOException {
        ScpConnection connection = null;
        try {
            connection = openConnection(connector);
            execute(connection);
        } catch (Exception x) {
            throw IOTools.ioException(x);
        } finally {
            close(connection);
        }
    }

    // Object -----------------------------------------------------------------

    public String toString() {
        return "ReadFileOperation {" +
                "sourceDirectory='" + sourcePath + '\'' +
                ", destination=" + destination +
                ", preserveFileAttributes=" + preserveFileAttributes +
                ", sourceModificationDate=" + sourceModificationDate + "} " + super.toString();
    }

    // private ----------------------------------------------------------------

    private ScpConnection openConnection(ClientConnector connector) throws Exception {
        CommandLine commandLine = getCommandLine();
        return connector.connect(commandLine);
    }

    private CommandLine getCommandLine() {
        // The preserve option is added only when requested; otherwise null takes its slot in the
        // option list.
        return new CommandLine(sourcePath, CommandOption.list(CommandOption.READ, preserveFileAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    private void init() {
        sourceModificationDate = null;
    }

    private void getFileModificationDate(ScpConnection connection) throws IOException {
        if (preserveFileAttributes) {
            sourceModificationDate = getModificationDate(connection);
        }
    }

    private FileMessage openFile(ScpConnection connection) throws IOException {
        try {
            Message message = connection.read();
            // Anything other than a FileMessage, such as an error reply, aborts with an
            // IOException that names the message.
            assertFileMessage(message);

            writeStatus(connection);

            return (FileMessage)message;
        } catch (Exception x) {
            throw IOTools.ioException(x);
        }
    }

    private void assertFileMessage(Message message) throws IOException {
        if (!(message instanceof FileMessage)) {
            throw new IOException("Unexpected message: " + message);
        }
    }

    private void closeFile(ScpConnection connection) throws IOException {
        // The remote side's status is read first, then our own status is written, which completes
        // the exchange for this file.
        readStatus(connection);
        writeStatus(connection);
    }

    private void transferData(ScpConnection connection, FileMessage file) throws Exception  {
        // Copies file.length bytes, taken from the header message, straight from the connection's
        // raw input stream; no File is passed for the listener callbacks.
        transfer(connection.getInputStream(), destination, file.length, null);
    }
}
