package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.FilePatternFilter;
import com.elrorio.util.FilePattern;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadRegexOperation implements FileTransferOperation, UploadFileOperation.Listener {

    private final FileTransferOperation innerOperation;
    private final File sourceDirectory;
    private final FilePattern filter;
    private final String remotePath;
    private final String remoteName;
    private final boolean failIfNoFiles;
    private final boolean overwriteExisting;
    private final boolean deleteSource;
    private final int bufferSize;
    private final Time timeout;
    private final int threadCount;
    private final boolean verifyChecksum;

    private FileTransfer transfer;
    private boolean openedConnection;
    private Map<File, UploadFileOperation> fileOperations;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferPool;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    public UploadRegexOperation(FileTransferOperation innerOperation, File sourceDirectory, FilePattern filter, String remotePath, String remoteName, boolean failIfNoFiles, boolean overwriteExisting, boolean deleteSource, int bufferSize, Time timeout, Integer threadCount, boolean verifyChecksum) {
        Parameters.assertNotNull(innerOperation);
        this.innerOperation = innerOperation;
        Parameters.assertTrue(sourceDirectory.isDirectory(), strings[11]);
        this.sourceDirectory = sourceDirectory;
        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.remotePath = remotePath;
        this.remoteName = remoteName;
        this.failIfNoFiles = failIfNoFiles;
        this.overwriteExisting = overwriteExisting;
        this.deleteSource = deleteSource;
        Parameters.assertGreater(bufferSize, 0L, strings[12]);
        this.bufferSize = bufferSize;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, strings[13]);
        this.threadCount = threadCount != null ? threadCount : 0;
        this.verifyChecksum = verifyChecksum;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        this.cancelled = false;
        try {
            this.connectAndApply();
            this.createOperations();
            this.createLatch();
            if (this.isParallel()) {
                this.startExecutor();
            } else {
                this.applyToAll();
            }
            this.awaitCompletion();
            this.checkCancelled();
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            this.cleanup();
        }
        return this;
    }

    public void cancel() {
        this.cancelled = true;
        for (UploadFileOperation fileOperation : this.fileOperations.values()) {
            fileOperation.cancel();
        }
    }

    public void cancel(File file) {
        UploadFileOperation fileOperation = this.getOperation(file);
        if (fileOperation != null) {
            fileOperation.cancel();
        }
    }

    public int fileCount() {
        return this.fileOperations.size();
    }

    @Override
    public void onOperationCompleted(UploadFileOperation operation) {
        this.completionLatch.countDown();
    }

    @Override
    public String toString() {
        return strings[17] + innerOperation + strings[8] + sourceDirectory + strings[9] + filter + strings[15] + remotePath + '\'' + strings[1] + remoteName + '\'' + strings[5] + failIfNoFiles + strings[10] + overwriteExisting + strings[14] + deleteSource + strings[0] + bufferSize + strings[4] + timeout + strings[7] + threadCount + strings[3] + verifyChecksum + strings[6] + cancelled + '}';
    }

    private void connectAndApply() throws Exception {
        try {
            if (!transfer.isConnected()) {
                this.openedConnection = true;
                transfer.connect();
                innerOperation.applyTo(transfer);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }
    }

    private void createOperations() throws Exception {
        this.fileOperations = new HashMap<>();
        RemoteDirectory destinationDirectory = this.buildRemoteDirectory();
        for (File sourceFile : this.listLocalFiles()) {
            UploadFileOperation upload = this.createFileOperation(sourceFile, destinationDirectory);
            this.fileOperations.put(sourceFile, upload);
        }
    }

    private void createLatch() {
        this.completionLatch = new CountDownLatch(this.fileOperations.size());
    }

    private boolean isParallel() {
        return this.threadCount > 1;
    }

    private void startExecutor() throws Exception {
        int count = Math.min(this.threadCount, this.fileOperations.size());
        this.executor = Executors.newFixedThreadPool(count);
        this.startWorkers(count);
        for (FileTransferOperation operation : this.fileOperations.values()) {
            this.executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, this.transferPool));
        }
    }

    private void startWorkers(int count) throws Exception {
        this.transferPool = new ArrayBlockingQueue<>(count);
        this.transferPool.offer(transfer);
        try {
            for (int i = 1; i < count; i++) {
                FileTransfer copy = transfer.copy();
                try {
                    this.prepareTransfer(copy);
                    this.transferPool.offer(copy);
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
            }
        } catch (Exception ex) {
            this.closeTransfers();
            throw ex;
        }
    }

    private void closeTransfers() {
        if (this.transferPool == null) {
            return;
        }
        FileTransfer pooledTransfer;
        while ((pooledTransfer = this.transferPool.poll()) != null) {
            pooledTransfer.close();
        }
    }

    private void prepareTransfer(FileTransfer transfer) throws FileTransferException {
        transfer.connect();
        innerOperation.applyTo(transfer);
    }

    private void awaitCompletion() {
        try {
            this.completionLatch.await();
        } catch (InterruptedException ignored) {
            // no op
        } finally {
            this.closeTransfers();
        }
    }

    private void checkCancelled() throws TransferOperationCancelledException {
        try {
            if (this.cancelled) {
                throw new TransferOperationCancelledException();
            }
        } catch (TransferOperationCancelledException ex) {
            throw (TransferOperationCancelledException) wrapException(ex);
        }
    }

    private void cleanup() {
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
        this.completionLatch = null;
        if (this.openedConnection) {
            this.disconnectTransfer();
        }
    }

    private void disconnectTransfer() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // no op
        }
    }

    private UploadFileOperation getOperation(File file) {
        return this.fileOperations.get(file);
    }

    private RemoteDirectory buildRemoteDirectory() throws Exception {
        List<String> pathElements = new LinkedList<>();
        try {
            pathElements.add(transfer.getDir());
            if (this.remotePath != null && !this.remotePath.isEmpty()) {
                pathElements.add(this.remotePath);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }
        return new RemoteDirectory.PathElementsDirectory(pathElements);
    }

    private File[] listLocalFiles() throws Exception {
        File[] localFiles = this.sourceDirectory.listFiles(new FilePatternFilter(this.filter));
        try {
            if (localFiles == null) {
                throw new Exception(strings[16]);
            }
            if (this.failIfNoFiles && localFiles.length == 0) {
                throw new Exception(strings[2]);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }
        return localFiles;
    }

    private UploadFileOperation createFileOperation(File sourceFile, RemoteDirectory destinationDirectory) {
        return new UploadFileOperation(innerOperation, sourceFile, destinationDirectory, remoteName, UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, this.overwriteExisting, this.deleteSource, this.bufferSize, this.timeout, this.verifyChecksum, this);
    }

    private void applyToAll() throws Exception {
        Iterator<UploadFileOperation> uploadOperations = this.fileOperations.values().iterator();
        while (uploadOperations.hasNext()) {
            this.applyOperation(uploadOperations.next());
        }
    }

    private void applyOperation(UploadFileOperation operation) throws Exception {
        try {
            operation.applyTo(this.transfer);
        } catch (TransferOperationCancelledException ignored) {
            // no op
        }
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static final String[] strings;

    // Decodes the message table: each chunk is prefixed by its length and XOR-ed with a seed and a rotating key.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        outer:
        while (true) {
            int seed = 46;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int segment = -1;
            while (true) {
                int currentSegment = segment;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int currentSeed = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= charIndex) {
                            String value = new String(chars).intern();
                            switch (currentSegment) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u001a';
                                    position = -1;
                                    break;
                            }
                            seed = 33;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            segment = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int key;
                    switch (charIndex % 7) {
                        case 0:
                            key = 96;
                            break;
                        case 1:
                            key = 68;
                            break;
                        case 2:
                            key = 54;
                            break;
                        case 3:
                            key = 81;
                            break;
                        case 4:
                            key = 105;
                            break;
                        case 5:
                            key = 116;
                            break;
                        default:
                            key = 4;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (currentSeed ^ key));
                    charIndex++;
                    checkEnd = true;
                }
            }
        }
    }
}
