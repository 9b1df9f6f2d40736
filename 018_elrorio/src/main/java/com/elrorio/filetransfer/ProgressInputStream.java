package com.elrorio.filetransfer;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {

	final AftpFileTransfer transfer;
	private final InputStream source;
	private final String remoteName;
	private final String localName;
	private final String operation;
	private final long startOffset;
	private final long totalSize;
	private final long reportThreshold;

	private long bytesRead;
	private long lastReported;

	ProgressInputStream(AftpFileTransfer transfer, InputStream source, String remoteName,
			String localName, String operation, long startOffset, long totalSize, long reportThreshold) {
		this.transfer = transfer;
		this.source = source;
		this.remoteName = remoteName;
		this.localName = localName;
		this.operation = operation;
		this.startOffset = startOffset;
		this.totalSize = totalSize;
		this.reportThreshold = reportThreshold;
	}

	@Override
	public int read() throws IOException {
		int result = source.read();
		if (result != -1) {
			bytesRead++;
			if (exceedsThreshold()) {
				report();
			}
		}
		return result;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int result = source.read(b, off, len);
		if (result != -1) {
			bytesRead += result;
			if (exceedsThreshold()) {
				report();
			}
		}
		return result;
	}

	@Override
	public long skip(long n) throws IOException {
		long result = source.skip(n);
		if (result != -1) {
			bytesRead += result;
			if (exceedsThreshold()) {
				report();
			}
		}
		return result;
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
	public void mark(int readLimit) {
		source.mark(readLimit);
	}

	@Override
	public void reset() throws IOException {
		source.reset();
	}

	@Override
	public boolean markSupported() {
		return source.markSupported();
	}

	private boolean exceedsThreshold() {
		return bytesRead - lastReported > reportThreshold;
	}

	private void report() {
		lastReported = bytesRead;
		transfer.fireEvent(new FileTransferProgressEvent(transfer, remoteName, localName,
				operation, 0, startOffset + bytesRead, 0, totalSize));
	}

}
