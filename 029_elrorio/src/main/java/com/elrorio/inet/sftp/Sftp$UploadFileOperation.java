package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StringTools;
import com.elrorio.util.SystemTime;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;

public class Sftp$UploadFileOperation {
	private final File localFile;
	private final Sftp$RemoteDirectory directory;
	private final String remoteName;
	private final Sftp$UploadFileOperation$TransferStrategy strategy;
	private final boolean renameRequired;
	private final boolean preserveTimestamp;
	private final int maxAttempts;
	private final Time retryDelay;
	private final boolean deleteLocal;
	private final Sftp$UploadFileOperation$Listener listener;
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
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 34;
		int position = -1;
		int seed = 84;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 16;
						break;
					case 1:
						key = 91;
						break;
					case 2:
						key = 52;
						break;
					case 3:
						key = 108;
						break;
					case 4:
						key = 70;
						break;
					case 5:
						key = 79;
						break;
					default:
						key = 94;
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
			chunkLength = 14;
			position = -1;
			seed = 56;
			lastPart = true;
		}
		strings = decoded;
	}

	public Sftp$UploadFileOperation(File localFile, Sftp$RemoteDirectory directory, String remoteSuffix, Sftp$UploadFileOperation$TransferStrategy strategy, boolean preserveTimestamp, int maxAttempts, Time retryDelay, boolean deleteLocal, Sftp$UploadFileOperation$Listener listener) {
		Preconditions.checkNotNull(directory);
		this.directory = directory;
		Preconditions.checkArgument(localFile.isFile(), strings[9]);
		this.localFile = localFile;
		String suffix = StringTools.hasText(remoteSuffix) ? (remoteSuffix.startsWith("") ? remoteSuffix : "" + remoteSuffix) : "";
		this.remoteName = localFile.getName() + suffix;
		Preconditions.checkNotNull(strategy);
		this.strategy = strategy;
		// with a suffix the file is uploaded under a temporary name and renamed afterwards
		this.renameRequired = suffix.length() > 0;
		this.preserveTimestamp = preserveTimestamp;
		Preconditions.checkLowerBound(maxAttempts, 0L, strings[1]);
		this.maxAttempts = maxAttempts;
		Preconditions.checkNotNull(retryDelay);
		this.retryDelay = retryDelay;
		this.deleteLocal = deleteLocal;
		Preconditions.checkNotNull(listener);
		this.listener = listener;
	}

	public void disconnectRequired(boolean disconnect) {
		this.disconnectWhenDone = disconnect;
	}

	public Sftp$UploadFileOperation applyTo(Sftp connection) throws SftpException {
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
		return builder.append(strings[8]).append(this.localFile).append(strings[6]).append(this.directory).append(strings[14]).append(this.remoteName).append('\'').append(strings[2]).append(this.strategy).append(strings[13]).append(this.renameRequired).append(strings[0]).append(this.preserveTimestamp).append(strings[15]).append(this.maxAttempts).append(strings[11]).append(this.retryDelay).append(strings[3]).append(this.deleteLocal).append(strings[12]).append(this.retryCount).append(strings[10]).append(this.succeeded).append(strings[7]).append(this.lastError).append(strings[5]).append(this.cancelled).append('}').toString();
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
			this.renameRemoteFile();
			this.applyTimestamp();
			this.deleteLocalFile();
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
			throw new SftpException(strings[4]);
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
	}

	private void applyStrategy() throws Exception {
		this.strategy.apply(this);
	}

	private void renameRemoteFile() throws Exception {
		if (!this.renameRequired) {
			return;
		}

		this.connection.renameFile(this.remoteName, this.localFile.getName());
	}

	private void applyTimestamp() {
		if (!this.preserveTimestamp) {
			return;
		}

		try {
			this.connection.setFileTimestamp(this.remoteName, new Date(this.localFile.lastModified()));
		} catch (Exception e) {
			// a failed timestamp copy does not fail the transfer
		}
	}

	private void deleteLocalFile() {
		if (!this.deleteLocal) {
			return;
		}

		try {
			this.localFile.delete();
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

	static File getLocalFile(Sftp$UploadFileOperation operation) {
		return operation.localFile;
	}

	static String getRemoteName(Sftp$UploadFileOperation operation) {
		return operation.remoteName;
	}

	static Sftp getConnection(Sftp$UploadFileOperation operation) {
		return operation.connection;
	}

	static int getRetryCount(Sftp$UploadFileOperation operation) {
		return operation.retryCount;
	}
}
