package com.elrorio.filetransfer;

import com.elrorio.util.FileUtils;
import com.elrorio.util.NamedThreadFactory2;
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.Time;
import com.elrorio.util.TransferModeCommand;

import java.io.File;
import java.io.IOException;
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
 * <p>
 * Downloads a directory from the remote host to the local file system.
 * </p>
 */
public class DownloadDirectoryOperation implements FileTransferOperation, DownloadFileOperation.Listener {

    private final FileTransferOperation transferOperation;
    private final String remotePath;
    private final int retries;
    private final Time timeout;
    private final String separator;
    private final int threadCount;

    private FileTransfer fileTransfer;
    private boolean ownsConnection;
    private Map<String, DownloadFileOperation> fileOperations;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferQueue;
    private TransferModeCommand<DirectoryService.Directory<FileTransferRemoteFile>> directoryTree;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;
    private static final String[] STRINGS;

    // decodes the packed string table
    static {
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0017';
        int position = -1;
        int key = 74;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0010';
            position = -1;
            key = 59;
        }
        STRINGS = strings;
    }

    public DownloadDirectoryOperation(FileTransferOperation transferOperation, String remotePath, int retries,
                                      Time timeout, String separator, Integer threadCount) {
        Parameters.assertNotNull(transferOperation);
        this.transferOperation = transferOperation;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        Parameters.assertGreater(retries, 0L, STRINGS[0]);
        this.retries = retries;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(separator);
        this.separator = separator;
        Parameters.assertTrue(threadCount == null || threadCount.intValue() >= 0, STRINGS[1]);
        this.threadCount = threadCount != null ? threadCount.intValue() : 0;
    }

    @Override
    public FileTransferOperation applyTo(final FileTransfer fileTransfer) throws FileTransferException {
        Parameters.assertNotNull(fileTransfer);
        this.fileTransfer = fileTransfer;
        cancelled = false;

        try {
            loadTree();
            prepareDirectories();
            collectOperations();
            createLatch();

            if (isParallel()) {
                startExecutor();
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

    public void cancel() {
        cancelled = true;
        for (DownloadFileOperation operation : fileOperations.values()) {
            operation.cancel();
        }
    }

    public void cancel(String path) {
        DownloadFileOperation operation = findOperation(path);
        if (operation != null) {
            operation.cancel();
        }
    }

    public int fileCount() {
        return fileOperations.size();
    }

    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        completionLatch.countDown();
    }

    private void connect() throws Exception {
        try {
            if (!fileTransfer.isConnected()) {
                ownsConnection = true;
                connectAndApply(fileTransfer);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void loadTree() throws Exception {
        RetryCallable.callWithRetry(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    connect();
                    directoryTree = DirectoryService.asTree(remotePath, fileTransfer);
                    return null;
                } catch (Exception e) {
                    disconnectQuietly();
                    throw e;
                }
            }
        }, timeout.toMillis(), retries);
    }

    private void prepareDirectories() throws Exception {
        File rootDirectory = fileTransfer.getLocalDir();
        createLocalDirectories(rootDirectory, directoryTree);
    }

    private void collectOperations() throws Exception {
        fileOperations = new HashMap<String, DownloadFileOperation>();
        collectFiles(rootPath(), directoryTree, fileTransfer.getLocalDir());
    }

    private LinkedList<String> rootPath() throws Exception {
        LinkedList<String> root = new LinkedList<String>();
        root.add(fileTransfer.getDir());
        return root;
    }

    private void collectFiles(List<String> pathElements, TransferModeCommand<DirectoryService.Directory<FileTransferRemoteFile>> directory, File localDirectory) {
        String rootPath = directory.getValue().path.getFilename();
        pathElements.add(rootPath);

        File destinationDirectory = resolveWithin(localDirectory, getLastPathSegment(rootPath));

        addFileOperations(pathElements, directory.getValue().files, destinationDirectory);

        for (TransferModeCommand<DirectoryService.Directory<FileTransferRemoteFile>> subDirectory : directory.getChildren()) {
            collectFiles(new LinkedList<String>(pathElements), subDirectory, destinationDirectory);
        }
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(fileOperations.size());
    }

    private void createLocalDirectories(File localDirectory, TransferModeCommand<DirectoryService.Directory<FileTransferRemoteFile>> directory) throws Exception {
        String pathSegment = getLastPathSegment(directory.getValue().path.getFilename());
        File destinationDirectory = resolveWithin(localDirectory, pathSegment);
        FileUtils.createDirectories(destinationDirectory);

        for (TransferModeCommand<DirectoryService.Directory<FileTransferRemoteFile>> subDirectory : directory.getChildren()) {
            createLocalDirectories(destinationDirectory, subDirectory);
        }
    }

    private String getLastPathSegment(String remoteDirectoryPath) {
        if (remoteDirectoryPath.endsWith("")) {
            remoteDirectoryPath = remoteDirectoryPath.substring(0, remoteDirectoryPath.length() - 1);
        }
        int i = remoteDirectoryPath.lastIndexOf('/');
        if (i >= 0) {
            remoteDirectoryPath = remoteDirectoryPath.substring(i + 1);
        }
        return remoteDirectoryPath;
    }

    private void addFileOperations(List<String> pathElements, Collection<FileTransferRemoteFile> files, File localDirectory) {
        RemoteDirectory directory = new RemoteDirectory.PathElementsDirectory(pathElements);
        for (FileTransferRemoteFile file : files) {
            String filename = file.getFilename();

            File destinationFile = resolveWithin(localDirectory, filename);
            DownloadFileOperation operation = newFileOperation(directory, destinationFile);
            fileOperations.put(joinPath(pathElements, filename), operation);
        }
    }

    private static File resolveWithin(File baseDirectory, String name) {
        File resolved = new File(baseDirectory, name);
        try {
            String basePath = (baseDirectory != null ? baseDirectory : new File("")).getCanonicalPath();
            String resolvedPath = resolved.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!resolvedPath.equals(basePath) && !resolvedPath.startsWith(prefix)) {
                throw new IllegalArgumentException("Path is outside of local directory: " + name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return resolved;
    }

    private String joinPath(List<String> pathElements, String filename) {
        StringBuilder builder = new StringBuilder();
        for (String pathElement : pathElements) {
            builder.append(pathElement);
            if (!pathElement.endsWith(separator)) {
                builder.append(separator);
            }
        }
        builder.append(filename);
        return builder.toString();
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void startExecutor() throws Exception {
        int size = Math.min(threadCount, Math.max(fileOperations.size(), 1));
        executor = Executors.newFixedThreadPool(size, NamedThreadFactory2.daemonFactory(STRINGS[4]));
        fillTransferQueue(size);

        for (FileTransferOperation fileOperation : fileOperations.values()) {
            CallableQueuedTransferOperation queuedOperation = new CallableQueuedTransferOperation(fileOperation, transferQueue);
            executor.submit(queuedOperation);
        }
    }

    // the caller's transfer takes the first slot, the rest are connected copies of it
    private void fillTransferQueue(int size) throws Exception {
        transferQueue = new ArrayBlockingQueue<FileTransfer>(size);
        transferQueue.offer(fileTransfer);

        try {
            for (int i = 1; i < size; i++) {
                FileTransfer copy = fileTransfer.copy();
                try {
                    connectAndApply(copy);
                } catch (Exception e) {
                    throw passThrough(e);
                }
                transferQueue.offer(copy);
            }
        } catch (Exception e) {
            closeQueuedTransfers();
            throw e;
        }
    }

    private void closeQueuedTransfers() {
        if (transferQueue == null) {
            return;
        }

        FileTransfer queuedTransfer;
        while ((queuedTransfer = transferQueue.poll()) != null) {
            queuedTransfer.close();
        }
    }

    private void connectAndApply(FileTransfer fileTransfer) throws FileTransferException {
        fileTransfer.connect();
        transferOperation.applyTo(fileTransfer);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            return;
        } finally {
            closeQueuedTransfers();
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

        closeQueuedTransfers();
        directoryTree = null;
        completionLatch = null;

        if (ownsConnection) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            fileTransfer.disconnect();
        } catch (Exception e) {
            //silent
        }
    }

    private DownloadFileOperation findOperation(String filename) {
        return fileOperations.get(filename);
    }

    private DownloadFileOperation newFileOperation(RemoteDirectory directory, File destinationFile) {
        return new DownloadFileOperation(transferOperation, directory, null, destinationFile, DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, retries, timeout, false, this);
    }

    private void runSequentially() throws Exception {
        for (FileTransferOperation fileOperation : fileOperations.values()) {
            runOperation(fileOperation);
        }
    }

    private void runOperation(FileTransferOperation fileOperation) throws Exception {
        try {
            fileOperation.applyTo(fileTransfer);
        } catch (TransferOperationCancelledException e) {
            //ignore
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[10]).append(transferOperation);
        sb.append(STRINGS[6]).append(remotePath).append('\'');
        sb.append(STRINGS[7]).append(retries);
        sb.append(STRINGS[9]).append(timeout);
        sb.append(STRINGS[8]).append(separator).append('\'');
        sb.append(STRINGS[2]).append(threadCount);
        sb.append(STRINGS[5]).append(directoryTree);
        sb.append(STRINGS[3]).append(cancelled);
        sb.append('}');
        return sb.toString();
    }

    private static Exception passThrough(Exception ex) { return ex; }
}
