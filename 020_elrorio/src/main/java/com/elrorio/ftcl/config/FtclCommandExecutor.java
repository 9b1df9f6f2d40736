package com.elrorio.ftcl.config;

import com.elrorio.filetransfer.AftpSecurityMode;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferFactory;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslHandshakeEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.Protocol;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.ftcl.command2.AssignDecodedCommand;
import com.elrorio.ftcl.config.command.AssignDecodedCommandVisitor;
import com.elrorio.ftcl.command2.BooleanNode;
import com.elrorio.ftcl.config.command.BooleanNodeVisitor;
import com.elrorio.ftcl.config.command.ChangeDirCommand;
import com.elrorio.ftcl.config.command.ChangeDirCommandVisitor;
import com.elrorio.ftcl.command2.ChangeLocalDirCommand;
import com.elrorio.ftcl.config.command.ChangeLocalDirCommandVisitor;
import com.elrorio.ftcl.command2.Command;
import com.elrorio.ftcl.command2.CommandRegistry;
import com.elrorio.ftcl.config.command.ConnectCommand;
import com.elrorio.ftcl.config.command.ConnectCommandVisitor;
import com.elrorio.ftcl.command2.CopyLocalCommand;
import com.elrorio.ftcl.config.command.CopyLocalCommandVisitor;
import com.elrorio.ftcl.command2.DebugArg;
import com.elrorio.ftcl.config.command.DebugArgVisitor;
import com.elrorio.ftcl.command2.DebugFileArg;
import com.elrorio.ftcl.config.command.DebugFileArgVisitor;
import com.elrorio.ftcl.config.command.DeleteDirCommand;
import com.elrorio.ftcl.config.command.DeleteDirCommandVisitor;
import com.elrorio.ftcl.command2.DeleteFileCommand;
import com.elrorio.ftcl.config.command.DeleteFileCommandVisitor;
import com.elrorio.ftcl.command2.DeleteLocalDirCommand;
import com.elrorio.ftcl.config.command.DeleteLocalDirCommandVisitor;
import com.elrorio.ftcl.command2.DeleteLocalFileCommand;
import com.elrorio.ftcl.config.command.DeleteLocalFileCommandVisitor;
import com.elrorio.ftcl.command2.DeleteMatchingCommand;
import com.elrorio.ftcl.config.command.DeleteMatchingCommandVisitor;
import com.elrorio.ftcl.command2.DeleteRemoteContentsCommand;
import com.elrorio.ftcl.config.command.DeleteRemoteContentsCommandVisitor;
import com.elrorio.ftcl.command2.DirectoryArg;
import com.elrorio.ftcl.config.command.DirectoryArgVisitor;
import com.elrorio.ftcl.command2.DisconnectCommand;
import com.elrorio.ftcl.config.command.DisconnectCommandVisitor;
import com.elrorio.ftcl.command2.DownloadCommand;
import com.elrorio.ftcl.config.command.DownloadCommandVisitor;
import com.elrorio.ftcl.command2.DownloadDirCommand;
import com.elrorio.ftcl.config.command.DownloadDirCommandVisitor;
import com.elrorio.ftcl.command2.Echo;
import com.elrorio.ftcl.config.command.EchoVisitor;
import com.elrorio.ftcl.command2.EncodingArg;
import com.elrorio.ftcl.config.command.EncodingArgVisitor;
import com.elrorio.ftcl.command2.EvalContext;
import com.elrorio.ftcl.command2.ExecuteCommand;
import com.elrorio.ftcl.config.command.ExecuteCommandVisitor;
import com.elrorio.ftcl.command2.FlagOneArg;
import com.elrorio.ftcl.config.command.FlagOneArgVisitor;
import com.elrorio.ftcl.command2.HostnameArg;
import com.elrorio.ftcl.config.command.HostnameArgVisitor;
import com.elrorio.ftcl.command2.IntegerNode;
import com.elrorio.ftcl.config.command.IntegerNodeVisitor;
import com.elrorio.ftcl.config.command.ListCommand;
import com.elrorio.ftcl.config.command.ListCommandVisitor;
import com.elrorio.ftcl.command2.LongOptionAArg;
import com.elrorio.ftcl.config.command.LongOptionAArgVisitor;
import com.elrorio.ftcl.command2.LongOptionBArg;
import com.elrorio.ftcl.config.command.LongOptionBArgVisitor;
import com.elrorio.ftcl.config.command.MakeDirCommand;
import com.elrorio.ftcl.config.command.MakeDirCommandVisitor;
import com.elrorio.ftcl.command2.MakeLocalDirCommand;
import com.elrorio.ftcl.config.command.MakeLocalDirCommandVisitor;
import com.elrorio.ftcl.command2.MoveLocalCommand;
import com.elrorio.ftcl.config.command.MoveLocalCommandVisitor;
import com.elrorio.ftcl.config.command.MultiDownloadCommand;
import com.elrorio.ftcl.config.command.MultiDownloadCommandVisitor;
import com.elrorio.ftcl.command2.MultiUploadArg;
import com.elrorio.ftcl.config.command.MultiUploadArgVisitor;
import com.elrorio.ftcl.command2.PassiveArg;
import com.elrorio.ftcl.config.command.PassiveArgVisitor;
import com.elrorio.ftcl.command2.PasswordArg;
import com.elrorio.ftcl.config.command.PasswordArgVisitor;
import com.elrorio.ftcl.command2.PortArg;
import com.elrorio.ftcl.config.command.PortArgVisitor;
import com.elrorio.ftcl.command2.ProtocolArg;
import com.elrorio.ftcl.config.command.ProtocolArgVisitor;
import com.elrorio.ftcl.config.command.QuoteCommand;
import com.elrorio.ftcl.config.command.QuoteCommandVisitor;
import com.elrorio.ftcl.command2.QuotedValueNode;
import com.elrorio.ftcl.config.command.QuotedValueNodeVisitor;
import com.elrorio.ftcl.config.command.RenameFileCommand;
import com.elrorio.ftcl.config.command.RenameFileCommandVisitor;
import com.elrorio.ftcl.command2.RenameLocalCommand;
import com.elrorio.ftcl.config.command.RenameLocalCommandVisitor;
import com.elrorio.ftcl.command2.SecurityModeArg;
import com.elrorio.ftcl.config.command.SecurityModeArgVisitor;
import com.elrorio.ftcl.command2.SftpFlagArg;
import com.elrorio.ftcl.config.command.SftpFlagArgVisitor;
import com.elrorio.ftcl.command2.SleepArg;
import com.elrorio.ftcl.config.command.SleepArgVisitor;
import com.elrorio.ftcl.command2.SplitNode;
import com.elrorio.ftcl.config.command.SplitNodeVisitor;
import com.elrorio.ftcl.command2.TimeoutArg;
import com.elrorio.ftcl.config.command.TimeoutArgVisitor;
import com.elrorio.ftcl.command2.TransferModeArg;
import com.elrorio.ftcl.config.command.TransferModeArgVisitor;
import com.elrorio.ftcl.command2.UploadArg;
import com.elrorio.ftcl.config.command.UploadArgVisitor;
import com.elrorio.ftcl.command2.UploadDirArg;
import com.elrorio.ftcl.config.command.UploadDirArgVisitor;
import com.elrorio.ftcl.command2.UploadResumableCommand;
import com.elrorio.ftcl.config.command.UploadResumableCommandVisitor;
import com.elrorio.ftcl.command2.UsernameArg;
import com.elrorio.ftcl.config.command.UsernameArgVisitor;
import com.elrorio.ftcl.command2.VariableArg;
import com.elrorio.ftcl.config.command.VariableArgVisitor;
import com.elrorio.ftcl.script.StoredCommand;
import com.elrorio.util.Checks;
import com.elrorio.util.Directories;
import com.elrorio.util.Guard;
import com.elrorio.util.LongValue;
import com.elrorio.util.Texts;
import com.elrorio.util.Time;
import com.elrorio.util.console.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Locale;

public class FtclCommandExecutor implements EchoVisitor, ProtocolArgVisitor, SftpFlagArgVisitor, HostnameArgVisitor,
                                        PortArgVisitor, TimeoutArgVisitor, UsernameArgVisitor, PasswordArgVisitor,
                                        DirectoryArgVisitor, TransferModeArgVisitor, PassiveArgVisitor,
                                        EncodingArgVisitor, DebugArgVisitor, DebugFileArgVisitor,
                                        FlagOneArgVisitor, LongOptionBArgVisitor, LongOptionAArgVisitor,
                                        SecurityModeArgVisitor, BooleanNodeVisitor, SplitNodeVisitor,
                                        IntegerNodeVisitor, VariableArgVisitor,
                                        QuotedValueNodeVisitor, AssignDecodedCommandVisitor,
                                        ChangeLocalDirCommandVisitor, MakeLocalDirCommandVisitor,
                                        DeleteLocalDirCommandVisitor, DeleteLocalFileCommandVisitor,
                                        DeleteMatchingCommandVisitor, CopyLocalCommandVisitor,
                                        MoveLocalCommandVisitor, RenameLocalCommandVisitor, ExecuteCommandVisitor,
                                        SleepArgVisitor, ConnectCommandVisitor, DisconnectCommandVisitor,
                                        QuoteCommandVisitor, ChangeDirCommandVisitor, MakeDirCommandVisitor,
                                        DeleteDirCommandVisitor, ListCommandVisitor, DeleteFileCommandVisitor,
                                        DeleteRemoteContentsCommandVisitor, RenameFileCommandVisitor,
                                        DownloadCommandVisitor, MultiDownloadCommandVisitor,
                                        DownloadDirCommandVisitor, UploadArgVisitor,
                                        UploadResumableCommandVisitor, MultiUploadArgVisitor,
                                        UploadDirArgVisitor,
                                        FileTransferListener
{
    private static final String[] messages;
    protected final TransferSettings session;
    protected final FileTransferFactory transferFactory;
    protected final EvalContext variables;
    protected final Console codec;

    protected boolean debugStreamOpened;
    protected FileTransfer transfer;

    public FtclCommandExecutor(TransferSettings session, FileTransferFactory transferFactory, EvalContext variables, Console codec)
    {
        Checks.notNull(session);
        this.session = session;
        Checks.notNull(transferFactory);
        this.transferFactory = transferFactory;
        Checks.notNull(variables);
        this.variables = variables;
        Checks.notNull(codec);
        this.codec = codec;
    }

    public void accept(Command command) throws Exception
    {
        command.accept(this);
    }

    public void shutdown()
    {
        disconnectTransfer();
        if(!debugStreamOpened)
            return;

        closeDebugStream();
    }

    @Override
    public void visitEcho(Echo node) throws Exception
    {
        printDebug(node.evaluate(variables));
    }

    @Override
    public void visitSetProtocol(ProtocolArg node) throws Exception
    {
        Protocol protocol = node.evaluate(variables);
        session.setProtocol(protocol);
        CommandRegistry.PROTOCOL.store(protocol.name, variables);
    }

    @Override
    public void visitSetSftp(SftpFlagArg node) throws Exception
    {
        boolean value = node.evaluate(variables);
        CommandRegistry.SFTP.store(value, variables);
        if (value)
            this.session.setProtocol(Protocol.SFTP);
    }

    @Override
    public void visitSetHostname(HostnameArg node) throws Exception
    {
        String hostname = node.evaluate(variables);
        session.setHostname(hostname);
        CommandRegistry.HOSTNAME.store(hostname, variables);
    }

    @Override
    public void visitSetPort(PortArg node) throws Exception
    {
        int value = node.evaluate(variables);
        this.session.setPort(value);
        CommandRegistry.PORT.store(value, variables);
    }

    @Override
    public void visitSetConnectionTimeout(TimeoutArg node) throws Exception
    {
        Time value = node.evaluate(variables);
        session.setConnectionTimeout(value);
        CommandRegistry.CONNECTION_TIMEOUT.store(value.value, variables);
    }

    @Override
    public void visitSetUsername(UsernameArg node) throws Exception
    {
        String value = node.evaluate(variables);
        session.setUsername(value);
        CommandRegistry.USERNAME.store(value, variables);
    }

    @Override
    public void visitSetPassword(PasswordArg node) throws Exception
    {
        String value = node.evaluate(variables);
        session.setPassword(value);
        CommandRegistry.PASSWORD.store(value, variables);
    }

    @Override
    public void visitSetDirectories(DirectoryArg node) throws Exception
    {
        String value = node.evaluate(variables);
        session.setDirectory(new File(value));
        CommandRegistry.DIRECTORY.store(value, variables);

        String remotePath = node.evaluateRemotePath(variables);
        session.setRemotePath(remotePath);
    }

    @Override
    public void visitSetTransferMode(TransferModeArg node) throws Exception
    {
        TransferMode mode = node.evaluate(variables);
        session.setTransferMode(mode);
        CommandRegistry.TRANSFER_MODE.store(mode.name, variables);

        if(transfer == null)
            return;

        mode.applyTo(transfer);
    }

    @Override
    public void visitSetPassive(PassiveArg node) throws Exception
    {
        boolean passive = node.evaluate(variables);
        session.setPassive(passive);
        CommandRegistry.PASSIVE.store(passive, variables);

        if(transfer == null)
            return;

        transfer.setPassive(passive);
    }

    @Override
    public void visitSetWireEncoding(EncodingArg node) throws Exception
    {
        String value = node.evaluate(variables);
        session.setWireEncoding(value);
        CommandRegistry.WIRE_ENCODING.store(value, variables);

        if(transfer == null)
            return;

        transfer.setWireEncoding(value);
    }

    @Override
    public void visitSetDebug(DebugArg node) throws Exception
    {
        boolean value = node.evaluate(variables);
        session.setUseDebugMode(value);
        CommandRegistry.DEBUG.store(value, variables);

        if(transfer == null)
            return;

        transfer.setDebug(value);
    }

    @Override
    public void visitSetDebugStream(DebugFileArg node) throws Exception
    {
        String file = node.evaluate(variables);
        File debugFile = new File(file);
        Directories.create(debugFile.getParentFile());

        closeDebugStream();

        PrintStream debugStream = new PrintStream(debugFile, StandardCharsets.UTF_8.name());
        session.setDebugStream(debugStream);
        CommandRegistry.DEBUG_FILE.store(file, variables);
        debugStreamOpened = true;

        if(transfer == null)
            return;

        transfer.setDebugStream(debugStream);
    }

    @Override
    public void visitSetSecureData(FlagOneArg node) throws Exception
    {
        boolean value = node.evaluate(variables);
        session.setSecureData(value);
        CommandRegistry.SECURE_DATA.store(value, variables);
    }

    @Override
    public void visitSetCertificateTwo(LongOptionBArg node) throws Exception
    {
        LongValue value = node.evaluate(variables);
        session.setLongOptionB(value);
        CommandRegistry.LONG_OPTION_B.store(value.value, variables);
    }

    @Override
    public void visitSetCertificateOne(LongOptionAArg node) throws Exception
    {
        LongValue value = node.evaluate(variables);
        session.setLongOptionA(value);
        CommandRegistry.LONG_OPTION_A.store(value.value, variables);
    }

    @Override
    public void visitSetSecurityMode(SecurityModeArg node) throws Exception
    {
        AftpSecurityMode value = node.evaluate(variables);
        session.setSecurityMode(value);
        CommandRegistry.SECURITY_MODE.store(value.name, variables);
    }

    @Override
    public void visitSetSecureControl(BooleanNode node) throws Exception
    {
        boolean value = node.evaluateBool(variables);
        session.setSecureControl(value);
        CommandRegistry.SECURE_CONTROL.store(value, variables);
    }

    @Override
    public void visitSetProtocols(SplitNode node) throws Exception
    {
        String[] value = node.evaluateSplit(variables);
        session.setProtocols(value);
        CommandRegistry.PROTOCOLS.store(Texts.join("", value), variables);
    }

    @Override
    public void visitSetBufferSize(IntegerNode node) throws Exception
    {
        int value = node.evaluateInt(variables);
        session.setBufferSize((long) value);
        CommandRegistry.BUFFER_SIZE.store(value, variables);
    }

    @Override
    public void visitSetVariable(VariableArg node) throws Exception
    {
        String value = node.evaluate(variables);
        variables.put(node.name, value);
    }

    @Override
    public void visitAssignEncoded(QuotedValueNode node) throws Exception
    {
        String name = node.name;
        String encoded = node.evaluate(variables);
        String value = codec.promptLine(encoded);
        Object parsedValue = CommandRegistry.parse(name, value);
        variables.put(name, parsedValue);
        CommandRegistry.apply(name, variables, session);
        replayStoredCommand(name);
    }

    @Override
    public void visitAssignDecoded(AssignDecodedCommand node) throws Exception
    {
        String name = node.name;
        String encoded = node.evaluate(variables);
        String value = codec.promptWithSpinner(encoded);
        Object parsedValue = CommandRegistry.parse(name, value);
        variables.put(name, parsedValue);
        CommandRegistry.apply(name, variables, session);
        replayStoredCommand(name);
    }

    @Override
    public void visitChangeLocalDir(ChangeLocalDirCommand node) throws Exception
    {
        File dir = new File(node.evaluate(variables));
        session.setLocalDirectory(dir);
        if(transfer == null)
            return;

        transfer.setLocalDir(dir);
    }

    @Override
    public void visitMakeLocalDir(MakeLocalDirCommand node) throws Exception
    {
        File dir = resolveLocalFile(node.evaluate(variables));
        Directories.create(dir);
        logMessage(String.format(messages[4], dir));
    }

    @Override
    public void visitDeleteLocalDir(DeleteLocalDirCommand node) throws Exception
    {
        File dir = resolveLocalFile(node.evaluate(variables));
        if(!Directories.delete(dir, true))
            throw new IOException(String.format(messages[0], dir));

        logMessage(String.format(messages[16], dir));
    }

    @Override
    public void visitDeleteLocalFile(DeleteLocalFileCommand node) throws Exception
    {
        File file = resolveLocalFile(node.evaluate(variables));
        if (!file.delete())
            throw new IOException(String.format(messages[1], file));

        logMessage(String.format(messages[12], file));
    }

    @Override
    public void visit(DeleteMatchingCommand node) throws Exception
    {
        String filter = stripMarker(node.evaluate(variables));

        try (DirectoryStream<Path> files = Files.newDirectoryStream(resolveLocalFile("").toPath(), new NameFilter(this, filter))) {
            for (Path file : files) {
                if(!Directories.delete(file.toFile(), true))
                    throw new IOException(String.format(messages[11], file));
            }
        }
    }

    @Override
    public void visitCopyLocal(CopyLocalCommand node) throws Exception
    {
        File source = resolveLocalFile(node.evaluate(variables));
        File destination = resolveLocalFile(node.evaluateDestination(variables));

        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }

        if (source.isFile()) {
            Guard.copyFile(source, destination);
        } else {
            Directories.copy(source, destination);
        }

        logMessage(String.format(messages[9], source, destination));
    }

    @Override
    public void visitMoveLocal(MoveLocalCommand node) throws Exception
    {
        File source = resolveLocalFile(node.evaluate(variables));
        File destination = resolveLocalFile(node.evaluateDestination(variables));

        if (destination.isFile())
            Directories.deleteFile(destination);
        if (destination.isDirectory())
            destination = new File(destination, source.getName());

        Directories.move(source, destination);

        logMessage(String.format(messages[23], source, destination));
    }

    @Override
    public void visitRenameLocal(RenameLocalCommand node) throws Exception
    {
        File source = resolveLocalFile(node.evaluate(variables));
        File destination = resolveLocalFile(node.evaluateDestination(variables));
        Directories.move(source, destination);
        logMessage(String.format(messages[14], source, destination));
    }

    @Override
    public void visitExecute(ExecuteCommand node) throws Exception
    {
        String command = node.evaluate(variables);
        command = resolvePath(command);
        Process process = Runtime.getRuntime().exec(command);
        consumeOutput(process);
        process.waitFor();
        process.exitValue();
    }

    @Override
    public void visitSleep(SleepArg node) throws Exception
    {
        Thread.sleep(node.evaluate(variables).toMillis());
    }

    @Override
    public void visit(ConnectCommand node) throws Exception
    {
        transfer = transferFactory.transferFor(session);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    @Override
    public void visit(DisconnectCommand node) throws Exception
    {
        requireTransfer();
        transfer.disconnect();
    }

    @Override
    public void visit(QuoteCommand node) throws Exception
    {
        requireTransfer();

        String commandString = node.evaluate(variables);
        if (transfer instanceof FtpTransfer) {
            ((FtpTransfer) transfer).issueCommand(commandString);
        } else if (transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) transfer).issueCommand(commandString);
        }
    }

    @Override
    public void visit(ChangeDirCommand node) throws Exception
    {
        requireTransfer();

        String dir = node.evaluate(variables);
        transfer.setDir(dir);
    }

    @Override
    public void visit(MakeDirCommand node) throws Exception
    {
        requireTransfer();

        String dir = node.evaluate(variables);
        transfer.makeDirRecursive(dir);
    }

    @Override
    public void visit(DeleteDirCommand node) throws Exception
    {
        requireTransfer();

        String dir = node.evaluate(variables);
        transfer.deleteDir(dir, true);
    }

    @Override
    public void visit(ListCommand node) throws Exception
    {
        requireTransfer();

        String dirListing;
        if (node.hasPattern()) {
            String pattern = stripMarker(node.evaluate(variables));
            dirListing = transfer.getDirListingAsString(pattern);
        } else {
            dirListing = transfer.getDirListingAsString();
        }

        logMessage(dirListing);
    }

    @Override
    public void visit(DeleteFileCommand node) throws Exception
    {
        requireTransfer();

        String file = node.evaluate(variables);
        transfer.deleteFile(file);
    }

    @Override
    public void visit(DeleteRemoteContentsCommand node) throws Exception
    {
        requireTransfer();

        String pattern = stripMarker(node.evaluate(variables));
        Enumeration listing = transfer.getDirListing(pattern);
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            if (remoteFile.isDirectory()) {
                transfer.deleteDir(remoteFile.getFilename(), true);
            } else {
                transfer.deleteFile(remoteFile.getFilename());
            }
        }
    }

    @Override
    public void visit(RenameFileCommand node) throws Exception
    {
        requireTransfer();

        String oldFile = node.evaluateLeft(variables);
        String newFile = node.evaluateRight(variables);
        transfer.renameFile(oldFile, newFile);
    }

    @Override
    public void visit(DownloadCommand node) throws Exception
    {
        requireTransfer();

        String file = node.evaluate(variables);
        transfer.download(file);
    }

    @Override
    public void visit(MultiDownloadCommand node) throws Exception
    {
        requireTransfer();

        String pattern = stripMarker(node.evaluate(variables));
        transfer.mdownload(pattern);
    }

    @Override
    public void visit(DownloadDirCommand node) throws Exception
    {
        requireTransfer();

        String dir = node.evaluate(variables);
        transfer.downloadDir(dir);
    }

    @Override
    public void visit(UploadArg node) throws Exception
    {
        requireTransfer();

        String file = node.evaluate(variables);
        File uploadFile = resolveLocalFile(file);
        if(node.hasRemoteName()) {
            String newFile = node.evaluateRemoteName(variables);
            transfer.upload(uploadFile, newFile, false);
        }
        else {
            transfer.upload(uploadFile, false);
        }
    }

    @Override
    public void visit(UploadResumableCommand node) throws Exception
    {
        requireTransfer();

        String file = node.evaluate(variables);
        File uploadFile = resolveLocalFile(file);
        if(node.hasRemoteName()) {
            String newFile = node.evaluateRemoteName(variables);
            transfer.upload(uploadFile, newFile, true);
        }
        else {
            transfer.upload(uploadFile, true);
        }
    }

    @Override
    public void visit(MultiUploadArg node) throws Exception
    {
        requireTransfer();

        String pattern = stripMarker(node.evaluate(variables));
        transfer.mupload(pattern);
    }

    @Override
    public void visit(UploadDirArg node) throws Exception
    {
        requireTransfer();

        String dir = node.evaluate(variables);
        transfer.uploadDir(new File(dir));
    }

    @Override
    public void connected(FileTransferConnectedEvent e)
    {
        logMessage(String.format(messages[25], e.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent e)
    {
        logMessage(String.format(messages[5], e.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent e) { }
    @Override
    public void responseReceived(FileTransferResponseEvent e) { }

    @Override
    public void upload(FileTransferUploadEvent e)
    {
        logMessage(String.format(messages[3], e.getFilename(), e.getSize(), e.getTime()));
    }

    @Override
    public void download(FileTransferDownloadEvent e)
    {
        logMessage(String.format(messages[10], e.getFilename(), e.getSize(), e.getTime()));
    }

    @Override
    public void progress(FileTransferProgressEvent e) { }

    @Override
    public void createDir(FileTransferCreateDirEvent e)
    {
        logMessage(String.format(messages[22], e.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent e)
    {
        logMessage(String.format(messages[15], e.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent e)
    {
        logMessage(String.format(messages[20], e.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent e)
    {
        logMessage(String.format(messages[13], e.getOldFile(), e.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent e)
    {
        logMessage(String.format(messages[6], e.getDirectory()));
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent e) { }

    protected void requireTransfer() throws Exception
    {
        if (transfer == null)
            throw new Exception(messages[21]);
    }

    protected void replayStoredCommand(String name) throws Exception
    {
        try {
            if(CommandRegistry.forName(name) == CommandRegistry.DEBUG_FILE)
                visitSetDebugStream(new DebugFileArg((StoredCommand) variables.get(name)));
        }
        catch (IllegalArgumentException ignored) {
        }
    }

    protected String resolvePath(String command)
    {
        if (command.startsWith(messages[24]))
            return command;

        String os = System.getProperty(messages[8]).toUpperCase(Locale.ENGLISH);
        String env = os.startsWith(messages[17]) ? messages[7] + command : command;
        return env;
    }

    protected void consumeOutput(Process process) throws IOException
    {
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));
        try {
            logLines(stdInput);
            logLines(stdError);
        }
        finally {
            Guard.closeQuietly(stdInput);
            Guard.closeQuietly(stdError);
        }
    }

    protected void logLines(BufferedReader reader) throws IOException
    {
        for (String line; (line = reader.readLine()) != null; logMessage(line)) ;
    }

    protected void disconnectTransfer()
    {
        try {
            if (transfer != null)
                transfer.disconnect();
        }
        catch (Exception ignored) { }
        finally {
            transfer = null;
        }
    }

    protected void closeDebugStream()
    {
        PrintStream tmp = session.getDebugStream();
        if (tmp != System.out)
            Guard.closeQuietly(tmp);
    }

    protected void logMessage(String message)
    {
        Boolean useDebugMode = session.getUseDebugMode();
        if (useDebugMode != null && useDebugMode)
            printDebug(message);
    }

    protected void printDebug(String message)
    {
        PrintStream tmpDebugStream = session.getDebugStream();
        if (tmpDebugStream != null) {
            tmpDebugStream.println(message);
        }
    }

    protected File resolveLocalFile(String filename)
    {
        if (!isAbsolutePath(filename) && session.getLocalDirectory() != null)
            return new File(session.getLocalDirectory(), filename);

        return new File(filename);
    }

    protected boolean isAbsolutePath(String path)
    {
        if (path.startsWith(""))
            return true;

        if (path.length() > 1 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':')
            return true;

        if (path.startsWith(messages[19]))
            return true;

        if (path.indexOf(messages[2]) >= 0)
            return true;

        return false;
    }

    protected String stripMarker(String pattern)
    {
        return pattern.replace(messages[18], "");
    }

    // Decodes the message table from its packed form.
    static {
        String[] result = new String[26];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001e';
        int position = -1;
        outer:
        while (true) {
            int key = 12;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 4;
                            break;
                        case 1:
                            mask = 108;
                            break;
                        case 2:
                            mask = 31;
                            break;
                        case 3:
                            mask = 75;
                            break;
                        case 4:
                            mask = 34;
                            break;
                        case 5:
                            mask = 42;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                result[count++] = decoded;
                if (stage == 0) {
                    if ((position += chunkLength) >= dataLength)
                        break outer;
                    chunkLength = data.charAt(position);
                } else {
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\u0003';
                    position = -1;
                }
                key = 95;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        messages = result;
    }
}
