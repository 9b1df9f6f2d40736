package com.elrorio.ftcl.command;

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
import com.elrorio.ftcl.ast.AliasNode;
import com.elrorio.ftcl.ast.AliasWrapper;
import com.elrorio.ftcl.ast.ArgumentVisitor;
import com.elrorio.ftcl.ast.BooleanNode;
import com.elrorio.ftcl.command.ast.BooleanNodeVisitor;
import com.elrorio.ftcl.command.ast.CertificateCommand;
import com.elrorio.ftcl.command.ast.CertificateCommandVisitor;
import com.elrorio.ftcl.ast.ColumnVisitor;
import com.elrorio.ftcl.command.ast.CompressionCommand;
import com.elrorio.ftcl.command.ast.CompressionCommandVisitor;
import com.elrorio.ftcl.ast.Conditional;
import com.elrorio.ftcl.ast.ConditionalVisitor;
import com.elrorio.ftcl.command.ast.ConnectCommand;
import com.elrorio.ftcl.command.ast.ConnectCommandVisitor;
import com.elrorio.ftcl.command.ast.ConnectionTimeoutCommand;
import com.elrorio.ftcl.command.ast.ConnectionTimeoutCommandVisitor;
import com.elrorio.ftcl.command.ast.DebugCommand;
import com.elrorio.ftcl.command.ast.DebugCommandVisitor;
import com.elrorio.ftcl.command.ast.DebugFileCommand;
import com.elrorio.ftcl.command.ast.DebugFileCommandVisitor;
import com.elrorio.ftcl.ast.DeclarationNode;
import com.elrorio.ftcl.command.ast.DeleteDirCommand;
import com.elrorio.ftcl.command.ast.DeleteDirCommandVisitor;
import com.elrorio.ftcl.command.ast.DisconnectCommand;
import com.elrorio.ftcl.command.ast.DisconnectCommandVisitor;
import com.elrorio.ftcl.command.ast.DownloadCommand;
import com.elrorio.ftcl.command.ast.DownloadCommandVisitor;
import com.elrorio.ftcl.command.ast.DownloadDirCommand;
import com.elrorio.ftcl.command.ast.DownloadDirCommandVisitor;
import com.elrorio.ftcl.command.ast.ExecCommand;
import com.elrorio.ftcl.command.ast.ExecCommandVisitor;
import com.elrorio.ftcl.ast.ExpressionVisitor;
import com.elrorio.ftcl.command.ast.ExtraArgumentsCommand;
import com.elrorio.ftcl.command.ast.ExtraArgumentsCommandVisitor;
import com.elrorio.ftcl.ast.FunctionVisitor;
import com.elrorio.ftcl.ast.GroupNode;
import com.elrorio.ftcl.ast.GroupWrapper;
import com.elrorio.ftcl.command.ast.HostnameCommand;
import com.elrorio.ftcl.command.ast.HostnameCommandVisitor;
import com.elrorio.ftcl.ast.IntegerNode;
import com.elrorio.ftcl.command.ast.IntegerNodeVisitor;
import com.elrorio.ftcl.command.ast.ListCommand;
import com.elrorio.ftcl.command.ast.ListCommandVisitor;
import com.elrorio.ftcl.ast.LiteralNode;
import com.elrorio.ftcl.ast.LiteralWrapper;
import com.elrorio.ftcl.command.ast.LocalCopyCommand;
import com.elrorio.ftcl.command.ast.LocalCopyCommandVisitor;
import com.elrorio.ftcl.command.ast.LocalDeleteDirCommand;
import com.elrorio.ftcl.command.ast.LocalDeleteDirCommandVisitor;
import com.elrorio.ftcl.command.ast.LocalDeleteFileCommand;
import com.elrorio.ftcl.command.ast.LocalDeleteFileCommandVisitor;
import com.elrorio.ftcl.command.ast.LocalDirCommand;
import com.elrorio.ftcl.command.ast.LocalDirCommandVisitor;
import com.elrorio.ftcl.command.ast.LocalMakeDirCommand;
import com.elrorio.ftcl.command.ast.LocalMakeDirCommandVisitor;
import com.elrorio.ftcl.command.ast.LocalMoveCommand;
import com.elrorio.ftcl.command.ast.LocalMoveCommandVisitor;
import com.elrorio.ftcl.command.ast.LocalMultiDeleteCommand;
import com.elrorio.ftcl.command.ast.LocalMultiDeleteCommandVisitor;
import com.elrorio.ftcl.command.ast.LocalRenameCommand;
import com.elrorio.ftcl.command.ast.LocalRenameCommandVisitor;
import com.elrorio.ftcl.command.ast.MakeDirCommand;
import com.elrorio.ftcl.command.ast.MakeDirCommandVisitor;
import com.elrorio.ftcl.command.ast.MultiDeleteCommand;
import com.elrorio.ftcl.command.ast.MultiDeleteCommandVisitor;
import com.elrorio.ftcl.ast.NamedArgument;
import com.elrorio.ftcl.ast.Node;
import com.elrorio.ftcl.ast.NodeVisitor;
import com.elrorio.ftcl.command.ast.PassiveCommand;
import com.elrorio.ftcl.command.ast.PassiveCommandVisitor;
import com.elrorio.ftcl.command.ast.PasswordCommand;
import com.elrorio.ftcl.command.ast.PasswordCommandVisitor;
import com.elrorio.ftcl.command.ast.PortCommand;
import com.elrorio.ftcl.command.ast.PortCommandVisitor;
import com.elrorio.ftcl.command.ast.ProtocolCommand;
import com.elrorio.ftcl.command.ast.ProtocolCommandVisitor;
import com.elrorio.ftcl.command.ast.RawCommand;
import com.elrorio.ftcl.command.ast.RawCommandVisitor;
import com.elrorio.ftcl.command.ast.RenameCommand;
import com.elrorio.ftcl.command.ast.RenameCommandVisitor;
import com.elrorio.ftcl.ast.Row;
import com.elrorio.ftcl.ast.RowVisitor;
import com.elrorio.ftcl.ast.ScriptContext;
import com.elrorio.ftcl.command.ast.SecurityModeCommand;
import com.elrorio.ftcl.command.ast.SecurityModeCommandVisitor;
import com.elrorio.ftcl.ast.SelectWrapper;
import com.elrorio.ftcl.command.ast.SessionProfileCommand;
import com.elrorio.ftcl.command.ast.SessionProfileCommandVisitor;
import com.elrorio.ftcl.command.ast.Setting;
import com.elrorio.ftcl.command.ast.SftpCommand;
import com.elrorio.ftcl.command.ast.SftpCommandVisitor;
import com.elrorio.ftcl.command.ast.SleepCommand;
import com.elrorio.ftcl.command.ast.SleepCommandVisitor;
import com.elrorio.ftcl.ast.StatementVisitor;
import com.elrorio.ftcl.command.ast.StrictModeCommand;
import com.elrorio.ftcl.command.ast.StrictModeCommandVisitor;
import com.elrorio.ftcl.ast.StringNode;
import com.elrorio.ftcl.ast.StringNodeVisitor;
import com.elrorio.ftcl.ast.Table2;
import com.elrorio.ftcl.ast.TableVisitor;
import com.elrorio.ftcl.command.ast.TimeoutCommand;
import com.elrorio.ftcl.command.ast.TimeoutCommandVisitor;
import com.elrorio.ftcl.command.ast.TransferModeCommand;
import com.elrorio.ftcl.command.ast.TransferModeCommandVisitor;
import com.elrorio.ftcl.command.ast.UsernameCommand;
import com.elrorio.ftcl.parse.expr.ConcatExpression;
import com.elrorio.util.Checks;
import com.elrorio.util.LocalFiles;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Quantity;
import com.elrorio.util.Strings;
import com.elrorio.util.Timeout;
import com.elrorio.util.prompt.ConsolePrompt;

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
import java.util.Iterator;

public class CommandHandler
    implements ExpressionVisitor, ProtocolCommandVisitor, SftpCommandVisitor, HostnameCommandVisitor,
               PortCommandVisitor, ConnectionTimeoutCommandVisitor, ColumnVisitor, PasswordCommandVisitor,
               CertificateCommandVisitor, TransferModeCommandVisitor, PassiveCommandVisitor, NodeVisitor,
               DebugCommandVisitor, DebugFileCommandVisitor, StrictModeCommandVisitor, IntegerNodeVisitor,
               SessionProfileCommandVisitor, SecurityModeCommandVisitor, CompressionCommandVisitor,
               ExtraArgumentsCommandVisitor, TimeoutCommandVisitor,
               TableVisitor, ArgumentVisitor, AliasNode, LocalDirCommandVisitor, LocalMakeDirCommandVisitor,
               LocalDeleteDirCommandVisitor, LocalDeleteFileCommandVisitor, LocalMultiDeleteCommandVisitor,
               LocalCopyCommandVisitor, LocalMoveCommandVisitor, LocalRenameCommandVisitor, ExecCommandVisitor,
               SleepCommandVisitor, ConnectCommandVisitor, DisconnectCommandVisitor, RawCommandVisitor,
               StatementVisitor, MakeDirCommandVisitor, DeleteDirCommandVisitor, ListCommandVisitor,
               BooleanNodeVisitor, MultiDeleteCommandVisitor, RenameCommandVisitor, DownloadCommandVisitor,
               StringNodeVisitor, DownloadDirCommandVisitor, ConditionalVisitor,
               RowVisitor, LiteralNode, GroupNode, FileTransferListener {

    protected final ExtendedTransferParameters settings;
    protected final FileTransferFactory transferFactory;
    protected final ScriptContext variables;
    protected final ConsolePrompt valueCodec;
    protected boolean debugStreamOpen;
    protected FileTransfer transfer;

    private static final String[] strings;

    // String table, decoded once at class initialization with a five-value XOR key.
    static {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                          "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 4;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public CommandHandler(ExtendedTransferParameters settings, FileTransferFactory transferFactory, ScriptContext variables, ConsolePrompt valueCodec) {
        Checks.checkNotNull(settings);
        this.settings = settings;
        Checks.checkNotNull(transferFactory);
        this.transferFactory = transferFactory;
        Checks.checkNotNull(variables);
        this.variables = variables;
        Checks.checkNotNull(valueCodec);
        this.valueCodec = valueCodec;
    }

    public void execute(Node node) throws Exception {
        node.accept(this);
    }

    public void close() {
        disconnectQuietly();
        if (ExtendedTransferParameters.flag || debugStreamOpen) {
            closeDebugStream();
        }

    }

    public void visit(ProtocolCommand node) throws Exception {
        Protocol proto = node.evaluate(variables);
        settings.setProtocol(proto);
        Setting.PROTOCOL.store(proto.name, variables);
    }

    public void visit(SftpCommand node) throws Exception {
        boolean sftp = node.evaluate(variables);
        Setting.SFTP.store(Boolean.valueOf(sftp), variables);
        if (sftp) {
            settings.setProtocol(Protocol.SFTP);
        }

    }

    public void visit(HostnameCommand node) throws Exception {
        String hostname = node.evaluate(variables);
        settings.setHostname(hostname);
        Setting.HOSTNAME.store(hostname, variables);
    }

    public void visit(PortCommand node) throws Exception {
        int port = node.evaluate(variables);
        settings.setPort(port);
        Setting.PORT.store(Integer.valueOf(port), variables);
    }

    public void visit(ConnectionTimeoutCommand node) throws Exception {
        Timeout timeout = node.evaluate(variables);
        settings.setConnectionTimeout(timeout);
        Setting.CONNECTION_TIMEOUT.store(Long.valueOf(timeout.value), variables);
    }

    public void visit(UsernameCommand node) throws Exception {
        String user = node.evaluate(variables);
        settings.setUsername(user);
        Setting.USERNAME.store(user, variables);
    }

    public void visit(PasswordCommand node) throws Exception {
        String pass = node.evaluate(variables);
        settings.setPassword(pass);
        Setting.PASSWORD.store(pass, variables);
    }

    public void visit(CertificateCommand node) throws Exception {
        String certFile = node.evaluateFile(variables);
        settings.setCertificateFile(new File(certFile));
        Setting.CERTIFICATE_FILE.store(certFile, variables);
        String certPassword = node.evaluatePassword(variables);
        settings.setCertificatePassword(certPassword);
    }

    public void visit(TransferModeCommand node) throws Exception {
        TransferMode mode = node.evaluate(variables);
        if (!ExtendedTransferParameters.flag) {
            settings.setTransferMode(mode);
            Setting.TRANSFER_MODE.store(mode.name, variables);
            if (transfer != null) {
                mode.applyTo(transfer);
            }
        }

    }

    public void visit(PassiveCommand node) throws Exception {
        boolean isPassive = node.evaluate(variables);
        settings.setPassive(Boolean.valueOf(isPassive));
        Setting.PASSIVE.store(Boolean.valueOf(isPassive), variables);
        if (transfer != null || ExtendedTransferParameters.flag) {
            transfer.setPassive(isPassive);
        }

    }

    public void visit(FunctionVisitor function) throws Exception {
        String enc = function.evaluate(variables);
        settings.setWireEncoding(enc);
        Setting.WIRE_ENCODING.store(enc, variables);
        if (transfer != null || ExtendedTransferParameters.flag) {
            transfer.setWireEncoding(enc);
        }

    }

    public void visit(DebugCommand node) throws Exception {
        boolean dbg = node.evaluate(variables);
        settings.setUseDebugMode(dbg);
        Setting.DEBUG.store(Boolean.valueOf(dbg), variables);
        if (transfer != null || ExtendedTransferParameters.flag) {
            transfer.setDebug(dbg);
        }

    }

    public void visit(DebugFileCommand node) throws Exception {
        String path = node.evaluate(variables);
        File file = new File(path);
        LocalFiles.createDirectories(file.getParentFile());
        closeDebugStream();
        PrintStream stream = new PrintStream(file, StandardCharsets.UTF_8.name());
        settings.setDebugStream(stream);
        Setting.DEBUG_FILE.store(path, variables);
        debugStreamOpen = true;
        if (transfer != null || ExtendedTransferParameters.flag) {
            transfer.setDebugStream(stream);
        }

    }

    public void visit(StrictModeCommand node) throws Exception {
        boolean strictMode = node.evaluate(variables);
        settings.setStrictMode(Boolean.valueOf(strictMode));
        Setting.STRICT_MODE.store(Boolean.valueOf(strictMode), variables);
    }

    public void visit(IntegerNode node) throws Exception {
        Quantity value = node.evaluate(variables);
        settings.setFallbackProfile(value);
        Setting.FALLBACK_PROFILE.store(Long.valueOf(value.value), variables);
    }

    public void visit(SessionProfileCommand node) throws Exception {
        Quantity sesProfile = node.evaluate(variables);
        settings.setSessionProfile(sesProfile);
        Setting.SESSION_PROFILE.store(Long.valueOf(sesProfile.value), variables);
    }

    public void visit(SecurityModeCommand node) throws Exception {
        AftpSecurityMode secMode = node.evaluate(variables);
        settings.setSecurityMode(secMode);
        Setting.SECURITY_MODE.store(secMode.name, variables);
    }

    public void visit(CompressionCommand node) throws Exception {
        boolean useCompression = node.evaluate(variables);
        settings.setUseCompression(Boolean.valueOf(useCompression));
        Setting.USE_COMPRESSION.store(Boolean.valueOf(useCompression), variables);
    }

    public void visit(ExtraArgumentsCommand node) throws Exception {
        String[] args = node.evaluate(variables);
        settings.setExtraArguments(args);
        Setting.EXTRA_ARGUMENTS.store(Strings.join("", args), variables);
    }

    public void visit(TimeoutCommand node) throws Exception {
        int timeout = node.evaluate(variables);
        settings.setTimeout(Long.valueOf((long) timeout));
        Setting.TIMEOUT.store(Integer.valueOf(timeout), variables);
    }

    public void visit(Table2 node) throws Exception {
        String content = node.evaluate(variables);
        variables.set(node.name, content);
    }

    public void visit(NamedArgument node) throws Exception {
        String value = node.evaluate(variables);
        String optValue = valueCodec.ask(value);
        Object decoded = Setting.parse(node.name, optValue);
        variables.set(node.name, decoded);
        Setting.apply(node.name, variables, settings);
        applyStoredSetting(node.name);
    }

    public void visit(AliasWrapper node) throws Exception {
        String value = node.resolve(variables);
        String optValue = valueCodec.prompt(value);
        Object decoded = Setting.parse(node.name, optValue);
        variables.set(node.name, decoded);
        Setting.apply(node.name, variables, settings);
        applyStoredSetting(node.name);
    }

    public void visit(LocalDirCommand node) throws Exception {
        String directory = node.evaluate(variables);
        File dir = new File(directory);
        settings.setLocalDirectory(dir);
        if (transfer != null || ExtendedTransferParameters.flag) {
            transfer.setLocalDir(dir);
        }

    }

    public void visit(LocalMakeDirCommand node) throws Exception {
        String pathRaw = node.evaluate(variables);
        File path = resolveLocalFile(pathRaw);
        LocalFiles.createDirectories(path);
        logIfDebug(String.format(strings[23], path));
    }

    public void visit(LocalDeleteDirCommand node) throws Exception {
        String filePath = node.evaluate(variables);
        File file = resolveLocalFile(filePath);
        boolean deleted = LocalFiles.delete(file, true);
        if (!ExtendedTransferParameters.flag) {
            if (!deleted) {
                throw new IOException(String.format(strings[18], file));
            }
            logIfDebug(String.format(strings[17], new Object[]{file}));
        }
    }

    public void visit(LocalDeleteFileCommand node) throws Exception {
        String pathRaw = node.evaluate(variables);
        File path = resolveLocalFile(pathRaw);
        boolean deleted = path.delete();
        if (!ExtendedTransferParameters.flag) {
            if (!deleted) {
                throw new IOException(String.format(strings[1], path));
            }
            logIfDebug(String.format(strings[0], new Object[]{path}));
        }
    }

    public void visit(LocalMultiDeleteCommand node) throws Exception {
        String maskExpr = node.evaluate(variables);
        String mask = stripPrefix(maskExpr);
        MaskFilter filter = new MaskFilter(this, mask);
        DirectoryStream dir;
        dir = Files.newDirectoryStream(resolveLocalFile("").toPath(), filter);
        Throwable throwable = null;
        try {
            Iterator iterator = dir.iterator();

            while (iterator.hasNext()) {
                Path path = (Path)iterator.next();
                boolean deleted = LocalFiles.delete(path.toFile(), true);
                if (ExtendedTransferParameters.flag) {
                    return;
                }
                if (!deleted) {
                    throw new IOException(String.format(strings[8], path));
                }
            }
        }  catch (Throwable thrown) {
            throwable = thrown;
            throw thrown;
        } finally {
                if (dir != null) {
                    if (throwable != null) {
                        try {
                            dir.close();
                        } catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                        }
                    } else {
                        dir.close();
                    }
                }

        }
    }

    public void visit(LocalCopyCommand node) throws Exception {
        String source = node.evaluateSource(variables);
        File sourcePath = resolveLocalFile(source);
        String dest = node.evaluateTarget(variables);
        File destPath = resolveLocalFile(dest);

        if (destPath.isDirectory()) {
            destPath = new File(destPath, sourcePath.getName());
        }

        if (sourcePath.isFile()) {
            StreamUtils.copyFile(sourcePath, destPath);
        } else {
            LocalFiles.copyDirectory(sourcePath, destPath);
        }

        logIfDebug(String.format(strings[24], sourcePath, destPath));
    }

    public void visit(LocalRenameCommand node) throws Exception {
        String source = node.evaluateSource(variables);
        File sourcePath = resolveLocalFile(source);
        String dest = node.evaluateTarget(variables);
        File destPath = resolveLocalFile(dest);
        LocalFiles.move(sourcePath, destPath);
        logIfDebug(String.format(strings[19], sourcePath, destPath));
    }

    public void visit(LocalMoveCommand node) throws Exception {
        boolean isTargetFile = false;
        String sourceRaw = node.evaluateSource(variables);
        File sourcePath = resolveLocalFile(sourceRaw);
        String targetRaw = node.evaluateTarget(variables);
        File targetPath = resolveLocalFile(targetRaw);
        if (!ExtendedTransferParameters.flag) {
            isTargetFile = targetPath.isFile();
            File file;
            if (isTargetFile || ExtendedTransferParameters.flag) {
                LocalFiles.forceDelete(targetPath);
            }

            file = targetPath;
            if (!ExtendedTransferParameters.flag) {
                isTargetFile = file.isDirectory();
            }
        }

        if (isTargetFile || ExtendedTransferParameters.flag) {
            targetPath = new File(targetPath, sourcePath.getName());
        }

        LocalFiles.move(sourcePath, targetPath);
        logIfDebug(String.format(strings[16], sourcePath, targetPath));
    }

    public void visit(ExecCommand node) throws Exception {
        String command = node.evaluate(variables);
        command = normalizeDirectory(command);
        Process process = Runtime.getRuntime().exec(command);
        // Drain the output before waiting so a chatty process cannot block on a full pipe.
        readProcessOutput(process);
        process.waitFor();
        int exitCode = process.exitValue();
    }

    public void visit(SleepCommand node) throws Exception {
        Thread.sleep(node.evaluate(variables).toMillis());
    }

    public void visit(ConnectCommand node) throws Exception {
        transfer = transferFactory.transferFor(settings);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    public void visit(DisconnectCommand node) throws Exception {
        requireConnected();
        transfer.disconnect();
    }

    public void visit(RawCommand node) throws Exception {
        requireConnected();
        String cmd = node.evaluate(variables);
        if (!(transfer instanceof FtpTransfer) && !ExtendedTransferParameters.flag) {
            if (transfer instanceof FtpsTransfer || ExtendedTransferParameters.flag) {
                ((FtpsTransfer)transfer).issueCommand(cmd);
            }
        } else {
            ((FtpTransfer)transfer).issueCommand(cmd);
        }

    }

    public void visit(DeclarationNode cdNode) throws Exception {
        requireConnected();
        String dir = cdNode.evaluate(variables);
        transfer.setDir(dir);
    }

    public void visit(MakeDirCommand node) throws Exception {
        requireConnected();
        String dir = node.evaluate(variables);
        transfer.makeDirRecursive(dir);
    }

    public void visit(DeleteDirCommand node) throws Exception {
        requireConnected();
        String dir = node.evaluate(variables);
        transfer.deleteDir(dir, true);
    }

    public void visit(ListCommand node) throws Exception {
        String listing;
        if (!ExtendedTransferParameters.flag) {
            requireConnected();
            if (node.hasMask()) {
                String mask = node.evaluate(variables);
                mask = stripPrefix(mask);
                listing = transfer.getDirListingAsString(mask);
            } else {
                listing = transfer.getDirListingAsString();
            }
        } else {
            listing = transfer.getDirListingAsString();
        }

        logIfDebug(listing);
    }

    public void visit(BooleanNode node) throws Exception {
        requireConnected();
        String file = node.evaluate(variables);
        transfer.deleteFile(file);
    }

    public void visit(MultiDeleteCommand node) throws Exception {
        requireConnected();
        String maskRaw = node.evaluate(variables);
        String mask = stripPrefix(maskRaw);
        Enumeration listing = transfer.getDirListing(mask);

        while(listing.hasMoreElements()) {
            FileTransferRemoteFile info = (FileTransferRemoteFile)listing.nextElement();
            if (info.isDirectory()) {
                transfer.deleteDir(info.getFilename(), true);
            } else {
                transfer.deleteFile(info.getFilename());
            }
        }
    }

    public void visit(RenameCommand node) throws Exception {
        requireConnected();
        String oldFile = node.evaluateSource(variables);
        String newFile = node.evaluateTarget(variables);
        transfer.renameFile(oldFile, newFile);
    }

    public void visit(DownloadCommand node) throws Exception {
        requireConnected();
        String file = node.evaluate(variables);
        transfer.download(file);
    }

    public void visit(StringNode mget) throws Exception {
        requireConnected();
        String mask = mget.evaluate(variables);
        mask = stripPrefix(mask);
        transfer.mdownload(mask);
    }

    public void visit(DownloadDirCommand node) throws Exception {
        requireConnected();
        String dir = node.evaluate(variables);
        transfer.downloadDir(dir);
    }

    public void visit(Conditional conditional) throws Exception {
        requireConnected();
        String source = conditional.evaluateConsequent(variables);
        File sourceFile = resolveLocalFile(source);
        if (!conditional.hasAlternative()) {
            transfer.upload(sourceFile, false);
        } else {
            String destination = conditional.evaluateAlternative(variables);
            transfer.upload(sourceFile, destination, false);
        }

    }

    public void visit(Row node) throws Exception {
        requireConnected();
        String sourceOriginal = node.evaluateSource(variables);
        File source = resolveLocalFile(sourceOriginal);
        if (!node.hasTarget()) {
            transfer.upload(source, true);
        } else {
            String destinationOriginal = node.evaluateTarget(variables);
            transfer.upload(source, destinationOriginal, true);
        }

    }

    public void visit(LiteralWrapper mput) throws Exception {
        requireConnected();
        String maskRaw = mput.resolve(variables);
        String mask = stripPrefix(maskRaw);
        transfer.mupload(mask);
    }

    public void visit(GroupWrapper node) throws Exception {
        requireConnected();
        String dir = node.resolve(variables);
        transfer.uploadDir(new File(dir));
    }

    public void visit(SelectWrapper prompt) throws Exception {
        String value = prompt.resolve(variables);
        printDebug(value);
    }

    public void connected(FileTransferConnectedEvent e) {
        logIfDebug(String.format(strings[7], e.getHostname()));
    }

    public void disconnected(FileTransferDisconnectedEvent e) {
        logIfDebug(String.format(strings[13], e.getHostname()));
    }

    public void commandSent(FileTransferCommandEvent e) {
    }

    public void responseReceived(FileTransferResponseEvent e) {
    }

    public void upload(FileTransferUploadEvent e) {
        logIfDebug(String.format(strings[15], e.getFilename(), e.getSize(), e.getTime()));
    }

    public void download(FileTransferDownloadEvent e) {
        logIfDebug(String.format(strings[21], e.getFilename(), e.getSize(), e.getTime()));
    }

    public void progress(FileTransferProgressEvent e) {
    }

    public void createDir(FileTransferCreateDirEvent e) {
        logIfDebug(String.format(strings[6], e.getDirectory()));
    }

    public void deleteDir(FileTransferDeleteDirEvent e) {
        logIfDebug(String.format(strings[22], e.getDirectory()));
    }

    public void deleteFile(FileTransferDeleteFileEvent e) {
        logIfDebug(String.format(strings[3], e.getFile()));
    }

    public void renameFile(FileTransferRenameFileEvent e) {
        logIfDebug(String.format(strings[2], e.getOldFile(), e.getNewFile()));
    }

    public void changeDir(FileTransferChangeDirEvent e) {
        logIfDebug(String.format(strings[4], e.getDirectory()));
    }

    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent e) {
    }

    protected void requireConnected() throws Exception {
        if (transfer == null) {
            throw new Exception(strings[5]);
        }
    }

    // Prefixes the command with a shell launcher depending on the operating system name.
    protected String normalizeDirectory(String dir) {
        if (dir.startsWith(strings[12])) {
            return dir;
        }

        String osName = System.getProperty(strings[11]).toUpperCase();
        if (osName.startsWith(strings[9])) {
            return strings[10] + dir;
        }

        return dir;
    }

    protected void applyStoredSetting(String property) throws Exception {
        try {
            Setting tp = Setting.forName(property);
            if (tp == Setting.DEBUG_FILE) {
                this.visit(new DebugFileCommand((ConcatExpression)this.variables.get(property)));
            }
        } catch (IllegalArgumentException ignored) {
            // the variable is not a known setting
        }

    }

    protected void readProcessOutput(Process process) throws IOException {
        BufferedReader isOutputReader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        BufferedReader isErrorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));

        try {
            logLines(isOutputReader);
            logLines(isErrorReader);
        } finally {
            StreamUtils.closeQuietly(isOutputReader);
            StreamUtils.closeQuietly(isErrorReader);
        }

    }

    protected void logLines(BufferedReader errorReader) throws IOException {
        String output;
        do {
            if ((output = errorReader.readLine()) == null) {
                return;
            }

            logIfDebug(output);
        } while(!ExtendedTransferParameters.flag);

    }

    protected void disconnectQuietly() {
        if (transfer != null || ExtendedTransferParameters.flag) {
            try {
                transfer.disconnect();
            } catch (Exception exception) {
            } finally {
                transfer = null;
            }
        }
    }

    protected void closeDebugStream() {
        PrintStream stream = settings.getDebugStream();
        if (stream != System.out || ExtendedTransferParameters.flag) {
            StreamUtils.closeQuietly(stream);
        }

    }

    protected void logIfDebug(String message) {
        Boolean enabled = settings.getUseDebugMode();
        if (enabled != null || ExtendedTransferParameters.flag) {
            if (enabled || ExtendedTransferParameters.flag) {
                printDebug(message);
            }
        }

    }

    protected void printDebug(String message) {
        PrintStream stream = settings.getDebugStream();
        if (stream != null || ExtendedTransferParameters.flag) {
            stream.println(message);
        }

    }

    protected File resolveLocalFile(String raw) {
        boolean isAbsolutePath = isAbsolutePath(raw);
        if (isAbsolutePath || ExtendedTransferParameters.flag) {
            return new File(raw);
        } else {
            File local = settings.getLocalDirectory();
            return local != null || ExtendedTransferParameters.flag ? new File(settings.getLocalDirectory(), raw) : new File(raw);
        }
    }

    protected boolean isAbsolutePath(String value) {
        if (value.startsWith("")) {
            return true;
        }

        // drive letter followed by a colon
        if (value.length() > 1 && Character.isLetter(value.charAt(0)) && value.charAt(1) == ':') {
            return true;
        }

        if (value.startsWith(strings[14])) {
            return true;
        }

        return value.indexOf(strings[20]) >= 0;
    }

    protected String stripPrefix(String value) {
        return value.replace(strings[14], "");
    }
}
