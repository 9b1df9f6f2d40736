package com.elrorio.filetransfer;

import com.elrorio.util.TimeUtil;
import com.elrorio.Preconditions;
import com.elrorio.util.Time;

import java.io.File;

public class RetryingFileTransfer implements TransferTask {

    private final TransferTask transfer;
    private final RemoteDirectory directory;
    final String fileName;
    final File localFile;
    private final TransferProtocol validator;
    private final int maxAttempts;
    private final Time retryDelay;
    private final boolean deleteAfter;
    private final TransferListener listener;

    FileTransfer session;
    private boolean ownsSession;
    private String savedDir;
    int failureCount;
    private boolean completed;
    private Exception lastError;
    private volatile boolean cancelled;

    public RetryingFileTransfer(TransferTask transfer, RemoteDirectory directory, String fileName, File localFile, TransferProtocol validator, int maxAttempts, Time retryDelay, boolean deleteAfter, TransferListener listener) {
        Preconditions.requireNonNull(transfer);
        this.transfer = transfer;
        Preconditions.requireNonNull(directory);
        this.directory = directory;
        this.fileName = fileName != null && !fileName.isEmpty() ? fileName : localFile.getName();
        Preconditions.requireNonNull(localFile);
        this.localFile = localFile;
        Preconditions.requireNonNull(validator);
        this.validator = validator;
        Preconditions.requireGreater(maxAttempts, 0L, strings[8]);
        this.maxAttempts = maxAttempts;
        Preconditions.requireNonNull(retryDelay);
        this.retryDelay = retryDelay;
        this.deleteAfter = deleteAfter;
        Preconditions.requireNonNull(listener);
        this.listener = listener;
    }

    @Override
    public RetryingFileTransfer applyTo(FileTransfer session) throws FileTransferException {
        Preconditions.requireNonNull(session);
        this.session = session;
        try {
            while (shouldRetry()) {
                attempt();
            }
            checkCancelled();
            throwLastError();
            return this;
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            disconnectIfOwned();
            listener.transferCompleted(this);
        }
    }

    public void cancel() {
        cancelled = true;
        FileTransfer ft = session;
        if (ft != null) {
            ft.interrupt();
        }
    }

    @Override
    public String toString() {
        return strings[11] + transfer +
                strings[7] + directory +
                strings[2] + fileName + '\'' +
                strings[12] + localFile +
                strings[3] + validator +
                strings[6] + maxAttempts +
                strings[4] + retryDelay +
                strings[1] + deleteAfter +
                strings[0] + failureCount +
                strings[9] + completed +
                strings[10] + lastError +
                strings[5] + cancelled +
                '}';
    }

    private boolean shouldRetry() {
        return !completed && failureCount < maxAttempts && !cancelled;
    }

    private void attempt() {
        resetState();
        waitRetryDelay();
        try {
            connectAndPrepare();
            runHook();
            deleteLocalFile();
            restoreDir();
            markCompleted();
        } catch (Exception error) {
            recordFailure(error);
            disconnect();
        }
    }

    private void checkCancelled() throws FileTransferProtocolException {
        if (cancelled) {
            throw new FileTransferProtocolException();
        }
    }

    private void throwLastError() throws Exception {
        if (lastError != null) {
            throw lastError;
        }
    }

    private void resetState() {
        completed = false;
        lastError = null;
    }

    private void waitRetryDelay() {
        if (failureCount > 0) {
            TimeUtil.sleepMillis(retryDelay.toMillis());
        }
    }

    private void connectAndPrepare() throws Exception {
        if (!session.isConnected()) {
            ownsSession = true;
            session.connect();
            transfer.applyTo(session);
        }
        savedDir = session.getDir();
        directory.applyTo(session);
        File parentFile = localFile.getParentFile();
        session.setLocalDir(parentFile != null ? parentFile : new File(""));
    }

    private void runHook() throws Exception {
        validator.process(this);
    }

    private void deleteLocalFile() {
        if (!deleteAfter) {
            return;
        }
        try {
            session.deleteFile(fileName);
        } catch (Exception ex) {
            // ignored
        }
    }

    private void restoreDir() {
        try {
            session.setDir(savedDir);
        } catch (Exception ex) {
            // ignored
        }
    }

    private void markCompleted() {
        completed = true;
    }

    private void recordFailure(Exception error) {
        lastError = error;
        failureCount++;
    }

    private void disconnectIfOwned() {
        if (ownsSession) {
            disconnect();
        }
    }

    private void disconnect() {
        try {
            session.disconnect();
        } catch (Exception e) {
            // ignored
        }
    }

    private static final String[] strings;

    static {
        String[] strs = new String[13];
        int count = 0;
        String enc = "";
        int len = ""
                .length();
        char segmentLength = '\u000b';
        int pos = -1;
        outer:
        while (true) {
            int key = 24;
            pos++;
            String segment = enc.substring(pos, pos + segmentLength);
            int mode = -1;
            while (true) {
                String str = decryptString(key, toCharBuffer(segment));
                switch (mode) {
                    case 0:
                        strs[count++] = str;
                        if ((pos += segmentLength) < len) {
                            segmentLength = enc.charAt(pos);
                            break;
                        }
                        strings = strs;
                        break outer;
                    default:
                        strs[count++] = str;
                        if ((pos += segmentLength) < len) {
                            segmentLength = enc.charAt(pos);
                            continue outer;
                        }
                        enc = "";
                        len = ""
                                .length();
                        segmentLength = ',';
                        pos = -1;
                        break;
                }
                key = 30;
                pos++;
                segment = enc.substring(pos, pos + segmentLength);
                mode = 0;
            }
        }
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int cmp = key ^ 102;
            int mod = (i % 7);
            switch (mod) {
                case 0:
                    cmp = key ^ 117;
                    break;
                case 1:
                    cmp = key ^ 53;
                    break;
                case 2:
                    cmp = key ^ 1;
                    break;
                case 3:
                    cmp = key ^ 39;
                    break;
                case 4:
                    cmp = key ^ 37;
                    break;
                case 5:
                    cmp = key ^ 7;
                    break;
                default:
                    cmp = key ^ 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ cmp);
        }
        return new String(chars).intern();
    }
}
