package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;

import java.util.concurrent.Callable;

public class FileTransferOperation$CallableOperation implements Callable<FileTransferOperation$CallableOperation> {

    public final FileTransferOperation operation;
    public final FileTransfer transfer;

    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    public FileTransferOperation$CallableOperation(FileTransferOperation operation, FileTransfer transfer) {
        Preconditions.checkNotNull(operation);
        this.operation = operation;
        Preconditions.checkNotNull(transfer);
        this.transfer  = transfer;
    }

    @Override
    public FileTransferOperation$CallableOperation call() throws Exception {
        operation.applyTo(transfer);
        return this;
    }

    @Override
    public String toString() {
        return STRINGS[1] + operation + STRINGS[0] + transfer + '}';
    }

    // Reverses the XOR masking applied to the stored text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
