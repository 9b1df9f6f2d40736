package com.elrorio.filetransfer;

import com.elrorio.NameMatcher;
import com.elrorio.NameFileFilter;
import com.elrorio.util.Time;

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

import static com.elrorio.ArgumentChecks.checkArgument;
import static com.elrorio.ArgumentChecks.checkGreater;
import static com.elrorio.ArgumentChecks.requireNonNull;

public class ParallelTransfer implements Transfer, TaskCompletionListener {

    private final Transfer delegate;
    private final File localDirectory;
    private final NameMatcher fileFilter;
    private final String remoteSubdirectory;
    private final String pattern;
    private final boolean failIfEmpty;
    private final boolean overwrite;
    private final boolean resume;
    private final int chunkSize;
    private final Time timeout;
    private final int threadCount;
    private final boolean preserveTimestamps;

    private RemoteSession connection;
    private boolean ownsConnection;
    private Map<File, FileUploadTask> fileTasks;
    private ExecutorService executor;
    private BlockingQueue<RemoteSession> connectionPool;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    public ParallelTransfer(Transfer delegate, File localDirectory, NameMatcher fileFilter, String remoteSubdirectory,
                            String pattern, boolean failIfEmpty, boolean overwrite, boolean resume, int chunkSize,
                            Time timeout, Integer threadCount, boolean preserveTimestamps) {
        requireNonNull(delegate);
        this.delegate = delegate;
        checkArgument(localDirectory.isDirectory(), stringTable[0]);
        this.localDirectory = localDirectory;
        requireNonNull(fileFilter);
        this.fileFilter = fileFilter;
        this.remoteSubdirectory = remoteSubdirectory;
        this.pattern = pattern;
        this.failIfEmpty = failIfEmpty;
        this.overwrite = overwrite;
        this.resume = resume;
        checkGreater(chunkSize, 0L, stringTable[2]);
        this.chunkSize = chunkSize;
        requireNonNull(timeout);
        this.timeout = timeout;
        checkArgument(threadCount == null || threadCount >= 0, stringTable[1]);
        this.threadCount = threadCount != null ? threadCount : 0;
        this.preserveTimestamps = preserveTimestamps;
    }

    @Override
    public Transfer applyTo(RemoteSession connection) throws TransferException {
        requireNonNull(connection);
        this.connection = connection;
        this.cancelled = false;

        try {
            connectIfNeeded();
            createTasks();
            createLatch();

            if (isParallel()) {
                startExecutor();
            } else {
                runSequential();
            }
            awaitCompletion();
            throwIfCancelled();
            return this;
        } catch (Exception e) {
            throw TransferException.wrap(e);
        } finally {
            shutdown();
        }
    }

    public void cancel() {
        cancelled = true;
        for (FileUploadTask task : fileTasks.values()) {
            task.cancel();
        }
    }

    public void cancel(File localFile) {
        FileUploadTask task = getTask(localFile);
        if (task != null) {
            task.cancel();
        }
    }

    public int getTaskCount() {
        return fileTasks.size();
    }

    @Override
    public void onTaskCompleted(FileUploadTask task) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return stringTable[9] + delegate + stringTable[17] + localDirectory +
               stringTable[5] + fileFilter +
               stringTable[8] + remoteSubdirectory +
               '\'' + stringTable[10] + pattern +
               '\'' + stringTable[11] + failIfEmpty +
               stringTable[15] + overwrite +
               stringTable[12] + resume +
               stringTable[13] + chunkSize +
               stringTable[6] + timeout +
               stringTable[16] + threadCount +
               stringTable[7] + preserveTimestamps +
               stringTable[14] + cancelled +
               '}';
    }

    private void connectIfNeeded() throws Exception {
        if (!connection.isConnected()) {
            ownsConnection = true;
            connection.connect();
            delegate.applyTo(connection);
        }
    }

    private void createTasks() throws Exception {
        fileTasks = new HashMap<File, FileUploadTask>();
        RemoteDirectory remoteDirectory = createRemoteDirectory();
        File[] localFiles = listLocalFiles();
        for (File localFile : localFiles) {
            FileUploadTask task = createTask(localFile, remoteDirectory);
            fileTasks.put(localFile, task);
        }
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(fileTasks.size());
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void startExecutor() throws Exception {
        int actualThreadCount = Math.min(threadCount, fileTasks.size());
        executor = Executors.newFixedThreadPool(actualThreadCount);
        createConnectionPool(actualThreadCount);
        for (Transfer task : fileTasks.values()) {
            executor.submit(new QueuedTransferTask(task, connectionPool));
        }
    }

    private void createConnectionPool(int actualThreadCount) throws Exception {
        connectionPool = new ArrayBlockingQueue<RemoteSession>(actualThreadCount);
        connectionPool.offer(connection);
        try {
            for (int i = 1; i < actualThreadCount; ++i) {
                RemoteSession session = connection.copy();
                connectAndApply(session);
                connectionPool.offer(session);
            }
        } catch (Exception e) {
            closeConnections();
            throw e;
        }
    }

    private void closeConnections() {
        if (connectionPool == null) {
            return;
        }
        RemoteSession connection;
        while ((connection = connectionPool.poll()) != null) {
            connection.close();
        }
    }

    private void connectAndApply(RemoteSession connection) throws TransferException {
        connection.connect();
        delegate.applyTo(connection);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
        } finally {
            closeConnections();
        }
    }

    private void throwIfCancelled() throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
    }

    private void shutdown() {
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
        }
    }

    private FileUploadTask getTask(File localFile) {
        return fileTasks.get(localFile);
    }

    private RemoteDirectory createRemoteDirectory() throws Exception {
        List<String> pathElements = new LinkedList<String>();
        pathElements.add(connection.getDir());
        if (remoteSubdirectory != null && !remoteSubdirectory.isEmpty()) {
            pathElements.add(remoteSubdirectory);
        }
        return new RemoteDirectory.PathElementsDirectory(pathElements);
    }

    private File[] listLocalFiles() throws Exception {
        File[] localFiles = localDirectory.listFiles(new NameFileFilter(fileFilter));
        if (localFiles == null) {
            throw new Exception(stringTable[4]);
        } else if (failIfEmpty && localFiles.length == 0) {
            throw new Exception(stringTable[3]);
        }
        return localFiles;
    }

    private FileUploadTask createTask(File localFile, RemoteDirectory remoteDirectory) {
        return new FileUploadTask(delegate, localFile, remoteDirectory, pattern, TransferCallback.UPLOAD, overwrite,
                resume, chunkSize, timeout, preserveTimestamps, this);
    }

    private void runSequential() throws Exception {
        for (FileUploadTask task : fileTasks.values()) {
            runTask(task);
        }
    }

    private void runTask(FileUploadTask task) throws Exception {
        try {
            task.applyTo(connection);
        } catch (CancelledException e) {
        }
    }

    private static final int[] keys = {
            29,
            43,
            53,
            52,
            69
    };

    private static final String[] stringTable = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };

    private static char[] toChars(String text) {
        char[] data = text.toCharArray();
        if (data.length < 2)
            data[0] ^= keys[4]; // short strings get an extra XOR on the first char
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; ++i)
            data[i] ^= keys[i % keys.length];
        return new String(data).intern();
    }

}
