package com.elrorio.filetransfer;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.FileMatcher;
import com.elrorio.util.FileMatcherFilter;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Files;

/**
 * This operation will upload all files matching a certain pattern that reside in a certain
 * <code>File</code> directory.
 */
public class UploadAs2RegexOperation
        implements FileTransferOperation {

    private final File directory;
    private final FileMatcher filter;
    private final boolean recursive;
    private final int maxAttempts;
    private final Time retryDelay;
    private AS2FileTransfer transfer;
    private boolean connectedHere;
    private int failureCount;
    private File[] files;
    private final boolean deleteUploaded;
    private boolean done;
    private Exception lastError;
    private volatile boolean cancelled;
    private static final String[] strings;

    // string table decoded at class load
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0017';
        int position = -1;
        int key = 90;
        boolean lastPart = false;
        while (true) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '*';
            position = -1;
            key = 69;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * This constructor will create an instance of this class.
     *
     * @param directory         <code>File</code> representing the directory to use
     * @param filter            regex
     * @param recursive         fail when no file in the directory matches?
     * @param maxAttempts       maximum number of retry attempts
     * @param retryDelay        delay time between retry attempts
     * @param deleteAfterUpload delete files after upload?
     */
    public UploadAs2RegexOperation(File directory, FileMatcher filter, boolean recursive, int maxAttempts,
                                   Time retryDelay, boolean deleteAfterUpload) {
        Parameters.assertTrue(directory.isDirectory(), UploadAs2RegexOperation.strings[3]);
        this.directory = directory;
        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.recursive = recursive;
        Parameters.assertGreater(maxAttempts, 0L, UploadAs2RegexOperation.strings[0]);
        this.maxAttempts = maxAttempts;
        Parameters.assertNotNull(retryDelay);
        this.retryDelay = retryDelay;
        this.deleteUploaded = deleteAfterUpload;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer fileTransfer)
            throws FileTransferException {
        Parameters.assertTrue(fileTransfer instanceof AS2FileTransfer, UploadAs2RegexOperation.strings[1]);
        transfer = (AS2FileTransfer) fileTransfer;
        cancelled = false;
        try {
            while (this.shouldContinue()) {
                this.attemptUpload();
            }
            this.checkCancelled();
            this.throwLastError();
            return this;
        } catch (Exception exception) {
            throw FileTransferException.wrap(exception);
        } finally {
            this.disconnectIfConnected();
        }
    }

    /**
     * This method will cancel the transfer.
     */
    public void cancel() {
        this.cancelled = true;
        FileTransfer fileTransfer = this.transfer;
        if (fileTransfer != null) {
            fileTransfer.interrupt();
        }
    }

    /**
     * This method will return how many files are being uploaded.
     *
     * @return how many files are being uploaded
     */
    public int fileCount() {
        File[] current = this.files;
        if (current == null) return 0;
        return current.length;
    }

    private boolean shouldContinue() {
        if (this.done) return false;
        if (this.failureCount >= this.maxAttempts) return false;
        if (this.cancelled) return false;
        return true;
    }

    private void attemptUpload() {
        this.resetState();
        this.waitBeforeRetry();
        try {
            this.connectIfNeeded();
            this.uploadFiles();
            this.deleteUploadedFiles();
            this.markDone();
        } catch (Exception exception) {
            this.recordError(exception);
            this.disconnectQuietly();
        }
    }

    private void checkCancelled()
            throws TransferOperationCancelledException {
        if (!this.cancelled) return;
        throw new TransferOperationCancelledException();
    }

    private void throwLastError()
            throws Exception {
        if (this.lastError == null) return;
        throw this.lastError;
    }

    private void resetState() {
        this.done = false;
        this.lastError = null;
    }

    private void waitBeforeRetry() {
        if (this.failureCount > 0) {
            Clock.sleepMillis(this.retryDelay.toMillis());
        }
    }

    private void connectIfNeeded() throws Exception {
        if (!this.transfer.isConnected()) {
            this.connectedHere = true;
            this.transfer.connect();
        }
    }

    private void uploadFiles() throws Exception {
        this.listMatchingFiles();
        if (!ArrayUtils.isNotEmpty(this.files)) return;
        this.transfer.uploadMultiple(this.files);
    }

    private void deleteUploadedFiles() {
        if (!this.deleteUploaded) return;
        if (!ArrayUtils.isNotEmpty(this.files)) return;
        File[] uploaded = this.files;
        int length = uploaded.length;
        int index = 0;
        while (index < length) {
            File file = uploaded[index];
            try {
                Files.delete(file.toPath());
            } catch (Exception ignored) {
            }
            ++index;
        }
    }

    private void markDone() {
        this.done = true;
    }

    private void recordError(Exception exception) {
        this.lastError = exception;
        ++this.failureCount;
    }

    private void disconnectIfConnected() {
        if (!this.connectedHere) return;
        this.disconnectQuietly();
    }

    private void disconnectQuietly() {
        try {
            this.transfer.disconnect();
        } catch (Exception ignored) {
        }
    }

    private void listMatchingFiles() throws Exception {
        this.files = this.directory.listFiles(new FileMatcherFilter(this.filter));
        if (this.recursive && !ArrayUtils.isNotEmpty(this.files)) {
            throw new Exception(UploadAs2RegexOperation.strings[2]);
        }
    }
}
