package com.elrorio.filetransfer;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.NamePattern;
import com.elrorio.util.NamePatternFilter;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Files;

/**
 * Find files to upload based on regular expressions. A file will be uploaded only
 * if it matches the regex pattern. Uploads several files at once.
 *
 */
public class UploadAs2RegexOperation implements FileTransferOperation {

    private final NamePattern filter;
    private final int maxAttempts;
    private final File directory;
    private final boolean deleteAfterUpload;
    private final Time retryDelay;
    private final boolean requireMatches;
    private AS2FileTransfer transfer;
    private volatile boolean cancelled;
    private boolean connectedByOperation;
    private int failureCount;
    private boolean finished;
    private Exception lastException;
    private File[] matchedFiles;

    /**
     *
     * Constructor.
     *
     * @param directory Local directory containing files matched for upload.
     * @param filter Regular expression that will be matched against filenames.
     * @param requireMatches Whether or not an exception be thrown if no matching files are found.
     * @param maxAttempts Max number of attempts to complete this operation.
     * @param retryDelay Delay between retries.
     * @param deleteAfterUpload Whether or not to delete the matched files from the filesystem after a successful upload.
     */
    public UploadAs2RegexOperation(File directory, NamePattern filter, boolean requireMatches, int maxAttempts, Time retryDelay, boolean deleteAfterUpload) {
        Parameters.assertTrue(directory.isDirectory(), messages[3]);
        this.directory = directory;
        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.requireMatches = requireMatches;
        Parameters.assertGreater(maxAttempts, 0L, messages[2]);
        this.maxAttempts = maxAttempts;
        Parameters.assertNotNull(retryDelay);
        this.retryDelay = retryDelay;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    /**
     *
     * Upload matched files to server.
     *
     * @param fileTransfer FileTransfer instance to use for uploading.
     *
     * @throws FileTransferException If this operation fails completely.
     * @throws TransferOperationCancelledException If this operation is cancelled via {@link #cancel()}.
     */
    @Override
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        Parameters.assertTrue(fileTransfer instanceof AS2FileTransfer, messages[0]);
        // shared flag from AbstractFileTransfer; the retry loop stops after one attempt when it is zero
        int flag = AbstractFileTransfer.continueFlag();
        transfer = (AS2FileTransfer)fileTransfer;
        cancelled = false;
        try {
            while (canAttempt()) {
                attemptUpload();
                if (flag == 0) {
                    return this;
                }
            }
            checkCancelled();
            throwIfFailed();
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            cleanup();
        }
    }

    /**
     *
     * Cancels this operation.
     *
     * Operation will throw {@link TransferOperationCancelledException} when run.
     */
    public void cancel() {
        cancelled = true;
        FileTransfer currentTransfer = transfer;
        if (currentTransfer != null) {
            currentTransfer.interrupt();
        }
    }

    /**
     *
     * Returns the number of files matched by this operation.
     *
     * @return the number of files matched by this operation.
     */
    public int fileCount() {
        return (matchedFiles == null) ? 0 : matchedFiles.length;
    }
    private static final String[] messages;
    // decodes the message table
    static {
        String[] arr = new String[4];
        int count = 0;
        String s = "";
        int length = ""
                .length();
        char partLength = '\u001a';
        int offset = -1;
        int mask = 52;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = s.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 92;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            arr[count++] = new String(chars).intern();
            if ((offset += partLength) < length) {
                partLength = s.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = ""
                    .length();
            partLength = '\u0017';
            offset = -1;
            mask = 32;
            lastPart = true;
        }
        messages = arr;
    }

    private boolean canAttempt() {
        return !finished && failureCount < maxAttempts && !cancelled;
    }

    private void attemptUpload() {
        resetState();
        waitRetryDelay();
        try {
            ensureConnected();
            uploadFiles();
            deleteMatchedFiles();
            markCompleted();
        } catch (Exception e) {
            recordFailure(e);
            disconnectQuietly();
        }
    }

    private void checkCancelled() throws TransferOperationCancelledException {
        if (cancelled) {
            throw new TransferOperationCancelledException();
        }
    }

    private void throwIfFailed() throws Exception {
        if (lastException != null) {
            throw lastException;
        }
    }

    private void resetState() {
        finished = false;
        lastException = null;
    }

    private void waitRetryDelay() {
        if (failureCount > 0) {
            SystemClock.sleep(retryDelay.toMillis());
        }
    }

    private void ensureConnected() throws Exception {
        if (!transfer.isConnected()) {
            connectedByOperation = true;
            transfer.connect();
        }
    }

    private void uploadFiles() throws Exception {
        listMatchingFiles();
        if (ArrayUtils.isNotEmpty(matchedFiles)) {
            transfer.uploadMultiple(matchedFiles);
        }
    }

    private void deleteMatchedFiles() {
        int stopFlag = AbstractFileTransfer.stopFlag();
        if (deleteAfterUpload && ArrayUtils.isNotEmpty(matchedFiles)) {
            for (int m = 0, count = matchedFiles.length; m < count; ++m) {
                File file = matchedFiles[m];
                try { Files.delete(file.toPath());} catch (Exception e) {}
                if (stopFlag != 0) {
                    return;
                }
            }
        }
    }

    private void markCompleted() {
        finished = true;
    }

    private void recordFailure(Exception e) {
        lastException = e;
        failureCount++;
    }

    private void cleanup() {
        if (connectedByOperation) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
        }
    }

    private void listMatchingFiles() throws Exception {
        matchedFiles = directory.listFiles(new NamePatternFilter(filter));
        if (requireMatches && !ArrayUtils.isNotEmpty(matchedFiles)) {
            throw new Exception(messages[1]);
        }
    }
}
