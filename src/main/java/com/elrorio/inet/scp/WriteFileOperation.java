package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

public class WriteFileOperation extends AbstractOperation {

    protected InputStream source;
    protected String destinationPath;
    protected String destinationName;
    protected long lengthBytes;
    protected Long modificationDate;
    protected String fileMode;


    public WriteFileOperation(InputStream source, String destinationPath, String destinationName, long lengthBytes, Long modificationDate, String fileMode, OperationPermissionProvider permissionProvider, OperationListener operationListener, int transferTimeout) {
        super(permissionProvider, operationListener, transferTimeout);
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(destinationPath);
        this.destinationPath = destinationPath;
        Assert.notNull(destinationName);
        this.destinationName = destinationName;
        Assert.greaterOrEqual(lengthBytes, 0L, strings[0]);
        this.lengthBytes = lengthBytes;
        this.modificationDate = modificationDate;
        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }


    public WriteFileOperation(InputStream source, String destinationPath, String destinationName, long lengthBytes, Long modificationDate, OperationPermissionProvider permissionProvider, OperationListener operationListener, int transferTimeout) {
        this(source, destinationPath, destinationName, lengthBytes, modificationDate, strings[1], permissionProvider, operationListener, transferTimeout);
    }


    public WriteFileOperation(InputStream source, String destinationPath, String destinationName, long lengthBytes, Long modificationDate, OperationListener operationListener, int transferTimeout) {
        this(source, destinationPath, destinationName, lengthBytes, modificationDate, strings[1], new OperationPermissionProvider.NullProvider(), operationListener, transferTimeout);
    }


    @Override
    public void execute(ScpConnection connection) throws IOException {
        readStatus(connection);
        sendTime(connection);

        sendFileHeader(connection);

        try {
            transferContent(connection);
            sendOk(connection);
        } catch (Exception e) {
            writeError(connection, e);
            throw IOTools.ioException(e);
        }
    }


    public void execute(ClientConnector connector) throws IOException {
        ScpConnection conn = null;
        try {
            conn = connect(connector);
            execute(conn);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            close(conn);
        }
    }


    @Override
    public String toString() {
        return strings[8] + source + strings[6] + destinationPath + '\'' + strings[7] + destinationName + '\'' + strings[4] + lengthBytes + strings[3] + modificationDate + strings[5] + fileMode + '\'' + strings[2] + super.toString();
    }


    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(buildCommandLine());
    }


    private CommandLine buildCommandLine() {
        return new CommandLine(destinationPath, CommandOption.list(CommandOption.WRITE, modificationDate != null ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }


    private void sendTime(ScpConnection connection) throws IOException {
        if (modificationDate != null) {
            connection.exchange(new TimeMessage(modificationDate, modificationDate));
        }
    }


    private void sendFileHeader(ScpConnection connection) throws IOException {
        connection.exchange(new FileMessage(destinationName, lengthBytes, fileMode));
    }


    private void sendOk(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }


    private void transferContent(ScpConnection connection) throws Exception {
        transfer(source, connection.getOutputStream(), lengthBytes, null);
    }

    private static final String[] strings;

    static  {
        strings = new String[]{ decodeString(toXorChars("")),
                                decodeString(toXorChars("")),
                                decodeString(toXorChars("")),
                                decodeString(toXorChars("")),
                                decodeString(toXorChars("")),
                                decodeString(toXorChars("")),
                                decodeString(toXorChars("")),
                                decodeString(toXorChars("")),
                                decodeString(toXorChars("")),};
    }



    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // short values get an extra mask before decoding
            chars[0] ^= 0x6c;
        }
        return chars;
    }


    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= 'I'; break;
                case 1: c ^= '\031'; break;
                case 2: c ^= '('; break;
                case 3: c ^= 'C'; break;
                default: c ^= 'l';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
