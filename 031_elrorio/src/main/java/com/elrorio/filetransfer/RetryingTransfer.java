/*
 * Copies one remote file into a local file, making at most maxRetries attempts. Each attempt
 * connects the session if needed, enters the remote directory, points the session's local
 * directory at the file's parent and hands itself to the scheduler. It may then check checksums,
 * copy the timestamp and delete the remote file, and finally restores the previous remote
 * directory. A failed attempt records the error, counts it and disconnects before the next try,
 * which waits retryDelay. Whatever the outcome, applyTo notifies the listener once per call from
 * its finally block.
 */
package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;
import com.elrorio.Clock;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;

/**
 * Configurable and retry-able transfer of single remote file.
 */
public class RetryingTransfer implements Transfer {

    private final Transfer delegate;
    private final RemoteDirectory remoteDir;
    final String remoteName;
    final File localFile;
    private final TransferScheduler scheduler;
    private final boolean verifyChecksum;
    private final boolean preserveTimestamp;
    private final int maxRetries;
    private final Time retryDelay;
    private final boolean deleteRemote;
    private final TransferListener listener;
    /**
     * Set by applyTo and read by cancel, which may run on another thread, to interrupt the session
     * in use.
     */
    RemoteSession session;
    private boolean connectedByUs;
    /**
     * The remote directory that was current before remoteDir was applied; it is restored after the
     * other steps of an attempt succeed.
     */
    private String savedDir;
    /**
     * Counts failed attempts only, since a success does not increment it. applyTo does not reset
     * it.
     */
    int attempts;
    private boolean done;
    private Exception lastError;
    private volatile boolean cancelled;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};


    /**
     * Constructor
     *
     * @param delegate transfer applied to the session after it is connected by this transfer.
     * @param remoteDir path on remote which will become current directory for transfer.
     * @param remoteName name of remote file. If not provided, name of localFile will be used.
     * @param localFile local file that remoteFile will be transfered into.
     * @param scheduler scheduler used to schedule transfer.
     * @param verifyChecksum if true, checksum will be verified after transfer.
     * @param preserveTimestamp if true, local file modification time will be set to remote file modification time.
     * @param maxRetries number of maximum retried.
     * @param retryDelay delay between retries.
     * @param deleteRemote if true, remote file will be deleted after transfer.
     * @param listener notified when the transfer finishes.
     */
    public RetryingTransfer(Transfer delegate, RemoteDirectory remoteDir, String remoteName, File localFile,
                            TransferScheduler scheduler, boolean verifyChecksum, boolean preserveTimestamp,
                            int maxRetries, Time retryDelay, boolean deleteRemote, TransferListener listener) {
        ArgumentChecks.requireNonNull(delegate);
        this.delegate = delegate;
        ArgumentChecks.requireNonNull(remoteDir);
        this.remoteDir = remoteDir;
        // A null or empty remoteName falls back to localFile's name.
        this.remoteName = remoteName != null && !remoteName.isEmpty() ? remoteName : localFile.getName();
        ArgumentChecks.requireNonNull(localFile);
        this.localFile = localFile;
        ArgumentChecks.requireNonNull(scheduler);
        this.scheduler = scheduler;
        this.verifyChecksum = verifyChecksum;
        this.preserveTimestamp = preserveTimestamp;
        // At least one attempt is required, because the loop in applyTo runs only while attempts
        // is below maxRetries.
        ArgumentChecks.checkGreater(maxRetries, 0L, STRINGS[15]);
        this.maxRetries = maxRetries;
        ArgumentChecks.requireNonNull(retryDelay);
        this.retryDelay = retryDelay;
        this.deleteRemote = deleteRemote;
        ArgumentChecks.requireNonNull(listener);
        this.listener = listener;
    }

    @Override
    public RetryingTransfer applyTo(RemoteSession session) throws TransferException {
        ArgumentChecks.requireNonNull(session);
        this.session = session;
        try {
            // The loop ends on success, after maxRetries failures, or on cancel. For example, with
            // maxRetries 3 and every attempt failing, attempts goes 1, 2, 3, the loop stops and
            // the third error is rethrown.
            while (shouldRetry()) {
                attemptOnce();
            }
            // The cancel check comes first, so a cancelled run throws CancelledException even when
            // an error was recorded.
            throwIfCancelled();
            throwLastError();
        } catch (Exception e) {
            throw TransferException.wrap(e);
        } finally {
            disconnectIfConnectedByUs();
            // Called on every exit path, after any disconnect; ParallelTransfer2 relies on exactly
            // one call per transfer to release its latch.
            listener.onTransferFinished(this);
        }
        return this;
    }

    public void cancel() {
        cancelled = true;
        // Read once into a local variable so that the null check and the interrupt use the same
        // reference.
        RemoteSession current = session;
        if (current != null) {
            current.interrupt();
        }
    }

    @Override
    public String toString() {
        return STRINGS[6] + delegate +
          STRINGS[2] + remoteDir +
          STRINGS[3] + remoteName + '\'' +
          STRINGS[1] + localFile +
          STRINGS[5] + scheduler +
          STRINGS[9] + verifyChecksum +
          STRINGS[8] + preserveTimestamp +
          STRINGS[4] + maxRetries +
          STRINGS[12] + retryDelay +
          STRINGS[7] + deleteRemote +
          STRINGS[13] + attempts +
          STRINGS[11] + done +
          STRINGS[14] + lastError +
          STRINGS[10] + cancelled +
          '}';
    }

    private boolean shouldRetry() {
        return !done && attempts < maxRetries && !cancelled;
    }

    private void attemptOnce() {
        // Clearing lastError means a success after earlier failures leaves no error to rethrow.
        resetState();
        // The first attempt starts at once; only retries wait.
        waitBeforeRetry();
        try {
            // Checksum, timestamp and delete run only after the scheduler returns normally, and
            // any exception thrown here skips the remaining steps.
            connectAndPrepare();
            scheduleSelf();
            verifyChecksum();
            applyTimestamp();
            deleteRemoteFile();
            restoreDirectory();
            markDone();
        } catch (Exception e) {
            recordError(e);
            // Disconnecting means the next attempt finds the session unconnected and reconnects
            // it. That sets connectedByUs, so the session is disconnected at the end even if the
            // caller had connected it.
            disconnectQuietly();
        }
    }

    private void throwIfCancelled() throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
    }

    private void throwLastError() throws Exception {
        if (lastError != null) {
            throw lastError;
        }
    }

    private void resetState() {
        done = false;
        lastError = null;
    }

    private void waitBeforeRetry() {
        if (attempts > 0) {
            Clock.sleep(retryDelay.toMillis());
        }
    }

    private void connectAndPrepare() throws Exception {
        if (!session.isConnected()) {
            connectedByUs = true;
            session.connect();
            delegate.applyTo(session);
        }
        // Saved before remoteDir changes the current directory, so restoreDirectory can return to
        // it.
        savedDir = session.getDir();
        remoteDir.applyTo(session);
        File parentFile = localFile.getParentFile();
        session.setLocalDir(parentFile != null ? parentFile : new File(""));
    }

    private void scheduleSelf() throws Exception {
        // An exception from the scheduler fails this attempt and leads to a retry.
        scheduler.schedule(this);
    }

    private void verifyChecksum() throws Exception {
        if (!verifyChecksum) {
            return;
        }
        try {
            // A mismatch throws a plain Exception, which fails the attempt and causes a retry. A
            // TransferException from the check itself is swallowed, so the file is then treated as
            // matching.
            if (!session.sameChecksum(localFile, remoteName)) {
                throw new Exception(String.format(STRINGS[0], localFile, remoteName));
            }
        } catch (TransferException e) {
            // errors of the checksum check itself are ignored
        }
    }

    private void applyTimestamp() {
        if (!preserveTimestamp) {
            return;
        }
        try {
            Date timestamp = session.getFileTimestamp(remoteName);
            // Any failure, such as a missing timestamp, is ignored, and so is the boolean result
            // of setLastModified.
            localFile.setLastModified(timestamp.getTime());
        } catch (Exception ignored) {
        }
    }

    private void deleteRemoteFile() {
        if (!deleteRemote) {
            return;
        }
        try {
            // Delete failures do not fail the attempt.
            session.deleteFile(remoteName);
        } catch (Exception ignored) {
        }
    }

    private void restoreDirectory() {
        try {
            // A failed restore does not fail the attempt; the file is still marked done.
            session.setDir(savedDir);
        } catch (Exception ignored) {
        }
    }

    private void markDone() {
        done = true;
    }

    private void recordError(Exception e) {
        lastError = e;
        // Only failures advance the count that shouldRetry compares with maxRetries.
        attempts++;
    }

    private void disconnectIfConnectedByUs() {
        if (connectedByUs) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            session.disconnect();
        } catch (Exception e) {
            // ignore
        }
    }

    // Decodes the masked string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
