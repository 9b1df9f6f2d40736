package com.elrorio.inet.sftp;

import com.elrorio.util.BranchFlags;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class Sftp$SftpPipedInputStream extends PipedInputStream implements Runnable {
	private final Sftp sftp;
	private final String remotePath;
	private final long offset;
	private final PipedOutputStream output;
	private volatile Exception error;

	public static Sftp$SftpPipedInputStream streamFor(Sftp sftp, String remotePath, long offset) throws Exception {
		PipedOutputStream output = new PipedOutputStream();
		Sftp$SftpPipedInputStream pipedInputStream = new Sftp$SftpPipedInputStream(sftp, remotePath, offset, output);

		output.connect(pipedInputStream);
		return pipedInputStream;
	}

	private Sftp$SftpPipedInputStream(Sftp sftp, String remotePath, long offset, PipedOutputStream output) {
		Preconditions.checkNotNull(sftp);
		this.sftp = sftp;
		Preconditions.checkNotNull(remotePath);
		this.remotePath = remotePath;
		this.offset = offset;
		Preconditions.checkNotNull(output);
		this.output = output;
	}

	@Override
	public void run() {
		try {
			this.sftp.resumeDownload(this.output, this.remotePath, this.offset);
		} catch (Exception e) {
			this.error = e;
		} finally {
			BranchFlags.closeQuietly(this.output);
		}
	}

	@Override
	public synchronized int read() throws IOException {
		this.throwIfFailed();
		return super.read();
	}

	@Override
	public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		this.throwIfFailed();
		return super.read(buffer, offset, length);
	}

	private void throwIfFailed() throws IOException {
		if (this.error == null) {
			return;
		}

		throw BranchFlags.toIOException(this.error);
	}
}
