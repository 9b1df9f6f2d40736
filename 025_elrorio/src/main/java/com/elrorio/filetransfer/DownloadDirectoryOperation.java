package com.elrorio.filetransfer;

import com.elrorio.util.DirectoryFilters;
import com.elrorio.util.Parameters;
import com.elrorio.util.Retry;
import com.elrorio.util.Time;
import com.elrorio.util.TreeNode;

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

public class DownloadDirectoryOperation implements FileTransferOperation, DownloadFileOperation.Listener {

    private final FileTransferOperation operation;

    private final String directoryPath;
    private final int attempts;
    private final Time timeout;

    private final String separator;
    private final int threadCount;

    private FileTransfer transfer;
    private boolean connectedByUs;

    private Map<String, DownloadFileOperation> operations;

    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferQueue;
    private TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> tree;

    private CountDownLatch latch;
    private volatile boolean cancelled;

    private static final String[] messages;

    /**
     * Creates a new operation for downloading a directory. All files in the directory are downloaded and a directory
     * structure is also created.
     *
     * @param operation    the operation
     * @param directoryPath the full path to the directory to download
     * @param attempts      the maximum number of attempts to retrieve remote directory info
     * @param timeout       the maximum time elapsed establishing the connection and retrieving directory info from
     *                      server
     * @param separator     separator to use for creating file paths
     * @param threadCount   the number of transfer connections to allow for downloading in parallel; <code>1</code> or
     *                      <code>0</code> means no parallelization
     */
    public DownloadDirectoryOperation(FileTransferOperation operation, String directoryPath,
            int attempts, Time timeout, String separator, Integer threadCount) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertNotNull(directoryPath);
        this.directoryPath = directoryPath;
        Parameters.assertGreater(attempts, 0L, messages[2]);
        this.attempts  = attempts;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(separator);
        this.separator = separator;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, messages[0]);

        this.threadCount = threadCount != null ? threadCount : 0;
    }

    /**
     * Applies this operation to the specified file transfer:
     * <ol>
     *     <li>Connects to the host, if not already connected</li>
     *     <li>Recursively retrieves all remote files in the remote directory path and subdirectories</li>
     *     <li>Creates an empty local directory tree, by recursively creating empty folder for each folder in the remote directory path</li>
     *     <li>Creates a download file operation for all files in the remote directory</li>
     *     <li>Applies the operation to the creates downloads; if this operation is parallel, then all downloads are applied
     *     in parallel using multiple threads; otherwise, the operation is applied in this thread</li>
     *     <li>Waits for the operation to complete around this method returns</li>
     *     <li>Disconnects from the host, if a connection was established by this method</li>
     * </ol>
     *
     * @param transfer the file transfer to apply this operation to
     * @return this operation
     * @throws FileTransferException if any of the operation steps fails
     */
    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        this.cancelled = false;
        try{
            retrieveTree();
            createLocalDirectories();
            createOperations();
            createLatch();
            if (isParallel())
                startParallel();
            else
                applyOperations();
            awaitCompletion();
            checkCancelled();
        }catch (Exception e) {
            throw FileTransferException.wrap(e);
        }finally {
            cleanup();
        }
        return this;
    }

    /**
     * Cancels all operations created to download the remote directory.
     */
    public void cancel() {
        cancelled = true;
        for (DownloadFileOperation downloadFileOperation : operations.values()) {
            downloadFileOperation.cancel();
        }
    }

    /**
     * Cancels the operation associated with the specified file
     *
     * @param file the remote file path
     */
    public void cancel(String file) {
        DownloadFileOperation operation = getOperation(file);
        if (operation != null) {
            operation.cancel();
        }
    }

    /**
     * Returns the number of download file operations created to download the remote directory.
     *
     * @return The number of files in remote directory.
     */
    public int fileCount() {
        return operations.size();
    }

    /**
     * Invoked when a download file operation is completed.
     */
    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        latch.countDown();
    }

    @Override
    public String toString() {
        return messages[3] + operation +
                messages[7] + directoryPath + '\'' +
                messages[1] + attempts +
                messages[5] + timeout +
                messages[8] + separator + '\'' +
                messages[6] + threadCount +
                messages[4] + tree +
                messages[9] + cancelled +
                '}';
    }

    private void connect() throws Exception {
        try{
            if (!transfer.isConnected()){
                connectedByUs = true;
                prepareTransfer(transfer);
            }
        }catch (Exception e) {
            throw asException(e);
        }
    }

    private void retrieveTree() throws Exception {
        Retry.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try{
                    connect();
                    tree = DirectoryService.asTree(directoryPath, transfer);
                    return null;
                }catch (Exception e) {
                    disconnectQuietly();
                    throw e;
                }
            }
        }, timeout.toMillis(), attempts);
    }

    private void createLocalDirectories() throws Exception {
        createDirectoryTree(transfer.getLocalDir(), tree);
    }

    private void createOperations() throws Exception {
        operations = new HashMap<String, DownloadFileOperation>();
        addDirectoryOperations(rootPath(), tree, transfer.getLocalDir());
    }

    private LinkedList<String> rootPath() throws Exception {
        LinkedList<String> rootPath = new LinkedList<String>();
        rootPath.add(transfer.getDir());
        return rootPath;
    }

    private void addDirectoryOperations(List<String> path, TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> tree,
            File parent) {
        path.add(tree.getValue().path.getFilename());
        File directory = localFile(parent, directoryName(tree.getValue().path.getFilename()));
        addFileOperations(path, tree.getValue().files, directory);
        for (TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> node : tree.getChildren()) {
            addDirectoryOperations(new LinkedList<String>(path), node, directory);
        }
    }

    private void createLatch() {
        latch = new CountDownLatch(operations.size());
    }

    private void createDirectoryTree(File parent, TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> tree)
            throws Exception {
        String remoteDirName = directoryName(tree.getValue().path.getFilename());
        File localDir = localFile(parent, remoteDirName);
        DirectoryFilters.createDirectory(localDir);
        for (TreeNode<DirectoryService.Directory<FileTransferRemoteFile>> node : tree.getChildren()) {
            createDirectoryTree(localDir, node);
        }
    }

    private String directoryName(String remoteDirName) {
        if (remoteDirName.endsWith("")) {
            remoteDirName = remoteDirName.substring(0, remoteDirName.length() - 1);
        }
        int idx = remoteDirName.lastIndexOf('/');
        return idx >= 0 ? remoteDirName.substring(idx + 1) : remoteDirName;
    }

    private void addFileOperations(List<String> path, Collection<FileTransferRemoteFile> files, File localDir) {
        RemoteDirectory.PathElementsDirectory pathElementsDirectory = new RemoteDirectory.PathElementsDirectory(path);
        for (FileTransferRemoteFile file : files) {
            String filename = file.getFilename();
            DownloadFileOperation operation = createOperation(pathElementsDirectory, localFile(localDir, filename));
            operations.put(remotePath(path, filename), operation);
        }
    }

    private static File localFile(File parent, String name) {
        File file = new File(parent, name);
        File base = parent != null ? parent : new File("");
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
                throw new IllegalArgumentException("Invalid local path for remote name: " + name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid local path for remote name: " + name, e);
        }
        return file;
    }

    private String remotePath(List<String> path, String file) {
        StringBuilder sb = new StringBuilder();
        for (String pathSegment : path) {
            sb.append(pathSegment);
            if (!pathSegment.endsWith(separator)) {
                sb.append(separator);
            }
        }
        sb.append(file);
        return sb.toString();
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void startParallel() throws Exception {
        // nothing to download; a pool or queue of size 0 cannot be created
        if (operations.isEmpty()) {
            return;
        }
        int threads = Math.min(threadCount, operations.size());
        executor = Executors.newFixedThreadPool(threads);
        createTransferQueue(threads);
        for (FileTransferOperation operation : operations.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferQueue));
        }
    }

    private void createTransferQueue(int threads) throws Exception {
        transferQueue = new ArrayBlockingQueue<FileTransfer>(threads);
        transferQueue.offer(transfer);
        try{
            for (int i = 1; i < threads; i++) {
                FileTransfer transferCopy = transfer.copy();
                try{
                    prepareTransfer(transferCopy);
                    transferQueue.offer(transferCopy);
                }catch (Exception e) {
                    throw asException(e);
                }
            }
        }catch (Exception e) {
            drainQueue();
            throw e;
        }
    }

    private void drainQueue() {
        if (transferQueue == null) return;
        FileTransfer queuedTransfer;
        while ((queuedTransfer = transferQueue.poll()) != null) {
            queuedTransfer.close();
        }
    }

    private void prepareTransfer(FileTransfer transfer) throws FileTransferException {
        transfer.connect();
        operation.applyTo(transfer);
    }

    private void awaitCompletion() {
        try{
            latch.await();
        }catch (InterruptedException ie) {
        }finally {
            drainQueue();
        }
    }

    private void checkCancelled() throws TransferOperationCancelledException {
        try{
            if (cancelled) {
                throw new TransferOperationCancelledException();
            }
        }catch (TransferOperationCancelledException e) {
            throw (TransferOperationCancelledException) asException(e);
        }
    }

    private void cleanup() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        drainQueue();
        tree = null;
        latch = null;
        if (connectedByUs){
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try{
            transfer.disconnect();
        }catch (Exception e) {
        }
    }

    private DownloadFileOperation getOperation(String file) {
        return operations.get(file);
    }

    private DownloadFileOperation createOperation(RemoteDirectory directory, File target) {
        return new DownloadFileOperation(operation, directory, null, target,
                DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, attempts,
                timeout, false, this);
    }

    private void applyOperations() throws Exception {
        for (FileTransferOperation targetOperation : operations.values()) {
            applyOperation(targetOperation);
        }
    }

    private void applyOperation(FileTransferOperation targetOperation) throws Exception {
        try{
            targetOperation.applyTo(transfer);
        }catch (TransferOperationCancelledException e) {
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }

    // Decodes the messages: each encoded part holds length-prefixed segments XOR-ed with a rotating key
    static {
        String[] decoded = new String[10];
        int count = 0;
        String[] encodedParts = {"", ""};
        int[] firstLengths = {23, 17};
        int[] key = {104, 125, 29, 75, 81, 10, 12};
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int position = 0;
            int length = firstLengths[part];
            while (true) {
                char[] chars = encoded.substring(position, position + length).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (90 ^ key[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += length;
                if (position >= encoded.length()) {
                    break;
                }
                length = encoded.charAt(position);
                position++;
            }
        }
        messages = decoded;
    }
}
