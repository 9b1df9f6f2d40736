package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.Retrier;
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

public class UploadDirectoryOperation implements FileTransferOperation, UploadFileOperation.Listener {

    private final int retries;
    private final Time timeout;
    private final File localDirectory;
    private final int threadCount;
    private final String remotePath;
    private final FileTransferOperation itemOperation;
    private boolean connectedByOperation;
    private FileTransfer transfer;
    private volatile boolean cancelled;
    private ExecutorService executor;
    private CountDownLatch completionLatch;
    private BlockingQueue<FileTransfer> transferPool;
    private Map<File, UploadFileOperation> operations;
    private TreeNode<DirectoryService.Directory<File>> tree;

    public UploadDirectoryOperation(FileTransferOperation itemOperation, File localDirectory, String remotePath, int retries, Time timeout, Integer threadCount) {
        Parameters.assertNotNull(itemOperation);
        this.itemOperation = itemOperation;
        Parameters.assertTrue(localDirectory.isDirectory(), messages[3]);
        this.localDirectory = localDirectory;
        this.remotePath = remotePath;
        Parameters.assertGreater(retries, 0L, messages[1]);
        this.retries = retries;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertTrue((threadCount == null) || (threadCount >= 0), messages[9]);
        this.threadCount = (threadCount == null) ? 0 : threadCount;
    }

    @Override
    public UploadDirectoryOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        Parameters.assertNotNull(fileTransfer);
        // shared flag from AbstractFileTransfer; when zero the files are also uploaded sequentially
        int flag = AbstractFileTransfer.continueFlag();
        transfer = fileTransfer;
        cancelled = false;
        try {
            buildTree();
            uploadWithTimeout();
            indexFiles();
            initLatch();
            if (isParallel()) {
                startWorkers();
                if (flag == 0) {
                    runFileOperations();
                }
            } else {
                runFileOperations();
            }
            awaitCompletion();
            throwIfCancelled();
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            cleanup();
        }
    }

    public void cancel() {
        cancelled = true;
        int flag = AbstractFileTransfer.continueFlag();
        for (UploadFileOperation fileOperation : operations.values()) {
            fileOperation.cancel();
            if (flag == 0) {
                return;
            }
        }
    }

    public void cancel(File file) {
        UploadFileOperation operation = operationFor(file);
        if (operation != null) {
            operation.cancel();
        }
    }

    public int fileCount() {
        return operations.size();
    }

    @Override
    public void onOperationCompleted(UploadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[0])
          .append(itemOperation)
          .append(messages[8])
          .append(localDirectory)
          .append(messages[6])
          .append(remotePath)
          .append('\'')
          .append(messages[2])
          .append(retries)
          .append(messages[7])
          .append(timeout)
          .append(messages[5])
          .append(threadCount)
          .append(messages[10])
          .append(tree)
          .append(messages[4])
          .append(cancelled)
          .append('}');
        return sb.toString();
    }

    private void buildTree() {
        tree = DirectoryService.asTree(localDirectory);
    }

    private void uploadWithTimeout() throws Exception {
        Retrier.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    ensureConnected();
                    uploadDirectory(tree);
                    return null;
                } catch (Exception e) {
                    disconnectQuietly();
                    throw e;
                }
            }
        }, timeout.toMillis(), retries);
    }

    private void ensureConnected() throws Exception {
        if (!transfer.isConnected()) {
            connectedByOperation = true;
            transfer.connect();
            itemOperation.applyTo(transfer);
        }
    }

    private void indexFiles() throws Exception {
        operations = new HashMap<File, UploadFileOperation>();
        List<String> parentDirectory = initialPath();
        indexDirectory(tree, parentDirectory);
    }

    private void initLatch() {
        completionLatch = new CountDownLatch(operations.size());
    }

    private boolean isParallel() {
        return (threadCount > 1);
    }

    private void startWorkers() throws Exception {
        int poolSize = Math.min(threadCount, operations.size());
        executor = Executors.newFixedThreadPool(poolSize);
        int flag = AbstractFileTransfer.continueFlag();
        createTransferPool(poolSize);
        for (FileTransferOperation operation : operations.values()) {
            Callable<?> worker = new FileTransferOperation.CallableQueuedTransferOperation(operation, transferPool);
            executor.submit(worker);
            if (flag == 0) {
                return;
            }
        }
    }

    private void createTransferPool(int poolSize) throws Exception {
        transferPool = new ArrayBlockingQueue<FileTransfer>(poolSize);
        int flag = AbstractFileTransfer.continueFlag();
        transferPool.offer(transfer);
        try {
            for (int index = 1; index < poolSize; index++) {
                FileTransfer transferInstance = transfer.copy();
                prepareTransfer(transferInstance);
                transferPool.offer(transferInstance);
                if (flag == 0) {
                    break;
                }
            }
        } catch (Exception e) {
            closeSpareTransfers();
            throw e;
        }
    }

    private void closeSpareTransfers() {
        int stopFlag = AbstractFileTransfer.stopFlag();
        if (transferPool == null) {
            return;
        }
        FileTransfer spareTransfer;
        while ((spareTransfer = transferPool.poll()) != null) {
            spareTransfer.close();
            if (stopFlag != 0) {
                return;
            }
        }
    }

    private void prepareTransfer(FileTransfer spareTransfer) throws FileTransferException {
        spareTransfer.connect();
        itemOperation.applyTo(spareTransfer);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
        } finally {
            closeSpareTransfers();
        }
    }

    private void throwIfCancelled() throws TransferOperationCancelledException {
        if (cancelled) {
            throw new TransferOperationCancelledException();
        }
    }

    private void cleanup() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        tree = null;
        completionLatch = null;
        if (connectedByOperation) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
        }
    }

    private void uploadDirectory(TreeNode<DirectoryService.Directory<File>> tree) throws Exception {
        int flag = AbstractFileTransfer.continueFlag();
        String dirName = tree.getValue().path.getName();
        if (!transfer.exists(dirName)) {
            transfer.makeDir(dirName);
        }
        transfer.setDir(dirName);
        Collection<TreeNode<DirectoryService.Directory<File>>> children = tree.getChildren();
        for (TreeNode<DirectoryService.Directory<File>> directory : children) {
            uploadDirectory(directory);
            if (flag == 0) {
                return;
            }
        }
        transfer.setDirUp();
    }

    private List<String> initialPath() throws Exception {
        List<String> result = new LinkedList<String>();
        result.add(transfer.getDir());
        return result;
    }

    private void indexDirectory(TreeNode<DirectoryService.Directory<File>> tree, List<String> path) {
        path.add(tree.getValue().path.getName());
        int stopFlag = AbstractFileTransfer.stopFlag();
        Collection<File> files = tree.getValue().files;
        RemoteDirectory remoteDirectory = new RemoteDirectory.PathElementsDirectory(path);
        registerFiles(files, remoteDirectory);
        Collection<TreeNode<DirectoryService.Directory<File>>> subdirectories = tree.getChildren();
        for (TreeNode<DirectoryService.Directory<File>> directory : subdirectories) {
            List<String> subPath = new LinkedList<String>(path);
            indexDirectory(directory, subPath);
            if (stopFlag != 0) {
                return;
            }
        }
    }

    private void registerFiles(Collection<File> files, RemoteDirectory remoteDirectory) {
        int flag = AbstractFileTransfer.continueFlag();
        for (File file : files) {
            UploadFileOperation fileOperation = newFileOperation(file, remoteDirectory);
            operations.put(file, fileOperation);
            if (flag == 0) {
                return;
            }
        }
    }

    private UploadFileOperation operationFor(File file) {
        return operations.get(file);
    }

    private UploadFileOperation newFileOperation(File file, RemoteDirectory remoteDirectory) {
        return new UploadFileOperation(itemOperation, file, remoteDirectory, remotePath, UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, retries, timeout, false, this);
    }

    private void runFileOperations() throws Exception {
        int flag = AbstractFileTransfer.continueFlag();
        for (FileTransferOperation operation : operations.values()) {
            runOperation(operation);
            if (flag == 0) {
                return;
            }
        }
    }

    private void runOperation(FileTransferOperation operation) throws Exception {
        try {
            operation.applyTo(transfer);
        } catch (TransferOperationCancelledException ignore) {
        }
    }
    private static final String[] messages;
    // decodes the message table
    static {
        String[] arr = new String[11];
        int count = 0;
        String s = "";
        int length = ""
                .length();
        char partLength = '/';
        int offset = -1;
        int mask = 49;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = s.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 40;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            arr[count++] = new String(chars).intern();
            if ((offset += partLength) < length) {
                partLength = s.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = ""
                    .length();
            partLength = '\u0017';
            offset = -1;
            mask = 44;
            lastPart = true;
        }
        messages = arr;
    }
}
