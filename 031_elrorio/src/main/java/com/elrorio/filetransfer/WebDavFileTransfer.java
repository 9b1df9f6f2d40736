package com.elrorio.filetransfer;

import com.elrorio.Clock;

import com.elrorio.Loggers;
import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;
import com.elrorio.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.TransferJob;
import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathInfoComparator;
import com.elrorio.inet.RemoteFileSystem;
import com.elrorio.inet.Ticker;
import com.elrorio.inet.WebDavFileSystem;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class WebDavFileTransfer extends AbstractFileTransfer {
  private static final Time defaultTimeout;
  private static final String emptyString = "";
  private static final int defaultBufferSize = 1024;
  private static final String emptyPrefix = emptyString;
  private static final String emptySuffix = emptyString;
  private static final Time shortTimeout;
  private static final String[] messages;
  private static final String protocolPrefix;
  private String url;
  private KeyManager[] keyManagers;
  private TrustManager[] trustManagers;
  private String dir;
  private RemoteFileSystem client;
  private volatile DirectoryUploadTransfer uploadThreads;
  private volatile MultiThreadedTransfer downloadThreads;

  public WebDavFileTransfer(
      String url,
      String username,
      String password,
      KeyManager[] keyManagers,
      TrustManager[] trustManagers,
      int bufferSize,
      boolean uploadTimestamps,
      boolean downloadTimestamps,
      File localDirectory,
      String dir,
      Logger logger,
      Set<FileTransferListener> delegates) {
    super(
        null,
        null,
        0,
        null,
        null,
        null,
        0,
        0,
        username,
        password,
        bufferSize,
        false,
        2,
        null,
        uploadTimestamps,
        downloadTimestamps,
        TimeZone.getDefault(),
        localDirectory,
        logger,
        delegates);
    Preconditions.checkNotNull((Object) url);
    this.url = url;
    this.keyManagers = keyManagers;
    this.trustManagers = trustManagers;
    Preconditions.checkNotNull((Object) dir);
    this.dir = this.resolvePath("", dir);
  }

  public WebDavFileTransfer(String url, String username, String password, Logger logger) {
    this(
        url,
        username,
        password,
        null,
        null,
        defaultBufferSize,
        false,
        false,
        emptyFile,
        "",
        logger,
        Collections.emptySet());
  }

  public WebDavFileTransfer(String url, String username, String password) {
    this(url, username, password, Loggers.newLogger(Level.OFF));
  }

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setKeyStore(KeyStore ks, String password) {
    try {
      if (ks != null) {
        KeyManagerFactory kmf =
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        this.keyManagers = kmf.getKeyManagers();
        if (FileTransferEvent.controlFlag == 0) {
          return;
        }
      }
      this.keyManagers = null;
    } catch (Exception exc) {
      throw new IllegalArgumentException(exc);
    }
  }

  public void setTrustStore(KeyStore ks) {
    try {
      if (ks != null) {
        TrustManagerFactory tmf =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        this.trustManagers = tmf.getTrustManagers();
        if (FileTransferEvent.controlFlag == 0) {
          return;
        }
      }
      this.trustManagers = null;
    } catch (Exception exc) {
      throw new IllegalArgumentException(exc);
    }
  }

  @Override
  public Object getImplementation() {
    return this.client;
  }

  @Override
  public FileTransferClient copy() {
    return new WebDavFileTransfer(
        this.url,
        this.username,
        this.password,
        this.keyManagers,
        this.trustManagers,
        this.retryCount,
        this.uploadTimestamps,
        this.downloadTimestamps,
        this.localDirectory.toFile(),
        this.dir,
        this.logger,
        this.listeners);
  }

  @Override
  public WebDavFileTransfer connect() throws TransferException {
    try {
      this.createClient();
      this.client.connect((Void) null);
      this.executor = Executors.newCachedThreadPool(ThreadFactories.named(messages[3]));
      this.fireEvent(new FileTransferConnectedEvent(this, this.initialDirectory));
      return this;
    } catch (Exception exc) {
      this.closeClient();
      this.shutdownExecutor();
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void disconnect() throws TransferException {
    if (this.client == null) {
      return;
    }
    this.closeClient();
    this.shutdownExecutor();
    this.fireEvent(new FileTransferDisconnectedEvent(this, this.initialDirectory));
  }

  @Override
  public boolean isConnected() {
    return this.client != null && this.client.isOpen();
  }

  @Override
  public String getDir() {
    return this.dir;
  }

  @Override
  public void setDir(String dir) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(dir);
      PathInfo pathInfo = this.client.getPathInfo(fullPath);
      if (!pathInfo.directory()) {
        throw new Exception(String.format(messages[0], dir));
      }
      this.dir = fullPath;
      this.fireEvent(new FileTransferChangeDirEvent(this, this.dir));
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void setDirUp() throws TransferException {
    String usePath = this.stripSuffix(this.dir);
    int pos = usePath.lastIndexOf("");
    this.dir = pos > 0 ? usePath.substring(0, pos) : "";
    this.fireEvent(new FileTransferChangeDirEvent(this, this.dir));
  }

  public Enumeration<RemoteFileInfo> listDirectory(String path, String pattern)
      throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(path);
      List<PathInfo> paths = this.client.list(fullPath);
      Collections.sort(paths, new PathInfoComparator());
      Vector<RemoteFileInfo> files = new Vector<>();

      for (PathInfo pathInfo : paths) {
        if (pathInfo.name.matches(pattern)) {
          files.add(this.toFileEntry(pathInfo));
        }

        if (FileTransferEvent.controlFlag != 0) {
          break;
        }
      }

      return files.elements();
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public Enumeration<RemoteFileInfo> getDirListing(String pattern) throws TransferException {
    return this.listDirectory(this.dir, pattern);
  }

  @Override
  public Vector<RemoteFileInfo> getRemoteFileList(String pattern) throws TransferException {
    return new Vector<>(new FileListTask(pattern, "").applyTo(this).getResult());
  }

  @Override
  public void makeDirRecursive(String dir) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(dir);
      this.client.makeDirectory(fullPath);
      this.fireEvent(new FileTransferCreateDirEvent(this, dir, this.dir));
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void removeDir(String dir) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(dir);
      this.client.delete(fullPath);
      this.fireEvent(new FileTransferDeleteDirEvent(this, dir, this.dir));
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void deleteDir(String dir, boolean recursive) throws TransferException {
    if (recursive) {
      new RecursiveDeleteTask(dir).applyTo(this);
      if (FileTransferEvent.controlFlag == 0) {
        return;
      }
    }

    this.removeDir(dir);
  }

  @Override
  public boolean exists(String path) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(path);
      this.client.getPathInfo(fullPath);
      return true;
    } catch (com.elrorio.inet.PathNotFoundException notFound) {
      return false;
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public boolean isDirectory(String path) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(path);
      return this.client.getPathInfo(fullPath).directory();
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public long getFilesize(String remotePath) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(remotePath);
      PathInfo pathInfo = this.client.getPathInfo(fullPath);
      return pathInfo.size;
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public Date getFileTimestamp(String remotePath) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(remotePath);
      PathInfo pathInfo = this.client.getPathInfo(fullPath);
      return new Date(pathInfo.lastModificationDate);
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void setFileTimestamp(String remotePath, Date date) throws TransferException {
    throw new TransferException(messages[4]);
  }

  @Override
  public boolean sameChecksum(File file, String remotePath) throws TransferException {
    throw new TransferException(messages[4]);
  }

  @Override
  public void renameFile(String source, String target) throws TransferException {
    try {
      String pathFrom = this.resolveRemotePath(source);
      String pathTo = this.resolveRemotePath(target);
      this.client.rename(pathFrom, pathTo);
      this.fireEvent(new FileTransferRenameFileEvent(this, source, target, this.dir));
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void deleteFile(String remotePath) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(remotePath);
      this.client.delete(fullPath);
      this.fireEvent(new FileTransferDeleteFileEvent(this, fullPath, this.dir));
    } catch (Exception exc) {
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public File download(String localPath, String remotePath) throws TransferException {
    TransferJob streamer = null;

    File downloaded;
    try {
      String fullPath = this.resolveRemotePath(remotePath);
      PathInfo pathInfo = this.client.getPathInfo(fullPath);
      File localFile = this.resolveLocalFile(localPath);
      streamer = new TransferJob(com.elrorio.OutputStreams.forFile(localFile, 0L, true));
      Ticker listener =
          this.createDownloadStream(remotePath, this.dir, localFile.getAbsolutePath(), 0, pathInfo.size);
      long startTime = Clock.now();
      this.client.download(fullPath, 0, streamer, listener);
      this.fireDownloadProgress(remotePath, localFile.getAbsolutePath(), streamer.bytesTransferred(), Clock.elapsedSince(startTime));
      this.applyLocalTimestamp(localFile, pathInfo.lastModificationDate);
      downloaded = localFile;
    } catch (Exception exc) {
      this.fireDownloadFailed(remotePath, localPath);
      throw TransferException.wrap(exc);
    } finally {
      StreamUtils.closeQuietly(streamer);
    }

    return downloaded;
  }

  @Override
  public void resumeDownload(OutputStream stream, String remotePath, long skipBytes) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(remotePath);
      PathInfo pathInfo = this.client.getPathInfo(fullPath);
      long fileSize = pathInfo.size;
      long remainingSize = fileSize - skipBytes;
      TransferJob streamer = new TransferJob(stream);
      Ticker listener = this.createDownloadStream(remotePath, this.dir, "", skipBytes, remainingSize);
      long startTime = Clock.now();
      this.client.download(fullPath, skipBytes, streamer, listener);
      this.fireDownloadProgress(remotePath, "", streamer.bytesTransferred(), Clock.elapsedSince(startTime));
    } catch (Exception exc) {
      this.fireDownloadFailed(remotePath, "");
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void resumeDownload(String localPath, String remotePath, long skipBytes) throws TransferException {
    TransferJob streamer = null;

    try {
      String fullPath = this.resolveRemotePath(remotePath);
      PathInfo pathInfo = this.client.getPathInfo(fullPath);
      long fileSize = pathInfo.size;
      long remainingSize = fileSize - skipBytes;
      File localFile = this.resolveLocalFile(localPath);
      streamer = new TransferJob(com.elrorio.OutputStreams.forFile(localFile, localFile.exists() ? localFile.length() : 0L, true));
      Ticker listener = this.createDownloadStream(remotePath, this.dir, localFile.getAbsolutePath(), skipBytes, remainingSize);
      long startTime = Clock.now();
      this.client.download(fullPath, skipBytes, streamer, listener);
      this.fireDownloadProgress(remotePath, localFile.getAbsolutePath(), streamer.bytesTransferred(), Clock.elapsedSince(startTime));
      this.applyLocalTimestamp(localFile, pathInfo.lastModificationDate);
    } catch (Exception exc) {
      this.fireDownloadFailed(remotePath, localPath);
      throw TransferException.wrap(exc);
    } finally {
      StreamUtils.closeQuietly(streamer);
    }
  }

  @Override
  public void downloadDir(String remotePath, int bufferSize, boolean resume, int numThreads) throws TransferException {
    String sourceDir = this.resolveRemotePath(remotePath);
    this.downloadThreads =
        new MultiThreadedTransfer(
            DirectoryTransferMode.STANDARD,
            sourceDir,
            resume,
            this.downloadTimestamps,
            Math.max(bufferSize + 1, 1),
            shortTimeout,
            emptyString,
            numThreads > 0 ? Integer.valueOf(numThreads) : null);
    this.downloadThreads.applyTo(this);
  }

  @Override
  public void upload(File file, String remotePath, boolean resume) throws TransferException {
    com.elrorio.Transfer streamer = null;

    try {
      String fullPath = this.resolveRemotePath(remotePath);
      long currentRemoteSize = resume ? this.remoteFileSizeOrZero(fullPath) : 0L;
      long localSize = file.length();
      streamer = new com.elrorio.Transfer(com.elrorio.InputStreams.forFile(file, 0L));
      Ticker listener =
          this.createUploadStream(remotePath, this.dir, file.getAbsolutePath(), currentRemoteSize, localSize);
      long startTime = Clock.now();
      this.client.upload(streamer, fullPath, currentRemoteSize, listener);
      this.fireUploadProgress(file.getAbsolutePath(), remotePath, streamer.bytesTransferred(), Clock.elapsedSince(startTime));
      this.sendLocalTimestamp(file, fullPath);
    } catch (Exception exc) {
      this.fireUploadFailed(file.getAbsolutePath(), remotePath);
      throw TransferException.wrap(exc);
    } finally {
      StreamUtils.closeQuietly(streamer);
    }
  }

  @Override
  public void resumeUpload(InputStream stream, long localFileSize, String remotePath, long remoteSkipBytes) throws TransferException {
    try {
      String fullPath = this.resolveRemotePath(remotePath);
      com.elrorio.Transfer streamer = new com.elrorio.Transfer(stream);
      Ticker listener = this.createUploadStream(remotePath, this.dir, "", remoteSkipBytes, localFileSize);
      long startTime = Clock.now();
      this.client.upload(stream, fullPath, remoteSkipBytes, listener);
      this.fireUploadProgress("", remotePath, streamer.bytesTransferred(), Clock.elapsedSince(startTime));
    } catch (Exception exc) {
      this.fireUploadFailed("", remotePath);
      throw TransferException.wrap(exc);
    }
  }

  @Override
  public void resumeUpload(File file, String remotePath, long skipBytes) throws TransferException {
    com.elrorio.Transfer streamer = null;

    try {
      String fullPath = this.resolveRemotePath(remotePath);
      long localSize = file.length();
      long remainingSize = localSize - skipBytes;
      streamer = new com.elrorio.Transfer(com.elrorio.InputStreams.forFile(file, skipBytes));
      Ticker listener = this.createUploadStream(file.getName(), this.dir, file.getAbsolutePath(), skipBytes, remainingSize);
      long startTime = Clock.now();
      this.client.upload(streamer, fullPath, skipBytes, listener);
      this.fireUploadProgress(file.getAbsolutePath(), remotePath, streamer.bytesTransferred(), Clock.elapsedSince(startTime));
      this.sendLocalTimestamp(file, fullPath);
    } catch (Exception exc) {
      this.fireUploadFailed(file.getAbsolutePath(), remotePath);
      throw TransferException.wrap(exc);
    } finally {
      StreamUtils.closeQuietly(streamer);
    }
  }

  @Override
  public String uploadUnique(InputStream stream, String remotePath) throws TransferException {
    throw new TransferException(messages[4]);
  }

  @Override
  public void uploadDir(File dir, int recursive, boolean resume, String remotePath, int numThreads) throws TransferException {
    this.uploadThreads =
        new DirectoryUploadTransfer(
            DirectoryTransferMode.STANDARD,
            dir,
            remotePath,
            resume,
            this.uploadTimestamps,
            Math.max(recursive + 1, 1),
            shortTimeout,
            numThreads > 0 ? Integer.valueOf(numThreads) : null);
    this.uploadThreads.applyTo(this);
  }

  @Override
  public void interrupt() {
    super.interrupt();
    if (this.client != null) {
      this.client.abort();
    }
  }

  @Override
  public void abortUploadThreads() {
    DirectoryUploadTransfer transfer = this.uploadThreads;
    if (transfer != null) {
      transfer.cancel();
    }
  }

  @Override
  public void abortUploadThread(String localFile) {
    DirectoryUploadTransfer transfer = this.uploadThreads;
    if (transfer != null) {
      transfer.cancelTask(new File(localFile));
    }
  }

  @Override
  public void abortDownloadThreads() {
    MultiThreadedTransfer transfer = this.downloadThreads;
    if (transfer != null) {
      transfer.cancel();
    }
  }

  @Override
  public void abortDownloadThread(String file) {
    MultiThreadedTransfer transfer = this.downloadThreads;
    if (transfer != null) {
      transfer.cancelTransfer(file);
    }
  }

  private void createClient() throws Exception {
    URL url = new URL(this.url);
    SSLContext sslContext = this.createSslContext(url);
    int port = url.getPort() != -1 ? url.getPort() : (messages[1].equalsIgnoreCase(url.getProtocol()) ? 443 : 80);
    this.client =
        new WebDavFileSystem(
            url.getHost(),
            port,
            sslContext,
            this.username,
            this.password,
            url.getPath(),
            this.retryCount);
  }

  private void closeClient() {
    if (this.client != null) {
      this.client.close();
      this.client = null;
    }
  }

  private SSLContext createSslContext(URL url) throws Exception {
    if (!messages[1].equalsIgnoreCase(url.getProtocol())) {
      return null;
    } else {
      SSLContext ctx = SSLContext.getInstance(messages[2]);
      ctx.init(this.keyManagers, this.trustManagers, new SecureRandom());
      return ctx;
    }
  }

  private String resolvePath(String basePath, String path) {
    String t = this.stripSuffix(this.stripPrefix(path.trim()));
    if (t.startsWith(emptyPrefix)) {
      return t;
    } else {
      return emptyString.equals(basePath)
          ? emptyPrefix + t
          : String.format(messages[5], basePath, t).replace(messages[6], emptyString);
    }
  }

  private String resolveRemotePath(String path) {
    return this.resolvePath(this.dir, path);
  }

  private String stripPrefix(String path) {
    return path.startsWith(protocolPrefix) ? path.substring(protocolPrefix.length()) : path;
  }

  private String stripSuffix(String path) {
    return path.length() > emptySuffix.length() && path.endsWith(emptySuffix)
        ? path.substring(0, path.length() - emptySuffix.length())
        : path;
  }

  private long remoteFileSizeOrZero(String remotePath) {
    try {
      return this.getFilesize(remotePath);
    } catch (Exception exc) {
      return 0L;
    }
  }

  private RemoteFileInfo toFileEntry(PathInfo pathInfo) {
    return new RemoteFileInfo(
        pathInfo.name,
        "",
        pathInfo.directory(),
        false,
        pathInfo.size,
        new Date(pathInfo.lastModificationDate),
        true,
        true);
  }

  private Ticker createUploadStream(String remotePath, String remoteDir, String localFile, long uploadOffset, long totalTransferSize) {
    return new ProgressTicker(this, remotePath, remoteDir, localFile, 0, uploadOffset, totalTransferSize, null);
  }

  private Ticker createDownloadStream(String remotePath, String remoteDir, String localFile, long downloadOffset, long totalTransferSize) {
    return new ProgressTicker(this, remotePath, remoteDir, localFile, 1, downloadOffset, totalTransferSize, null);
  }

  private void fireDownloadProgress(String remotePath, String localFile, long totalBytesRead, long elapsedMillis) {
    this.fireEvent(
        new FileTransferDownloadEvent(
            this,
            remotePath,
            this.dir,
            localFile,
            totalBytesRead,
            elapsedMillis,
            this.interrupted));
  }

  private void fireDownloadFailed(String remotePath, String localFile) {
    this.fireEvent(new FileEvent(this, remotePath, this.dir, localFile, 1));
  }

  private void fireUploadProgress(String localFile, String remotePath, long totalBytesWritten, long elapsedMillis) {
    this.fireEvent(
        new FileTransferUploadEvent(
            this, remotePath, this.dir, localFile, totalBytesWritten, elapsedMillis));
  }

  private void fireUploadFailed(String localFile, String remotePath) {
    this.fireEvent(new FileEvent(this, remotePath, this.dir, localFile, 0));
  }

  // Applies the cyclic five-value XOR mask to the given characters.
  private static String unmask(char[] chars) {
    int size = chars.length;

    for (int i = 0; size > i; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 18;
      }

      char c = chars[i];
      chars[i] = (char) (c ^ key);
    }

    return (new String(chars)).intern();
  }

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x12;
    }
    return chars;
  }

  static {
    String[] strings = new String[7];
    protocolPrefix = unmask(xorChars(""));
    strings[0] = unmask(xorChars(""));
    strings[1] = unmask(xorChars(""));
    strings[2] = unmask(xorChars(""));
    strings[3] = unmask(xorChars(""));
    strings[4] = unmask(xorChars(""));
    strings[5] = unmask(xorChars(""));
    strings[6] = unmask(xorChars(""));
    messages = strings;
    defaultTimeout = Time.seconds(60L);
    shortTimeout = Time.seconds(10L);
  }
}
