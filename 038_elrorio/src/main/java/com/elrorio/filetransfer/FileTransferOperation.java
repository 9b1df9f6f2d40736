package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * Interface provided for performing operations on a {@link FileTransfer} instance.
 */
public interface FileTransferOperation {
    /**
     * Performs the operation on the {@code transfer} instance.
     *
     * @param transfer transfer instance to apply operation on
     * @return this {@link FileTransferOperation} instance
     * @throws FileTransferException when transfer encounters an error
     */
    FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException;

    FileTransferOperation NULL = new FileTransferOperation() {
        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) {
            return this;
        }
    };

    /**
     * Allows a {@link FileTransferOperation} to be invoked asynchronously as a {@link Callable}.
     */
    class CallableOperation implements Callable<CallableOperation> {
        /**
         * Underlying {@link FileTransferOperation} instance.
         */
        public final FileTransferOperation operation;

        /**
         * {@link FileTransfer} instance to operate on.
         */
        public final FileTransfer transfer;

        private static final String[] labels;

        static {
            // Decodes the obfuscated labels used by toString(): length-prefixed segments, XOR-masked
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int[] mask = {41, 97, 111, 65, 34, 106, 15};
            int position = 0;
            int segmentLength = 11;
            while (true) {
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (42 ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(position);
                position++;
            }
            labels = decoded;
        }

        /**
         * Creates a new {@link CallableOperation} with the specified {@link FileTransferOperation} and {@link FileTransfer}
         * instances.
         *
         * @param operation transfer operation instance
         * @param transfer  transfer instance to operate on
         */
        public CallableOperation(FileTransferOperation operation, FileTransfer transfer) {
            Parameters.assertNotNull(operation);
            this.operation = operation;

            Parameters.assertNotNull(transfer);
            this.transfer = transfer;
        }

        /**
         * Uses the underlying {@link FileTransferOperation} instance to operate on the {@link FileTransfer} instance.
         *
         * @return this {@link CallableOperation} instance
         * @throws Exception failures that occur through operation execution
         */
        @Override
        public CallableOperation call() throws Exception {
            operation.applyTo(transfer);
            return this;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(labels[1])
                    .append(operation)
                    .append(labels[0])
                    .append(transfer)
                    .append('}')
                    .toString();
        }
    }

    /**
     * Allows a {@link FileTransferOperation} to be invoked asynchronously by acquiring a {@link FileTransfer} instance
     * from a {@link java.util.concurrent.BlockingQueue}.
     */
    class CallableQueuedTransferOperation implements Callable<CallableQueuedTransferOperation> {
        /**
         * Underlying {@link FileTransferOperation} instance.
         */
        public final FileTransferOperation operation;

        /**
         * {@link BlockingQueue} of {@link FileTransfer} instances to operate on.
         */
        public final BlockingQueue<FileTransfer> transferQueue;

        private static final String[] labels;

        static {
            // Decodes the obfuscated labels used by toString(): length-prefixed segments, XOR-masked
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int[] mask = {19, 93, 124, 90, 55, 51, 55};
            int position = 0;
            int segmentLength = 16;
            while (true) {
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (105 ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(position);
                position++;
            }
            labels = decoded;
        }

        /**
         * Creates a new {@link CallableQueuedTransferOperation} with the specified {@link FileTransferOperation} and
         * {@link BlockingQueue} of {@link FileTransfer} instances.
         *
         * @param operation     transfer operation instance
         * @param transferQueue queue of transfer instances to operate on
         */
        public CallableQueuedTransferOperation(FileTransferOperation operation, BlockingQueue<FileTransfer> transferQueue) {
            Parameters.assertNotNull(operation);
            this.operation = operation;

            Parameters.assertNotNull(transferQueue);
            this.transferQueue = transferQueue;
        }

        /**
         * Uses the underlying {@link FileTransferOperation} instance to operate on the acquired {@link FileTransfer}
         * instance.
         *
         * @return this {@link CallableQueuedTransferOperation} instance
         * @throws Exception failures that occur through operation execution
         */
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
            return new StringBuilder()
                    .append(labels[1])
                    .append(operation)
                    .append(labels[0])
                    .append(transferQueue)
                    .append('}')
                    .toString();
        }
    }

    class ComponentOperation implements FileTransferOperation {
        private final FileTransferOperation[] operations;

        private static final String label;

        static {
            // Decodes the obfuscated label used by toString(), XOR-masked
            char[] chars = "".toCharArray();
            int[] mask = {1, 25, 58, 52, 123, 10, 87};
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (52 ^ mask[j % 7]));
            }
            label = new String(chars).intern();
        }

        /**
         * Creates a new {@link ComponentOperation} with the specified list of {@link FileTransferOperation} instances.
         * When applied to a {@link FileTransfer} instance, this component operation will apply each underlying operation
         * to the instance in the same (ascending) order as the operations appear in the provided array.
         *
         * @param operations operations to be applied in sequence
         */
        public ComponentOperation(FileTransferOperation... operations) {
            Parameters.assertNotNull(operations);
            this.operations = operations;
        }

        /**
         * Applies the underlying list of operations to the {@link FileTransfer} instance.
         *
         * @param transfer transfer instance to apply operation on
         * @return this {@link FileTransferOperation} instance
         * @throws FileTransferException when transfer encounters an error
         */
        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            for (FileTransferOperation operation : operations) {
                operation.applyTo(transfer);
            }
            return this;
        }

        @Override
        public String toString() {
            return label + Arrays.toString(operations) +
                    '}';
        }
    }
}
