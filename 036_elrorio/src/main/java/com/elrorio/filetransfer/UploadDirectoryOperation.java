package com.elrorio.filetransfer;

import com.elrorio.util.Duration;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TreeNode;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads all files of a local directory tree, recreating the directory structure on the remote side.
 *
 * @see FileTransfer
 */
public class UploadDirectoryOperation
        implements FileTransferOperation, UploadFileOperation.Listener {

    private final FileTransferOperation delegate;
    private final File localDirectory;
    private final String remoteName;
    private final boolean recursive;
    private final boolean failOnEmpty;
    private final int transferStrategy;
    private final Duration options;
    private final int threadCount;

    private FileTransfer transfer;

    private boolean connectedByUs;

    private Map<File, UploadFileOperation> operationsByFile;
    private ExecutorService executor;
    private TreeNode<DirectoryService.Directory<File>> directoryTree;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Create a directory upload operation.
     *
     * @param delegate       operation applied to the transfer after connecting it
     * @param localDirectory directory to upload files from
     * @param threadCount    number of threads to upload files in, if greater than 1 new connections
     *                       will be established to upload the files
     */
    public UploadDirectoryOperation(FileTransferOperation delegate, File localDirectory, String remoteName,
                                    boolean recursive, boolean failOnEmpty, int transferStrategy, Duration options,
                                    Integer threadCount) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;

        Preconditions.checkArgument(localDirectory.isDirectory(), STRINGS[12]);
        this.localDirectory = localDirectory;

        this.remoteName = remoteName;
        this.recursive = recursive;
        this.failOnEmpty = failOnEmpty;

        Preconditions.checkMinimum(transferStrategy, 0L, STRINGS[11]);
        this.transferStrategy = transferStrategy;

        Preconditions.checkNotNull(options);
        this.options = options;

        Preconditions.checkArgument(threadCount == null || threadCount >= 0, STRINGS[10]);
        this.threadCount = threadCount != null ? threadCount : 0;
    }

    @Override
    public UploadDirectoryOperation applyTo(FileTransfer transfer)
            throws FileTransferException {
        Preconditions.checkNotNull(transfer);
        this.transfer = transfer;

        cancelled = false;
        try {
            connectIfNeeded();
            loadTree();
            uploadTree();
            createOperations();
            createLatch();

            if (isParallel()) {
                startParallel();

                if (FileTransferEvent.shortCircuit) {
                    runSequentially();
                }
            } else {
                runSequentially();
            }

            awaitCompletion();
            checkCancelled();
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            cleanup();
        }
    }

    /**
     * Cancel the operation.
     */
    public void cancel() {
        cancelled = true;
        for (UploadFileOperation operation : operationsByFile.values()) {
            operation.cancel();

            if (FileTransferEvent.shortCircuit) {
                return;
            }
        }
    }

    /**
     * Cancel the operation on a single file.
     *
     * @param file file for which to cancel the operation
     */
    public void cancel(File file) {
        UploadFileOperation operation = getOperation(file);
        if (operation != null) {
            operation.cancel();
        }
    }

    /**
     * Get the number of files that will be transferred.
     *
     * @return file count
     */
    public int fileCount() {
        return operationsByFile.size();
    }

    @Override
    public void onOperationCompleted(UploadFileOperation operation) {
        completionLatch.countDown();
    }

    /**
     * @return Marshalled instance of this class
     */
    @Override
    public String toString() {
        return STRINGS[6] + delegate + STRINGS[5] + localDirectory + STRINGS[9] + remoteName
               + '\'' + STRINGS[2] + recursive + STRINGS[4] + failOnEmpty + STRINGS[3] + transferStrategy + STRINGS[0] + options + STRINGS[7]
               + threadCount + STRINGS[8] + directoryTree + STRINGS[1] + cancelled + '}';
    }

    // internal

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private void connectIfNeeded()
            throws Exception {
        if (!transfer.isConnected()) {
            connectedByUs = true;
            transfer.connect();
            delegate.applyTo(transfer);
        }
    }

    private void loadTree() {
        directoryTree = DirectoryService.asTree(localDirectory);
    }

    private void uploadTree()
            throws Exception {
        uploadDirectory(directoryTree);
    }

    private void createOperations()
            throws Exception {
        operationsByFile = new HashMap<File, UploadFileOperation>();
        List<String> baseDirectory = listRootPath();
        collectFiles(directoryTree, baseDirectory);
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(operationsByFile.size());
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void startParallel() {
        executor = Executors.newFixedThreadPool(threadCount);
        for (UploadFileOperation operation : operationsByFile.values()) {
            FileTransfer transfer = isParallel() ? this.transfer.copy() : this.transfer;

            executor.submit(new CallableOperation(operation, transfer));

            if (FileTransferEvent.shortCircuit) {
                return;
            }
        }
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException ignore) {
            // ignore
        }
    }

    private void checkCancelled()
            throws TransferOperationCancelledException {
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
        if (connectedByUs) {
            disconnect();
        }
    }

    private void disconnect() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
            // ignore
        }
    }

    private void uploadDirectory(TreeNode<DirectoryService.Directory<File>> directoryNode)
            throws Exception {
        String managedDir = directoryNode.getValue().path.getName();
        if (!transfer.exists(managedDir)) {
            transfer.makeDir(managedDir);
        }
        transfer.setDir(managedDir);
        for (TreeNode<DirectoryService.Directory<File>> childNode : directoryNode.getChildren()) {
            uploadDirectory(childNode);

            if (FileTransferEvent.shortCircuit) {
                return;
            }
        }
        transfer.setDirUp();
    }

    private List<String> listRootPath()
            throws Exception {
        List<String> filePath = new LinkedList<String>();
        filePath.add(transfer.getDir());
        return filePath;
    }

    private void collectFiles(TreeNode<DirectoryService.Directory<File>> directoryNode, List<String> filePath) {
        filePath.add(directoryNode.getValue().path.getName());
        registerFiles(
                directoryNode.getValue().files,
                new RemoteDirectory.PathElementsDirectory(filePath));
        for (TreeNode<DirectoryService.Directory<File>> childNode : directoryNode.getChildren()) {
            collectFiles(childNode, new LinkedList<String>(filePath));

            if (FileTransferEvent.shortCircuit) {
                break;
            }
        }
    }

    private void registerFiles(Collection<File> files, RemoteDirectory directory) {
        for (File file : files) {
            UploadFileOperation operation = createOperation(file, directory);
            operationsByFile.put(file, operation);

            if (FileTransferEvent.shortCircuit) {
                break;
            }
        }
    }

    private UploadFileOperation getOperation(File file) {
        return operationsByFile.get(file);
    }

    private UploadFileOperation createOperation(File file, RemoteDirectory directory) {
        return new UploadFileOperation(
                delegate,
                file,
                directory,
                remoteName,
                UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
                recursive,
                failOnEmpty,
                transferStrategy,
                options,
                false, this);
    }

    private void runSequentially()
            throws Exception {
        for (FileTransferOperation operation : operationsByFile.values()) {
            runOperation(operation);

            if (FileTransferEvent.shortCircuit) {
                return;
            }
        }
    }

    private void runOperation(FileTransferOperation operation)
            throws Exception {
        try {
            operation.applyTo(isParallel() ? transfer.copy() : transfer);
        } catch (TransferOperationCancelledException ignore) {
            // ignore
        }
    }

}
