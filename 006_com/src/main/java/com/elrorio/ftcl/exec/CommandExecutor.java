package com.elrorio.ftcl.exec;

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
import com.elrorio.ftcl.param.Parameter2;
import com.elrorio.ftcl.parser.AftpCompressionCommand;
import com.elrorio.ftcl.parser.AftpCompressionExcludeCommand;
import com.elrorio.ftcl.parser.AftpCompressionExcludeVisitor;
import com.elrorio.ftcl.parser.AftpCompressionFileSizeCommand;
import com.elrorio.ftcl.parser.AftpCompressionFileSizeVisitor;
import com.elrorio.ftcl.parser.AftpCompressionVisitor;
import com.elrorio.ftcl.parser.AftpCongestionControlCommand;
import com.elrorio.ftcl.parser.AftpCongestionControlVisitor;
import com.elrorio.ftcl.parser.AftpDownloadRateCommand;
import com.elrorio.ftcl.parser.AftpDownloadRateVisitor;
import com.elrorio.ftcl.parser.AftpSecurityModeCommand;
import com.elrorio.ftcl.parser.AftpSecurityModeVisitor;
import com.elrorio.ftcl.parser.AftpUploadRateCommand;
import com.elrorio.ftcl.parser.AftpUploadRateVisitor;
import com.elrorio.ftcl.parser.ChangeRemoteDirCommand;
import com.elrorio.ftcl.parser.ChangeRemoteDirVisitor;
import com.elrorio.ftcl.parser.ClearRemoteDirCommand;
import com.elrorio.ftcl.parser.ClearRemoteDirVisitor;
import com.elrorio.ftcl.parser.ClientKeyFileCommand;
import com.elrorio.ftcl.parser.ClientKeyFileVisitor;
import com.elrorio.ftcl.parser.Command;
import com.elrorio.ftcl.parser.ConnectCommand;
import com.elrorio.ftcl.parser.ConnectVisitor;
import com.elrorio.ftcl.parser.CopyLocalFileCommand;
import com.elrorio.ftcl.parser.CopyLocalFileVisitor;
import com.elrorio.ftcl.parser.DebugModeCommand;
import com.elrorio.ftcl.parser.DebugModeVisitor;
import com.elrorio.ftcl.parser.DeleteLocalDirCommand;
import com.elrorio.ftcl.parser.DeleteLocalDirVisitor;
import com.elrorio.ftcl.parser.DeleteLocalFileCommand;
import com.elrorio.ftcl.parser.DeleteLocalFileVisitor;
import com.elrorio.ftcl.parser.DeleteLocalFilesCommand;
import com.elrorio.ftcl.parser.DeleteLocalFilesVisitor;
import com.elrorio.ftcl.parser.DeleteRemoteDirCommand;
import com.elrorio.ftcl.parser.DeleteRemoteDirVisitor;
import com.elrorio.ftcl.parser.DeleteRemoteFileCommand;
import com.elrorio.ftcl.parser.DeleteRemoteFileVisitor;
import com.elrorio.ftcl.parser.DisconnectCommand;
import com.elrorio.ftcl.parser.DisconnectVisitor;
import com.elrorio.ftcl.parser.DownloadCommand;
import com.elrorio.ftcl.parser.DownloadDirCommand;
import com.elrorio.ftcl.parser.DownloadDirVisitor;
import com.elrorio.ftcl.parser.DownloadVisitor;
import com.elrorio.ftcl.parser.EchoCommand;
import com.elrorio.ftcl.parser.EchoVisitor;
import com.elrorio.ftcl.parser.ExecuteLocalCommand;
import com.elrorio.ftcl.parser.ExecuteLocalVisitor;
import com.elrorio.ftcl.parser.FtpCommand;
import com.elrorio.ftcl.parser.FtpVisitor;
import com.elrorio.ftcl.parser.HostnameCommand;
import com.elrorio.ftcl.parser.HostnameVisitor;
import com.elrorio.ftcl.parser.ListRemoteDirCommand;
import com.elrorio.ftcl.parser.ListRemoteDirVisitor;
import com.elrorio.ftcl.parser.LocalDirectoryCommand;
import com.elrorio.ftcl.parser.LocalDirectoryVisitor;
import com.elrorio.ftcl.parser.LogFileCommand;
import com.elrorio.ftcl.parser.LogFileVisitor;
import com.elrorio.ftcl.parser.MakeLocalDirCommand;
import com.elrorio.ftcl.parser.MakeLocalDirVisitor;
import com.elrorio.ftcl.parser.MakeRemoteDirCommand;
import com.elrorio.ftcl.parser.MakeRemoteDirVisitor;
import com.elrorio.ftcl.parser.MoveLocalDirCommand;
import com.elrorio.ftcl.parser.MoveLocalDirVisitor;
import com.elrorio.ftcl.parser.MoveLocalFileCommand;
import com.elrorio.ftcl.parser.MoveLocalFileVisitor;
import com.elrorio.ftcl.parser.MultiDownloadCommand;
import com.elrorio.ftcl.parser.MultiDownloadVisitor;
import com.elrorio.ftcl.parser.MultiUploadCommand;
import com.elrorio.ftcl.parser.MultiUploadVisitor;
import com.elrorio.ftcl.parser.PassiveModeCommand;
import com.elrorio.ftcl.parser.PassiveModeVisitor;
import com.elrorio.ftcl.parser.PasswordCommand;
import com.elrorio.ftcl.parser.PasswordVisitor;
import com.elrorio.ftcl.parser.PortCommand;
import com.elrorio.ftcl.parser.PortVisitor;
import com.elrorio.ftcl.parser.PromptCommand;
import com.elrorio.ftcl.parser.PromptMaskedCommand;
import com.elrorio.ftcl.parser.PromptMaskedVisitor;
import com.elrorio.ftcl.parser.PromptVisitor;
import com.elrorio.ftcl.parser.ProtocolCommand;
import com.elrorio.ftcl.parser.ProtocolVisitor;
import com.elrorio.ftcl.parser.RenameRemoteFileCommand;
import com.elrorio.ftcl.parser.RenameRemoteFileVisitor;
import com.elrorio.ftcl.parser.SecureCommand;
import com.elrorio.ftcl.parser.SecureVisitor;
import com.elrorio.ftcl.parser.SetVariableCommand;
import com.elrorio.ftcl.parser.SetVariableVisitor;
import com.elrorio.ftcl.parser.SleepCommand;
import com.elrorio.ftcl.parser.SleepVisitor;
import com.elrorio.ftcl.parser.TimeoutCommand;
import com.elrorio.ftcl.parser.TimeoutVisitor;
import com.elrorio.ftcl.parser.TransferModeCommand;
import com.elrorio.ftcl.parser.TransferModeVisitor;
import com.elrorio.ftcl.parser.UploadAppendCommand;
import com.elrorio.ftcl.parser.UploadAppendVisitor;
import com.elrorio.ftcl.parser.UploadCommand;
import com.elrorio.ftcl.parser.UploadDirCommand;
import com.elrorio.ftcl.parser.UploadDirVisitor;
import com.elrorio.ftcl.parser.UploadVisitor;
import com.elrorio.ftcl.parser.UsernameCommand;
import com.elrorio.ftcl.parser.UsernameVisitor;
import com.elrorio.ftcl.parser.Variable;
import com.elrorio.ftcl.parser.VariableStore;
import com.elrorio.ftcl.parser.WireEncodingCommand;
import com.elrorio.ftcl.parser.WireEncodingVisitor;
import com.elrorio.util.FileUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringChecks;
import com.elrorio.util.Time;
import com.elrorio.util.TransferRate;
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

public class CommandExecutor implements EchoVisitor, ProtocolVisitor, SecureVisitor, HostnameVisitor, PortVisitor,
        TimeoutVisitor, UsernameVisitor, PasswordVisitor, ClientKeyFileVisitor, TransferModeVisitor,
        PassiveModeVisitor, WireEncodingVisitor, DebugModeVisitor, LogFileVisitor, AftpCongestionControlVisitor,
        AftpDownloadRateVisitor, AftpUploadRateVisitor, AftpSecurityModeVisitor, AftpCompressionVisitor,
        AftpCompressionExcludeVisitor, AftpCompressionFileSizeVisitor, SetVariableVisitor, PromptVisitor,
        PromptMaskedVisitor, LocalDirectoryVisitor, MakeLocalDirVisitor, DeleteLocalDirVisitor,
        DeleteLocalFileVisitor, DeleteLocalFilesVisitor, CopyLocalFileVisitor, MoveLocalFileVisitor,
        MoveLocalDirVisitor, ExecuteLocalVisitor, SleepVisitor, ConnectVisitor, DisconnectVisitor, FtpVisitor,
        ChangeRemoteDirVisitor, MakeRemoteDirVisitor, DeleteRemoteDirVisitor, ListRemoteDirVisitor,
        DeleteRemoteFileVisitor, ClearRemoteDirVisitor, RenameRemoteFileVisitor, DownloadVisitor,
        MultiDownloadVisitor, DownloadDirVisitor, UploadVisitor, UploadAppendVisitor, MultiUploadVisitor,
        UploadDirVisitor, FileTransferListener {

    protected final SessionSettings settings;
    protected final FileTransferFactory factory;
    protected final VariableStore variables;
    protected final Console console;
    protected boolean logOpen;
    protected FileTransfer transfer;
    private static final String[] STRINGS;

    static {
        // decodes the string table
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '\u001e';
        int position = -1;
        int key = 14;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 3;
            position = -1;
            key = 29;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public CommandExecutor(SessionSettings settings, FileTransferFactory factory, VariableStore variables, Console console) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(factory);
        this.factory = factory;
        Parameters.assertNotNull(variables);
        this.variables = variables;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void execute(Command command) throws Exception {
        command.accept(this);
    }

    public void close() {
        disconnectTransfer();
        if (logOpen) {
            closeDebugStream();
        }
    }

    @Override
    public void echo(EchoCommand command) throws Exception {
        printDebug(command.resolve(variables));
    }

    @Override
    public void setProtocol(ProtocolCommand command) throws Exception {
        Protocol data = command.resolve(variables);
        settings.setProtocol(data);
        Variable.PROTOCOL.assign(data.name, variables);
    }

    @Override
    public void setSecure(SecureCommand command) throws Exception {
        boolean data = command.resolve(variables);
        Variable.SECURE.assign(data, variables);
        if (data) {
            settings.setProtocol(Protocol.SFTP);
        }
    }

    @Override
    public void setHostname(HostnameCommand command) throws Exception {
        String data = command.resolve(variables);
        settings.setHostname(data);
        Variable.HOSTNAME.assign(data, variables);
    }

    @Override
    public void setPort(PortCommand command) throws Exception {
        int data = command.resolve(variables);
        settings.setPort(data);
        Variable.PORT.assign(data, variables);
    }

    @Override
    public void setTimeout(TimeoutCommand command) throws Exception {
        Time data = command.resolve(variables);
        settings.setConnectionTimeout(data);
        Variable.TIMEOUT.assign(data.value, variables);
    }

    @Override
    public void setUsername(UsernameCommand command) throws Exception {
        String data = command.resolve(variables);
        settings.setUsername(data);
        Variable.USERNAME.assign(data, variables);
    }

    @Override
    public void setPassword(PasswordCommand command) throws Exception {
        String data = command.resolve(variables);
        settings.setPassword(data);
        Variable.PASSWORD.assign(data, variables);
    }

    @Override
    public void setClientKeyFile(ClientKeyFileCommand command) throws Exception {
        String data = command.resolve(variables);
        settings.setClientKeyFile(new File(data));
        Variable.CLIENT_KEY_FILE.assign(data, variables);
        String passphrase = command.resolvePassphrase(variables);
        settings.setClientKeyPassword(passphrase);
    }

    @Override
    public void setTransferMode(TransferModeCommand command) throws Exception {
        TransferMode data = command.resolve(variables);
        settings.setTransferMode(data);
        Variable.TRANSFER_MODE.assign(data.name, variables);
        if (transfer != null) {
            data.applyTo(transfer);
        }
    }

    @Override
    public void setUsePassiveMode(PassiveModeCommand command) throws Exception {
        boolean data = command.resolve(variables);
        settings.setUsePassiveMode(data);
        Variable.USE_PASSIVE_MODE.assign(data, variables);
        if (transfer != null) {
            transfer.setPassive(data);
        }
    }

    @Override
    public void setWireEncoding(WireEncodingCommand command) throws Exception {
        String data = command.resolve(variables);
        settings.setWireEncoding(data);
        Variable.WIRE_ENCODING.assign(data, variables);
        if (transfer != null) {
            transfer.setWireEncoding(data);
        }
    }

    @Override
    public void setUseDebugMode(DebugModeCommand command) throws Exception {
        boolean data = command.resolve(variables);
        settings.setUseDebugMode(data);
        Variable.USE_DEBUG_MODE.assign(data, variables);
        if (transfer != null) {
            transfer.setDebug(data);
        }
    }

    @Override
    public void setLogFile(LogFileCommand command) throws Exception {
        String data = command.resolve(variables);
        File logFile = new File(data);
        FileUtils.createDirectories(logFile.getParentFile());
        closeDebugStream();
        PrintStream ps = new PrintStream(logFile, StandardCharsets.UTF_8.name());
        settings.setDebugStream(ps);
        Variable.LOG_FILE.assign(data, variables);
        logOpen = true;
        if (transfer != null) {
            transfer.setDebugStream(ps);
        }
    }

    @Override
    public void setAftpUseCongestionControl(AftpCongestionControlCommand command) throws Exception {
        boolean data = command.resolve(variables);
        settings.setAftpUseCongestionControl(data);
        Variable.AFTP_USE_CONGESTION_CONTROL.assign(data, variables);
    }

    @Override
    public void setAftpDownloadRate(AftpDownloadRateCommand command) throws Exception {
        TransferRate data = command.resolve(variables);
        settings.setAftpDownloadRate(data);
        Variable.AFTP_DOWNLOAD_RATE.assign(data.value, variables);
    }

    @Override
    public void setAftpUploadRate(AftpUploadRateCommand command) throws Exception {
        TransferRate data = command.resolve(variables);
        settings.setAftpUploadRate(data);
        Variable.AFTP_UPLOAD_RATE.assign(data.value, variables);
    }

    @Override
    public void setAftpSecurityMode(AftpSecurityModeCommand command) throws Exception {
        AftpSecurityMode data = command.resolve(variables);
        settings.setAftpSecurityMode(data);
        Variable.AFTP_SECURITY_MODE.assign(data.name, variables);
    }

    @Override
    public void setAftpUseCompression(AftpCompressionCommand command) throws Exception {
        boolean data = command.resolve(variables);
        settings.setAftpUseCompression(data);
        Variable.AFTP_USE_COMPRESSION.assign(data, variables);
    }

    @Override
    public void setAftpCompressionExclude(AftpCompressionExcludeCommand command) throws Exception {
        String[] data = command.resolve(variables);
        settings.setAftpCompressionExclude(data);
        Variable.AFTP_COMPRESSION_EXCLUDE.assign(StringChecks.join("", data), variables);
    }

    @Override
    public void setAftpCompressionFileSize(AftpCompressionFileSizeCommand command) throws Exception {
        int data = command.resolve(variables);
        settings.setAftpCompressionFileSize((long) data);
        Variable.AFTP_COMPRESSION_FILE_SIZE.assign(data, variables);
    }

    @Override
    public void setVariable(SetVariableCommand command) throws Exception {
        String data = command.resolve(variables);
        variables.put(command.name, data);
    }

    @Override
    public void promptVariable(PromptCommand command) throws Exception {
        String prompt = command.resolve(variables);
        String value = console.prompt(prompt);
        Object o = Variable.convert(command.name, value);
        variables.put(command.name, o);
        Variable.variable2Parameter(command.name, variables, settings);
        applyVariable(command.name);
    }

    @Override
    public void promptMaskedVariable(PromptMaskedCommand command) throws Exception {
        String prompt = command.resolve(variables);
        String value = console.promptMasked(prompt);
        Object o = Variable.convert(command.name, value);
        variables.put(command.name, o);
        Variable.variable2Parameter(command.name, variables, settings);
        applyVariable(command.name);
    }

    @Override
    public void setLocalDirectory(LocalDirectoryCommand command) throws Exception {
        String data = command.resolve(variables);
        File directory = new File(data);
        settings.setLocalDirectory(directory);
        if (transfer != null) {
            transfer.setLocalDir(directory);
        }
    }

    @Override
    public void makeLocalDir(MakeLocalDirCommand command) throws Exception {
        File directory = resolveLocalFile(command.resolve(variables));
        FileUtils.createDirectories(directory);
        logIfDebug(String.format(STRINGS[19], directory));
    }

    @Override
    public void deleteLocalDir(DeleteLocalDirCommand command) throws Exception {
        File directory = resolveLocalFile(command.resolve(variables));
        boolean result = FileUtils.delete(directory, true);
        if (!result) {
            throw new IOException(String.format(STRINGS[1], directory));
        }
        logIfDebug(String.format(STRINGS[18], directory));
    }

    @Override
    public void deleteLocalFile(DeleteLocalFileCommand command) throws Exception {
        File file = resolveLocalFile(command.resolve(variables));
        boolean result = file.delete();
        if (!result) {
            throw new IOException(String.format(STRINGS[9], file));
        }
        logIfDebug(String.format(STRINGS[25], file));
    }

    @Override
    public void deleteLocalFiles(DeleteLocalFilesCommand command) throws Exception {
        RemoteNameFilter filter = new RemoteNameFilter(this, stripToken(command.resolve(variables)));
        try (DirectoryStream<Path> iis = Files.newDirectoryStream(resolveLocalFile("").toPath(), filter)) {
            for (Path p : iis) {
                File file = p.toFile();
                boolean result = FileUtils.delete(file, true);
                if (!result) {
                    throw new IOException(String.format(STRINGS[13], p));
                }
            }
        }
    }

    @Override
    public void copyLocalFile(CopyLocalFileCommand command) throws Exception {
        File source = resolveLocalFile(command.resolveSource(variables));
        File destination = resolveLocalFile(command.resolveTarget(variables));
        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }
        if (source.isFile()) {
            IoUtils.copy(source, destination);
        } else {
            FileUtils.copyDirectory(source, destination);
        }
        logIfDebug(String.format(STRINGS[14], source, destination));
    }

    @Override
    public void moveLocalFile(MoveLocalFileCommand command) throws Exception {
        File source = resolveLocalFile(command.resolveSource(variables));
        File destination = resolveLocalFile(command.resolveTarget(variables));
        if (destination.isFile()) {
            FileUtils.deleteFile(destination);
        }
        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }
        FileUtils.move(source, destination);
        logIfDebug(String.format(STRINGS[22], source, destination));
    }

    @Override
    public void moveLocalDir(MoveLocalDirCommand command) throws Exception {
        File source = resolveLocalFile(command.resolveSource(variables));
        File destination = resolveLocalFile(command.resolveTarget(variables));
        FileUtils.move(source, destination);
        logIfDebug(String.format(STRINGS[11], source, destination));
    }

    @Override
    public void executeLocalCommand(ExecuteLocalCommand command) throws Exception {
        String commandStr = resolveRemotePath(command.resolve(variables));
        Process process = Runtime.getRuntime().exec(commandStr);
        process.waitFor();
        logProcessOutput(process);
        process.exitValue();
    }

    @Override
    public void sleep(SleepCommand command) throws Exception {
        Thread.sleep(command.resolve(variables).toMillis());
    }

    @Override
    public void connect(ConnectCommand command) throws Exception {
        transfer = factory.transferFor(settings);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    @Override
    public void disconnect(DisconnectCommand command) throws Exception {
        checkConnected();
        transfer.disconnect();
    }

    @Override
    public void issueFtpCommand(FtpCommand command) throws Exception {
        checkConnected();
        String cmd = command.resolve(variables);
        if (transfer instanceof FtpTransfer) {
            ((FtpTransfer) transfer).issueCommand(cmd);
        } else if (transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) transfer).issueCommand(cmd);
        }
    }

    @Override
    public void changeRemoteDir(ChangeRemoteDirCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        transfer.setDir(data);
    }

    @Override
    public void makeRemoteDir(MakeRemoteDirCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        transfer.makeDirRecursive(data);
    }

    @Override
    public void deleteRemoteDir(DeleteRemoteDirCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        transfer.deleteDir(data, true);
    }

    @Override
    public void listRemoteDir(ListRemoteDirCommand command) throws Exception {
        checkConnected();
        String listing;
        if (command.hasPath()) {
            String path = stripToken(command.resolve(variables));
            listing = transfer.getDirListingAsString(path);
        } else {
            listing = transfer.getDirListingAsString();
        }
        logIfDebug(listing);
    }

    @Override
    public void deleteRemoteFile(DeleteRemoteFileCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        transfer.deleteFile(data);
    }

    @Override
    public void clearRemoteDir(ClearRemoteDirCommand command) throws Exception {
        checkConnected();
        String path = stripToken(command.resolve(variables));
        Enumeration listing = transfer.getDirListing(path);
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) listing.nextElement();
            if (file.isDirectory()) {
                transfer.deleteDir(file.getFilename(), true);
            } else {
                transfer.deleteFile(file.getFilename());
            }
        }
    }

    @Override
    public void renameRemoteFile(RenameRemoteFileCommand command) throws Exception {
        checkConnected();
        String from = command.resolveSource(variables);
        String to = command.resolveTarget(variables);
        transfer.renameFile(from, to);
    }

    @Override
    public void downloadFile(DownloadCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        transfer.download(data);
    }

    @Override
    public void multiDownload(MultiDownloadCommand command) throws Exception {
        checkConnected();
        String data = stripToken(command.resolve(variables));
        transfer.mdownload(data);
    }

    @Override
    public void downloadDir(DownloadDirCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        transfer.downloadDir(data);
    }

    @Override
    public void uploadFile(UploadCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        File file = resolveLocalFile(data);
        if (command.hasRemoteName()) {
            String remoteName = command.resolveRemoteName(variables);
            transfer.upload(file, remoteName, false);
        } else {
            transfer.upload(file, false);
        }
    }

    @Override
    public void uploadFileAppend(UploadAppendCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        File file = resolveLocalFile(data);
        if (command.hasRemoteName()) {
            String remoteName = command.resolveRemoteName(variables);
            transfer.upload(file, remoteName, true);
        } else {
            transfer.upload(file, true);
        }
    }

    @Override
    public void multiUpload(MultiUploadCommand command) throws Exception {
        checkConnected();
        String data = stripToken(command.resolve(variables));
        transfer.mupload(data);
    }

    @Override
    public void uploadDir(UploadDirCommand command) throws Exception {
        checkConnected();
        String data = command.resolve(variables);
        transfer.uploadDir(new File(data));
    }

    @Override
    public void connected(FileTransferConnectedEvent evt) {
        logIfDebug(String.format(STRINGS[3], evt.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent evt) {
        logIfDebug(String.format(STRINGS[0], evt.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent evt) {
    }

    @Override
    public void responseReceived(FileTransferResponseEvent evt) {
    }

    @Override
    public void upload(FileTransferUploadEvent evt) {
        logIfDebug(String.format(STRINGS[16], evt.getFilename(), evt.getSize(), evt.getTime()));
    }

    @Override
    public void download(FileTransferDownloadEvent evt) {
        logIfDebug(String.format(STRINGS[23], evt.getFilename(), evt.getSize(), evt.getTime()));
    }

    @Override
    public void progress(FileTransferProgressEvent evt) {
    }

    @Override
    public void createDir(FileTransferCreateDirEvent evt) {
        logIfDebug(String.format(STRINGS[12], evt.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent evt) {
        logIfDebug(String.format(STRINGS[5], evt.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent evt) {
        logIfDebug(String.format(STRINGS[8], evt.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent evt) {
        logIfDebug(String.format(STRINGS[4], evt.getOldFile(), evt.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent evt) {
        logIfDebug(String.format(STRINGS[15], evt.getDirectory()));
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent fileTransferSslHandshakeEvent) {
    }

    protected void checkConnected() throws Exception {
        if (transfer == null) {
            throw new Exception(STRINGS[10]);
        }
    }

    protected String resolveRemotePath(String remoteFile) {
        if (!remoteFile.startsWith(STRINGS[24])) {
            String osName = System.getProperty(STRINGS[6]).toUpperCase(Locale.ENGLISH);
            if (osName.startsWith(STRINGS[17])) {
                remoteFile = STRINGS[2] + remoteFile;
            }
        }
        return remoteFile;
    }

    protected void applyVariable(String name) throws Exception {
        try {
            Variable var = Variable.variableFor(name);
            if (var == Variable.LOG_FILE) {
                setLogFile(new LogFileCommand((Parameter2) variables.get(name)));
            }
        } catch (IllegalArgumentException e) {
            // not an internal variable
        }
    }

    protected void logProcessOutput(Process process) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));
        try {
            logLines(reader);
            logLines(errorReader);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(errorReader);
        }
    }

    protected void logLines(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            logIfDebug(line);
        }
    }

    protected void disconnectTransfer() {
        if (transfer == null) {
            return;
        }
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // nothing to do here
        } finally {
            transfer = null;
        }
    }

    protected void closeDebugStream() {
        PrintStream ps = settings.getDebugStream();
        if (ps != System.out) {
            IoUtils.closeQuietly(ps);
        }
    }

    protected void logIfDebug(String message) {
        Boolean data = settings.getUseDebugMode();
        if ((data != null) && data) {
            printDebug(message);
        }
    }

    protected void printDebug(String message) {
        PrintStream os = settings.getDebugStream();
        if (os != null) {
            os.println(message);
        }
    }

    protected File resolveLocalFile(String localFile) {
        if (isAbsolutePath(localFile) || settings.getLocalDirectory() == null) {
            return new File(localFile);
        } else {
            return new File(settings.getLocalDirectory(), localFile);
        }
    }

    protected boolean isAbsolutePath(String path) {
        if (path.startsWith("")) {
            return true;
        }
        if (path.length() > 1) {
            if (Character.isLetter(path.charAt(0)) && path.charAt(1) == ':') {
                return true;
            }
        }
        if (path.startsWith(STRINGS[20])) {
            return true;
        }
        return path.indexOf(STRINGS[21]) >= 0;
    }

    protected String stripToken(String data) {
        return data.replace(STRINGS[7], "");
    }
}
