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
import com.elrorio.ftcl.expression.Expression;
import com.elrorio.ftcl.syntax.CommandVisitorLima2;
import com.elrorio.ftcl.syntax.CommandVisitorIndia2;
import com.elrorio.ftcl.syntax.CommandVisitorMike2;
import com.elrorio.ftcl.syntax.CommandVisitorNovember2;
import com.elrorio.ftcl.syntax.CommandVisitorPapa2;
import com.elrorio.ftcl.syntax.CommandVisitorJuliet2;
import com.elrorio.ftcl.syntax.CommandVisitorUniform2;
import com.elrorio.ftcl.syntax.CommandVisitorTango2;
import com.elrorio.ftcl.syntax.CommandVisitorSierra2;
import com.elrorio.ftcl.syntax.CommandVisitorOscar2;
import com.elrorio.ftcl.syntax.CommandVisitorYankee;
import com.elrorio.ftcl.syntax.CommandVisitorDelta2;
import com.elrorio.ftcl.syntax.CommandVisitorZulu;
import com.elrorio.ftcl.syntax.CommandVisitorAlpha2;
import com.elrorio.ftcl.syntax.CommandVisitorBravo2;
import com.elrorio.ftcl.syntax.CommandVisitorGolf2;
import com.elrorio.ftcl.syntax.CommandVisitorCharlie2;
import com.elrorio.ftcl.syntax.CommandVisitorFoxtrot2;
import com.elrorio.ftcl.syntax.CommandVisitorQuebec2;
import com.elrorio.ftcl.syntax.ScriptVariable;
import com.elrorio.ftcl.syntax.RenameRemoteCommand;
import com.elrorio.ftcl.syntax.RawCommand;
import com.elrorio.ftcl.syntax.AftpCompressionExcludeCommand;
import com.elrorio.ftcl.syntax.AftpCompressionFileSizeCommand;
import com.elrorio.ftcl.syntax.AftpCompressionCommand;
import com.elrorio.ftcl.syntax.AftpCongestionControlCommand;
import com.elrorio.ftcl.syntax.AftpDownloadRateCommand;
import com.elrorio.ftcl.syntax.AftpSecurityModeCommand;
import com.elrorio.ftcl.syntax.AftpUploadRateCommand;
import com.elrorio.ftcl.syntax.DebugModeCommand;
import com.elrorio.ftcl.syntax.Command2;
import com.elrorio.ftcl.syntax.UploadFileCommand;
import com.elrorio.ftcl.syntax.ChangeDirCommand;
import com.elrorio.ftcl.syntax.ConnectCommand;
import com.elrorio.ftcl.syntax.MakeDirCommand;
import com.elrorio.ftcl.syntax.DeleteDirCommand;
import com.elrorio.ftcl.syntax.DeleteFileCommand;
import com.elrorio.ftcl.syntax.DisconnectCommand;
import com.elrorio.ftcl.syntax.DownloadDirCommand;
import com.elrorio.ftcl.syntax.MultiDownloadCommand;
import com.elrorio.ftcl.syntax.DownloadCommand;
import com.elrorio.ftcl.syntax.DirListingCommand;
import com.elrorio.ftcl.syntax.LocalDirectoryCommand;
import com.elrorio.ftcl.syntax.CopyLocalCommand;
import com.elrorio.ftcl.syntax.MakeLocalDirCommand;
import com.elrorio.ftcl.syntax.DeleteLocalDirCommand;
import com.elrorio.ftcl.syntax.DeleteLocalFileCommand;
import com.elrorio.ftcl.syntax.ExecCommand;
import com.elrorio.ftcl.syntax.MoveLocalCommand;
import com.elrorio.ftcl.syntax.DeleteLocalFilesCommand;
import com.elrorio.ftcl.syntax.RenameLocalCommand;
import com.elrorio.ftcl.syntax.DeleteRemoteFilesCommand;
import com.elrorio.ftcl.syntax.EchoCommand;
import com.elrorio.ftcl.syntax.PromptMaskedCommand;
import com.elrorio.ftcl.syntax.PromptCommand;
import com.elrorio.ftcl.syntax.HostnameCommand;
import com.elrorio.ftcl.syntax.CommandVisitorAlpha;
import com.elrorio.ftcl.syntax.CommandVisitorXray;
import com.elrorio.ftcl.syntax.CommandVisitorWhiskey;
import com.elrorio.ftcl.syntax.CommandVisitorRomeo2;
import com.elrorio.ftcl.syntax.CommandVisitorKilo2;
import com.elrorio.ftcl.syntax.CommandVisitorTango;
import com.elrorio.ftcl.syntax.CommandVisitorUniform;
import com.elrorio.ftcl.syntax.CommandVisitorSierra;
import com.elrorio.ftcl.syntax.CommandVisitorOscar;
import com.elrorio.ftcl.syntax.CommandVisitorPapa;
import com.elrorio.ftcl.syntax.CommandVisitorRomeo;
import com.elrorio.ftcl.syntax.CommandVisitorQuebec;
import com.elrorio.ftcl.syntax.CommandVisitorMike;
import com.elrorio.ftcl.syntax.CommandVisitorDelta;
import com.elrorio.ftcl.syntax.CommandVisitorNovember;
import com.elrorio.ftcl.syntax.CommandVisitorJuliet;
import com.elrorio.ftcl.syntax.CommandVisitorKilo;
import com.elrorio.ftcl.syntax.CommandVisitorHotel;
import com.elrorio.ftcl.syntax.CommandVisitorEcho;
import com.elrorio.ftcl.syntax.CommandVisitorIndia;
import com.elrorio.ftcl.syntax.CommandVisitorBravo;
import com.elrorio.ftcl.syntax.CommandVisitorCharlie;
import com.elrorio.ftcl.syntax.CommandVisitorFoxtrot;
import com.elrorio.ftcl.syntax.CommandVisitorGolf;
import com.elrorio.ftcl.syntax.CommandVisitorVictor;
import com.elrorio.ftcl.syntax.CommandVisitorLima;
import com.elrorio.ftcl.syntax.LogFileCommand;
import com.elrorio.ftcl.syntax.TransferModeCommand;
import com.elrorio.ftcl.syntax.PassiveModeCommand;
import com.elrorio.ftcl.syntax.PasswordCommand;
import com.elrorio.ftcl.syntax.PortCommand;
import com.elrorio.ftcl.syntax.ClientKeyFileCommand;
import com.elrorio.ftcl.syntax.ProtocolCommand;
import com.elrorio.ftcl.syntax.SecureCommand;
import com.elrorio.ftcl.syntax.TimeoutCommand;
import com.elrorio.ftcl.syntax.UsernameCommand;
import com.elrorio.ftcl.syntax.SetVariableCommand;
import com.elrorio.ftcl.syntax.WireEncodingCommand;
import com.elrorio.ftcl.syntax.UploadDirCommand;
import com.elrorio.ftcl.syntax.MultiUploadCommand;
import com.elrorio.ftcl.syntax.UploadCommand;
import com.elrorio.ftcl.syntax.SleepCommand;
import com.elrorio.ftcl.syntax.CommandVisitorYankee2;
import com.elrorio.ftcl.syntax.CommandVisitorXray2;
import com.elrorio.ftcl.syntax.CommandVisitorVictor2;
import com.elrorio.ftcl.syntax.OptionMap;
import com.elrorio.ftcl.syntax.CommandVisitorHotel2;
import com.elrorio.ftcl.syntax.CommandVisitorWhiskey2;
import com.elrorio.ftcl.syntax.CommandVisitorRomeo3;
import com.elrorio.util.BitRate;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;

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

public class FtpCommandExecutor implements CommandVisitorAlpha, CommandVisitorBravo, CommandVisitorCharlie, CommandVisitorDelta, CommandVisitorEcho, CommandVisitorFoxtrot, CommandVisitorGolf, CommandVisitorHotel, CommandVisitorIndia, CommandVisitorJuliet,
        CommandVisitorKilo, CommandVisitorLima, CommandVisitorMike, CommandVisitorNovember, CommandVisitorOscar, CommandVisitorPapa, CommandVisitorQuebec, CommandVisitorRomeo, CommandVisitorSierra, CommandVisitorTango,
        CommandVisitorUniform, CommandVisitorVictor, CommandVisitorWhiskey, CommandVisitorXray, CommandVisitorYankee, CommandVisitorZulu, CommandVisitorAlpha2, CommandVisitorBravo2, CommandVisitorCharlie2,
        CommandVisitorDelta2, CommandVisitorRomeo3, CommandVisitorFoxtrot2, CommandVisitorGolf2, CommandVisitorHotel2, CommandVisitorIndia2, CommandVisitorJuliet2, CommandVisitorKilo2, CommandVisitorLima2,
        CommandVisitorMike2, CommandVisitorNovember2, CommandVisitorOscar2, CommandVisitorPapa2, CommandVisitorQuebec2, CommandVisitorRomeo2, CommandVisitorSierra2, CommandVisitorTango2, CommandVisitorUniform2,
        CommandVisitorVictor2, CommandVisitorWhiskey2, CommandVisitorXray2, CommandVisitorYankee2, FileTransferListener {

    protected final ClientSettings settings;
    protected final FileTransferFactory transferFactory;
    protected final OptionMap context;
    protected final Console console;

    protected boolean logging;
    protected FileTransfer transfer;

    public FtpCommandExecutor(ClientSettings settings, FileTransferFactory transferFactory, OptionMap context, Console console) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(transferFactory);
        this.transferFactory = transferFactory;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void execute(Command2 command) throws Exception {
        command.accept(this);
    }

    public void run() {
        closeTransfer();
        if (logging) {
            closeDebugStream();
        }
    }

    @Override
    public void echo(EchoCommand command) throws Exception {
        printDebug(command.resolve(context));
    }

    @Override
    public void applyProtocol(ProtocolCommand command) throws Exception {
        Protocol protocol = command.resolve(context);
        settings.setProtocol(protocol);
        ScriptVariable.PROTOCOL.assign(protocol.name, context);
    }

    @Override
    public void applySecure(SecureCommand command) throws Exception {
        boolean secure = command.resolve(context);
        ScriptVariable.SECURE.assign(secure, context);
        if (secure) {
            settings.setProtocol(Protocol.SFTP);
        }
    }

    @Override
    public void applyHostname(HostnameCommand command) throws Exception {
        String hostname = command.resolve(context);
        settings.setHostname(hostname);
        ScriptVariable.HOSTNAME.assign(hostname, context);
    }

    @Override
    public void applyPort(PortCommand command) throws Exception {
        int port = command.resolve(context);
        settings.setPort(port);
        ScriptVariable.PORT.assign(port, context);
    }

    @Override
    public void applyTimeout(TimeoutCommand command) throws Exception {
        Time time = command.resolve(context);
        settings.setConnectionTimeout(time);
        ScriptVariable.TIMEOUT.assign(time.value, context);
    }

    @Override
    public void applyUsername(UsernameCommand command) throws Exception {
        String username = command.resolve(context);
        settings.setUsername(username);
        ScriptVariable.USERNAME.assign(username, context);
    }

    @Override
    public void applyPassword(PasswordCommand command) throws Exception {
        String password = command.resolve(context);
        settings.setPassword(password);
        ScriptVariable.PASSWORD.assign(password, context);
    }

    @Override
    public void applyClientKeyFile(ClientKeyFileCommand command) throws Exception {
        String keyFile = command.resolve(context);
        settings.setClientKeyFile(new File(keyFile));
        ScriptVariable.CLIENT_KEY_FILE.assign(keyFile, context);
        String passphrase = command.resolveTarget(context);
        settings.setClientKeyPassphrase(passphrase);
    }

    @Override
    public void applyTransferMode(TransferModeCommand command) throws Exception {
        TransferMode mode = command.resolve(context);
        settings.setTransferMode(mode);
        ScriptVariable.TRANSFER_MODE.assign(mode.name, context);
        if (transfer != null) {
            mode.applyTo(transfer);
        }
    }

    @Override
    public void applyPassiveMode(PassiveModeCommand command) throws Exception {
        boolean passive = command.resolve(context);
        settings.setUsePassiveMode(passive);
        ScriptVariable.USE_PASSIVE_MODE.assign(passive, context);
        if (transfer != null) {
            transfer.setPassive(passive);
        }
    }

    @Override
    public void applyWireEncoding(WireEncodingCommand command) throws Exception {
        String encoding = command.resolve(context);
        settings.setWireEncoding(encoding);
        ScriptVariable.WIRE_ENCODING.assign(encoding, context);
        if (transfer != null) {
            transfer.setWireEncoding(encoding);
        }
    }

    @Override
    public void applyDebugMode(DebugModeCommand command) throws Exception {
        boolean debugMode = command.resolve(context);
        settings.setUseDebugMode(debugMode);
        ScriptVariable.USE_DEBUG_MODE.assign(debugMode, context);
        if (transfer != null) {
            transfer.setDebug(debugMode);
        }
    }

    @Override
    public void applyLogFile(LogFileCommand command) throws Exception {
        String path = command.resolve(context);
        File file = new File(path);
        FileUtil.createDirectories(file.getParentFile());
        closeDebugStream();
        PrintStream stream = new PrintStream(file, StandardCharsets.UTF_8.name());
        settings.setDebugStream(stream);
        ScriptVariable.LOG_FILE.assign(path, context);
        logging = true;
        if (transfer != null) {
            transfer.setDebugStream(stream);
        }
    }

    @Override
    public void applyAftpCongestionControl(AftpCongestionControlCommand command) throws Exception {
        boolean enabled = command.resolve(context);
        settings.setAftpUseCongestionControl(enabled);
        ScriptVariable.AFTP_USE_CONGESTION_CONTROL.assign(enabled, context);
    }

    @Override
    public void applyAftpDownloadRate(AftpDownloadRateCommand command) throws Exception {
        BitRate rate = command.resolve(context);
        settings.setAftpDownloadRate(rate);
        ScriptVariable.AFTP_DOWNLOAD_RATE.assign(rate.value, context);
    }

    @Override
    public void applyAftpUploadRate(AftpUploadRateCommand command) throws Exception {
        BitRate rate = command.resolve(context);
        settings.setAftpUploadRate(rate);
        ScriptVariable.AFTP_UPLOAD_RATE.assign(rate.value, context);
    }

    @Override
    public void applyAftpSecurityMode(AftpSecurityModeCommand command) throws Exception {
        AftpSecurityMode mode = command.resolve(context);
        settings.setAftpSecurityMode(mode);
        ScriptVariable.AFTP_SECURITY_MODE.assign(mode.name, context);
    }

    @Override
    public void applyAftpCompression(AftpCompressionCommand command) throws Exception {
        boolean enabled = command.resolve(context);
        settings.setAftpUseCompression(enabled);
        ScriptVariable.AFTP_USE_COMPRESSION.assign(enabled, context);
    }

    @Override
    public void applyAftpCompressionExclude(AftpCompressionExcludeCommand command) throws Exception {
        String[] excludes = command.resolve(context);
        settings.setAftpCompressionExclude(excludes);
        ScriptVariable.AFTP_COMPRESSION_EXCLUDE.assign(StringUtils.join("", excludes), context);
    }

    @Override
    public void applyAftpCompressionFileSize(AftpCompressionFileSizeCommand command) throws Exception {
        int size = command.resolve(context);
        settings.setAftpCompressionFileSize((long) size);
        ScriptVariable.AFTP_COMPRESSION_FILE_SIZE.assign(size, context);
    }

    @Override
    public void applySetVariable(SetVariableCommand command) throws Exception {
        String value = command.resolve(context);
        context.put(command.name, value);
    }

    @Override
    public void applyPrompt(PromptCommand command) throws Exception {
        String message = command.resolve(context);
        String answer = console.prompt(message);
        Object value = ScriptVariable.convert(command.name, answer);
        context.put(command.name, value);
        ScriptVariable.variable2Parameter(command.name, context, settings);
        applyLogFileVariable(command.name);
    }

    @Override
    public void applyPromptMasked(PromptMaskedCommand command) throws Exception {
        String message = command.resolve(context);
        String answer = console.promptMasked(message);
        Object value = ScriptVariable.convert(command.name, answer);
        context.put(command.name, value);
        ScriptVariable.variable2Parameter(command.name, context, settings);
        applyLogFileVariable(command.name);
    }

    @Override
    public void applyLocalDirectory(LocalDirectoryCommand command) throws Exception {
        String path = command.resolve(context);
        File file = new File(path);
        settings.setLocalDirectory(file);
        if (transfer != null) {
            transfer.setLocalDir(file);
        }
    }

    @Override
    public void applyMakeLocalDir(MakeLocalDirCommand command) throws Exception {
        File file = resolveLocalFile(command.resolve(context));
        FileUtil.createDirectories(file);
        logMessage(String.format(messages[0], file));
    }

    @Override
    public void applyDeleteLocalDir(DeleteLocalDirCommand command) throws Exception {
        File file = resolveLocalFile(command.resolve(context));
        boolean deleted = FileUtil.delete(file, true);
        if (!deleted) {
            throw new IOException(String.format(messages[25], file));
        }
        logMessage(String.format(messages[7], file));
    }

    @Override
    public void applyDeleteLocalFile(DeleteLocalFileCommand command) throws Exception {
        File file = resolveLocalFile(command.resolve(context));
        boolean delete = file.delete();
        if (!delete) {
            throw new IOException(String.format(messages[23], file));
        }
        logMessage(String.format(messages[12], file));
    }

    @Override
    public void applyDeleteLocalFiles(DeleteLocalFilesCommand command) throws Exception {
        String pattern = normalizePattern(command.resolve(context));
        NameFilter filter = new NameFilter(this, pattern);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(resolveLocalFile("").toPath(), filter)) {
            for (Path path : stream) {
                boolean deleted = FileUtil.delete(path.toFile(), true);
                if (!deleted) {
                    throw new IOException(String.format(messages[3], path));
                }
            }
        }
    }

    @Override
    public void applyCopyLocal(CopyLocalCommand command) throws Exception {
        String sourcePath = command.resolve(context);
        File file = resolveLocalFile(sourcePath);
        String targetPath = command.resolveTarget(context);
        File file1 = resolveLocalFile(targetPath);
        if (file1.isDirectory()) {
            file1 = new File(file1, file.getName());
        }
        if (file.isFile()) {
            IoUtils.copyFile(file, file1);
        } else {
            FileUtil.copyDirectory(file, file1);
        }
        logMessage(String.format(messages[19], file, file1));
    }

    @Override
    public void applyMoveLocal(MoveLocalCommand command) throws Exception {
        File file = resolveLocalFile(command.resolve(context));
        File file1 = resolveLocalFile(command.resolveTarget(context));
        if (file1.isFile()) {
            FileUtil.deleteFile(file1);
        }
        if (file1.isDirectory()) {
            file1 = new File(file1, file.getName());
        }
        FileUtil.move(file, file1);
        logMessage(String.format(messages[10], file, file1));
    }

    @Override
    public void applyRenameLocal(RenameLocalCommand command) throws Exception {
        File file = resolveLocalFile(command.resolve(context));
        File file1 = resolveLocalFile(command.resolveTarget(context));
        FileUtil.move(file, file1);
        logMessage(String.format(messages[20], file, file1));
    }

    @Override
    public void applyExec(ExecCommand command) throws Exception {
        String commandLine = qualifyPath(command.resolve(context));
        Process process = Runtime.getRuntime().exec(commandLine);
        drainProcess(process);
        process.waitFor();
        process.exitValue();
    }

    @Override
    public void applySleep(SleepCommand command) throws Exception {
        Thread.sleep(command.resolve(context).toMillis());
    }

    @Override
    public void applyConnect(ConnectCommand command) throws Exception {
        transfer = transferFactory.transferFor(settings);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    @Override
    public void applyDisconnect(DisconnectCommand command) throws Exception {
        ensureConnected();
        transfer.disconnect();
    }

    @Override
    public void applyRawCommand(RawCommand command) throws Exception {
        ensureConnected();
        String raw = command.resolve(context);
        if (transfer instanceof FtpTransfer) {
            ((FtpTransfer) transfer).issueCommand(raw);
        } else if (transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) transfer).issueCommand(raw);
        }
    }

    @Override
    public void applyChangeDir(ChangeDirCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        transfer.setDir(path);
    }

    @Override
    public void applyMakeDir(MakeDirCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        transfer.makeDirRecursive(path);
    }

    @Override
    public void applyDeleteDir(DeleteDirCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        transfer.deleteDir(path, true);
    }

    @Override
    public void applyDirListing(DirListingCommand command) throws Exception {
        ensureConnected();
        String listing;
        if (command.hasPath()) {
            String pattern = normalizePattern(command.resolve(context));
            listing = transfer.getDirListingAsString(pattern);
        } else {
            listing = transfer.getDirListingAsString();
        }
        logMessage(listing);
    }

    @Override
    public void applyDeleteFile(DeleteFileCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        transfer.deleteFile(path);
    }

    @Override
    public void applyDeleteRemoteFiles(DeleteRemoteFilesCommand command) throws Exception {
        ensureConnected();
        String pattern = normalizePattern(command.resolve(context));
        Enumeration dirListing = transfer.getDirListing(pattern);
        while (dirListing.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) dirListing.nextElement();
            if (file.isDirectory()) {
                transfer.deleteDir(file.getFilename(), true);
            } else {
                transfer.deleteFile(file.getFilename());
            }
        }
    }

    @Override
    public void applyRenameRemote(RenameRemoteCommand command) throws Exception {
        ensureConnected();
        String from = command.resolve(context);
        String to = command.resolveTarget(context);
        transfer.renameFile(from, to);
    }

    @Override
    public void applyDownload(DownloadCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        transfer.download(path);
    }

    @Override
    public void applyMultiDownload(MultiDownloadCommand command) throws Exception {
        ensureConnected();
        String pattern = normalizePattern(command.resolve(context));
        transfer.mdownload(pattern);
    }

    @Override
    public void applyDownloadDir(DownloadDirCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        transfer.downloadDir(path);
    }

    @Override
    public void applyUpload(UploadCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        File file = resolveLocalFile(path);
        if (command.hasDestination()) {
            String remote = command.resolveTarget(context);
            transfer.upload(file, remote, false);
        } else {
            transfer.upload(file, false);
        }
    }

    @Override
    public void applyUploadFile(UploadFileCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        File file = resolveLocalFile(path);
        if (command.hasDestination()) {
            String remote = command.resolveTarget(context);
            transfer.upload(file, remote, true);
        } else {
            transfer.upload(file, true);
        }
    }

    @Override
    public void applyMultiUpload(MultiUploadCommand command) throws Exception {
        ensureConnected();
        String pattern = normalizePattern(command.resolve(context));
        transfer.mupload(pattern);
    }

    @Override
    public void applyUploadDir(UploadDirCommand command) throws Exception {
        ensureConnected();
        String path = command.resolve(context);
        transfer.uploadDir(new File(path));
    }

    @Override
    public void connected(FileTransferConnectedEvent event) {
        logMessage(String.format(messages[17], event.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent event) {
        logMessage(String.format(messages[2], event.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent event) {
        // do nothing
    }

    @Override
    public void responseReceived(FileTransferResponseEvent event) {
        // do nothing
    }

    @Override
    public void upload(FileTransferUploadEvent event) {
        logMessage(String.format(messages[4], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void download(FileTransferDownloadEvent event) {
        logMessage(String.format(messages[1], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void progress(FileTransferProgressEvent event) {
        // do nothing
    }

    @Override
    public void createDir(FileTransferCreateDirEvent event) {
        logMessage(String.format(messages[8], event.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent event) {
        logMessage(String.format(messages[15], event.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent event) {
        logMessage(String.format(messages[14], event.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent event) {
        logMessage(String.format(messages[5], event.getOldFile(), event.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent event) {
        logMessage(String.format(messages[24], event.getDirectory()));
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {
        // do nothing
    }

    protected void ensureConnected() throws Exception {
        if (transfer == null) {
            throw new Exception(messages[16]);
        }
    }

    protected String qualifyPath(String path) {
        if (path.startsWith(messages[9])) {
            return path;
        }
        String property = System.getProperty(messages[18]).toUpperCase(Locale.ENGLISH);
        if (property.startsWith(messages[22])) {
            return messages[6] + path;
        } else {
            return path;
        }
    }

    protected void applyLogFileVariable(String name) throws Exception {
        try {
            if (ScriptVariable.variableFor(name) == ScriptVariable.LOG_FILE) {
                applyLogFile(new LogFileCommand((Expression) context.get(name)));
            }
        } catch (IllegalArgumentException e) {
        }
    }

    protected void drainProcess(Process process) throws IOException {
        BufferedReader first = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        BufferedReader second = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));
        try {
            echoLines(first);
            echoLines(second);
        } finally {
            IoUtils.closeQuietly(first);
            IoUtils.closeQuietly(second);
        }
    }

    protected void echoLines(BufferedReader reader) throws IOException {
        for (String line; (line = reader.readLine()) != null;) {
            logMessage(line);
        }
    }

    protected void closeTransfer() {
        if (transfer == null) {
            return;
        }
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
        } finally {
            transfer = null;
        }
    }

    protected void closeDebugStream() {
        PrintStream debugStream = settings.getDebugStream();
        if (debugStream != System.out) {
            IoUtils.closeQuietly(debugStream);
        }
    }

    protected void logMessage(String message) {
        Boolean useDebugMode = settings.getUseDebugMode();
        if (useDebugMode != null && useDebugMode) {
            printDebug(message);
        }
    }

    protected void printDebug(String message) {
        PrintStream debugStream = settings.getDebugStream();
        if (debugStream != null) {
            debugStream.println(message);
        }
    }

    protected File resolveLocalFile(String path) {
        if (isAbsolutePath(path) || settings.getLocalDirectory() == null) {
            return new File(path);
        }
        return new File(settings.getLocalDirectory(), path);
    }

    protected boolean isAbsolutePath(String path) {
        if (path.startsWith("")) {
            return true;
        }
        if (path.length() > 1 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':') {
            return true;
        }
        if (path.startsWith(messages[13])) {
            return true;
        }
        if (path.indexOf(messages[11]) >= 0) {
            return true;
        }
        return false;
    }

    protected String normalizePattern(String text) {
        return text.replace(messages[21], "");
    }

    private static final String[] messages;

    // Decodes the message table from two encoded blocks of length-prefixed chunks.
    static {
        String[] values = new String[26];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char delta = ' ';
        int pos = -1;
        int key = 95;
        boolean lastBlock = false;

        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + delta).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            values[index++] = new String(chars).intern();

            if ((pos += delta) < sourceLength) {
                delta = source.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            source = "";
            sourceLength = "".length();
            delta = '$';
            pos = -1;
            key = 74;
            lastBlock = true;
        }
        messages = values;
    }
}
