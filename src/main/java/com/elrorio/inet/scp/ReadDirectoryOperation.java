package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.WarningMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ReadDirectoryOperation extends AbstractOperation {

    private String path;
    private ScpFile file;
    private boolean preserveFileAttributes;

    public ReadDirectoryOperation(String path, ScpFile file, boolean preserveFileAttributes, OperationPermissionProvider permissionProvider, OperationListener listener, int externalBufferSize) {
        super(permissionProvider, listener, externalBufferSize);

        Assert.notNull(path);
        this.path = path;
        Assert.notNull(file);
        this.file = file;
        this.preserveFileAttributes = preserveFileAttributes;
    }

    public ReadDirectoryOperation(String path, ScpFile file, boolean preserveFileAttributes, OperationListener listener, int externalBufferSize) {
        this(path, file, preserveFileAttributes, new OperationPermissionProvider.NullProvider(), listener, externalBufferSize);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        writeStatus(connection);

        try {
            readEntry(connection, file);
        } catch (Exception ex) {
            writeError(connection, ex);
            throw IOTools.ioException(ex);
        }

    }

    public void execute(ClientConnector connector) throws IOException {
        ScpConnection connection = null;

        try {
                connection = connect(connector);
                execute(connection);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            close(connection);
        }
    }

    @Override
    public String toString() {
        return strings[1] + path + '\'' + strings[2] + file + strings[4] + preserveFileAttributes + strings[3] + super.toString();
    }

    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(buildCommandLine());
    }

    private CommandLine buildCommandLine() {
        return new CommandLine(path, CommandOption.list(
                CommandOption.READ,
                CommandOption.RECURSIVE,
                preserveFileAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    private Long getOptionalModificationDate(ScpConnection connection) throws IOException {
        return preserveFileAttributes ? getModificationDate(connection) : null;
    }

    private ScpFile readEntry(ScpConnection connection, ScpFile location) throws Exception {
        Long modificationDate = getOptionalModificationDate(connection);

        Message message = connection.read();
        checkForError(message);
        if(isEndOfDirectory(message)) {
            return null;
        }

        ScpFile successor = isFileMessage(message) ? receiveFile(connection, (FileMessage) message, location) : receiveDirectory(connection, (DirectoryMessage) message, location);
        if(modificationDate != null) {
            successor.setLastModificationDate(modificationDate);
        }
        return successor;
    }


    private ScpFile receiveFile(ScpConnection connection, FileMessage message, ScpFile location) throws Exception {
        ScpFile file = location.createSuccessor(checkEntryName(message.name));
        permissionProvider.assertTransferAllowed(file);
        OutputStream outputStream = file.getOutputStream();

        writeStatus(connection);

        try {
            transfer(connection.getInputStream(), outputStream, message.length, file);
            awaitAck(connection);
        } finally {
            IOTools.close(outputStream);
        }

        return file;
    }

    private void checkForError(Message message) throws IOException {
        if(message instanceof WarningMessage || message instanceof FatalErrorMessage) {
            throw new IOException(strings[0] + message);
        }
    }

    private boolean isEndOfDirectory(Message message) {
        return message instanceof EndDirectoryMessage;
    }

    private boolean isFileMessage(Message message) {
        return message instanceof FileMessage;
    }

    private ScpFile receiveDirectory(ScpConnection connection, DirectoryMessage message, ScpFile location) throws Exception {
        ScpFile directory = location.createSuccessor(checkEntryName(message.name));
        directory.createDirectory();
        listener.onDirectoryCreated(directory);
        writeStatus(connection);

        receiveEntries(connection, directory);
        sendStatus(connection);

        return directory;
    }

    private static String checkEntryName(String name) throws IOException {
        if(name == null || name.isEmpty() || name.equals(".") || name.equals("..")
                || name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0) {
            throw new IOException("Invalid entry name: " + name);
        }
        return name;
    }

    private void receiveEntries(ScpConnection connection, ScpFile directory) throws Exception {
        while(readEntry(connection, directory) != null);
    }

    private void sendStatus(ScpConnection connection) throws IOException {
        writeStatus(connection);
    }

    private void awaitAck(ScpConnection connection) throws IOException {
        readStatus(connection);
        writeStatus(connection);
    }

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String string) {
        char[] s = string.toCharArray();
        if(s.length < 2) {
            s[0] ^= '\006';
        }
        return s;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] theChars = chars;
        for(int charsCounter = 0; length > charsCounter; charsCounter++) {
            theChars[charsCounter] ^= ((charsCounter % 5) == 0) ? '\025' : (((charsCounter % 5) == 1) ? 'm' : (((charsCounter % 5) == 2) ? '\006' : (((charsCounter % 5) == 3) ? '\016' : '\006')));
        }
        return new String(theChars).intern();
    }

}
