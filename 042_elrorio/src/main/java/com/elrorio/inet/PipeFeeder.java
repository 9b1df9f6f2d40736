package com.elrorio.inet;

import com.elrorio.inet.connection.Listener;
import com.elrorio.inet.connection.Source;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Output stream whose written data is consumed by a source running in its own thread.
 */
class PipeFeeder extends PipedOutputStream implements Runnable {

	private final Source source;
	private final Lock lock;
	private final Condition drained;
	private boolean finished;
	private volatile Exception error;
	final SessionStream sessionStream;

	private PipeFeeder(SessionStream sessionStream, Source source) throws IOException {
		this.sessionStream = sessionStream;
		Preconditions.requireNonNull(source);
		this.source = source;
		this.lock = new ReentrantLock();
		this.drained = lock.newCondition();
	}

	PipeFeeder(SessionStream sessionStream, Source source, AccessMarker marker) throws IOException {
		this(sessionStream, source);
	}


	@Override
	public void run() {
		lock.lock();
		try {
			source.addListener(Listener.NO_OP);
		} catch (Exception e) {
			this.error = e;
		} finally {
			finished = true;
			deliver();
			drained.signalAll();
			lock.unlock();
		}
	}

	@Override
	public void write(int b) throws IOException {
		super.write(b);
		rethrowError();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		super.write(b, off, len);
		rethrowError();
	}

	@Override
	public synchronized void flush() throws IOException {
		super.close();
		awaitFinished();
		rethrowError();
	}

	@Override
	public void close() throws IOException {
		super.close();
		awaitFinished();
		rethrowError();
	}


	private void deliver() {
		try {
			sessionStream.complete(source.size());
		} catch (InetException e) {
			this.error = e;
		}
    }


	private void awaitFinished() {
		String state = InetException.getDefaultMessage();
		boolean interrupted = false;
		lock.lock();
		try {
			while (!finished) {
				try {
					drained.await(1, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					interrupted = true;
					if (state == null) break;
					continue;
				}
				if (state == null) break;
			}
		} finally {
			lock.unlock();
			if (interrupted) Thread.currentThread().interrupt();
		}
	}

	private void rethrowError() throws IOException {
		if (error != null)
			throw StreamUtils.toIOException(error);
	}

}
