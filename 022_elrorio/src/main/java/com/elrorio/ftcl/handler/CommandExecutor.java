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
import com.elrorio.ftcl.model.SessionStore;
import com.elrorio.ftcl.error.ArbitraryParameters;
import com.elrorio.ftcl.error.Command;
import com.elrorio.ftcl.error.ChangeDirCommand;
import com.elrorio.ftcl.error.ClientKeyFileCommand;
import com.elrorio.ftcl.error.CompressionCommand;
import com.elrorio.ftcl.error.CompressionExcludeCommand;
import com.elrorio.ftcl.error.CompressionFileSizeCommand;
import com.elrorio.ftcl.error.CongestionControlCommand;
import com.elrorio.ftcl.error.ConnectCommand;
import com.elrorio.ftcl.error.CopyLocalFileCommand;
import com.elrorio.ftcl.error.DebugModeCommand;
import com.elrorio.ftcl.error.DeleteLocalDirCommand;
import com.elrorio.ftcl.error.DeleteLocalFileCommand;
import com.elrorio.ftcl.error.DeleteLocalFilesCommand;
import com.elrorio.ftcl.error.DeleteRemoteDirCommand;
import com.elrorio.ftcl.error.DeleteRemoteFileCommand;
import com.elrorio.ftcl.error.DeleteRemoteFilesCommand;
import com.elrorio.ftcl.error.DisconnectCommand;
import com.elrorio.ftcl.error.DownloadDirCommand;
import com.elrorio.ftcl.error.DownloadFileCommand;
import com.elrorio.ftcl.error.DownloadFilesCommand;
import com.elrorio.ftcl.error.DownloadRateCommand;
import com.elrorio.ftcl.error.EchoCommand;
import com.elrorio.ftcl.error.ExecCommand;
import com.elrorio.ftcl.error.HostnameCommand;
import com.elrorio.ftcl.error.ListDirCommand;
import com.elrorio.ftcl.error.LocalDirectoryCommand;
import com.elrorio.ftcl.error.LogFileCommand;
import com.elrorio.ftcl.error.MakeLocalDirCommand;
import com.elrorio.ftcl.error.MakeRemoteDirCommand;
import com.elrorio.ftcl.error.MaskedPromptCommand;
import com.elrorio.ftcl.error.MoveLocalDirCommand;
import com.elrorio.ftcl.error.MoveLocalFileCommand;
import com.elrorio.ftcl.error.PassiveModeCommand;
import com.elrorio.ftcl.error.PasswordCommand;
import com.elrorio.ftcl.error.PortCommand;
import com.elrorio.ftcl.error.PromptCommand;
import com.elrorio.ftcl.error.ProtocolCommand;
import com.elrorio.ftcl.error.RawFtpCommand;
import com.elrorio.ftcl.error.RenameRemoteFileCommand;
import com.elrorio.ftcl.error.SecureCommand;
import com.elrorio.ftcl.error.SetVariableCommand;
import com.elrorio.ftcl.error.Setting;
import com.elrorio.ftcl.error.SleepCommand;
import com.elrorio.ftcl.error.TimeoutCommand;
import com.elrorio.ftcl.error.TransferModeCommand;
import com.elrorio.ftcl.error.UploadDirCommand;
import com.elrorio.ftcl.error.UploadFileBinaryCommand;
import com.elrorio.ftcl.error.UploadFileCommand;
import com.elrorio.ftcl.error.UploadFilesCommand;
import com.elrorio.ftcl.error.UploadRateCommand;
import com.elrorio.ftcl.error.UsernameCommand;
import com.elrorio.ftcl.error.WireEncodingCommand;
import com.elrorio.ftcl.error.AftpSecurityModeCommand;
import com.elrorio.ftcl.error.EchoHandler;
import com.elrorio.ftcl.error.ProtocolHandler;
import com.elrorio.ftcl.error.SecureHandler;
import com.elrorio.ftcl.error.HostnameHandler;
import com.elrorio.ftcl.error.PortHandler;
import com.elrorio.ftcl.error.TimeoutHandler;
import com.elrorio.ftcl.error.UsernameHandler;
import com.elrorio.ftcl.error.PasswordHandler;
import com.elrorio.ftcl.error.ClientKeyFileHandler;
import com.elrorio.ftcl.error.TransferModeHandler;
import com.elrorio.ftcl.error.PassiveModeHandler;
import com.elrorio.ftcl.error.WireEncodingHandler;
import com.elrorio.ftcl.error.DebugModeHandler;
import com.elrorio.ftcl.error.LogFileHandler;
import com.elrorio.ftcl.error.CongestionControlHandler;
import com.elrorio.ftcl.error.DownloadRateHandler;
import com.elrorio.ftcl.error.UploadRateHandler;
import com.elrorio.ftcl.error.AftpSecurityModeHandler;
import com.elrorio.ftcl.error.CompressionHandler;
import com.elrorio.ftcl.error.CompressionExcludeHandler;
import com.elrorio.ftcl.error.CompressionFileSizeHandler;
import com.elrorio.ftcl.error.SetVariableHandler;
import com.elrorio.ftcl.error.PromptHandler;
import com.elrorio.ftcl.error.MaskedPromptHandler;
import com.elrorio.ftcl.error.LocalDirectoryHandler;
import com.elrorio.ftcl.error.MakeLocalDirHandler;
import com.elrorio.ftcl.error.DeleteLocalDirHandler;
import com.elrorio.ftcl.error.DeleteLocalFileHandler;
import com.elrorio.ftcl.error.DeleteLocalFilesHandler;
import com.elrorio.ftcl.error.CopyLocalFileHandler;
import com.elrorio.ftcl.error.MoveLocalFileHandler;
import com.elrorio.ftcl.error.MoveLocalDirHandler;
import com.elrorio.ftcl.error.ExecHandler;
import com.elrorio.ftcl.error.SleepHandler;
import com.elrorio.ftcl.error.ConnectHandler;
import com.elrorio.ftcl.error.DisconnectHandler;
import com.elrorio.ftcl.error.RawFtpHandler;
import com.elrorio.ftcl.error.ChangeDirHandler;
import com.elrorio.ftcl.error.MakeRemoteDirHandler;
import com.elrorio.ftcl.error.DeleteRemoteDirHandler;
import com.elrorio.ftcl.error.ListDirHandler;
import com.elrorio.ftcl.error.DeleteRemoteFileHandler;
import com.elrorio.ftcl.error.DeleteRemoteFilesHandler;
import com.elrorio.ftcl.error.RenameRemoteFileHandler;
import com.elrorio.ftcl.error.DownloadFileHandler;
import com.elrorio.ftcl.error.DownloadFilesHandler;
import com.elrorio.ftcl.error.DownloadDirHandler;
import com.elrorio.ftcl.error.UploadFileHandler;
import com.elrorio.ftcl.error.UploadFileBinaryHandler;
import com.elrorio.ftcl.error.UploadFilesHandler;
import com.elrorio.ftcl.error.UploadDirHandler;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.RateLimit;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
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

/**
 * Executes script commands against a file transfer session and reports transfer events.
 */
public class CommandExecutor implements EchoHandler, ProtocolHandler, SecureHandler, HostnameHandler, PortHandler,
    TimeoutHandler, UsernameHandler, PasswordHandler, ClientKeyFileHandler, TransferModeHandler, PassiveModeHandler,
    WireEncodingHandler, DebugModeHandler, LogFileHandler, CongestionControlHandler, DownloadRateHandler,
    UploadRateHandler, AftpSecurityModeHandler, CompressionHandler, CompressionExcludeHandler,
    CompressionFileSizeHandler, SetVariableHandler, PromptHandler, MaskedPromptHandler,
    LocalDirectoryHandler, MakeLocalDirHandler, DeleteLocalDirHandler, DeleteLocalFileHandler,
    DeleteLocalFilesHandler, CopyLocalFileHandler, MoveLocalFileHandler, MoveLocalDirHandler, ExecHandler,
    SleepHandler, ConnectHandler, DisconnectHandler, RawFtpHandler,
    ChangeDirHandler, MakeRemoteDirHandler, DeleteRemoteDirHandler, ListDirHandler, DeleteRemoteFileHandler,
    DeleteRemoteFilesHandler, RenameRemoteFileHandler,
    DownloadFileHandler, DownloadFilesHandler, DownloadDirHandler,
    UploadFileHandler, UploadFileBinaryHandler,
    UploadFilesHandler, UploadDirHandler,
    FileTransferListener {

    protected final ConnectionSettings session;
    protected final FileTransferFactory transferFactory;
    protected final ArbitraryParameters variables;
    protected final Console console;
    protected boolean debugStreamOpened;
    protected FileTransfer transfer;
    private static final String[] strings;

    // encoded string table: two packed blocks of length-prefixed chunks
    static {
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        int key = 87;
        boolean secondBlock = false;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0019';
            index = -1;
            key = 42;
            secondBlock = true;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


    public CommandExecutor(ConnectionSettings session, FileTransferFactory transferFactory, ArbitraryParameters variables, Console console) {
        Parameters.assertNotNull(session);
        this.session = session;

        Parameters.assertNotNull(transferFactory);
        this.transferFactory = transferFactory;

        Parameters.assertNotNull(variables);
        this.variables = variables;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    // command dispatch

    public void accept(Command command) throws Exception {
        command.accept(this);
    }

    public void shutdown() {
        disconnectQuietly();
        if (debugStreamOpened) {
            closeDebugStream();
        }
    }

    // misc

    @Override
    public void echo(EchoCommand command) throws Exception {
        printDebug(command.firstArgument(this.variables));
    }


    // session parameters

    @Override
    public void setProtocol(ProtocolCommand command) throws Exception {
        Protocol protocol = command.firstArgument(this.variables);
        this.session.setProtocol(protocol);
        Setting.PROTOCOL.assign(protocol.name, variables);
    }

    @Override
    public void setSecure(SecureCommand command) throws Exception {
        boolean secure = command.firstArgument(this.variables);
        Setting.SECURE.assign(secure, this.variables);
        if (secure) {
            this.session.setProtocol(Protocol.SFTP);
        }
    }

    @Override
    public void setHostname(HostnameCommand command) throws Exception {
        String hostname = command.firstArgument(this.variables);
        this.session.setHostname(hostname);
        Setting.HOSTNAME.assign(hostname, this.variables);
    }

    @Override
    public void setPort(PortCommand command) throws Exception {
        int port = command.firstArgument(this.variables);
        this.session.setPort(port);
        Setting.PORT.assign(port, this.variables);
    }

    @Override
    public void setTimeout(TimeoutCommand command) throws Exception {
        Time time = command.firstArgument(this.variables);
        this.session.setConnectionTimeout(time);
        Setting.TIMEOUT.assign(time.value, this.variables);
    }

    @Override
    public void setUsername(UsernameCommand command) throws Exception {
        String username = command.firstArgument(this.variables);
        this.session.setUsername(username);
        Setting.USERNAME.assign(username, this.variables);
    }

    @Override
    public void setPassword(PasswordCommand command) throws Exception {
        String password = command.firstArgument(this.variables);
        this.session.setPassword(password);
        Setting.PASSWORD.assign(password, this.variables);
    }

    @Override
    public void setClientKeyFile(ClientKeyFileCommand command) throws Exception {
        String clientKeyFile = command.firstArgument(this.variables);
        this.session.setClientKeyFile(new java.io.File(clientKeyFile));
        Setting.CLIENT_KEY_FILE.assign(clientKeyFile, this.variables);

        String clientKeyPassword = command.secondArgument(this.variables);
        this.session.setClientKeyPassword(clientKeyPassword);
    }


    // transfer parameters & modes

    @Override
    public void setTransferMode(TransferModeCommand command) throws Exception {
        TransferMode transferMode = command.firstArgument(this.variables);
        this.session.setTransferMode(transferMode);
        Setting.TRANSFER_MODE.assign(transferMode.name, this.variables);
        if (this.transfer != null) {
            transferMode.applyTo(this.transfer);
        }
    }

    @Override
    public void setPassiveMode(PassiveModeCommand command) throws Exception {
        boolean passiveMode = command.firstArgument(this.variables);
        this.session.setUsePassiveMode(Boolean.valueOf(passiveMode));
        Setting.USE_PASSIVE_MODE.assign(passiveMode, this.variables);
        if (this.transfer != null) {
            this.transfer.setPassive(passiveMode);
        }
    }

    @Override
    public void setWireEncoding(WireEncodingCommand command) throws Exception {
        String encoding = command.firstArgument(this.variables);
        this.session.setWireEncoding(encoding);
        Setting.WIRE_ENCODING.assign(encoding, this.variables);
        if (this.transfer != null) {
            this.transfer.setWireEncoding(encoding);
        }
    }


    // debug & AFTP parameters

    @Override
    public void setDebugMode(DebugModeCommand command) throws Exception {
        boolean debugMode = command.firstArgument(this.variables);
        this.session.setUseDebugMode(debugMode);
        Setting.USE_DEBUG_MODE.assign(debugMode, this.variables);
        if (this.transfer != null) {
            this.transfer.setDebug(debugMode);
        }
    }

    @Override
    public void setLogFile(LogFileCommand command) throws Exception {
        String logFile = command.firstArgument(this.variables);
        File file = new File(logFile);
        FileDeleter.makeDirectories(file.getParentFile());
        closeDebugStream();
        PrintStream printStream = new PrintStream(file, StandardCharsets.UTF_8.name());
        this.session.setDebugStream(printStream);
        Setting.LOG_FILE.assign(logFile, this.variables);
        this.debugStreamOpened = true;
        if (this.transfer != null) {
            this.transfer.setDebugStream(printStream);
        }
    }

    @Override
    public void setUseCongestionControl(CongestionControlCommand command) throws Exception {
        boolean useCongestionControl = command.firstArgument(this.variables);
        this.session.setAftpUseCongestionControl(Boolean.valueOf(useCongestionControl));
        Setting.AFTP_USE_CONGESTION_CONTROL.assign(useCongestionControl, this.variables);
    }

    @Override
    public void setDownloadRate(DownloadRateCommand command) throws Exception {
        RateLimit rateLimit = command.firstArgument(this.variables);
        this.session.setAftpDownloadRate(rateLimit);
        Setting.AFTP_DOWNLOAD_RATE.assign(rateLimit.value, this.variables);
    }

    @Override
    public void setUploadRate(UploadRateCommand command) throws Exception {
        RateLimit rateLimit = command.firstArgument(this.variables);
        this.session.setAftpUploadRate(rateLimit);
        Setting.AFTP_UPLOAD_RATE.assign(rateLimit.value, this.variables);
    }

    @Override
    public void setAftpSecurityMode(AftpSecurityModeCommand command) throws Exception {
        AftpSecurityMode aftpSecurityMode = command.firstArgument(this.variables);
        this.session.setAftpSecurityMode(aftpSecurityMode);
        Setting.AFTP_SECURITY_MODE.assign(aftpSecurityMode.name, this.variables);
    }

    @Override
    public void setUseCompression(CompressionCommand command) throws Exception {
        boolean useCompression = command.firstArgument(this.variables);
        this.session.setAftpUseCompression(Boolean.valueOf(useCompression));
        Setting.AFTP_USE_COMPRESSION.assign(useCompression, this.variables);
    }

    @Override
    public void setCompressionExclude(CompressionExcludeCommand command) throws Exception {
        String[] excludeFiles = command.firstArgument(this.variables);
        this.session.setAftpCompressionExclude(excludeFiles);
        Setting.AFTP_COMPRESSION_EXCLUDE.assign(Strings.join("", excludeFiles), this.variables);
    }

    @Override
    public void setCompressionFileSize(CompressionFileSizeCommand command) throws Exception {
        int compressionFileSize = command.firstArgument(this.variables);
        this.session.setAftpCompressionFileSize(Long.valueOf(compressionFileSize));
        Setting.AFTP_COMPRESSION_FILE_SIZE.assign(compressionFileSize, this.variables);
    }


    // variables

    @Override
    public void setVariable(SetVariableCommand command) throws Exception {
        String value = command.firstArgument(this.variables);
        this.variables.set(command.variableName, value);
    }

    @Override
    public void promptVariable(PromptCommand command) throws Exception {
        String message = command.firstArgument(this.variables);
        String input = this.console.prompt(message);
        Object value = Setting.convert(command.variableName, input);
        this.variables.set(command.variableName, value);
        Setting.variable2Parameter(command.variableName, this.variables, this.session);
        applyVariable(command.variableName);
    }

    @Override
    public void promptMaskedVariable(MaskedPromptCommand command) throws Exception {
        String message = command.firstArgument(this.variables);
        String input = this.console.promptMasked(message);
        Object value = Setting.convert(command.variableName, input);
        this.variables.set(command.variableName, value);
        Setting.variable2Parameter(command.variableName, this.variables, this.session);
        applyVariable(command.variableName);
    }


    // local directory and file management

    @Override
    public void setLocalDirectory(LocalDirectoryCommand command) throws Exception {
        String localDirectory = command.firstArgument(this.variables);
        File directory = new File(localDirectory);
        this.session.setLocalDirectory(directory);
        if (this.transfer != null) {
            this.transfer.setLocalDir(directory);
        }
    }

    @Override
    public void makeLocalDir(MakeLocalDirCommand command) throws Exception {
        String dir = command.firstArgument(this.variables);

        File directory = resolveLocalFile(dir);
        FileDeleter.makeDirectories(directory);
        logIfDebug(String.format(strings[6], directory));
    }

    @Override
    public void deleteLocalDir(DeleteLocalDirCommand command) throws Exception {
        String dir = command.firstArgument(this.variables);

        File directory = resolveLocalFile(dir);
        boolean delete = FileDeleter.delete(directory, true);
        if (!delete) {
            throw new IOException(String.format(strings[3], directory));
        }
        logIfDebug(String.format(strings[9], directory));
    }

    @Override
    public void deleteLocalFile(DeleteLocalFileCommand command) throws Exception {
        String file = command.firstArgument(this.variables);

        File readFile = resolveLocalFile(file);
        boolean delete = readFile.delete();
        if (!delete) {
            throw new IOException(String.format(strings[16], readFile));
        }
        logIfDebug(String.format(strings[4], readFile));
    }

    @Override
    public void deleteLocalFiles(DeleteLocalFilesCommand command) throws Exception {
        String fileGlob = stripMarker(command.firstArgument(this.variables));

        DirectoryStream.Filter<Path> filter = new PathFilter(this, fileGlob);
        Path dir = resolveLocalFile("").toPath();
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(dir, filter)) {
            for (Path path : directoryStream) {
                boolean delete = FileDeleter.delete(path.toFile(), true);
                if (!delete) {
                    throw new IOException(String.format(strings[22], path));
                }
            }
        }
    }

    @Override
    public void copyLocalFile(CopyLocalFileCommand command) throws Exception {
        String srcPath = command.firstArgument(this.variables);
        String dstPath = command.secondArgument(this.variables);

        File srcFile = resolveLocalFile(srcPath);
        File dstFile = resolveLocalFile(dstPath);
        if (dstFile.isDirectory()) {
            dstFile = new File(dstFile, srcFile.getName());
        }
        if (srcFile.isFile()) {
            StreamUtils.copyFile(srcFile, dstFile);
        } else {
            FileDeleter.copyDirectory(srcFile, dstFile);
        }
        logIfDebug(String.format(strings[18], srcFile, dstFile));
    }

    @Override
    public void moveLocalFile(MoveLocalFileCommand command) throws Exception {
        String srcPath = command.firstArgument(this.variables);
        String dstPath = command.secondArgument(this.variables);

        File srcFile = resolveLocalFile(srcPath);
        File dstFile = resolveLocalFile(dstPath);
        if (dstFile.isFile()) {
            FileDeleter.deleteFile(dstFile);
        }
        if (dstFile.isDirectory()) {
            dstFile = new File(dstFile, srcFile.getName());
        }
        FileDeleter.move(srcFile, dstFile);
        logIfDebug(String.format(strings[21], srcFile, dstFile));
    }

    @Override
    public void moveLocalDir(MoveLocalDirCommand command) throws Exception {
        String srcPath = command.firstArgument(this.variables);
        String dstPath = command.secondArgument(this.variables);

        File srcFile = resolveLocalFile(srcPath);
        File dstFile = resolveLocalFile(dstPath);
        FileDeleter.move(srcFile, dstFile);
        logIfDebug(String.format(strings[25], srcFile, dstFile));
    }

    @Override
    public void execCommand(ExecCommand command) throws Exception {
        String commandString = command.firstArgument(this.variables);
        String execCommand = resolvePath(commandString);
        Process process = Runtime.getRuntime().exec(execCommand);
        process.waitFor();
        drainProcess(process);
        process.exitValue();
    }


    // misc commands

    @Override
    public void sleep(SleepCommand command) throws Exception {
        Thread.sleep(command.firstArgument(this.variables).toMillis());
    }


    // transfer commands

    @Override
    public void connect(ConnectCommand command) throws Exception {
        this.transfer = this.transferFactory.transferFor(this.session);
        this.transfer.addFileTransferListener(this);
        this.transfer.connect();
    }

    @Override
    public void disconnect(DisconnectCommand command) throws Exception {
        requireConnected();
        this.transfer.disconnect();
    }

    @Override
    public void issueRawCommand(RawFtpCommand command) throws Exception {
        requireConnected();
        String rawFtpCommand = command.firstArgument(this.variables);
        if (this.transfer instanceof FtpTransfer) {
            ((FtpTransfer) this.transfer).issueCommand(rawFtpCommand);
        } else if (this.transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) this.transfer).issueCommand(rawFtpCommand);
        }
    }


    // remote directory and file management

    @Override
    public void changeRemoteDir(ChangeDirCommand command) throws Exception {
        requireConnected();
        String remoteDir = command.firstArgument(this.variables);
        this.transfer.setDir(remoteDir);
    }

    @Override
    public void makeRemoteDir(MakeRemoteDirCommand command) throws Exception {
        requireConnected();
        String remoteDir = command.firstArgument(this.variables);
        this.transfer.makeDirRecursive(remoteDir);
    }

    @Override
    public void deleteRemoteDir(DeleteRemoteDirCommand command) throws Exception {
        requireConnected();
        String remoteDir = command.firstArgument(this.variables);
        this.transfer.deleteDir(remoteDir, true);
    }

    @Override
    public void listDir(ListDirCommand command) throws Exception {
        String dirListing;
        requireConnected();
        if (command.hasOptionalArgument()) {
            String remoteDir = stripMarker(command.firstArgument(this.variables));
            dirListing = this.transfer.getDirListingAsString(remoteDir);
        } else {
            dirListing = this.transfer.getDirListingAsString();
        }
        logIfDebug(dirListing);
    }

    @Override
    public void deleteRemoteFile(DeleteRemoteFileCommand command) throws Exception {
        requireConnected();
        String remoteFile = command.firstArgument(this.variables);
        this.transfer.deleteFile(remoteFile);
    }

    @Override
    public void deleteRemoteFiles(DeleteRemoteFilesCommand command) throws Exception {
        requireConnected();
        String remoteFiles = stripMarker(command.firstArgument(this.variables));
        Enumeration enumeration = this.transfer.getDirListing(remoteFiles);
        while (enumeration.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) enumeration.nextElement();
            if (remoteFile.isDirectory()) {
                this.transfer.deleteDir(remoteFile.getFilename(), true);
            } else {
                this.transfer.deleteFile(remoteFile.getFilename());
            }
        }
    }

    @Override
    public void renameRemoteFile(RenameRemoteFileCommand command) throws Exception {
        requireConnected();
        String oldName = command.firstArgument(this.variables);
        String newName = command.secondArgument(this.variables);
        this.transfer.renameFile(oldName, newName);
    }


    // download commands

    @Override
    public void downloadFile(DownloadFileCommand command) throws Exception {
        requireConnected();
        String remoteFile = command.firstArgument(this.variables);
        this.transfer.download(remoteFile);
    }

    @Override
    public void downloadFiles(DownloadFilesCommand command) throws Exception {
        requireConnected();
        String remoteFiles = stripMarker(command.firstArgument(this.variables));
        this.transfer.mdownload(remoteFiles);
    }

    @Override
    public void downloadDir(DownloadDirCommand command) throws Exception {
        requireConnected();
        String remoteDir = command.firstArgument(this.variables);
        this.transfer.downloadDir(remoteDir);
    }


    // upload commands

    @Override
    public void uploadFile(UploadFileCommand command) throws Exception {
        requireConnected();
        String localFile = command.firstArgument(this.variables);
        File file = resolveLocalFile(localFile);
        if (command.hasOptionalArgument()) {
            String remoteFile = command.secondArgument(this.variables);
            this.transfer.upload(file, remoteFile, false);
            return;
        }
        this.transfer.upload(file, false);
    }

    @Override
    public void uploadFileBinary(UploadFileBinaryCommand command) throws Exception {
        requireConnected();
        String localFile = command.firstArgument(this.variables);
        File file = resolveLocalFile(localFile);
        if (command.hasOptionalArgument()) {
            String remoteFile = command.secondArgument(this.variables);
            this.transfer.upload(file, remoteFile, true);
            return;
        }
        this.transfer.upload(file, true);
    }

    @Override
    public void uploadFiles(UploadFilesCommand command) throws Exception {
        requireConnected();
        String localFiles = stripMarker(command.firstArgument(this.variables));
        this.transfer.mupload(localFiles);
    }

    @Override
    public void uploadDir(UploadDirCommand command) throws Exception {
        requireConnected();
        String localDir = command.firstArgument(this.variables);
        this.transfer.uploadDir(new File(localDir));
    }

    // FileTransferListener implementation

    @Override
    public void connected(FileTransferConnectedEvent fileTransferConnectedEvent) {
        logIfDebug(String.format(strings[24], fileTransferConnectedEvent.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent fileTransferDisconnectedEvent) {
        logIfDebug(String.format(strings[1], fileTransferDisconnectedEvent.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent fileTransferCommandEvent) {
        // not used
    }

    @Override
    public void responseReceived(FileTransferResponseEvent fileTransferResponseEvent) {
        // not used
    }

    @Override
    public void upload(FileTransferUploadEvent fileTransferUploadEvent) {
        logIfDebug(String.format(strings[5], fileTransferUploadEvent.getFilename(), Long.valueOf(fileTransferUploadEvent.getSize()), Long.valueOf(fileTransferUploadEvent.getTime())));
    }

    @Override
    public void download(FileTransferDownloadEvent fileTransferDownloadEvent) {
        logIfDebug(String.format(strings[19], fileTransferDownloadEvent.getFilename(), Long.valueOf(fileTransferDownloadEvent.getSize()), Long.valueOf(fileTransferDownloadEvent.getTime())));
    }

    @Override
    public void progress(FileTransferProgressEvent fileTransferProgressEvent) {
        // not used
    }

    @Override
    public void createDir(FileTransferCreateDirEvent fileTransferCreateDirEvent) {
        logIfDebug(String.format(strings[17], fileTransferCreateDirEvent.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent fileTransferDeleteDirEvent) {
        logIfDebug(String.format(strings[8], fileTransferDeleteDirEvent.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent fileTransferDeleteFileEvent) {
        logIfDebug(String.format(strings[7], fileTransferDeleteFileEvent.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent fileTransferRenameFileEvent) {
        logIfDebug(String.format(strings[12], fileTransferRenameFileEvent.getOldFile(), fileTransferRenameFileEvent.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent fileTransferChangeDirEvent) {
        logIfDebug(String.format(strings[23], fileTransferChangeDirEvent.getDirectory()));
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent fileTransferSslHandshakeEvent) {
        // not used
    }


    // helpers

    protected void requireConnected() throws Exception {
        if (this.transfer == null) {
            throw new Exception(strings[20]);
        }
    }

    protected String resolvePath(String string) {
        if (string.startsWith(strings[10])) {
            return string;
        }
        String[] aString = strings;
        if (System.getProperty(aString[0]).toUpperCase().startsWith(aString[15])) {
            return aString[14] + string;
        }
        return string;
    }

    protected void applyVariable(String variableName) throws Exception {
        try {
            Setting setting = Setting.variableFor(variableName);
            if (setting == Setting.LOG_FILE) {
                setLogFile(new LogFileCommand((SessionStore) this.variables.get(variableName)));
            }
        } catch (IllegalArgumentException e) {
            // ignore, no matching setting
        }
    }

    protected void drainProcess(Process process) throws IOException {
        BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));
        try {
            readLines(inputStream);
            readLines(bufferedReader);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(bufferedReader);
        }
    }

    protected void readLines(BufferedReader bufferedReader) throws IOException {
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            logIfDebug(line);
        }
    }

    protected void disconnectQuietly() {
        if (this.transfer == null) {
            return;
        }
        try {
            this.transfer.disconnect();
        } catch (Exception e) {
            // ignored, the transfer is dropped anyway
        } finally {
            this.transfer = null;
        }
    }

    protected void closeDebugStream() {
        PrintStream debugStream = this.session.getDebugStream();
        if (debugStream != System.out) {
            StreamUtils.closeQuietly(debugStream);
        }
    }

    protected void logIfDebug(String string) {
        Boolean useDebugMode = this.session.getUseDebugMode();
        if (useDebugMode != null && useDebugMode.booleanValue()) {
            printDebug(string);
        }
    }

    protected void printDebug(String string) {
        PrintStream debugStream = this.session.getDebugStream();
        if (debugStream != null) {
            debugStream.println(string);
        }
    }

    protected File resolveLocalFile(String str) {
        if (isAbsolutePath(str) || this.session.getLocalDirectory() == null) {
            return new File(str);
        }
        return new File(this.session.getLocalDirectory(), str);
    }

    protected boolean isAbsolutePath(String str) {
        if (str.startsWith("")) {
            return true;
        }
        // drive letter prefix
        if (str.length() > 1 && Character.isLetter(str.charAt(0)) && str.charAt(1) == ':') {
            return true;
        }
        if (str.startsWith(strings[13])) {
            return true;
        }
        return str.indexOf(strings[2]) >= 0;
    }

    protected String stripMarker(String str) {
        return str.replace(strings[11], "");
    }
}
