package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

/**
 * Composite representation sequence of {@code FileTransferOperation}s.
 */
public class FileTransferOperation$ComponentOperation implements FileTransferOperation {

    private final FileTransferOperation[] operations;

    private static final String TEXT = decode("");

    public FileTransferOperation$ComponentOperation(FileTransferOperation... operations) {
        Preconditions.checkNotNull(operations);
        this.operations = operations;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        for (FileTransferOperation operation : operations) {
            operation.applyTo(transfer);
            if (FileTransferEvent.breakFlag()) {
                break;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return TEXT + Arrays.toString(operations) + '}';
    }

    // Reverses the XOR masking applied to the stored text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
