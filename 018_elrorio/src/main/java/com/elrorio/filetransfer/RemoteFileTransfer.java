package com.elrorio.filetransfer;

import com.elrorio.util.Time;
import com.elrorio.FileNameFilter;
import com.elrorio.NameMatcher;
import com.elrorio.Preconditions;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transfers a local directory contents to remote directory.
 */
public class RemoteFileTransfer implements FileTransferOperation, TaskCallback {

    private final FileTransferOperation task;
    private final File directory;
    private final NameMatcher fileFilter;
    private final String remotePath;
    private final String pathPrefix;
    private final boolean requireFiles;
    private final int retryCount;
    private final Time timeout;
    private final int threadCount;
    private final boolean resume;

    private FileTransfer connection;

    private boolean connected;
    private Map<File, RetryingUploadTask> tasksByFile;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> connectionPool;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[16];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0015';
        int position = -1;
        outer:
        while (true) {
            int key = 71;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u000e';
                        position = -1;
                        break;
                }
                key = 47;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Builds an instance and checks its parameters.
     * <p>Uploads always use {@link TransferMode#BINARY}.
     *
     * @param task                  task to apply after a connection has been established. Not null.
     * @param directory             local directory with files. Must be a directory.
     * @param fileFilter            selects the files to upload. Not null.
     * @param remotePath            destination path below the current remote directory. May be empty or null.
     * @param pathPrefix            path prefix passed to each upload task
     * @param requireFiles          whether to fail if no files match
     * @param retryCount            upload retry count for each file
     * @param timeout               upload timeout. Not null.
     * @param threadCount           number of threads to use for concurrent file transfer; null or not negative
     * @param resume                flag indicating whether to resume upload
     */
    public RemoteFileTransfer(FileTransferOperation task, File directory, NameMatcher fileFilter,
                              String remotePath, String pathPrefix, boolean requireFiles, int retryCount,
                              Time timeout, Integer threadCount, boolean resume) {
        Preconditions.requireNonNull(task);
        this.task = task;
        Preconditions.require(directory.isDirectory(), STRINGS[1]);
        this.directory = directory;
        Preconditions.requireNonNull(fileFilter);
        this.fileFilter = fileFilter;
        this.remotePath = remotePath;
        this.pathPrefix = pathPrefix;
        this.requireFiles = requireFiles;
        Preconditions.requireGreater(retryCount, 0L, STRINGS[3]);
        this.retryCount = retryCount;
        Preconditions.requireNonNull(timeout);
        this.timeout = timeout;
        Preconditions.require(threadCount == null || threadCount >= 0, STRINGS[11]);
        this.threadCount = threadCount != null ? threadCount : 0;
        this.resume = resume;
    }

    /**
     * Uploads the local directory to the remote location using the given connection.
     * <p>If the connection is not connected yet, connects it and applies the task given at
     * construction time, then uploads the files matching the file filter, serially or with
     * several connections in parallel.
     *
     * @param connection file transfer connection. Not null.
     * @return this instance
     * @throws FileTransferException    if connecting or applying task or uploading files fail
     */
    @Override
    public FileTransferOperation applyTo(FileTransfer connection) throws FileTransferException {
        Preconditions.requireNonNull(connection);
        this.connection = connection;
        cancelled = false;
        try {
            connectIfNeeded();
            loadTasks();
            createLatch();
            if (isParallel()) {
                startWorkers();
            } else {
                applyAllSerially();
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
     * Marks the transfer as cancelled and cancels every file task.
     */
    public void cancel() {
        cancelled = true;
        for (RetryingUploadTask task : tasksByFile.values()) {
            task.cancel();
        }
    }

    /**
     * Cancels specific file upload.
     *
     * @param file file to cancel
     */
    public void cancelFile(File file) {
        RetryingUploadTask task = getTask(file);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * @return count of tasks, i.e. files to upload
     */
    public int getTaskCount() {
        return tasksByFile.size();
    }

    @Override
    public void onCompleted(RetryingUploadTask task) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[4]).append(task);
        sb.append(STRINGS[2]).append(directory);
        sb.append(STRINGS[13]).append(fileFilter);
        sb.append(STRINGS[5]).append(remotePath).append('\'');
        sb.append(STRINGS[0]).append(pathPrefix).append('\'');
        sb.append(STRINGS[6]).append(requireFiles);
        sb.append(STRINGS[14]).append(retryCount);
        sb.append(STRINGS[9]).append(timeout);
        sb.append(STRINGS[7]).append(threadCount);
        sb.append(STRINGS[8]).append(resume);
        sb.append(STRINGS[10]).append(cancelled);
        sb.append('}');
        return sb.toString();
    }

    private void connectIfNeeded() throws Exception {
        try {
            if (!connection.isConnected()) {
                connected = true;
                connection.connect();
                task.applyTo(connection);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void loadTasks() throws Exception {
        tasksByFile = new HashMap<File, RetryingUploadTask>();
        RemoteDirectory remoteDirectory = buildRemoteDirectory();
        File[] files = listLocalFiles();
        for (File file : files) {
            RetryingUploadTask task = createTask(file, remoteDirectory);
            tasksByFile.put(file, task);
        }
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(tasksByFile.size());
    }

    private boolean isParallel() {
        return this.threadCount > 1;
    }

    private void startWorkers() throws Exception {
        int poolSize = Math.min(this.threadCount, tasksByFile.size());
        executor = Executors.newFixedThreadPool(poolSize);
        createConnectionPool(poolSize);
        for (FileTransferOperation task : tasksByFile.values()) {
            executor.submit(new QueuedTransferTask(task, connectionPool));
        }
    }

    private void createConnectionPool(int poolSize) throws Exception {
        connectionPool = new ArrayBlockingQueue<FileTransfer>(poolSize);
        connectionPool.offer(connection);
        try {
            for (int i = 1; i < poolSize; i++) {
                FileTransfer connection = this.connection.copy();
                connectAndApply(connection);
                connectionPool.offer(connection);
            }
        } catch (Exception e) {
            closePool();
            throw e;
        }
    }

    private void closePool() {
        if (connectionPool == null) {
            return;
        }
        FileTransfer transfer;
        while ((transfer = connectionPool.poll()) != null) {
            transfer.close();
        }
    }

    private void connectAndApply(FileTransfer transfer) throws FileTransferException {
        transfer.connect();
        task.applyTo(transfer);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            return;
        } finally {
            closePool();
        }
    }

    private void checkCancelled() throws FileTransferProtocolException {
        if (cancelled) {
            throw new FileTransferProtocolException();
        }
    }

    private void cleanup() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        completionLatch = null;
        if (connected) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            connection.disconnect();
        } catch (Exception e) {
            // ignored
        }
    }

    private RetryingUploadTask getTask(File file) {
        return tasksByFile.get(file);
    }

    private RemoteDirectory buildRemoteDirectory() throws Exception {
        LinkedList<String> path = new LinkedList<String>();
        try {
            path.add(connection.getDir());
            if (remotePath != null && !remotePath.isEmpty()) {
                path.add(remotePath);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        return new RemoteDirectory.PathElementsDirectory(path);
    }

    private File[] listLocalFiles() throws Exception {
        File[] files = directory.listFiles(new FileNameFilter(this.fileFilter));
        if (files == null) {
            throw new Exception(STRINGS[15]);
        }
        try {
            if (requireFiles
                    && files.length == 0) {
                throw new Exception(STRINGS[12]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        return files;
    }

    private RetryingUploadTask createTask(File file, RemoteDirectory remoteDirectory) {
        return new RetryingUploadTask(task, file, remoteDirectory, pathPrefix, TransferMode.BINARY,
                retryCount, timeout, resume, this);
    }

    private void applyAllSerially() throws Exception {
        for (RetryingUploadTask task : tasksByFile.values()) {
            applyTask(task);
        }
    }

    private void applyTask(RetryingUploadTask task) throws Exception {
        try {
            task.applyTo(connection);
        } catch (FileTransferProtocolException ex) {
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
