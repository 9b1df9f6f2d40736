package com.elrorio.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * This interface represents {@linkplain com.elrorio.filetransfer.FileTransfer} operation.
 * Operation sequences can be combined using
 * {@linkplain com.elrorio.filetransfer.FileTransferOperation.ComponentOperation} class
 *
 * @see com.elrorio.filetransfer.FileTransferOperation.ComponentOperation
 */
@SuppressWarnings("WeakerAccess")
public interface FileTransferOperation {
    /**
     * Apply receiver operation to specified {@linkplain com.elrorio.filetransfer.FileTransfer}
     * @param fileTransfer to apply operation to
     * @return receiver itself for operation call chaining
     * @throws FileTransferException upon file transfer errors
     */
    FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException;

    /**
     * Null object representation of {@linkplain com.elrorio.filetransfer.FileTransferOperation} with empty {@linkplain #applyTo(FileTransfer)} method
     */
    FileTransferOperation NULL = new FileTransferOperation() {
        @Override
        public FileTransferOperation applyTo(FileTransfer o) {
            return this;
        }
    };

    /**
     * This class represents {@linkplain FileTransferOperation} sequence
     */
    class ComponentOperation implements FileTransferOperation {

        /** operation components */
        private final FileTransferOperation[] operations;

        // codebeat:disable[ARITY]
        /**
         * Create new component operation with specified operation components
         * @param operations to execute
         */
        public ComponentOperation(FileTransferOperation... operations) {
            Checks.notNull(operations);
            this.operations = operations;
        }

        /**
         * Execute all operations on specified {@linkplain FileTransfer} in their order
         * @param o to execute operation components on
         * @return receiver itself for operation call chaining
         * @throws FileTransferException if any of executed operation fails
         */
        @Override
        public FileTransferOperation applyTo(FileTransfer o) throws FileTransferException {
            Message[] messages = FileTransferEvent.messages();
            for (FileTransferOperation operation : operations) {
                operation.applyTo(o);
                if (messages != null) {
                    break;
                }
            }
            return this;
        }

        @Override
        public String toString() {
            return prefix
                    + Arrays.toString(operations)
                    + '}';
        }

        private static final String prefix;

        // decodes the prefix used by toString
        static {
            char[] chars = "".toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 41;
                        break;
                    }

                    case 1: {
                        mask = 52;
                        break;
                    }

                    case 2: {
                        mask = 27;
                        break;
                    }

                    case 3: {
                        mask = 10;
                        break;
                    }

                    case 4: {
                        mask = 55;
                        break;
                    }

                    case 5: {
                        mask = 111;
                        break;
                    }

                    default: {
                        mask = 1;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (102 ^ mask));
            }
            prefix = new String(chars).intern();
        }
    }

    /**
     * This class represents {@linkplain FileTransferOperation} that can be executed using {@linkplain java.util.concurrent.ExecutorService}
     */
    class CallableOperation implements Callable<CallableOperation> {

        /** transfer to execute operation on */
        public final FileTransfer transfer;
        /** operation to execute asynchronously on file transfer */
        public final FileTransferOperation operation;

        /**
         * Create new callable operation
         * @param operation to execute asynchronously on transfer
         * @param transfer to execute operation on
         */
        public CallableOperation(FileTransferOperation operation, FileTransfer transfer) {
            Checks.notNull(operation);
            this.operation = operation;
            Checks.notNull(transfer);
            this.transfer = transfer;
        }

        /**
         * Execute operation on file transfer
         * @return receiver itself for operation call chaining
         * @throws Exception if operation execution fails
         */
        @Override
        public CallableOperation call() throws Exception {
            operation.applyTo(transfer);
            return this;
        }

        @Override
        public String toString() {
            return labels[1]
                    + operation
                    + labels[0]
                    + transfer
                    + '}';
        }

        private static final String[] labels;

        // decodes the labels used by toString from a length-prefixed source
        static {
            String[] strings = new String[2];
            int count = 0;
            String source = "";
            int sourceLength = "".length();
            char partLength = '\u000b';
            int position = -1;
            while (true) {
                position++;
                char[] chars = source.substring(position, position + partLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0: {
                            mask = 99;
                            break;
                        }

                        case 1: {
                            mask = 92;
                            break;
                        }

                        case 2: {
                            mask = 19;
                            break;
                        }

                        case 3: {
                            mask = 88;
                            break;
                        }

                        case 4: {
                            mask = 74;
                            break;
                        }

                        case 5: {
                            mask = 106;
                            break;
                        }

                        default: {
                            mask = 2;
                            break;
                        }
                    }
                    chars[index] = (char) (chars[index] ^ (34 ^ mask));
                }
                strings[count++] = new String(chars).intern();
                if ((position += partLength) < sourceLength) {
                    partLength = source.charAt(position);
                    continue;
                }
                break;
            }
            labels = strings;
        }
    }

    /**
     * This class represents {@linkplain FileTransferOperation} instance that can be executed asynchronously on
     * {@linkplain FileTransfer} from certain pool ({@linkplain java.util.concurrent.BlockingQueue}).
     * Service acquires transfer from pool, applies operation to acquired transfer and returns
     * transfer back to specified pool.
     */
    class CallableQueuedTransferOperation implements Callable<CallableQueuedTransferOperation> {

        /** operation to execute on one of available file transfers */
        public final FileTransferOperation operation;
        /** queue with transfer to execute operation on */
        public final BlockingQueue<FileTransfer> transferQueue;

        /**
         * Create new callable queued transfer operation
         * @param operation to execute on one of available file transfers
         * @param transferQueue queue with transfer to execute operation on
         */
        public CallableQueuedTransferOperation(FileTransferOperation operation, BlockingQueue<FileTransfer> transferQueue) {
            Checks.notNull(operation);
            this.operation = operation;
            Checks.notNull(transferQueue);
            this.transferQueue = transferQueue;
        }

        /**
         * Apply operation to first free transfer
         * @return receiver itself for methods call chaining
         * @throws Exception upon operation execution errors
         */
        @Override
        @SuppressWarnings("PMD.AvoidCatchingGenericException")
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
            return labels[0]
                    + operation
                    + labels[1]
                    + transferQueue
                    + '}';
        }

        private static final String[] labels;

        // decodes the labels used by toString from a length-prefixed source
        static {
            String[] strings = new String[2];
            int count = 0;
            String source = "";
            int sourceLength = "".length();
            char partLength = '\u0019';
            int position = -1;
            while (true) {
                position++;
                char[] chars = source.substring(position, position + partLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0: {
                            mask = 117;
                            break;
                        }

                        case 1: {
                            mask = 76;
                            break;
                        }

                        case 2: {
                            mask = 88;
                            break;
                        }

                        case 3: {
                            mask = 86;
                            break;
                        }

                        case 4: {
                            mask = 90;
                            break;
                        }

                        case 5: {
                            mask = 8;
                            break;
                        }

                        default: {
                            mask = 8;
                            break;
                        }
                    }
                    chars[index] = (char) (chars[index] ^ (125 ^ mask));
                }
                strings[count++] = new String(chars).intern();
                if ((position += partLength) < sourceLength) {
                    partLength = source.charAt(position);
                    continue;
                }
                break;
            }
            labels = strings;
        }
    }
}
