package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * Applies a transfer to a session taken from a shared queue and returns the session afterwards.
 * */
public class QueuedTransferTask implements Callable<QueuedTransferTask> {

    public final Transfer task;
    public final BlockingQueue<RemoteSession> connectionQueue;
    private static final String strings[] = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public QueuedTransferTask(Transfer task, BlockingQueue<RemoteSession> connectionQueue) {
        ArgumentChecks.requireNonNull(task);
        this.task = task;
        ArgumentChecks.requireNonNull(connectionQueue);
        this.connectionQueue = connectionQueue;
    }

    @Override
    public QueuedTransferTask call() throws Exception {
        RemoteSession remote = connectionQueue.take();
        try {
            task.applyTo(remote);
            return this;
        }
        finally {
            connectionQueue.put(remote);
        }
    }

    @Override
    public String toString() {
        return strings[0] + task + strings[1] + connectionQueue + '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x22;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, n; i < (n = charArray.length); i++) {
            switch(i % 5) {
                case 0: charArray[i] ^= 0x5a; break;
                case 1: charArray[i] ^= 0x1d; break;
                case 2: charArray[i] ^= 0x76; break;
                case 3: charArray[i] ^= 0x39; break;
                default: charArray[i] ^= 0x22;
            }
        }
        return new String(charArray).intern();
    }
}
