package com.elrorio.filetransfer;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.FilenamePattern;
import com.elrorio.util.Parameters;
import com.elrorio.util.Retry;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads all of the files in the specific sub directory that match the specified regular expression.
 * <p>
 * This operation fetches a directory list of the specific directory and
 * then downloads all of the files that match the regular expression to the local directory.
 * </p>
 * <p>
 * This operation can run on multiple threads, each one using its own copy of the {@link FileTransfer}.
 * </p>
 *
 * @see #DownloadRegexOperation(FileTransferOperation, String, FilenamePattern, long, boolean, int, Time, String, Integer, boolean)
 * @see DownloadFileOperation
 */
public class DownloadRegexOperation implements FileTransferOperation, DownloadFileOperation.Listener {

  private final FileTransferOperation transferOperation;
  private final String subDirectory;
  private final FilenamePattern fileFilter;
  private final long fileAgeLimit;
  private final boolean failOnNoMatch;
  private final int retryCount;
  private final Time retryDelay;
  private final String separator;
  private final int threadCount;
  private final boolean resumable;

  private FileTransfer transfer;
  private boolean ownsConnection;
  private Map<String, DownloadFileOperation> operations;
  private List<File> files;

  private ExecutorService executor;
  private BlockingQueue<FileTransfer> transferPool;
  private CountDownLatch completionLatch;
  private volatile boolean cancelled;
  private static final String[] strings;

  // Decodes the string table used for messages and toString.
  static {
    String[] decoded = new String[13];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    int segmentLength = 23;
    int key = 14;
    int index = -1;
    boolean lastBlock = false;
    while (true) {
      index++;
      char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 59;
            break;
          case 1:
            mask = 12;
            break;
          case 2:
            mask = 43;
            break;
          case 3:
            mask = 103;
            break;
          case 4:
            mask = 52;
            break;
          case 5:
            mask = 63;
            break;
          default:
            mask = 47;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      index += segmentLength;
      if (index < length) {
        segmentLength = encoded.charAt(index);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      encoded = "";
      length = encoded.length();
      segmentLength = 14;
      key = 66;
      index = -1;
    }
    strings = decoded;
  }

  /**
   * Creates a new {@link DownloadRegexOperation}.
   *
   * @param transferOperation the file transfer operation setup to be applied to a
   *          connected FileTransfer before each operation
   * @param subDirectory sub directory on the remote server to download from
   * @param fileFilter regular expression filename filter
   * @param fileAgeLimit file age limit in milliseconds, 0 for no age limit
   * @param failOnNoMatch when true, absence of matching files fails the operation
   * @param retryCount retry count used for listing and for each download, must be greater than 0
   * @param retryDelay delay between retries
   * @param separator path separator used to build the remote path of each file
   * @param threadCount advanced: when greater than 1, the files are downloaded on up to that many threads,
   *          otherwise they are downloaded on the current thread; must not be negative
   * @param resumable advanced: resumable flag passed to each file download
   */
  public DownloadRegexOperation(FileTransferOperation transferOperation, String subDirectory,
                                FilenamePattern fileFilter, long fileAgeLimit, boolean failOnNoMatch,
                                int retryCount, Time retryDelay,
                                String separator, Integer threadCount, boolean resumable) {
    Parameters.assertNotNull(transferOperation);
    this.transferOperation = transferOperation;

    Parameters.assertNotNull(subDirectory);
    this.subDirectory = subDirectory;

    Parameters.assertNotNull(fileFilter);
    this.fileFilter = fileFilter;
    this.fileAgeLimit = fileAgeLimit;
    this.failOnNoMatch = failOnNoMatch;

    Parameters.assertGreater(retryCount, 0L, strings[0]);
    this.retryCount = retryCount;

    Parameters.assertNotNull(retryDelay);
    this.retryDelay = retryDelay;

    Parameters.assertNotNull(separator);
    this.separator = separator;

    Parameters.assertTrue(threadCount == null || threadCount >= 0, strings[6]);
    this.threadCount = threadCount != null ? threadCount : 0;
    this.resumable = resumable;
  }

  public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
    Parameters.assertNotNull(transfer);

    this.transfer = transfer;
    this.cancelled = false;

    try {
      prepareWithRetry();
      createLatch();

      if (isMultiThreaded()) {
        startThreads();
      } else {
        applySequentially();
      }
      
      awaitCompletion();
      checkCancelled();
      return this;
    }
    catch (Exception e) {
      throw FileTransferException.wrap(e);
    }
    finally {
      cleanup();
    }
  }

  private void prepareWithRetry() throws Exception {
    Retry.execute(() -> {
      try {
        connect();
        loadOperations();
      }
      catch (Exception e) {
        disconnectQuietly();
        throw e;
      }
      return null;
    }, retryDelay.toMillis(), retryCount);
  }

  public void cancel() {
    this.cancelled = true;
    for (DownloadFileOperation operation : operations.values()) {
      operation.cancel();
    }
  }

  public void cancel(String key) {
    DownloadFileOperation operation = getOperation(key);
    if (operation != null) {
      operation.cancel();
    }
  }
  
  public int fileCount() {
    return operations.size();
  }

  public List<File> files() {
    return files != null ? files : Collections.emptyList();
  }
  
  public void onOperationCompleted(DownloadFileOperation operation) {
    completionLatch.countDown();
  }

  @Override
  public String toString() {
    return strings[2] + transferOperation +
      strings[10] + subDirectory + '\'' +
      strings[1] + fileFilter +
      strings[3] + failOnNoMatch +
      strings[11] + retryCount +
      strings[5] + retryDelay +
      strings[8] + separator + '\'' +
      strings[7] + threadCount +
      strings[9] + resumable +
      strings[4] + cancelled +
      '}';
  }

  private void connect() throws Exception {
    try {
      if (!transfer.isConnected()) {
        ownsConnection = true;
        transfer.connect();
        transferOperation.applyTo(transfer);
      }
    }
    catch (Exception e) {
      throw e;
    }
  }

  private void loadOperations() throws Exception {
    operations = new HashMap<>();
    
    LinkedList<String> pathElements = buildPathElements();
    RemoteDirectory.PathElementsDirectory remoteDirectory = new RemoteDirectory.PathElementsDirectory(pathElements);
    List<FileTransferRemoteFile> files = listMatchingFiles(remoteDirectory);
    
    this.files = new ArrayList<>(files.size());
    for (FileTransferRemoteFile remoteFile : files) {
      String filename = remoteFile.getFilename();
      File localFile = localFileFor(filename);
      DownloadFileOperation operation = createOperation(remoteDirectory, localFile);
      operations.put(buildPath(pathElements, filename), operation);
      this.files.add(localFile);
    }
  }

  private File localFileFor(String filename) throws Exception {
    File localFile = new File(transfer.getLocalDir(), filename);
    if (filename == null || filename.isEmpty() || ".".equals(filename) || "..".equals(filename)
        || !localFile.getName().equals(filename)) {
      throw new Exception("Invalid file name: " + filename);
    }
    return localFile;
  }

  private List<FileTransferRemoteFile> listMatchingFiles(RemoteDirectory remoteDirectory) throws Exception {
    remoteDirectory.applyTo(transfer);
    
    List<FileTransferRemoteFile> matchingFiles = new LinkedList<>();
    for (FileTransferRemoteFile remoteFile : CollectionUtil.toList(transfer.getDirListing())) {
      if (!remoteFile.isDirectory() && fileFilter.matches(remoteFile.getFilename())) {
        if (passesAgeLimit(remoteFile.getFileDate().getTime())) {
          matchingFiles.add(remoteFile);
        }
      }
    }
    if (failOnNoMatch && matchingFiles.isEmpty()) {
      throw new Exception(strings[12]);
    }
    return matchingFiles;
  }

  private boolean passesAgeLimit(long fileDateInMillis) {
    return fileAgeLimit == 0 || SystemClock.elapsedSince(fileDateInMillis) > fileAgeLimit;
  }

  private LinkedList<String> buildPathElements() throws Exception {
    LinkedList<String> pathElements = new LinkedList<>();
    pathElements.add(transfer.getDir());
    if (subDirectory != null && !subDirectory.isEmpty()) {
      pathElements.add(subDirectory);
    }
    return pathElements;
  }

  private void createLatch() {
    completionLatch = new CountDownLatch(operations.size());
  }

  private String buildPath(List<String> pathElements, String relativePath) {
    final StringBuilder buf = new StringBuilder();
    for (String pathElement : pathElements) {
      buf.append(pathElement);
      if (!pathElement.endsWith(separator)) {
        buf.append(separator);
      }
    }
    buf.append(relativePath);
    return buf.toString();
  }

  private boolean isMultiThreaded() {
    return threadCount > 1;
  }

  private void startThreads() throws Exception {
    int threads = Math.min(threadCount, operations.size());
    if (threads == 0) {
      // nothing to download
      return;
    }
    executor = Executors.newFixedThreadPool(threads);
    openTransferPool(threads);
    for (FileTransferOperation operation : operations.values()) {
      executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferPool));
    }
  }

  private void openTransferPool(int threads) throws Exception {
    transferPool = new ArrayBlockingQueue<>(threads);
    transferPool.offer(transfer);
    try {
      for (int i = 1; i < threads; i++) {
        FileTransfer copy = transfer.copy();
        connectTransfer(copy);
        transferPool.offer(copy);
      }
    }
    catch (Exception e) {
      drainTransfers();
      throw e;
    }
  }

  private void drainTransfers() {
    if (transferPool == null) {
      return;
    }
    for(FileTransfer t; (t = transferPool.poll()) != null;) {
      t.close();
    }
  }

  private void connectTransfer(FileTransfer transfer) throws FileTransferException {
    transfer.connect();
    transferOperation.applyTo(transfer);
  }

  private void awaitCompletion() {
    try {
      completionLatch.await();
    }
    catch (InterruptedException ignored) {
    }
    finally {
      drainTransfers();
    }
  }

  private void checkCancelled() throws TransferOperationCancelledException {
    if (cancelled) {
      throw new TransferOperationCancelledException();
    }
  }

  private void cleanup() {
    if (executor != null) { 
      executor.shutdownNow(); 
      executor = null;
    }
    completionLatch = null;
    if (ownsConnection) {
      disconnectQuietly();
    }
  }
  
  private void disconnectQuietly() {
    try {
      transfer.disconnect();
    } catch (Exception ignored) {
    }
  }

  private DownloadFileOperation getOperation(String key) {
    return operations.get(key);
  }
  
  private DownloadFileOperation createOperation(RemoteDirectory remoteDirectory, File localFile) {
    return new DownloadFileOperation(transferOperation, remoteDirectory,
                                     null, localFile, 
                                     DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
                                     retryCount, retryDelay, resumable, this);
  }
  
  private void applySequentially() throws Exception {
    for (FileTransferOperation operation : operations.values()) {
      applyOperation(operation);
    }
  }

  private void applyOperation(FileTransferOperation operation) throws Exception {
    try  {
      operation.applyTo(transfer);
    } catch (TransferOperationCancelledException ignore) {
    }
  }
}
