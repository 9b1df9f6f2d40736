package com.elrorio.ftp.script;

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
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslHandshakeEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.Protocol;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.TransferRate;
import com.elrorio.util.cli.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class ScriptCommandExecutor implements LogMessageVisitor, ProtocolVisitor, SecureVisitor, HostnameVisitor,
        PortVisitor, TimeoutVisitor, UsernameVisitor, PasswordVisitor, ClientKeyFileVisitor, TransferModeVisitor,
        PassiveModeVisitor, WireEncodingVisitor, DebugModeVisitor, LogFileVisitor, CongestionControlVisitor,
        DownloadRateVisitor, UploadRateVisitor, SecurityModeVisitor, CompressionVisitor, CompressionExcludeVisitor,
        CompressionFileSizeVisitor, AssignVariableVisitor, PromptVisitor, PromptMaskedVisitor,
        LocalDirectoryVisitor, MakeLocalDirectoryVisitor, RemoveLocalDirectoryVisitor, DeleteLocalFileVisitor,
        CopyLocalVisitor, RenameLocalVisitor, MoveLocalVisitor, RunCommandVisitor, PauseVisitor, ConnectVisitor,
        DisconnectVisitor, IssueFtpCommandVisitor, ChangeRemoteDirVisitor, MakeRemoteDirVisitor,
        DeleteRemoteDirVisitor, ListRemoteDirVisitor, DeleteRemoteFileVisitor, RenameRemoteFileVisitor,
        DownloadFileVisitor, MultiDownloadVisitor, DownloadDirVisitor, UploadFileVisitor, UploadFileResumeVisitor,
        MultiUploadVisitor, UploadDirVisitor, FileTransferListener {

    protected static final String logEncoding;
    
    protected final ScriptSettings settings;
    protected final FileTransferFactory transferFactory;
    protected final EvalContext variables;
    protected final Console console;
    protected boolean debugStreamOpen;
    protected FileTransfer transfer;

    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        int index = 0;
        String encoded = "";
        int step = 23;
        String encoding = null;
        decode:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int at = position;
                    while (true) {
                        char c = chars[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 25;
                                break;
                            case 1:
                                key = 57;
                                break;
                            case 2:
                                key = 43;
                                break;
                            case 3:
                                key = 88;
                                break;
                            default:
                                key = 83;
                                break;
                        }
                        chars[at] = (char) (c ^ key);
                        position++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            decoded[index] = value;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            decoded[index] = value;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            decoded[index] = value;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue decode;
                        case 10:
                            decoded[index] = value;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue decode;
                        case 11:
                            decoded[index] = value;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue decode;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue decode;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            encoded = "";
                            step = 14;
                            continue decode;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            encoded = "";
                            step = 15;
                            continue decode;
                        case 15:
                            decoded[index] = value;
                            index = 17;
                            encoded = "";
                            step = 16;
                            continue decode;
                        case 16:
                            decoded[index] = value;
                            index = 18;
                            encoded = "";
                            step = 17;
                            continue decode;
                        case 17:
                            decoded[index] = value;
                            index = 19;
                            encoded = "";
                            step = 18;
                            continue decode;
                        case 18:
                            decoded[index] = value;
                            index = 20;
                            encoded = "";
                            step = 19;
                            continue decode;
                        case 19:
                            decoded[index] = value;
                            index = 21;
                            encoded = "";
                            step = 20;
                            continue decode;
                        case 20:
                            decoded[index] = value;
                            index = 22;
                            encoded = "";
                            step = 21;
                            continue decode;
                        case 21:
                            decoded[index] = value;
                            index = 23;
                            encoded = "";
                            step = 22;
                            continue decode;
                        case 22:
                            decoded[index] = value;
                            break decode;
                        case 23:
                            encoding = value;
                            encoded = "";
                            step = -1;
                            continue decode;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        logEncoding = encoding;
        strings = decoded;
    }

    public ScriptCommandExecutor(ScriptSettings settings, FileTransferFactory transferFactory, EvalContext variables, Console console) {
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        Preconditions.checkNotNull(transferFactory);
        this.transferFactory = transferFactory;
        Preconditions.checkNotNull(variables);
        this.variables = variables;
        Preconditions.checkNotNull(console);
        this.console = console;
    }

    public void execute(ScriptNode node) throws Exception {
        node.accept(this);
    }

    public void close() {
        disconnectTransfer();
        if (debugStreamOpen) {
            closeDebugStreamIfOpen();
        }
    }

    @Override
    public void logMessage(LogMessageNode command) throws Exception {
        writeDebug(command.evaluate(variables));
    }

    @Override
    public void applyProtocol(ProtocolNode command) throws Exception {
        Protocol protocol = command.evaluate(variables);
        settings.setProtocol(protocol);
        ConnectionParameter.PROTOCOL.assign(protocol.name, variables);
    }

    @Override
    public void applySecure(SecureNode command) throws Exception {
        boolean secure = command.evaluate(variables);
        ConnectionParameter.SECURE.assign(secure, variables);
        if (secure) {
            settings.setProtocol(Protocol.SFTP);
        }
    }

    @Override
    public void applyHostname(HostnameNode command) throws Exception {
        String hostname = command.evaluate(variables);
        settings.setHostname(hostname);
        ConnectionParameter.HOSTNAME.assign(hostname, variables);
    }

    @Override
    public void applyPort(PortNode command) throws Exception {
        int port = command.evaluate(variables);
        settings.setPort(port);
        ConnectionParameter.PORT.assign(port, variables);
    }

    @Override
    public void applyTimeout(TimeoutNode command) throws Exception {
        Time duration = command.evaluate(variables);
        settings.setConnectionTimeout(duration);
        ConnectionParameter.TIMEOUT.assign(duration.value, variables);
    }

    @Override
    public void applyUsername(UsernameNode command) throws Exception {
        String username = command.evaluate(variables);
        settings.setUsername(username);
        ConnectionParameter.USERNAME.assign(username, variables);
    }

    @Override
    public void applyPassword(PasswordNode command) throws Exception {
        String password = command.evaluate(variables);
        settings.setPassword(password);
        ConnectionParameter.PASSWORD.assign(password, variables);
    }

    @Override
    public void applyClientKeyFile(ClientKeyFileNode command) throws Exception {
        String path = command.evaluate(variables);
        settings.setClientKeyFile(new File(path));
        ConnectionParameter.CLIENT_KEY_FILE.assign(path, variables);

        String passphrase = command.evaluateSecond(variables);
        settings.setClientKeyPassphrase(passphrase);
    }

    @Override
    public void applyTransferMode(ModeNode command) throws Exception {
        TransferMode transferMode = command.resolveMode(variables);
        settings.setTransferMode(transferMode);
        ConnectionParameter.TRANSFER_MODE.assign(transferMode.name, variables);

        if (transfer != null) {
            transferMode.applyTo(transfer);
        }
    }

    @Override
    public void applyPassiveMode(PassiveModeNode command) throws Exception {
        boolean value = command.evaluate(variables);
        settings.setPassiveMode(value);
        ConnectionParameter.USE_PASSIVE_MODE.assign(value, variables);

        if (transfer != null) {
            transfer.setPassive(value);
        }
    }

    @Override
    public void applyWireEncoding(WireEncodingNode command) throws Exception {
        String value = command.evaluate(variables);
        settings.setWireEncoding(value);
        ConnectionParameter.WIRE_ENCODING.assign(value, variables);

        if (transfer != null) {
            transfer.setWireEncoding(value);
        }
    }

    @Override
    public void applyDebugMode(DebugModeNode command) throws Exception {
        boolean value = command.evaluate(variables);
        settings.setUseDebugMode(value);
        ConnectionParameter.USE_DEBUG_MODE.assign(value, variables);

        if (transfer != null) {
            transfer.setDebug(value);
        }
    }

    @Override
    public void applyLogFile(PathNode command) throws Exception {
        String path = command.evaluate(variables);
        File file = new File(path);
        FileUtils.createDirectories(file.getParentFile());

        closeDebugStreamIfOpen();
        PrintStream stream = new PrintStream(file, logEncoding);
        settings.setDebugStream(stream);
        ConnectionParameter.LOG_FILE.assign(path, variables);
        debugStreamOpen = true;

        if (transfer != null) {
            transfer.setDebugStream(stream);
        }
    }

    @Override
    public void applyCongestionControl(CongestionControlNode command) throws Exception {
        boolean value = command.evaluate(variables);
        settings.setCongestionControl(value);
        ConnectionParameter.AFTP_USE_CONGESTION_CONTROL.assign(value, variables);
    }

    @Override
    public void applyDownloadRate(DownloadRateNode command) throws Exception {
        TransferRate value = command.evaluate(variables);
        settings.setDownloadRate(value);
        ConnectionParameter.AFTP_DOWNLOAD_RATE.assign(value.value, variables);
    }

    @Override
    public void applyUploadRate(UploadRateNode command) throws Exception {
        TransferRate value = command.evaluate(variables);
        settings.setUploadRate(value);
        ConnectionParameter.AFTP_UPLOAD_RATE.assign(value.value, variables);
    }

    @Override
    public void applySecurityMode(SecurityModeNode command) throws Exception {
        AftpSecurityMode mode = command.evaluate(variables);
        settings.setAftpSecurityMode(mode);
        ConnectionParameter.AFTP_SECURITY_MODE.assign(mode.name, variables);
    }

    @Override
    public void applyCompression(CompressionNode command) throws Exception {
        boolean value = command.evaluate(variables);
        settings.setAftpUseCompression(value);
        ConnectionParameter.AFTP_USE_COMPRESSION.assign(value, variables);
    }

    @Override
    public void applyCompressionExclude(SplitExpr command) throws Exception {
        String[] values = command.splitValues(variables);
        settings.setCompressionExclude(values);
        ConnectionParameter.AFTP_COMPRESSION_EXCLUDE.assign(StringUtils.concatenate("", values), variables);
    }

    @Override
    public void applyCompressionFileSize(IntResultExpr command) throws Exception {
        int value = command.evaluateInt(variables);
        settings.setCompressionFileSize((long) value);
        ConnectionParameter.AFTP_COMPRESSION_FILE_SIZE.assign(value, variables);
    }

    @Override
    public void assignVariable(AssignVariableNode command) throws Exception {
        String expression = command.evaluate(variables);
        variables.setVariable(command.variable, expression);
    }

    @Override
    public void promptVariable(PromptNode command) throws Exception {
        String message = command.evaluate(variables);
        String input = console.prompt(message);

        Object value = ConnectionParameter.convert(command.variable, input);
        variables.setVariable(command.variable, value);
        ConnectionParameter.variable2Parameter(command.variable, variables, settings);
        reloadVariable(command.variable);
    }

    @Override
    public void promptMaskedVariable(PromptMaskedNode command) throws Exception {
        String message = command.evaluate(variables);
        String input = console.promptMasked(message);

        Object value = ConnectionParameter.convert(command.variable, input);
        variables.setVariable(command.variable, value);
        ConnectionParameter.variable2Parameter(command.variable, variables, settings);
        reloadVariable(command.variable);
    }

    @Override
    public void applyLocalDirectory(LocalDirectoryNode command) throws Exception {
        String path = command.evaluate(variables);
        File dir = new File(path);
        settings.setLocalDirectory(dir);

        if (transfer != null) {
            transfer.setLocalDir(dir);
        }
    }

    @Override
    public void makeLocalDirectory(MakeLocalDirectoryNode command) throws Exception {
        File dir = resolveFile(command.evaluate(variables));
        FileUtils.createDirectories(dir);
        logIfDebug(String.format(strings[7], dir));
    }

    @Override
    public void removeLocalDirectory(RemoveLocalDirectoryNode command) throws Exception {
        File dir = resolveFile(command.evaluate(variables));

        boolean result = FileUtils.deleteRecursively(dir, true);
        if (!result) {
            throw new IOException(String.format(strings[5], dir));
        }
        logIfDebug(String.format(strings[4], dir));
    }

    @Override
    public void deleteLocalFile(DeleteLocalFileNode command) throws Exception {
        File file = resolveFile(command.evaluate(variables));

        boolean result = file.delete();
        if (!result) {
            throw new IOException(String.format(strings[22], file));
        }
        logIfDebug(String.format(strings[23], file));
    }

    @Override
    public void copyLocal(CopyLocalNode command) throws Exception {
        File source = resolveFile(command.evaluate(variables));
        File target = resolveFile(command.evaluateSecond(variables));

        if (target.isDirectory()) {
            target = new File(target, source.getName());
        }

        if (source.isFile()) {
            IoUtils.copyFile(source, target);
            if (ScriptSettings.singleResponse) {
                FileUtils.copyDirectory(source, target);
            }
        } else {
            FileUtils.copyDirectory(source, target);
        }
        logIfDebug(String.format(strings[3], source, target));
    }

    @Override
    public void renameLocal(RenameLocalNode command) throws Exception {
        File source = resolveFile(command.evaluate(variables));
        File target = resolveFile(command.evaluateSecond(variables));

        if (target.isFile()) {
            FileUtils.deleteOrThrow(target);
        }
        if (target.isDirectory()) {
            target = new File(target, source.getName());
        }

        FileUtils.renameOrThrow(source, target);
        logIfDebug(String.format(strings[9], source, target));
    }

    @Override
    public void moveLocal(MoveLocalNode command) throws Exception {
        File source = resolveFile(command.evaluate(variables));
        File target = resolveFile(command.evaluateSecond(variables));

        FileUtils.renameOrThrow(source, target);
        logIfDebug(String.format(strings[14], source, target));
    }

    @Override
    public void runCommand(RunCommandNode command) throws Exception {
        String commandLine = toShellCommand(command.evaluate(variables));
        Process process = Runtime.getRuntime().exec(commandLine);

        process.waitFor();

        readProcessOutput(process);
        process.exitValue();
    }

    @Override
    public void pause(PauseNode command) throws Exception {
        long millis = command.evaluate(variables).toMillis();
        Thread.sleep(millis);
    }

    @Override
    public void connect(ConnectNode connectNode) throws Exception {
        transfer = transferFactory.transferFor(settings);
        transfer.addFileTransferListener(this);
        transfer.connect();
    }

    @Override
    public void disconnect(DisconnectNode command) throws Exception {
        requireConnected();
        transfer.disconnect();
    }

    @Override
    public void issueFtpCommand(IssueFtpCommandNode command) throws Exception {
        requireConnected();
        String commandString = command.evaluate(variables);
        if (transfer instanceof FtpTransfer) {
            ((FtpTransfer) transfer).issueCommand(commandString);
            if (!ScriptSettings.singleResponse) {
                return;
            }
        }
        if (transfer instanceof FtpsTransfer) {
            ((FtpsTransfer) transfer).issueCommand(commandString);
        }
    }

    @Override
    public void changeRemoteDir(ChangeRemoteDirNode command) throws Exception {
        requireConnected();
        String remotePath = command.evaluate(variables);
        transfer.setDir(remotePath);
    }

    @Override
    public void makeRemoteDir(MakeRemoteDirNode command) throws Exception {
        requireConnected();
        String remotePath = command.evaluate(variables);
        transfer.makeDirRecursive(remotePath);
    }

    @Override
    public void deleteRemoteDir(DeleteRemoteDirNode command) throws Exception {
        requireConnected();
        String remotePath = command.evaluate(variables);
        transfer.deleteDir(remotePath, true);
    }

    @Override
    public void listRemoteDir(ListRemoteDirNode command) throws Exception {
        requireConnected();

        String listing;
        if (command.hasArgument()) {
            String arg = cleanArgument(command.evaluate(variables));
            listing = transfer.getDirListingAsString(arg);
            if (ScriptSettings.singleResponse) {
                listing = transfer.getDirListingAsString();
            }
        } else {
            listing = transfer.getDirListingAsString();
        }

        logIfDebug(listing);
    }

    @Override
    public void deleteRemoteFile(DeleteRemoteFileNode command) throws Exception {
        requireConnected();

        String remotePath = command.evaluate(variables);
        transfer.deleteFile(remotePath);
    }

    @Override
    public void renameRemoteFile(RenameRemoteFileNode command) throws Exception {
        requireConnected();

        String oldPath = command.evaluate(variables);
        String newPath = command.evaluateSecond(variables);
        transfer.renameFile(oldPath, newPath);
    }

    @Override
    public void downloadFile(DownloadFileNode command) throws Exception {
        requireConnected();
        String remotePath = command.evaluate(variables);
        transfer.download(remotePath);
    }

    @Override
    public void multiDownload(IdentifierNode command) throws Exception {
        requireConnected();
        String pattern = cleanArgument(command.evaluate(variables));
        transfer.mdownload(pattern);
    }

    @Override
    public void downloadDir(ValueNode command) throws Exception {
        requireConnected();
        String remotePath = command.evaluate(variables);
        transfer.downloadDir(remotePath);
    }

    @Override
    public void uploadFile(UploadFileNode command) throws Exception {
        requireConnected();

        File file = resolveFile(command.evaluate(variables));

        if (command.hasSecond()) {
            String remotePath = command.evaluateSecond(variables);
            transfer.upload(file, remotePath, false);
            if (!ScriptSettings.singleResponse) {
                return;
            }
        }

        transfer.upload(file, false);
    }

    @Override
    public void uploadFileResume(UploadFileResumeNode command) throws Exception {
        requireConnected();

        File file = resolveFile(command.evaluate(variables));

        if (command.hasSecond()) {
            String remotePath = command.evaluateSecond(variables);
            transfer.upload(file, remotePath, true);
            if (!ScriptSettings.singleResponse) {
                return;
            }
        }

        transfer.upload(file, true);
    }

    @Override
    public void multiUpload(MultiUploadNode command) throws Exception {
        requireConnected();
        String pattern = cleanArgument(command.evaluate(variables));
        transfer.mupload(pattern);
    }

    @Override
    public void uploadDir(UploadDirNode command) throws Exception {
        requireConnected();

        String path = command.evaluate(variables);
        File dir = new File(path);
        transfer.uploadDir(dir);
    }

    @Override
    public void connected(FileTransferConnectedEvent event) {
        logIfDebug(String.format(strings[19], event.getHostname()));
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent event) {
        logIfDebug(String.format(strings[2], event.getHostname()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent event) {}

    @Override
    public void responseReceived(FileTransferResponseEvent event) {}

    @Override
    public void upload(FileTransferUploadEvent event) {
        logIfDebug(String.format(strings[21], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void download(FileTransferDownloadEvent event) {
        logIfDebug(String.format(strings[20], event.getFilename(), event.getSize(), event.getTime()));
    }

    @Override
    public void progress(FileTransferProgressEvent event) {}

    @Override
    public void createDir(FileTransferCreateDirEvent event) {
        logIfDebug(String.format(strings[11], event.getDirectory()));
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent event) {
        logIfDebug(String.format(strings[0], event.getDirectory()));
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent event) {
        logIfDebug(String.format(strings[12], event.getFile()));
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent event) {
        logIfDebug(String.format(strings[8], event.getOldFile(), event.getNewFile()));
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent event) {
        logIfDebug(String.format(strings[1], event.getDirectory()));
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {}

    protected void requireConnected() throws Exception {
        if (transfer == null) {
            throw new Exception(strings[10]);
        }
    }
    
    protected String toShellCommand(String command) {
        if (command.startsWith(strings[16])) {
            return command;
        }
        if (System.getProperty(strings[17]).toUpperCase().startsWith(strings[15])) {
            return strings[18] + command;
        }
        return command;
    }

    protected void reloadVariable(String name) throws Exception {
        try {
            if (ConnectionParameter.variableFor(name) == ConnectionParameter.LOG_FILE) {
                applyLogFile(new PathNode((Expression) variables.getVariable(name)));
            }
        } catch (IllegalArgumentException e) {}
    }

    protected void readProcessOutput(Process process) throws IOException {
        BufferedReader commandOutput = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        BufferedReader commandError = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));

        try {
            printLines(commandOutput);
            printLines(commandError);
        } finally {
            IoUtils.closeQuietly(commandOutput);
            IoUtils.closeQuietly(commandError);
        }
    }

    protected void printLines(BufferedReader commandOutput) throws IOException {
        boolean singleResponse = ScriptSettings.singleResponse;
        String line;
        while ((line = commandOutput.readLine()) != null) {
            logIfDebug(line);
            if (singleResponse) {
                break;
            }
        }
    }

    protected void disconnectTransfer() {
        if (transfer == null) {
            return;
        }

        try {
            transfer.disconnect();
        } catch (Exception e) {
        } finally {
            transfer = null;
        }
    }

    protected void closeDebugStreamIfOpen() {
        PrintStream stream = settings.getDebugStream();
        if (stream != System.out) {
            IoUtils.closeQuietly(stream);
        }
    }

    protected void logIfDebug(String message) {
        Boolean useDebugMode = settings.getUseDebugMode();
        if ((useDebugMode != null) && (useDebugMode)) {
            writeDebug(message);
        }
    }

    protected void writeDebug(String message) {
        PrintStream debugStream = settings.getDebugStream();
        if (debugStream != null) {
            debugStream.println(message);
        }
    }

    protected File resolveFile(String sourceFile) {
        File file;

        if (isAbsolutePath(sourceFile) || (settings.getLocalDirectory() == null)) {
            file = new File(sourceFile);
        } else {
            file = new File(settings.getLocalDirectory(), sourceFile);
        }
        return file;
    }

    protected boolean isAbsolutePath(String sourceFile) {
        if (sourceFile.startsWith("")) {
            return true;
        }

        // drive letter followed by a colon
        if ((sourceFile.length() > 1) &&
                Character.isLetter(sourceFile.charAt(0)) &&
                (sourceFile.charAt(1) == ':')) {
            return true;
        }

        return (sourceFile.startsWith(strings[6]) ||
                (sourceFile.indexOf(strings[13]) >= 0));

    }

    protected String cleanArgument(String path) {
        return path.replace(strings[6], "");
    }

}
