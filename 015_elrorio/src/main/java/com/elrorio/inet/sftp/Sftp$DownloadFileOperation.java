package com.elrorio.inet.sftp;

import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;

public class Sftp$DownloadFileOperation {

    private final Sftp$RemoteDirectory remoteDirectory;

    private final String localName;

    private final File localFile;

    private final Sftp$DownloadFileOperation$TransferStrategy transferStrategy;

    private final boolean syncTimestamp;

    private final int retries;

    private final Time throttle;

    private final boolean deleteRemote;

    private final Sftp$DownloadFileOperation$Listener listener;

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
        decode("")
    };

    public Sftp$DownloadFileOperation(Sftp$RemoteDirectory remoteDirectory, String localName, File localFile, Sftp$DownloadFileOperation$TransferStrategy transferStrategy, boolean syncTimestamp, int retries, Time throttle, boolean deleteRemote, Sftp$DownloadFileOperation$Listener listener) {
        Preconditions.checkNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.localName = localName != null && !localName.isEmpty() ? localName : localFile.getName();
        Preconditions.checkNotNull(localFile);
        this.localFile = localFile;
        Preconditions.checkNotNull(transferStrategy);
        this.transferStrategy = transferStrategy;
        this.syncTimestamp = syncTimestamp;
        Preconditions.checkAtLeast(retries, 0L, TEXT[0]);
        this.retries = retries;
        Preconditions.checkNotNull(throttle);
        this.throttle = throttle;
        this.deleteRemote = deleteRemote;
        Preconditions.checkNotNull(listener);
        this.listener = listener;
    }

    public void disconnectRequired(boolean disconnectRequired) {
        this.disconnectRequired = disconnectRequired;
    }

    public Sftp$DownloadFileOperation applyTo(Sftp sftp) throws SftpException {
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
        sb.append(TEXT[6]).append(remoteDirectory);
        sb.append(TEXT[9]).append(localName).append('\'');
        sb.append(TEXT[5]).append(localFile);
        sb.append(TEXT[1]).append(transferStrategy);
        sb.append(TEXT[7]).append(syncTimestamp);
        sb.append(TEXT[8]).append(retries);
        sb.append(TEXT[2]).append(throttle);
        sb.append(TEXT[12]).append(deleteRemote);
        sb.append(TEXT[3]).append(attempts);
        sb.append(TEXT[10]).append(succeeded);
        sb.append(TEXT[4]).append(error);
        sb.append(TEXT[11]).append(cancelled);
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
            prepareLocalDir();
            applyStrategy();
            syncLastModified();
            deleteRemoteFile();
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
            throw new SftpException(TEXT[13]);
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

    private void prepareLocalDir() throws Exception {
        if (!sftp.isConnected()) {
            sftp.connect();
        }
        previousDir = sftp.getDir();
        remoteDirectory.applyTo(sftp);

        File folder = localFile.getParentFile();
        sftp.setLocalDir(folder != null ? folder : new File(""));
    }

    private void applyStrategy() throws Exception {
        transferStrategy.apply(this);
    }

    private void syncLastModified() {
        if (!syncTimestamp) {
            return;
        }
        try {
            Date remoteTimestamp = sftp.getFileTimestamp(localName);
            localFile.setLastModified(remoteTimestamp.getTime());
        }
        catch (Exception ignored) {
            // best effort
        }
    }

    private void deleteRemoteFile() {
        if (!deleteRemote) {
            return;
        }
        try {
            sftp.deleteFile(localName);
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

    String getLocalName() {
        return localName;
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
                    key = 15;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
