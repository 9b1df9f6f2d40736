package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public interface FileTransferOperation {
    FileTransferOperation NULL = new FileTransferOperation() {
        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) {
            return this;
        }
    };

    FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException;

    class CallableQueuedTransferOperation implements Callable<CallableQueuedTransferOperation> {
        public final FileTransferOperation operation;
        public final BlockingQueue<FileTransfer> transferQueue;
        private static final String[] TEXTS = unpack("", '\u0010', new String[2]);

        public CallableQueuedTransferOperation(FileTransferOperation operation, BlockingQueue<FileTransfer> transferQueue) {
            Parameters.assertNotNull(operation);
            this.operation = operation;
            Parameters.assertNotNull(transferQueue);
            this.transferQueue = transferQueue;
        }

        @Override
        public CallableQueuedTransferOperation call() throws Exception {
            FileTransfer transfer = transferQueue.take();
            try {
                operation.applyTo(transfer);
            } finally {
                transferQueue.put(transfer);
            }
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(TEXTS[1]).append(operation);
            builder.append(TEXTS[0]).append(transferQueue);
            builder.append('}');
            return builder.toString();
        }

        // Decodes the length-prefixed, xor-masked strings packed into one literal.
        private static String[] unpack(String packed, char size, String[] into) {
            int count = 0;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + size).toCharArray();
                int k = 0;
                do {
                    chars[k] ^= 89 ^ mask(k);
                    k++;
                } while (k < chars.length);
                into[count++] = new String(chars).intern();
                pos += size;
                if (pos >= packed.length()) {
                    return into;
                }
                size = packed.charAt(pos);
            }
        }

        private static int mask(int index) {
            switch (index % 7) {
                case 0:
                    return 57;
                case 1:
                    return 116;
                case 2:
                    return 47;
                case 3:
                    return 29;
                case 4:
                    return 19;
                case 5:
                    return 86;
                default:
                    return 124;
            }
        }
    }

    class CallableOperation implements Callable<CallableOperation> {
        public final FileTransferOperation operation;
        public final FileTransfer transfer;
        private static final String[] TEXTS = unpack("", '\u001d', new String[2]);

        public CallableOperation(FileTransferOperation operation, FileTransfer transfer) {
            Parameters.assertNotNull(operation);
            this.operation = operation;
            Parameters.assertNotNull(transfer);
            this.transfer = transfer;
        }

        @Override
        public CallableOperation call() throws Exception {
            operation.applyTo(transfer);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(TEXTS[0]).append(operation);
            builder.append(TEXTS[1]).append(transfer);
            builder.append('}');
            return builder.toString();
        }

        // Decodes the length-prefixed, xor-masked strings packed into one literal.
        private static String[] unpack(String packed, char size, String[] into) {
            int count = 0;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + size).toCharArray();
                int k = 0;
                do {
                    chars[k] ^= 21 ^ mask(k);
                    k++;
                } while (k < chars.length);
                into[count++] = new String(chars).intern();
                pos += size;
                if (pos >= packed.length()) {
                    return into;
                }
                size = packed.charAt(pos);
            }
        }

        private static int mask(int index) {
            switch (index % 7) {
                case 0:
                    return 24;
                case 1:
                    return 86;
                case 2:
                    return 116;
                case 3:
                    return 34;
                case 4:
                    return 116;
                case 5:
                    return 123;
                default:
                    return 88;
            }
        }
    }

    class ComponentOperation implements FileTransferOperation {
        private final FileTransferOperation[] operations;
        private static final String TEXT = unpack("");

        public ComponentOperation(FileTransferOperation... operations) {
            Parameters.assertNotNull(operations);
            this.operations = operations;
        }

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            boolean singleIteration = AbstractFileTransfer.isSingleIteration();
            for (FileTransferOperation operation : operations) {
                operation.applyTo(transfer);
                if (singleIteration) {
                    break;
                }
            }
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(TEXT).append(Arrays.toString(operations));
            builder.append('}');
            return builder.toString();
        }

        // Decodes a single xor-masked string literal.
        private static String unpack(String packed) {
            char[] chars = packed.toCharArray();
            int k = 0;
            do {
                chars[k] ^= 127 ^ mask(k);
                k++;
            } while (k < chars.length);
            return new String(chars).intern();
        }

        private static int mask(int index) {
            switch (index % 7) {
                case 0:
                    return 8;
                case 1:
                    return 29;
                case 2:
                    return 16;
                case 3:
                    return 59;
                case 4:
                    return 95;
                case 5:
                    return 20;
                default:
                    return 69;
            }
        }
    }
}
