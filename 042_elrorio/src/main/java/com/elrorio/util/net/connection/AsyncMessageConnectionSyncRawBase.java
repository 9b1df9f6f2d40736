package com.elrorio.util.net.connection;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageConnectionSyncRawBase<M> implements AsyncMessageConnection<M>, MessageCodecConnection<M>, Runnable {

	private final SyncMessageConnectionSyncRawBase<M> base;
	private final ExecutorService executorService;
	private final AtomicBoolean closed;

	private AsyncMessageConnection.Listener<M> listener;

	public AsyncMessageConnectionSyncRawBase(SyncRawConnection base, DataCodec<M> messageCodec, ExecutorService executorService) {
		this(new SyncMessageConnectionSyncRawBase<>(base, messageCodec), executorService);
	}

	public AsyncMessageConnectionSyncRawBase(SyncMessageConnectionSyncRawBase<M> base, ExecutorService executorService) {
		Preconditions.requireNonNull(base);
		this.base = base;
		Preconditions.requireNonNull(executorService);
		this.executorService = executorService;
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
	public void start(AsyncMessageConnection.Listener<M> listener) throws ConnectionException {
		Preconditions.requireNonNull(listener);
		this.listener = listener;
		executorService.submit(this);
	}

	@Override
	public void write(M message) throws ConnectionException {
		base.write(message);
	}

	@Override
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

	@Override
	public DataCodec<M> messageCodec() {
		return base.messageCodec();
	}

	@Override
	public void messageCodec(DataCodec<M> messageCodec) {
		base.messageCodec(messageCodec);
	}

	@Override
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
