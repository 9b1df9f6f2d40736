package com.elrorio.filetransfer;

import com.elrorio.util.Duration;
import com.elrorio.util.FileNameFilter;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringFilter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the files of a local directory that match a filter.
 *
 * @see com.elrorio.filetransfer.FileTransfer
 */
public class UploadRegexOperation
        implements FileTransferOperation, UploadFileOperation.Listener {
    private final FileTransferOperation delegate;
    private final File localDirectory;
    private final StringFilter fileFilter;
    private final String remoteDirectory;
    private final String remoteName;
    private final boolean failOnEmpty;
    private final boolean recursive;
    private final boolean transferStrategy;
    private final int bufferSize;
    private final Duration options;
    private final int threadCount;
    private final boolean resumeEnabled;

    private FileTransfer transfer;
    private boolean connectedByUs;
    private Map<File, UploadFileOperation> operationsByFile;
    private ExecutorService executor;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    /**
     * Create a new upload files operation.
     *
     * @param delegate        operation applied to the transfer after connecting it
     * @param localDirectory  the local directory for which files will to be uploaded
     * @param fileFilter      the filter selecting the files to upload
     * @param remoteDirectory the name of directory on the remote server for the files to be uploaded
     * @param failOnEmpty     if <code>true</code> throw an exception when no file matches the filter
     * @param threadCount     number of threads to upload files in - if greater than 1 new connections will be established to upload the files
     */
    public UploadRegexOperation(
            FileTransferOperation delegate,
            File localDirectory,
            StringFilter fileFilter,
            String remoteDirectory,
            String remoteName,
            boolean failOnEmpty,
            boolean recursive,
            boolean transferStrategy,
            int bufferSize,
            Duration options,
            Integer threadCount,
            boolean resumeEnabled) {

        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;

        Preconditions.checkArgument(localDirectory.isDirectory(), STRINGS[0]);
        this.localDirectory = localDirectory;

        Preconditions.checkNotNull(fileFilter);
        this.fileFilter = fileFilter;

        this.remoteDirectory = remoteDirectory;
        this.remoteName = remoteName;
        this.failOnEmpty = failOnEmpty;
        this.recursive = recursive;
        this.transferStrategy = transferStrategy;

        Preconditions.checkMinimum(bufferSize, 0L, STRINGS[1]);
        this.bufferSize = bufferSize;

        Preconditions.checkNotNull(options);
        this.options = options;

        Preconditions.checkArgument(threadCount == null || threadCount >= 0, STRINGS[2]);
        this.threadCount = threadCount != null ? threadCount : 0;

        this.resumeEnabled = resumeEnabled;
    }

    /**
     * Transfer the matching files to the remote server.
     *
     * @param transfer {@link FileTransfer} instance for the transfer
     * @throws com.elrorio.filetransfer.FileTransferException
     *          if an exception occurs during the transfer
     */
    @Override
    public FileTransferOperation applyTo(FileTransfer transfer)
            throws FileTransferException {
        Preconditions.checkNotNull(transfer);
        this.transfer = transfer;

        cancelled = false;
        try {
            connectIfNeeded();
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

    // callbacks

    @Override
    public void onOperationCompleted(UploadFileOperation operation) {
        completionLatch.countDown();
    }

    // internal

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 114;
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

    private void createOperations()
            throws Exception {
        operationsByFile = new HashMap<File, UploadFileOperation>();
        RemoteDirectory directory = buildRemoteDirectory();
        File[] files = listMatchingFiles();

        for (File file : files) {
            UploadFileOperation operation = createOperation(file, directory);
            operationsByFile.put(file, operation);
            if (FileTransferEvent.shortCircuit) {
                break;
            }
        }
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

    private UploadFileOperation getOperation(File file) {
        return operationsByFile.get(file);
    }

    private RemoteDirectory buildRemoteDirectory()
            throws Exception {
        List<String> filePath = new LinkedList<String>();
        filePath.add(transfer.getDir());
        if (remoteDirectory != null && !remoteDirectory.isEmpty()) {
            filePath.add(remoteDirectory);
        }
        return new RemoteDirectory.PathElementsDirectory(filePath);
    }

    private File[] listMatchingFiles()
            throws Exception {
        File[] files = localDirectory.listFiles(new FileNameFilter(fileFilter));

        if (failOnEmpty && files.length == 0) {
            throw new Exception(STRINGS[3]);
        }
        return files;
    }

    private UploadFileOperation createOperation(File file, RemoteDirectory directory) {
        return new UploadFileOperation(
                delegate,
                file,
                directory,
                remoteName,
                UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT,
                recursive,
                transferStrategy,
                bufferSize,
                options,
                resumeEnabled,
                this);
    }

    private void runSequentially()
            throws Exception {
        for (UploadFileOperation operation : operationsByFile.values()) {
            runOperation(operation);

            if (FileTransferEvent.shortCircuit) {
                return;
            }
        }
    }

    private void runOperation(UploadFileOperation operation)
            throws Exception {
        try {
            operation.applyTo(isParallel() ? transfer.copy() : transfer);
        } catch (TransferOperationCancelledException ignore) {
            // ignore
        }
    }

    /**
     * Stringify
     */
    @Override
    public String toString() {
        return STRINGS[5]
               + delegate + STRINGS[15] + localDirectory + STRINGS[6]
               + fileFilter + STRINGS[8] + remoteDirectory + '\'' + STRINGS[9]
               + remoteName + '\'' + STRINGS[11] + failOnEmpty + STRINGS[7] + recursive + STRINGS[16]
               + transferStrategy + STRINGS[12] + bufferSize + STRINGS[10] + options + STRINGS[4] + threadCount + STRINGS[14] + resumeEnabled
               + STRINGS[13] + cancelled + '}';
    }

}
