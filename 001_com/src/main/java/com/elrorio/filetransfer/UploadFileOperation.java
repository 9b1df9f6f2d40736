package com.elrorio.filetransfer;

import com.elrorio.util.Clock;
import com.elrorio.util.Time;
import com.elrorio.util.Guard;
import com.elrorio.util.Strings;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/**
 * Represents a single-file upload operation with configurable retry logic.
 * <p>
 * The upload itself is performed by a {@link UploadFileOperation.TransferStrategy}. The operation can
 * retry uploads upon errors, upload under a suffixed name and rename the file afterwards, verify the
 * upload via checksum, preserve the local file modification time and delete the local file.
 *
 * @see FileTransfer
 * @see RemoteDirectory
 * @see UploadFileOperation.TransferStrategy
 * @see FileTransferOperation
 */
public class UploadFileOperation implements FileTransferOperation {

	private final FileTransferOperation prerequisite;
	private final File localFile;
	private final RemoteDirectory remoteDirectory;
	private final String remoteName;

	private final TransferStrategy strategy;
	private final boolean renameOnCompletion;

	private final boolean verifyChecksum;
	private final boolean preserveTimestamp;

	private final int maxAttempts;
	private final Time retryDelay;
	private final boolean deleteSource;
	private final Listener listener;

	private FileTransfer transfer;
	private boolean connectAttempted;
	private String originalDirectory;

	private int failureCount;
	private boolean succeeded;
	private Exception lastException;
	private volatile boolean cancelled;

	private static final String[] STRINGS;

	public UploadFileOperation(FileTransferOperation prerequisite, File file, RemoteDirectory remoteDirectory, String suffix,
	                           TransferStrategy strategy, boolean verifyChecksum, boolean preserveTimestamp,
	                           int maxAttempts, Time retryDelay, boolean deleteSource, Listener listener) {
		Guard.notNull(prerequisite);
		this.prerequisite = prerequisite;
		Guard.notNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
		Guard.check(file.isFile(), STRINGS[1]);
		this.localFile = file;
		String remoteSuffix = Strings.isNotEmpty(suffix) ? (suffix.startsWith("") ? suffix : "" + suffix) : "";
		this.remoteName = file.getName() + remoteSuffix;
		Guard.notNull(strategy);
		this.strategy = strategy;
		this.renameOnCompletion = remoteSuffix.length() > 0;
		this.verifyChecksum = verifyChecksum;
		this.preserveTimestamp = preserveTimestamp;
		Guard.checkBound(maxAttempts, 0L, STRINGS[3]);
		this.maxAttempts = maxAttempts;
		Guard.notNull(retryDelay);
		this.retryDelay = retryDelay;
		this.deleteSource = deleteSource;
		Guard.notNull(listener);
		this.listener = listener;
	}

	@Override
	public UploadFileOperation applyTo(FileTransfer transfer) throws FileTransferException {
		Guard.notNull(transfer);
		this.transfer = transfer;

		try {

			while (hasMoreAttempts()) {
				attemptTransfer();
			}
			checkCancelled();
			throwStoredFailure();

		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		} finally {
			disconnectIfNeeded();
			listener.onOperationCompleted(this);
		}

		return this;
	}

	public void cancel() {
		cancelled = true;
		FileTransfer transfer = this.transfer;
		if (transfer != null) {
			transfer.interrupt();
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(STRINGS[10]).append(prerequisite)
				.append(STRINGS[15]).append(localFile)
				.append(STRINGS[6]).append(remoteDirectory)
				.append(STRINGS[4]).append(remoteName).append('\'')
				.append(STRINGS[0]).append(strategy)
				.append(STRINGS[14]).append(renameOnCompletion)
				.append(STRINGS[9]).append(verifyChecksum)
				.append(STRINGS[17]).append(preserveTimestamp)
				.append(STRINGS[8]).append(maxAttempts)
				.append(STRINGS[16]).append(retryDelay)
				.append(STRINGS[13]).append(deleteSource)
				.append(STRINGS[7]).append(failureCount)
				.append(STRINGS[2]).append(succeeded)
				.append(STRINGS[11]).append(lastException)
				.append(STRINGS[12]).append(cancelled)
				.append('}').toString();
	}

	private boolean hasMoreAttempts() {
		return !succeeded && failureCount < maxAttempts && !cancelled;
	}

	private void attemptTransfer() {
		reset();
		pauseBeforeRetry();
		try {
			connect();
			applyStrategy();
			checkChecksum();
			renameToTarget();
			updateModificationTime();
			deleteLocalFile();
			restoreDirectory();
			markSucceeded();
		} catch (Exception e) {
			recordFailure(e);
			disconnect();
		}
	}

	private void checkCancelled() throws TransferOperationCancelledException {
		if (cancelled)throw new TransferOperationCancelledException();
	}

	private void throwStoredFailure() throws Exception {
		if (lastException != null) {
			throw lastException;
		}
	}

	private void reset() {
		succeeded = false;
		lastException = null;
	}

	private void pauseBeforeRetry() {
		if (failureCount > 0) {
			Clock.sleep(retryDelay.toMillis());
		}
	}

	private void connect() throws Exception {
		if (!transfer.isConnected()) {
			connectAttempted = true;
			transfer.connect();
			prerequisite.applyTo(transfer);
		}

		originalDirectory = transfer.getDir();
		remoteDirectory.applyTo(transfer);
	}

	private void applyStrategy() throws Exception {
		strategy.apply(this);
	}

	private void checkChecksum() throws Exception {
		if (verifyChecksum) {
			boolean b;
			try {
				b = transfer.sameChecksum(localFile, remoteName);
			} catch (FileTransferException ignored) {
				// a failed checksum query does not fail the upload
				return;
			}
			if (!b) {
				throw new Exception(String.format(STRINGS[5], localFile, remoteName));
			}
		}
	}

	private void renameToTarget() throws Exception {
		if (renameOnCompletion) {
			transfer.renameFile(remoteName, localFile.getName());
		}
	}

	private void updateModificationTime() {
		if (preserveTimestamp) {
			try {
				transfer.setFileModificationTime(remoteName, new Date(localFile.lastModified()));
			} catch (Exception ignored) {
			}
		}
	}

	private void deleteLocalFile() {
		if (deleteSource) {
			try {
				Files.delete(localFile.toPath());
			} catch (Exception ignored) {
			}
		}

	}

	private void restoreDirectory() {
		try {
			transfer.setDir(originalDirectory);
		} catch (Exception ignored) {
		}
	}

	private void markSucceeded() {
		succeeded = true;
	}

	private void recordFailure(Exception e) {
		lastException = e;
		failureCount++;
	}

	private void disconnectIfNeeded() {
		if (connectAttempted) {
			disconnect();
		}
	}

	private void disconnect() {
		try {
			transfer.disconnect();
		} catch (Exception ignored) {
		}
	}

	File getLocalFile() {
		return localFile;
	}

	String getRemoteName() {
		return remoteName;
	}

	FileTransfer getTransfer() {
		return transfer;
	}

	int getFailureCount() {
		return failureCount;
	}

	interface TransferStrategy {

		void apply(UploadFileOperation operation) throws Exception;
	}

	public interface Listener {

		void onOperationCompleted(UploadFileOperation operation);
	}

	// Decodes the encoded label and message table.
	static {
		String[] strings = new String[18];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char pieceLength = '\u0013';
		int position = -1;
		int key = 85;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + pieceLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 81;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 62;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 123;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			if ((position += pieceLength) < dataLength) {
				pieceLength = data.charAt(position);
			} else if (!secondBlock) {
				data = "";
				dataLength = "".length();
				pieceLength = '\u0010';
				position = -1;
				key = 25;
				secondBlock = true;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}
}
