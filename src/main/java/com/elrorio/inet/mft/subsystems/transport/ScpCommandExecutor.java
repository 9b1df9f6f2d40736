package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.CommandOption;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.ssh.ChannelConnection2;
import com.elrorio.inet.ssh.impl.v2.services.CommandLineExecutor;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScpCommandExecutor implements CommandLineExecutor {

    private static final int ZERO = 0;
    private static final int MINUS_ONE = -1;
    private static final String logPattern = xorDecode(toXorBuffer(""));
    private static final String parseFailurePattern = xorDecode(toXorBuffer(""));
    private static final String[] decodedStrings = {
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
    };

    private final CommandLine.Formatter formatter;
    private final DataCodec<Message> messageCodec;
    private final RemoteFileSystem fileSystemProvider;
    private final ExecutorService executor;
    private final int maxTransfers;
    private final Logger logger;

    public ScpCommandExecutor(CommandLine.Formatter formatter, DataCodec<Message> messageCodec, RemoteFileSystem fileSystemProvider,
                              ExecutorService executor, int maxTransfers) {
        Assert.notNull(formatter);
        this.formatter = formatter;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
        Assert.notNull(fileSystemProvider);
        this.fileSystemProvider = fileSystemProvider;
        Assert.notNull(executor);
        this.executor = executor;
        Assert.greater(maxTransfers, ZERO, decodedStrings[4]);
        this.maxTransfers = maxTransfers;
        this.logger = Logger.getLogger(decodedStrings[3]);
    }

    public void execute(String command, ConnectionContext connectionContext, Channel channel) throws ExecutionException {
        logCommand(command);
        try {
            CommandLine commandLine = parseCommand(command);

            ScpConnection connection = new ScpConnection(new ChannelConnection2(channel), messageCodec);

            ScpTransferTask task = createHandler(commandLine, connection, connectionContext);

            executor.submit(new ScpChannelTask(this, task, channel));
        } catch (Exception e) {
            logError(e);
            throw new ExecutionException(e);
        }
    }

    private CommandLine parseCommand(String command) throws Exception {
        return formatter.parse(command);
    }

    private ScpTransferTask createHandler(CommandLine commandLine, ScpConnection connection, ConnectionContext connectionContext) throws Exception {
        if (CommandOption.READ.in(commandLine)) {
            return CommandOption.RECURSIVE.in(commandLine) ?
                    createRecursiveReader(commandLine, connectionContext, connection) :
                    createReader(commandLine, connectionContext, connection);
        } else if (CommandOption.WRITE.in(commandLine)) {
            return CommandOption.RECURSIVE.in(commandLine) ?
                    createRecursiveWriter(commandLine, connectionContext, connection) :
                    createWriter(commandLine, connectionContext, connection);
        } else {
            throw new Exception(decodedStrings[0] + commandLine);
        }
    }

    private ScpTransferTask createRecursiveReader(CommandLine commandLine, ConnectionContext connectionContext, ScpConnection connection)
            throws Exception {
        TransferSession fileSystem = resolveOperationContext(connectionContext, connection);
        boolean preserveAttr = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine);

        return new DirectoryUploadTask(connection,
                fileSystemProvider,
                fileSystem,
                commandLine.path,
                preserveAttr,
                parseFailurePattern,
                logPattern,
                maxTransfers);
    }

    private ScpTransferTask createReader(CommandLine commandLine, ConnectionContext connectionContext, ScpConnection connection)
            throws Exception {
        TransferSession fileSystem = resolveOperationContext(connectionContext, connection);
        boolean preserveAttr = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine);

        return new FileUploadTask(connection,
                fileSystemProvider,
                fileSystem,
                commandLine.path,
                preserveAttr,
                logPattern,
                maxTransfers);
    }

    private ScpTransferTask createRecursiveWriter(CommandLine commandLine, ConnectionContext connectionContext, ScpConnection connection)
            throws Exception {
        TransferSession fileSystem = resolveOperationContext(connectionContext, connection);
        boolean preserveAttr = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine);

        return new DirectoryDownloadTask(connection,
                fileSystemProvider,
                fileSystem,
                commandLine.path,
                preserveAttr,
                maxTransfers);
    }

    private ScpTransferTask createWriter(CommandLine commandLine, ConnectionContext connectionContext, ScpConnection connection) throws Exception {
        TransferSession fileSystem = resolveOperationContext(connectionContext, connection);
        boolean preserveAttr = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine);

        return new FileDownloadTask(connection,
                fileSystemProvider,
                fileSystem,
                commandLine.path,
                preserveAttr,
                maxTransfers);
    }

    private TransferSession resolveOperationContext(ConnectionContext connectionContext, ScpConnection connection) throws Exception {
        TransferSession transferSession = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connectionContext);

        fileSystemProvider.connect(transferSession);

        return transferSession;
    }

    private void logCommand(String command) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, decodedStrings[2] + command);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, decodedStrings[1], e);
        }
    }

    void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, decodedStrings[5], e);
        }
    }

    private static char[] toXorBuffer(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-character key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 'S';
                case 1 -> '/';
                case 2 -> '\b';
                case 3 -> '-';
                default -> 'D';
            };
        }
        return new String(chars).intern();
    }

}
