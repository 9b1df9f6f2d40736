package com.elrorio.filetransfer;

import com.elrorio.FileUtils;
import com.elrorio.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.TreeNode2;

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

public class MultiThreadedTransfer implements DirectoryTransferMode, TransferEventHandler {

    private final DirectoryTransferMode delegate;
    private final String rootPath;
    private final boolean verifyChecksum;
    private final boolean preserveTimestamps;
    private final int maxRetries;
    private final Time retryDelay;
    private final String separator;
    private final int threadCount;
    private FileTransferClient connection;
    private boolean connected;
    private Map<String, RetryingFileTransfer> activeTransfers;
    private ExecutorService executor;
    private BlockingQueue<FileTransferClient> connectionPool;
    private TreeNode2<DirectoryListing<RemoteFileInfo>> rootNode;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;
    
    private static final String[] encodedStrings = new String[] {
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars("")),
             decodeString(decodeChars(""))
    };

    public MultiThreadedTransfer(DirectoryTransferMode delegate, String rootPath, boolean verifyChecksum, boolean preserveTimestamps, int maxRetries, Time retryDelay, String separator, Integer maxThreads) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
        Preconditions.checkNotNull((Object) rootPath);
        this.rootPath = rootPath;
        this.verifyChecksum = verifyChecksum;
        this.preserveTimestamps = preserveTimestamps;
        Preconditions.checkGreaterOrEqual(maxRetries, 0L, encodedStrings[10]);
        this.maxRetries = maxRetries;
        Preconditions.checkNotNull(retryDelay);
        this.retryDelay = retryDelay;
        Preconditions.checkNotNull((Object) separator);
        this.separator = separator;
        Preconditions.checkArgument((maxThreads == null || maxThreads >= 0), encodedStrings[11]);
        this.threadCount = maxThreads != null ? maxThreads : 0;
    }

    @Override
    public DirectoryTransferMode applyTo(FileTransferClient connection) throws TransferException {
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        this.cancelled = false;
        
        try {
            connect();
            buildTree();
            createRootDirectories();
            collectTransfers();
            createCompletionLatch();
            
            if (isMultiThreaded()) {
                startWorkers();
                if (FileTransferEvent.flag != 0) {
                    runTransfers();
                }
            } else {
                runTransfers();
            }

            awaitCompletion();
            checkCancelled();
            
            return this;
        } catch (Exception exception) {
            throw TransferException.wrap(exception);
        } finally {
            cleanup();
        }
    }

    public void cancel() {
        this.cancelled = true;
        
        for (RetryingFileTransfer transfer : activeTransfers.values()) {
            transfer.abort();
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
    }

    public void cancelTransfer(String key) {
        RetryingFileTransfer transfer = findTransfer(key);
        
        if (transfer != null) {
            transfer.abort();
        }
    }

    public int getActiveCount() {
        return activeTransfers.size();
    }

    @Override
    public void handle(RetryingFileTransfer e) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return encodedStrings[4]
                + delegate
                + encodedStrings[5]
                + rootPath + '\''
                + encodedStrings[0]
                + verifyChecksum
                + encodedStrings[2]
                + preserveTimestamps
                + encodedStrings[3]
                + maxRetries
                + encodedStrings[1]
                + retryDelay
                + encodedStrings[7]
                + separator + '\''
                + encodedStrings[9]
                + threadCount
                + encodedStrings[6]
                + rootNode
                + encodedStrings[8]
                + cancelled
                + '}';
    }

    private void connect() throws Exception {
        if (!connection.isConnected()) {
            connected = true;
            connectAndApply(connection);
        }
    }

    private void buildTree() throws Exception {
        rootNode = FileTreeLister.listRemoteTree(rootPath, connection);
    }

    private void createRootDirectories() throws Exception {
        createDirectories(connection.getLocalDir(), rootNode);
    }

    private void collectTransfers() throws Exception {
        activeTransfers = new HashMap<String, RetryingFileTransfer>();
        collectFiles(buildRootPathList(), rootNode, connection.getLocalDir());
    }

    private LinkedList<String> buildRootPathList() throws Exception {
        LinkedList<String> pathElements = new LinkedList<String>();
        pathElements.add(connection.getDir());
        return pathElements;
    }

    // Walks the remote tree and registers a transfer for every file found
    private void collectFiles(List<String> pathElements, TreeNode2<DirectoryListing<RemoteFileInfo>> node, File toRoot) {
        String remoteName = node.getValue().item.getName();
        pathElements.add(remoteName);
        File newRoot = new File(toRoot, lastPathSegment(remoteName));
        if (!isWithin(toRoot, newRoot)) {
            return;
        }
        collectEntries(pathElements, node.getValue().entries, newRoot);
        
        for (TreeNode2<DirectoryListing<RemoteFileInfo>> child : node.getChildren()) {
            collectFiles(new LinkedList<String>(pathElements), child, newRoot);
            
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
    }

    private void createCompletionLatch() {
        completionLatch = new CountDownLatch(activeTransfers.size());
    }

    private void createDirectories(File toRoot, TreeNode2<DirectoryListing<RemoteFileInfo>> node) throws Exception {
        String remoteRootName = lastPathSegment(node.getValue().item.getName());
        File newRoot = new File(toRoot, remoteRootName);
        if (!isWithin(toRoot, newRoot)) {
            return;
        }
        FileUtils.ensureDirectory(newRoot);
        
        for (TreeNode2<DirectoryListing<RemoteFileInfo>> child : node.getChildren()) {
            createDirectories(newRoot, child);
            
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
    }

    private String lastPathSegment(String path) {
        String normalized = path;
        
        if (normalized.endsWith("")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        
        int lastSlash = normalized.lastIndexOf(47);
        return lastSlash >= 0 ? normalized.substring(lastSlash + 1) : normalized;
    }

    private void collectEntries(List<String> pathElements, Collection<RemoteFileInfo> entries, File toRoot) {
        RemoteDirectory.PathElementsDirectory remote = new RemoteDirectory.PathElementsDirectory(pathElements);
        
        for (RemoteFileInfo entry : entries) {
            String name = entry.getName();
            File local = new File(toRoot, name);
            if (!isWithin(toRoot, local)) {
                continue;
            }
            
            RetryingFileTransfer transfer = createFileTransfer(remote, local);
            activeTransfers.put(buildKey(pathElements, name), transfer);
            
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
    }

    private static boolean isWithin(File base, File target) {
        Path basePath = base.toPath().toAbsolutePath().normalize();
        return target.toPath().toAbsolutePath().normalize().startsWith(basePath);
    }

    private String buildKey(List<String> pathElements, String fileName) {
        StringBuilder keyBuilder = new StringBuilder();
        
        for (String element : pathElements) {
            keyBuilder.append(element);
            
            if (!element.endsWith(separator)) {
                keyBuilder.append(separator);
            }
            
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
        
        keyBuilder.append(fileName);
        return keyBuilder.toString();
    }

    private boolean isMultiThreaded() {
        return threadCount > 1;
    }

    private void startWorkers() throws Exception {
        int poolSize = Math.min(threadCount, activeTransfers.size());
        executor = Executors.newFixedThreadPool(poolSize);
        fillConnectionPool(poolSize);
        
        for (DirectoryTransferMode transfer : activeTransfers.values()) {
            executor.submit(new TransferWorker(transfer, connectionPool));
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
    }

    private void fillConnectionPool(int count) throws Exception {
        connectionPool = new ArrayBlockingQueue<FileTransferClient>(count);
        connectionPool.offer(connection);
        
        try {
            for (int index = 1; index < count; index++) {
                FileTransferClient copy = connection.copy();
                connectAndApply(copy);
                connectionPool.offer(copy);
                
                if (FileTransferEvent.flag != 0) {
                    break;
                }
            }
        } catch (Exception exception) {
            drainConnectionPool();
            throw exception;
        }
    }

    private void drainConnectionPool() {
        if (connectionPool == null) {
            return;
        }
        
        FileTransferClient pooledConnection;
        
        while ((pooledConnection = connectionPool.poll()) != null) {
            pooledConnection.close();
            
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
    }

    private void connectAndApply(FileTransferClient target) throws TransferException {
        target.connect();
        delegate.applyTo(target);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException exception) {
            return;
        } finally {
            drainConnectionPool();
        }
    }

    private void checkCancelled() throws TransferCancelledException {
        if (cancelled) {
            throw new TransferCancelledException();
        }
    }

    private void cleanup() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        
        drainConnectionPool();
        rootNode = null;
        completionLatch = null;
        
        if (connected) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            connection.disconnect();
        } catch (Exception exception) {
            // Ignore
        }
    }

    private RetryingFileTransfer findTransfer(String key) {
        return activeTransfers.get(key);
    }

    private RetryingFileTransfer createFileTransfer(RemoteDirectory remote, File local) {
        return new RetryingFileTransfer(
                delegate,
                remote,
                null,
                local,
                FileOperation.DOWNLOAD,
                verifyChecksum,
                preserveTimestamps,
                maxRetries,
                retryDelay,
                false,
                this
        );
    }

    private void runTransfers() throws Exception {
        for (DirectoryTransferMode transfer : activeTransfers.values()) {
            runSingle(transfer);
            
            if (FileTransferEvent.flag != 0) {
                break;
            }
        }
    }

    private void runSingle(DirectoryTransferMode transfer) throws Exception {
        try {
            transfer.applyTo(connection);
        } catch (TransferCancelledException ignored) {
        }
    }
    
    // First step of revealing an encoded string
    private static char[] decodeChars(String t) {
        char[] charArray = t.toCharArray();
        if (charArray.length < 2) {
            int length = 0;
            charArray[length] ^= 90;
        }
    
        return charArray;
    }
    
    // Second step of revealing an encoded string
    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; i < (length = length); ++i) {
            cs[i] ^= (i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 90 : 16) : 114) : 103) : 92;
        }
    
        return new String(cs).intern();
    }
}
