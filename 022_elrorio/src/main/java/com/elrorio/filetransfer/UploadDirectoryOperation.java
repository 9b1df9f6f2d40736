package com.elrorio.filetransfer;

import com.elrorio.util.DataSourceStore;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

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

public class UploadDirectoryOperation implements FileTransferOperation,
                                                 UploadFileOperation.Listener {

    private final FileTransferOperation delegate;
    private final File rootDirectory;
    private final String remoteDir;
    private final boolean overwrite;
    private final boolean createDirs;
    private final int maxRetries;
    private final Time retryDelay;
    private final int threadCount;

    private FileTransfer transfer;
    private boolean connectedHere;
    private Map<File, UploadFileOperation> operations;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferPool;
    private DataSourceStore<DirectoryService.Directory<File>> tree;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;
    private static final String[] messages;

    static {
        String[] decoded = new String[13];
        int count = decode("", '\u001f', 62, decoded, 0);
        decode("", '&', 75, decoded, count);
        messages = decoded;
    }

    /// Decodes the length-prefixed chunks of {@code data} into {@code target} from {@code count} on
    /// and returns the next free index.
    private static int decode(String data, int firstLength, int key, String[] target, int count) {
        int[] mask = {90, 31, 75, 6, 3, 77, 23};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    /// Constructs an {@link UploadDirectoryOperation} that uploads a local directory tree
    /// below the current remote directory
    ///
    /// @param delegate The [FileTransferOperation] applied to every transfer this operation connects
    /// @param rootDirectory The root directory on the client (source)
    /// @param remoteDir passed on to every [UploadFileOperation]
    /// @param overwrite passed on to every [UploadFileOperation]
    /// @param createDirs passed on to every [UploadFileOperation]
    /// @param maxRetries The number of attempts for each file
    /// @param retryDelay The time between attempts for each file
    /// @param threadCount The number of threads this operation uses; {@code null}, zero or one
    ///     run in the calling thread
    public UploadDirectoryOperation(FileTransferOperation delegate,
                                    File rootDirectory,
                                    String remoteDir,
                                    boolean overwrite,
                                    boolean createDirs,
                                    int maxRetries,
                                    Time retryDelay,
                                    Integer threadCount) {
        super();
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
        Parameters.assertTrue(rootDirectory.isDirectory(), messages[11]);
        this.rootDirectory = rootDirectory;
        this.remoteDir = remoteDir;
        this.overwrite = overwrite;
        this.createDirs = createDirs;
        Parameters.assertGreater(maxRetries, 0L, messages[2]);
        this.maxRetries = maxRetries;
        Parameters.assertNotNull(retryDelay);
        this.retryDelay = retryDelay;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, messages[5]);
        this.threadCount = threadCount != null ? threadCount : 0;
    }

    @Override
    public UploadDirectoryOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        cancelled = false;
        try {
            connectIfNeeded();
            buildTree();
            uploadTree();
            prepareOperations();
            createLatch();
            if (isParallel()) {
                uploadParallel();
            } else {
                runSequential();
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

    public void cancel() {
        cancelled = true;
        for (UploadFileOperation operation : operations.values()) {
            operation.cancel();
        }
    }

    /// Cancels the processing or retry of only the given
    /// file (if present)
    ///
    /// @param file the file to cancel
    public void cancel(File file) {
        UploadFileOperation operation = getOperation(file);
        if (operation != null) {
            operation.cancel();
        }
    }

    /// @return the number of files this operation uploads
    public int fileCount() {
        return operations.size();
    }

    @Override
    public void onOperationCompleted(UploadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return messages[10] + delegate +
               messages[3] + rootDirectory +
               messages[6] + remoteDir + '\'' +
               messages[0] + overwrite +
               messages[8] + createDirs +
               messages[7] + maxRetries +
               messages[1] + retryDelay +
               messages[12] + threadCount +
               messages[4] + tree +
               messages[9] + cancelled +
               '}';
    }

    private void connectIfNeeded() throws Exception {
        if (!transfer.isConnected()) {
            connectedHere = true;
            transfer.connect();
            delegate.applyTo(transfer);
        }
    }

    private void buildTree() {
        tree = DirectoryService.asTree(rootDirectory);
    }

    private void uploadTree() throws Exception {
        uploadNode(tree);
    }

    private void prepareOperations() throws Exception {
        operations = new HashMap<>();
        List<String> path = createPathList();
        collectOperations(tree, path);
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(operations.size());
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void uploadParallel() throws Exception {
        int poolSize = Math.min(threadCount, operations.size());
        executor = Executors.newFixedThreadPool(poolSize);
        createTransferPool(poolSize);
        for (FileTransferOperation operation : operations.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferPool));
        }
    }

    private void createTransferPool(int size) throws Exception {
        transferPool = new ArrayBlockingQueue<>(size);
        transferPool.offer(transfer);
        try {
            for (int i = 1; i < size; i++) {
                FileTransfer copy = transfer.copy();
                applyToTransfer(copy);
                transferPool.offer(copy);
            }
        } catch (Exception e) {
            releaseTransfers();
            throw e;
        }
    }

    private void releaseTransfers() {
        if (transferPool == null) {
            return;
        }
        FileTransfer pooled;
        while ((pooled = transferPool.poll()) != null) {
            pooled.close();
        }
    }

    private void applyToTransfer(FileTransfer transfer) throws FileTransferException {
        transfer.connect();
        delegate.applyTo(transfer);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            // ignored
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
        tree = null;
        completionLatch = null;
        if (connectedHere) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // ignored
        }
    }

    private void uploadNode(DataSourceStore<DirectoryService.Directory<File>> node) throws Exception {
        String dirname = node.value().path.getName();
        if (!transfer.exists(dirname)) {
            transfer.makeDir(dirname);
        }
        transfer.setDir(dirname);
        for (DataSourceStore<DirectoryService.Directory<File>> child : node.children()) {
            uploadNode(child);
        }
        transfer.setDirUp();
    }

    private List<String> createPathList() throws Exception {
        List<String> path = new LinkedList<>();
        path.add(transfer.getDir());
        return path;
    }

    private void collectOperations(DataSourceStore<DirectoryService.Directory<File>> node,
                                   List<String> path) {
        path.add(node.value().path.getName());
        RemoteDirectory.PathElementsDirectory dir = new RemoteDirectory.PathElementsDirectory(path);
        createOperations(node.value().files, dir);
        for (DataSourceStore<DirectoryService.Directory<File>> child : node.children()) {
            collectOperations(child, new LinkedList<>(path));
        }
    }

    private void createOperations(Collection<File> files,
                                  RemoteDirectory dir) {
        for (File file : files) {
            UploadFileOperation op = newFileOperation(file, dir);
            operations.put(file, op);
        }
    }

    private UploadFileOperation getOperation(File file) {
        return operations.get(file);
    }

    private UploadFileOperation newFileOperation(File file,
                                                 RemoteDirectory dir) {
        return new UploadFileOperation(delegate,
                                       file,
                                       dir,
                                       remoteDir,
                                       UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
                                       overwrite,
                                       createDirs,
                                       maxRetries,
                                       retryDelay,
                                       false,
                                       this);
    }

    private void runSequential() throws Exception {
        for (FileTransferOperation operation : operations.values()) {
            applyOperation(operation);
        }
    }

    private void applyOperation(FileTransferOperation operation) throws Exception {
        try {
            operation.applyTo(transfer);
        } catch (TransferOperationCancelledException e) {
            // ignored
        }
    }
}
