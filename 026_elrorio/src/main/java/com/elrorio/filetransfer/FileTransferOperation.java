package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * A generic file transfer operation that can be applied to a transfer instance.
 */
public interface FileTransferOperation {

	/**
	 * Instance that does nothing.
	 */
	FileTransferOperation NULL = new FileTransferOperation() {
		public FileTransferOperation applyTo(FileTransfer transfer) {
			return this;
		}
	};

	FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException;

	class ComponentOperation implements FileTransferOperation {

		private final FileTransferOperation[] operations;
		private static final String prefix;

		static {
			prefix = decode("".toCharArray());
		}

		// XOR-decodes an encoded string with a fixed key and a rotating seven-value mask
		private static String decode(char[] chars) {
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 97;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 103;
						break;
					case 5:
						mask = 98;
						break;
					default:
						mask = 23;
						break;
				}
				chars[index] = (char) (chars[index] ^ (60 ^ mask));
				index++;
			} while (index < chars.length);
			return new String(chars).intern();
		}

		public ComponentOperation(FileTransferOperation... operations) {
			Parameters.assertNotNull(operations);
			this.operations = operations;
		}

		public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            for (FileTransferOperation operation : operations) {
                operation.applyTo(transfer);
            }
			return this;
		}

		@Override
		public String toString() {
			return prefix + Arrays.toString(operations) + '}';
		}
	}

	class CallableOperation implements Callable<CallableOperation> {

		public final FileTransferOperation operation;
		public final FileTransfer transfer;
		private static final String[] strings;

		static {
			// encoded strings are packed one after another, each preceded by its length except the first
			String packed = "";
			String[] decoded = new String[2];
			int count = 0;
			int position = 0;
			int chunkLength = 11;
			while (true) {
				decoded[count++] = decode(packed.substring(position, position + chunkLength).toCharArray());
				position += chunkLength;
				if (position >= packed.length()) {
					break;
				}
				chunkLength = packed.charAt(position);
				position++;
			}
			strings = decoded;
		}

		// XOR-decodes an encoded string with a fixed key and a rotating seven-value mask
		private static String decode(char[] chars) {
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 119;
						break;
					default:
						mask = 11;
						break;
				}
				chars[index] = (char) (chars[index] ^ (86 ^ mask));
				index++;
			} while (index < chars.length);
			return new String(chars).intern();
		}

		public CallableOperation(FileTransferOperation operation, FileTransfer transfer) {
			Parameters.assertNotNull(operation);
			this.operation = operation;
			Parameters.assertNotNull(transfer);
			this.transfer = transfer;
		}

		public CallableOperation call() throws Exception {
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
	}

	class CallableQueuedTransferOperation implements Callable<CallableQueuedTransferOperation> {

		public final FileTransferOperation operation;
		public final BlockingQueue<FileTransfer> transferQueue;
		private static final String[] strings;

		static {
			// encoded strings are packed one after another, each preceded by its length except the first
			String packed = "";
			String[] decoded = new String[2];
			int count = 0;
			int position = 0;
			int chunkLength = 16;
			while (true) {
				decoded[count++] = decode(packed.substring(position, position + chunkLength).toCharArray());
				position += chunkLength;
				if (position >= packed.length()) {
					break;
				}
				chunkLength = packed.charAt(position);
				position++;
			}
			strings = decoded;
		}

		// XOR-decodes an encoded string with a fixed key and a rotating seven-value mask
		private static String decode(char[] chars) {
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 20;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 98;
						break;
					case 5:
						mask = 47;
						break;
					default:
						mask = 118;
						break;
				}
				chars[index] = (char) (chars[index] ^ (61 ^ mask));
				index++;
			} while (index < chars.length);
			return new String(chars).intern();
		}

		public CallableQueuedTransferOperation(FileTransferOperation operation, BlockingQueue<FileTransfer> transferQueue) {
			Parameters.assertNotNull(operation);
			this.operation = operation;
			Parameters.assertNotNull(transferQueue);
			this.transferQueue = transferQueue;
		}

		public CallableQueuedTransferOperation call() throws Exception {
			final FileTransfer transfer = transferQueue.take();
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
					.append(strings[1]).append(operation)
					.append(strings[0]).append(transferQueue)
					.append('}')
					.toString();
		}
	}
}
