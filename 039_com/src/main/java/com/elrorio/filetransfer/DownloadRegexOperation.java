package com.elrorio.filetransfer;

import com.elrorio.util.Clock;
import com.elrorio.util.EnumerationAdapter;
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCallable;
import com.elrorio.util.StringMatcher;
import com.elrorio.util.Time;

import java.io.File;
import java.io.IOException;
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

public class DownloadRegexOperation implements FileTransferOperation, DownloadFileOperation.Listener {

    private final FileTransferOperation initialOperation;
    private final String subDirectory;
    private final StringMatcher fileFilter;
    private final long minimumAge;
    private final boolean throwOnEmpty;
    private final int retryCount;
    private final Time timeout;
    private final String pathSeparator;
    private final int connectionCount;
    private final boolean resumeDownloads;

    private FileTransfer transfer;
    private boolean connectedHere;
    private Map<String, DownloadFileOperation> fileOperations;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transferQueue;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    public DownloadRegexOperation(FileTransferOperation initialOperation, String subDirectory, StringMatcher fileFilter,
                                  long minimumAge, boolean throwOnEmpty, int retryCount, Time timeout, String pathSeparator,
                                  Integer connectionCount, boolean resumeDownloads) {
        Parameters.assertNotNull(initialOperation);
        this.initialOperation = initialOperation;
        Parameters.assertNotNull(subDirectory);
        this.subDirectory = subDirectory;
        Parameters.assertNotNull(fileFilter);
        this.fileFilter = fileFilter;
        this.minimumAge = minimumAge;
        this.throwOnEmpty = throwOnEmpty;
        Parameters.assertGreater(retryCount, 0L, strings[0]);
        this.retryCount = retryCount;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(pathSeparator);
        this.pathSeparator = pathSeparator;
        Parameters.assertTrue(connectionCount == null || connectionCount >= 0, strings[9]);
        this.connectionCount = connectionCount != null ? connectionCount : 0;
        this.resumeDownloads = resumeDownloads;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertNotNull(transfer);
        String str = AbstractFileTransfer.getCurrentDirectory();
        this.transfer = transfer;
        this.cancelled = false;

        try {
            try {
                connectAndPrepare();
                createLatch();
                if (isParallel()) {
                    runParallel();
                    if (str == null) {
                        runSequentially();
                    }
                } else {
                    runSequentially();
                }

                awaitCompletion();
                throwIfCancelled();
                return this;
            } catch (Exception e) {
                throw passThrough(e);
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            finish();
        }
    }

    private void connectAndPrepare() throws Exception {
        RetryCallable.callWithRetry(() -> {
            try {
                connectTransfer();
                createFileOperations();
            } catch (Exception e) {
                disconnectQuietly();
                throw e;
            }

            return null;
        }, timeout.toMillis(), retryCount);
    }

    public void cancel() {
        cancelled = true;
        String str = AbstractFileTransfer.getCurrentDirectory();
        Iterator iterator = fileOperations.values().iterator();

        while (iterator.hasNext()) {
            DownloadFileOperation fileOperation = (DownloadFileOperation) iterator.next();
            fileOperation.cancel();
            if (str == null) {
                break;
            }
        }

    }

    public void cancel(String key) {
        DownloadFileOperation fileOperation = getOperation(key);
        if (fileOperation != null) {
            fileOperation.cancel();
        }

    }

    public int fileCount() {
        return fileOperations.size();
    }

    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(strings[10]).append(initialOperation).append(strings[6]).append(subDirectory).append('\'')
                .append(strings[2]).append(fileFilter).append(strings[3]).append(throwOnEmpty).append(strings[11])
                .append(retryCount).append(strings[1]).append(timeout).append(strings[4]).append(pathSeparator)
                .append('\'').append(strings[7]).append(connectionCount).append(strings[8]).append(resumeDownloads)
                .append(strings[5]).append(cancelled).append('}').toString();
    }

    private void connectTransfer() throws Exception {
        try {
            if (!transfer.isConnected()) {
                connectedHere = true;
                transfer.connect();
                initialOperation.applyTo(transfer);
            }

        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void createFileOperations() throws Exception {
        fileOperations = new HashMap();
        LinkedList<String> pathElements = buildPathElements();
        String str = AbstractFileTransfer.getCurrentDirectory();
        RemoteDirectory directory = new RemoteDirectory.PathElementsDirectory(pathElements);
        List<FileTransferRemoteFile> matchingFiles = listMatchingFiles(directory);
        Iterator iterator = matchingFiles.iterator();

        while (iterator.hasNext()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) iterator.next();
            String filename = remoteFile.getFilename();
            File localFile = new File(transfer.getLocalDir(), filename);
            if (isInsideDirectory(new File(transfer.getLocalDir(), ""), localFile)) {
                DownloadFileOperation operation = createFileOperation(directory, localFile);
                fileOperations.put(joinPath(pathElements, filename), operation);
            }
            if (str == null) {
                break;
            }
        }

    }

    private List<FileTransferRemoteFile> listMatchingFiles(RemoteDirectory directory) throws Exception {
        directory.applyTo(transfer);
        String str = AbstractFileTransfer.getCurrentDirectory();
        List<FileTransferRemoteFile> files = new LinkedList();
        Iterator iterator = EnumerationAdapter.toIterable(transfer.getDirListing()).iterator();

        boolean val;
        while (true) {
            if (iterator.hasNext()) {
                FileTransferRemoteFile file = (FileTransferRemoteFile) iterator.next();

                try {
                    val = file.isDirectory();
                    if (str == null) {
                        break;
                    }

                    if (!val && fileFilter.matches(file.getFilename()) && matchesAge(file.getFileDate().getTime())) {
                        files.add(file);
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }

                if (str != null) {
                    continue;
                }
            }

            val = throwOnEmpty;
            break;
        }

        try {
            if (val && files.isEmpty()) {
                throw new Exception(strings[12]);
            } else {
                return files;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private boolean matchesAge(long timestamp) {
        return minimumAge == 0L || Clock.elapsedSince(timestamp) > minimumAge;
    }

    private LinkedList<String> buildPathElements() throws Exception {
        LinkedList<String> pathElements = new LinkedList();

        try {
            pathElements.add(transfer.getDir());
            if (subDirectory == null || subDirectory.isEmpty()) {
                return pathElements;
            }

            pathElements.add(subDirectory);
        } catch (Exception e) {
            throw passThrough(e);
        }

        return pathElements;
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(fileOperations.size());
    }

    private String joinPath(List<String> pathElements, String filename) {
        StringBuilder builder = new StringBuilder();
        String str = AbstractFileTransfer.getCurrentDirectory();
        Iterator iterator = pathElements.iterator();

        while (iterator.hasNext()) {
            String element = (String) iterator.next();
            builder.append(element);
            if (str == null) {
                return element;
            }

            if (!element.endsWith(pathSeparator)) {
                builder.append(pathSeparator);
            }
            if (str == null) {
                break;
            }
        }

        builder.append(filename);
        return builder.toString();
    }

    private boolean isParallel() {
        return connectionCount > 1;
    }

    private void runParallel() throws Exception {
        int count = Math.min(connectionCount, fileOperations.size());
        executor = Executors.newFixedThreadPool(count);
        String str = AbstractFileTransfer.getCurrentDirectory();
        createTransferPool(count);
        Iterator iterator = fileOperations.values().iterator();

        while (iterator.hasNext()) {
            FileTransferOperation operation = (FileTransferOperation) iterator.next();
            executor.submit(new CallableQueuedTransferOperation(operation, transferQueue));
            if (str == null) {
                break;
            }
        }

    }

    private void createTransferPool(int count) throws Exception {
        transferQueue = new ArrayBlockingQueue(count);
        String str = AbstractFileTransfer.getCurrentDirectory();
        transferQueue.offer(transfer);

        try {
            for (int i = 1; i < count; ++i) {
                FileTransfer copy = transfer.copy();

                try {
                    prepareTransfer(copy);
                } catch (Exception e) {
                    throw passThrough(e);
                }

                transferQueue.offer(copy);
                if (str == null) {
                    break;
                }
            }

        } catch (Exception e) {
            closePooledTransfers();
            throw e;
        }
    }

    private void closePooledTransfers() {
        String str = AbstractFileTransfer.getCurrentDirectory();
        if (transferQueue == null) {
            return;
        }

        FileTransfer transfer;
        while ((transfer = transferQueue.poll()) != null) {
            transfer.close();
            if (str == null) {
                break;
            }
        }

    }

    private void prepareTransfer(FileTransfer transfer) throws FileTransferException {
        transfer.connect();
        initialOperation.applyTo(transfer);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
        } finally {
            closePooledTransfers();
        }

    }

    private void throwIfCancelled() throws TransferOperationCancelledException {
        if (cancelled) {
            throw new TransferOperationCancelledException();
        }

    }

    private void finish() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        completionLatch = null;
        if (connectedHere) {
            disconnectQuietly();
        }

    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
        }

    }

    private DownloadFileOperation getOperation(String key) {
        return (DownloadFileOperation) fileOperations.get(key);
    }

    private DownloadFileOperation createFileOperation(RemoteDirectory directory, File localFile) {
        return new DownloadFileOperation(initialOperation, directory, (String) null, localFile, DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, retryCount, timeout, resumeDownloads, this);
    }

    private void runSequentially() throws Exception {
        String str = AbstractFileTransfer.getCurrentDirectory();
        Iterator iterator = fileOperations.values().iterator();

        while (iterator.hasNext()) {
            FileTransferOperation operation = (FileTransferOperation) iterator.next();
            applyOperation(operation);
            if (str == null) {
                break;
            }
        }

    }

    private void applyOperation(FileTransferOperation operation) throws Exception {
        try {
            operation.applyTo(transfer);
        } catch (TransferOperationCancelledException e) {
        }

    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String[] strings;

    // Decodes the string table: two batches of length-prefixed segments, each batch with its own key.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String[] batches = {"", ""};
        int[] firstLengths = {23, 14};
        int[] keys = {118, 70};
        int[] masks = {115, 90, 68, 105, 56, 53, 74};

        for (int batch = 0; batch < batches.length; batch++) {
            String data = batches[batch];
            int segmentLength = firstLengths[batch];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[batch] ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);

                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= data.length()) {
                    break;
                }
                segmentLength = data.charAt(position);
            }
        }

        strings = decoded;
    }
}
