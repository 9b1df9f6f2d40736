package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileTransferPipedOutputStream extends PipedOutputStream implements Runnable {

	private final FileTransfer transfer;
	private final String remotePath;
	private final long offset;
	private final long length;
	private final PipedInputStream pipe;
	private final Lock lock;
	private final Condition drained;
	private boolean finished;
	private volatile Exception error;

	public static FileTransferPipedOutputStream streamFor(FileTransfer transfer, String remotePath, long offset, long length) throws Exception {
		final PipedInputStream pipe = new PipedInputStream(65536);
		final FileTransferPipedOutputStream out = new FileTransferPipedOutputStream(transfer, remotePath, offset, length, pipe);
		out.connect(pipe);
		return out;
	}

	private FileTransferPipedOutputStream(FileTransfer transfer, String remotePath, long offset, long length, PipedInputStream pipe) {
		Parameters.assertNotNull(transfer);
		this.transfer = transfer;
		Parameters.assertNotNull(remotePath);
		this.remotePath = remotePath;
		this.offset = offset;
		this.length = length;
		Parameters.assertNotNull(pipe);
		this.pipe = pipe;
		lock = new ReentrantLock();
		drained = lock.newCondition();
	}

	public void run() {
		lock.lock();
		try {
			transfer.resumeUpload(pipe, length, remotePath, offset);
		} catch (Exception e) {
			error = e;
		} finally {
			finished = true;
			drained.signalAll();
			lock.unlock();
		}
	}

	public void write(int b) throws IOException {
		super.write(b);
		checkError();
	}

	public void write(byte[] buffer, int offset, int length) throws IOException {
		super.write(buffer, offset, length);
		checkError();
	}

	public synchronized void flush() throws IOException {
		super.close();
		awaitCompletion();
		checkError();
	}

	public void close() throws IOException {
		super.close();
		awaitCompletion();
		checkError();
	}

	private void awaitCompletion() {
		boolean interrupted = false;
		lock.lock();
		try {
			while (!finished) {
                try {
                    drained.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    interrupted = true;
                }
            }
		} finally {
			lock.unlock();
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void checkError() throws IOException {
		if (error != null) {
			throw StreamCloser.toIOException(error);
		}
	}
}
