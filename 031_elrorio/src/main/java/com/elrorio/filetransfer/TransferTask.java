package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;

import java.util.concurrent.Callable;

public class TransferTask implements Callable<TransferTask> {

    public final Transfer task;
    public final RemoteSession connection;
    private static final String strings[] = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public TransferTask(Transfer task, RemoteSession connection) {
        ArgumentChecks.requireNonNull(task);
        this.task = task;
        ArgumentChecks.requireNonNull(connection);
        this.connection = connection;
    }

    @Override
    public TransferTask call() throws Exception {
        task.applyTo(connection);
        return this;
    }

    @Override
    public String toString() {
        return strings[1] + task + strings[0] + connection + '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x63;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, n; i < (n = charArray.length); i++) {
            switch(i % 5) {
                case 0: charArray[i] ^= 0x11; break;
                case 1: charArray[i] ^= 0x4d; break;
                case 2: charArray[i] ^= 0x3d; break;
                case 3: charArray[i] ^= 0x74; break;
                default: charArray[i] ^= 0x63;
            }
        }
        return new String(charArray).intern();
    }
}
