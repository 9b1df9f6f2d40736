package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.BlockBuffer;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;

public class SyncRawConnectionAsyncRawBase implements SyncRawConnection, AsyncRawConnection.Listener {

	private final AsyncRawConnection base;
	private final BlockBuffer buffer;
	private final byte[] oneByteBuffer;

	public static SyncRawConnectionAsyncRawBase create(AsyncRawConnection base) throws ConnectionException {
		SyncRawConnectionAsyncRawBase syncConnection = new SyncRawConnectionAsyncRawBase(base);
		base.start(syncConnection);
		return syncConnection;
	}

	protected SyncRawConnectionAsyncRawBase(AsyncRawConnection base) {
		Parameters.assertNotNull(base);
		this.base = base;
		this.buffer = new BlockBuffer();
		this.oneByteBuffer = new byte[1];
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
		return base.closed();
	}

	public void close() {
		base.close();
	}

	public int read() throws ConnectionException {
		int res;
		do {
			res = read(oneByteBuffer, 0, 1);
		} while (res == 0);

		return res == -1 ? -1 : oneByteBuffer[0] & 0xFF;
	}

	public int read(byte[] buffer, int off, int length) throws ConnectionException {
		try {
			return this.buffer.a(buffer, off, length);
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	/**
	 * Always reports zero available bytes; buffered data is not taken into account.
	 */
	public int availableBytes() {
		return 0;
	}

	public void write(byte b) throws ConnectionException {
		base.write(b);
	}

	public void write(byte[] buffer, int off, int length) throws ConnectionException {
		base.write(buffer, off, length);
	}

	public void flush() throws ConnectionException {
		base.flush();
	}

	public void onData(AsyncRawConnection connection, byte[] buffer, int off, int length) {
		try {
			this.buffer.b(buffer, off, length);
		} catch (IOException e) {
			// ignored
		}
	}

	public void onEof(AsyncRawConnection connection) {
		buffer.a();
	}

	public void onError(AsyncRawConnection connection, Throwable e) {

	}

	public void onClosed(AsyncRawConnection connection) {
		buffer.a();
	}

	public void onIdle(AsyncRawConnection connection) {

	}
}
