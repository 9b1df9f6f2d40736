package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageConnectionSyncRawBase<M> implements AsyncMessageConnection<M>,
		MessageCodecConnection<M>, Runnable {

	private final SyncMessageConnectionSyncRawBase<M> base;
	private final ExecutorService executorService;
	private final AtomicBoolean closed;

	private AsyncMessageConnection.Listener<M> listener;

	public AsyncMessageConnectionSyncRawBase(SyncRawConnection base,
											 DataCodec<M> messageCodec,
											 ExecutorService executorService) {
		this(new SyncMessageConnectionSyncRawBase<M>(base, messageCodec), executorService);
	}

	public AsyncMessageConnectionSyncRawBase(SyncMessageConnectionSyncRawBase<M> base,
											 ExecutorService executorService) {
		Parameters.assertNotNull(base);
		this.base = base;
		Parameters.assertNotNull(executorService);
		this.executorService = executorService;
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

	public void start(AsyncMessageConnection.Listener<M> listener) throws ConnectionException {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		executorService.submit(this);
	}

	public void write(M message) throws ConnectionException {
		base.write(message);
	}

	public void run() {
		try {
			while (!closed.get()) {
				readNextMessage();
			}
		} catch (Throwable e) {
			processError(e);
		}
	}

	public SyncRawConnection base() {
		return base.base();
	}

	public DataCodec<M> messageCodec() {
		return base.messageCodec();
	}

	public void messageCodec(DataCodec<M> messageCodec) {
		base.messageCodec(messageCodec);
	}

	public String toString() {
		return base.toString();
	}

	private void readNextMessage() throws Exception {
		try {
			M message = base.read();

			listener.onMessage(this, message);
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

	private void processError(Throwable e) {
		if (!closed.get()) {
			listener.onError(this, e);
		}
	}
}
