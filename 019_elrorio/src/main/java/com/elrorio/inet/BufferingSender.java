package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.connection.Connection;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BufferingSender implements DataSender {

	private final ByteArrayOutputStream dataBuffer;
	private final ByteArrayOutputStream extendedBuffer;
	private final Lock lock;
	final BufferedMessageConnection owner;

	public BufferingSender(BufferedMessageConnection owner) {
		this.owner = owner;
		dataBuffer = new ByteArrayOutputStream(2 * owner.maxChunkSize);
		extendedBuffer = new ByteArrayOutputStream(2 * owner.maxChunkSize);
		lock = new ReentrantLock();
	}

	@Override
	public int write(byte[] data, int offset, int length, boolean isExtendedData) throws Connection.ConnectionException {
		lock.lock();
		try {
			int writableLength = owner.getWritableLength(length);
			ByteArrayOutputStream buffer = isExtendedData ? extendedBuffer : dataBuffer;
			if (writableLength > 0 && buffer.isEmpty()) {
				owner.writeChunk(data, offset, writableLength, isExtendedData);
				return writableLength;
			} else {
				buffer.write(data, offset, length);
				return length;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void adjustWindow(long windowSize) {
		lock.lock();
		try {
			owner.pendingCounter.expand(windowSize);
			drain(dataBuffer);
			drain(extendedBuffer);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void close() {
		// do nothing here
	}

	private void drain(ByteArrayOutputStream buffer) {
		Preconditions[] guards = BufferedMessageConnection.getGuards();
		try {
			int offset = 0;
			for (int remaining = buffer.size(); remaining > 0; ) {
				int toWrite = owner.getWritableLength(remaining);
				if (toWrite <= 0) {
					break;
				}
				owner.writeChunk(buffer.buffer(), offset, toWrite, buffer == extendedBuffer);
				offset += toWrite;
				remaining -= toWrite;
				if (guards == null) {
					break;
				}
			}
			buffer.relocate(offset);
		} catch (Exception cause) {
			owner.logError(cause);
		}
	}
}
