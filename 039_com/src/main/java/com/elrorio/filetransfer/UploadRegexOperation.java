package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.FileMatcherFilter;
import com.elrorio.util.FileMatcher;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadRegexOperation implements FileTransferOperation, UploadFileOperation.Listener {

    private final FileTransferOperation transferOperation;
    private final File localDirectory;
    private final FileMatcher fileFilter;
    private final String remotePath;
    private final String fileRegex;
    private final boolean failOnNoFiles;
    private final int bufferSize;
    private final Time retryInterval;
    private final int maxConnections;
    private final boolean preserveTimestamps;

    private FileTransfer connection;
    private boolean ownsConnection;
    private Map<File, UploadFileOperation> operationsByFile;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> connectionPool;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;
    private static final String[] messages;

    // decodes the message table used by the checks and by toString
    static {
        String[] decoded = new String[16];
        int count = 0;
        String[] sources = {"", ""};
        char[] firstChunkLengths = {'\u0011', '\f'};
        int[] keys = {22, 105};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int sourceLength = source.length();
            char chunkLength = firstChunkLengths[part];
            int key = keys[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 22;
                            break;
                        case 1:
                            mask = 34;
                            break;
                        case 2:
                            mask = 119;
                            break;
                        case 3:
                            mask = 111;
                            break;
                        case 4:
                            mask = 51;
                            break;
                        case 5:
                            mask = 73;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= sourceLength) {
                    break;
                }
                chunkLength = source.charAt(position);
            }
        }
        messages = decoded;
    }

    public UploadRegexOperation(FileTransferOperation transferOperation, File localDirectory, FileMatcher fileFilter, String remotePath, String fileRegex, boolean failOnNoFiles, int bufferSize, Time retryInterval, Integer maxConnections, boolean preserveTimestamps) {
        Parameters.assertNotNull(transferOperation);
        this.transferOperation = transferOperation;
        Parameters.assertTrue(localDirectory.isDirectory(), UploadRegexOperation.messages[3]);
        this.localDirectory = localDirectory;
        Parameters.assertNotNull(fileFilter);
        this.fileFilter = fileFilter;
        this.remotePath = remotePath;
        this.fileRegex = fileRegex;
        this.failOnNoFiles = failOnNoFiles;
        Parameters.assertGreater(bufferSize, 0L, UploadRegexOperation.messages[15]);
        this.bufferSize = bufferSize;
        Parameters.assertNotNull(retryInterval);
        this.retryInterval = retryInterval;
        Parameters.assertTrue(maxConnections == null || maxConnections >= 0, UploadRegexOperation.messages[9]);
        this.maxConnections = (maxConnections != null ? maxConnections : 0);
        this.preserveTimestamps = preserveTimestamps;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer connection) throws FileTransferException {
        Parameters.assertNotNull(connection);

        this.connection = connection;
        cancelled = false;
        try {
            connectIfNeeded();
            createOperations();
            createLatch();
            if (usesMultipleConnections()) {
                startWorkers();
            } else {
                applyOperationsSequentially();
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
        for (UploadFileOperation each : operationsByFile.values()) {
            each.cancel();
        }
    }

    public void cancel(File file) {
        UploadFileOperation operation = getOperation(file);
        if (operation != null) {
            operation.cancel();
        }
    }

    public int fileCount() {
        return operationsByFile.size();
    }

    @Override
    public void onOperationCompleted(UploadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(UploadRegexOperation.messages[4]).append(transferOperation)
                .append(UploadRegexOperation.messages[0]).append(localDirectory)
                .append(UploadRegexOperation.messages[7]).append(fileFilter)
                .append(UploadRegexOperation.messages[5]).append(remotePath).append('\'')
                .append(UploadRegexOperation.messages[1]).append(fileRegex).append('\'')
                .append(UploadRegexOperation.messages[2]).append(failOnNoFiles)
                .append(UploadRegexOperation.messages[12]).append(bufferSize)
                .append(UploadRegexOperation.messages[6]).append(retryInterval)
                .append(UploadRegexOperation.messages[8]).append(maxConnections)
                .append(UploadRegexOperation.messages[10]).append(preserveTimestamps)
                .append(UploadRegexOperation.messages[14]).append(cancelled)
                .append('}')
                .toString();
    }

    private void connectIfNeeded() throws Exception {
        try {
            if (!connection.isConnected()) {
                ownsConnection = true;
                connection.connect();
                transferOperation.applyTo(connection);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void createOperations() throws Exception {
        operationsByFile = new HashMap<>();
        RemoteDirectory remoteDirectory = resolveRemoteDirectory();
        for (File each : listLocalFiles()) {
            UploadFileOperation uploadOperation = createFileOperation(each, remoteDirectory);
            operationsByFile.put(each, uploadOperation);
        }
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(operationsByFile.size());
    }

    private boolean usesMultipleConnections() {
        return (maxConnections > 1);
    }

    private void startWorkers() throws Exception {
        int actualMaxConnections = Math.min(maxConnections, operationsByFile.size());
        executor = Executors.newFixedThreadPool(actualMaxConnections);
        createConnectionPool(actualMaxConnections);
        for (FileTransferOperation each : operationsByFile.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(each, connectionPool));
        }
    }

    private void createConnectionPool(int actualMaxConnections) throws Exception {
        connectionPool = new ArrayBlockingQueue<>(actualMaxConnections);
        connectionPool.offer(connection);
        try {
            for (int i = 1; i < actualMaxConnections; i++) {
                FileTransfer each = connection.copy();
                try {
                    connectAndApply(each);
                    connectionPool.offer(each);
                } catch (Exception e) {
                    throw wrapException(e);
                }
            }
        } catch (Exception e) {
            closeConnectionPool();
            throw e;
        }
    }

    private void closeConnectionPool() {
        if (connectionPool == null) {
            return;
        }
        FileTransfer each;
        while ((each = connectionPool.poll()) != null) {
            each.close();
        }
    }

    private void connectAndApply(FileTransfer connection) throws FileTransferException {
        connection.connect();
        transferOperation.applyTo(connection);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            // stop waiting; the pool is closed below
        } finally {
            closeConnectionPool();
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
        completionLatch = null;
        if (ownsConnection) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            connection.disconnect();
        } catch (Exception e) {
            // nothing to do
        }
    }

    private UploadFileOperation getOperation(File file) {
        return operationsByFile.get(file);
    }

    private RemoteDirectory resolveRemoteDirectory() throws Exception {
        List<String> path = new LinkedList<>();
        try {
            path.add(connection.getDir());
            if (remotePath != null && !remotePath.isEmpty()) {
                path.add(remotePath);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return new RemoteDirectory.PathElementsDirectory(path);
    }

    private File[] listLocalFiles() throws Exception {
        File[] files = localDirectory.listFiles(new FileMatcherFilter(fileFilter));
        try {
            if (files == null) {
                throw new Exception(messages[11]);
            }
            if (failOnNoFiles && files.length == 0) {
                throw new Exception(UploadRegexOperation.messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return files;
    }

    private UploadFileOperation createFileOperation(File file, RemoteDirectory remoteDirectory) {
        return new UploadFileOperation(transferOperation, file, remoteDirectory, fileRegex,
                UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
                bufferSize, retryInterval, preserveTimestamps, this);
    }

    private void applyOperationsSequentially() throws Exception {
        for (UploadFileOperation each : operationsByFile.values()) {
            applyOperation(each);
        }
    }

    private void applyOperation(UploadFileOperation each) throws Exception {
        try {
            each.applyTo(connection);
        } catch (TransferOperationCancelledException e) {
            // this operation is explicitly canceled
            // it's safe to continue other operations
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
