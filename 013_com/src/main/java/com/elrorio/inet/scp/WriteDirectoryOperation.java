/*
 * Uploads a local directory tree over SCP, either on a connection the caller supplies or on one
 * opened through a ClientConnector with a recursive write command line aimed at destinationPath.
 * After reading the initial status, it walks the tree depth-first. Each directory is sent as an
 * optional time message, a directory message, its entries and then an end-directory message. Each
 * file is sent as an optional time message, a file message, its bytes and an OK message. Time
 * messages go out only when preserveFileAttributes is set, and the same flag adds the preserve
 * option to the command line.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements Write Directory operation.<br>
 * Transfers client directory and contents to remote server folder.
 */
public class WriteDirectoryOperation extends AbstractOperation {

    private File sourceDirectory;
    private String destinationPath;
    private boolean preserveFileAttributes;
    /**
     * Mode string placed in every DirectoryMessage sent, for the top directory and each nested one
     * alike.
     */
    private String directoryMode;
    /**
     * Mode string placed in every FileMessage sent, whatever the local file's own permissions are.
     */
    private String fileMode;

    /**
     * Rejects a null source directory, destination path or either mode through Assert; whether the
     * directory exists or is readable is not checked until execute walks it.
     */
    public WriteDirectoryOperation(File sourceDirectory, String destinationPath, boolean preserveFileAttributes, String directoryMode, String fileMode, OperationListener listener, int bufferSize) {
        super(listener, bufferSize);
        Assert.notNull(sourceDirectory);
        this.sourceDirectory = sourceDirectory;

        Assert.notNull(destinationPath);
        this.destinationPath = destinationPath;

        Assert.notNull(preserveFileAttributes);
        this.preserveFileAttributes = preserveFileAttributes;

        Assert.notNull(directoryMode);
        this.directoryMode = directoryMode;

        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }

    /**
     * Uses mode 0755 for directories and 0644 for files.
     */
    public WriteDirectoryOperation(File sourceDirectory, String destinationPath, boolean preserveFileAttributes, OperationListener listener, int bufferSize) {
        this(sourceDirectory, destinationPath, preserveFileAttributes, "0755", "0644", listener, bufferSize);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        // The remote status is read before anything is written; a failure here is outside the try
        // block, so no error message is sent back for it.
        readStatus(connection);
        try {
            writeDirectory(connection, sourceDirectory);
        } catch (Exception e) {
            writeError(connection, e);
            throw IOTools.ioException(e);
        }
    }

    /**
     * Builds the command line, connects, runs the transfer on the new connection and closes it in
     * finally whether or not it succeeded; if connect itself throws, close receives null.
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
        return "WriteDirectoryOperation {" +
                "sourceDirectory=" + sourceDirectory +
                ", destinationDirectory='" + destinationPath + '\'' +
                ", preserveFileAttributes=" + preserveFileAttributes +
                ", directoryMode='" + directoryMode + '\'' +
                ", fileMode='" + fileMode + '\'' +
                "} " + super.toString();
    }

    private ScpConnection openConnection(ClientConnector connector) throws Exception {
        CommandLine commandLine = getCommandLine();
        return connector.connect(commandLine);
    }

    private CommandLine getCommandLine() {
        // Always requests write and recursive; when preserveFileAttributes is false, null is
        // passed in place of the preserve option.
        return new CommandLine(destinationPath, CommandOption.list(CommandOption.WRITE, CommandOption.RECURSIVE, preserveFileAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    /**
     * Order matters: the time message must precede the directory message it describes, and the
     * end-directory message must follow every entry so that nesting on the wire mirrors nesting on
     * disk.
     */
    private void writeDirectory(ScpConnection connection, File directory) throws Exception {
        setFileModificationDate(connection, directory);
        openDirectory(connection, directory);
        writeEntries(connection, directory);
        closeDirectory(connection);
    }

    private void openDirectory(ScpConnection connection, File directory) throws IOException {
        // Only the directory's own name is sent, not its path; where it lands remotely follows
        // from the surrounding directory and end-directory messages.
        connection.exchange(new DirectoryMessage(directory.getName(), directoryMode));
    }

    private void closeDirectory(ScpConnection connection) throws IOException {
        connection.exchange(new EndDirectoryMessage());
    }

    private void writeEntries(ScpConnection connection, File directory) throws Exception {
        // Entries go out in whatever order listFiles returns, which the platform does not
        // guarantee; subdirectories recurse through writeDirectory.
        File[] entries = directory.listFiles();
        for (File entry : entries) {
            if (entry.isDirectory()) {
                writeDirectory(connection, entry);
            } else {
                writeFile(connection, entry);
            }
        }
    }

    private void writeFile(ScpConnection connection, File file) throws Exception {
        setFileModificationDate(connection, file);

        // The stream is opened before the file message, so an unreadable file fails before its
        // header is sent, though after its time message if one was sent.
        InputStream in = new FileInputStream(file);
        try {
            // file.length() is read once, so the header and the transfer use the same length.
            long length = file.length();
            openFile(connection, file, length);
            transfer(in, connection.getOutputStream(), length, file);
            // The OK message after the data closes this file before the next entry or
            // end-directory message follows.
            closeFile(connection);
        } finally {
            IOTools.close(in);
        }
    }

    private void openFile(ScpConnection connection, File file, long length) throws IOException {
        connection.exchange(new FileMessage(file.getName(), length, fileMode));
    }

    private void closeFile(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }

    private void setFileModificationDate(ScpConnection connection, File file) throws IOException {
        if (preserveFileAttributes) {
            // The file's last-modified time in milliseconds serves as both modification and access
            // time; TimeMessage.Codec divides by 1000 when writing.
            connection.exchange(new TimeMessage(file.lastModified(), file.lastModified()));
        }
    }
}
