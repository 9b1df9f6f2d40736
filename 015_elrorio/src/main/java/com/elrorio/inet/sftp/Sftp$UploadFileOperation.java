package com.elrorio.inet.sftp;

import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Strings;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;

public class Sftp$UploadFileOperation {

    private final File localFile;

    private final Sftp$RemoteDirectory remoteDirectory;

    private final String remoteName;

    private final Sftp$UploadFileOperation$TransferStrategy transferStrategy;

    private final boolean renameAfter;

    private final boolean syncTimestamp;

    private final int retries;

    private final Time throttle;

    private final boolean deleteLocal;

    private final Sftp$UploadFileOperation$Listener listener;

    private boolean disconnectRequired;

    private Sftp sftp;
    private String previousDir;
    private int attempts;
    private boolean succeeded;
    private Exception error;
    private volatile boolean cancelled;
    private static final String[] TEXT = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    public Sftp$UploadFileOperation(File localFile, Sftp$RemoteDirectory remoteDirectory, String renameSuffix, Sftp$UploadFileOperation$TransferStrategy transferStrategy, boolean syncTimestamp, int retries, Time throttle, boolean deleteLocal, Sftp$UploadFileOperation$Listener listener) {
        Preconditions.checkNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        Preconditions.checkArgument(localFile.isFile(), TEXT[2]);
        this.localFile = localFile;
        String suffix = Strings.hasText(renameSuffix) ? renameSuffix : "";
        if (!suffix.startsWith("")) {
            suffix = "" + suffix;
        }

        this.remoteName = localFile.getName() + suffix;
        Preconditions.checkNotNull(transferStrategy);
        this.transferStrategy = transferStrategy;
        this.renameAfter = suffix.length() > 0;
        this.syncTimestamp = syncTimestamp;
        Preconditions.checkAtLeast(retries, 0L, TEXT[1]);
        this.retries = retries;
        Preconditions.checkNotNull(throttle);
        this.throttle = throttle;
        this.deleteLocal = deleteLocal;
        Preconditions.checkNotNull(listener);
        this.listener = listener;
    }

    public void disconnectRequired(boolean disconnectRequired) {
        this.disconnectRequired = disconnectRequired;
    }

    public Sftp$UploadFileOperation applyTo(Sftp sftp) throws SftpException {
        Preconditions.checkNotNull(sftp);
        this.sftp = sftp;
        try {
            while (shouldContinue()) {
                attemptTransfer();
            }

            throwIfCancelled();
            rethrowError();

            return this;
        }
        catch (Exception e) {
            throw Sftp.toSftpException(this.sftp, e);
        }
        finally {
            listener.onOperationCompleted(this);
        }
    }

    public void cancel() {
        cancelled = true;
        if (sftp != null) {
            sftp.interrupt();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TEXT[3]).append(localFile);
        sb.append(TEXT[13]).append(remoteDirectory);
        sb.append(TEXT[15]).append(remoteName).append('\'');
        sb.append(TEXT[5]).append(transferStrategy);
        sb.append(TEXT[8]).append(renameAfter);
        sb.append(TEXT[4]).append(syncTimestamp);
        sb.append(TEXT[14]).append(retries);
        sb.append(TEXT[11]).append(throttle);
        sb.append(TEXT[12]).append(deleteLocal);
        sb.append(TEXT[9]).append(attempts);
        sb.append(TEXT[10]).append(succeeded);
        sb.append(TEXT[6]).append(error);
        sb.append(TEXT[7]).append(cancelled);
        sb.append('}');
        return sb.toString();
    }

    private boolean shouldContinue() {
        return !succeeded && attempts < retries && !cancelled;
    }

    private void attemptTransfer() {
        resetState();
        waitForThrottle();
        try {
            prepareRemote();
            applyStrategy();
            renameIfNeeded();
            syncRemoteTimestamp();
            deleteLocalFile();
            restorePreviousDir();
            markSucceeded();
        }
        catch (Exception e) {
            recordError(e);
        }
        finally {
            disconnectIfRequired();
        }
    }

    private void throwIfCancelled() throws Exception {
        if (cancelled) {
            throw new SftpException(TEXT[0]);
        }
    }

    private void rethrowError() throws Exception {
        if (error != null) {
            throw error;
        }
    }

    private void resetState() {
        succeeded = false;
        error = null;
    }

    private void waitForThrottle() {
        if (attempts > 0) {
            Clock.sleep(throttle.toMillis());
        }
    }

    private void prepareRemote() throws Exception {
        if (!sftp.isConnected()) {
            sftp.connect();
        }
        previousDir = sftp.getDir();
        remoteDirectory.applyTo(sftp);
    }

    private void applyStrategy() throws Exception {
        transferStrategy.apply(this);
    }

    private void renameIfNeeded() throws Exception {
        if (!renameAfter) {
            return;
        }
        sftp.renameFile(remoteName, localFile.getName());
    }

    private void syncRemoteTimestamp() {
        if (!syncTimestamp) {
            return;
        }
        try {
            sftp.setFileTimestamp(remoteName, new Date(localFile.lastModified()));
        }
        catch (Exception ignored) {
            // best effort
        }
    }

    private void deleteLocalFile() {
        if (!deleteLocal) {
            return;
        }
        try {
            localFile.delete();
        }
        catch (Exception ignored) {
            // best effort
        }
    }

    private void restorePreviousDir() {
        try {
            sftp.setDir(previousDir);
        }
        catch (Exception ignored) {
            // best effort
        }
    }

    private void markSucceeded() {
        succeeded = true;
    }

    private void recordError(Exception e) {
        error = e;
        attempts++;
    }

    private void disconnectIfRequired() {
        if (!disconnectRequired) {
            return;
        }
        try {
            sftp.disconnect();
        }
        catch (Exception ignored) {
            // best effort
        }
    }

    File getLocalFile() {
        return localFile;
    }

    String getRemoteName() {
        return remoteName;
    }

    Sftp getSftp() {
        return sftp;
    }

    int getAttempts() {
        return attempts;
    }

    // Removes the repeating five-value XOR mask from an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
