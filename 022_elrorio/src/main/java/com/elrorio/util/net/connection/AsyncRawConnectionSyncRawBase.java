package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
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

	private AsyncRawConnection.Listener listener;

	public AsyncRawConnectionSyncRawBase(SyncRawConnection base,
										 ExecutorService executorService,
										 int bufferSize) {
		Parameters.assertNotNull(base);
		this.base = base;
		Parameters.assertNotNull(executorService);
		this.executorService = executorService;
		buffer = new byte[bufferSize];
		closed = new AtomicBoolean(false);
	}

	public long creationTime() {
		return base.creationTime();
	}

	public TransportAddress localAddress() {
		return base.localAddress();
	}

	public TransportAddress remoteAddress() {
		return base.remoteAddress();
	}

	public Map<Object, Object> attributes() {
		return base.attributes();
	}

	public boolean closed() {
		return closed.get();
	}

	public void close() {
		if (closed.getAndSet(true)) {
			return;
		}

		base.close();

		if (listener != null) {
			listener.onClosed(this);
		}
	}

	public void start(AsyncRawConnection.Listener listener) throws ConnectionException {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		executorService.submit(this);
	}

	public void write(byte[] buffer, int off, int length) throws ConnectionException {
		base.write(buffer, off, length);
	}

	public void write(byte b) throws ConnectionException {
		base.write(b);
	}

	public void flush() throws ConnectionException {
		base.flush();
	}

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

	public String toString() {
		return base.toString();
	}

	protected void readNextData() throws Exception {
		try {
			int read = base.read(buffer, 0, buffer.length);
			if (read == EOF) {
				listener.onEof(this);
			} else {
				listener.onData(this, buffer, 0, read);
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
