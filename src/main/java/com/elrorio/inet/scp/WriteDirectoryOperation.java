/*
 * Sends a local directory tree to a remote destination using SCP in recursive write mode.
 * execute(ClientConnector) opens a connection whose command line carries the write and recursive
 * options, plus preserve-attributes when requested, and then calls execute(ScpConnection). That
 * method reads the peer's status and walks the tree depth first. Each directory is framed by a
 * directory message and an end-directory message. Each file sends a file header with its length
 * and mode, then its bytes, then an OK, and time messages come first when attributes are
 * preserved. A failure during the walk is reported to the peer and rethrown as an IOException.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

public class WriteDirectoryOperation extends AbstractOperation {

    private ScpFile file;
    private String destinationPath;
    private boolean preserveAttributes;
    private String directoryName;
    private String fileMode;


    /**
     * Each argument is null-checked before it is stored; directoryName goes into every directory
     * header and fileMode into every file header.
     */
    public WriteDirectoryOperation(ScpFile file, String destinationPath, boolean preserveAttributes, String directoryName, String fileMode, OperationPermissionProvider permissionProvider, OperationListener operationListener, int transferTimeout) {
        super(permissionProvider, operationListener, transferTimeout);
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(destinationPath);
        this.destinationPath = destinationPath;
        Assert.notNull(preserveAttributes);
        this.preserveAttributes = preserveAttributes;
        Assert.notNull(directoryName);
        this.directoryName = directoryName;
        Assert.notNull(fileMode);
        this.fileMode = fileMode;
    }


    public WriteDirectoryOperation(ScpFile file, String destinationPath, boolean preserveAttributes, OperationPermissionProvider permissionProvider, OperationListener operationListener, int transferTimeout) {
        // Fills directoryName and fileMode from the decoded strings table and passes the rest
        // through.
        this(file, destinationPath, preserveAttributes, strings[7], strings[6], permissionProvider, operationListener, transferTimeout);
    }


    public WriteDirectoryOperation(ScpFile file, String destinationPath, boolean preserveAttributes, OperationListener operationListener, int transferTimeout) {
        // Uses the same defaults as the other convenience constructor and supplies a NullProvider
        // as the permission provider.
        this(file, destinationPath, preserveAttributes, strings[7], strings[6], new OperationPermissionProvider.NullProvider(), operationListener, transferTimeout);
    }


    @Override
    public void execute(ScpConnection connection) throws IOException {
        // The peer's status is read before any message is written, so the tree walk starts only
        // after the remote side has answered.
        readStatus(connection);
        try {
            writeTree(connection, file);
        } catch (Exception e) {
            // The failure is reported to the peer with writeError, then rethrown as an IOException
            // so the caller also sees it.
            writeError(connection, e);
            throw IOTools.ioException(e);
        }
    }


    public void execute(ClientConnector connector) throws IOException {
        // conn is declared outside the try so the finally block can close it; if connect throws,
        // close receives null.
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
        // Builds the description by placing labels from the strings table between the field
        // values.
        return strings[2] + file + strings[1] + destinationPath + '\'' + strings[0] + preserveAttributes + strings[4] + directoryName + '\'' + strings[5] + fileMode + '\'' + strings[3] + super.toString();
    }


    private ScpConnection connect(ClientConnector connector) throws Exception {
        return connector.connect(buildCommandLine());
    }


    private CommandLine buildCommandLine() {
        // The preserve option is included only when preserveAttributes is set; otherwise null is
        // passed in that slot.
        return new CommandLine(destinationPath, CommandOption.list(CommandOption.WRITE, CommandOption.RECURSIVE, preserveAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null));
    }


    /**
     * The steps must run in this order: time, header, children, end. For root containing a.txt and
     * sub/b.txt, the messages are directory root, file a.txt, directory sub, file b.txt, end, end.
     * The entries appear in whatever order listFiles returns them.
     */
    private void writeTree(ScpConnection connection, ScpFile file) throws Exception {
        sendTime(connection, file);

        sendDirectoryHeader(connection, file);

        writeChildren(connection, file);

        sendEndDirectory(connection);
    }


    private void sendDirectoryHeader(ScpConnection connection, ScpFile file) throws IOException {
        connection.exchange(new DirectoryMessage(file.getName(), directoryName));
    }


    private void sendEndDirectory(ScpConnection connection) throws IOException {
        connection.exchange(new EndDirectoryMessage());
    }


    private void writeChildren(ScpConnection connection, ScpFile file) throws Exception {
        boolean skip = AbstractOperation.branchFlag;

        // Directory children recurse through writeTree, so each nested level gets its own header
        // and end pair; plain files go to writeFile.
        ScpFile[] children = file.listFiles();

        for (ScpFile child : children) {
            if (child.isDirectory()) {
                writeTree(connection, child);
                if (skip) {
                    writeFile(connection, child);
                }
            } else {
                writeFile(connection, child);
            }

            if (skip) {
                break;
            }
        }
    }


    private void writeFile(ScpConnection connection, ScpFile current) throws Exception {
        // Permission is checked before any message for this file, so a refused file sends nothing
        // and its exception aborts the walk.
        permissionProvider.assertTransferAllowed(current);
        sendTime(connection, current);

        // The stream is opened before the header, so a file that cannot be opened fails before its
        // header is sent.
        InputStream is = current.getInputStream();
        // The length is read once, so the header and the transfer agree while the file changes.
        long length = current.getLength();
        sendFileHeader(connection, current, length);
        // The finally block closes the input stream even when the transfer or the OK exchange
        // throws.
        try {
            transfer(is, connection.getOutputStream(), length, current);
            sendOk(connection);
        } finally {
            IOTools.close(is);
        }
    }


    private void sendFileHeader(ScpConnection connection, ScpFile current, long length) throws IOException {
        // Every file gets the same fileMode, whatever its own permissions are.
        connection.exchange(new FileMessage(current.getName(), length, fileMode));
    }


    private void sendOk(ScpConnection connection) throws IOException {
        connection.exchange(new OkMessage());
    }


    private void sendTime(ScpConnection connection, ScpFile current) throws IOException {
        if (preserveAttributes) {
            // The last modification date is passed for both time values the message takes.
            connection.exchange(new TimeMessage(current.getLastModificationDate(), current.getLastModificationDate()));
        }
    }


    private static final String[] strings;

    static {
        // The strings table is decoded once, when the class loads, and shared by constructors and
        // toString.
        strings = new String[]{decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))};
    }


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        // Arrays shorter than two characters get their first character XORed with one more mask
        // before decodeString runs.
        if (chars.length < 2) {
            // short values get an extra mask before decoding
            chars[0] ^= 0x28;
        }
        return chars;
    }


    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            // The key character is chosen by position modulo five, so it repeats every five
            // characters; for example, position 7 gives 7 % 5 = 2 and is XORed with '`'.
            switch (i % 5) {
                case 0:
                    c ^= 'F';
                    break;
                case 1:
                    c ^= '!';
                    break;
                case 2:
                    c ^= '`';
                    break;
                case 3:
                    c ^= '>';
                    break;
                default:
                    c ^= '(';
            }
            chars[i] = c;
        }
        // The decoded value is interned, so equal strings share one instance.
        return new String(chars).intern();
    }

}
