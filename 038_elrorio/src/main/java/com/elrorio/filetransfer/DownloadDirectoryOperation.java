package com.elrorio.filetransfer;

import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCall;
import com.elrorio.util.Time;
import com.elrorio.util.TreeNode;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
    private final FileTransferOperation baseOperation;
    private final String                remoteDir;
    private final int                   retryCount;
    private final Time                  timeout;
    private final String                separator;
    private final int                   threadCount;

    private FileTransfer                                              fileTransfer;
    private boolean                                                   needsDisconnect;
    private Map<String, DownloadFileOperation>                        operations;
    private ExecutorService                                           executor;
    private BlockingQueue<FileTransfer>                               transferPool;
    private TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> directoryTree;
    private CountDownLatch                                            completionLatch;
    private volatile boolean                                          cancelled;

    private static final String[] STRINGS;

    // Decodes the encoded message strings, chunk by chunk, in two parts with different keys
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 22;
        int position = -1;
        int key = 76;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 23;
            position = -1;
            key = 120;
        }
        STRINGS = strings;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public DownloadDirectoryOperation(FileTransferOperation baseOperation, String remoteDir, int retryCount, Time timeout, String separator, Integer threadCount) {
        Parameters.assertNotNull(baseOperation);
        this.baseOperation = baseOperation;
        Parameters.assertNotNull(remoteDir);
        this.remoteDir = remoteDir;
        Parameters.assertGreater(retryCount, 0L, STRINGS[8]);
        this.retryCount = retryCount;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(separator);
        this.separator = separator;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, STRINGS[6]);
        this.threadCount = (threadCount != null) ? threadCount : 0;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        Parameters.assertNotNull(fileTransfer);
        this.fileTransfer = fileTransfer;
        this.cancelled = false;

        try {
            loadDirectoryTree();
            prepareLocalDirectories();
            createOperations();
            createLatch();
            if (isParallel()) {
                startParallel();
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

    public void cancel() {
        this.cancelled = true;
        for (DownloadFileOperation operation : operations.values()) {
            operation.cancel();
        }
    }

    public void cancel(String path) {
        DownloadFileOperation operation = getOperation(path);
        if (operation != null) {
            operation.cancel();
        }
    }

    public int fileCount() {
        return operations.size();
    }

    // DownloadFileOperation.Listener implementation

    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return STRINGS[4] + baseOperation +
                STRINGS[7] + remoteDir + '\'' +
                STRINGS[3] + retryCount +
                STRINGS[1] + timeout +
                STRINGS[5] + separator + '\'' +
                STRINGS[9] + threadCount +
                STRINGS[0] + directoryTree +
                STRINGS[2] + cancelled +
                '}';
    }

    private void ensureConnected() throws Exception {
        try {
            if (!fileTransfer.isConnected()) {
                needsDisconnect = true;
                connectAndApply(fileTransfer);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void loadDirectoryTree() throws Exception {
        RetryCall.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    ensureConnected();
                    directoryTree = DirectoryService.asTree(remoteDir, fileTransfer);
                    return null;
                } catch (Exception t) {
                    disconnectQuietly();
                    throw t;
                }
            }
        }, timeout.toMillis(), retryCount);
    }

    private void prepareLocalDirectories() throws Exception {
        createLocalDirectoryTree(fileTransfer.getLocalDir(), directoryTree);
    }

    private void createOperations() throws Exception {
        operations = new HashMap<String, DownloadFileOperation>();
        createTreeOperations(rootPathElements(), directoryTree, fileTransfer.getLocalDir());
    }

    private LinkedList<String> rootPathElements() throws Exception {
        LinkedList<String> pathElements = new LinkedList<String>();
        pathElements.add(fileTransfer.getDir());
        return pathElements;
    }

    private void createTreeOperations(List<String> pathElements, TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> tree, File localDir) {
        String remoteDir = tree.getValue().path.getFilename();
        pathElements.add(remoteDir);
        File localSubDir = childFile(localDir, lastPathElement(remoteDir));
        createFileOperations(pathElements, tree.getValue().files, localSubDir);
        for (TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> child : tree.getChildren()) {
            createTreeOperations(new LinkedList<String>(pathElements), child, localSubDir);
        }
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(operations.size());
    }

    private void createLocalDirectoryTree(File localDir, TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> tree) throws Exception {
        String pathElement = tree.getValue().path.getFilename();
        File file = childFile(localDir, lastPathElement(pathElement));
        FileUtil.createDirectory(file);
        for (TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> child : tree.getChildren()) {
            createLocalDirectoryTree(file, child);
        }
    }

    private String lastPathElement(String remoteDir) {
        if (remoteDir.endsWith("")) {
            remoteDir = remoteDir.substring(0, remoteDir.length() - 1);
        }
        int separatorIndex = remoteDir.lastIndexOf('/');
        return (separatorIndex >= 0) ? remoteDir.substring(separatorIndex + 1) : remoteDir;
    }

    private void createFileOperations(List<String> pathElements, Collection<FileTransferRemoteFile> files, File localDir) {
        RemoteDirectory directory = new RemoteDirectory.PathElementsDirectory(pathElements);
        for (FileTransferRemoteFile file : files) {
            String filename = file.getFilename();
            DownloadFileOperation operation = createFileOperation(directory, childFile(localDir, filename));
            operations.put(joinPath(pathElements, filename), operation);
        }
    }

    private static File childFile(File dir, String name) {
        File file = new File(dir, name);
        Path base = dir.toPath().toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        if (!target.startsWith(base)) {
            throw new IllegalArgumentException(name);
        }
        return file;
    }

    private String joinPath(List<String> pathElements, String filename) {
        StringBuilder path = new StringBuilder();
        for (String pathElement : pathElements) {
            path.append(pathElement);
            if (!pathElement.endsWith(separator)) {
                path.append(separator);
            }
        }
        path.append(filename);
        return path.toString();
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void startParallel() throws Exception {
        int threadCount = Math.min(this.threadCount, operations.size());
        executor = Executors.newFixedThreadPool(threadCount);
        createConnectionPool(threadCount);
        for (FileTransferOperation operation : operations.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferPool));
        }
    }

    private void createConnectionPool(int threadCount) throws Exception {
        transferPool = new ArrayBlockingQueue<FileTransfer>(threadCount);
        transferPool.offer(fileTransfer);
        try {
            for (int i = 1; i < threadCount; i++) {
                FileTransfer transfer = fileTransfer.copy();
                try {
                    connectAndApply(transfer);
                    transferPool.offer(transfer);
                } catch (Exception e) {
                    throw unwrap(e);
                }
            }
        } catch (Exception e) {
            closePooledTransfers();
            throw e;
        }
    }

    private void closePooledTransfers() {
        if (transferPool == null) {
            return;
        }
        FileTransfer transfer;
        while ((transfer = transferPool.poll()) != null) {
            transfer.close();
        }
    }

    private void connectAndApply(FileTransfer transfer) throws FileTransferException {
        transfer.connect();
        baseOperation.applyTo(transfer);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException ignored) {} finally {
            closePooledTransfers();
        }
    }

    private void checkNotCancelled() throws TransferOperationCancelledException {
        if (cancelled) {
            throw new TransferOperationCancelledException();
        }
    }

    private void cleanup() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        closePooledTransfers();
        directoryTree = null;
        completionLatch = null;
        if (needsDisconnect) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            fileTransfer.disconnect();
        } catch (Exception ignored) {
            // do nothing
        }
    }

    private DownloadFileOperation getOperation(String path) {
        return operations.get(path);
    }

    private DownloadFileOperation createFileOperation(RemoteDirectory directory, File file) {
        return new DownloadFileOperation(baseOperation, directory, null, file,
                DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, retryCount, timeout, false,
                this);
    }

    private void runSequentially() throws Exception {
        for (FileTransferOperation operation : operations.values()) {
            applyOperation(operation);
        }
    }

    private void applyOperation(FileTransferOperation operation) throws Exception {
        try {
            operation.applyTo(fileTransfer);
        } catch (TransferOperationCancelledException ignore) {
            // ignore
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

}
