package com.elrorio.inet.sftp;

import com.elrorio.util.BranchFlags;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Sftp$SftpPipedOutputStream extends PipedOutputStream implements Runnable {
	private final Sftp sftp;
	private final String remotePath;
	private final long offset;
	private final long length;
	private final PipedInputStream input;
	private final Lock lock;
	private final Condition doneCondition;
	private boolean done;
	private volatile Exception error;

	public static Sftp$SftpPipedOutputStream streamFor(Sftp sftp, String remotePath, long offset, long length) throws Exception {
		PipedInputStream input = new PipedInputStream();
		Sftp$SftpPipedOutputStream pipedOutputStream = new Sftp$SftpPipedOutputStream(sftp, remotePath, offset, length, input);
		pipedOutputStream.connect(input);
		return pipedOutputStream;
	}

	private Sftp$SftpPipedOutputStream(Sftp sftp, String remotePath, long offset, long length, PipedInputStream input) {
		Preconditions.checkNotNull(sftp);
		this.sftp = sftp;
		Preconditions.checkNotNull(remotePath);
		this.remotePath = remotePath;
		this.offset = offset;
		this.length = length;
		Preconditions.checkNotNull(input);
		this.input = input;
		this.lock = new ReentrantLock();
		this.doneCondition = this.lock.newCondition();
	}

	@Override
	public void run() {
		this.lock.lock();

		try {
			this.sftp.resumeUpload(this.input, this.length, this.remotePath, this.offset);
		} catch (Exception e) {
			this.error = e;
		} finally {
			this.done = true;
			this.doneCondition.signalAll();
			this.lock.unlock();
		}
	}

	@Override
	public void write(int b) throws IOException {
		super.write(b);
		this.throwIfFailed();
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		super.write(buffer, offset, length);
		this.throwIfFailed();
	}

	@Override
	public synchronized void flush() throws IOException {
		super.close();
		this.awaitDone();
		this.throwIfFailed();
	}

	@Override
	public void close() throws IOException {
		super.close();
		this.awaitDone();
		this.throwIfFailed();
	}

	// Blocks until the upload thread has finished.
	private void awaitDone() {
		boolean interrupted = false;
		this.lock.lock();

		try {
			while (!this.done) {
				try {
					this.doneCondition.await(1L, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					// keep waiting
					interrupted = true;
				}
			}
		} finally {
			this.lock.unlock();
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void throwIfFailed() throws IOException {
		if (this.error == null) {
			return;
		}

		throw BranchFlags.toIOException(this.error);
	}
}
