package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.Connection;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingSender implements DataSender {

	private final Lock lock;
	private final Condition dataAvailable;
	private volatile boolean closed;
	final BufferedMessageConnection owner;

	public BlockingSender(BufferedMessageConnection owner) {
		this.owner = owner;
		lock = new ReentrantLock();
		dataAvailable = lock.newCondition();
	}

	@Override
	public int write(byte[] data, int offset, int length, boolean isExtendedData) throws Connection.ConnectionException {
		lock.lock();
		try {
			awaitWindow();
			int dataLength = owner.getWritableLength(length);
			owner.writeChunk(data, offset, dataLength, isExtendedData);
			return dataLength;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void adjustWindow(long windowSize) {
		lock.lock();
		try {
			owner.pendingCounter.expand(windowSize);
			dataAvailable.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void close() {
		lock.lock();
		try {
			closed = true;
			dataAvailable.signalAll();
		} finally {
			lock.unlock();
		}
	}

	private void awaitWindow() {
		Preconditions[] guards = BufferedMessageConnection.getGuards();
		while (owner.pendingCounter.available() == 0 && !closed) {
			try {
				dataAvailable.await(BufferedMessageConnection.timeout.value, BufferedMessageConnection.timeout.unit);
			} catch (InterruptedException e) {
				if (guards == null) {
					return;
				}
			}
		}
	}
}
