package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.ftp.codec.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * data transfer mechanism which uses two streams for source and sink
 */
public final class StreamCopier2 implements Transfer {




	private static final int DEFAULT_CHUNK_SIZE = 1024;
	private static final int DEFAULT_BUFFER_SIZE = 8092;

	private final int chunkSize;
	private final int bufferSize;
	private final boolean compressed;

	public StreamCopier2(int bufferSize, int chunkSize, boolean compressed) {
		super();
		Assert.greater(bufferSize, 0L, strings[1]);
		this.bufferSize = bufferSize;
		Assert.greater(chunkSize, 0L, strings[0]);
		this.chunkSize = chunkSize;
		this.compressed = compressed;
	}

	public StreamCopier2(boolean compressed) {
		this(DEFAULT_BUFFER_SIZE, DEFAULT_CHUNK_SIZE, compressed);
	}


	public StreamCopier2() {
		this(DEFAULT_BUFFER_SIZE, DEFAULT_CHUNK_SIZE, false);
	}

	/**
	 * @see com.elrorio.inet.ftp.codec.Transfer#isAvailable()
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * copies the source stream to the sink, compressing the output if enabled; closes the source
	 *
	 * @see com.elrorio.inet.ftp.codec.Transfer#send(java.io.InputStream,java.io.OutputStream,com.elrorio.inet.ftp.codec.TransferListener)
	 */
	public void send(InputStream iStream, OutputStream oStream, TransferListener listener) {
		int bytesRead;
		long totalBytes = 0;
		Throwable t = null;
		try {
			iStream = wrapInput(iStream, false);
			oStream = wrapOutput(oStream, compressed);
			byte[] buffer = new byte[chunkSize];
			while ((bytesRead = iStream.read(buffer)) != -1) {
				oStream.write(buffer, 0, bytesRead);
				totalBytes += bytesRead;
				listener.dataTransferred(this, bytesRead, totalBytes);
			}
			finishOutput(oStream);
		} catch (Throwable cause) {
			t = cause;
		} finally {
			IOTools.close(iStream);
			listener.transferCompleted(this, totalBytes, t);
		}
	}

	/**
	 * copies the source stream to the sink, decompressing the input if enabled; closes the sink
	 *
	 * @see com.elrorio.inet.ftp.codec.Transfer#receive(java.io.InputStream,java.io.OutputStream,com.elrorio.inet.ftp.codec.TransferListener)
	 */
	public void receive(InputStream iStream, OutputStream oStream, TransferListener listener) {
		int bytesRead;
		long totalBytes = 0;
		Throwable t = null;
		try {
			iStream = wrapInput(iStream, compressed);
			oStream = wrapOutput(oStream, false);
			byte[] buffer = new byte[chunkSize];
			while ((bytesRead = iStream.read(buffer)) != -1) {
				oStream.write(buffer, 0, bytesRead);
				totalBytes += bytesRead;
				listener.dataTransferred(this, bytesRead, totalBytes);
			}
			oStream.flush();
		} catch (Throwable cause) {
			t = cause;
		} finally {
			IOTools.close(oStream);
			listener.transferCompleted(this, totalBytes, t);
		}
	}

	private InputStream wrapInput(InputStream iStream, boolean compressed) {
		InputStream wrappedIStream = new BufferedInputStream(iStream, bufferSize);
		if (compressed) {
			wrappedIStream = new InflaterInputStream(wrappedIStream);
		}
		return wrappedIStream;
	}

	private OutputStream wrapOutput(OutputStream oStream, boolean compressed) {
		OutputStream wrappedOStream = new BufferedOutputStream(oStream, bufferSize);
		if (compressed) {
			wrappedOStream = new DeflaterOutputStream(wrappedOStream);
		}
		return wrappedOStream;
	}

	private void finishOutput(OutputStream oStream) throws IOException {
		if (oStream instanceof DeflaterOutputStream) {
			((DeflaterOutputStream) oStream).finish();
		}
		oStream.flush();
	}

	private static char[] toXorChars(String str) {
		char[] xorChars = str.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x27;
		}
		return xorChars;
	}

	private static String decodeStrings(char[] xorChars) {
		for (int i = 0, xorCharsLength = xorChars.length; xorCharsLength > i; i++) {
			xorChars[i] = (char) (xorChars[i] ^ getXorKey(i));
		}
		return new String(xorChars).intern();
	}

	private static int getXorKey(int index) {
		switch (index % 5) {
			case 0:
				return 80;
			case 1:
				return 71;
			case 2:
				return 45;
			case 3:
				return 65;
			default:
				return 39;
		}
	}

	private static final String[] strings;

	static {
		strings = new String[2];
		strings[0] = decodeStrings(toXorChars(""));
		strings[1] = decodeStrings(toXorChars(""));
	}
}
