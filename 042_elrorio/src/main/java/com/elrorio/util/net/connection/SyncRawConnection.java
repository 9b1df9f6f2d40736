package com.elrorio.util.net.connection;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SyncRawConnection extends RawConnection {

	int read() throws ConnectionException;

	int read(byte[] buffer, int offset, int length) throws ConnectionException;

	int availableBytes() throws ConnectionException;

	class ConnectionInputStream extends InputStream {

		private final SyncRawConnection base;

		public ConnectionInputStream(SyncRawConnection base) {
			Preconditions.requireNonNull(base);
			this.base = base;
		}

		@Override
		public int available() throws IOException {
			return base.availableBytes();
		}

		@Override
		public int read() throws IOException {
			return base.read();
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			return base.read(buffer, offset, length);
		}
	}

	class ConnectionOutputStream extends OutputStream {

		private final SyncRawConnection base;

		public ConnectionOutputStream(SyncRawConnection base) {
			Preconditions.requireNonNull(base);
			this.base = base;
		}

		@Override
		public void write(int data) throws IOException {
			base.write((byte) data);
		}

		@Override
		public void write(byte[] data, int offset, int length) throws IOException {
			base.write(data, offset, length);
		}

		@Override
		public void flush() throws IOException {
			base.flush();
		}
	}
}
