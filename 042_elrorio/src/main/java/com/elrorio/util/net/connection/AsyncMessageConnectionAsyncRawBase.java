package com.elrorio.util.net.connection;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageConnectionAsyncRawBase<M> implements AsyncMessageConnection<M>, MessageCodecConnection<M>, AsyncRawConnection.Listener {

	private final AsyncRawConnection base;
	private DataCodec<M> messageCodec;
	private final ByteArrayOutputStream writeBuffer;
	private final ByteArrayOutputStream readBuffer;
	private final ByteArrayInputStream in;
	private final AtomicBoolean closed;

	private AsyncMessageConnection.Listener<M> listener;

	public AsyncMessageConnectionAsyncRawBase(AsyncRawConnection base, DataCodec<M> messageCodec) {
		Preconditions.requireNonNull(base);
		this.base = base;
		Preconditions.requireNonNull(messageCodec);
		this.messageCodec = messageCodec;
		this.writeBuffer = new ByteArrayOutputStream();
		this.readBuffer = new ByteArrayOutputStream();
		this.in = new ByteArrayInputStream(readBuffer.getBuffer());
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
		base.start(this);
	}

	@Override
	public void write(M message) throws ConnectionException {
		try {
			messageCodec.write(message, writeBuffer);
			base.write(writeBuffer.getBuffer(), 0, writeBuffer.size());
			base.flush();
		} catch (Exception e) {
			throw ConnectionException.wrap(e);
		} finally {
			writeBuffer.reset();
		}
	}

	@Override
	public void onData(AsyncRawConnection connection, byte[] data, int offset, int length) {
		readBuffer.write(data, offset, length);
		in.reset(readBuffer.getBuffer(), 0, readBuffer.size());

		M message;
		try {
			while ((message = nextMessage()) != null) {
				listener.onMessage(this, message);
			}
		} catch (Exception e) {
			if (!closed.get()) {
				listener.onError(this, e);
			}
		}
	}

	@Override
	public void onEof(AsyncRawConnection connection) {
		if (!closed.get()) {
			listener.onEof(this);
		}
	}

	@Override
	public void onError(AsyncRawConnection connection, Throwable cause) {
		if (!closed.get()) {
			listener.onError(this, cause);
		}
	}

	@Override
	public void onClosed(AsyncRawConnection connection) {
		if (!closed.get()) {
			listener.onError(this, new ConnectionClosedException());
		}
	}

	@Override
	public void onIdle(AsyncRawConnection connection) {
		if (!closed.get()) {
			listener.onIdle(this);
		}
	}

	public AsyncRawConnection base() {
		return base;
	}

	@Override
	public DataCodec<M> messageCodec() {
		return messageCodec;
	}

	@Override
	public void messageCodec(DataCodec<M> messageCodec) {
		Preconditions.requireNonNull(messageCodec);
		this.messageCodec = messageCodec;
	}

	@Override
	public String toString() {
		return base.toString();
	}

	private M nextMessage() throws IOException {
		M message;
		try {
			if (in.available() == 0) {
				return null;
			}

			message = messageCodec.read(in);
			int consumed = readBuffer.size() - in.available();
			readBuffer.discardFirst(consumed);
			in.reset(readBuffer.getBuffer(), 0, readBuffer.size());
		} catch (EOFException | java.io.EOFException e) {
			return null;
		}

		return message;
	}
}
