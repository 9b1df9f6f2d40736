package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.connection.Connection;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BufferedChannelIo implements ChannelIo {
	private final ByteArrayOutputStream dataBuffer;
	private final ByteArrayOutputStream stderrBuffer;
	private final Lock lock;
	final SshChannel channel;

	public BufferedChannelIo(SshChannel channel) {
		this.channel = channel;
		this.dataBuffer = new ByteArrayOutputStream(2 * channel.maxRemotePacket);
		this.stderrBuffer = new ByteArrayOutputStream(2 * channel.maxRemotePacket);
		this.lock = new ReentrantLock();
	}

	@Override
	public int writeChunk(byte[] data, int offset, int length, boolean stderr) throws Connection.ConnectionException {
		lock.lock();
		try {
			int write = channel.clampToWindow(length);
			ByteArrayOutputStream buffer = stderr ? stderrBuffer : dataBuffer;
			if (write <= 0 || !buffer.isEmpty()) {
				buffer.write(data, offset, length);
				return length;
			} else {
				channel.sendData(data, offset, write, stderr);
				return write;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onWindowAdjust(long bytes) {
		lock.lock();
		try {
			channel.remoteWindow.expand(bytes);
			flushBuffer(dataBuffer);
			flushBuffer(stderrBuffer);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void close() {
	}

	private void flushBuffer(ByteArrayOutputStream buffer) {
		boolean async = SshChannel.isAsynchronous();

		try {
			int offset = 0;
			int length = buffer.size();
			while (length > 0) {
				int write = channel.clampToWindow(length);
				if (write <= 0) {
					break;
				}
				channel.sendData(buffer.getBuffer(), offset, write, buffer == stderrBuffer);
				offset += write;
				length -= write;
				if (async) {
					break;
				}
			}
			buffer.discardFirst(offset);
		} catch (Exception e) {
			channel.logError(e);
		}
	}

}
