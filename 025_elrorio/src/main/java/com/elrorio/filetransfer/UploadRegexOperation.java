package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.FileMatcherFilter;
import com.elrorio.util.FileMatcher;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadRegexOperation implements FileTransferOperation, UploadFileOperation.Listener {
    private final FileTransferOperation operation;

    private final File localDirectory;

    private final FileMatcher fileFilter;

    private final String remoteDirectoryPath;

    private final String remoteName;

    private final boolean requireFiles;

    private final int maxAttempts;

    private final Time retryDelay;

    private final int threadCount;

    private final boolean overwriteExisting;

    private FileTransfer transfer;

    private boolean connectedHere;

    private Map<File, UploadFileOperation> fileOperations;

    private ExecutorService executor;

    private BlockingQueue<FileTransfer> transferQueue;

    private CountDownLatch completionLatch;

    private volatile boolean cancelled;

    public UploadRegexOperation(FileTransferOperation operation, File localDirectory, FileMatcher fileFilter, String remoteDirectoryPath, String remoteName, boolean requireFiles, int maxAttempts, Time retryDelay, Integer threadCount, boolean overwriteExisting) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertTrue(localDirectory.isDirectory(), messages[4]);
        this.localDirectory = localDirectory;
        Parameters.assertNotNull(fileFilter);
        this.fileFilter = fileFilter;
        this.remoteDirectoryPath = remoteDirectoryPath;
        this.remoteName = remoteName;
        this.requireFiles = requireFiles;
        Parameters.assertGreater((long)maxAttempts, 0L, messages[7]);
        this.maxAttempts = maxAttempts;
        Parameters.assertNotNull(retryDelay);
        this.retryDelay = retryDelay;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, messages[9]);
        this.threadCount = threadCount != null ? threadCount : 0;
        this.overwriteExisting = overwriteExisting;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        this.cancelled = false;
        try {
            this.connectIfNeeded();
            this.buildOperations();
            this.createLatch();
            if (this.isMultiThreaded()) {
                this.submitOperations();
            } else {
                this.applySequentially();
            }

            this.awaitCompletion();
            this.checkCancelled();
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            this.cleanup();
        }
    }

    public void cancel() {
        this.cancelled = true;

        UploadFileOperation value;
        for(Iterator iterator = this.fileOperations.values().iterator(); iterator.hasNext(); value.cancel()) {
            value = (UploadFileOperation)iterator.next();
        }

    }

    public void cancel(File localFile) {
        UploadFileOperation operation = this.findOperation(localFile);
        if (operation != null) {
            operation.cancel();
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
        StringBuilder builder = (new StringBuilder()).append(messages[1]).append(operation).append(messages[14]).append(localDirectory).append(messages[5]).append(fileFilter).append(messages[2]).append(remoteDirectoryPath).append('\'').append(messages[6]).append(remoteName).append('\'').append(messages[3]).append(requireFiles).append(messages[13]).append(maxAttempts).append(messages[10]).append(retryDelay).append(messages[12]).append(threadCount).append(messages[0]).append(overwriteExisting).append(messages[15]).append(cancelled).append('}');
        return builder.toString();
    }

    private void connectIfNeeded() throws Exception {
        if (!this.transfer.isConnected()) {
            this.connectedHere = true;
            this.transfer.connect();
            this.operation.applyTo(this.transfer);
        }

    }

    private void buildOperations() throws Exception {
        this.fileOperations = new HashMap<>();

        RemoteDirectory remoteDirectory = this.buildRemoteDirectory();
        File[] files = this.listLocalFiles();

        for (File file : files) {
            UploadFileOperation fileOperation = this.createFileOperation(file, remoteDirectory);
            this.fileOperations.put(file, fileOperation);
        }
    }

    private void createLatch() {
        this.completionLatch = new CountDownLatch(this.fileOperations.size());
    }

    private boolean isMultiThreaded() {
        return this.threadCount > 1;
    }

    private void submitOperations() throws Exception {
        int actualThreadCount = Math.min(this.threadCount, this.fileOperations.size());
        this.executor = Executors.newFixedThreadPool(actualThreadCount);
        this.createTransferQueue(actualThreadCount);
        Iterator iterator = this.fileOperations.values().iterator();

        while(iterator.hasNext()) {
            FileTransferOperation element = (FileTransferOperation)iterator.next();
            this.executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(element, this.transferQueue));
        }

    }

    // Fills the queue with the current transfer plus connected copies, one per worker thread.
    private void createTransferQueue(int capacity) throws Exception {
        this.transferQueue = new ArrayBlockingQueue<>(capacity);
        this.transferQueue.offer(this.transfer);

        try {
            for (int count = 1; count < capacity; ++count) {
                FileTransfer copy = this.transfer.copy();
                this.prepareTransfer(copy);
                this.transferQueue.offer(copy);
            }

        } catch (Exception e) {
            this.closeQueuedTransfers();
            throw e;
        }
    }

    private void closeQueuedTransfers() {
        FileTransfer t;
        if (this.transferQueue == null) {
            return;
        }

        while((t = this.transferQueue.poll()) != null) {
            t.close();
        }

    }

    private void prepareTransfer(FileTransfer clonedTransfer) throws FileTransferException {
        clonedTransfer.connect();
        this.operation.applyTo(clonedTransfer);
    }

    private void awaitCompletion() {
        try {
            this.completionLatch.await();
        } catch (InterruptedException e) {
            return;
        } finally {
            this.closeQueuedTransfers();
        }

    }

    private void checkCancelled() throws TransferOperationCancelledException {
        if (this.cancelled) {
            throw new TransferOperationCancelledException();
        }
    }

    private void cleanup() {
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }

        this.completionLatch = null;
        if (this.connectedHere) {
            this.disconnectQuietly();
        }

    }

    private void disconnectQuietly() {
        try {
            this.transfer.disconnect();
        } catch (Exception ignored) {
        }

    }

    private UploadFileOperation findOperation(File localFile) {
        return this.fileOperations.get(localFile);
    }

    private RemoteDirectory buildRemoteDirectory() throws Exception {
        LinkedList<String> pathElements = new LinkedList<>();

        pathElements.add(this.transfer.getDir());
        if (this.remoteDirectoryPath != null && !this.remoteDirectoryPath.isEmpty()) {
            pathElements.add(this.remoteDirectoryPath);
        }

        return new RemoteDirectory.PathElementsDirectory(pathElements);
    }

    private File[] listLocalFiles() throws Exception {
        File[] files = this.localDirectory.listFiles(new FileMatcherFilter(this.fileFilter));

        if (files == null) {
            throw new Exception(messages[8]);
        }

        if (this.requireFiles && files.length == 0) {
            throw new Exception(messages[11]);
        }

        return files;
    }

    private UploadFileOperation createFileOperation(File localFile, RemoteDirectory remoteDir) {
        return new UploadFileOperation(this.operation, localFile, remoteDir, this.remoteName, UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, this.maxAttempts, this.retryDelay, this.overwriteExisting, this);
    }

    private void applySequentially() throws Exception {
        for (UploadFileOperation fileOperation : this.fileOperations.values()) {
            this.applyOperation(fileOperation);
        }

    }

    private void applyOperation(UploadFileOperation fileOperation) throws Exception {
        try {
            fileOperation.applyTo(this.transfer);
        } catch (TransferOperationCancelledException ignored) {
        }

    }

    private static final String[] messages;

    // Decodes the message table from two length-prefixed blocks, each with its own key.
    static {
        String[] decodedMessages = new String[16];
        int messagesIndex = 0;
        String prefix = "";
        int prefixLength = prefix.length();
        int index = '\u001b';
        int fieldIndex = -1;
        int magicBase = 121;
        boolean lastBlock = false;

        while(true) {
            ++fieldIndex;
            String messageFragment = prefix.substring(fieldIndex, fieldIndex + index);
            char[] chars = messageFragment.toCharArray();
            int charsLength = chars.length;

            for (int i = 0; i < charsLength; ++i) {
                char c = chars[i];
                char magic;
                switch(i % 7) {
                    case 0:
                        magic = 108;
                        break;
                    case 1:
                        magic = 109;
                        break;
                    case 2:
                        magic = 46;
                        break;
                    case 3:
                        magic = 31;
                        break;
                    case 4:
                        magic = 91;
                        break;
                    case 5:
                        magic = 23;
                        break;
                    default:
                        magic = 85;
                }

                chars[i] = (char)(c ^ magic ^ magicBase);
            }

            String message = (new String(chars)).intern();
            decodedMessages[messagesIndex++] = message;
            fieldIndex += index;
            if (fieldIndex < prefixLength) {
                index = prefix.charAt(fieldIndex);
                continue;
            }

            if (lastBlock) {
                break;
            }

            prefix = "";
            prefixLength = prefix.length();
            index = '\u0011';
            fieldIndex = -1;
            magicBase = 92;
            lastBlock = true;
        }

        messages = decodedMessages;
    }
}
