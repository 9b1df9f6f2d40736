package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WaitingChannelIo implements ChannelIo {
	private final Lock lock;
	private final Condition dataAvailable;
	private volatile boolean released;
	final SshChannel channel;

	public WaitingChannelIo(SshChannel channel) {
		this.channel = channel;
		this.lock = new ReentrantLock();
		this.dataAvailable = lock.newCondition();
	}

	@Override
	public int writeChunk(byte[] data, int offset, int length, boolean stderr) throws Connection.ConnectionException {
		lock.lock();
		try {
			awaitWindow();
			int write = channel.clampToWindow(length);
			channel.sendData(data, offset, write, stderr);
			return write;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onWindowAdjust(long bytes) {
		lock.lock();
		try {
			channel.remoteWindow.expand(bytes);
			dataAvailable.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void close() {
		lock.lock();
		try {
			released = true;
			dataAvailable.signalAll();
		} finally {
			lock.unlock();
		}
	}

	private void awaitWindow() {
		boolean async = SshChannel.isAsynchronous();

		while (channel.remoteWindow.available() == 0L && !released) {
			try {
				dataAvailable.await(SshChannel.WAIT_TIMEOUT.value, SshChannel.WAIT_TIMEOUT.unit);
			} catch (InterruptedException e) {
				if (async) {
					break;
				}
			}
		}
	}

}
