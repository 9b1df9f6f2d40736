package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class FileTransferPipedInputStream extends PipedInputStream implements Runnable {

	private final FileTransfer transfer;
	private final String remotePath;
	private final long offset;
	private final PipedOutputStream pipe;
	private volatile Exception error;

	public static FileTransferPipedInputStream streamFor(FileTransfer transfer, String remotePath, long offset) throws Exception {
		final PipedOutputStream pipe = new PipedOutputStream();
		final FileTransferPipedInputStream in = new FileTransferPipedInputStream(transfer, remotePath, offset, pipe);
		pipe.connect(in);
		return in;
	}

	private FileTransferPipedInputStream(FileTransfer transfer, String remotePath, long offset, PipedOutputStream pipe) {
		Parameters.assertNotNull(transfer);
		this.transfer = transfer;
		Parameters.assertNotNull(remotePath);
		this.remotePath = remotePath;
		this.offset = offset;
		Parameters.assertNotNull(pipe);
		this.pipe = pipe;
	}

	public void run() {
		try {
			transfer.resumeDownload(pipe, remotePath, offset);
		} catch (Exception e) {
			error = e;
		} finally {
			StreamCloser.closeQuietly(pipe);
		}
	}

	public synchronized int read() throws IOException {
		checkError();
		return super.read();
	}

	public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		checkError();
		return super.read(buffer, offset, length);
	}

	private void checkError() throws IOException {
		if (error != null) {
			throw StreamCloser.toIOException(error);
		}
	}
}
