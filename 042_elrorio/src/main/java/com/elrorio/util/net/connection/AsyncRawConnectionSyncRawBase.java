package com.elrorio.util.net.connection;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncRawConnectionSyncRawBase implements AsyncRawConnection, Runnable {

	private static final int EOF = -1;

	private final SyncRawConnection base;
	private final ExecutorService executorService;
	private final byte[] buffer;
	private final AtomicBoolean closed;

	private Listener listener;

	public AsyncRawConnectionSyncRawBase(SyncRawConnection base, ExecutorService executorService, int bufferSize) {
		Preconditions.requireNonNull(base);
		this.base = base;
		Preconditions.requireNonNull(executorService);
		this.executorService = executorService;
		this.buffer = new byte[bufferSize];
		this.closed = new AtomicBoolean(false);
	}

	@Override
	public long creationTime() {
		return base.creationTime();
	}

	@Override
	public TransportAddress localAddress() {
		return base.localAddress();
	}

	@Override
	public TransportAddress remoteAddress() {
		return base.remoteAddress();
	}

	@Override
	public Map<Object, Object> attributes() {
		return base.attributes();
	}

	@Override
	public boolean closed() {
		return closed.get();
	}

	@Override
	public void close() {
		if (closed.getAndSet(true)) {
			return;
		}

		base.close();

		if (listener != null) {
			listener.onClosed(this);
		}
	}

	@Override
	public void start(Listener listener) throws ConnectionException {
		Preconditions.requireNonNull(listener);
		this.listener = listener;
		executorService.submit(this);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws ConnectionException {
		base.write(data, offset, length);
	}

	@Override
	public void write(byte data) throws ConnectionException {
		base.write(data);
	}

	@Override
	public void flush() throws ConnectionException {
		base.flush();
	}

	@Override
	public void run() {
		try {
			while (!closed.get()) {
				readNextData();
			}
		} catch (Throwable e) {
			processError(e);
		}
	}

	public SyncRawConnection base() {
		return base;
	}

	@Override
	public String toString() {
		return base.toString();
	}

	protected void readNextData() throws Exception {
		try {
			int numRead = base.read(buffer, 0, buffer.length);
			switch (numRead) {
				case EOF:
					listener.onEof(this);
					break;
				default:
					listener.onData(this, buffer, 0, numRead);
					break;
			}
		} catch (ReadTimeoutException e) {
			if (!closed.get()) {
				listener.onIdle(this);
			}
		} catch (EOFException e) {
			if (!closed.get()) {
				listener.onEof(this);
			}
		}
	}

	protected void processError(Throwable e) {
		if (!closed.get()) {
			listener.onError(this, e);
		}
	}
}
