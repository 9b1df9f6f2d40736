package com.elrorio.filetransfer;

import com.elrorio.inet.mft.subsystems.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.web.rest.FileService;
import com.elrorio.inet.mft.subsystems.web.rest.PathInfo;
import com.elrorio.inet.mft.subsystems.web.rest.RestFileService;
import com.elrorio.Digests;
import com.elrorio.util.PartnerPresenter;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.log.MouseClickAdapter;
import com.elrorio.util.ThreadFactories;

import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.net.ssl.SSLParameters;
import com.elrorio.util.IoTools;
import com.elrorio.util.Debug;
import com.elrorio.util.PublicApi;
import com.elrorio.util.Time;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>
 * Implements file transfer operations over HTTP and HTTPS (SSL) protocols using the REST API.
 * </p>
 *
 * <p>
 * If an SSL key store is provided, HTTPS is used, otherwise HTTP.
 * </p>
 */
@PublicApi
public class RestFileTransfer extends AbstractFileTransfer {

  @SuppressWarnings("StringOperationCanBeSimplified")
  private static final String DEFAULT_REMOTE_DIRECTORY = new String("");
  private static final int DEFAULT_TRANSFER_BUFFER_SIZE = 1024;
  private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
  private static final CompressionDecisionService DEFAULT_COMPRESSION_DECISION_SERVICE = CompressionDecisionService.NULL;
  @SuppressWarnings("StringOperationCanBeSimplified")
  private static final String ROOT_PATH = new String("");
  @SuppressWarnings("StringOperationCanBeSimplified")
  private static final String FILE_SEPARATOR = new String("");
  private static final String LEADING_CURRENT_DIRECTORY = decode("");
  private static final Time DEFAULT_TIMEOUT = Time.seconds(60);
  private static final Time ATTEMPT_PERIOD = Time.seconds(10);
  private static final int PROGRESS_THRESHOLD = 100 * 1024;
  private static final String[] STRINGS = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
  };

  private String domain;
  private KeyStore sslKeyStore;
  private SSLParameters sslParameters;
  private HostnameVerifier hostnameVerifier;
  private CompressionDecisionService compressionDecisionService;
  private String currentRemoteDirectory;
  private FileService service;
  private volatile UploadDirectoryOperation uploadDirectoryOperation;
  private volatile DownloadDirectoryOperation downloadDirectoryOperation;

  /**
   * Creates a new REST file transfer service client.
   * @param hostname REST service server host name
   * @param port REST service server port
   * @param timeout connection timeout or other connection setup timeout
   * @param domain authentication domain
   * @param user authentication username
   * @param password authentication password
   * @param sslKeyStore key store used for HTTPS; if {@code null}, plain HTTP is used
   * @param sslParameters SSL parameters for HTTPS
   * @param hostnameVerifier host name verifier that relaxes or restricts HTTPS host name verification policy
   * @param compressionDecisionService service that determines if compression should be applied for given file
   * @param transferBufferSizeBytes data transfer buffer size, relevant for network I/O
   * @param downloadedFileTimestampPreservingRequired if downloaded file timestamps should be preserved
   * @param uploadedFileTimestampPreservingRequired if uploaded file timestamps should be preserved
   * @param currentLocalDirectory current directory on the local end
   * @param currentRemoteDirectory current directory on the remote end
   * @param logger the logger instance to use
   * @param listeners file transfer event listeners to register as initial snapshot
   */
  public RestFileTransfer(String hostname, int port, Time timeout, String domain,
                          String user, String password, KeyStore sslKeyStore,
                          SSLParameters sslParameters, HostnameVerifier hostnameVerifier,
                          CompressionDecisionService compressionDecisionService, int transferBufferSizeBytes,
                          boolean downloadedFileTimestampPreservingRequired, boolean uploadedFileTimestampPreservingRequired,
                          File currentLocalDirectory, String currentRemoteDirectory, Logger logger,
                          Set<FileTransferListener> listeners) {
    super(
        null,
        null,
        0,
        null,
        null,
        hostname,
        port,
        timeout.toMillis(),
        user,
        password,
        transferBufferSizeBytes,
        false,
        2,
        null,
        downloadedFileTimestampPreservingRequired,
        uploadedFileTimestampPreservingRequired,
        TimeZone.getDefault(),
        currentLocalDirectory,
        logger,
        listeners
    );
    Debug.checkNotNull(domain);
    this.domain = domain;
    this.sslKeyStore = sslKeyStore;
    this.sslParameters = sslParameters;
    this.hostnameVerifier = hostnameVerifier;
    Debug.checkNotNull(compressionDecisionService);
    this.compressionDecisionService = compressionDecisionService;
    Debug.checkNotNull(currentRemoteDirectory);
    this.currentRemoteDirectory = absoluteRemotePathFor(DEFAULT_REMOTE_DIRECTORY, currentRemoteDirectory);
  }

  public RestFileTransfer(String hostname, int port, String domain, String user, String password, Logger logger) {
    this(
        hostname,
        port,
        DEFAULT_TIMEOUT,
        domain,
        user,
        password,
        null,
        SSLParameters.defaultParameters(),
        DEFAULT_HOSTNAME_VERIFIER,
        DEFAULT_COMPRESSION_DECISION_SERVICE,
        DEFAULT_TRANSFER_BUFFER_SIZE,
        false,
        false,
        DEFAULT_LOCAL_DIRECTORY,
        DEFAULT_REMOTE_DIRECTORY,
        logger,
        Collections.emptySet()
    );
  }

  public RestFileTransfer(String hostname, int port, String domain, String user, String password) {
    this(hostname, port, domain, user, password, MouseClickAdapter.createLogger(Level.OFF));
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    Debug.checkNotNull(domain);
    this.domain = domain;
  }

  public KeyStore getSslKeyStore() {
    return sslKeyStore;
  }

  public void setSslKeyStore(KeyStore sslKeyStore) {
    Debug.checkNotNull(sslKeyStore);
    this.sslKeyStore = sslKeyStore;
  }

  public HostnameVerifier getHostnameVerifier() {
    return hostnameVerifier;
  }

  public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
    Debug.checkNotNull(hostnameVerifier);
    this.hostnameVerifier = hostnameVerifier;
  }

  public SSLParameters getSslParameters() {
    return sslParameters;
  }

  public void setSslParameters(SSLParameters sslParameters) {
    Debug.checkNotNull(sslParameters);
    this.sslParameters = sslParameters;
  }

  /**
   * Returns a {@link FileService} implementation that operates REST file transfer API.
   * @return a {@link FileService} implementation that operates REST file transfer API
   */
  @Override
  public Object getImplementation() {
    return service;
  }

  public FileTransfer copy() {
    return new RestFileTransfer(
        hostname,
        port,
        Time.millis(timeout),
        domain,
        username,
        password,
        sslKeyStore,
        sslParameters,
        hostnameVerifier,
        compressionDecisionService,
        transferBufferSizeBytes,
        downloadedFileTimestampPreservingRequired,
        uploadedFileTimestampPreservingRequired,
        currentLocalDirectory,
        currentRemoteDirectory,
        logger,
        listeners
    );
  }

  /**
   * Creates and starts a new underlying {@link FileService} REST service client using the settings
   * provided at instantiation and creates a new executor service.
   * @throws FileTransferException internal REST file transfer service client operation errors
   */
  @Override
  public void connect() throws FileTransferException {
    try {
      initService();
      service.start(null);
      executorService = Executors.newCachedThreadPool(ThreadFactories.namedThreadFactory(STRINGS[4]));
      raiseEvent(new FileTransferConnectedEvent(this, hostname));
    } catch (Exception e) {
      disposeService();
      disposeExecutorService();
      throw wrap(e);
    }
  }

  /**
   * Disconnects the underlying REST service client, disposes the executor service
   * and notifies all registered {@link FileTransferListener file transfer event listeners} about the disconnection.
   * Does nothing if not connected.
   */
  @Override
  public void disconnect() {
    if (!isConnected()) {
      return;
    }
    disposeService();
    disposeExecutorService();
    raiseEvent(new FileTransferDisconnectedEvent(this, hostname));
  }

  @Override
  public boolean isConnected() {
    return service != null && service.isStarted();
  }

  /**
   * Returns the current remote directory.
   * @return the current remote directory
   */
  @Override
  public String getDir() {
    return currentRemoteDirectory;
  }

  /**
   * Sets the remote directory to a {@code path} that's assumed to be relative to the current remote directory or any other absolute path.
   * @param path directory path relative to the current remote directory or an absolute path
   * @throws FileTransferException no such remote directory present
   */
  @Override
  public void setDir(String path) throws FileTransferException {
    try {
      String newDir = absoluteRemotePathFor(path);
      boolean exists = service.infoAbout(newDir).directory();
      if (!exists) {
        throw new Exception(String.format(STRINGS[3], path));
      }
      currentRemoteDirectory = newDir;
      raiseEvent(new FileTransferChangeDirEvent(this, currentRemoteDirectory));
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Navigates one directory up in the current remote directory hierarchy and notifies
   * all registered listeners with a {@link FileTransferChangeDirEvent}.
   * If there is no parent directory, moves to the default remote directory.
   */
  @Override
  public void setDirUp() throws FileTransferException {
    int lastSeparatorIndex = currentRemoteDirectory.lastIndexOf(FILE_SEPARATOR);
    currentRemoteDirectory = lastSeparatorIndex > 0 ? currentRemoteDirectory.substring(0, lastSeparatorIndex) : DEFAULT_REMOTE_DIRECTORY;
    raiseEvent(new FileTransferChangeDirEvent(this, currentRemoteDirectory));
  }

  /**
   * Returns the listing of a relative or absolute directory, filtered by a regular expression.
   * @param path relative or absolute directory path
   * @param pattern regular expression
   * @return matching {@link FileTransferRemoteFile remote file} instances
   * @throws FileTransferException directory listing error
   */
  @Override
  public Enumeration getDirListing(String path, String pattern) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      List<PathInfo> fileList = service.listDirectory(absolutePath);
      Collections.sort(fileList, new PathInfo.NaturalComparator());
      Vector<FileTransferRemoteFile> matchingFiles = new Vector<FileTransferRemoteFile>();
      for (PathInfo pathInfo : fileList) {
        if (pathInfo.name.matches(pattern)) {
          FileTransferRemoteFile remoteFile = fileFor(pathInfo);
          matchingFiles.add(remoteFile);
        }
      }
      return matchingFiles.elements();
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  @Override
  public Enumeration getDirListing(String pattern) throws FileTransferException {
    return getDirListing(currentRemoteDirectory, pattern);
  }

  /**
   * Returns a recursive file list that starts at the given directory path relative to the current remote directory or an absolute directory path.
   * @param dir directory relative to the current remote directory or an absolute directory path
   * @return a recursive file list that starts at the given directory path
   * @throws FileTransferException file listing error
   */
  @Override
  public Vector getRemoteFileList(String dir) throws FileTransferException {
    return new Vector(new RecursiveFileListOperation(dir, "").applyTo(this).files());
  }

  /**
   * Creates the remote directory pointed to by {@code path}, relative to the current remote directory or absolute.
   * Creates any intermediate path along the way.
   * @param path new directory path, relative to the current directory
   * @throws FileTransferException directory creation failed
   */
  @Override
  public void makeDirRecursive(String path) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      service.createDirectory(absolutePath);
      raiseEvent(new FileTransferCreateDirEvent(this, path, currentRemoteDirectory));
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Deletes a directory pointed by {@code path} that's assumed to be relative to the current remote directory, or
   * an absolute path.
   * @param path remote directory path relative to the current remote directory or an absolute path
   * @param recursive if this directory deletion should be recursive
   * @throws FileTransferException deletion error
   */
  @Override
  public void deleteDir(String path, boolean recursive) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      service.remove(absolutePath, recursive);
      raiseEvent(new FileTransferDeleteDirEvent(this, path, currentRemoteDirectory));
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Determines if the path is valid and a file or directory exists at that location.
   * @param path file or directory relative to the current remote directory or an absolute path
   * @return {@code true} if the file or directory exists at the given path, otherwise {@code false}
   * @throws FileTransferException existence verification error
   */
  @Override
  public boolean exists(String path) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      service.infoAbout(absolutePath);
      return true;
    } catch (FileService.ServerException e) {
      if (e.code == ErrorCode.INVALID_PATH) {
        return false;
      } else {
        throw wrap(e);
      }
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Determines if the given path points to a directory.
   * @param path remote path relative to the current remote directory or an absolute path
   * @return {@code true} if the path points to a directory, otherwise {@code false}
   * @throws FileTransferException no such or invalid path
   */
  @Override
  public boolean isDirectory(String path) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      return service.infoAbout(absolutePath).directory();
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Returns size of the specified file if it exists.
   * @param path file path relative to the current remote directory or an absolute file path
   * @return size in bytes of the specified file
   * @throws FileTransferException invalid or non-existent path
   */
  @Override
  public long getFilesize(String path) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      return service.infoAbout(absolutePath).size;
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Returns last modification timestamp of the remote file.
   * @param path remote file path relative to the current remote directory or an absolute file path
   * @return file modification timestamp
   * @throws FileTransferException invalid or non-existent path
   */
  public Date getFileTimestamp(String path) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      PathInfo info = service.infoAbout(absolutePath);
      return new Date(info.lastModificationDate);
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Sets last modification timestamp of the remote file.
   * @param path file path relative to the current remote directory or an absolute file path
   * @param date last modification timestamp
   * @throws FileTransferException invalid or non-existent path or setting the timestamp failed
   */
  public void setFileTimestamp(String path, Date date) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      service.setLastModificationDate(absolutePath, date.getTime());
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Checks if the hash of the local file and the remote file are the same.
   * @param localFile local file to which the remote file is compared
   * @param path remote file path to which the local file is compared
   * @return returns true if the hashes of the two files are the same
   * @throws FileTransferException hashing error or no such file
   */
  @Override
  public boolean sameChecksum(File localFile, String path) throws FileTransferException {
    try {
      byte[] localFileHash = hashOf(localFile);
      String absolutePath = absoluteRemotePathFor(path);
      byte[] remoteFileHash = service.hashOf(absolutePath);
      return Arrays.equals(localFileHash, remoteFileHash);
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Renames remote file from {@code fromPath} to {@code toPath}, assuming that those paths are relative.
   * @param fromPath renaming {@code from} file
   * @param toPath renaming {@code to} file
   * @throws FileTransferException no such paths or IO error
   */
  @Override
  public void renameFile(String fromPath, String toPath) throws FileTransferException {
    try {
      String fromAbsolutePath = absoluteRemotePathFor(fromPath);
      String toAbsolutePath = absoluteRemotePathFor(toPath);
      service.rename(fromAbsolutePath, toAbsolutePath);
      raiseEvent(new FileTransferRenameFileEvent(this, fromPath, toPath, currentRemoteDirectory));
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Deletes a file pointed by {@code path}.
   * @param path some file
   * @throws FileTransferException invalid path or deletion error
   */
  @Override
  public void deleteFile(String path) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      service.remove(absolutePath, false);
      raiseEvent(new FileTransferDeleteFileEvent(this, absolutePath, currentRemoteDirectory));
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Downloads the remote file pointed by {@code path} into the given data stream.
   * The resume position is used as the starting point of progress reporting.
   * @param out data stream to write the downloaded data to
   * @param path path to some file relative to the current remote directory or an absolute path
   * @param resumePos resume position of download, in bytes
   * @throws FileTransferException invalid path or IO error
   */
  @Override
  public void resumeDownload(OutputStream out, String path, long resumePos) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      PathInfo pathInfo = service.infoAbout(absolutePath);
      long length = pathInfo.size - resumePos;
      boolean compressionRequired = compressionDecisionService.compressionRequiredFor(pathInfo.name, length);
      CountingOutputStream countingOutputStream = compressionRequired ?
          new CountingOutputStream(new ProgressOutputStream(out, path, currentRemoteDirectory, "", resumePos, length, PROGRESS_THRESHOLD)) :
          new CountingOutputStream(out);
      FileService.TransferListener transferListener = downloadListener(path, currentRemoteDirectory, "", resumePos, length, compressionRequired);
      long startMillis = PartnerPresenter.currentTime();
      service.readFile(absolutePath, 0, countingOutputStream, compressionRequired, transferListener);
      raiseDownloadEvent(path, "", countingOutputStream.getCount(), PartnerPresenter.elapsedSince(startMillis));
    } catch (Exception e) {
      raiseDownloadErrorEvent(path, "");
      throw wrap(e);
    }
  }

  /**
   * Downloads the file at remote {@code path} that is assumed to be relative to the current remote directory
   * to the local {@code local} file assuming that the local file is also relative to the current local directory,
   * resuming at the given position.
   * @param local local file that is assumed to be relative to the current local directory
   * @param path remote file that is assumed to be relative to the current remote directory
   * @param resumePos resume position of download, in bytes
   * @throws FileTransferException IO error
   */
  @Override
  public void resumeDownload(String local, String path, long resumePos) throws FileTransferException {
    CountingOutputStream countingOutputStream = null;
    File localFile = null;
    try {
      String absolutePath = absoluteRemotePathFor(path);
      PathInfo pathInfo = service.infoAbout(absolutePath);
      long length = pathInfo.size - resumePos;
      localFile = absoluteLocalPathFor(local);
      boolean compressionRequired = compressionDecisionService.compressionRequiredFor(pathInfo.name, length);
      countingOutputStream = compressionRequired ?
          new CountingOutputStream(new ProgressOutputStream(new FileOutputStream(localFile, resumePos), path, currentRemoteDirectory, localFile.getAbsolutePath(), resumePos, length, PROGRESS_THRESHOLD)) :
          new CountingOutputStream(new FileOutputStream(localFile, localFile.exists() ? localFile.length() : 0));
      FileService.TransferListener transferListener = downloadListener(path, currentRemoteDirectory, localFile.getAbsolutePath(), resumePos, length, compressionRequired);
      long startMillis = PartnerPresenter.currentTime();
      service.readFile(absolutePath, resumePos, countingOutputStream, compressionRequired, transferListener);
      raiseDownloadEvent(path, localFile.getAbsolutePath(), countingOutputStream.getCount(), PartnerPresenter.elapsedSince(startMillis));
      setModificationTime(localFile, pathInfo.lastModificationDate);
    } catch (Exception e) {
      raiseDownloadErrorEvent(path, local);
      throw wrap(e);
    } finally {
      IoTools.closeQuietly(countingOutputStream);
    }
  }

  /**
   * Downloads the remote directory pointed by {@code path}, assumed to be relative to the current remote directory.
   * Supports retries and parallelism.
   * @param path remote directory that is assumed to be relative to the current remote directory
   * @param attempts number of retries per file or directory download
   * @param recursive recursively traverse and download the contents of the specified directory
   * @param parallelDownloads number of parallel threads used for download, 0 or less for none specified
   * @throws FileTransferException IO error
   */
  public void downloadDir(String path, int attempts, boolean recursive, int parallelDownloads) throws FileTransferException {
    String absolutePath = absoluteRemotePathFor(path);
    downloadDirectoryOperation = new DownloadDirectoryOperation(
        FileTransferOperation.NULL,
        absolutePath,
        recursive,
        downloadedFileTimestampPreservingRequired,
        Math.max(attempts + 1, 1),
        ATTEMPT_PERIOD,
        "",
        parallelDownloads > 0 ? parallelDownloads : null
    );
    downloadDirectoryOperation.applyTo(this);
  }

  /**
   * Uploads a local file {@code local} to the remote file pointed by {@code path}, which
   * is relative to the current remote directory or absolute.
   * @param local source local file
   * @param path remote destination where to upload the contents of the local file, relative to the current remote directory
   * @param resume set to true to resume at the size of the existing remote file
   * @throws FileTransferException some error uploading the file
   */
  @Override
  public void upload(File local, String path, boolean resume) throws FileTransferException {
    CountingInputStream countingInputStream = null;
    try {
      String absolutePath = absoluteRemotePathFor(path);
      long resumePos = resume ? safeFileSizeOf(absolutePath) : 0;
      long localFileLength = local.length();
      boolean compressionRequired = compressionDecisionService.compressionRequiredFor(local.getName(), localFileLength);
      countingInputStream = compressionRequired ?
          new CountingInputStream(new ProgressInputStream(new FileInputStream(local, 0), path, currentRemoteDirectory, local.getAbsolutePath(), resumePos, localFileLength, PROGRESS_THRESHOLD)) :
          new CountingInputStream(new FileInputStream(local, 0));
      FileService.TransferListener transferListener = uploadListener(path, currentRemoteDirectory, local.getAbsolutePath(), resumePos, localFileLength, compressionRequired);
      long startMillis = PartnerPresenter.currentTime();
      service.writeFile(countingInputStream, absolutePath, resumePos, compressionRequired, "", Collections.emptyMap(), transferListener);
      raiseTransferUploadEvent(local.getAbsolutePath(), path, countingInputStream.getCount(), PartnerPresenter.elapsedSince(startMillis));
      safeSetModificationTime(local, absolutePath);
    } catch (Exception e) {
      raiseUploadErrorEvent(local.getAbsolutePath(), path);
      throw wrap(e);
    } finally {
      IoTools.closeQuietly(countingInputStream);
    }
  }

  /**
   * Uploads a data stream to the remote file pointed by {@code path}, which
   * is relative to the current remote directory or absolute.
   * @param in data input stream to upload from
   * @param overallTransferSize overall file transfer size for progress report
   * @param path remote file relative to the current remote directory
   * @param resmePos resume position to use, zero for new file
   * @throws FileTransferException some error uploading the file
   */
  @Override
  public void resumeUpload(InputStream in, long overallTransferSize, String path, long resmePos) throws FileTransferException {
    try {
      String absolutePath = absoluteRemotePathFor(path);
      CountingInputStream countingInputStream = new CountingInputStream(in);
      FileService.TransferListener transferListener = uploadListener(path, currentRemoteDirectory, "", resmePos, overallTransferSize, false);
      long startMillis = PartnerPresenter.currentTime();
      service.writeFile(countingInputStream, absolutePath, resmePos, false, "", Collections.emptyMap(), transferListener);
      raiseTransferUploadEvent("", path, countingInputStream.getCount(), PartnerPresenter.elapsedSince(startMillis));
    } catch (Exception e) {
      raiseUploadErrorEvent("", path);
      throw wrap(e);
    }
  }

  /**
   * Uploads a local file {@code local} to the remote file pointed by {@code path}, which
   * is relative to the current remote directory or absolute, starting at the given resume position.
   * @param local source local file
   * @param path remote destination where to upload the contents of the local file, relative to the current remote directory
   * @param resumePos resume position for upload
   * @throws FileTransferException some error uploading the file
   */
  @Override
  public void resumeUpload(File local, String path, long resumePos) throws FileTransferException {
    CountingInputStream countingInputStream = null;
    try {
      String absolutePath = absoluteRemotePathFor(path);
      long length = local.length() - resumePos;
      boolean compressionRequired = compressionDecisionService.compressionRequiredFor(local.getName(), length);
      countingInputStream = compressionRequired ?
          new CountingInputStream(new ProgressInputStream(new FileInputStream(local, resumePos), local.getName(), currentRemoteDirectory, local.getAbsolutePath(), resumePos, length, PROGRESS_THRESHOLD)) :
          new CountingInputStream(new FileInputStream(local, resumePos));
      FileService.TransferListener transferListener = uploadListener(local.getName(), currentRemoteDirectory, local.getAbsolutePath(), resumePos, length, compressionRequired);
      long startMillis = PartnerPresenter.currentTime();
      service.writeFile(countingInputStream, absolutePath, resumePos, compressionRequired, "", Collections.emptyMap(), transferListener);
      raiseTransferUploadEvent(local.getAbsolutePath(), path, countingInputStream.getCount(), PartnerPresenter.elapsedSince(startMillis));
      safeSetModificationTime(local, absolutePath);
    } catch (Exception e) {
      raiseUploadErrorEvent(local.getAbsolutePath(), path);
      throw wrap(e);
    } finally {
      IoTools.closeQuietly(countingInputStream);
    }
  }

  /**
   * Uploads data stream {@code in} into a uniquely named file in the current remote directory.
   * The unique file name is created by the server.
   * @param in data input stream to upload from
   * @param filename file name from which the unique file name is created
   * @return path of the uniquely named file created
   * @throws FileTransferException file upload or unique file naming error
   */
  @Override
  public String uploadUnique(InputStream in, String filename) throws FileTransferException {
    try {
      String uniquePath = service.createUniqueFile(currentRemoteDirectory, filename);
      upload(in, in.available(), uniquePath, false);
      return uniquePath;
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Uploads local file {@code file} into a uniquely named file in the current remote directory.
   * The unique file name is created by the server.
   * @param file local file to upload
   * @throws FileTransferException file upload or unique file naming error
   * @return path of the uniquely named file created
   */
  @Override
  public String uploadUnique(File file) throws FileTransferException {
    try {
      String uniquePath = service.createUniqueFile(currentRemoteDirectory, file.getName());
      upload(file, uniquePath);
      return uniquePath;
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  /**
   * Uploads the contents of a local directory to a remote destination directory.
   * Supports retries and parallelism.
   * @param localDirectory local directory
   * @param attempts number of retries per file or directory upload
   * @param recursive recursively traverse and upload the contents of the specified directory
   * @param remoteDirectory remote directory where to upload the contents of the local directory
   * @param parallelUploads number of parallel threads used for upload, 0 or less for none specified
   * @throws FileTransferException upload error
   */
  @Override
  public void uploadDir(File localDirectory, int attempts, boolean recursive, String remoteDirectory, int parallelUploads) throws FileTransferException {
    uploadDirectoryOperation = new UploadDirectoryOperation(
        FileTransferOperation.NULL,
        localDirectory,
        remoteDirectory,
        recursive,
        uploadedFileTimestampPreservingRequired,
        Math.max(attempts + 1, 1),
        ATTEMPT_PERIOD,
        parallelUploads > 0 ? parallelUploads : null
    );
    uploadDirectoryOperation.applyTo(this);
  }

  @Override
  public void interrupt() {
    super.interrupt();
    if (service != null) {
      service.cancelTransferOperation();
    }
  }

  /**
   * This method attempts to abort all active upload threads, if there are any.
   * If the upload threads are aborted, then various upload operations might fail with some error.
   */
  @Override
  public void abortUploadThreads() {
    UploadDirectoryOperation operation = uploadDirectoryOperation;
    if (operation != null) {
      operation.cancel();
    }
  }

  /**
   * This method attempts to abort the upload of the specific {@code file}, if there is such.
   */
  @Override
  public void abortUploadThread(String file) {
    UploadDirectoryOperation operation = uploadDirectoryOperation;
    if (operation != null) {
      operation.cancel(new File(file));
    }
  }

  /**
   * This method attempts to abort all active download threads, if there are any.
   * If the download threads are aborted, then various download operations might fail with some error.
   */
  @Override
  public void abortDownloadThreads() {
    DownloadDirectoryOperation operation = downloadDirectoryOperation;
    if (operation != null) {
      operation.cancel();
    }
  }

  /**
   * This method attempts to abort the download of the specific {@code path}, if there is such.
   */
  @Override
  public void abortDownloadThread(String path) {
    DownloadDirectoryOperation operation = downloadDirectoryOperation;
    if (operation != null) {
      operation.cancel(path);
    }
  }


  protected void initService() throws Exception {
    RestFileService.Protocol protocol = sslKeyStore != null ? RestFileService.Protocol.HTTPS : RestFileService.Protocol.HTTP;
    SSLSocketFactory sslSocketFactory = protocol == RestFileService.Protocol.HTTPS ? sslSocketFactory() : null;
    service = new RestFileService(
        protocol,
        hostname,
        port,
        domain,
        username,
        password,
        sslSocketFactory,
        hostnameVerifier,
        transferBufferSizeBytes,
        logger
    );
  }

  protected void disposeService() {
    if (service != null) {
      service.dispose();
      service = null;
    }
  }

  protected SSLSocketFactory sslSocketFactory() throws Exception {
    String protocol = STRINGS[2];
    return SSLContextTools.createContext(protocol, sslKeyStore, "", sslParameters, true).getSocketFactory();
  }

  private String absoluteRemotePathFor(String currentDirectory, String path) {
    String trimmedStrippedPath = stripTrailingSeparator(stripLeadingCurrentDirectory(path.trim()));
    if (trimmedStrippedPath.startsWith(ROOT_PATH)) {
      return trimmedStrippedPath;
    }
    if (ROOT_PATH.equals(currentDirectory)) {
      return ROOT_PATH + trimmedStrippedPath;
    }
    String absolutePath = String.format(
        STRINGS[1],
        currentDirectory,
        trimmedStrippedPath
    ).replace(STRINGS[0], "");
    return absolutePath;
  }

  private String absoluteRemotePathFor(String path) {
    return absoluteRemotePathFor(currentRemoteDirectory, path);
  }

  private String stripLeadingCurrentDirectory(String path) {
    return path.startsWith(LEADING_CURRENT_DIRECTORY) ? path.substring(LEADING_CURRENT_DIRECTORY.length()) : path;
  }

  private String stripTrailingSeparator(String path) {
    return path.length() > ROOT_PATH.length() && path.endsWith(FILE_SEPARATOR) ? path.substring(0, path.length() - ROOT_PATH.length()) : path;
  }

  private long safeFileSizeOf(String path) {
    try {
      return getFilesize(path);
    } catch (Exception e) {
      return 0;
    }
  }

  private FileTransferRemoteFile fileFor(PathInfo pathInfo) {
    return new FileTransferRemoteFile(
        pathInfo.name,
        "",
        pathInfo.directory(),
        false,
        pathInfo.size,
        new Date(pathInfo.lastModificationDate),
        pathInfo.readable,
        pathInfo.writable
    );
  }

  private byte[] hashOf(File localFile) throws Exception {
    InputStream in = new FileInputStream(localFile, 0);
    byte[] hash = Digests.digest(in);
    return hash;
  }

  // Transfer direction codes used in events: 0 for upload, 1 for download.
  private FileService.TransferListener uploadListener(String path, String currentDirectory, String local, long resumePos, long length, boolean compressionRequired) {
    return compressionRequired ? FileService.TransferListener.NULL :
        new TransferProgressListener(path, currentDirectory, local, 0, resumePos, length);
  }

  private FileService.TransferListener downloadListener(String path, String currentDirectory, String local, long resumePos, long length, boolean compressionRequired) {
    return compressionRequired ? FileService.TransferListener.NULL :
        new TransferProgressListener(path, currentDirectory, local, 1, resumePos, length);
  }

  private void raiseDownloadEvent(String remote, String local, long length, long elapsed) {
    raiseEvent(new FileTransferDownloadEvent(this, remote, currentRemoteDirectory, local, length, elapsed, interrupted));
  }

  private void raiseDownloadErrorEvent(String remote, String local) {
    raiseEvent(new FileInfoEvent(this, remote, currentRemoteDirectory, local, 1));
  }

  private void raiseTransferUploadEvent(String local, String remote, long length, long elapsed) {
    raiseEvent(new FileTransferUploadEvent(this, remote, currentRemoteDirectory, local, length, elapsed));
  }

  private void raiseUploadErrorEvent(String local, String remote) {
    raiseEvent(new FileInfoEvent(this, remote, currentRemoteDirectory, local, 0));
  }

  private FileTransferException wrap(Throwable t) {
    if (t instanceof FileService.ServerException) {
      return wrap((FileService.ServerException) t);
    }
    if (t.getCause() instanceof FileService.ServerException) {
      return wrap((FileService.ServerException) t.getCause());
    }
    return FileTransferException.wrap(t);
  }

  private FileTransferException wrap(FileService.ServerException e) {
    switch (e.code) {
      case NOT_AUTHENTICATED: return new FileTransferAuthenticationException();
      case NO_PERMISSIONS: return new FileTransferDeniedException();
      default: return new FileTransferException(e);
    }
  }

  // Reverses the XOR encoding of the string literals above.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 101; break;
        case 1: key = 38; break;
        case 2: key = 116; break;
        case 3: key = 48; break;
        default: key = 79; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private class TransferProgressListener implements FileService.TransferListener {

    private final String remotePath;
    private final String remoteDirectory;
    private final String localPath;
    private final int direction;
    private final long startOffset;
    private final long totalLength;

    public TransferProgressListener(String remotePath, String remoteDirectory, String localPath, int direction, long startOffset, long totalLength) {
      this.remotePath = remotePath;
      this.remoteDirectory = remoteDirectory;
      this.localPath = localPath;
      this.direction = direction;
      this.startOffset = startOffset;
      this.totalLength = totalLength;
    }

    @Override
    public void onTransferProgress(long transferred) {
      raiseEvent(
          new FileTransferProgressEvent(
              RestFileTransfer.this,
              remotePath,
              remoteDirectory,
              localPath,
              direction,
              startOffset + transferred,
              0,
              totalLength
          )
      );
    }
  }

  private class ProgressInputStream extends InputStream {

    private final InputStream source;
    private final String remotePath;
    private final String remoteDirectory;
    private final String localPath;
    private final long startOffset;
    private final long totalLength;
    private final long progressIntervalBytes;
    private long bytesRead;
    private long bytesAtLastEvent;

    private ProgressInputStream(InputStream source, String remotePath, String remoteDirectory, String localPath, long startOffset, long totalLength, long progressIntervalBytes) {
      this.source = source;
      this.remotePath = remotePath;
      this.remoteDirectory = remoteDirectory;
      this.localPath = localPath;
      this.startOffset = startOffset;
      this.totalLength = totalLength;
      this.progressIntervalBytes = progressIntervalBytes;
    }

    @Override
    public int read() throws IOException {
      int read = source.read();
      if (read != -1) {
        bytesRead++;
        notifyIfDue();
      }
      return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      int read = source.read(b, off, len);
      if (read != -1) {
        bytesRead += read;
        notifyIfDue();
      }
      return read;
    }

    @Override
    public long skip(long n) throws IOException {
      long skipped = source.skip(n);
      if (skipped != -1) {
        bytesRead += skipped;
        notifyIfDue();
      }
      return skipped;
    }

    @Override
    public int available() throws IOException {
      return source.available();
    }

    @Override
    public void close() throws IOException {
      source.close();
    }
    @Override
    public void mark(int readlimit) {
      source.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
      source.reset();
    }

    @Override
    public boolean markSupported() {
      return source.markSupported();
    }

    private void notifyIfDue() {
      if (isProgressDue()) {
        raiseProgressEvent();
      }
    }

    private boolean isProgressDue() {
      return bytesRead - bytesAtLastEvent > progressIntervalBytes;
    }

    private void raiseProgressEvent() {
      bytesAtLastEvent = bytesRead;
      raiseEvent(
          new FileTransferProgressEvent(
              RestFileTransfer.this,
              remotePath,
              remoteDirectory,
              localPath,
              0,
              startOffset + bytesRead,
              0,
              totalLength
          )
      );
    }
  }

  private class ProgressOutputStream extends OutputStream {

    private final OutputStream target;
    private final String remotePath;
    private final String remoteDirectory;
    private final String localPath;
    private final long startOffset;
    private final long totalLength;
    private final long progressIntervalBytes;
    private long bytesWritten;
    private long bytesAtLastEvent;

    private ProgressOutputStream(OutputStream target, String remotePath, String remoteDirectory, String localPath, long startOffset, long totalLength, long progressIntervalBytes) {
      this.target = target;
      this.remotePath = remotePath;
      this.remoteDirectory = remoteDirectory;
      this.localPath = localPath;
      this.startOffset = startOffset;
      this.totalLength = totalLength;
      this.progressIntervalBytes = progressIntervalBytes;
    }

    @Override
    public void write(int b) throws IOException {
      target.write(b);
      bytesWritten++;
      notifyIfDue();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      target.write(b, off, len);
      bytesWritten += len;
      notifyIfDue();
    }

    @Override
    public void flush() throws IOException {
      target.flush();
    }

    @Override
    public void close() throws IOException {
      target.close();
    }

    private void notifyIfDue() {
      if (isProgressDue()) {
        raiseProgressEvent();
      }
    }

    private boolean isProgressDue() {
      return bytesWritten - bytesAtLastEvent > progressIntervalBytes || bytesWritten == totalLength;
    }

    private void raiseProgressEvent() {
      bytesAtLastEvent = bytesWritten;
      raiseEvent(
          new FileTransferProgressEvent(
              RestFileTransfer.this,
              remotePath,
              remoteDirectory,
              localPath,
              1,
              startOffset + bytesWritten,
              0,
              totalLength
          )
      );
    }
  }

}
