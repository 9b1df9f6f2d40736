package com.elrorio.filetransfer;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.FileNamePattern;
import com.elrorio.util.FileNamePatternFilter;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Files;

/// Uploads the {@link File files} <i>directly under</i> a given local directory
/// whose names match a given filter, over an {@link AS2FileTransfer}.
/// Failed attempts are retried, with a pause between each attempt.
///
public class UploadAs2RegexOperation implements FileTransferOperation {

    private final File directory;
    private final FileNamePattern filter;
    private final boolean requireFiles;
    private final int maxRetries;
    private final Time retryDelay;
    private final boolean deleteAfterUpload;

    private AS2FileTransfer transfer;
    private boolean connectedHere;
    private int failures;
    private File[] files;
    private boolean finished;
    private Exception error;
    private volatile boolean cancelled;
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int count = decode("", '&', 56, decoded, 0);
        decode("", '*', 22, decoded, count);
        messages = decoded;
    }

    /// Decodes the length-prefixed chunks of {@code data} into {@code target} from {@code count} on
    /// and returns the next free index.
    private static int decode(String data, int firstLength, int key, String[] target, int count) {
        int[] mask = {97, 58, 7, 115, 95, 62, 94};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    /// Constructs an {@link UploadAs2RegexOperation}
    ///
    /// @param directory the local source directory for files to upload
    /// @param filter the filter used to select files to upload
    /// @param requireFiles if true, an attempt fails when no file matches
    /// @param maxRetries the maximum number of upload attempts
    /// @param retryDelay the time delay between attempts
    /// @param deleteAfterUpload if true, will delete the files after the upload process
    public UploadAs2RegexOperation(File directory, FileNamePattern filter, boolean requireFiles,
            int maxRetries, Time retryDelay, boolean deleteAfterUpload) {
        super();
        Parameters.assertTrue(directory.isDirectory(), messages[0]);
        this.directory = directory;
        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.requireFiles = requireFiles;
        Parameters.assertGreater(maxRetries, 0L, messages[1]);
        this.maxRetries = maxRetries;
        Parameters.assertNotNull(retryDelay);
        this.retryDelay = retryDelay;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    /// {@inheritDoc}
    ///
    /// The {@code transfer} must be an {@link AS2FileTransfer} [AS2FileTransfer]
    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        Parameters.assertTrue(transfer instanceof AS2FileTransfer, messages[3]);
        this.transfer = (AS2FileTransfer) transfer;
        cancelled = false;
        try {
            while (canRetry()) {
                attemptUpload();
            }
            checkCancelled();
            throwPendingError();
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            cleanup();
        }
    }

    public void cancel() {
        cancelled = true;
        FileTransfer current = transfer;
        if (current != null) {
            current.interrupt();
        }
    }

    /// @return the number of files selected by the filter in the last attempt
    public int fileCount() {
        return files != null ? files.length : 0;
    }

    private boolean canRetry() {
        return !finished && failures < maxRetries && !cancelled;
    }

    private void attemptUpload() {
        resetState();
        pauseBeforeRetry();
        try {
            connectIfNeeded();
            uploadListed();
            deleteFiles();
            markFinished();
        } catch (Exception e) {
            recordError(e);
            disconnectQuietly();
        }
    }

    private void checkCancelled() throws TransferOperationCancelledException {
        if (cancelled) {
            throw new TransferOperationCancelledException();
        }
    }

    private void throwPendingError() throws Exception {
        if (error != null) {
            throw error;
        }
    }

    private void resetState() {
        finished = false;
        error = null;
    }

    private void pauseBeforeRetry() {
        if (failures > 0) {
            Clock.sleep(retryDelay.toMillis());
        }
    }

    private void connectIfNeeded() throws Exception {
        if (!transfer.isConnected()) {
            connectedHere = true;
            transfer.connect();
        }
    }

    private void uploadListed() throws Exception {
        listSourceFiles();
        if (ArrayUtils.isNotEmpty(files)) {
            transfer.uploadMultiple(files);
        }
    }

    private void deleteFiles() {
        if (deleteAfterUpload && ArrayUtils.isNotEmpty(files)) {
            for (File file : files) {
                try {
                    Files.delete(file.toPath());
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    private void markFinished() {
        finished = true;
    }

    private void recordError(Exception error) {
        this.error = error;
        failures++;
    }

    private void cleanup() {
        if (connectedHere) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // ignored
        }
    }

    private void listSourceFiles() throws Exception {
        files = directory.listFiles(new FileNamePatternFilter(filter));
        if (requireFiles && !ArrayUtils.isNotEmpty(files)) {
            throw new Exception(messages[2]);
        }
    }
}
