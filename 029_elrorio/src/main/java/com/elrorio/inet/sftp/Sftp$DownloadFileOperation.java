package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.SystemTime;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;

public class Sftp$DownloadFileOperation {
	private final Sftp$RemoteDirectory directory;
	private final String fileName;
	private final File localFile;
	private final Sftp$DownloadFileOperation$TransferStrategy strategy;
	private final boolean preserveTimestamp;
	private final int maxAttempts;
	private final Time retryDelay;
	private final boolean deleteRemote;
	private final Sftp$DownloadFileOperation$Listener listener;
	private boolean disconnectWhenDone;
	private Sftp connection;
	private String remoteDir;
	private int retryCount;
	private boolean succeeded;
	private Exception lastError;
	private volatile boolean cancelled;
	private static final String[] strings;

	// Decodes the string table, which is packed in two parts.
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 19;
		int position = -1;
		int seed = 17;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 89;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 46;
						break;
					case 3:
						key = 39;
						break;
					case 4:
						key = 22;
						break;
					case 5:
						key = 14;
						break;
					default:
						key = 21;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 10;
			position = -1;
			seed = 9;
			lastPart = true;
		}
		strings = decoded;
	}

	public Sftp$DownloadFileOperation(Sftp$RemoteDirectory directory, String fileName, File localFile, Sftp$DownloadFileOperation$TransferStrategy strategy, boolean preserveTimestamp, int maxAttempts, Time retryDelay, boolean deleteRemote, Sftp$DownloadFileOperation$Listener listener) {
		Preconditions.checkNotNull(directory);
		this.directory = directory;
		this.fileName = fileName != null && !fileName.isEmpty() ? fileName : localFile.getName();
		Preconditions.checkNotNull(localFile);
		this.localFile = localFile;
		Preconditions.checkNotNull(strategy);
		this.strategy = strategy;
		this.preserveTimestamp = preserveTimestamp;
		Preconditions.checkLowerBound(maxAttempts, 0L, strings[1]);
		this.maxAttempts = maxAttempts;
		Preconditions.checkNotNull(retryDelay);
		this.retryDelay = retryDelay;
		this.deleteRemote = deleteRemote;
		Preconditions.checkNotNull(listener);
		this.listener = listener;
	}

	public void disconnectRequired(boolean disconnect) {
		this.disconnectWhenDone = disconnect;
	}

	public Sftp$DownloadFileOperation applyTo(Sftp connection) throws SftpException {
		Preconditions.checkNotNull(connection);
		this.connection = connection;

		try {
			while (this.canRetry()) {
				this.transfer();
			}

			this.throwIfCancelled();
			this.throwLastError();
			return this;
		} catch (Exception e) {
			throw Sftp.toSftpException(this.connection, e);
		} finally {
			this.listener.onOperationCompleted(this);
		}
	}

	public void cancel() {
		this.cancelled = true;

		Sftp connection = this.connection;
		if (connection == null) {
			return;
		}

		connection.interrupt();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		return builder.append(strings[4]).append(this.directory).append(strings[11]).append(this.fileName).append('\'').append(strings[13]).append(this.localFile).append(strings[2]).append(this.strategy).append(strings[10]).append(this.preserveTimestamp).append(strings[9]).append(this.maxAttempts).append(strings[8]).append(this.retryDelay).append(strings[3]).append(this.deleteRemote).append(strings[5]).append(this.retryCount).append(strings[12]).append(this.succeeded).append(strings[6]).append(this.lastError).append(strings[7]).append(this.cancelled).append('}').toString();
	}

	private boolean canRetry() {
		return !this.succeeded && this.retryCount < this.maxAttempts && !this.cancelled;
	}

	private void transfer() {
		this.reset();
		this.waitBeforeRetry();

		try {
			this.prepareConnection();
			this.applyStrategy();
			this.applyTimestamp();
			this.deleteRemoteFile();
			this.restoreRemoteDir();
			this.markSucceeded();
		} catch (Exception e) {
			this.recordError(e);
		} finally {
			this.disconnectIfRequired();
		}
	}

	private void throwIfCancelled() throws Exception {
		if (this.cancelled) {
			throw new SftpException(strings[0]);
		}
	}

	private void throwLastError() throws Exception {
		if (this.lastError == null) {
			return;
		}

		throw this.lastError;
	}

	private void reset() {
		this.succeeded = false;
		this.lastError = null;
	}

	private void waitBeforeRetry() {
		if (this.retryCount <= 0) {
			return;
		}

		SystemTime.sleep(this.retryDelay.toMillis());
	}

	private void prepareConnection() throws Exception {
		if (!this.connection.isConnected()) {
			this.connection.connect();
		}

		this.remoteDir = this.connection.getDir();
		this.directory.applyTo(this.connection);

		File parent = this.localFile.getParentFile();
		this.connection.setLocalDir(parent != null ? parent : new File(""));
	}

	private void applyStrategy() throws Exception {
		this.strategy.apply(this);
	}

	private void applyTimestamp() {
		if (!this.preserveTimestamp) {
			return;
		}

		try {
			Date timestamp = this.connection.getFileTimestamp(this.fileName);
			this.localFile.setLastModified(timestamp.getTime());
		} catch (Exception e) {
			// a failed timestamp copy does not fail the transfer
		}
	}

	private void deleteRemoteFile() {
		if (!this.deleteRemote) {
			return;
		}

		try {
			this.connection.deleteFile(this.fileName);
		} catch (Exception e) {
			// a failed delete does not fail the transfer
		}
	}

	private void restoreRemoteDir() {
		try {
			this.connection.setDir(this.remoteDir);
		} catch (Exception e) {
			// best effort
		}
	}

	private void markSucceeded() {
		this.succeeded = true;
	}

	private void recordError(Exception e) {
		this.lastError = e;
		++this.retryCount;
	}

	private void disconnectIfRequired() {
		if (!this.disconnectWhenDone) {
			return;
		}

		try {
			this.connection.disconnect();
		} catch (Exception e) {
			// best effort
		}
	}

	static File getLocalFile(Sftp$DownloadFileOperation operation) {
		return operation.localFile;
	}

	static String getFileName(Sftp$DownloadFileOperation operation) {
		return operation.fileName;
	}

	static Sftp getConnection(Sftp$DownloadFileOperation operation) {
		return operation.connection;
	}

	static int getRetryCount(Sftp$DownloadFileOperation operation) {
		return operation.retryCount;
	}
}
