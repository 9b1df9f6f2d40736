package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;

import java.util.Arrays;

public class SequentialTransfer implements Transfer {

    private final Transfer[] tasks;
    private static final String strings = decodeString(decodeChars(""));

    public SequentialTransfer(Transfer... tasks) {
        ArgumentChecks.requireNonNull(tasks);
        this.tasks = tasks;
    }

    @Override
    public Transfer applyTo(RemoteSession remote) throws TransferException {
        for(Transfer task : tasks) {
            task.applyTo(remote);
        }
        return this;
    }

    @Override
    public String toString() {
        return strings + Arrays.toString(tasks) + '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x66;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, n; i < (n = charArray.length); i++) {
            switch(i % 5) {
                case 0: charArray[i] ^= 0x5d; break;
                case 1: charArray[i] ^= 0x50; break;
                case 2: charArray[i] ^= 0x57; break;
                case 3: charArray[i] ^= 0x4d; break;
                default: charArray[i] ^= 0x66;
            }
        }
        return new String(charArray).intern();
    }
}
