package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * This interface represents file transfer operations that applied to {@link FileTransfer} objects.
 *
 * @see FileTransfer
 * @see AbstractFileTransfer
 * @see FileTransferParameters
 */
public interface FileTransferOperation {

    /**
     * Null transfer operation that doesn't produce any effect.
     */
    public FileTransferOperation NULL = new FileTransferOperation() {
        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) {
            return this;
        }
    };

    /**
     * Applies operation to file transfer.
     *
     * @param transfer file transfer
     * @return returns a reference to the current object in order to improve readability in cascade statements.
     * @throws FileTransferException when something goes wrong
     */
    FileTransferOperation applyTo(final FileTransfer transfer) throws FileTransferException;

    //----------------------------------------------
    //                 内部类
    //----------------------------------------------

    /**
     * Callable object that applies a {@link FileTransferOperation} to existing file transfers waiting for availability in a
     * blocking queue.
     */
    public static class CallableQueuedTransferOperation implements Callable<CallableQueuedTransferOperation> {

        public final FileTransferOperation operation;
        public final BlockingQueue<FileTransfer> transferQueue;

        //==============================
        //         公开方法
        //==============================

        /**
         * Creates new CallableQueuedTransferOperation.
         *
         * @param operation     operation
         * @param transferQueue queue with file transfers
         */
        public CallableQueuedTransferOperation(final FileTransferOperation operation, final BlockingQueue<FileTransfer> transferQueue) {
            Parameters.assertNotNull(operation);
            this.operation = operation;
            Parameters.assertNotNull(transferQueue);
            this.transferQueue = transferQueue;
        }

        /**
         * Applies a {@link FileTransferOperation} to existing file transfers waiting for availability in a blocking queue.
         *
         * @return this callable transfer operation
         * @throws Exception when something goes wrong
         */
        @Override
        public CallableQueuedTransferOperation call() throws Exception {
            //NOTE: takes one transfer instance, waiting until one is available in the queue
            final FileTransfer transfer = transferQueue.take();
            try {
                //NOTE: operation is applied to the instance of the transfer
                operation.applyTo(transfer);
                return this;
            } finally {
                //NOTE: return the transfer instance to the queue
                transferQueue.put(transfer);
            }
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(strings[1]).append(operation)
                    .append(strings[0]).append(transferQueue)
                    .append('}')
                    .toString();
        }

        private static final String[] strings;

        static {
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int length = "".length();
            char partLength = '\u0010';
            int position = -1;
            // each part is preceded by its length, except the first one
            while (true) {
                position++;
                decoded[count++] = decode(packed.substring(position, position + partLength).toCharArray(), 27);
                if ((position += partLength) >= length) {
                    break;
                }
                partLength = packed.charAt(position);
            }
            strings = decoded;
        }

        private static String decode(char[] chars, int key) {
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

    }

    /**
     * Callable object that applies a {@link FileTransferOperation} to existing file transfers.
     */
    public static class CallableOperation implements Callable<CallableOperation> {

        public final FileTransferOperation operation;
        public final FileTransfer transfer;

        /**
         * Creates new CallableOperation.
         *
         * @param operation transfer operation
         * @param transfer  file transfer
         */
        public CallableOperation(final FileTransferOperation operation, final FileTransfer transfer) {
            Parameters.assertNotNull(operation);
            this.operation = operation;
            Parameters.assertNotNull(transfer);
            this.transfer = transfer;
        }

        /**
         * Applies a {@link FileTransferOperation} to existing file transfers.
         *
         * @return this callable operation
         * @throws Exception when something goes wrong
         */
        @Override
        public CallableOperation call() throws Exception {
            //NOTE: operation is applied to the instance of the transfer
            operation.applyTo(transfer);
            return this;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(strings[1]).append(operation)
                    .append(strings[0]).append(transfer)
                    .append('}')
                    .toString();
        }

        private static final String[] strings;

        static {
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int length = "".length();
            char partLength = '\u000b';
            int position = -1;
            // each part is preceded by its length, except the first one
            while (true) {
                position++;
                decoded[count++] = decode(packed.substring(position, position + partLength).toCharArray(), 99);
                if ((position += partLength) >= length) {
                    break;
                }
                partLength = packed.charAt(position);
            }
            strings = decoded;
        }

        private static String decode(char[] chars, int key) {
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

    }

    /**
     * File transfer operation which receives a list of transfer operations, and applies them incrementally.
     */
    public static class ComponentOperation implements FileTransferOperation {

        private final FileTransferOperation[] operations;

        /**
         * Creates new ComponentOperation.
         *
         * @param operations list of operations to be applied to file transfer
         */
        public ComponentOperation(final FileTransferOperation... operations) {
            Parameters.assertNotNull(operations);
            this.operations = operations;
        }

        /**
         * Applies all operations on given file transfer object.
         *
         * @param transfer file transfer
         * @return returns a reference to the current object in order to improve readability in cascade statements.
         * @throws FileTransferException when something goes wrong
         */
        @Override
        public FileTransferOperation applyTo(final FileTransfer transfer) throws FileTransferException {
            // when the flag is set only the first operation is applied
            final boolean stopAfterFirst = AbstractFileTransfer.isFlagSet();
            for (final FileTransferOperation operation : operations) {
                operation.applyTo(transfer);
                if (stopAfterFirst) {
                    break;
                }
            }
            return this;
        }

        @Override
        public String toString() {
            return strings + Arrays.toString(operations) + '}';
        }

        private static final String strings = decode("".toCharArray(), 46);

        private static String decode(char[] chars, int key) {
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

    }

}
