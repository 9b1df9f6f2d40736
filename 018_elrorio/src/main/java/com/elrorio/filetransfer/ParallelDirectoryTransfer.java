package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.Retry;
import com.elrorio.util.Time;
import com.elrorio.TreeNode2;

import java.io.File;
import java.util.Collection;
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
 * Recursively uploads a local directory using multiple
 * threads and client connections.
 */
public class ParallelDirectoryTransfer
        implements TransferTask, TaskCallback {

  private static final String[] strings;

  static {
    String[] tmpStrings = new String[11];
    int index = 0;
    String s = "";
    int length = "".length();
    char offset = '\u0010';
    int position = -1;
    outer:
    while (true) {
      int key = 73;
      position++;
      String sub = s.substring(position, position + offset);
      int stage = -1;
      while (true) {
        String decrypted = decrypt(key, toXorChars(sub));
        switch (stage) {
          case 0:
            tmpStrings[index++] = decrypted;
            if ((position += offset) < length) {
              offset = s.charAt(position);
              break;
            }
            strings = tmpStrings;
            break outer;
          default:
            tmpStrings[index++] = decrypted;
            if ((position += offset) < length) {
              offset = s.charAt(position);
              continue outer;
            }
            // switch to the second encoded block
            s = "";
            length = "".length();
            offset = '&';
            position = -1;
            break;
        }
        key = 18;
        position++;
        sub = s.substring(position, position + offset);
        stage = 0;
      }
    }
  }

  private final TransferTask delegate;
  /*
   * sources and destinations
   */
  private final File root;
  private final String remoteName;
  private final int retries;
  private final Time timeout;
  private final int threads;
  /*
   * state
   */
  private FileTransfer connection;
  private boolean connected;
  private Map<File, RetryingUploadTask> tasksByFile;
  private ExecutorService executor;
  private BlockingQueue<FileTransfer> queue;
  TreeNode2<DirectoryNode<File>> tree;
  private CountDownLatch latch;
  private volatile boolean cancelled;

  /**
   * Creates a transfer for a directory.
   * Uploads root directory and its content using <code>delegate</code>.
   * All destinations are relative to the working directory of a
   * <code>connection</code> passed to
   * {@link #applyTo(FileTransfer connection)}.
   *
   * @param delegate   transfer for files in the directory.
   * @param root       root directory to upload.
   * @param retries    number of retries.
   * @param timeout    timeout.
   * @param threads    number of threads and connections to use.
   *                   Single threaded transfer if <= 1.
   * @param remoteName name of a remote copy.
   */
  public ParallelDirectoryTransfer(TransferTask delegate, File root, String remoteName, int retries, Time timeout, Integer threads) {
    Preconditions.requireNonNull(delegate);
    this.delegate = delegate;
    Preconditions.require(root.isDirectory(), strings[9]);
    this.root = root;
    this.remoteName = remoteName;
    Preconditions.requireGreater(retries, 0L, strings[3]);
    this.retries = retries;
    Preconditions.requireNonNull(timeout);
    this.timeout = timeout;
    Preconditions.require(threads == null || threads.intValue() >= 0, ParallelDirectoryTransfer.strings[2]);
    this.threads = threads == null ? 0 : threads.intValue();
  }

  @Override
  public ParallelDirectoryTransfer applyTo(FileTransfer connection) throws FileTransferException {
    Preconditions.requireNonNull(connection);
    boolean breakFlag = FileTransferEvent.breakFlag();
    this.connection = connection;
    cancelled = false;
    try {
      buildTree();
      runWithTimeout();
      prepare();
      initLatch();
      if (isParallel()) {
        startWorkers();
        if (breakFlag) {
          runSequentially();
        }
      } else {
        runSequentially();
      }
      awaitCompletion();
      checkNotCancelled();
      return this;
    } catch (Exception e) {
      throw FileTransferException.wrap(e);
    } finally {
      cleanup();
    }
  }

  public void stop() {
    cancelled = true;
    boolean continueFlag = FileTransferEvent.continueFlag();
    for (RetryingUploadTask singleTask : tasksByFile.values()) {
      singleTask.cancel();
      if (!continueFlag) break;
    }
  }

  public void cancel(File file) {
    RetryingUploadTask singleTask = getTask(file);
    if (singleTask != null) {
      singleTask.cancel();
    }
  }

  /**
   * Returns number of files to upload.
   *
   * @return number of files to upload.
   */
  public int fileCount() {
    return tasksByFile.size();
  }

  @Override
  public void onCompleted(RetryingUploadTask singleTask) {
    latch.countDown();
  }

  @Override
  public String toString() {
    return new StringBuilder()
            .append(strings[10])
            .append(delegate)
            .append(strings[6])
            .append(root)
            .append(strings[1])
            .append(remoteName)
            .append('\'')
            .append(strings[5])
            .append(retries)
            .append(strings[0])
            .append(timeout)
            .append(strings[8])
            .append(threads)
            .append(strings[4])
            .append(tree)
            .append(strings[7])
            .append(cancelled)
            .append('}')
            .toString();
  }

  private void buildTree() {
    tree = FileTreeBuilder.buildTree(root);
  }

  private void runWithTimeout() throws Exception {
    Retry.retry(new ConnectAndTransferTask(this), timeout.toMillis(), retries);
  }

  void ensureConnected() throws Exception {
    try {
      if (!connection.isConnected()) {
        connected = true;
        connection.connect();
        delegate.applyTo(connection);
      }
    } catch (Exception e) {
      throw unwrap(e);
    }
  }

  private void prepare() throws Exception {
    tasksByFile = new HashMap<File, RetryingUploadTask>();
    List<String> result = currentDirectoryList();
    collectPaths(tree, result);
  }

  private void initLatch() {
    latch = new CountDownLatch(tasksByFile.size());
  }

  private boolean isParallel() {
    return threads > 1;
  }

  private void startWorkers() throws Exception {
    int tasksCount = Math.min(threads, tasksByFile.size());
    executor = Executors.newFixedThreadPool(tasksCount);
    boolean continueFlag = FileTransferEvent.continueFlag();
    createQueue(tasksCount);
    for (TransferTask singleTask : tasksByFile.values()) {
      executor.submit(new QueuedTransferTask(singleTask, queue));
      if (!continueFlag) break;
    }
  }

  private void createQueue(int connectionCount) throws Exception {
    queue = new ArrayBlockingQueue<FileTransfer>(connectionCount);
    boolean breakFlag = FileTransferEvent.breakFlag();
    queue.offer(connection);
    try {
      for (int i = 1; i < connectionCount; i++) {
        FileTransfer copy = connection.copy();
        prepareConnection(copy);
        queue.offer(copy);
        if (breakFlag) break;
      }
    } catch (Exception e) {
      closeIdleConnections();
      throw e;
    }
  }

  private void closeIdleConnections() {
    boolean breakFlag = FileTransferEvent.breakFlag();
    if (queue == null) {
      return;
    }
    FileTransfer idle;
    while ((idle = queue.poll()) != null) {
      idle.close();
      if (breakFlag) break;
    }
  }

  private void prepareConnection(FileTransfer connection) throws FileTransferException {
    connection.connect();
    delegate.applyTo(connection);
  }

  private void awaitCompletion() {
    try {
      latch.await();
    } catch (InterruptedException e) {
      return;
    } finally {
      closeIdleConnections();
    }
  }

  private void checkNotCancelled() throws FileTransferProtocolException {
    if (cancelled) {
      throw new FileTransferProtocolException();
    }
  }

  private void cleanup() {
    if (executor != null) {
      executor.shutdownNow();
      executor = null;
    }
    tree = null;
    latch = null;
    if (connected) {
      disconnectQuietly();
    }
  }

  void disconnectQuietly() {
    try {
      connection.disconnect();
    } catch (Exception e) {
      // ignored
    }
  }

  void transferTree(TreeNode2<DirectoryNode<File>> node) throws Exception {
    boolean continueFlag = FileTransferEvent.continueFlag();
    String dirName = node.getValue().value.getName();
    try {
      if (!connection.exists(dirName)) {
        connection.makeDir(dirName);
      }
    } catch (Exception e) {
      throw unwrap(e);
    }
    connection.setDir(dirName);
    for (TreeNode2<DirectoryNode<File>> child : node.getChildren()) {
      transferTree(child);
      if (!continueFlag) break;
    }
    connection.setDirUp();
  }

  private List<String> currentDirectoryList() throws Exception {
    LinkedList<String> result = new LinkedList<String>();
    result.add(connection.getDir());
    return result;
  }

  private void collectPaths(TreeNode2<DirectoryNode<File>> node, List<String> result) {
    result.add(node.getValue().value.getName());
    boolean breakFlag = FileTransferEvent.breakFlag();
    registerFiles(node.getValue().children,
            new RemoteDirectory.PathElementsDirectory(result));
    for (TreeNode2<DirectoryNode<File>> child : node.getChildren()) {
      collectPaths(child, new LinkedList<String>(result));
      if (breakFlag) break;
    }
  }

  private void registerFiles(Collection<File> keys, RemoteDirectory remoteDir) {
    boolean continueFlag = FileTransferEvent.continueFlag();
    for (File key : keys) {
      RetryingUploadTask task = createTask(key, remoteDir);
      tasksByFile.put(key, task);
      if (!continueFlag) break;
    }
  }

  private RetryingUploadTask getTask(File file) {
    return tasksByFile.get(file);
  }

  private RetryingUploadTask createTask(File key, RemoteDirectory remoteDir) {
    return new RetryingUploadTask(delegate, key,
            remoteDir, remoteName, TransferMode.DEFAULT, retries, timeout, false, this);
  }

  private void runSequentially() throws Exception {
    boolean breakFlag = FileTransferEvent.breakFlag();
    for (TransferTask singleTask : tasksByFile.values()) {
      runTask(singleTask);
      if (breakFlag)
        break;
    }
  }

  private void runTask(TransferTask singleTask) throws Exception {
    try {
      singleTask.applyTo(connection);
    } catch (FileTransferProtocolException e) {
      // ignored
    }
  }

  private static Exception unwrap(Exception e) {
    return e;
  }

  private static char[] toXorChars(String encoded) {
    char[] data = encoded.toCharArray();
    if (data.length < 2) {
      data[0] ^= 0x64;
    }
    return data;
  }

  private static String decrypt(int key, char[] data) {
    for (int index = 0; index < data.length; index++) {
      data[index] ^= key ^ switch (index % 7) {
        case 0 -> 120;
        case 1 -> 64;
        case 2 -> 16;
        case 3 -> 105;
        case 4 -> 95;
        case 5 -> 28;
        default -> 100;
      };
    }
    return new String(data).intern();
  }
}
