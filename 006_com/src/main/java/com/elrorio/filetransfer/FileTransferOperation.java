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
        private static final String[] TO_STRING_PARTS;

        // Decodes the packed toString fragments.
        static {
            String[] strings = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int segmentLength = 16;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 41;
                            break;
                        case 2:
                            mask = 107;
                            break;
                        case 3:
                            mask = 70;
                            break;
                        case 4:
                            mask = 57;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 74;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (74 ^ mask));
                    position++;
                } while (position < chars.length);
                strings[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(offset);
            }
            TO_STRING_PARTS = strings;
        }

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
                return this;

            } finally {
                transferQueue.put(transfer);
            }
        }

        @Override
        public String toString() {
            return TO_STRING_PARTS[1]
                + operation
                + TO_STRING_PARTS[0]
                + transferQueue
                + '}';
        }
    }

    class CallableOperation implements Callable<CallableOperation> {

        public final FileTransferOperation operation;
        public final FileTransfer transfer;
        private static final String[] TO_STRING_PARTS;

        // Decodes the packed toString fragments.
        static {
            String[] strings = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int segmentLength = 11;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 10;
                            break;
                        case 1:
                            mask = 65;
                            break;
                        case 2:
                            mask = 123;
                            break;
                        case 3:
                            mask = 20;
                            break;
                        case 4:
                            mask = 13;
                            break;
                        case 5:
                            mask = 38;
                            break;
                        default:
                            mask = 15;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (77 ^ mask));
                    position++;
                } while (position < chars.length);
                strings[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(offset);
            }
            TO_STRING_PARTS = strings;
        }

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
            return TO_STRING_PARTS[1]
                + operation
                + TO_STRING_PARTS[0]
                + transfer
                + '}';
        }
    }

    class ComponentOperation implements FileTransferOperation {

        private final FileTransferOperation[] operations;
        private static final String TO_STRING_PREFIX;

        // Decodes the packed toString prefix.
        static {
            char[] chars = "".toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (55 ^ mask));
                position++;
            } while (position < chars.length);
            TO_STRING_PREFIX = new String(chars).intern();
        }

        public ComponentOperation(FileTransferOperation... operations) {
            Parameters.assertNotNull(operations);
            this.operations = operations;
        }

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            for (FileTransferOperation operation : operations) {
                operation.applyTo(transfer);
            }
            return this;
        }

        @Override
        public String toString() {
            return TO_STRING_PREFIX
                + Arrays.toString(operations)
                + '}';
        }
    }
}
