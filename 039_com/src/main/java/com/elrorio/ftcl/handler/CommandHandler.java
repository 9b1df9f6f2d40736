package com.elrorio.ftcl.handler;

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
import com.elrorio.ftcl.value.SessionCommands;
import com.elrorio.ftcl.parse.ChangeDirVariable;
import com.elrorio.ftcl.parse.CommandVariable;
import com.elrorio.ftcl.parse.UnknownSettingVisitor;
import com.elrorio.ftcl.parse.WireEncodingSettingVisitor;
import com.elrorio.ftcl.parse.DebugModeSettingVisitor;
import com.elrorio.ftcl.parse.LogFileSettingVisitor;
import com.elrorio.ftcl.parse.AftpCongestionControlSettingVisitor;
import com.elrorio.ftcl.parse.AftpDownloadRateSettingVisitor;
import com.elrorio.ftcl.parse.AftpUploadRateSettingVisitor;
import com.elrorio.ftcl.parse.AftpSecurityModeSettingVisitor;
import com.elrorio.ftcl.parse.AftpCompressionSettingVisitor;
import com.elrorio.ftcl.parse.AftpCompressionExcludeSettingVisitor;
import com.elrorio.ftcl.parse.ProtocolSettingVisitor;
import com.elrorio.ftcl.parse.AftpCompressionFileSizeSettingVisitor;
import com.elrorio.ftcl.parse.VariableSetSettingVisitor;
import com.elrorio.ftcl.parse.PromptCommandVisitor;
import com.elrorio.ftcl.parse.MaskedPromptCommandVisitor;
import com.elrorio.ftcl.parse.LocalDeleteMatchingCommandVisitor;
import com.elrorio.ftcl.parse.SleepCommandVisitor;
import com.elrorio.ftcl.parse.RawCommandVisitor;
import com.elrorio.ftcl.parse.RenameFileCommandVisitor;
import com.elrorio.ftcl.parse.UploadCommandVisitor;
import com.elrorio.ftcl.parse.MultiUploadCommandVisitor;
import com.elrorio.ftcl.parse.SecureSettingVisitor;
import com.elrorio.ftcl.parse.UploadDirCommandVisitor;
import com.elrorio.ftcl.parse.HostnameSettingVisitor;
import com.elrorio.ftcl.parse.PortSettingVisitor;
import com.elrorio.ftcl.parse.TimeoutSettingVisitor;
import com.elrorio.ftcl.parse.UsernameSettingVisitor;
import com.elrorio.ftcl.parse.ClientKeyFileSettingVisitor;
import com.elrorio.ftcl.parse.ConnectVariable;
import com.elrorio.ftcl.parse.VariableScope;
import com.elrorio.ftcl.parse.DownloadVariable;
import com.elrorio.ftcl.parse.ExecuteVariable;
import com.elrorio.ftcl.parse.FileVariable;
import com.elrorio.ftcl.parse.FlagRequest;
import com.elrorio.ftcl.parse.FlagVisitor;
import com.elrorio.ftcl.parse.GlobVariable;
import com.elrorio.ftcl.parse.HostVariable;
import com.elrorio.ftcl.parse.JobVariable;
import com.elrorio.ftcl.parse.KeyVariable;
import com.elrorio.ftcl.parse.LocalVariable;
import com.elrorio.ftcl.parse.MaskVariable;
import com.elrorio.ftcl.parse.NameVariable;
import com.elrorio.ftcl.parse.OptionVariable;
import com.elrorio.ftcl.parse.ParserTables;
import com.elrorio.ftcl.parse.PathVariable;
import com.elrorio.ftcl.parse.QueueVariable;
import com.elrorio.ftcl.parse.AppendUploadCommand;
import com.elrorio.ftcl.parse.RequestHandler;
import com.elrorio.ftcl.parse.ChangeDirCommand;
import com.elrorio.ftcl.parse.ResponseHandler;
import com.elrorio.ftcl.parse.ScriptVariable;
import com.elrorio.ftcl.parse.SessionVariable;
import com.elrorio.ftcl.parse.StringRequest;
import com.elrorio.ftcl.parse.StringVisitor;
import com.elrorio.ftcl.parse.TransferModeRequest;
import com.elrorio.ftcl.parse.TransferModeVisitor;
import com.elrorio.ftcl.parse.TransferVariable;
import com.elrorio.ftcl.parse.UnknownSettingCommand;
import com.elrorio.ftcl.parse.HostnameSetting;
import com.elrorio.ftcl.parse.ProtocolSetting;
import com.elrorio.ftcl.parse.SecureSetting;
import com.elrorio.ftcl.parse.TimeoutSetting;
import com.elrorio.ftcl.parse.UsernameSetting;
import com.elrorio.ftcl.parse.PortSetting;
import com.elrorio.ftcl.parse.ClientKeyFileSetting;
import com.elrorio.ftcl.parse.WireEncodingSetting;
import com.elrorio.ftcl.parse.DebugModeSetting;
import com.elrorio.ftcl.parse.LogFileSetting;
import com.elrorio.ftcl.parse.AftpCongestionControlSetting;
import com.elrorio.ftcl.parse.AftpDownloadRateSetting;
import com.elrorio.ftcl.parse.AftpUploadRateSetting;
import com.elrorio.ftcl.parse.AftpSecurityModeSetting;
import com.elrorio.ftcl.parse.AftpCompressionSetting;
import com.elrorio.ftcl.parse.AftpCompressionExcludeSetting;
import com.elrorio.ftcl.parse.AftpCompressionFileSizeSetting;
import com.elrorio.ftcl.parse.VariableSetSetting;
import com.elrorio.ftcl.parse.PromptCommand;
import com.elrorio.ftcl.parse.MaskedPromptCommand;
import com.elrorio.ftcl.parse.LocalDirectoryCommand;
import com.elrorio.ftcl.parse.LocalMakeDirCommand;
import com.elrorio.ftcl.parse.LocalDeleteDirCommand;
import com.elrorio.ftcl.parse.LocalDeleteFileCommand;
import com.elrorio.ftcl.parse.LocalDeleteMatchingCommand;
import com.elrorio.ftcl.parse.LocalCopyCommand;
import com.elrorio.ftcl.parse.LocalMoveCommand;
import com.elrorio.ftcl.parse.LocalRenameCommand;
import com.elrorio.ftcl.parse.ExecuteCommand;
import com.elrorio.ftcl.parse.RenameFileCommand;
import com.elrorio.ftcl.parse.DeleteRemoteMatchingCommand;
import com.elrorio.ftcl.parse.ListDirCommand;
import com.elrorio.ftcl.parse.ConnectCommand;
import com.elrorio.ftcl.parse.DisconnectCommand;
import com.elrorio.ftcl.parse.MakeDirCommand;
import com.elrorio.ftcl.parse.DeleteDirCommand;
import com.elrorio.ftcl.parse.DeleteFileCommand;
import com.elrorio.ftcl.parse.DownloadDirCommand;
import com.elrorio.ftcl.parse.MultiDownloadCommand;
import com.elrorio.ftcl.parse.DownloadCommand;
import com.elrorio.ftcl.parse.UploadCommand;
import com.elrorio.ftcl.parse.MultiUploadCommand;
import com.elrorio.ftcl.parse.UploadDirCommand;
import com.elrorio.ftcl.parse.SleepCommand;
import com.elrorio.ftcl.parse.RawCommand;
import com.elrorio.ftcl.parse.SetDirCommand;
import com.elrorio.util.BitRate;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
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
import java.util.Iterator;
import java.util.Locale;

public class CommandHandler implements UnknownSettingVisitor, ProtocolSettingVisitor, SecureSettingVisitor, HostnameSettingVisitor, PortSettingVisitor, TimeoutSettingVisitor, UsernameSettingVisitor, StringVisitor, ClientKeyFileSettingVisitor, TransferModeVisitor, FlagVisitor, WireEncodingSettingVisitor, DebugModeSettingVisitor, LogFileSettingVisitor, AftpCongestionControlSettingVisitor, AftpDownloadRateSettingVisitor, AftpUploadRateSettingVisitor, AftpSecurityModeSettingVisitor, AftpCompressionSettingVisitor, AftpCompressionExcludeSettingVisitor, AftpCompressionFileSizeSettingVisitor, VariableSetSettingVisitor, PromptCommandVisitor, MaskedPromptCommandVisitor, KeyVariable, MaskVariable, NameVariable, OptionVariable, LocalDeleteMatchingCommandVisitor, LocalVariable, QueueVariable, SessionVariable, PathVariable, SleepCommandVisitor, ConnectVariable, ExecuteVariable, RawCommandVisitor, ResponseHandler, ChangeDirVariable, CommandVariable, JobVariable, DownloadVariable, TransferVariable, RenameFileCommandVisitor, HostVariable, GlobVariable, FileVariable, UploadCommandVisitor, RequestHandler, MultiUploadCommandVisitor, UploadDirCommandVisitor, FileTransferListener {

    protected final FileTransferScriptParameters settings;
    protected final FileTransferFactory transferFactory;
    protected final VariableScope variables;
    protected final Console console;
    protected boolean debugLogOpen;
    protected FileTransfer transfer;
    private static final String[] messages;

    // Decodes the message table from its packed segments.
    static {
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = ' ';
        int position = -1;
        int key = 80;
        boolean lastBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '#';
            position = -1;
            key = 8;
            lastBlock = true;
        }
        messages = decoded;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    public CommandHandler(FileTransferScriptParameters settings, FileTransferFactory transferFactory,
                          VariableScope variables, Console console) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(transferFactory);
        this.transferFactory = transferFactory;
        Parameters.assertNotNull(variables);
        this.variables = variables;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void execute(ParserTables parserTables) throws Exception {
        parserTables.accept(this);
    }

    public void close() {
        disconnect();
        if (debugLogOpen) {
            closeDebugStream();
        }
    }

    @Override
    public void applyUnknownSetting(UnknownSettingCommand command) throws Exception {
        writeDebug(command.evaluate(variables));
    }

    @Override
    public void applyProtocol(ProtocolSetting command) throws Exception {
        Protocol protocol = command.evaluate(variables);
        settings.setProtocol(protocol);
        ScriptVariable.PROTOCOL.assign(protocol.name, variables);
    }

    @Override
    public void applySecure(SecureSetting command) throws Exception {
        boolean secure = command.evaluate(variables);
        ScriptVariable.SECURE.assign(secure, variables);
        if (secure) {
            settings.setProtocol(Protocol.SFTP);
        }
    }

    @Override
    public void applyHostname(HostnameSetting command) throws Exception {
        String name = command.evaluate(variables);
        settings.setHostname(name);
        ScriptVariable.HOSTNAME.assign(name, variables);
    }

    @Override
    public void applyPort(PortSetting command) throws Exception {
        int port = command.evaluate(variables);
        settings.setPort(port);
        ScriptVariable.PORT.assign(port, variables);
    }

    @Override
    public void applyTimeout(TimeoutSetting command) throws Exception {
        Time timeout = command.evaluate(variables);
        settings.setConnectionTimeout(timeout);
        ScriptVariable.TIMEOUT.assign(timeout.value, variables);
    }

    @Override
    public void applyUsername(UsernameSetting command) throws Exception {
        String username = command.evaluate(variables);
        settings.setUsername(username);
        ScriptVariable.USERNAME.assign(username, variables);
    }

    @Override
    public void applyPassword(StringRequest command) throws Exception {
        String password = command.evaluate(variables);
        settings.setPassword(password);
        ScriptVariable.PASSWORD.assign(password, variables);
    }

    @Override
    public void applyClientKeyFile(ClientKeyFileSetting command) throws Exception {
        String file = command.evaluateKeyFile(variables);
        settings.setClientKeyFile(new File(file));
        ScriptVariable.CLIENT_KEY_FILE.assign(file, variables);
        String passphrase = command.evaluatePassphrase(variables);
        settings.setClientKeyPassphrase(passphrase);
    }

    @Override
    public void applyTransferMode(TransferModeRequest request) throws Exception {
        TransferMode mode = request.evaluate(variables);
        settings.setTransferMode(mode);
        ScriptVariable.TRANSFER_MODE.assign(mode.name, variables);
        if (transfer != null) {
            mode.applyTo(transfer);
        }
    }

    @Override
    public void applyPassiveMode(FlagRequest request) throws Exception {
        boolean passive = request.evaluate(variables);
        settings.setUsePassiveMode(Boolean.valueOf(passive));
        ScriptVariable.USE_PASSIVE_MODE.assign(passive, variables);
        if (transfer != null) {
            transfer.setPassive(passive);
        }
    }

    @Override
    public void applyWireEncoding(WireEncodingSetting command) throws Exception {
        String encoding = command.evaluate(variables);
        settings.setWireEncoding(encoding);
        ScriptVariable.WIRE_ENCODING.assign(encoding, variables);
        if (transfer != null) {
            transfer.setWireEncoding(encoding);
        }
    }

    @Override
    public void applyDebugMode(DebugModeSetting command) throws Exception {
        boolean debug = command.evaluate(variables);
        settings.setUseDebugMode(debug);
        ScriptVariable.USE_DEBUG_MODE.assign(debug, variables);
        if (transfer != null) {
            transfer.setDebug(debug);
        }
    }

    @Override
    public void applyLogFile(LogFileSetting command) throws Exception {
        String filePath = command.evaluate(variables);
        File logFile = new File(filePath);
        FileUtils.createDirectories(logFile.getParentFile());
        closeDebugStream();
        PrintStream debugStream = new PrintStream(logFile, StandardCharsets.UTF_8.name());
        settings.setDebugStream(debugStream);
        ScriptVariable.LOG_FILE.assign(filePath, variables);
        debugLogOpen = true;
        if (transfer != null) {
            transfer.setDebugStream(debugStream);
        }
    }

    @Override
    public void applyAftpCongestionControl(AftpCongestionControlSetting command) throws Exception {
        boolean congestionControl = command.evaluate(variables);
        settings.setAftpUseCongestionControl(Boolean.valueOf(congestionControl));
        ScriptVariable.AFTP_USE_CONGESTION_CONTROL.assign(congestionControl, variables);
    }

    @Override
    public void applyAftpDownloadRate(AftpDownloadRateSetting command) throws Exception {
        BitRate rate = command.evaluate(variables);
        settings.setAftpDownloadRate(rate);
        ScriptVariable.AFTP_DOWNLOAD_RATE.assign(rate.value, variables);
    }

    @Override
    public void applyAftpUploadRate(AftpUploadRateSetting command) throws Exception {
        BitRate rate = command.evaluate(variables);
        settings.setAftpUploadRate(rate);
        ScriptVariable.AFTP_UPLOAD_RATE.assign(rate.value, variables);
    }

    @Override
    public void applyAftpSecurityMode(AftpSecurityModeSetting command) throws Exception {
        AftpSecurityMode mode = command.evaluate(variables);
        settings.setAftpSecurityMode(mode);
        ScriptVariable.AFTP_SECURITY_MODE.assign(mode.name, variables);
    }

    @Override
    public void applyAftpCompression(AftpCompressionSetting command) throws Exception {
        boolean useCompression = command.evaluate(variables);
        settings.setAftpUseCompression(Boolean.valueOf(useCompression));
        ScriptVariable.AFTP_USE_COMPRESSION.assign(useCompression, variables);
    }

    @Override
    public void applyAftpCompressionExclude(AftpCompressionExcludeSetting command) throws Exception {
        String[] compressionExclude = command.evaluate(variables);
        settings.setAftpCompressionExclude(compressionExclude);
        ScriptVariable.AFTP_COMPRESSION_EXCLUDE.assign(StringUtils.join("", compressionExclude), variables);
    }

    @Override
    public void applyAftpCompressionFileSize(AftpCompressionFileSizeSetting command) throws Exception {
        int fileSize = command.evaluate(variables);
        settings.setAftpCompressionFileSize(Long.valueOf(fileSize));
        ScriptVariable.AFTP_COMPRESSION_FILE_SIZE.assign(fileSize, variables);
    }

    @Override
    public void applyVariableSet(VariableSetSetting command) throws Exception {
        String value = command.evaluate(variables);
        variables.set(command.variableName, value);
    }

    @Override
    public void applyPrompt(PromptCommand command) throws Exception {
        String prompt = command.evaluate(variables);
        String input = console.prompt(prompt);
        Object value = ScriptVariable.convert(command.variableName, input);
        variables.set(command.variableName, value);
        ScriptVariable.variable2Parameter(command.variableName, variables, settings);
        reloadVariable(command.variableName);
    }

    @Override
    public void applyMaskedPrompt(MaskedPromptCommand command) throws Exception {
        String prompt = command.evaluate(variables);
        String input = console.promptMasked(prompt);
        Object value = ScriptVariable.convert(command.variableName, input);
        variables.set(command.variableName, value);
        ScriptVariable.variable2Parameter(command.variableName, variables, settings);
        reloadVariable(command.variableName);
    }

    @Override
    public void applyLocalDirectory(LocalDirectoryCommand command) throws Exception {
        String directoryPath = command.evaluate(variables);
        File directory = new File(directoryPath);
        settings.setLocalDirectory(directory);
        if (transfer != null) {
            transfer.setLocalDir(directory);
        }
    }

    @Override
    public void applyLocalMakeDir(LocalMakeDirCommand command) throws Exception {
        File directory = resolveLocalFile(command.evaluate(variables));
        FileUtils.createDirectories(directory);
        logIfDebug(String.format(messages[0], directory));
    }

    @Override
    public void applyLocalDeleteDir(LocalDeleteDirCommand command) throws Exception {
        File directory = resolveLocalFile(command.evaluate(variables));
        boolean ok = FileUtils.deleteRecursively(directory, true);
        if (!ok) {
            throw new IOException(String.format(messages[13], directory));
        }
        logIfDebug(String.format(messages[22], directory));
    }

    @Override
    public void applyLocalDeleteFile(LocalDeleteFileCommand command) throws Exception {
        File file = resolveLocalFile(command.evaluate(variables));
        boolean ok = file.delete();
        if (!ok) {
            throw new IOException(String.format(messages[12], file));
        }
        logIfDebug(String.format(messages[1], file));
    }

    @Override
    public void applyLocalDeleteMatching(LocalDeleteMatchingCommand command) throws Exception {
        String pattern = stripQuotes(command.evaluate(variables));
        RegexPathFilter filter = new RegexPathFilter(this, pattern);
        try (DirectoryStream<Path> paths = Files.newDirectoryStream(resolveLocalFile("").toPath(), filter)) {
            Iterator<Path> iterator = paths.iterator();
            while (iterator.hasNext()) {
                Path path = iterator.next();
                boolean ok = FileUtils.deleteRecursively(path.toFile(), true);
                if (!ok) {
                    throw new IOException(String.format(messages[7], path));
                }
            }
        }
    }

    @Override
    public void applyLocalCopy(LocalCopyCommand command) throws Exception {
        File source = resolveLocalFile(command.evaluateSource(variables));
        File destination = resolveLocalFile(command.evaluateTarget(variables));
        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }
        if (source.isFile()) {
            StreamUtils.copyFile(source, destination);
        } else {
            FileUtils.copyDirectory(source, destination);
        }
        logIfDebug(String.format(messages[4], source, destination));
    }

    @Override
    public void applyLocalMove(LocalMoveCommand command) throws Exception {
        File source = resolveLocalFile(command.evaluateSource(variables));
        File destination = resolveLocalFile(command.evaluateTarget(variables));
        if (destination.isFile()) {
            FileUtils.forceDelete(destination);
        }
        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }
        FileUtils.move(source, destination);
        logIfDebug(String.format(messages[5], source, destination));
    }

    @Override
    public void applyLocalRename(LocalRenameCommand command) throws Exception {
        File source = resolveLocalFile(command.evaluateSource(variables));
        File destination = resolveLocalFile(command.evaluateTarget(variables));
        FileUtils.move(source, destination);
        logIfDebug(String.format(messages[24], source, destination));
    }

    @Override
    public void applyExecute(ExecuteCommand command) throws Exception {
        String path = resolveRemotePath(command.evaluate(variables));
        Process process = Runtime.getRuntime().exec(path);
        process.waitFor();
        readProcessOutput(process);
        process.exitValue();
    }

    @Override
    public void applySleep(SleepCommand command) throws Exception {
        Time duration = command.evaluate(variables);
        Thread.sleep(duration.toMillis());
    }

    @Override
    public void applyConnect(ConnectCommand connect) throws Exception {
        transfer = transferFactory.transferFor(settings);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    @Override
    public void applyDisconnect(DisconnectCommand disconnect) throws Exception {
        requireTransfer();
        transfer.disconnect();
    }

    @Override
    public void applyRawCommand(RawCommand command) throws Exception {
        requireTransfer();
        String cmd = command.evaluate(variables);
        if (transfer instanceof FtpTransfer) {
            ((FtpTransfer) transfer).issueCommand(cmd);
        } else if (transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) transfer).issueCommand(cmd);
        }
    }

    @Override
    public void handle(ChangeDirCommand command) throws Exception {
        requireTransfer();
        String path = command.evaluate(variables);
        transfer.setDir(path);
    }

    @Override
    public void applyMakeDir(MakeDirCommand makeDir) throws Exception {
        requireTransfer();
        String path = makeDir.evaluate(variables);
        transfer.makeDirRecursive(path);
    }

    @Override
    public void applyDeleteDir(DeleteDirCommand deleteDir) throws Exception {
        requireTransfer();
        String path = deleteDir.evaluate(variables);
        transfer.deleteDir(path, true);
    }

    @Override
    public void applyListDir(ListDirCommand listDir) throws Exception {
        requireTransfer();
        String listing;
        if (listDir.hasPattern()) {
            String remoteDir = stripQuotes(listDir.evaluate(variables));
            listing = transfer.getDirListingAsString(remoteDir);
        } else listing = transfer.getDirListingAsString();
        logIfDebug(listing);
    }

    @Override
    public void applyDeleteFile(DeleteFileCommand deleteFile) throws Exception {
        requireTransfer();
        String remoteFile = deleteFile.evaluate(variables);
        transfer.deleteFile(remoteFile);
    }

    @Override
    public void applyDeleteRemoteMatching(DeleteRemoteMatchingCommand deleteRemote) throws Exception {
        requireTransfer();
        String pattern = stripQuotes(deleteRemote.evaluate(variables));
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
    public void applyRenameFile(RenameFileCommand renameFile) throws Exception {
        requireTransfer();
        String oldFile = renameFile.evaluateSource(variables);
        String newFile = renameFile.evaluateTarget(variables);
        transfer.renameFile(oldFile, newFile);
    }

    @Override
    public void applyDownload(DownloadCommand download) throws Exception {
        requireTransfer();
        String remoteFile = download.evaluate(variables);
        transfer.download(remoteFile);
    }

    @Override
    public void applyMultiDownload(MultiDownloadCommand multiDownload) throws Exception {
        requireTransfer();
        String pattern = stripQuotes(multiDownload.evaluate(variables));
        transfer.mdownload(pattern);
    }

    @Override
    public void applyDownloadDir(DownloadDirCommand downloadDir) throws Exception {
        requireTransfer();
        String remoteDir = downloadDir.evaluate(variables);
        transfer.downloadDir(remoteDir);
    }

    @Override
    public void applyUpload(UploadCommand upload) throws Exception {
        requireTransfer();
        String localFileName = upload.evaluateLocalFile(variables);
        File localFile = resolveLocalFile(localFileName);
        if (upload.hasRemoteFile()) {
            String remoteFile = upload.evaluateRemoteFile(variables);
            transfer.upload(localFile, remoteFile, false);
        } else {
            transfer.upload(localFile, false);
        }
    }

    @Override
    public void handle(AppendUploadCommand request) throws Exception {
        requireTransfer();
        String localFileName = request.evaluateLocalFile(variables);
        File localFile = resolveLocalFile(localFileName);
        if (request.hasRemoteFile()) {
            String remoteFile = request.evaluateRemoteFile(variables);
            transfer.upload(localFile, remoteFile, true);
        } else {
            transfer.upload(localFile, true);
        }
    }

    @Override
    public void applyMultiUpload(MultiUploadCommand multiUpload) throws Exception {
        requireTransfer();
        String pattern = stripQuotes(multiUpload.evaluate(variables));
        transfer.mupload(pattern);
    }

    @Override
    public void applyUploadDir(UploadDirCommand uploadDir) throws Exception {
        requireTransfer();
        String localDir = uploadDir.evaluate(variables);
        transfer.uploadDir(new File(localDir));
    }

    @Override
    public void connected(FileTransferConnectedEvent event) {
        logIfDebug(String.format(messages[17], event.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent disconnectedEvent) {
        logIfDebug(String.format(messages[14], disconnectedEvent.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent commandEvent) {

    }

    @Override
    public void responseReceived(FileTransferResponseEvent responseEvent) {

    }

    @Override
    public void upload(FileTransferUploadEvent uploadEvent) {
        logIfDebug(String.format(messages[6], uploadEvent.getFilename(), uploadEvent.getSize(), uploadEvent.getTime()));
    }

    @Override
    public void download(FileTransferDownloadEvent downloadEvent) {
        logIfDebug(String.format(messages[25], downloadEvent.getFilename(), downloadEvent.getSize(), downloadEvent.getTime()));
    }

    @Override
    public void progress(FileTransferProgressEvent progressEvent) {

    }

    @Override
    public void createDir(FileTransferCreateDirEvent createDirEvent) {
        logIfDebug(String.format(messages[23], createDirEvent.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent deleteDirEvent) {
        logIfDebug(String.format(messages[19], deleteDirEvent.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent deleteFileEvent) {
        logIfDebug(String.format(messages[2], deleteFileEvent.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent renameFileEvent) {
        logIfDebug(String.format(messages[20], renameFileEvent.getOldFile(), renameFileEvent.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent changeDirEvent) {
        logIfDebug(String.format(messages[10], changeDirEvent.getDirectory()));
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {

    }

    protected void requireTransfer() throws Exception {
        if (transfer == null) {
            throw new Exception(messages[8]);
        }
    }

    protected String resolveRemotePath(String cmd) {
        if (cmd.startsWith(messages[21])) return cmd;
        String os = System.getProperty(messages[9]).toUpperCase(Locale.ENGLISH);
        return os.startsWith(messages[3]) ? messages[18] + cmd : cmd;
    }

    protected void reloadVariable(String str) throws Exception {
        try {
            ScriptVariable var = ScriptVariable.variableFor(str);
            if (var == ScriptVariable.LOG_FILE) {
                applyLogFile(new LogFileSetting((SessionCommands) variables.get(str)));
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    protected void readProcessOutput(Process process) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));
        try {
            readLines(reader);
            readLines(error);
        } finally {
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(error);
        }
    }

    protected void readLines(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            logIfDebug(line);
        }
    }

    protected void disconnect() {
        if (transfer == null) {
            return;
        }
        try {
            transfer.disconnect();
        } catch (Exception ignored) {
        } finally {
            transfer = null;
        }
    }

    protected void closeDebugStream() {
        PrintStream debugStream = settings.getDebugStream();
        if (debugStream != System.out) {
            StreamUtils.closeQuietly(debugStream);
        }
    }

    protected void logIfDebug(String entry) {
        Boolean useDebugMode = settings.getUseDebugMode();
        if (useDebugMode == null || !useDebugMode) {
            return;
        }
        writeDebug(entry);
    }

    protected void writeDebug(String entry) {
        PrintStream debugStream = settings.getDebugStream();
        if (debugStream != null) debugStream.println(entry);
    }

    protected File resolveLocalFile(String str) {
        if (isAbsolutePath(str) || settings.getLocalDirectory() == null) {
            return new File(str);
        }
        return new File(settings.getLocalDirectory(), str);
    }

    // Root prefix, drive letter or protocol marker.
    protected boolean isAbsolutePath(String str) {
        if (str.startsWith("")) return true;
        if (str.length() > 1 && Character.isLetter(str.charAt(0)) && str.charAt(1) == ':') return true;
        if (str.startsWith(messages[15])) return true;
        return str.indexOf(messages[16]) >= 0;
    }

    protected String stripQuotes(String str) {
        return str.replace(messages[11], "");
    }
}
