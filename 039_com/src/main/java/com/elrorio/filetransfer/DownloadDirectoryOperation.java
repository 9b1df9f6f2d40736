package com.elrorio.filetransfer;

import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.Time;
import com.elrorio.util.TreeNode;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadDirectoryOperation implements FileTransferOperation, DownloadFileOperation.Listener {

    private final FileTransferOperation transferOperation;
    private final String remotePath;
    private final int retryCount;
    private final Time timeout;
    private final String separator;
    private final int connectionCount;

    private FileTransfer fileTransfer;
    private boolean disconnectRequired;
    private Map<String, DownloadFileOperation> operationsByPath;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferQueue;
    private TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> directoryTree;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    public DownloadDirectoryOperation(FileTransferOperation operation, String remotePath, int retryCount, Time timeout,
        String separator, Integer connectionCount) {
        Parameters.assertNotNull(operation);
        this.transferOperation = operation;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        Parameters.assertGreater(retryCount, 0L, lookupStrings[4]);
        this.retryCount = retryCount;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(separator);
        this.separator = separator;
        Parameters.assertTrue(connectionCount == null || connectionCount.intValue() >= 0, lookupStrings[0]);
        this.connectionCount = connectionCount != null ? connectionCount.intValue() : 0;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        Parameters.assertNotNull(fileTransfer);
        this.fileTransfer = fileTransfer;
        this.cancelled = false;

        try {
            fetchTree();
            createDirectories();
            prepareOperations();
            createLatch();

            if (isParallel()) {
                startThreadPool();
            } else {
                runSequentially();
            }
            awaitCompletion();
            checkCancelled();
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            cleanup();
        }

        return this;
    }

    public void cancel() {
        cancelled = true;
        for (DownloadFileOperation fileOperation : operationsByPath.values()) {
            fileOperation.cancel();
        }
    }

    public void cancel(String remotePath) {
        DownloadFileOperation fileOperation = getOperation(remotePath);
        if (fileOperation != null) {
            fileOperation.cancel();
        }
    }

    public int fileCount() {
        return operationsByPath.size();
    }

    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return lookupStrings[7] +
            transferOperation +
            lookupStrings[5] + remotePath + '\'' +
            lookupStrings[2] + retryCount +
            lookupStrings[6] + timeout +
            lookupStrings[8] + separator + '\'' +
            lookupStrings[1] + connectionCount +
            lookupStrings[3] + directoryTree +
            lookupStrings[9] + cancelled +
            '}';
    }

    private void ensureConnected() throws Exception {
        if (!fileTransfer.isConnected()) {
            disconnectRequired = true;
            startTransfer(fileTransfer);
        }
    }

    private void fetchTree() throws Exception {
        RetryCallable.callWithRetry(new Callable<Object>() {

                          @Override
                          public Object call() throws Exception {
                              try {
                                  ensureConnected();
                                  directoryTree = DirectoryService.asTree(remotePath, fileTransfer);
                              } catch (Exception ex) {
                                  disconnectQuietly();
                                  throw ex;
                              }
                              return null;
                          }

                      }, timeout.toMillis(), retryCount
        );
    }

    private void createDirectories() throws Exception {
        createDirectoryTree(fileTransfer.getLocalDir(), directoryTree);
    }

    private void prepareOperations() throws Exception {
        operationsByPath = new HashMap<String, DownloadFileOperation>();
        LinkedList<String> pathElements = rootPathList();
        addOperationsForTree(pathElements, directoryTree, fileTransfer.getLocalDir());
    }

    private LinkedList<String> rootPathList() throws Exception {
        LinkedList<String> pathElements = new LinkedList<String>();
        pathElements.add(fileTransfer.getDir());
        return pathElements;
    }

    private void addOperationsForTree(List<String> pathElements,
        TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> directoryNode, File localTargetDirectory) {
        String dirName = directoryNode.getValue().path.getFilename();
        pathElements.add(dirName);
        File localDirectory = childFile(localTargetDirectory, lastSegment(dirName));

        createFileOperations(pathElements, directoryNode.getValue().files, localDirectory);

        for (TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> subDirectory : directoryNode.getChildren()) {
            addOperationsForTree(new LinkedList<String>(pathElements), subDirectory, localDirectory);
        }
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(operationsByPath.size());
    }

    private void createDirectoryTree(File localTargetDirectory,
        TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> directoryTree) throws Exception {
        String directoryName = lastSegment(directoryTree.getValue().path.getFilename());
        File localDir = childFile(localTargetDirectory, directoryName);
        FileUtils.createDirectory(localDir);

        for (TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> subDirectory : directoryTree.getChildren()) {
            createDirectoryTree(localDir, subDirectory);
        }
    }

    private static File childFile(File parent, String name) {
        File child = new File(parent, name);
        if (name.length() > 0 && (".".equals(name) || "..".equals(name) || !name.equals(child.getName()))) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return child;
    }

    private String lastSegment(String s) {
        if (s.endsWith("")) {
            s = s.substring(0, s.length() - 1);
        }
        int i = s.lastIndexOf('/');
        if (i >= 0) {
            s = s.substring(i + 1);
        }
        return s;
    }

    private void createFileOperations(List<String> path, Collection<FileTransferRemoteFile> files, File localDirectory) {
        RemoteDirectory remoteDirectory = new RemoteDirectory.PathElementsDirectory(path);
        for (FileTransferRemoteFile file : files) {
            String filename = file.getFilename();
            DownloadFileOperation fileOperation = newFileOperation(remoteDirectory, childFile(localDirectory, filename));
            operationsByPath.put(joinPath(path, filename), fileOperation);
        }
    }

    private String joinPath(List<String> path, String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String pathElement : path) {
            stringBuilder.append(pathElement);
            if (!pathElement.endsWith(separator)) {
                stringBuilder.append(separator);
            }
        }
        stringBuilder.append(filename);
        return stringBuilder.toString();
    }

    private boolean isParallel() {
        return connectionCount > 1;
    }

    private void startThreadPool() throws Exception {
        int connections = Math.min(connectionCount, operationsByPath.size());
        executor = Executors.newFixedThreadPool(connections);
        fillTransferQueue(connections);
        for (FileTransferOperation fileTransferOperation : operationsByPath.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(fileTransferOperation,
                transferQueue));
        }
    }

    private void fillTransferQueue(int connections) throws Exception {
        transferQueue = new ArrayBlockingQueue<FileTransfer>(connections);
        transferQueue.offer(fileTransfer);
        try {
            for (int i = 1; i < connections; i++) {
                FileTransfer copy = fileTransfer.copy();
                try {
                    startTransfer(copy);
                    transferQueue.offer(copy);
                } catch (Exception ex) {
                    throw ex;
                }
            }
        } catch (Exception ex) {
            drainTransferQueue();
            throw ex;
        }
    }

    private void drainTransferQueue() {
        if (transferQueue == null) {
            return;
        }

        FileTransfer fileTransfer;
        while ((fileTransfer = transferQueue.poll()) != null) {
            fileTransfer.close();
        }
    }

    private void startTransfer(FileTransfer ft) throws FileTransferException {
        ft.connect();
        transferOperation.applyTo(ft);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            /* ignored */
        } finally {
            drainTransferQueue();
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
        drainTransferQueue();
        directoryTree = null;
        completionLatch = null;
        if (disconnectRequired) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            fileTransfer.disconnect();
        } catch (Exception e) {
        }
    }

    private DownloadFileOperation getOperation(String remotePath) {
        return operationsByPath.get(remotePath);
    }

    private DownloadFileOperation newFileOperation(RemoteDirectory remoteDirectory, File localTarget) {
        return new DownloadFileOperation(transferOperation, remoteDirectory, null, localTarget,
            DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, retryCount, timeout, false, this);
    }

    private void runSequentially() throws Exception {
        for (FileTransferOperation fileTransferOperation : operationsByPath.values()) {
            applyOperation(fileTransferOperation);
        }
    }

    private void applyOperation(FileTransferOperation fileTransferOperation) throws Exception {
        try {
            fileTransferOperation.applyTo(fileTransfer);
        } catch (TransferOperationCancelledException ex) {
            /* ignored */
        }
    }

    private static final String[] lookupStrings;

    // Decodes the packed string table in two passes, each with its own key.
    static {
        String[] strings = new String[10];
        int index = 0;
        String buffer = "";
        int bufferLength = buffer.length();
        int length = 23;
        int bufferIndex = -1;
        int key = 76;
        boolean lastPart = false;
        while (true) {
            bufferIndex++;
            char[] chars = buffer.substring(bufferIndex, bufferIndex + length).toCharArray();
            int i = 0;
            do {
                int x;
                switch (i % 7) {
                case 0:
                    x = 120;
                    break;
                case 1:
                    x = 43;
                    break;
                case 2:
                    x = 82;
                    break;
                case 3:
                    x = 80;
                    break;
                case 4:
                    x = 53;
                    break;
                case 5:
                    x = 25;
                    break;
                default:
                    x = 35;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ x));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            if ((bufferIndex += length) < bufferLength) {
                length = buffer.charAt(bufferIndex);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            buffer = "";
            bufferLength = buffer.length();
            length = 17;
            bufferIndex = -1;
            key = 119;
        }
        lookupStrings = strings;
    }
}
