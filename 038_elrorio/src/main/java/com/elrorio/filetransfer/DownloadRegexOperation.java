package com.elrorio.filetransfer;

import com.elrorio.util.CollectionUtils;
import com.elrorio.util.FileNameMatcher;
import com.elrorio.util.Parameters;
import com.elrorio.util.RetryCall;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRegexOperation implements FileTransferOperation, DownloadFileOperation.Listener {
    private final FileTransferOperation transferOperation;
    private final String subDirectory;
    private final FileNameMatcher filter;
    private final long ageLimit;
    private final boolean throwIfEmpty;
    private final int retries;
    private final Time retryDelay;
    private final String separator;
    private final int threadCount;
    private final boolean resumable;
    private FileTransfer transfer;
    private boolean ownsConnection;
    private Map<String, DownloadFileOperation> operations;
    private List<File> files;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> transfers;
    private CountDownLatch latch;
    private volatile boolean cancelled;
    private static final String[] STRINGS;

    static {
        // decodes two packed sources; each chunk is preceded by its length
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\n';
        int position = -1;
        int key = 34;
        boolean second = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            packed = "";
            length = packed.length();
            chunkLength = '\u0014';
            position = -1;
            key = 126;
        }
        STRINGS = decoded;
    }

    public DownloadRegexOperation(FileTransferOperation transferOperation, String subDirectory, FileNameMatcher filter, long ageLimit, boolean throwIfEmpty, int retries, Time retryDelay, String separator, Integer threadCount, boolean resumable) {
        Parameters.assertNotNull(transferOperation);
        this.transferOperation = transferOperation;
        Parameters.assertNotNull(subDirectory);
        this.subDirectory = subDirectory;
        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.ageLimit = ageLimit;
        this.throwIfEmpty = throwIfEmpty;
        Parameters.assertGreater(retries, 0L, STRINGS[5]);
        this.retries = retries;
        Parameters.assertNotNull(retryDelay);
        this.retryDelay = retryDelay;
        Parameters.assertNotNull(separator);
        this.separator = separator;
        Parameters.assertTrue(threadCount == null || threadCount >= 0, STRINGS[10]);
        this.threadCount = (threadCount != null) ? threadCount : 0;
        this.resumable = resumable;
    }

    @Override
    public FileTransferOperation applyTo(final FileTransfer fileTransfer) throws FileTransferException {
        Parameters.assertNotNull(fileTransfer);
        this.transfer = fileTransfer;
        this.cancelled = false;
        try {
            this.attempt();
            this.createLatch();
            if (this.isMultiThreaded()) {
                this.startPool();
            } else {
                this.runSequentially();
            }
            this.awaitCompletion();
            this.checkCancelled();
            return this;

        } catch(Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            this.cleanup();
        }
    }

    private void attempt() throws Exception {
        RetryCall.execute(() -> {
            try {
                connectIfNeeded();
                collect();
                return null;
            } catch (Exception e) {
                disconnectQuietly();
                throw e;
            }
        }, this.retryDelay.toMillis(), this.retries);
    }

    public void cancel() {
        this.cancelled = true;
        for (DownloadFileOperation operation : operations.values()) {
            operation.cancel();
        }
    }

    public void cancel(String path) {
        DownloadFileOperation operation = findOperation(path);
        if (operation != null) {
            operation.cancel();
        }
    }

    public int fileCount() {
        return operations.size();
    }

    public List<File> files() {
        return files != null ? files : Collections.<File>emptyList();
    }

    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        latch.countDown();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(transferOperation);
        sb.append(STRINGS[7]).append(subDirectory).append('\'');
        sb.append(STRINGS[0]).append(filter);
        sb.append(STRINGS[3]).append(throwIfEmpty);
        sb.append(STRINGS[8]).append(retries);
        sb.append(STRINGS[12]).append(retryDelay);
        sb.append(STRINGS[2]).append(separator).append('\'');
        sb.append(STRINGS[9]).append(threadCount);
        sb.append(STRINGS[11]).append(resumable);
        sb.append(STRINGS[4]).append(cancelled);
        sb.append('}');
        return sb.toString();
    }

    private void connectIfNeeded() throws Exception {
        try {
            if (!transfer.isConnected()) {
                ownsConnection = true;
                transfer.connect();
                transferOperation.applyTo(transfer);
            }
        } catch(Exception e) {
            throw wrap(e);
        }
    }

    private void collect() throws Exception {
        operations = new HashMap<String, DownloadFileOperation>();
        LinkedList<String> elements = buildPathList();
        RemoteDirectory.PathElementsDirectory target =
                new RemoteDirectory.PathElementsDirectory(elements);
        List<FileTransferRemoteFile> matching = matchingFiles(target);
        files = new ArrayList<File>(matching.size());
        for (FileTransferRemoteFile remote : matching) {
            String filename = remote.getFilename();
            File local = new File(transfer.getLocalDir(), filename);
            if (!isPlainName(filename, local)) {
                throw wrap(new Exception("Invalid file name: " + filename));
            }
            DownloadFileOperation operation = newOperation(target, local);
            String path = buildPath(elements, filename);
            operations.put(path, operation);
            files.add(local);
        }
    }

    private List<FileTransferRemoteFile> matchingFiles(RemoteDirectory pathElementsDirectory) throws Exception {
        pathElementsDirectory.applyTo(transfer);
        List<FileTransferRemoteFile> result = new LinkedList<FileTransferRemoteFile>();
        for (FileTransferRemoteFile element : CollectionUtils.toList(transfer.getDirListing())) {
            try {
                if (!element.isDirectory() && (filter.matches(element.getFilename())) && passesAgeFilter(element.getFileDate().getTime())) {
                    result.add(element);
                }
            } catch (Exception e) {
                throw wrap(e);
            }
        }
        try {
            if (throwIfEmpty && result.isEmpty()) {
                throw new Exception(STRINGS[6]);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
        return result;
    }

    private static boolean isPlainName(String filename, File local) {
        return !filename.equals(".") && !filename.equals("..") && local.getName().equals(filename);
    }

    private boolean passesAgeFilter(long fileDate) {
        return ageLimit == 0L || TimeUtils.elapsedSince(fileDate) > ageLimit;
    }

    private LinkedList<String> buildPathList() throws Exception {
        LinkedList<String> elements = new LinkedList<String>();
        try {
            elements.add(transfer.getDir());
        } catch (Exception e) {
            throw wrap(e);
        }
        if (subDirectory != null && !subDirectory.isEmpty()) {
            try {
                elements.add(subDirectory);
            } catch (Exception e) {
                throw wrap(e);
            }
        }
        return elements;
    }

    private void createLatch() {
        latch = new CountDownLatch(operations.size());
    }

    private String buildPath(List<String> elements, String filename) {
        StringBuilder builder = new StringBuilder();
        for (String element : elements) {
            builder.append(element);
            if (!element.endsWith(separator)) {
                builder.append(separator);
            }
        }
        builder.append(filename);
        return builder.toString();
    }

    private boolean isMultiThreaded() {
        return threadCount > 1;
    }

    private void startPool() throws Exception {
        int threadCount = Math.min(this.threadCount, operations.size());
        executor = Executors.newFixedThreadPool(threadCount);
        openTransfers(threadCount);
        for (FileTransferOperation operation : operations.values()) {
            executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transfers));
        }
    }

    private void openTransfers(int threadCount) throws Exception {
        transfers = new ArrayBlockingQueue<FileTransfer>(threadCount);
        transfers.offer(transfer);
        try {
            for (int i = 1; i < threadCount; ++i) {
                final FileTransfer transfer = this.transfer.copy();
                try {
                    prepare(transfer);
                    transfers.offer(transfer);
                } catch (Exception e) {
                    throw wrap(e);
                }
            }
        } catch (Exception e) {
            closeTransfers();
            throw e;
        }
    }

    private void closeTransfers() {
        if (transfers == null) {
            return;
        }
        FileTransfer transfer;
        while ((transfer = transfers.poll()) != null) {
            transfer.close();
        }
    }

    private void prepare(final FileTransfer transfer) throws FileTransferException {
        transfer.connect();
        transferOperation.applyTo(transfer);
    }

    private void awaitCompletion() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // ignore
        } finally {
            closeTransfers();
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
        latch = null;
        if (ownsConnection) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // ignore
        }
    }

    private DownloadFileOperation findOperation(String path) {
        return operations.get(path);
    }

    private DownloadFileOperation newOperation(RemoteDirectory target, File local) {
        return new DownloadFileOperation(transferOperation, target, null, local, DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, retries, retryDelay, resumable, this);
    }

    private void runSequentially() throws Exception {
        for (FileTransferOperation operation : operations.values()) {
            runOperation(operation);
        }
    }

    private void runOperation(FileTransferOperation operation) throws Exception {
        try {
            operation.applyTo(transfer);
        } catch (TransferOperationCancelledException e) {
            // ignore cancellation
        }
    }

    private static Exception wrap(Exception exception) {
        return exception;
    }

}
