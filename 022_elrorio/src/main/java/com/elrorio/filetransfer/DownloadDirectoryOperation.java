package com.elrorio.filetransfer;

import com.elrorio.util.DataSourceStore;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Path;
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
 * Operation to download a directory of files from a remote file system.
 */
public class DownloadDirectoryOperation implements FileTransferOperation, DownloadFileOperation.Listener {

    private final FileTransferOperation transferOperation;

    private final String remotePath;
    
    private final boolean resumable;
    private final boolean recursive;
    private final int maxAttempts;
    private final Time timeout;

    private final String separator;
    private final int threadCount;

    private FileTransfer fileTransfer;

    private boolean connectedHere;
    private Map<String, DownloadFileOperation> operations;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferPool;
    private DataSourceStore<DirectoryService.Directory<FileTransferRemoteFile>> directoryTree;
    private CountDownLatch completionLatch;

    private volatile boolean cancelled;

    private static final String[] STRINGS;

    // Decodes the packed string table used by the argument checks and toString.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0013';
        int pos = -1;
        int key = 33;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u001f';
            pos = -1;
            key = 56;
        }
        STRINGS = decoded;
    }

    /**
     * Creates a directory download operation.
     * @param transferOperation the operation applied on each opened session
     * @param remotePath remote directory path to download
     * @param resumable passed to each file download operation
     * @param recursive passed to each file download operation
     * @param maxAttempts max attempts passed to each file download operation
     * @param timeout time passed to each file download operation
     * @param separator path separator, i.e. /
     * @param threadCount number of concurrent downloads to perform, null/0/1 is sequential in same thread.
     * @throws IllegalArgumentException for maxAttempts not greater than zero, or negative threadCount
     */
    public DownloadDirectoryOperation(FileTransferOperation transferOperation, String remotePath, boolean resumable, 
                                      boolean recursive, int maxAttempts, Time timeout, String separator, 
                                      Integer threadCount) { 
        Parameters.assertNotNull(transferOperation);
        this.transferOperation = transferOperation;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        this.resumable = resumable;
        this.recursive = recursive;
        Parameters.assertGreater(maxAttempts, 0L, STRINGS[3]);
        this.maxAttempts = maxAttempts;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(separator);
        this.separator = separator;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, STRINGS[6]);
        this.threadCount = threadCount != null ? threadCount : 0;
    }

    /**
     * Download directory from remote server to local directory mirroring structure
     * on remote server.
     * @param ft session to remote server
     * @throws FileTransferException if mirror fails
     */
    @Override
    public FileTransferOperation applyTo(FileTransfer ft) throws FileTransferException {
        Parameters.assertNotNull(ft);
        fileTransfer = ft;
        cancelled = false;
        try {
            connect();
            loadTree();
            createDirectories();
            mapOperations();
            initCompletionLatch();
            if (isParallel()) {
                startWorkers();
            } else {
                runAllOperations();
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
     * Cancel the current operation.
     */
    public void cancel() {
        cancelled = true;
        for (DownloadFileOperation operation : operations.values()) {
            operation.cancel();
        }
    }

    /**
     * Cancel an operation for a named file.
     * @param filename name of file to cancel
     */
    public void cancel(String filename) {
        DownloadFileOperation op = getOperation(filename);
        if (op != null) {
            op.cancel();
        }
    }

    /**
     * The number of file download operations mapped by this operation.
     * @return the number of mapped operations
     */
    public int fileCount() {
        return operations.size();
    }

    /**
     * Called when a file download operation has completed.
     * @param operation instance of completed operation
     */ 
    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(STRINGS[2]).append(transferOperation).append(STRINGS[0]).append(remotePath).append('\'')
                .append(STRINGS[10]).append(resumable).append(STRINGS[5]).append(recursive).append(STRINGS[1])
                .append(maxAttempts).append(STRINGS[11]).append(timeout).append(STRINGS[4]).append(separator)
                .append('\'').append(STRINGS[9]).append(threadCount).append(STRINGS[8]).append(directoryTree)
                .append(STRINGS[7]).append(cancelled).append('}').toString();
    }

    private void connect() throws Exception {
        if (fileTransfer.isConnected()) return;
        connectedHere = true;
        connectAndApply(fileTransfer);
    }

    private void loadTree() throws Exception {
        directoryTree = DirectoryService.asTree(remotePath, fileTransfer);
    }

    private void createDirectories() throws Exception {
        createDirectoryTree(fileTransfer.getLocalDir(), directoryTree);
    }

    private void mapOperations() throws Exception {
        operations = new HashMap<String, DownloadFileOperation>();
        mapDirectories(rootPath(), directoryTree, fileTransfer.getLocalDir());
    }

    private LinkedList<String> rootPath() throws Exception {
        LinkedList<String> path = new LinkedList<String>();
        path.add(fileTransfer.getDir());
        return path;
    }

    private void mapDirectories(
        List<String> parentDirs,
        DataSourceStore<DirectoryService.Directory<FileTransferRemoteFile>> tree,
        File dir
    ) {
        String dirname = tree.value().path.getFilename();
        parentDirs.add(dirname);
        File localDir = localChild(dir, baseName(dirname));
        mapFiles(parentDirs, tree.value().files, localDir);
        for (DataSourceStore<DirectoryService.Directory<FileTransferRemoteFile>> child : tree.children()) {
            mapDirectories(new LinkedList<String>(parentDirs), child, localDir);
        }
    }

    private void initCompletionLatch() {
        completionLatch = new CountDownLatch(operations.size());
    }

    private void createDirectoryTree(File dir, DataSourceStore<DirectoryService.Directory<FileTransferRemoteFile>> tree) throws Exception {
        String dirname = baseName(tree.value().path.getFilename());
        File localDir = localChild(dir, dirname);
        FileDeleter.makeDirectories(localDir);
        for (DataSourceStore<DirectoryService.Directory<FileTransferRemoteFile>> child : tree.children()) {
            createDirectoryTree(localDir, child);
        }
    }

    private String baseName(String dirname) {
        if (dirname.endsWith("")) {
            dirname = dirname.substring(0, dirname.length() - 1);
        }
        int lastSep = dirname.lastIndexOf('/');
        if (lastSep < 0) return dirname;
        return dirname.substring(lastSep + 1);
    }

    private void mapFiles(List<String> parentDirs, Collection<FileTransferRemoteFile> files, File dir) {
        RemoteDirectory.PathElementsDirectory parent = new RemoteDirectory.PathElementsDirectory(parentDirs);
        for (FileTransferRemoteFile file : files) {
            String filename = file.getFilename();
            DownloadFileOperation op = newOperation(parent, localChild(dir, filename));
            operations.put(joinPath(parentDirs, filename), op);
        }
    }
    
    private static File localChild(File dir, String name) {
        File child = new File(dir, name);
        Path base = dir.toPath().toAbsolutePath().normalize();
        Path resolved = child.toPath().toAbsolutePath().normalize();
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException(name);
        }
        return child;
    }

    private String joinPath(List<String> parentDirs, String filename) {
        StringBuilder sb = new StringBuilder();
        for (String dir : parentDirs) {
            sb.append(dir);
            if (!dir.endsWith(separator)) {
                sb.append(separator);
            }
        }
        sb.append(filename);
        return sb.toString();
    }

    private boolean isParallel() {
        return threadCount > 1;
    }
    
    private void startWorkers() throws Exception {
        int poolSize = Math.min(threadCount, operations.size());
        executor = Executors.newFixedThreadPool(poolSize);
        createTransferPool(poolSize);
        for (FileTransferOperation operation : operations.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferPool));
        }
    }

    private void createTransferPool(int poolSize) throws Exception {
        transferPool = new ArrayBlockingQueue<FileTransfer>(poolSize);
        transferPool.offer(fileTransfer);
        try {
            for (int i = 1; i < poolSize; i++) {
                FileTransfer ft = fileTransfer.copy();
                try {
                    connectAndApply(ft);
                    transferPool.offer(ft);
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            closePooledTransfers();
            throw e;
        }
    }

    private void closePooledTransfers() {
        if (transferPool == null) return;
        FileTransfer ft;
        while ((ft = transferPool.poll()) != null) {
            ft.close();
        }
    }

    private void connectAndApply(FileTransfer ft) throws FileTransferException {
        ft.connect();
        transferOperation.applyTo(ft);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
        } finally {
            closePooledTransfers();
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
        closePooledTransfers();
        directoryTree = null;
        completionLatch = null;
        if (connectedHere) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try { fileTransfer.disconnect(); } catch (Exception e) {}
    }

    private DownloadFileOperation getOperation(String filename) {
        return operations.get(filename);
    }

    private DownloadFileOperation newOperation(RemoteDirectory parent, File localFile) {
        return new DownloadFileOperation(
            transferOperation,
            parent,
            null,
            localFile,
            DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
            resumable,
            recursive,
            maxAttempts,
            timeout,
            false,
            this
        );
    }

    private void runAllOperations() throws Exception {
        for (FileTransferOperation operation : operations.values()) {
            applyOperation(operation);
        }
    }

    private void applyOperation(FileTransferOperation fileTransferOperation) throws Exception {
        try {
            fileTransferOperation.applyTo(fileTransfer);
        } catch (TransferOperationCancelledException e) {
        }
    }
}
