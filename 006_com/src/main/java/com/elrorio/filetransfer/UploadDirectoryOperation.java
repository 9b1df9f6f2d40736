package com.elrorio.filetransfer;

import com.elrorio.util.NamedThreadFactory2;
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.Time;
import com.elrorio.util.TransferModeCommand;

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

/**
 * Uploads a directory [including all sub directories] to a remote directory.
 */
public class UploadDirectoryOperation implements FileTransferOperation, UploadFileOperation.Listener {
    private final FileTransferOperation transferOperation;
    private final File directory;
    private final String remoteBasePath;
    private final int maxAttempts;
    private final Time timeout;
    private final int threadCount;

    private FileTransfer transfer;
    private boolean connectedByOperation;
    private Map<File, UploadFileOperation> fileOperations;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferQueue;
    private TransferModeCommand<DirectoryService.Directory<File>> directoryTree;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    private static final String[] STRINGS;

    // Decodes the enciphered string table
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int key = 94;
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 14;
            key = 114;
            offset = -1;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 15;
            case 1:
                return 39;
            case 2:
                return 123;
            case 3:
                return 102;
            case 4:
                return 118;
            case 5:
                return 56;
            default:
                return 53;
        }
    }

    /**
     * Create a directory upload using the provided operation, source directory, destination (remote) directory,
     * the maximum number of attempts to transfer a file within the directory, a timeout and a thread count
     *
     * @param transferOperation transferOperation to apply
     * @param directory source directory
     * @param remoteDirectory destination directory
     * @param maxAttempts the maximum number of attempts to transfer a file
     * @param timeout the timeout
     * @param threadCount the number of threads to use if this is a multi-threaded operation
     */
    public UploadDirectoryOperation(FileTransferOperation transferOperation, File directory, String remoteDirectory, int maxAttempts, Time timeout, Integer threadCount) {
        Parameters.assertNotNull(transferOperation);
        this.transferOperation = transferOperation;
        Parameters.assertTrue(directory.isDirectory(), STRINGS[1]);
        this.directory = directory;
        this.remoteBasePath = remoteDirectory;
        Parameters.assertGreater(maxAttempts, 0L, STRINGS[5]);
        this.maxAttempts = maxAttempts;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, STRINGS[8]);
        this.threadCount = threadCount != null ? threadCount : 0;
    }

    /** {@inheritDoc} */
    @Override
    public UploadDirectoryOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        Parameters.assertNotNull(fileTransfer);
        this.transfer = fileTransfer;
        cancelled = false;
        try {
            buildTree();
            uploadWithRetry();
            prepareOperations();
            createLatch();

            if (isParallel()) {
                try {
                    submitOperations();
                } catch (Exception e) {
                    throw wrapException(e);
                }
            } else {
                runSequentially();
            }
            awaitCompletion();
            checkCancelled();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            cleanup();
        }
        return this;
    }

    /**
     * Cancels the operation and all of its file operations.
     */
    public void cancel() {
        cancelled = true;
        for (UploadFileOperation op : fileOperations.values()) {
            op.cancel();
        }
    }

    /**
     * Cancels the single file operation.
     *
     * @param file the file to cancel.
     */
    public void cancel(File file) {
        UploadFileOperation op = getOperation(file);
        if (op != null) {
            op.cancel();
        }
    }

    /**
     * Returns a count of files to be processed.
     *
     * @return a count of files
     */
    public int fileCount() {
        return fileOperations.size();
    }

    /**
     * Counts down the completion latch when a file operation completes.
     *
     * @param operation the completed file operation
     */
    @Override
    public void onOperationCompleted(UploadFileOperation operation) {
        completionLatch.countDown();
    }

    /**
     * Provides a synopsis of the instance
     *
     * @return a string representation of the instance
     */
    @Override
    public String toString() {
        return STRINGS[9] + transferOperation + STRINGS[0] + directory + STRINGS[7] + remoteBasePath + '\'' + STRINGS[10] + maxAttempts +
                STRINGS[11] + timeout + STRINGS[4] + threadCount + STRINGS[6] + directoryTree + STRINGS[3] + cancelled + '}';
    }

    private void buildTree() {
        directoryTree = DirectoryService.asTree(directory);
    }

    private void uploadWithRetry() throws Exception {
        RetryCallable.callWithRetry(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    connectIfNeeded();
                    uploadDirectory(directoryTree);
                    return null;
                } catch (Exception e) {
                    disconnectQuietly();
                    throw e;
                }
            }
        }, timeout.toMillis(), maxAttempts);
    }

    private void connectIfNeeded() throws Exception {
        try {
            if (!transfer.isConnected()) {
                connectedByOperation = true;
                transfer.connect();
                transferOperation.applyTo(transfer);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void prepareOperations() throws Exception {
        fileOperations = new HashMap<File, UploadFileOperation>();
        List<String> pathElements = createPathList();
        collectPaths(directoryTree, pathElements);
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(fileOperations.size());
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void submitOperations() throws Exception {
        int nThreads = Math.min(threadCount, Math.max(fileOperations.size(), 1));
        executor = Executors.newFixedThreadPool(nThreads, NamedThreadFactory2.daemonFactory(STRINGS[2]));
        createTransferPool(nThreads);
        for (FileTransferOperation operation : fileOperations.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferQueue));
        }
    }

    private void createTransferPool(int count) throws Exception {
        transferQueue = new ArrayBlockingQueue<FileTransfer>(count);
        transferQueue.offer(transfer);
        try {
            for (int i = 1; i < count; i++) {
                FileTransfer t = transfer.copy();
                try {
                    prepareTransfer(t);
                    transferQueue.offer(t);
                } catch (Exception e) {
                    throw wrapException(e);
                }
            }
        } catch (Exception e) {
            releaseTransfers();
            throw e;
        }
    }

    private void releaseTransfers() {
        if (transferQueue == null) {
            return;
        }
        FileTransfer t;
        while ((t = transferQueue.poll()) != null) {
            t.close();
        }
    }

    private void prepareTransfer(FileTransfer t) throws FileTransferException {
        t.connect();
        transferOperation.applyTo(t);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException ignored) {
        } finally {
            releaseTransfers();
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
        directoryTree = null;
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

    private void uploadDirectory(TransferModeCommand<DirectoryService.Directory<File>> node) throws Exception {
        String directoryName = node.getValue().path.getName();

        try {
            if (!transfer.exists(directoryName)) {
                transfer.makeDir(directoryName);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        transfer.setDir(directoryName);

        for (TransferModeCommand<DirectoryService.Directory<File>> dir : node.getChildren()) {
            try {
                uploadDirectory(dir);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        transfer.setDirUp();
    }

    private List<String> createPathList() throws Exception {
        List<String> pathElements = new LinkedList<String>();
        pathElements.add(transfer.getDir());
        return pathElements;
    }

    private void collectPaths(TransferModeCommand<DirectoryService.Directory<File>> directory, List<String> path) {
        //add the current directory to the path
        path.add(directory.getValue().path.getName());
        queueFiles(directory.getValue().files, new RemoteDirectory.PathElementsDirectory(path));

        for (TransferModeCommand<DirectoryService.Directory<File>> command : directory.getChildren()) {
            collectPaths(command, new LinkedList<String>(path));
        }
    }

    private void queueFiles(Collection<File> files, RemoteDirectory remoteDirectory) {
        for (File file : files) {
            UploadFileOperation operation = createFileOperation(file, remoteDirectory);
            fileOperations.put(file, operation);
        }
    }

    private UploadFileOperation getOperation(File file) {
        return fileOperations.get(file);
    }

    private UploadFileOperation createFileOperation(File file, RemoteDirectory remoteDirectory) {
        return new UploadFileOperation(transferOperation, file, remoteDirectory, remoteBasePath, UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, maxAttempts, timeout, false, this);
    }

    private void runSequentially() throws Exception {
        for (FileTransferOperation operation : fileOperations.values()) {
            applyOperation(operation);
        }
    }

    private void applyOperation(FileTransferOperation operation) throws Exception {
        try {
            operation.applyTo(transfer);
        } catch (TransferOperationCancelledException ignored) {
        }
    }

    private static Exception wrapException(Exception source){
        return source;
    }
}
