package com.elrorio.inet.sftp;

import com.elrorio.util.Clock;
import com.elrorio.util.Guard;
import com.elrorio.util.Strings;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;

public class Sftp$UploadFileOperation {

    private final File localFile;
    private final Sftp$RemoteDirectory directory;
    private final String remoteName;
    private final Sftp$UploadFileOperation$TransferStrategy strategy;
    private final boolean renameRequired;
    private final boolean preserveTimestamp;
    private final int maxAttempts;
    private final Time delay;
    private final boolean deleteLocal;
    private final Sftp$UploadFileOperation$Listener listener;
    private boolean disconnectRequired;
    private Sftp sftp;
    private String remoteDir;
    private int failures;
    private boolean completed;
    private Exception error;
    private volatile boolean cancelled;
    private static final String[] strings;

    public Sftp$UploadFileOperation(File localFile, Sftp$RemoteDirectory directory, String tempSuffix, Sftp$UploadFileOperation$TransferStrategy strategy, boolean preserveTimestamp, int maxAttempts, Time delay, boolean deleteLocal, Sftp$UploadFileOperation$Listener listener) {
        Guard.notNull(directory);
        this.directory = directory;

        Guard.isTrue(localFile.isFile(), strings[1]);
        this.localFile = localFile;

        if (!Strings.hasText(tempSuffix)) {
            tempSuffix = "";
        } else if (!tempSuffix.startsWith("")) {
            tempSuffix = "" + tempSuffix;
        }
        remoteName = localFile.getName() + tempSuffix;
        Guard.notNull(strategy);
        this.strategy = strategy;

        this.renameRequired = tempSuffix.length() > 0;
        this.preserveTimestamp = preserveTimestamp;

        Guard.checkLowerBound(maxAttempts, 0L, strings[0]);
        this.maxAttempts = maxAttempts;
        Guard.notNull(delay);
        this.delay = delay;
        this.deleteLocal = deleteLocal;

        Guard.notNull(listener);
        this.listener = listener;
    }

    public void disconnectRequired(boolean required) {
        this.disconnectRequired = required;
    }

    public Sftp$UploadFileOperation applyTo(Sftp sftp) throws SftpException {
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
            this.listener.onOperationCompleted(this);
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
        return strings[9] + localFile + strings[7] + directory + strings[4] + remoteName + '\'' + strings[15] + strategy + strings[8] + renameRequired + strings[3] + preserveTimestamp + strings[5] + maxAttempts + strings[10] + delay + strings[6] + deleteLocal + strings[11] + failures + strings[14] + completed + strings[13] + error + strings[2] + cancelled + '}';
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
            renameIfNeeded();
            syncTimestamp();
            deleteLocalFile();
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
            throw new SftpException(strings[12]);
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
    }

    private void runStrategy() throws Exception {
        strategy.apply(this);
    }

    private void renameIfNeeded() throws Exception {
        if (renameRequired) {
            sftp.renameFile(remoteName, localFile.getName());
        }
    }

    private void syncTimestamp() {
        try {
            if (preserveTimestamp) {
                sftp.setFileTimestamp(remoteName, new Date(localFile.lastModified()));
            }
        } catch (Exception ignored) {}
    }

    private void deleteLocalFile() {
        try {
            if (deleteLocal) {
                localFile.delete();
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

    static File localFileOf(Sftp$UploadFileOperation instance) {
        return instance.localFile;
    }

    static String remoteNameOf(Sftp$UploadFileOperation instance) {
        return instance.remoteName;
    }

    static Sftp sftpOf(Sftp$UploadFileOperation instance) {
        return instance.sftp;
    }

    static int failuresOf(Sftp$UploadFileOperation instance) {
        return instance.failures;
    }

    static {
        // decode the string table, stored in two packed parts
        String[] decoded = new String[16];
        int count = 0;
        String[] packedParts = {"", ""};
        int[] firstLengths = {23, 12};
        int[] seeds = {115, 87};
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
                            key = 86;
                            break;
                        case 1:
                            key = 102;
                            break;
                        case 2:
                            key = 52;
                            break;
                        case 3:
                            key = 56;
                            break;
                        case 4:
                            key = 112;
                            break;
                        case 5:
                            key = 78;
                            break;
                        default:
                            key = 100;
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
