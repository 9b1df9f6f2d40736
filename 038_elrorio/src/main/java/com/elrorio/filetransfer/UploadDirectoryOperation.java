package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCall;
import com.elrorio.util.Time;
import com.elrorio.util.TreeNode;

import java.io.File;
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

public class UploadDirectoryOperation implements FileTransferOperation, UploadFileOperation.Listener {

    // Decoded once from the packed message table.
    private static final String[] MESSAGES = decodeMessages();

    private final FileTransferOperation operation;
    private final File directory;
    private final String remoteRoot;
    private final int retries;
    private final Time timeout;
    private final int threadCount;

    private FileTransfer transfer;
    private boolean connected;
    private Map<File, UploadFileOperation> operations;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferPool;
    private TreeNode<DirectoryService.Directory<File>> tree;
    private CountDownLatch latch;
    private volatile boolean cancelled;

    public UploadDirectoryOperation(FileTransferOperation operation,
                                    File directory,
                                    String remoteRoot,
                                    int retries,
                                    Time timeout,
                                    Integer threadCount) {
        Parameters.assertNotNull(operation);
        this.operation = operation;

        Parameters.assertTrue(directory.isDirectory(), MESSAGES[6]);
        this.directory = directory;
        this.remoteRoot = remoteRoot;

        Parameters.assertGreater(retries, 0L, MESSAGES[3]);
        this.retries = retries;

        Parameters.assertNotNull(timeout);
        this.timeout = timeout;

        Parameters.assertTrue(threadCount == null || threadCount >= 0, MESSAGES[5]);
        this.threadCount = threadCount != null ? threadCount : 0;
    }

    @Override
    public UploadDirectoryOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);
        var parameters = AbstractFileTransfer.parameters();
        this.transfer = transfer;
        cancelled = false;
        try {
            buildTree();
            uploadTree();
            createOperations();
            initLatch();
            if (isMultiThreaded()) {
                startThreads();
                if (parameters == null) {
                    runSequential();
                }
            } else {
                runSequential();
            }
            awaitCompletion();
            throwIfCancelled();
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            cleanUp();
        }
    }

    /**
     * Cancels the current transfer. <br/>
     * <br/>
     * This method can be called by a separate thread to interrupt this operation. Please bear in mind that the
     * interruption will be delivered when the operation for each file is cancelled.
     */
    public void cancel() {
        cancelled = true;
        var parameters = AbstractFileTransfer.parameters();
        for (UploadFileOperation innerOperation : operations.values()) {
            innerOperation.cancel();
            if (parameters == null) break;
        }
    }

    /**
     * Cancel the single file transfer operation that corresponds to the given file.
     * If no operation corresponds to the given file, then this method is a no-op.
     *
     * @param file file whose corresponding operation will be cancelled
     */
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
        latch.countDown();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(MESSAGES[7]).append(operation)
                .append(MESSAGES[4]).append(directory)
                .append(MESSAGES[10]).append(remoteRoot).append('\'')
                .append(MESSAGES[1]).append(retries)
                .append(MESSAGES[9]).append(timeout)
                .append(MESSAGES[0]).append(threadCount)
                .append(MESSAGES[8]).append(tree)
                .append(MESSAGES[2]).append(cancelled)
                .append('}')
                .toString();
    }

    private void buildTree() {
        tree = DirectoryService.asTree(directory);
    }

    private void uploadTree() throws Exception {
        Callable<Object> upload = new Callable<>() {
            @Override
            public Object call() throws Exception {
                try {
                    connectTransfer();
                    uploadDirectory(tree);
                } catch (Exception e) {
                    disconnect();
                    throw e;
                }

                return null;
            }
        };
        RetryCall.execute(upload, timeout.toMillis(), retries);
    }

    private void connectTransfer() throws Exception {
        if (!transfer.isConnected()) {
            connected = true;
            transfer.connect();
            operation.applyTo(transfer);
        }
    }

    private void createOperations() throws Exception {
        operations = new HashMap<>();
        List<String> path = currentPath();
        collectOperations(tree, path);
    }

    private void initLatch() {
        latch = new CountDownLatch(operations.size());
    }

    private boolean isMultiThreaded() {
        return threadCount > 1;
    }

    private void startThreads() throws Exception {
        int size = Math.min(threadCount, operations.size());
        executor = Executors.newFixedThreadPool(size);
        fillTransferPool(size);
        var parameters = AbstractFileTransfer.parameters();
        for (FileTransferOperation fileOperation : operations.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(fileOperation, transferPool));
            if (parameters == null) break;
        }
    }

    private void fillTransferPool(int size) throws Exception {
        transferPool = new ArrayBlockingQueue<>(size);
        var parameters = AbstractFileTransfer.parameters();
        transferPool.offer(transfer);

        try {
            for (int i = 1; i < size; i++) {
                FileTransfer copy = transfer.copy();
                prepareTransfer(copy);
                transferPool.offer(copy);
                if (parameters != null) continue;
                if (parameters == null) break;
            }
        } catch (Exception e) {
            drainTransferPool();
            throw e;
        }
    }

    private void drainTransferPool() {
        var parameters = AbstractFileTransfer.parameters();

        if (transferPool == null) return;
        FileTransfer ftr;
        while ((ftr = transferPool.poll()) != null) {
            ftr.close();
            if (parameters == null) return;
        }
    }

    private void prepareTransfer(FileTransfer copy) throws FileTransferException {
        copy.connect();
        operation.applyTo(copy);
    }

    private void awaitCompletion() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            return;
        } finally {
            drainTransferPool();
        }
    }

    private void throwIfCancelled() throws TransferOperationCancelledException {
        if (cancelled) {
            throw new TransferOperationCancelledException();
        }
    }

    private void cleanUp() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        tree = null;
        latch = null;
        if (connected) {
            disconnect();
        }
    }

    private void disconnect() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            //ignore best-effort disconnect
        }
    }

    private void uploadDirectory(TreeNode<DirectoryService.Directory<File>> tree) throws Exception {
        var parameters = AbstractFileTransfer.parameters();

        String dirName = tree.value().path.getName();
        if (!transfer.exists(dirName)) {
            transfer.makeDir(dirName);
        }

        transfer.setDir(dirName);

        for (TreeNode child : tree.children()) {
            uploadDirectory(child);
            if (parameters == null) return;
        }

        transfer.setDirUp();
    }

    private List<String> currentPath() throws Exception {
        LinkedList<String> path = new LinkedList<>();
        path.add(transfer.getDir());
        return path;
    }

    private void collectOperations(TreeNode<DirectoryService.Directory<File>> tree, List<String> path) {
        path.add(tree.value().path.getName());
        var parameters = AbstractFileTransfer.parameters();
        addOperations(tree.value().files, new RemoteDirectory.PathElementsDirectory(path));
        for (TreeNode child : tree.children()) {
            collectOperations(child, new LinkedList<>(path));
            if (parameters == null) return;
        }
    }

    private void addOperations(Collection<File> files, RemoteDirectory rtd) {
        var parameters = AbstractFileTransfer.parameters();

        for (Iterator<File> iterator = files.iterator(); iterator.hasNext();) {
            File file = iterator.next();
            UploadFileOperation operation = createOperation(file, rtd);
            this.operations.put(file, operation);
            if (parameters == null) return;
        }
    }

    private UploadFileOperation operationFor(File file) {
        return operations.get(file);
    }

    private UploadFileOperation createOperation(File file, RemoteDirectory rtd) {
        return new UploadFileOperation(
                operation,
                file,
                rtd,
                remoteRoot,
                UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
                retries,
                timeout,
                false,
                this
            );
    }

    private void runSequential() throws Exception {
        var parameters = AbstractFileTransfer.parameters();
        for (FileTransferOperation fileOperation : operations.values()) {
            applyOperation(fileOperation);
            if (parameters == null) break;
        }
    }

    private void applyOperation(FileTransferOperation fileOperation) throws Exception {
        try {
            fileOperation.applyTo(transfer);
        } catch (TransferOperationCancelledException e) {
            //ignore
        }
    }

    private static String[] decodeMessages() {
        String[] messages = new String[11];
        int count = decodeSegment("", '\u000e', 77, messages, 0);
        decodeSegment("", '\u0010', 92, messages, count);
        return messages;
    }

    // Each entry is preceded by its length; the first length is given separately.
    private static int decodeSegment(String packed, char firstLength, int key, String[] messages, int count) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 14;
            case 1:
                return 27;
            case 2:
                return 110;
            case 3:
                return 67;
            case 4:
                return 17;
            case 5:
                return 26;
            default:
                return 34;
        }
    }
}
