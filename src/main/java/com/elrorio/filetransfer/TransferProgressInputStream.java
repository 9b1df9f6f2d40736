package com.elrorio.filetransfer;

import java.io.IOException;
import java.io.InputStream;

class TransferProgressInputStream extends InputStream {

	private final InputStream source;
	private final String remotePath;
	private final String localPath;
	private final String root;
	private final long startOffset;
	private final long totalSize;
	private final long progressInterval;
	private long bytesRead;
	private long lastReportedBytes;
	final AftpFileTransfer owner;

    TransferProgressInputStream(AftpFileTransfer owner, InputStream source, String remotePath, String localPath, String root, long startOffset, long totalSize,
			long progressInterval){
        this.owner = owner;
        this.source = source;
		this.remotePath = remotePath;
		this.localPath = localPath;
		this.root = root;
		this.startOffset = startOffset;
		this.totalSize = totalSize;
		this.progressInterval = progressInterval;
	}

	@Override
	public int read() throws IOException {
		int byteRead = source.read();
		if (byteRead != -1) {
			bytesRead++;
			checkProgress();
		}
		return byteRead;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = source.read(b, off, len);
		if (n != -1) {
			bytesRead += n;
			checkProgress();
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = source.skip(n);
		if (skipped != -1) {
			bytesRead += skipped;
			checkProgress();
		}
		return skipped;
	}

	@Override
	public int available() throws IOException {
		return source.available();
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	@Override
	public void mark(int readlimit) {
		source.mark(readlimit);
	}

	@Override
	public void reset() throws IOException {
		source.reset();
	}

	@Override
	public boolean markSupported() {
		return source.markSupported();
	}

	private void checkProgress() {
		if (isReportDue()) {
			reportProgress();
		}
	}

	private boolean isReportDue() {
		return ((bytesRead - lastReportedBytes) > progressInterval);
	}

	private void reportProgress() {
		lastReportedBytes = bytesRead;
		owner.fireEvent(new FileTransferProgressEvent(owner, remotePath, localPath, root, 0, startOffset
				+ bytesRead, 0L, totalSize));
	}

}
