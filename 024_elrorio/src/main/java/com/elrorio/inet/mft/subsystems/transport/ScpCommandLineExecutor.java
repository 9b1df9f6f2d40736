package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.scp.AbstractOperation;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.CommandOption;
import com.elrorio.inet.scp.ReadDirectoryOperation;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.WriteDirectoryOperation;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.ssh.ChannelConnection2;
import com.elrorio.inet.ssh.impl.SshSessionParameters;
import com.elrorio.inet.ssh.impl.v2.services.CommandLineExecutor;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScpCommandLineExecutor implements CommandLineExecutor {

    private final EventContext eventContext;
    private final CommandLine.Formatter formatter;
    private final DataCodec<Message> codec;
    private final ExecutorService executor;
    private final int bufferSize;
    private final Logger logger;

    public static boolean verbose = false;

    public ScpCommandLineExecutor(
        EventContext eventContext, CommandLine.Formatter formatter,
        DataCodec<Message> codec, ExecutorService executor, int bufferSize
    ) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(formatter);
        this.formatter = formatter;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(executor);
        this.executor = executor;
        Assert.greater(bufferSize, 0L, messages[4]);
        this.bufferSize = bufferSize;
        this.logger = Logger.getLogger(messages[3]);
    }

    public void execute(String commandLine, ConnectionContext connectionContext, Channel channel) throws CommandLineExecutor.ExecutionException {
        logCommand(commandLine);

        try {
            CommandLine parsed = parseCommandLine(commandLine);
            ScpConnection scpConnection = new ScpConnection(new ChannelConnection2(channel), codec);

            AbstractOperation operation = createOperation(parsed, scpConnection, connectionContext);
            executor.submit(new OperationTask(this, operation, scpConnection, channel));

        } catch (Exception e) {
            logExecutionError(e);
            throw new CommandLineExecutor.ExecutionException(e);
        }
    }

    private CommandLine parseCommandLine(String commandLine) throws Exception {
        return formatter.parse(commandLine);
    }

    // READ (-f) sends data to the client, WRITE (-t) receives it.
    private AbstractOperation createOperation(CommandLine commandLine, ScpConnection scpConnection, ConnectionContext connectionContext) throws Exception {
        if (CommandOption.READ.in(commandLine)) {
            return CommandOption.RECURSIVE.in(commandLine) ? createWriteDirectoryOperation(commandLine, connectionContext, scpConnection) : createFileDownloadOperation(commandLine, connectionContext, scpConnection);
        } else if (CommandOption.WRITE.in(commandLine)) {
            return CommandOption.RECURSIVE.in(commandLine) ? createReadDirectoryOperation(commandLine, connectionContext, scpConnection) : createFileUploadOperation(commandLine, connectionContext, scpConnection);
        } else {
            throw new Exception(messages[0] + commandLine);
        }
    }

    private AbstractOperation createWriteDirectoryOperation(
        CommandLine commandLine, ConnectionContext connectionContext, ScpConnection scpConnection
    ) throws Exception {
        FileSystem fs = SshSessionParameters.getVFS(connectionContext);
        VirtualFile baseDir = fs.resolveRoot(commandLine.path);
        Account account = SshSessionParameters.getAccount(connectionContext);

        DirectoryDownloadListener listener =
            new DirectoryDownloadListener(eventContext, connectionContext, scpConnection, account);

        final boolean preserveAttributes = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine);

        return new WriteDirectoryOperation(new VfsScpFile(baseDir, fs), "" , preserveAttributes, listener, listener, bufferSize);
    }

    private AbstractOperation createFileDownloadOperation(
        CommandLine commandLine, ConnectionContext connectionContext, ScpConnection scpConnection
    ) throws Exception {

        FileSystem fs = SshSessionParameters.getVFS(connectionContext);
        VirtualFile target = fs.resolveRoot(commandLine.path);
        Account account = SshSessionParameters.getAccount(connectionContext);

        FileDownloadListener listener =
            new FileDownloadListener(eventContext, connectionContext, scpConnection, target, account);

        listener.assertTransferAllowed(null);
        InputStream input = target.openInputStream(0L);
        Long lastModified = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine) ? target.getLastModified() : null;
        return new ScpWriteOperation(input, "", target.getName(), target.getSize(), lastModified, listener, listener, bufferSize, null);
    }

    private AbstractOperation createReadDirectoryOperation(
        CommandLine commandLine, ConnectionContext connectionContext, ScpConnection scpConnection
    ) throws Exception {

        FileSystem fs = SshSessionParameters.getVFS(connectionContext);
        VirtualFile baseDir = fs.resolveRoot(commandLine.path);
        Account account = SshSessionParameters.getAccount(connectionContext);

        DirectoryUploadListener listener =
            new DirectoryUploadListener(eventContext, connectionContext, scpConnection, account);

        final boolean preserveAttributes = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine);

        return new ReadDirectoryOperation("", new VfsScpFile(baseDir, fs), preserveAttributes, listener, listener, bufferSize);
    }

    private AbstractOperation createFileUploadOperation(
        CommandLine commandLine, ConnectionContext connectionContext, ScpConnection scpConnection
    ) throws Exception {

        FileSystem fs = SshSessionParameters.getVFS(connectionContext);
        VirtualFile target = fs.resolveRoot(commandLine.path);
        Account account = SshSessionParameters.getAccount(connectionContext);

        FileUploadListener listener = new FileUploadListener(eventContext, connectionContext, scpConnection, target, account);
        listener.assertTransferAllowed(null);
        OutputStream output = target.openOutputStream(0L);
        final boolean preserveAttributes = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(commandLine);
        return new ClosingReadFileOperation("" , output, preserveAttributes, listener, listener, bufferSize, null);
    }

    private void logCommand(String commandLine) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[1] + commandLine);
        }
    }

    private void logExecutionError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[5], throwable);
        }
    }

    private static final String[] messages = new String[]{
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars(""))
    };

    void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], throwable);

        }

    }

    // Decodes the obfuscated string constants.
    private static char[] xorChars(String plainString) {
        final char[] chars = plainString.toCharArray();
        final int l = chars.length;
        if (l < 2) {
            chars[0] = (char) (chars[0] ^ 46);
        }
        return chars;
    }

    private static String xorString(char[] array) {
        final int l = array.length;
        for (int i = 0; i < l; i++) {
                int s=0;
                switch (i % 5) {
                    case 0: {
                        s = 75;
                        break;
                    }
                    case 1: {
                        s = 38;
                        break;
                    }
                    case 2: {
                        s = 121;
                        break;
                    }
                    case 3: {
                        s = 17;
                        break;
                    }
                    default: {
                        s = 46;
                        break;
                    }
                }
                array[i] ^= s;
        }
        return new String(array).intern();
    }

}
