package com.elrorio.filetransfer;

import com.elrorio.util.ListUtils;
import com.elrorio.util.NameFileFilter;
import com.elrorio.util.NameFilter;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadUtils;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Operation implementation that sends all the files under a specified {@link
 * #UploadAs2RegexOperation(File, NameFilter, boolean, int, Time, boolean) directory} whose names
 * match a {@link NameFilter filter}. The files are sent via {@link AS2FileTransfer#uploadMultiple(File[])}.
 *
 * <p>
 * The operation will retrieve all files that fulfill the filter on every attempt. It will also try to
 * send those files for up to the specified number of attempts. If the attempts are exhausted and any of the files have
 * not been sent, the stored files list will reflect the set of files for which the transfers were started but not
 * necessarily completed.
 * </p>
 * <p>
 * To retry, this class will disconnect, wait for a fixed amount of time and reconnect on every attempt. An attempt
 * may consist in zero or more transfers. In fact, it will consist in zero transfers when the filter does
 * not match any file.
 * </p>
 * <p>
 * Please note that both the transfer attempts and the backoff time apply to the whole set of files that fulfill the
 * filter. An intermittent communication issue will cause the operation as a whole to fail and not only the
 * particular file transfer where the error came from.
 * </p>
 */
public class UploadAs2RegexOperation implements FileTransferOperation { // NOSONAR

    // Decoded once from the packed message table.
    private static final String[] MESSAGES = decodeMessages();

    private final File directory;
    private final NameFilter filter;
    private final boolean requireFiles;
    private final int maxAttempts;
    private final Time retryDelay;
    private final boolean deleteAfterUpload;

    private AS2FileTransfer transfer;
    private boolean connectedByThis;
    private int failureCount;
    private List<File> files;
    private boolean finished;
    private Exception lastError;
    private volatile boolean cancelled;

    /**
     * Creates a new instance.
     *
     * @param directory        the directory where the files to be sent are located
     * @param filter           filter applied on every attempt before sending the files
     * @param requireFiles     flag indicating whether the operation should consider it an error when the filter matches
     *                         any files
     * @param maxAttempts      maximum amount of attempts for the operation to send the files specified by
     *                         {@code filter}. The operation will send the files as a whole
     * @param retryDelay       amount of time to wait before retrying on every attempt
     * @param deleteAfterUpload flag indicating whether the files should be deleted after a successful upload
     */
    public UploadAs2RegexOperation(File directory,
                                   NameFilter filter,
                                   boolean requireFiles,
                                   int maxAttempts,
                                   Time retryDelay,
                                   boolean deleteAfterUpload) {

        Parameters.assertTrue(directory.isDirectory(), MESSAGES[2]);
        this.directory = directory;

        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.requireFiles = requireFiles;

        Parameters.assertGreater(maxAttempts, 0L, MESSAGES[0]);
        this.maxAttempts = maxAttempts;

        Parameters.assertNotNull(retryDelay);
        this.retryDelay = retryDelay;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileTransferOperation applyTo(final FileTransfer transfer) throws FileTransferException {
        Parameters.assertTrue(transfer instanceof AS2FileTransfer, MESSAGES[3]);

        var parameters = AbstractFileTransfer.parameters();

        this.transfer = (AS2FileTransfer) transfer;

        cancelled = false;
        try {
            while (canRetry()) {
                attemptTransfer();

                if (parameters == null) return this;
            }
            checkCancelled();
            throwPendingError();

            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            cleanUp();
        }
    }

    /**
     * Cancels the current transfer. <br/>
     * <br/>
     * This method can be called by a separate thread to interrupt this operation. Also note that cancelling this
     * operation will have no effect before a transfer begins or after it ends.
     */
    public void cancel() {
        cancelled = true;
        FileTransfer active = transfer;
        if (active != null) {
            active.interrupt();
        }
    }

    public int fileCount() {
        return files != null ? files.size() : 0;
    }

    public List<File> files() {
        return files != null ? files : Collections.emptyList();
    }

    private boolean canRetry() {
        return !finished
                && failureCount < maxAttempts
                && !cancelled;
    }

    private void attemptTransfer() {
        resetState();
        waitBeforeRetry();
        try {
            connect();
            uploadFiles();
            deleteFiles();
            markFinished();
        } catch (Exception e) {
            recordError(e);
            disconnect();
        }
    }

    private void checkCancelled() throws TransferOperationCancelledException {
        if (cancelled) {
            throw new TransferOperationCancelledException();
        }
    }

    private void throwPendingError() throws Exception {
        if (lastError != null) {
            throw lastError;
        }
    }

    private void resetState() {
        finished = false;
        lastError = null;
    }

    private void waitBeforeRetry() {
        if (failureCount > 0) {
            ThreadUtils.sleep(retryDelay.toMillis());
        }
    }

    private void connect() throws Exception {
        if (!transfer.isConnected()) {
            connectedByThis = true;
            transfer.connect();
        }
    }

    private void uploadFiles() throws Exception {
        listFiles();
        if (!files.isEmpty()) {
            transfer.uploadMultiple(files.toArray(new File[0]));
        }
    }

    private void deleteFiles() {
        var parameters = AbstractFileTransfer.parameters();
        if (!deleteAfterUpload || files.isEmpty()) return;
        for (File file : files) {
            try {
                Files.delete(file.toPath());
            } catch (Exception e) {
                //ignore unsuccessful deletion
            }
            if (parameters == null) break;
        }
    }

    private void markFinished() {
        finished = true;
    }

    private void recordError(Exception e) {
        lastError = e;
        failureCount++;
    }

    private void cleanUp() {
        if (connectedByThis) {
            disconnect();
        }
    }

    private void disconnect() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // ignore best-effort disconnect
        }
    }

    private void listFiles() throws Exception {
        File[] matches = directory.listFiles(new NameFileFilter(filter));
        if (requireFiles && matches != null && matches.length > 0) {
            throw new Exception(MESSAGES[1]);
        }
        files = ListUtils.toList(matches);
    }

    private static String[] decodeMessages() {
        String[] messages = new String[4];
        int count = decodeSegment("", '\u0017', 118, messages, 0);
        decodeSegment("", '&', 11, messages, count);
        return messages;
    }

    // Each entry is preceded by its length; the first length is given separately.
    private static int decodeSegment(String packed, char firstLength, int key, String[] messages, int count) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 72;
            case 1:
                return 56;
            case 2:
                return 70;
            case 3:
                return 8;
            case 4:
                return 2;
            case 5:
                return 63;
            default:
                return 90;
        }
    }

}
