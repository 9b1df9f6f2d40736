package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.FrameReader;

import java.io.IOException;
import java.io.OutputStream;

public class DelimitedOutputStream extends OutputStream {

	private static final int bufferSize = 199998;
	private static final int headerSize = 2;

	private final OutputStream target;
	private final byte[] delimiter;
	private final ByteArrayOutputStream buffer;

	public DelimitedOutputStream(OutputStream target, byte[] delimiter) {
		Parameters.assertNotNull(target);
		this.target = target;
		Parameters.assertNotNull(delimiter);
		this.delimiter = delimiter;
		buffer = new ByteArrayOutputStream(bufferSize);
	}

	@Override
	public void write(int b) throws IOException {
		buffer.write(b);
		flush();
	}

	@Override
	public void write(byte[] bytes, int offset, int length) throws IOException {
		buffer.write(bytes, offset, length);
		flush();
	}

	@Override
	public void flush() throws IOException {
		int mode = Checks.mode();
		byte[] chunk;
		while ((chunk = drainChunk()) != null) {
			target.write(chunk);
			target.write(delimiter);
			if (mode == 0) {
				break;
			}
		}
	}

	@Override
	public void close() throws IOException {
		try {
			flush();
		} finally {
			target.close();
		}
	}

	private byte[] drainChunk() {
		ByteArrayInputStream stream = new ByteArrayInputStream(buffer.a(), 0, buffer.b());
		try {
			byte[] bytes = FrameReader.readFrame(stream);
			buffer.b(bytes.length + headerSize);
			return bytes;
		} catch (Exception e) {
			return null;
		}
	}
}
