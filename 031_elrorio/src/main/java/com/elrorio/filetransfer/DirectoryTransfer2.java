package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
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
 * Directory transfer mode 2 - thread-pool based implementation using local file tree.
 */
public class DirectoryTransfer2 implements DirectoryTransferMode, TransferListener {
  private final DirectoryTransferMode option;
  private final File localRoot;
  private final String remoteRoot;
  private final boolean recursive;
  private final boolean preserveTimes;
  private final int bufferSize;
  private final Time timeout;
  private final int threadCount;

  private FileTransferClient client;
  private boolean ownsConnection;
  private Map<File, FileUploader> tasks;
  private ExecutorService executor;
  private BlockingQueue<FileTransferClient> clientPool;
  private TreeNode2<DirectoryContents<File>> fileTree;
  private CountDownLatch completionLatch;
  private volatile boolean cancelled;

  /**
   * Creates a new DirectoryTransfer2 instance.
   *
   * @param option        the directory transfer mode to use for each file
   * @param localRoot     the local root directory
   * @param remoteRoot    the remote root directory
   * @param recursive     whether to recurse into subdirectories
   * @param preserveTimes whether to preserve file timestamps
   * @param bufferSize    the buffer size for transfers
   * @param timeout       the timeout for each transfer
   * @param threadCount   the number of worker threads (null = single-threaded)
   */
  public DirectoryTransfer2(DirectoryTransferMode option, File localRoot, String remoteRoot,
                            boolean recursive, boolean preserveTimes,
                            int bufferSize, Time timeout, Integer threadCount) {

    Preconditions.checkNotNull(option);
    this.option = option;

    Preconditions.checkArgument(localRoot.isDirectory(), messages[12]);
    this.localRoot = localRoot;

    this.remoteRoot = remoteRoot;
    this.recursive = recursive;
    this.preserveTimes = preserveTimes;

    Preconditions.checkMin(bufferSize, 0L, messages[10]);
    this.bufferSize = bufferSize;

    Preconditions.checkNotNull(timeout);
    this.timeout = timeout;

    Preconditions.checkArgument(threadCount == null || threadCount >= 0, messages[11]);
    this.threadCount = threadCount != null ? threadCount : 0;
  }

  @Override public DirectoryTransfer2 applyTo(FileTransferClient client) throws TransferException {
    Preconditions.checkNotNull(client);
    this.client = client;
    this.cancelled = false;

    try {
      connect();
      buildFileTree();
      createRemoteDirectories();
      createTaskMap();
      createCompletionLatch();

      if (isMultiThreaded()) {
        startWorkers();
      } else {
        transferAll();
      }

      awaitCompletion();
      throwIfCancelled();

      return this;
    } catch (Exception e) {
      throw TransferException.wrap(e);
    } finally {
      cleanup();
    }
  }

  public void cancel() {
    cancelled = true;
    for (FileUploader task : tasks.values()) {
      task.cancel();
    }
  }

  public void cancelTask(File file) {
    FileUploader task = findTask(file);
    if (task != null) {
      task.cancel();
    }
  }

  public int getTaskCount() {
    return tasks.size();
  }

  @Override public void handleEvent(FileUploader task) {
    completionLatch.countDown();
  }

  @Override
  public String toString() {
    return messages[8] + this.option + messages[1] + this.localRoot + messages[0] + this.remoteRoot + '\'' + messages[3] + this.recursive + messages[9] + this.preserveTimes + messages[7] + this.bufferSize + messages[2] + this.timeout + messages[5] + this.threadCount + messages[4] + this.fileTree + messages[6] + this.cancelled + '}';
  }

  private void connect() throws Exception {
    if (!client.isConnected()) {
      ownsConnection = true;
      client.connect();
      option.applyTo(client);
    }
  }

  private void buildFileTree() {
    fileTree = FileTreeLister.listFileTree(localRoot);
  }

  private void createRemoteDirectories() throws Exception {
    createDirectoryTree(fileTree);
  }

  private void createTaskMap() throws Exception {
    tasks = new HashMap<File, FileUploader>();
    List<String> initialPath = listRemoteRoot();
    registerTasks(fileTree, initialPath);
  }

  private void createCompletionLatch() {
    completionLatch = new CountDownLatch(tasks.size());
  }

  private boolean isMultiThreaded() {
    return threadCount > 1;
  }

  private void startWorkers() throws Exception {
    // At least one worker, so an empty tree does not create a zero-sized pool
    int poolSize = Math.max(1, Math.min(threadCount, tasks.size()));
    executor = Executors.newFixedThreadPool(poolSize);

    createClientPool(poolSize);

    for (DirectoryTransferMode task : tasks.values()) {
      executor.submit(new TransferWorker(task, clientPool));
    }
  }

  private void createClientPool(int poolSize) throws Exception {
    clientPool = new ArrayBlockingQueue<FileTransferClient>(poolSize);
    clientPool.offer(client);

    try {
      for (int i = 1; i < poolSize; i++) {
        FileTransferClient cloned = client.copy();
        prepareClient(cloned);
        clientPool.offer(cloned);
      }
    } catch (Exception e) {
      drainClientPool();
      throw e;
    }
  }

  private void drainClientPool() {
    if (clientPool == null) {
      return;
    }
    FileTransferClient pooled;
    while ((pooled = clientPool.poll()) != null) {
      pooled.close();
    }
  }

  private void prepareClient(FileTransferClient cloned) throws TransferException {
    cloned.connect();
    option.applyTo(cloned);
  }

  private void awaitCompletion() {
    try {
      completionLatch.await();
    } catch (InterruptedException e) {
      // Stop waiting when interrupted
    } finally {
      drainClientPool();
    }
  }

  private void throwIfCancelled() throws TransferCancelledException {
    if (cancelled) {
      throw new TransferCancelledException();
    }
  }

  private void cleanup() {
    if (executor != null) {
      executor.shutdownNow();
      executor = null;
    }
    fileTree = null;
    completionLatch = null;
    if (ownsConnection) {
      disconnectQuietly();
    }
  }

  private void disconnectQuietly() {
    try {
      client.disconnect();
    } catch (Exception e) {
      // Ignore
    }
  }

  private void createDirectoryTree(TreeNode2<DirectoryContents<File>> tree) throws Exception {
    String dirName = tree.getValue().item.getName();
    if (!client.exists(dirName)) {
      client.makeDir(dirName);
    }
    client.setDir(dirName);
    for (TreeNode2<DirectoryContents<File>> child : tree.getChildren()) {
      createDirectoryTree(child);
    }
    client.setDirUp();
  }

  private List<String> listRemoteRoot() throws Exception {
    List<String> pathElements = new LinkedList<String>();
    pathElements.add(client.getDir());
    return pathElements;
  }

  private void registerTasks(TreeNode2<DirectoryContents<File>> tree, List<String> pathElements) {
    pathElements.add(tree.getValue().item.getName());
    RemoteDirectory remoteDir = new RemoteDirectory.PathElementsDirectory(pathElements);
    putTasks(tree.getValue().children, remoteDir);
    for (TreeNode2<DirectoryContents<File>> child : tree.getChildren()) {
      List<String> childPath = new LinkedList<String>(pathElements);
      registerTasks(child, childPath);
    }
  }

  private void putTasks(Collection<File> localFiles, RemoteDirectory remoteDir) {
    for (File localFile : localFiles) {
      FileUploader task = createTask(localFile, remoteDir);
      tasks.put(localFile, task);
    }
  }

  private FileUploader findTask(File file) {
    return tasks.get(file);
  }

  private FileUploader createTask(File file, RemoteDirectory remoteDir) {
    return new FileUploader(
        option,
        file,
        remoteDir,
        remoteRoot,
        TransferDefaults.DEFAULT,
        recursive,
        preserveTimes,
        bufferSize,
        timeout,
        false,
        this
    );
  }

  private void transferAll() throws Exception {
    for (DirectoryTransferMode task : tasks.values()) {
      applyOptionQuietly(task);
    }
  }

  private void applyOptionQuietly(DirectoryTransferMode task) throws Exception {
    try {
      task.applyTo(client);
    } catch (TransferCancelledException ignored) {
    }
  }

  private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
  private static char[] decodeChars(String encoded) {
    char[] array = encoded.toCharArray();
    if (array.length < 2) {
      array[0] ^= 41;
    }
    return array;
  }

  private static String decodeString(char[] encoded) {
    char[] result = encoded;
    for (int i = 0, len = result.length; i < len; i++) {
      int k;
      switch (i % 5) {
        case 0:
          k = 51;
          break;
        case 1:
          k = 1;
          break;
        case 2:
          k = 71;
          break;
        case 3:
          k = 37;
          break;
        default:
          k = 41;
          break;
      }
      result[i] = (char) (result[i] ^ k);
    }
    return new String(result).intern();
  }
}
