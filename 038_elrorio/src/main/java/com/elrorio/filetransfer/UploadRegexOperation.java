package com.elrorio.filetransfer;

import com.elrorio.util.FileMatcher;
import com.elrorio.util.FileMatcherFilter;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.File;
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
 * Uploads the files of a local directory that match a filter, either one after another
 * or in parallel over several pooled transfers.
 */
public class UploadRegexOperation implements FileTransferOperation, UploadFileOperation.Listener {

  private final FileTransferOperation wrappedOperation;

  private final File sourceDirectory;
  private final FileMatcher fileFilter;
  private final String remotePath;
  private final String destinationPattern;
  private final boolean requireFiles;

  private final int transferBufferSize;
  private final Time timeout;
  private final int threadCount;
  private final boolean keepPartialFiles;

  private FileTransfer transfer;
  private boolean connectedByOperation;
  private List<File> matchedFiles;
  private Map<File, UploadFileOperation> fileOperations;
  private ExecutorService executor;
  private BlockingQueue<FileTransfer> transferQueue;
  private CountDownLatch completionLatch;
  private volatile boolean cancelled;

  private static final String[] STRINGS;

  // Strings are stored encoded in two packed blocks of length-prefixed chunks.
  static {
    String[] decoded = new String[16];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '\u0017';
    int position = -1;
    int key = 105;
    boolean lastBlock = false;
    while (true) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0013';
      position = -1;
      key = 40;
    }
    STRINGS = decoded;
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 79;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 8;
          break;
        case 3:
          mask = 64;
          break;
        case 4:
          mask = 120;
          break;
        case 5:
          mask = 97;
          break;
        default:
          mask = 13;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public UploadRegexOperation(FileTransferOperation wrappedOperation, File sourceDirectory,
    FileMatcher fileFilter, String remotePath, String destinationPattern, boolean requireFiles,
    int transferBufferSize, Time timeout, Integer threadCount, boolean keepPartialFiles) {
    Parameters.assertNotNull(wrappedOperation);
    this.wrappedOperation = wrappedOperation;
    Parameters.assertTrue(sourceDirectory.isDirectory(), STRINGS[13]);
    this.sourceDirectory = sourceDirectory;
    Parameters.assertNotNull(fileFilter);
    this.fileFilter = fileFilter;
    this.remotePath = remotePath;
    this.destinationPattern = destinationPattern;
    this.requireFiles = requireFiles;
    Parameters.assertGreater(transferBufferSize, 0L, STRINGS[6]);
    this.transferBufferSize = transferBufferSize;
    Parameters.assertNotNull(timeout);
    this.timeout = timeout;
    Parameters.assertTrue(threadCount == null || threadCount >= 0, STRINGS[0]);
    this.threadCount = threadCount != null ? threadCount : 0;
    this.keepPartialFiles = keepPartialFiles;
  }

  @Override
  public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
    Parameters.assertNotNull(transfer);
    this.transfer = transfer;
    cancelled = false;
    try {
      connectAndApply();
      createOperations();
      initCompletionLatch();
      if (isMultiThreaded()) runParallel(); else applySequentially();
      awaitCompletion();
      checkCancelled();
      return this;
    } catch (Exception e) {
      throw FileTransferException.wrap(e);
    } finally {
      cleanup();
    }
  }

  public void cancel() {
    cancelled = true;
    for (UploadFileOperation operation : fileOperations.values()) {
      operation.cancel();
    }
  }

  public void cancel(File localFile) {
    UploadFileOperation operation = getOperation(localFile);
    if (operation != null) {
      operation.cancel();
    }
  }

  public int fileCount() {
    return fileOperations.size();
  }

  @Override
  public void onOperationCompleted(UploadFileOperation operation) {
    completionLatch.countDown();
  }

  public List<File> files() {
    return matchedFiles != null ? matchedFiles : Collections.<File>emptyList();
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[10]).append(wrappedOperation);
    sb.append(STRINGS[7]).append(sourceDirectory);
    sb.append(STRINGS[1]).append(fileFilter);
    sb.append(STRINGS[14]).append(remotePath).append('\'');
    sb.append(STRINGS[3]).append(destinationPattern).append('\'');
    sb.append(STRINGS[9]).append(requireFiles);
    sb.append(STRINGS[12]).append(transferBufferSize);
    sb.append(STRINGS[5]).append(timeout);
    sb.append(STRINGS[8]).append(threadCount);
    sb.append(STRINGS[2]).append(keepPartialFiles);
    sb.append(STRINGS[4]).append(cancelled);
    sb.append('}');
    return sb.toString();
  }

  private void connectAndApply() throws Exception {
    if (!transfer.isConnected()) {
      connectedByOperation = true;
      transfer.connect();
      wrappedOperation.applyTo(transfer);
    }
  }

  private void createOperations() throws Exception {
    fileOperations = new HashMap<File, UploadFileOperation>();
    final RemoteDirectory remoteDirectory = buildRemoteDirectory();
    matchedFiles = listLocalFiles();
    for (File localFile : matchedFiles) {
      UploadFileOperation operation = createOperation(localFile, remoteDirectory);
      fileOperations.put(localFile, operation);
    }
  }

  private void initCompletionLatch() {
    completionLatch = new CountDownLatch(fileOperations.size());
  }

  private boolean isMultiThreaded() {
    return threadCount > 1;
  }

  private void runParallel() throws Exception {
    int poolSize = Math.min(threadCount, fileOperations.size());
    // nothing to upload: a pool of size 0 cannot be created
    if (poolSize == 0) return;
    executor = Executors.newFixedThreadPool(poolSize);
    createTransferPool(poolSize);
    for (FileTransferOperation operation : fileOperations.values()) {
      executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferQueue));
    }
  }

  private void createTransferPool(int threadCount) throws Exception {
    transferQueue = new ArrayBlockingQueue<FileTransfer>(threadCount);
    transferQueue.offer(transfer);
    try {
      for (int i = 1; i < threadCount; i++) {
        FileTransfer pooledTransfer = transfer.copy();
        connectAndApplyTo(pooledTransfer);
        transferQueue.offer(pooledTransfer);
      }
    } catch (Exception e) {
      closePooledTransfers();
      throw e;
    }
  }

  private void closePooledTransfers() {
    if (transferQueue == null) return;
    FileTransfer transfer;
    while ((transfer = transferQueue.poll()) != null) {
      transfer.close();
    }
  }

  private void connectAndApplyTo(FileTransfer pooledTransfer) throws FileTransferException {
    pooledTransfer.connect();
    wrappedOperation.applyTo(pooledTransfer);
  }

  private void awaitCompletion() {
    try {
      completionLatch.await();
    } catch (InterruptedException ignored) {
    } finally {
      closePooledTransfers();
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
    if (connectedByOperation) {
      disconnectQuietly();
    }
  }

  private void disconnectQuietly() {
    try {
      transfer.disconnect();
    } catch (Exception ignored) {
    }
  }

  private UploadFileOperation getOperation(File localFile) {
    return fileOperations.get(localFile);
  }

  private RemoteDirectory buildRemoteDirectory() throws Exception {
    List<String> dirPathElements = new LinkedList<String>();
    dirPathElements.add(transfer.getDir());
    if (remotePath != null && !remotePath.isEmpty()) {
      dirPathElements.add(remotePath);
    }
    return new RemoteDirectory.PathElementsDirectory(dirPathElements);
  }

  private List<File> listLocalFiles() throws Exception {
    File[] candidates = sourceDirectory.listFiles(new FileMatcherFilter(fileFilter));
    if (candidates == null) {
      throw new Exception(STRINGS[15]);
    }
    if (requireFiles && candidates.length == 0) {
      throw new Exception(STRINGS[11]);
    }
    return ListUtils.toList(candidates);
  }

  private UploadFileOperation createOperation(File localFile, RemoteDirectory remoteDirectory) {
    return new UploadFileOperation(wrappedOperation, localFile, remoteDirectory,
      destinationPattern, UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
      transferBufferSize, timeout, keepPartialFiles, this);
  }

  private void applySequentially() throws Exception {
    for (final UploadFileOperation operation : fileOperations.values()) {
      applyOperation(operation);
    }
  }

  private void applyOperation(UploadFileOperation operation) throws Exception {
    try {
      operation.applyTo(transfer);
    } catch (TransferOperationCancelledException ignored) {
    }
  }
}
