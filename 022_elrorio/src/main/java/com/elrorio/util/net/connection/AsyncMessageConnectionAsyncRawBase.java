package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageConnectionAsyncRawBase<M> implements
		AsyncMessageConnection<M>, MessageCodecConnection<M>, AsyncRawConnection.Listener {

	private final AsyncRawConnection base;
	private DataCodec<M> messageCodec;
	private final ByteArrayOutputStream writeBuffer;
	private final ByteArrayOutputStream readBuffer;
	private final ByteArrayInputStream in;
	private final AtomicBoolean closed;

	private AsyncMessageConnection.Listener<M> listener;

	public AsyncMessageConnectionAsyncRawBase(AsyncRawConnection base, DataCodec<M> messageCodec) {
		Parameters.assertNotNull(base);
		this.base = base;
		Parameters.assertNotNull(messageCodec);
		this.messageCodec = messageCodec;
		writeBuffer = new ByteArrayOutputStream();
		readBuffer = new ByteArrayOutputStream();
		in = new ByteArrayInputStream(readBuffer.a());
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
		base.start(this);
	}

	public void write(M message) throws ConnectionException {
		try {
			messageCodec.write(message, writeBuffer);
			base.write(writeBuffer.a(), 0, writeBuffer.b());
			base.flush();
		} catch (Exception e) {
			throw ConnectionException.wrap(e);
		} finally {
			writeBuffer.c();
		}
	}

	public void onData(AsyncRawConnection connection, byte[] buffer, int off, int length) {
		readBuffer.write(buffer, off, length);
		in.a(readBuffer.a(), 0, readBuffer.b());

		M m;
		try {
			while ((m = nextMessage()) != null) {
				listener.onMessage(this, m);
			}
		} catch (Exception e) {
			if (!closed.get()) {
				listener.onError(this, e);
			}
		}
	}

	public void onEof(AsyncRawConnection connection) {
		if (!closed.get()) {
			listener.onEof(this);
		}
	}

	public void onError(AsyncRawConnection connection, Throwable e) {
		if (!closed.get()) {
			listener.onError(this, e);
		}
	}

	public void onClosed(AsyncRawConnection connection) {
		if (!closed.get()) {
			listener.onError(this, new ConnectionClosedException());
		}
	}

	public void onIdle(AsyncRawConnection connection) {
		if (!closed.get()) {
			listener.onIdle(this);
		}
	}

	public AsyncRawConnection base() {
		return base;
	}

	public DataCodec<M> messageCodec() {
		return messageCodec;
	}

	public void messageCodec(DataCodec<M> messageCodec) {
		Parameters.assertNotNull(messageCodec);
		this.messageCodec = messageCodec;
	}

	public String toString() {
		return base.toString();
	}

	private M nextMessage() throws IOException {
		try {
			if (in.available() == 0) {
				return null;
			}

			M m = messageCodec.read(in);
			int read = readBuffer.b() - in.available();
			readBuffer.b(read);
			in.a(readBuffer.a(), 0, readBuffer.b());

			return m;
		} catch (EOFException | java.io.EOFException e) {
			return null;
		}
	}
}
