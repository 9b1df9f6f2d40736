package com.elrorio.inet;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DeflaterStream extends FilterOutputStream {

	/** The deflater which is used to deflate the stream. */
	protected final ZParams deflater;

	/** Output buffer for writing compressed bytes. */
	protected byte[] buffer;

	/** Indicates that the stream has been closed. */
	private boolean closed = false;

	/** Whether flush() performs a sync flush of the deflater. */
	private boolean syncFlush = false;

	/** Buffer for single-byte writes. */
	private final byte[] singleByte = new byte[1];

	/** Flag to indicate whether the deflater is ended when the stream is closed. */
	protected boolean finishOnClose = false;

	/**
	 * Flag to indicate whether the underlying output stream should be closed
	 * when this DeflaterStream is.
	 */
	private boolean closeOut = true;

	protected static final int BUFFER_SIZE = 512;


	public DeflaterStream(final OutputStream out) throws IOException {
		this(
			out,
			new ZParams(-1),
			DeflaterStream.BUFFER_SIZE,
			true
			);
		finishOnClose = true;
	}

	public DeflaterStream(final OutputStream out, final ZParams deflater)
		throws IOException
	{
		this(out, deflater, BUFFER_SIZE, true);
	}

	public DeflaterStream(
 		final OutputStream out, final ZParams deflater, final int bufferSize
		) throws IOException
	{
		this(out, deflater, bufferSize, true);
	}

	public DeflaterStream(
 		final OutputStream out,
		final ZParams deflater,
		final int bufferSize,
		final boolean closeOut
		) throws IOException
	{
		super(out);

		if (out == null || deflater == null)
			throw new NullPointerException();
		if (bufferSize <= 0)
			throw new IllegalArgumentException(
				DeflaterStream.MESSAGES[2]
				);


		this.deflater = deflater;
		this.buffer = new byte[bufferSize];
		this.closeOut = closeOut;
	}

	@Override
	public void write(int b) throws IOException {
		singleByte[0] = (byte)(b & 0xff);
		write(singleByte, 0, 1);
	}

	@Override
	public void write(final byte[] b, final int off, final int len)
		throws IOException
	{
		final int[] tu = ThreadGuard.state();
		if (deflater.isFinished()) {
			throw new IOException(
				DeflaterStream.MESSAGES[0]
				);
		}
		if (off < 0 | len < 0 | off + len > b.length) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}
		final int flush = syncFlush ? 2 : 0;
		deflater.setInput(b, off, len, true);
		while (deflater.availIn > 0) {
			final int z = deflate(flush);
			if (z == 1 || tu != null)
				break;
		}
	}

	public void finish() throws IOException {
		final int[] tu = ThreadGuard.state();
		while (true) {
			if (deflater.isFinished()) break;
			deflate(4);
			if (tu != null) break;
		}
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			finish();
			if (finishOnClose) {
				this.deflater.end();
			}
			if (closeOut)
				out.close();
			closed = true;
		}
	}

	/**
	 * Does data deflating and writes to the output stream.
	 * @param flush The flush mode passed to the deflater.
	 * @throws IOException If the deflater reports an error.
	 * @return Result of the deflate operation call.
	 */
	protected int deflate(final int flush) throws IOException {
		int z;
		deflater.setOutput(buffer, 0, buffer.length);

		final int[] tu = ThreadGuard.state();

		switch (z = deflater.deflate(flush)) {
			case 0:
			case 1:
				if (tu == null)
					break;
			case -5:
				if (deflater.availIn <= 0 && flush != 4)
					break;
			default:
				throw new IOException(
					DeflaterStream.MESSAGES[1]
					);
		}
		int len = deflater.nextOutIndex;
		if (len > 0) out.write(buffer, 0, len);
		return z;
	}


	@Override
	public void flush() throws IOException {
		final int[] tu = ThreadGuard.state();

		if (syncFlush && !deflater.isFinished()) {
			while (true) {
				final int z = deflate(2);
				if (deflater.nextOutIndex < buffer.length ||
					z == 1 || tu != null)
					break;
			}
		}
		out.flush();
	}


	public long getBytesRead() {
		return deflater.getTotalIn();
	}


	public long getBytesWritten() {
		return deflater.getTotalOut();
	}


	public void setSyncFlush(final boolean syncFlush) {
		this.syncFlush = syncFlush;
	}


	public boolean isSyncFlush() {
		return syncFlush;
	}


	public ZParams getDeflater() {
		return deflater;
	}


	private static final String[] MESSAGES;

	static {
		// Decodes the obfuscated string table.
		String[] strings = new String[3];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\b';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 127;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 42;
						break;
				}
				chars[index] = (char) (chars[index] ^ (92 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		MESSAGES = strings;
	}
}
