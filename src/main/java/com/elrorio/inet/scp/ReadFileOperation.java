package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

public class ReadFileOperation extends AbstractOperation {

    protected String sourcePath;
    protected OutputStream destination;
    protected boolean preserveFileAttributes;
    protected Long sourceModificationDate;

    public ReadFileOperation(String sourcePath, OutputStream destination, boolean preserveFileAttributes, OperationPermissionProvider permissionProvider, OperationListener listener, int externalBufferSize) {
        super(permissionProvider, listener, externalBufferSize);

        Assert.notNull(destination);
        this.destination = destination;
        Assert.notNull(sourcePath);
        this.sourcePath = sourcePath;
        this.preserveFileAttributes = preserveFileAttributes;
    }

    public ReadFileOperation(String sourcePath, OutputStream destination, boolean preserveFileAttributes, OperationListener listener, int externalBufferSize) {
        this(sourcePath, destination, preserveFileAttributes, new OperationPermissionProvider.NullProvider(), listener, externalBufferSize);
    }

    public Long getSourceModificationDate() {
        return sourceModificationDate;
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        resetModificationDate();
        writeStatus(connection);
        captureModificationDate(connection);
        FileMessage file = readFileMessage(connection);

        try {
            transferContent(connection, file);
            awaitAck(connection);
        } catch (Exception e) {
            writeError(connection, e);
            throw IOTools.ioException(e);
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
        return strings[4] + sourcePath + '\'' + strings[0] + destination + strings[1] + preserveFileAttributes + strings[3] + sourceModificationDate + strings[2] + super.toString();
    }

    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(buildCommandLine());
    }

    private CommandLine buildCommandLine() {
        return new CommandLine(sourcePath, CommandOption.list(
                CommandOption.READ,
                preserveFileAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    private void resetModificationDate() {
        sourceModificationDate = null;
    }

    private void captureModificationDate(ScpConnection connection) throws IOException {
        if(preserveFileAttributes) {
            sourceModificationDate = getModificationDate(connection);
        }
    }

    private FileMessage readFileMessage(ScpConnection connection) throws IOException {
        try {
            FileMessage message = (FileMessage) connection.read();
            writeStatus(connection);
            return message;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private void awaitAck(ScpConnection connection) throws IOException {
        readStatus(connection);
        writeStatus(connection);
    }

    private void transferContent(ScpConnection connection, FileMessage file) throws Exception {
        transfer(connection.getInputStream(), destination, file.length, null);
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
            s[0] ^= '\035';
        }
        return s;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] theChars = chars;
        for(int charsCounter = 0; length > charsCounter; charsCounter++) {
            theChars[charsCounter] ^= ((charsCounter % 5) == 0) ? 'u' : (((charsCounter % 5) == 1) ? 'K' : (((charsCounter % 5) == 2) ? 'z' : (((charsCounter % 5) == 3) ? 'N' : '\035')));
        }
        return new String(theChars).intern();
    }

}
