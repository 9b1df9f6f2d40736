package com.elrorio.inet.sftp;

import com.elrorio.util.Clock;
import com.elrorio.util.Guard;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;

public class Sftp$DownloadFileOperation {

    private final Sftp$RemoteDirectory directory;
    private final String fileName;
    private final File localFile;
    private final Sftp$DownloadFileOperation$TransferStrategy strategy;
    private final boolean preserveTimestamp;
    private final int maxAttempts;
    private final Time delay;
    private final boolean deleteSource;
    private final Sftp$DownloadFileOperation$Listener listener;
    private boolean disconnectRequired;
    private Sftp sftp;
    private String remoteDir;
    private int failures;
    private boolean completed;
    private Exception error;
    private volatile boolean cancelled;
    private static final String[] strings;

    public Sftp$DownloadFileOperation(Sftp$RemoteDirectory directory, String fileName, File localFile, Sftp$DownloadFileOperation$TransferStrategy strategy, boolean preserveTimestamp, int maxAttempts, Time delay, boolean deleteSource, Sftp$DownloadFileOperation$Listener listener) {
        Guard.notNull(directory);
        this.directory = directory;

        if (fileName == null) {
            fileName = localFile.getName();
        } else if (fileName.isEmpty()) {
            fileName = localFile.getName();
        }
        this.fileName = fileName;

        Guard.notNull(localFile);
        this.localFile = localFile;

        Guard.notNull(strategy);
        this.strategy = strategy;
        this.preserveTimestamp = preserveTimestamp;

        Guard.checkLowerBound(maxAttempts, 0L, strings[2]);
        this.maxAttempts = maxAttempts;
        Guard.notNull(delay);
        this.delay = delay;
        this.deleteSource = deleteSource;

        Guard.notNull(listener);
        this.listener = listener;
    }

    public void disconnectRequired(boolean required) {
        this.disconnectRequired = required;
    }

    public Sftp$DownloadFileOperation applyTo(Sftp sftp) throws SftpException {
        Guard.notNull(sftp);
        this.sftp = sftp;
        try {
            while (shouldContinue()) {
                attempt();
            }
            checkCancelled();
            rethrowError();
            return this;
        } catch (Exception e) {
            throw Sftp.wrapException(this.sftp, e);
        } finally {
            listener.onOperationCompleted(this);
        }
    }

    public void cancel() {
        cancelled = true;
        if (sftp == null) {
            return;
        }
        sftp.interrupt();
    }

    @Override
    public String toString() {
        return strings[9] + directory + strings[10] + fileName + '\'' + strings[0] + localFile + strings[13] + strategy + strings[12] + preserveTimestamp + strings[8] + maxAttempts + strings[5] + delay + strings[3] + deleteSource + strings[4] + failures + strings[7] + completed + strings[1] + error + strings[6] + cancelled + '}';
    }

    private boolean shouldContinue() {
        return !completed && failures < maxAttempts && !cancelled;
    }

    private void attempt() {
        reset();
        pause();
        try {
            connectAndPrepare();
            runStrategy();
            syncTimestamp();
            deleteRemoteFile();
            restoreDir();
            markComplete();
        } catch (Exception e) {
            recordError(e);
        } finally {
            disconnectIfNeeded();
        }
    }

    private void checkCancelled() throws Exception {
        if (cancelled) {
            throw new SftpException(strings[11]);
        }
    }

    private void rethrowError() throws Exception {
        if (error != null) {
            throw error;
        }
    }

    private void reset() {
        completed = false;
        error = null;
    }

    private void pause() {
        if (failures > 0) {
            Clock.sleep(delay.toMillis());
        }
    }

    private void connectAndPrepare() throws Exception {
        if (!sftp.isConnected()) {
            sftp.connect();
        }
        remoteDir = sftp.getDir();
        directory.applyTo(sftp);

        File localDir = localFile.getParentFile();
        if (localDir == null) {
            localDir = new File("");
        }
        sftp.setLocalDir(localDir);
    }

    private void runStrategy() throws Exception {
        strategy.apply(this);
    }

    private void syncTimestamp() {
        try {
            if (preserveTimestamp) {
                Date remoteTimestamp = sftp.getFileTimestamp(fileName);
                localFile.setLastModified(remoteTimestamp.getTime());
            }
        } catch (Exception ignored) {}
    }

    private void deleteRemoteFile() {
        try {
            if (deleteSource) {
                sftp.deleteFile(fileName);
            }
        } catch (Exception ignored) {}
    }

    private void restoreDir() {
        try {
            sftp.setDir(remoteDir);
        } catch (Exception ignored) {}
    }

    private void markComplete() {
        completed = true;
    }

    private void recordError(Exception error) {
        this.error = error;
        ++failures;
    }

    private void disconnectIfNeeded() {
        try {
            if (disconnectRequired) {
                sftp.disconnect();
            }
        } catch (Exception ignored) {}
    }

    static File localFileOf(Sftp$DownloadFileOperation instance) {
        return instance.localFile;
    }

    static String fileNameOf(Sftp$DownloadFileOperation instance) {
        return instance.fileName;
    }

    static Sftp sftpOf(Sftp$DownloadFileOperation instance) {
        return instance.sftp;
    }

    static int failuresOf(Sftp$DownloadFileOperation instance) {
        return instance.failures;
    }

    static {
        // decode the string table, stored in two packed parts
        String[] decoded = new String[14];
        int count = 0;
        String[] packedParts = {"", ""};
        int[] firstLengths = {12, 34};
        int[] seeds = {31, 111};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int partLength = firstLengths[part];
            int index = 0;
            while (true) {
                char[] chars = packed.substring(index, index + partLength).toCharArray();
                for (int position = 0; position < chars.length; position++) {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 116;
                            break;
                        case 1:
                            key = 36;
                            break;
                        case 2:
                            key = 118;
                            break;
                        case 3:
                            key = 86;
                            break;
                        case 4:
                            key = 4;
                            break;
                        case 5:
                            key = 123;
                            break;
                        default:
                            key = 114;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (seeds[part] ^ key));
                }
                decoded[count++] = new String(chars).intern();
                index += partLength;
                if (index >= packed.length()) {
                    break;
                }
                partLength = packed.charAt(index);
                index++;
            }
        }
        strings = decoded;
    }
}
