package com.elrorio.filetransfer;

import com.elrorio.util.Checks;
import com.elrorio.util.Strings;
import com.elrorio.util.Threads;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Files;

public class UploadFileOperation implements FileTransferOperation {

    private final FileTransferOperation preOperation;
    private final File localFile;
    private final RemoteDirectory remoteDirectory;
    private final String remoteName;
    private final TransferStrategy strategy;
    private final boolean renameAfterUpload;
    private final int maxAttempts;
    private final Time retryDelay;
    private final boolean deleteLocalAfterUpload;
    private final Listener listener;

    private FileTransfer transfer;
    private boolean connectionOpened;
    private String originalDir;
    private int failureCount;
    private boolean succeeded;
    private Exception lastException;
    private volatile boolean cancelled;

    public UploadFileOperation(FileTransferOperation preOperation, File localFile, RemoteDirectory remoteDirectory,
        String remoteNameSuffix, TransferStrategy strategy, int maxAttempts, Time retryDelay,
        boolean deleteLocalAfterUpload, Listener listener) {
        Checks.notNull(preOperation);
        this.preOperation = preOperation;
        Checks.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        Checks.isTrue(localFile.isFile(), STRINGS[12]);
        this.localFile = localFile;

        String nameSuffix;
        if (!Strings.hasText(remoteNameSuffix)) {
            nameSuffix = "";
        } else {
            nameSuffix = remoteNameSuffix.startsWith("") ? remoteNameSuffix : "" + remoteNameSuffix;
        }
        this.remoteName = localFile.getName() + nameSuffix;

        Checks.notNull(strategy);
        this.strategy = strategy;
        // the file is uploaded under a temporary name and renamed afterwards when a suffix is given
        this.renameAfterUpload = nameSuffix.length() > 0;
        Checks.checkLowerBound(maxAttempts, 0L, STRINGS[11]);
        this.maxAttempts = maxAttempts;
        Checks.notNull(retryDelay);
        this.retryDelay = retryDelay;
        this.deleteLocalAfterUpload = deleteLocalAfterUpload;
        Checks.notNull(listener);
        this.listener = listener;
    }

    @Override
    public UploadFileOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        Checks.notNull(fileTransfer);
        transfer = fileTransfer;
        try {
            while (shouldRetry()) {
                attemptUpload();
            }
            checkCancelled();
            rethrowFailure();
            return this;
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            disconnectIfConnected();
            listener.onOperationCompleted(this);
        }
    }

    public void cancel() {
        cancelled = true;
        FileTransfer t = transfer;
        if (t == null)
            return;
        t.interrupt();
    }

    @Override
    public String toString() {
        return STRINGS[0] + preOperation + STRINGS[2] + localFile + STRINGS[5] + remoteDirectory + STRINGS[1]
            + remoteName + '\'' + STRINGS[9] + strategy + STRINGS[8] + renameAfterUpload + STRINGS[14] + maxAttempts
            + STRINGS[7] + retryDelay + STRINGS[3] + deleteLocalAfterUpload + STRINGS[10] + failureCount
            + STRINGS[13] + succeeded + STRINGS[4] + lastException + STRINGS[6] + cancelled + '}';
    }

    private boolean shouldRetry() {
        return !succeeded && failureCount < maxAttempts && !cancelled;
    }

    private void attemptUpload() {
        reset();
        waitBeforeRetry();
        try {
            connect();
            applyStrategy();
            renameUploadedFile();
            deleteLocalFile();
            restoreRemoteDir();
            markSucceeded();
        } catch (Exception e) {
            recordFailure(e);
            disconnect();
        }
    }

    private void checkCancelled() throws TransferOperationCancelledException {
        if (cancelled)
            throw new TransferOperationCancelledException();
    }

    private void rethrowFailure() throws Exception {
        if (lastException == null)
            return;
        throw lastException;
    }

    private void reset() {
        succeeded = false;
        lastException = null;
    }

    private void waitBeforeRetry() {
        if (failureCount <= 0)
            return;
        Threads.sleep(retryDelay.toMillis());
    }

    // connects if needed, then remembers the current directory and changes to the target one
    private void connect() throws Exception {
        if (!transfer.isConnected()) {
            connectionOpened = true;
            transfer.connect();
            preOperation.applyTo(transfer);
        }
        originalDir = transfer.getDir();
        remoteDirectory.applyTo(transfer);
    }

    private void applyStrategy() throws Exception {
        strategy.apply(this);
    }

    private void renameUploadedFile() throws Exception {
        if (!renameAfterUpload)
            return;
        transfer.renameFile(remoteName, localFile.getName());
    }

    private void deleteLocalFile() {
        if (!deleteLocalAfterUpload)
            return;
        try {
            Files.delete(localFile.toPath());
        } catch (Exception exception) {
            // a failed local delete does not fail the upload
        }
    }

    private void restoreRemoteDir() {
        try {
            transfer.setDir(originalDir);
        } catch (Exception e) {
            // best effort
        }
    }

    private void markSucceeded() {
        succeeded = true;
    }

    private void recordFailure(Exception e) {
        lastException = e;
        failureCount++;
    }

    private void disconnectIfConnected() {
        if (!connectionOpened)
            return;
        disconnect();
    }

    private void disconnect() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // best effort
        }
    }

    static File getLocalFile(UploadFileOperation op) {
        return op.localFile;
    }

    static String getRemoteName(UploadFileOperation op) {
        return op.remoteName;
    }

    static FileTransfer getTransfer(UploadFileOperation op) {
        return op.transfer;
    }

    static int getFailureCount(UploadFileOperation op) {
        return op.failureCount;
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[15];
        int count = decodeAll(strings, 0, "", '*', 97);
        decodeAll(strings, count, "", '\f', 38);
        STRINGS = strings;
    }

    // each segment after the first is preceded by a char holding its length
    private static int decodeAll(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
