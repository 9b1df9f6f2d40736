package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncMessageConnectionSyncRawBase<M> implements SyncMessageConnection<M>,
		MessageCodecConnection<M> {

	private final SyncRawConnection base;
	private DataCodec<M> messageCodec;
	private final OutputStream out;
	private final InputStream in;
	private final AtomicBoolean closed;

	public SyncMessageConnectionSyncRawBase(SyncRawConnection base, DataCodec<M> messageCodec) {
		Parameters.assertNotNull(base);
		this.base = base;
		Parameters.assertNotNull(messageCodec);
		this.messageCodec = messageCodec;
		in = new SyncRawConnection.ConnectionInputStream(this.base);
		out = new SyncRawConnection.ConnectionOutputStream(this.base);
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
	}

	public M read() throws ConnectionException {
		try {
			return messageCodec.read(in);
		} catch (InterruptedIOException e) {
			throw new ReadTimeoutException(e);
		} catch (java.io.EOFException e) {
			throw new EOFException();
		} catch (Exception e) {
			throw ConnectionException.wrap(e);
		}
	}

	public void write(M message) throws ConnectionException {
		try {
			messageCodec.write(message, out);
			out.flush();
		} catch (Exception e) {
			throw new WriteException(e);
		}
	}

	public SyncRawConnection base() {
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
}
