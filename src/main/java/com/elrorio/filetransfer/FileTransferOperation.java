package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * Implements some of the well-known operations used by {@link FileTransfer} instances.
 */
public interface FileTransferOperation {

    FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException;

    // -------------------------------------------------------------------------------

    FileTransferOperation NULL = new FileTransferOperation() {

        @Override
        public FileTransferOperation applyTo(FileTransfer fileTransfer) {
            return this;
        }
    };

    // -------------------------------------------------------------------------------

    class ComponentOperation implements FileTransferOperation {

        private final FileTransferOperation[] operations;
        private static final String TEXT;

        // Decodes the class's text constant.
        static {
            char[] chars = "".toCharArray();
            int[] masks = {22, 44, 68, 49, 90, 40, 35};
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (13 ^ masks[index % 7]));
            }
            TEXT = new String(chars).intern();
        }

        public ComponentOperation(FileTransferOperation... operations) {
            Parameters.assertNotNull(operations);
            this.operations = operations;
        }

        @Override
        public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
            for (FileTransferOperation operation : operations) {
                operation.applyTo(fileTransfer);
            }
            return this;
        }


        @Override
        public String toString() {
            return TEXT + Arrays.toString(operations) + '}';
        }
    }

    // -------------------------------------------------------------------------------

    class CallableQueuedTransferOperation implements Callable<CallableQueuedTransferOperation> {

        public final FileTransferOperation operation;
        public final BlockingQueue<FileTransfer> transferQueue;
        private static final String[] TEXTS;

        // Decodes the class's text constants.
        static {
            String[] decoded = new String[2];
            int count = 0;
            String data = "";
            int chunkLength = 25;
            int offset = -1;
            int[] masks = {19, 112, 106, 8, 102, 103, 59};
            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (31 ^ masks[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(offset);
            }
            TEXTS = decoded;
        }

        public CallableQueuedTransferOperation(FileTransferOperation operation, BlockingQueue<FileTransfer> transferQueue) {
            Parameters.assertNotNull(operation);
            this.operation = operation;
            Parameters.assertNotNull(transferQueue);
            this.transferQueue = transferQueue;
        }

        @Override
        public CallableQueuedTransferOperation call() throws Exception {
            FileTransfer fileTransfer = transferQueue.take();
            try {
                operation.applyTo(fileTransfer);
            } finally {
                transferQueue.put(fileTransfer);
            }
            return this;
        }


        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(TEXTS[0]).append(operation);
            sb.append(TEXTS[1]).append(transferQueue);
            sb.append('}');
            return sb.toString();
        }
    }

    // -------------------------------------------------------------------------------

    class CallableOperation implements Callable<CallableOperation> {

        public final FileTransferOperation operation;
        public final FileTransfer transfer;
        private static final String[] TEXTS;

        // Decodes the class's text constants.
        static {
            String[] decoded = new String[2];
            int count = 0;
            String data = "";
            int chunkLength = 11;
            int offset = -1;
            int[] masks = {52, 30, 89, 59, 83, 36, 45};
            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (8 ^ masks[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(offset);
            }
            TEXTS = decoded;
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
            final StringBuilder sb = new StringBuilder();
            sb.append(TEXTS[1]).append(operation);
            sb.append(TEXTS[0]).append(transfer);
            sb.append('}');
            return sb.toString();
        }
    }

    // -------------------------------------------------------------------------------

}
