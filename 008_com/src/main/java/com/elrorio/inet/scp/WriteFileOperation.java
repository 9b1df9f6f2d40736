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
    private static final String[] strings = new String[]{decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf(""))};

    public WriteFileOperation(InputStream source, String destinationPath, String destinationName, long lengthBytes, Long modificationDate, String fileMode, OperationListener listener, int logLevel) {
        super(listener, logLevel);
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(destinationPath);
        this.destinationPath = destinationPath;
        Assert.notNull(destinationName);
        this.destinationName = destinationName;
        Assert.greaterOrEqual(lengthBytes, 0L, strings[8]);
        this.lengthBytes = lengthBytes;
        this.modificationDate = modificationDate;
        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }

    public WriteFileOperation(InputStream source, String destinationPath, String destinationName, long lengthBytes, Long modificationDate, OperationListener listener, int logLevel) {
        this(source, destinationPath, destinationName, lengthBytes, modificationDate, strings[0], listener, logLevel);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        readStatus(connection);
        writeTimeHeader(connection);
        writeFileHeader(connection);
        try {
            writeContent(connection);
            writeOk(connection);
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
        return strings[7] + source + strings[5] + destinationPath + '\'' + strings[1] + destinationName + '\'' + strings[2] + lengthBytes + strings[4] + modificationDate + strings[3] + fileMode + '\'' + strings[6] + super.toString();
    }

    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(buildCommandLine());
    }

    private CommandLine buildCommandLine() {
        return new CommandLine(destinationPath, CommandOption.list(CommandOption.WRITE, modificationDate != null ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    private void writeTimeHeader(ScpConnection connection) throws IOException {
        if (modificationDate != null) {
            connection.exchange(new TimeMessage(modificationDate, modificationDate));
        }
    }

    private void writeFileHeader(ScpConnection connection) throws IOException {
        connection.exchange(new FileMessage(destinationName, lengthBytes, fileMode));
    }

    private void writeOk(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }

    private void writeContent(ScpConnection connection) throws Exception {
        transfer(source, connection.getOutputStream(), lengthBytes, null);
    }

    private static char[] charsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 97;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
