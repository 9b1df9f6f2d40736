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

public class WriteDirectoryOperation extends AbstractOperation {

    private File directory;
    private String remotePath;
    private boolean preserveAttributes;
    private String directoryMode;
    private String fileMode;
    private static final String[] strings = new String[]{decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf(""))};

    public WriteDirectoryOperation(File directory, String remotePath, boolean preserveAttributes, String directoryMode, String fileMode, OperationListener listener, int logLevel) {
        super(listener, logLevel);
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(remotePath);
        this.remotePath = remotePath;
        Assert.notNull(preserveAttributes);
        this.preserveAttributes = preserveAttributes;
        Assert.notNull(directoryMode);
        this.directoryMode = directoryMode;
        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }

    public WriteDirectoryOperation(File directory, String remotePath, boolean preserveAttributes, OperationListener listener, int logLevel) {
        this(directory, remotePath, preserveAttributes, strings[7], strings[6], listener, logLevel);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        readStatus(connection);
        try {
            writeTree(connection, directory);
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
        return strings[0] + directory + strings[3] + remotePath + '\'' + strings[2] + preserveAttributes + strings[1] + directoryMode + '\'' + strings[5] + fileMode + '\'' + strings[4] + super.toString();
    }

    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(buildCommandLine());
    }

    private CommandLine buildCommandLine() {
        return new CommandLine(remotePath, CommandOption.list(CommandOption.WRITE, CommandOption.RECURSIVE, preserveAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }

    private void writeTree(ScpConnection connection, File dir) throws Exception {
        writeTimeHeader(connection, dir);
        writeDirectoryHeader(connection, dir);
        writeChildren(connection, dir);
        writeEndDirectory(connection);
    }

    private void writeDirectoryHeader(ScpConnection connection, File directory) throws IOException {
        connection.exchange(new DirectoryMessage(directory.getName(), directoryMode));
    }

    private void writeEndDirectory(ScpConnection connection) throws IOException {
        connection.exchange(new EndDirectoryMessage());
    }

    private void writeChildren(ScpConnection connection, File dir) throws Exception {
        boolean stopAfterFirst = ScpConnection.stopAfterFirst;
        File[] files = dir.listFiles();
        int count = files.length;
        for (int i = 0; i < count; ++i) {
            File file = files[i];
            if (file.isDirectory()) {
                writeTree(connection, file);
                if (stopAfterFirst) {
                    writeFile(connection, file);
                }
            } else {
                writeFile(connection, file);
            }
            if (stopAfterFirst) {
                break;
            }
        }
    }

    private void writeFile(ScpConnection connection, File source) throws Exception {
        writeTimeHeader(connection, source);
        FileInputStream in = new FileInputStream(source);
        try {
            writeFileHeader(connection, source);
            transfer(in, connection.getOutputStream(), source.length(), source);
            writeOk(connection);
        } finally {
            IOTools.close(in);
        }
    }

    private void writeFileHeader(ScpConnection connection, File file) throws IOException {
        connection.exchange(new FileMessage(file.getName(), file.length(), fileMode));
    }

    private void writeOk(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }

    private void writeTimeHeader(ScpConnection connection, File file) throws IOException {
        if (preserveAttributes) {
            connection.exchange(new TimeMessage(file.lastModified(), file.lastModified()));
        }
    }

    private static char[] charsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 75;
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
                    key = 52;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
