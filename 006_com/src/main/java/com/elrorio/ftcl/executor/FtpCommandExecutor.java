package com.elrorio.ftcl.executor;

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
import com.elrorio.ftcl.model.ThreadMode;
import com.elrorio.ftcl.errors.ChangeRemoteDirCommandVisitor;
import com.elrorio.ftcl.errors.ConnectCommandVisitor;
import com.elrorio.ftcl.errors.MakeRemoteDirCommandVisitor;
import com.elrorio.ftcl.errors.DeleteRemoteDirCommandVisitor;
import com.elrorio.ftcl.errors.DeleteRemoteFileCommandVisitor;
import com.elrorio.ftcl.errors.DisconnectCommandVisitor;
import com.elrorio.ftcl.errors.DownloadDirCommandVisitor;
import com.elrorio.ftcl.errors.MultiDownloadCommandVisitor;
import com.elrorio.ftcl.errors.DownloadCommandVisitor;
import com.elrorio.ftcl.errors.ListCommandVisitor;
import com.elrorio.ftcl.errors.LocalDirectoryCommandVisitor;
import com.elrorio.ftcl.errors.CopyLocalFileCommandVisitor;
import com.elrorio.ftcl.errors.MakeLocalDirCommandVisitor;
import com.elrorio.ftcl.errors.DeleteLocalDirCommandVisitor;
import com.elrorio.ftcl.errors.DeleteLocalFileCommandVisitor;
import com.elrorio.ftcl.errors.ExecCommandVisitor;
import com.elrorio.ftcl.errors.MoveLocalFileCommandVisitor;
import com.elrorio.ftcl.errors.DeleteLocalFilesCommandVisitor;
import com.elrorio.ftcl.errors.CopyLocalDirCommandVisitor;
import com.elrorio.ftcl.errors.DeleteRemoteFilesCommandVisitor;
import com.elrorio.ftcl.errors.RenameCommand;
import com.elrorio.ftcl.errors.RawCommand;
import com.elrorio.ftcl.errors.CompressionExcludeCommand;
import com.elrorio.ftcl.errors.CompressionFileSizeCommand;
import com.elrorio.ftcl.errors.CompressionCommand;
import com.elrorio.ftcl.errors.CongestionControlCommand;
import com.elrorio.ftcl.errors.DownloadRateCommand;
import com.elrorio.ftcl.errors.SecurityModeCommand;
import com.elrorio.ftcl.errors.UploadRateCommand;
import com.elrorio.ftcl.errors.DebugModeCommand;
import com.elrorio.ftcl.errors.Command;
import com.elrorio.ftcl.errors.UploadRecursiveCommand;
import com.elrorio.ftcl.errors.ChangeRemoteDirCommand;
import com.elrorio.ftcl.errors.ConnectCommand;
import com.elrorio.ftcl.errors.MakeRemoteDirCommand;
import com.elrorio.ftcl.errors.DeleteRemoteDirCommand;
import com.elrorio.ftcl.errors.DeleteRemoteFileCommand;
import com.elrorio.ftcl.errors.DisconnectCommand;
import com.elrorio.ftcl.errors.DownloadDirCommand;
import com.elrorio.ftcl.errors.MultiDownloadCommand;
import com.elrorio.ftcl.errors.DownloadCommand;
import com.elrorio.ftcl.errors.ListCommand;
import com.elrorio.ftcl.errors.LocalDirectoryCommand;
import com.elrorio.ftcl.errors.CopyLocalFileCommand;
import com.elrorio.ftcl.errors.MakeLocalDirCommand;
import com.elrorio.ftcl.errors.DeleteLocalDirCommand;
import com.elrorio.ftcl.errors.DeleteLocalFileCommand;
import com.elrorio.ftcl.errors.ExecCommand;
import com.elrorio.ftcl.errors.MoveLocalFileCommand;
import com.elrorio.ftcl.errors.DeleteLocalFilesCommand;
import com.elrorio.ftcl.errors.CopyLocalDirCommand;
import com.elrorio.ftcl.errors.DeleteRemoteFilesCommand;
import com.elrorio.ftcl.errors.EchoCommand;
import com.elrorio.ftcl.errors.PromptMaskedCommand;
import com.elrorio.ftcl.errors.PromptCommand;
import com.elrorio.ftcl.errors.HostnameCommand;
import com.elrorio.ftcl.errors.LogFileCommand;
import com.elrorio.ftcl.errors.TransferModeCommand;
import com.elrorio.ftcl.errors.PassiveModeCommand;
import com.elrorio.ftcl.errors.PasswordCommand;
import com.elrorio.ftcl.errors.PortCommand;
import com.elrorio.ftcl.errors.ClientKeyFileCommand;
import com.elrorio.ftcl.errors.ProtocolCommand;
import com.elrorio.ftcl.errors.SecureCommand;
import com.elrorio.ftcl.errors.TimeoutCommand;
import com.elrorio.ftcl.errors.UsernameCommand;
import com.elrorio.ftcl.errors.SetVariableCommand;
import com.elrorio.ftcl.errors.WireEncodingCommand;
import com.elrorio.ftcl.errors.UploadDirCommand;
import com.elrorio.ftcl.errors.MultiUploadCommand;
import com.elrorio.ftcl.errors.UploadCommand;
import com.elrorio.ftcl.errors.SleepCommand;
import com.elrorio.ftcl.errors.EchoCommandVisitor;
import com.elrorio.ftcl.errors.PromptMaskedCommandVisitor;
import com.elrorio.ftcl.errors.PromptCommandVisitor;
import com.elrorio.ftcl.errors.RenameCommandVisitor;
import com.elrorio.ftcl.errors.RawCommandVisitor;
import com.elrorio.ftcl.errors.CompressionExcludeCommandVisitor;
import com.elrorio.ftcl.errors.CompressionFileSizeCommandVisitor;
import com.elrorio.ftcl.errors.CompressionCommandVisitor;
import com.elrorio.ftcl.errors.CongestionControlCommandVisitor;
import com.elrorio.ftcl.errors.DownloadRateCommandVisitor;
import com.elrorio.ftcl.errors.SecurityModeCommandVisitor;
import com.elrorio.ftcl.errors.UploadRateCommandVisitor;
import com.elrorio.ftcl.errors.DebugModeCommandVisitor;
import com.elrorio.ftcl.errors.HostnameCommandVisitor;
import com.elrorio.ftcl.errors.LogFileCommandVisitor;
import com.elrorio.ftcl.errors.TransferModeCommandVisitor;
import com.elrorio.ftcl.errors.PassiveModeCommandVisitor;
import com.elrorio.ftcl.errors.PasswordCommandVisitor;
import com.elrorio.ftcl.errors.PortCommandVisitor;
import com.elrorio.ftcl.errors.ClientKeyFileCommandVisitor;
import com.elrorio.ftcl.errors.ProtocolCommandVisitor;
import com.elrorio.ftcl.errors.SecureCommandVisitor;
import com.elrorio.ftcl.errors.TimeoutCommandVisitor;
import com.elrorio.ftcl.errors.UsernameCommandVisitor;
import com.elrorio.ftcl.errors.SetVariableCommandVisitor;
import com.elrorio.ftcl.errors.WireEncodingCommandVisitor;
import com.elrorio.ftcl.errors.UploadDirCommandVisitor;
import com.elrorio.ftcl.errors.MultiUploadCommandVisitor;
import com.elrorio.ftcl.errors.UploadCommandVisitor;
import com.elrorio.ftcl.errors.Variables;
import com.elrorio.ftcl.errors.SleepCommandVisitor;
import com.elrorio.ftcl.errors.UploadRecursiveCommandVisitor;
import com.elrorio.ftcl.parser.ScriptVariable;
import com.elrorio.util.BitRate;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import static com.elrorio.ftcl.parser.ScriptVariable.AFTP_COMPRESSION_EXCLUDE;
import static com.elrorio.ftcl.parser.ScriptVariable.AFTP_COMPRESSION_FILE_SIZE;
import static com.elrorio.ftcl.parser.ScriptVariable.AFTP_DOWNLOAD_RATE;
import static com.elrorio.ftcl.parser.ScriptVariable.AFTP_SECURITY_MODE;
import static com.elrorio.ftcl.parser.ScriptVariable.AFTP_UPLOAD_RATE;
import static com.elrorio.ftcl.parser.ScriptVariable.AFTP_USE_COMPRESSION;
import static com.elrorio.ftcl.parser.ScriptVariable.AFTP_USE_CONGESTION_CONTROL;
import static com.elrorio.ftcl.parser.ScriptVariable.CLIENT_KEY_FILE;
import static com.elrorio.ftcl.parser.ScriptVariable.HOSTNAME;
import static com.elrorio.ftcl.parser.ScriptVariable.LOG_FILE;
import static com.elrorio.ftcl.parser.ScriptVariable.PASSWORD;
import static com.elrorio.ftcl.parser.ScriptVariable.PORT;
import static com.elrorio.ftcl.parser.ScriptVariable.PROTOCOL;
import static com.elrorio.ftcl.parser.ScriptVariable.SECURE;
import static com.elrorio.ftcl.parser.ScriptVariable.TIMEOUT;
import static com.elrorio.ftcl.parser.ScriptVariable.TRANSFER_MODE;
import static com.elrorio.ftcl.parser.ScriptVariable.USERNAME;
import static com.elrorio.ftcl.parser.ScriptVariable.USE_DEBUG_MODE;
import static com.elrorio.ftcl.parser.ScriptVariable.USE_PASSIVE_MODE;
import static com.elrorio.ftcl.parser.ScriptVariable.WIRE_ENCODING;
import static com.elrorio.ftcl.parser.ScriptVariable.convert;
import static com.elrorio.ftcl.parser.ScriptVariable.variable2Parameter;
import static com.elrorio.ftcl.parser.ScriptVariable.variableFor;
import static java.lang.String.format;
import static java.lang.System.getProperty;
import static java.lang.System.out;
import static java.nio.charset.Charset.defaultCharset;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Locale.ENGLISH;

public class FtpCommandExecutor implements EchoCommandVisitor, LocalDirectoryCommandVisitor, ProtocolCommandVisitor, SecureCommandVisitor,
        HostnameCommandVisitor, PortCommandVisitor, TimeoutCommandVisitor, UsernameCommandVisitor, MakeLocalDirCommandVisitor,
        PasswordCommandVisitor, ClientKeyFileCommandVisitor, TransferModeCommandVisitor, PassiveModeCommandVisitor,
        WireEncodingCommandVisitor, DebugModeCommandVisitor, LogFileCommandVisitor, CongestionControlCommandVisitor,
        DownloadRateCommandVisitor, UploadRateCommandVisitor, SecurityModeCommandVisitor, CompressionCommandVisitor,
        CompressionExcludeCommandVisitor,
        DeleteLocalDirCommandVisitor, CompressionFileSizeCommandVisitor, SetVariableCommandVisitor, PromptCommandVisitor,
        PromptMaskedCommandVisitor, DeleteLocalFileCommandVisitor, DeleteLocalFilesCommandVisitor, CopyLocalFileCommandVisitor,
        MoveLocalFileCommandVisitor, CopyLocalDirCommandVisitor, ExecCommandVisitor, SleepCommandVisitor, ConnectCommandVisitor,
        DisconnectCommandVisitor, RawCommandVisitor, ChangeRemoteDirCommandVisitor, MakeRemoteDirCommandVisitor,
        DeleteRemoteDirCommandVisitor, ListCommandVisitor, DeleteRemoteFileCommandVisitor, DeleteRemoteFilesCommandVisitor,
        RenameCommandVisitor, DownloadCommandVisitor, MultiDownloadCommandVisitor, DownloadDirCommandVisitor,
        UploadCommandVisitor, UploadRecursiveCommandVisitor, MultiUploadCommandVisitor, UploadDirCommandVisitor,
        FileTransferListener {

    protected final TransferSettings settings;
    protected final FileTransferFactory transferFactory;
    protected final Variables variables;
    protected final Console console;
    protected boolean debugOpen;
    protected FileTransfer transfer;
    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '!';
        int position = -1;
        int key = 53;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '#';
            position = -1;
            key = 6;
            lastPart = true;
        }
        strings = decoded;
    }

    public FtpCommandExecutor(TransferSettings settings, FileTransferFactory transferFactory, Variables variables,
                              Console console) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(transferFactory);
        this.transferFactory = transferFactory;
        Parameters.assertNotNull(variables);
        this.variables = variables;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void accept(Command command) throws Exception {
        command.accept(this);
    }

    public void close() {
        disconnect();
        if (debugOpen) {
            closeDebugStream();
        }
    }

    @Override
    public void visitEcho(EchoCommand command) throws Exception {
        debugPrint(command.message(variables));
    }

    @Override
    public void visitProtocol(ProtocolCommand command) throws Exception {
        Protocol protocol = command.protocol(variables);
        settings.setProtocol(protocol);
        PROTOCOL.assign(protocol.name, variables);
    }

    @Override
    public void visitSecure(SecureCommand command) throws Exception {
        boolean secure = command.secure(variables);
        SECURE.assign(secure, variables);
        if (secure) {
            settings.setProtocol(Protocol.SFTP);
        }
    }

    @Override
    public void visitHostname(HostnameCommand command) throws Exception {
        String hostname = command.hostname(variables);
        settings.setHostname(hostname);
        HOSTNAME.assign(hostname, variables);
    }

    @Override
    public void visitPort(PortCommand command) throws Exception {
        int port = command.port(variables);
        settings.setPort(port);
        PORT.assign(port, variables);
    }

    @Override
    public void visitTimeout(TimeoutCommand command) throws Exception {
        Time time = command.timeout(variables);
        settings.setConnectionTimeout(time);
        TIMEOUT.assign(time.value, variables);
    }

    @Override
    public void visitUsername(UsernameCommand command) throws Exception {
        String username = command.username(variables);
        settings.setUsername(username);
        USERNAME.assign(username, variables);
    }

    @Override
    public void visitPassword(PasswordCommand command) throws Exception {
        String password = command.password(variables);
        settings.setPassword(password);
        PASSWORD.assign(password, variables);
    }

    @Override
    public void visitClientKeyFile(ClientKeyFileCommand command) throws Exception {
        String filename = command.keyFile(variables);
        settings.setClientKeyFile((new File(filename)));
        CLIENT_KEY_FILE.assign(filename, variables);
        filename = command.keyPassword(variables);
        settings.setClientKeyPassword(filename);
    }

    @Override
    public void visitTransferMode(TransferModeCommand command) throws Exception {
        TransferMode mode = command.mode(variables);
        settings.setTransferMode(mode);
        TRANSFER_MODE.assign(mode.name, variables);
        if (transfer != null) {
            mode.applyTo(transfer);
        }
    }

    @Override
    public void visitPassiveMode(PassiveModeCommand command) throws Exception {
        boolean usePassiveMode = command.passive(variables);
        settings.setUsePassiveMode(usePassiveMode);
        USE_PASSIVE_MODE.assign(usePassiveMode, variables);
        if (transfer != null) {
            transfer.setPassive(usePassiveMode);
        }
    }

    @Override
    public void visitWireEncoding(WireEncodingCommand command) throws Exception {
        String wireEncoding = command.encoding(variables);
        settings.setWireEncoding(wireEncoding);
        WIRE_ENCODING.assign(wireEncoding, variables);
        if (transfer != null) {
            transfer.setWireEncoding(wireEncoding);
        }
    }

    @Override
    public void visitDebugMode(DebugModeCommand command) throws Exception {
        boolean useDebugMode = command.debug(variables);
        settings.setUseDebugMode(useDebugMode);
        USE_DEBUG_MODE.assign(useDebugMode, variables);
        if (transfer != null) {
            transfer.setDebug(useDebugMode);
        }
    }

    @Override
    public void visitLogFile(LogFileCommand command) throws Exception {
        String filename = command.filename(variables);
        File file = new File(filename);
        FileUtils.createDirectories(file.getParentFile());
        closeDebugStream();
        PrintStream debugStream = new PrintStream(file, UTF_8.name());
        settings.setDebugStream(debugStream);
        LOG_FILE.assign(filename, variables);
        debugOpen = true;
        if (transfer != null) {
            transfer.setDebugStream(debugStream);
        }
    }

    @Override
    public void visitCongestionControl(CongestionControlCommand command) throws Exception {
        boolean congestionControl = command.enabled(variables);
        settings.setAftpUseCongestionControl(congestionControl);
        AFTP_USE_CONGESTION_CONTROL.assign(congestionControl, variables);
    }

    @Override
    public void visitDownloadRate(DownloadRateCommand command) throws Exception {
        BitRate rate = command.rate(variables);
        settings.setAftpDownloadRate(rate);
        AFTP_DOWNLOAD_RATE.assign(rate.value, variables);
    }

    @Override
    public void visitUploadRate(UploadRateCommand command) throws Exception {
        BitRate bitRate = command.rate(variables);
        settings.setAftpUploadRate(bitRate);
        AFTP_UPLOAD_RATE.assign(bitRate.value, variables);
    }

    @Override
    public void visitSecurityMode(SecurityModeCommand command) throws Exception {
        AftpSecurityMode securityMode = command.mode(variables);
        settings.setAftpSecurityMode(securityMode);
        AFTP_SECURITY_MODE.assign(securityMode.name, variables);
    }

    @Override
    public void visitCompression(CompressionCommand command) throws Exception {
        boolean useCompression = command.enabled(variables);
        settings.setAftpUseCompression(useCompression);
        AFTP_USE_COMPRESSION.assign(useCompression, variables);
    }

    @Override
    public void visitCompressionExclude(CompressionExcludeCommand command) throws Exception {
        String[] ces = command.patterns(variables);
        settings.setAftpCompressionExclude(ces);
        AFTP_COMPRESSION_EXCLUDE.assign(TextUtil.joinArray("", ces), variables);
    }

    @Override
    public void visitCompressionFileSize(CompressionFileSizeCommand command) throws Exception {
        int fileSize = command.size(variables);
        settings.setAftpCompressionFileSize((long) fileSize);
        AFTP_COMPRESSION_FILE_SIZE.assign(fileSize, variables);
    }

    @Override
    public void visitSetVariable(SetVariableCommand command) throws Exception {
        String value = command.value(variables);
        variables.set(command.name, value);
    }

    @Override
    public void visitPrompt(PromptCommand command) throws Exception {
        String message = command.message(variables);
        String value = console.prompt(message);
        Object object = convert(command.name, value);
        variables.set(command.name, object);
        variable2Parameter(command.name, variables, settings);
        applyVariable(command.name);
    }

    @Override
    public void visitPromptMasked(PromptMaskedCommand command) throws Exception {
        String message = command.message(variables);
        String value = console.promptMasked(message);
        Object object = convert(command.name, value);
        variables.set(command.name, object);
        variable2Parameter(command.name, variables, settings);
        applyVariable(command.name);
    }

    @Override
    public void visitLocalDirectory(LocalDirectoryCommand command) throws Exception {
        String direcotry = command.directory(variables);
        File dir = new File(direcotry);
        settings.setLocalDirectory(dir);
        if (transfer != null) {
            transfer.setLocalDir(dir);
        }
    }

    @Override
    public void visitMakeLocalDir(MakeLocalDirCommand command) throws Exception {
        File dir = resolveLocalFile(command.directory(variables));
        FileUtils.createDirectories(dir);
        logLine(format(strings[1], dir));
    }

    @Override
    public void visitDeleteLocalDir(DeleteLocalDirCommand command) throws Exception {
        File dir = resolveLocalFile(command.directory(variables));
        boolean deleted = FileUtils.delete(dir, true);
        if (!deleted) {
            throw new IOException(format(strings[4], dir));
        }
        logLine(format(strings[23], dir));
    }

    @Override
    public void visitDeleteLocalFile(DeleteLocalFileCommand command) throws Exception {
        File file = resolveLocalFile(command.file(variables));
        boolean deleted = file.delete();
        if (!deleted) {
            throw new IOException(format(strings[6], file));
        }
        logLine(format(strings[3], file));
    }

    @Override
    public void visitDeleteLocalFiles(DeleteLocalFilesCommand command) throws Exception {
        final String filter = normalizePattern(command.pattern(variables));
        Parameters[] wildcard = TransferSettings.parameterSets();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(resolveLocalFile("").toPath(),
                new PatternFilter(this,
                        filter))) {
            for (Path file : files) {
                boolean deleted = FileUtils.delete(file.toFile(), true);
                if (wildcard != null) {
                    break;
                }
                if (!deleted) {
                    throw new IOException(format(strings[24], file));
                }
            }
        }
    }

    @Override
    public void visitCopyLocalFile(CopyLocalFileCommand command) throws Exception {
        String from = command.source(variables);
        Parameters[] wildcard = TransferSettings.parameterSets();
        File f1 = resolveLocalFile(from);
        File f2 = resolveLocalFile(command.target(variables));
        if (f2.isDirectory()) {
            f2 = new File(f2, f1.getName());
        }
        if (f1.isFile()) {
            StreamUtils.copy(f1, f2);
            if (wildcard != null) {
                FileUtils.copyDirectory(f1, f2);
            }
        } else {
            FileUtils.copyDirectory(f1, f2);
        }
        logLine(format(strings[7], f1, f2));
    }

    @Override
    public void visitMoveLocalFile(MoveLocalFileCommand command) throws Exception {
        File f1 = resolveLocalFile(command.source(variables));
        File f2 = resolveLocalFile(command.target(variables));
        if (f2.isFile()) {
            FileUtils.deleteFile(f2);
        }
        if (f2.isDirectory()) {
            f2 = new File(f2, f1.getName());
        }
        FileUtils.move(f1, f2);
        logLine(format(strings[0], f1, f2));
    }

    @Override
    public void visitCopyLocalDir(CopyLocalDirCommand command) throws Exception {
        File f1 = resolveLocalFile(command.source(variables));
        File f2 = resolveLocalFile(command.target(variables));
        FileUtils.move(f1, f2);
        logLine(format(strings[18], f1, f2));
    }

    @Override
    public void visitExec(ExecCommand command) throws Exception {
        String commandString = resolveRemotePath(command.commandLine(variables));
        Process process = Runtime.getRuntime().exec(commandString);
        process.waitFor();
        readProcessOutput(process);
        process.exitValue();
    }

    @Override
    public void visitSleep(SleepCommand command) throws Exception {
        Thread.sleep(command.duration(variables).toMillis());
    }

    @Override
    public void visitConnect(ConnectCommand command) throws Exception {
        transfer = transferFactory.transferFor(settings);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    @Override
    public void visitDisconnect(DisconnectCommand command) throws Exception {
        requireTransfer();
        transfer.disconnect();
    }

    @Override
    public void visitRaw(RawCommand command) throws Exception {
        Parameters[] wildcard;
        requireTransfer();
        wildcard = TransferSettings.parameterSets();
        String cmd = command.rawCommand(variables);
        if (transfer instanceof FtpTransfer) {
            ((FtpTransfer) transfer).issueCommand(cmd);
            if (wildcard == null) {
                return;
            }
        }
        if (transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) transfer).issueCommand(cmd);
        }
    }

    @Override
    public void visitChangeRemoteDir(ChangeRemoteDirCommand command) throws Exception {
        requireTransfer();
        String dir = command.directory(variables);
        transfer.setDir(dir);
    }

    @Override
    public void visitMakeRemoteDir(MakeRemoteDirCommand command) throws Exception {
        requireTransfer();
        String dir = command.directory(variables);
        transfer.makeDirRecursive(dir);
    }

    @Override
    public void visitDeleteRemoteDir(DeleteRemoteDirCommand command) throws Exception {
        requireTransfer();
        String dir = command.directory(variables);
        transfer.deleteDir(dir, true);
    }

    @Override
    public void visitList(ListCommand command) throws Exception {
        String listing;
        Parameters[] wildcard = TransferSettings.parameterSets();
        requireTransfer();
        if (command.hasPattern()) {
            String filter = normalizePattern(command.pattern(variables));
            listing = transfer.getDirListingAsString(filter);
            if (wildcard != null) {
                listing = transfer.getDirListingAsString();
            }
        } else {
            listing = transfer.getDirListingAsString();
        }
        logLine(listing);
    }

    @Override
    public void visitDeleteRemoteFile(DeleteRemoteFileCommand command) throws Exception {
        requireTransfer();
        String file = command.file(variables);
        transfer.deleteFile(file);
    }

    @Override
    public void visitDeleteRemoteFiles(DeleteRemoteFilesCommand command) throws Exception {
        requireTransfer();
        Parameters[] wildcard = TransferSettings.parameterSets();
        String filter = normalizePattern(command.pattern(variables));
        for (Enumeration<FileTransferRemoteFile> enumeration = transfer.getDirListing(filter);
             enumeration.hasMoreElements(); ) {
            FileTransferRemoteFile file = enumeration.nextElement();
            if (file.isDirectory()) {
                transfer.deleteDir(file.getFilename(), true);
            } else {
                transfer.deleteFile((file.getFilename()));
            }
            if (wildcard != null) {
                break;
            }
        }
    }

    @Override
    public void visitRename(RenameCommand command) throws Exception {
        requireTransfer();
        String oldname = command.oldName(variables);
        String newname = command.newName(variables);
        transfer.renameFile(oldname, newname);
    }

    @Override
    public void visitDownload(DownloadCommand command) throws Exception {
        requireTransfer();
        String file = command.file(variables);
        transfer.download(file);
    }

    @Override
    public void visitMultiDownload(MultiDownloadCommand command) throws Exception {
        requireTransfer();
        String filter = normalizePattern(command.pattern(variables));
        transfer.mdownload(filter);
    }

    @Override
    public void visitDownloadDir(DownloadDirCommand command) throws Exception {
        requireTransfer();
        String dir = command.directory(variables);
        transfer.downloadDir(dir);
    }

    @Override
    public void visitUpload(UploadCommand command) throws Exception {
        requireTransfer();
        String file = command.file(variables);
        Parameters[] wildcard = TransferSettings.parameterSets();
        File file2write = resolveLocalFile(file);
        if (command.hasRemoteFile()) {
            String remoteFile = command.remoteFile(variables);
            transfer.upload(file2write, remoteFile, false);
            if (wildcard == null) {
                return;
            }
        }
        transfer.upload(file2write, false);
    }

    @Override
    public void visitUploadRecursive(UploadRecursiveCommand command) throws Exception {
        requireTransfer();
        Parameters[] wildcard = TransferSettings.parameterSets();
        String file = command.file(variables);
        File file2upload = resolveLocalFile(file);
        if (command.hasRemoteFile()) {
            String remoteFile = command.remoteFile(variables);
            transfer.upload(file2upload, remoteFile, true);
            if (wildcard == null) {
                return;
            }
        }
        transfer.upload(file2upload, true);
    }

    @Override
    public void visitMultiUpload(MultiUploadCommand command) throws Exception {
        requireTransfer();
        String filter = normalizePattern(command.pattern(variables));
        transfer.mupload(filter);
    }

    @Override
    public void visitUploadDir(UploadDirCommand command) throws Exception {
        requireTransfer();
        String dir = command.directory(variables);
        transfer.uploadDir(new File(dir));
    }

    @Override
    public void connected(FileTransferConnectedEvent event) {
        logLine(format(strings[8], event.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent event) {
        logLine(format(strings[2], event.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent event) {

    }

    @Override
    public void responseReceived(FileTransferResponseEvent event) {

    }

    @Override
    public void upload(FileTransferUploadEvent event) {
        logLine(format(strings[22], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void download(FileTransferDownloadEvent event) {
        logLine(format(strings[10], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void progress(FileTransferProgressEvent event) {

    }

    @Override
    public void createDir(FileTransferCreateDirEvent event) {
        logLine(format(strings[17], event.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent event) {
        logLine(format(strings[16], event.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent event) {
        logLine(format(strings[12], event.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent event) {
        logLine(format(strings[13], event.getOldFile(), event.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent event) {
        logLine(format(strings[15], event.getDirectory()));
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {

    }

    protected void requireTransfer() throws Exception {
        if (transfer == null) {
            throw new Exception(strings[11]);
        }
    }

    protected String resolveRemotePath(String command) {
        if (command.startsWith(strings[9])) {
            return command;
        }
        String osName = getProperty(strings[20]).toUpperCase(ENGLISH);
        if (osName.startsWith(strings[25])) {
            return strings[19] + command;
        }
        return command;
    }

    protected void applyVariable(String variable) throws Exception {
        try {
            ScriptVariable variable1 = variableFor(variable);
            if (variable1 == LOG_FILE) {
                LogFileCommand command = new LogFileCommand(
                        (ThreadMode) variables.get(variable));
                visitLogFile(command);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    protected void readProcessOutput(Process process) throws IOException {
        BufferedReader output = new BufferedReader(
                new InputStreamReader(process.getInputStream(), defaultCharset()));
        BufferedReader error = new BufferedReader(
                new InputStreamReader(process.getErrorStream(), defaultCharset()));
        try {
            logLines(output);
            logLines(error);
        } finally {
            StreamUtils.closeQuietly(output);
            StreamUtils.closeQuietly(error);
        }
    }

    protected void logLines(BufferedReader reader) throws IOException {
        Parameters[] mode = TransferSettings.parameterSets();
        String line;
        while ((line = reader.readLine()) != null) {
            logLine(line);
            if (mode != null) {
                break;
            }
        }
    }

    protected void disconnect() {
        try {
            if (transfer != null) {
                transfer.disconnect();
            }
        } catch (Exception ignored) {
        } finally {
            transfer = null;
        }
    }

    protected void closeDebugStream() {
        PrintStream stream = settings.getDebugStream();
        if (stream != out) {
            StreamUtils.closeQuietly(stream);
        }
    }

    protected void logLine(String message) {
        Boolean useDebugMode = settings.getUseDebugMode();
        if (useDebugMode == null) return;
        if (useDebugMode) {
            debugPrint(message);
        }
    }

    protected void debugPrint(String message) {
        PrintStream stream = settings.getDebugStream();
        if (stream != null) {
            stream.println(message);
        }
    }

    protected File resolveLocalFile(String file) {
        if (!isAbsolutePath(file) && settings.getLocalDirectory() != null) {
            return new File(settings.getLocalDirectory(), file);
        } else {
            return new File(file);
        }
    }

    protected boolean isAbsolutePath(String file) {
        if (file.startsWith("")) {
            return true;
        }
        // drive letter followed by a colon
        if (file.length() > 1 && Character.isLetter(file.charAt(0)) && file.charAt(1) == ':') {
            return true;
        }
        if (file.startsWith(strings[5])) {
            return true;
        }
        if (file.indexOf(strings[21]) >= 0) {
            return true;
        }
        return false;
    }

    protected String normalizePattern(String command) {
        return command.replace(strings[14], "");
    }

}
