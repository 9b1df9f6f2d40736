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
import com.elrorio.ftcl.config.commands.AftpSecurityModeCommand;
import com.elrorio.ftcl.config.commands.AftpSecurityModeHandler;
import com.elrorio.ftcl.config.commands.AppendCommand;
import com.elrorio.ftcl.config.commands.AppendHandler;
import com.elrorio.ftcl.config.commands.AutoRetryCommand;
import com.elrorio.ftcl.config.commands.AutoRetryHandler;
import com.elrorio.ftcl.config.commands.BlockSizeCommand;
import com.elrorio.ftcl.config.commands.BlockSizeHandler;
import com.elrorio.ftcl.config.commands.CdCommand;
import com.elrorio.ftcl.config.commands.CdHandler;
import com.elrorio.ftcl.config.commands.ConnectCommand;
import com.elrorio.ftcl.config.commands.ConnectHandler;
import com.elrorio.ftcl.config.commands.ConnectionTimeoutCommand;
import com.elrorio.ftcl.config.commands.ConnectionTimeoutHandler;
import com.elrorio.ftcl.config.commands.DebugCommand;
import com.elrorio.ftcl.config.commands.DebugHandler;
import com.elrorio.ftcl.config.commands.DeleteCommand;
import com.elrorio.ftcl.config.commands.DeleteHandler;
import com.elrorio.ftcl.config.commands.DirCommand;
import com.elrorio.ftcl.config.commands.DirHandler;
import com.elrorio.ftcl.config.commands.DisconnectCommand;
import com.elrorio.ftcl.config.commands.DisconnectHandler;
import com.elrorio.ftcl.config.commands.ExecCommand;
import com.elrorio.ftcl.config.commands.ExecHandler;
import com.elrorio.ftcl.config.commands.GetCommand;
import com.elrorio.ftcl.config.commands.GetDirCommand;
import com.elrorio.ftcl.config.commands.GetDirHandler;
import com.elrorio.ftcl.config.commands.GetHandler;
import com.elrorio.ftcl.config.commands.HostnameCommand;
import com.elrorio.ftcl.config.commands.HostnameHandler;
import com.elrorio.ftcl.config.commands.KeepAliveCommand;
import com.elrorio.ftcl.config.commands.KeepAliveHandler;
import com.elrorio.ftcl.config.commands.LocalCdCommand;
import com.elrorio.ftcl.config.commands.LocalCdHandler;
import com.elrorio.ftcl.config.commands.LocalCopyCommand;
import com.elrorio.ftcl.config.commands.LocalCopyHandler;
import com.elrorio.ftcl.config.commands.LocalDeleteCommand;
import com.elrorio.ftcl.config.commands.LocalDeleteHandler;
import com.elrorio.ftcl.config.commands.LocalMkdirCommand;
import com.elrorio.ftcl.config.commands.LocalMkdirHandler;
import com.elrorio.ftcl.config.commands.LocalMoveCommand;
import com.elrorio.ftcl.config.commands.LocalMoveHandler;
import com.elrorio.ftcl.config.commands.LocalMultiDeleteCommand;
import com.elrorio.ftcl.config.commands.LocalMultiDeleteHandler;
import com.elrorio.ftcl.config.commands.LocalRenameCommand;
import com.elrorio.ftcl.config.commands.LocalRenameHandler;
import com.elrorio.ftcl.config.commands.LocalRmdirCommand;
import com.elrorio.ftcl.config.commands.LocalRmdirHandler;
import com.elrorio.ftcl.config.commands.LogFileCommand;
import com.elrorio.ftcl.config.commands.LogFileHandler;
import com.elrorio.ftcl.config.commands.MkdirCommand;
import com.elrorio.ftcl.config.commands.MkdirHandler;
import com.elrorio.ftcl.config.commands.MultiDeleteCommand;
import com.elrorio.ftcl.config.commands.MultiDeleteHandler;
import com.elrorio.ftcl.config.commands.MultiGetCommand;
import com.elrorio.ftcl.config.commands.MultiGetHandler;
import com.elrorio.ftcl.config.commands.MultiPutCommand;
import com.elrorio.ftcl.config.commands.MultiPutHandler;
import com.elrorio.ftcl.config.commands.OptionsCommand;
import com.elrorio.ftcl.config.commands.OptionsHandler;
import com.elrorio.ftcl.config.commands.PassiveCommand;
import com.elrorio.ftcl.config.commands.PassiveHandler;
import com.elrorio.ftcl.config.commands.PasswordCommand;
import com.elrorio.ftcl.config.commands.PasswordHandler;
import com.elrorio.ftcl.config.commands.PortCommand;
import com.elrorio.ftcl.config.commands.PortHandler;
import com.elrorio.ftcl.config.commands.PrintCommand;
import com.elrorio.ftcl.config.commands.PrintHandler;
import com.elrorio.ftcl.config.commands.PrivateKeyCommand;
import com.elrorio.ftcl.config.commands.PrivateKeyHandler;
import com.elrorio.ftcl.config.commands.ProtocolCommand;
import com.elrorio.ftcl.config.commands.ProtocolHandler;
import com.elrorio.ftcl.config.commands.PutCommand;
import com.elrorio.ftcl.config.commands.PutDirCommand;
import com.elrorio.ftcl.config.commands.PutDirHandler;
import com.elrorio.ftcl.config.commands.PutHandler;
import com.elrorio.ftcl.config.commands.QuoteCommand;
import com.elrorio.ftcl.config.commands.QuoteHandler;
import com.elrorio.ftcl.config.commands.ReadLineCommand;
import com.elrorio.ftcl.config.commands.ReadLineHandler;
import com.elrorio.ftcl.config.commands.ReadPasswordCommand;
import com.elrorio.ftcl.config.commands.ReadPasswordHandler;
import com.elrorio.ftcl.config.commands.RenameCommand;
import com.elrorio.ftcl.config.commands.RenameHandler;
import com.elrorio.ftcl.config.commands.RetryCountCommand;
import com.elrorio.ftcl.config.commands.RetryCountHandler;
import com.elrorio.ftcl.config.commands.RmdirCommand;
import com.elrorio.ftcl.config.commands.RmdirHandler;
import com.elrorio.ftcl.config.commands.ScriptCommand;
import com.elrorio.ftcl.config.commands.ScriptContext;
import com.elrorio.ftcl.config.commands.SetCommand;
import com.elrorio.ftcl.config.commands.SetHandler;
import com.elrorio.ftcl.config.commands.SettingKeys;
import com.elrorio.ftcl.config.commands.SftpCommand;
import com.elrorio.ftcl.config.commands.SftpHandler;
import com.elrorio.ftcl.config.commands.SleepCommand;
import com.elrorio.ftcl.config.commands.SleepHandler;
import com.elrorio.ftcl.config.commands.TransferModeCommand;
import com.elrorio.ftcl.config.commands.TransferModeHandler;
import com.elrorio.ftcl.config.commands.TransferRateCommand;
import com.elrorio.ftcl.config.commands.TransferRateHandler;
import com.elrorio.ftcl.config.commands.UsernameCommand;
import com.elrorio.ftcl.config.commands.UsernameHandler;
import com.elrorio.ftcl.config.commands.WireEncodingCommand;
import com.elrorio.ftcl.config.commands.WireEncodingHandler;
import com.elrorio.ftcl.lexer.ConcatNode;
import com.elrorio.util.Guard;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Measure2;
import com.elrorio.util.Probe;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.keys.ConsoleIO;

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

public class SessionCommandHandler
    implements PrintHandler, ProtocolHandler, SftpHandler, HostnameHandler, PortHandler,
    ConnectionTimeoutHandler, UsernameHandler, PasswordHandler, PrivateKeyHandler, TransferModeHandler,
    PassiveHandler, WireEncodingHandler,
    DebugHandler, LogFileHandler,
    AutoRetryHandler, BlockSizeHandler, TransferRateHandler, AftpSecurityModeHandler, KeepAliveHandler,
    OptionsHandler, RetryCountHandler, SetHandler, ReadLineHandler, ReadPasswordHandler,
    LocalCdHandler, LocalMkdirHandler, LocalRmdirHandler, LocalDeleteHandler, LocalMultiDeleteHandler,
    LocalCopyHandler, LocalRenameHandler, LocalMoveHandler, ExecHandler, SleepHandler,
    ConnectHandler, DisconnectHandler, QuoteHandler, CdHandler, MkdirHandler, RmdirHandler, DirHandler,
    DeleteHandler, MultiDeleteHandler, RenameHandler, GetHandler, MultiGetHandler, GetDirHandler, PutHandler,
    AppendHandler, MultiPutHandler, PutDirHandler,
    FileTransferListener {

  public SessionCommandHandler(AdvancedTransferParameters transferParameters,
                               FileTransferFactory transferFactory,
                               ScriptContext settings,
                               ConsoleIO encoder) {
    Guard.notNull(transferParameters);
    this.transferParameters = transferParameters;

    Guard.notNull(transferFactory);
    this.transferFactory = transferFactory;

    Guard.notNull(settings);
    this.settings = settings;

    Guard.notNull(encoder);
    this.encoder = encoder;
  }

  public void execute(ScriptCommand command) throws Exception {
    command.accept(this);
  }

  public void close() {
    disconnectTransfer();
    if (loggingEnabled) {
      closeDebugStream();
    }
  }

  ////////////////////////////////////////////////////////
  //    Client Command Settings
  ////////////////////////////////////////////////////////

  @Override
  public void handle(PrintCommand command) throws Exception {
    printDebug(command.evaluate(settings));
  }

  @Override
  public void handle(ProtocolCommand command) throws Exception {
    Protocol protocol = command.evaluate(settings);
    transferParameters.setProtocol(protocol);
    SettingKeys.PROTOCOL.store(protocol.name, settings);
  }

  @Override
  public void handle(SftpCommand command) throws Exception {
    boolean useSftp = command.evaluate(settings);
    SettingKeys.SFTP.store(useSftp, settings);
    if (useSftp) {
      transferParameters.setProtocol(Protocol.SFTP);
    }
  }

  @Override
  public void handle(HostnameCommand command) throws Exception {
    String hostname = command.evaluate(settings);
    transferParameters.setHostname(hostname);
    SettingKeys.HOSTNAME.store(hostname, settings);
  }

  @Override
  public void handle(PortCommand command) throws Exception {
    int port = command.evaluate(settings);
    transferParameters.setPort(port);
    SettingKeys.PORT.store(port, settings);
  }

  @Override
  public void handle(ConnectionTimeoutCommand command) throws Exception {
    Time time = command.evaluate(settings);
    transferParameters.setConnectionTimeout(time);
    SettingKeys.CONNECTION_TIMEOUT.store(time.value, settings);
  }

  @Override
  public void handle(UsernameCommand command) throws Exception {
    String username = command.evaluate(settings);
    transferParameters.setUsername(username);
    SettingKeys.USERNAME.store(username, settings);
  }

  @Override
  public void handle(PasswordCommand command) throws Exception {
    String password = command.evaluate(settings);
    transferParameters.setPassword(password);
    SettingKeys.PASSWORD.store(password, settings);
  }

  @Override
  public void handle(PrivateKeyCommand command) throws Exception {
    String directory = command.evaluate(settings);
    transferParameters.setPrivateKeyFile(new File(directory));
    SettingKeys.PRIVATE_KEY.store(directory, settings);

    String password = command.evaluatePassword(settings);
    transferParameters.setPrivateKeyPassword(password);
  }

  @Override
  public void handle(TransferModeCommand command) throws Exception {
    TransferMode mode = command.evaluate(settings);
    transferParameters.setTransferMode(mode);
    SettingKeys.TRANSFER_MODE.store(mode.name, settings);

    if (transfer != null) {
      mode.applyTo(transfer);
    }
  }

  @Override
  public void handle(PassiveCommand command) throws Exception {
    boolean passive = command.evaluate(settings);
    transferParameters.setPassive(passive);
    SettingKeys.PASSIVE.store(passive, settings);

    if (transfer != null) {
      transfer.setPassive(passive);
    }
  }

  @Override
  public void handle(WireEncodingCommand command) throws Exception {
    String encoding = command.evaluate(settings);
    transferParameters.setWireEncoding(encoding);
    SettingKeys.WIRE_ENCODING.store(encoding, settings);

    if (transfer != null) {
      transfer.setWireEncoding(encoding);
    }
  }

  @Override
  public void handle(DebugCommand command) throws Exception {
    boolean debug = command.evaluate(settings);
    transferParameters.setUseDebugMode(debug);
    SettingKeys.DEBUG.store(debug, settings);

    if (transfer != null) {
      transfer.setDebug(debug);
    }
  }

  @Override
  public void handle(LogFileCommand command) throws Exception {
    String path = command.evaluate(settings);
    File file = new File(path);
    Probe.makeDirs(file.getParentFile());
    closeDebugStream();
    PrintStream stream = new PrintStream(file, StandardCharsets.UTF_8.name());

    transferParameters.setDebugStream(stream);
    SettingKeys.LOG_FILE.store(path, settings);
    loggingEnabled = true;

    if (transfer != null) {
      transfer.setDebugStream(stream);
    }
  }

  @Override
  public void handle(AutoRetryCommand command) throws Exception {
    boolean autoRetry = command.evaluate(settings);
    transferParameters.setAutoRetry(autoRetry);
    SettingKeys.AUTO_RETRY.store(autoRetry, settings);
  }

  @Override
  public void handle(BlockSizeCommand command) throws Exception {
    Measure2 size = command.evaluate(settings);
    transferParameters.setBlockSize(size);
    SettingKeys.BLOCK_SIZE.store(size.value, settings);
  }

  @Override
  public void handle(TransferRateCommand command) throws Exception {
    Measure2 size = command.evaluate(settings);
    transferParameters.setTransferRate(size);
    SettingKeys.TRANSFER_RATE.store(size.value, settings);
  }

  @Override
  public void handle(AftpSecurityModeCommand command) throws Exception {
    AftpSecurityMode mode = command.evaluate(settings);
    transferParameters.setAftpSecurityMode(mode);
    SettingKeys.AFTP_SECURITY_MODE.store(mode.name, settings);
  }

  @Override
  public void handle(KeepAliveCommand command) throws Exception {
    boolean keepAlive = command.evaluate(settings);
    transferParameters.setKeepAlive(keepAlive);
    SettingKeys.KEEP_ALIVE.store(keepAlive, settings);
  }

  @Override
  public void handle(OptionsCommand command) throws Exception {
    String[] options = command.evaluate(settings);
    transferParameters.setOptions(options);
    SettingKeys.OPTIONS.store(StringUtils.join("", options), settings);
  }

  @Override
  public void handle(RetryCountCommand command) throws Exception {
    int retryCount = command.evaluate(settings);
    transferParameters.setRetryCount(Long.valueOf(retryCount));
    SettingKeys.RETRY_COUNT.store(retryCount, settings);
  }

  ////////////////////////////////////////////////////////
  //    Client Command Set
  ////////////////////////////////////////////////////////

  @Override
  public void handle(SetCommand command) throws Exception {
    String value = command.evaluate(settings);
    settings.set(command.name, value);
  }

  @Override
  public void handle(ReadLineCommand command) throws Exception {
    String value = command.evaluate(this.settings);
    String input = this.encoder.readLine(value);
    Object parsed = SettingKeys.parse(command.name, input);
    settings.set(command.name, parsed);
    SettingKeys.apply(command.name, settings, transferParameters);
    applyStoredSetting(command.name);
  }

  @Override
  public void handle(ReadPasswordCommand command) throws Exception {
    String value = command.evaluate(settings);
    String input = encoder.readPassword(value);
    Object parsed = SettingKeys.parse(command.name, input);
    settings.set(command.name, parsed);
    SettingKeys.apply(command.name, settings, transferParameters);
    applyStoredSetting(command.name);
  }

  @Override
  public void handle(LocalCdCommand command) throws Exception {
    String path = command.evaluate(settings);
    File file = new File(path);
    transferParameters.setLocalDirectory(file);

    if (transfer != null) {
      transfer.setLocalDir(file);
    }
  }

  @Override
  public void handle(LocalMkdirCommand command) throws Exception {
    File file = resolveFile(command.evaluate(settings));
    Probe.makeDirs(file);
    logIfDebug(String.format(STRINGS[12], file));
  }

  @Override
  public void handle(LocalRmdirCommand command) throws Exception {
    File file = resolveFile(command.evaluate(settings));
    boolean exists = Probe.delete(file, true);
    if (exists) {
      logIfDebug(String.format(STRINGS[19], file));
    } else {
      throw new IOException(String.format(STRINGS[2], file));
    }
  }

  @Override
  public void handle(LocalDeleteCommand command) throws Exception {
    File file = resolveFile(command.evaluate(settings));
    boolean deleted = file.delete();
    if (deleted) {
      logIfDebug(String.format(STRINGS[25], file));
    } else {
      throw new IOException(String.format(STRINGS[11], file));
    }
  }

  @Override
  public void handle(LocalMultiDeleteCommand command) throws Exception {
    String pattern = stripPrefix(command.evaluate(settings));
    LocalFileFilter filter = new LocalFileFilter(this, pattern);

    try (DirectoryStream<Path> stream = Files.
        newDirectoryStream(resolveFile("").toPath(), filter)) {
      for (Path file : stream) {
        boolean deleted = Probe.delete(file.toFile(), true);
        if (!deleted) {
          throw new IOException(String.format(STRINGS[6], file));
        }
      }
    }
  }

  @Override
  public void handle(LocalCopyCommand command) throws Exception {
    File src = resolveFile(command.evaluate(settings));
    File dest = resolveFile(command.evaluateTarget(settings));
    if (dest.isDirectory()) {
      dest = new File(dest, src.getName());
    }
    if (src.isFile()) {
      IoUtils.copyFile(src, dest);
    } else {
      Probe.copyDirectory(src, dest);
    }
    logIfDebug(String.format(STRINGS[21], src, dest));
  }

  @Override
  public void handle(LocalRenameCommand command) throws Exception {
    File src = resolveFile(command.evaluate(settings));
    File dest = resolveFile(command.evaluateTarget(settings));
    if (dest.isFile()) {
      Probe.deleteFile(dest);
    }
    if (dest.isDirectory()) {
      dest = new File(dest, src.getName());
    }
    Probe.move(src, dest);
    logIfDebug(String.format(STRINGS[10], src, dest));
  }

  @Override
  public void handle(LocalMoveCommand command) throws Exception {
    File src = resolveFile(command.evaluate(settings));
    File dest = resolveFile(command.evaluateTarget(settings));
    Probe.move(src, dest);
    logIfDebug(String.format(STRINGS[0], src, dest));
  }

  @Override
  public void handle(ExecCommand command) throws Exception {
    String cmd = resolveSystemPath(command.evaluate(settings));
    Process process = Runtime.getRuntime().exec(cmd);
    process.waitFor();
    logProcessOutput(process);
    process.exitValue();
  }

  @Override
  public void handle(SleepCommand command) throws Exception {
    Time time = command.evaluate(settings);
    Thread.sleep(time.toMillis());
  }

  ////////////////////////////////////////////////////////
  //    Remote Client Command Set
  ////////////////////////////////////////////////////////

  @Override
  public void handle(ConnectCommand command) throws Exception{
    transfer = transferFactory.transferFor(transferParameters);
    transfer.addFileTransferListener(this);
    transfer.connect();
  }

  @Override
  public void handle(DisconnectCommand command) throws Exception{
    requireTransfer();
    transfer.disconnect();
  }

  @Override
  public void handle(QuoteCommand command) throws Exception{
    requireTransfer();
    String cmd = command.evaluate(settings);
    if (transfer instanceof FtpTransfer) {
      ((FtpTransfer) transfer).issueCommand(cmd);
    } else if (transfer instanceof FtpsTransfer) {
      ((FtpsTransfer) transfer).issueCommand(cmd);
    }
  }

  @Override
  public void handle(CdCommand command) throws Exception {
    requireTransfer();
    String dir = command.evaluate(settings);
    transfer.setDir(dir);
  }

  @Override
  public void handle(MkdirCommand command) throws Exception {
    requireTransfer();
    String dir = command.evaluate(settings);
    transfer.makeDirRecursive(dir);
  }

  @Override
  public void handle(RmdirCommand command) throws Exception {
    requireTransfer();
    String directory = command.evaluate(settings);
    transfer.deleteDir(directory, true);
  }

  @Override
  public void handle(DirCommand command) throws Exception {
    requireTransfer();
    String listing;
    if (command.hasPattern()) {
      String pattern = stripPrefix(command.evaluate(settings));
      listing = transfer.getDirListingAsString(pattern);
    } else {
      listing = transfer.getDirListingAsString();
    }
    logIfDebug(listing);
  }

  @Override
  public void handle(DeleteCommand command) throws Exception {
    requireTransfer();
    String file = command.evaluate(settings);
    transfer.deleteFile(file);
  }

  @Override
  public void handle(MultiDeleteCommand command) throws Exception {
    requireTransfer();
    String pattern = stripPrefix(command.evaluate(settings));
    for (Enumeration files = transfer.getDirListing(pattern); files.hasMoreElements(); ) {
      FileTransferRemoteFile file = (FileTransferRemoteFile) files.nextElement();
      if (file.isDirectory()) {
        transfer.deleteDir(file.getFilename(), true);
      } else {
        transfer.deleteFile(file.getFilename());
      }
    }
  }

  @Override
  public void handle(RenameCommand command) throws Exception{
    requireTransfer();
    String from = command.evaluate(settings);
    String to = command.evaluateNewName(settings);
    transfer.renameFile(from, to);
  }

  @Override
  public void handle(GetCommand command) throws Exception {
    requireTransfer();
    String filename = command.evaluate(settings);
    transfer.download(filename);
  }

  @Override
  public void handle(MultiGetCommand command) throws Exception {
    requireTransfer();
    String wildcard = stripPrefix(command.evaluate(settings));
    transfer.mdownload(wildcard);
  }

  @Override
  public void handle(GetDirCommand command) throws Exception {
    requireTransfer();
    String dir = command.evaluate(settings);
    transfer.downloadDir(dir);
  }

  @Override
  public void handle(PutCommand command) throws Exception {
    requireTransfer();
    String localFile = command.evaluate(settings);
    File file = resolveFile(localFile);
    if (command.hasRemoteName()) {
      String remoteFile = command.evaluateRemoteName(settings);
      transfer.upload(file, remoteFile, false);
    } else {
      transfer.upload(file, false);
    }
  }

  @Override
  public void handle(AppendCommand command) throws Exception {
    requireTransfer();
    String localFile = command.evaluate(settings);
    File file = resolveFile(localFile);
    if (command.hasRemoteName()) {
      String remoteFile = command.evaluateRemoteName(settings);
      transfer.upload(file, remoteFile, true);
    } else {
      transfer.upload(file, true);
    }
  }

  @Override
  public void handle(MultiPutCommand command) throws Exception {
    requireTransfer();
    String wildcard = stripPrefix(command.evaluate(settings));
    transfer.mupload(wildcard);
  }

  @Override
  public void handle(PutDirCommand command) throws Exception {
    requireTransfer();
    String dir = command.evaluate(settings);
    transfer.uploadDir(new File(dir));
  }

  ////////////////////////////////////////////////////////
  //    Event Logging
  ////////////////////////////////////////////////////////

  @Override
  public void connected(FileTransferConnectedEvent event) {
    logIfDebug(String.format(STRINGS[22], event.getHostname()));
  }

  @Override
  public void disconnected(FileTransferDisconnectedEvent event) {
    logIfDebug(String.format(STRINGS[18], event.getHostname()));
  }

  @Override
  public void commandSent(FileTransferCommandEvent event) { }
  @Override
  public void responseReceived(FileTransferResponseEvent event) { }

  @Override
  public void upload(FileTransferUploadEvent event) {
    logIfDebug(String.format(STRINGS[5], event.getFilename(),
        event.getSize(), event.getTime()));
  }

  @Override
  public void download(FileTransferDownloadEvent event) {
    logIfDebug(String.format(STRINGS[7], event.getFilename(),
        event.getSize(), event.getTime()));
  }

  @Override
  public void progress(FileTransferProgressEvent event) { }

  @Override
  public void createDir(FileTransferCreateDirEvent event) {
    logIfDebug(String.format(STRINGS[16], event.getDirectory()));
  }

  @Override
  public void deleteDir(FileTransferDeleteDirEvent event) {
    logIfDebug(String.format(STRINGS[4], event.getDirectory()));
  }

  @Override
  public void deleteFile(FileTransferDeleteFileEvent event) {
    logIfDebug(String.format(STRINGS[14], event.getFile()));
  }

  @Override
  public void renameFile(FileTransferRenameFileEvent event) {
    logIfDebug(String.format(STRINGS[1], event.getOldFile(), event.getNewFile()));
  }

  @Override
  public void changeDir(FileTransferChangeDirEvent event) {
    logIfDebug(String.format(STRINGS[23], event.getDirectory()));
  }

  @Override
  public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) { }

  ////////////////////////////////////////////////////////
  //    Internal Convenience Methods
  ////////////////////////////////////////////////////////

  protected void requireTransfer() throws Exception {
    if (transfer == null) {
      throw new Exception(STRINGS[3]);
    }
  }

  protected String resolveSystemPath(String path) {
    if (path.startsWith(STRINGS[9])) return path;

    String os = System.getProperty(STRINGS[15]).toUpperCase();
    if (os.startsWith(STRINGS[17])) {
      path = STRINGS[24] + path;
    }
    return path;
  }

  protected void applyStoredSetting(String name) throws Exception {
    try {
      if (SettingKeys.forName(name) == SettingKeys.LOG_FILE) {
        handle(new LogFileCommand((ConcatNode) settings.get(name)));
      }
    } catch (IllegalArgumentException ex) {
      // name is not a predefined setting key
    }
  }

  protected void logProcessOutput(Process process) throws IOException {
    BufferedReader stdout = new BufferedReader(new InputStreamReader(
        process.getInputStream(), Charset.defaultCharset()));
    BufferedReader stderr = new BufferedReader(new InputStreamReader(
        process.getErrorStream(), Charset.defaultCharset()));
    try {
      logLines(stdout);
      logLines(stderr);
    } finally {
      IoUtils.closeQuietly(stdout);
      IoUtils.closeQuietly(stderr);
    }
  }

  protected void logLines(BufferedReader reader) throws IOException {
    String line;
    while ((line = reader.readLine()) != null) {
      logIfDebug(line);
    }
  }

  protected void disconnectTransfer() {
    if (transfer != null) {
      try {
        transfer.disconnect();
      } catch (Exception ex) {
        // ignore
      } finally {
        transfer = null;
      }
    }
  }

  protected void closeDebugStream() {
    PrintStream stream = transferParameters.getDebugStream();
    if (stream != System.out) {
      IoUtils.closeQuietly(stream);
    }
  }

  protected void logIfDebug(String message) {
    Boolean debug = transferParameters.getUseDebugMode();
    if (debug != null && debug) {
      printDebug(message);
    }
  }

  protected void printDebug(String message) {
    PrintStream stream = transferParameters.getDebugStream();
    if (stream != null) {
      stream.println(message);
    }
  }

  protected File resolveFile(String path) {
    if (isAbsolutePath(path) || transferParameters.getLocalDirectory() == null) {
      return new File(path);
    } else {
      return new File(transferParameters.getLocalDirectory(), path);
    }
  }

  protected boolean isAbsolutePath(String path) {
    boolean absolute = path.startsWith("");
    if (!absolute) {
      int len = path.length();
      if (len > 1) {
        absolute = Character.isLetter(path.charAt(0)) && path.charAt(1) == ':';
      }
    }
    if (!absolute) {
      absolute = path.startsWith(STRINGS[13]);
    }
    if (!absolute) {
      absolute = path.indexOf(STRINGS[20]) >= 0;
    }
    return absolute;
  }

  protected String stripPrefix(String path) {
    return path.replace(STRINGS[8], "");
  }

  //////////////////////////////////////////////////////////
  //    Instance Data
  //////////////////////////////////////////////////////////

  protected final AdvancedTransferParameters transferParameters;
  protected final FileTransferFactory transferFactory;
  protected final ScriptContext settings;
  protected final ConsoleIO encoder;

  protected boolean loggingEnabled;
  protected FileTransfer transfer;

  private static final String[] STRINGS;

  // Decodes the message table from two encoded blocks of length-prefixed chunks.
  static {
    String[] decoded = new String[26];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '#';
    int position = -1;
    int key = 53;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 97;
            break;
          case 1:
            mask = 35;
            break;
          case 2:
            mask = 21;
            break;
          case 3:
            mask = 78;
            break;
          case 4:
            mask = 83;
            break;
          case 5:
            mask = 64;
            break;
          default:
            mask = 121;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
      } else if (!secondBlock) {
        data = "";
        dataLength = "".length();
        chunkLength = '\u000b';
        position = -1;
        key = 100;
        secondBlock = true;
      } else {
        STRINGS = decoded;
        break;
      }
    }
  }
}
