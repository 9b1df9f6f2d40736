package com.elrorio.inet;

public final class ZlibStream {
	private static final int DEFAULT_WINDOW_BITS = 15;
	private static final int MAX_WINDOW_BITS = 15;

	private static final int Z_OK = 0;
	private static final int Z_STREAM_END = 1;
	private static final int Z_NEED_DICT = 2;
	private static final int Z_STREAM_ERROR_LEVEL = 3;
	private static final int Z_BUF_FULL = 4;
	private static final int Z_SYNC_MARK = 9;

	private static final int Z_NO_FLUSH = 0;
	private static final int Z_PARTIAL_FLUSH = 1;
	private static final int Z_SYNC_FLUSH = 2;

	private static final int Z_ERRNO = -1;
	private static final int Z_STREAM_ERROR = -2;
	private static final int Z_DATA_ERROR = -3;
	private static final int Z_MEM_ERROR = -4;
	private static final int Z_BUF_ERROR = -5;
	private static final int Z_VERSION_ERROR = -6;

	public byte[] inputBuffer;
	public int inputOffset;
	public int inputAvailable;
	public long totalIn;

	public byte[] outputBuffer;
	public int outputOffset;
	public int outputAvailable;
	public long totalOut;

	public String message;

	DeflateState deflateStream;
	InflateState inflateStream;

	int status;
	public long checksum;

	ChecksumCalculator checksumCalculator = new ChecksumCalculator();

	public static boolean enableDebug = false;

	// Inflater methods
	public int initDefaultInflater() {
		return initInflater(DEFAULT_WINDOW_BITS);
	}

	public int initInflater(int windowBits) {
		inflateStream = new InflateState();
		return inflateStream.init(this, windowBits);
	}

	public int inflate(int flushCode) {
		if (inflateStream == null)
			return Z_STREAM_ERROR;
		return inflateStream.inflate(this, flushCode);
	}

	public int endInflater() {
		if (inflateStream == null)
			return Z_STREAM_ERROR;
		int result = inflateStream.end(this);
		inflateStream = null;
		return result;
	}

	public int inflateChunk() {
		if (inflateStream == null)
			return Z_STREAM_ERROR;
		return inflateStream.inflateChunk(this);
	}

	public int inflateInto(byte[] target, int targetLength) {
		if (inflateStream == null)
			return Z_STREAM_ERROR;
		return inflateStream.inflateInto(this, target, targetLength);
	}

	// Deflater methods
	public int initDefaultDeflater(int compressionLevel) {
		return initDeflater(compressionLevel, MAX_WINDOW_BITS);
	}

	public int initDeflater(int compressionLevel, int windowBits) {
		deflateStream = new DeflateState();
		return deflateStream.init(this, compressionLevel, windowBits);
	}

	public int deflate(int flushCode) {
		if (deflateStream == null)
			return Z_STREAM_ERROR;
		return deflateStream.deflate(this, flushCode);
	}

	public int endDeflater() {
		if (deflateStream == null)
			return Z_STREAM_ERROR;
		int result = deflateStream.end();
		deflateStream = null;
		return result;
	}

	public int deflateAndFlush(int flushCode, int compressionLevel) {
		if (deflateStream == null)
			return Z_STREAM_ERROR;
		return deflateStream.deflateAndFlush(this, flushCode, compressionLevel);
	}

	public int deflateInto(byte[] target, int targetLength) {
		if (deflateStream == null)
			return Z_STREAM_ERROR;
		return deflateStream.deflateInto(this, target, targetLength);
	}

	void drainDeflateOutput() {
		int bytesToCopy = deflateStream.pendingCount;
		if (bytesToCopy > outputAvailable)
			bytesToCopy = outputAvailable;
		if (bytesToCopy == 0)
			return;
		// bounds check that has no effect
		if (deflateStream.pendingBuffer.length > deflateStream.pendingOffset
				&& outputBuffer.length > outputOffset && deflateStream.pendingBuffer.length >= deflateStream.pendingOffset
				+ bytesToCopy && outputBuffer.length < outputOffset
				+ bytesToCopy)
			;
		System.arraycopy(deflateStream.pendingBuffer, deflateStream.pendingOffset, outputBuffer,
				outputOffset, bytesToCopy);
		outputOffset += bytesToCopy;
		deflateStream.pendingOffset += bytesToCopy;
		totalOut += bytesToCopy;
		outputAvailable -= bytesToCopy;
		deflateStream.pendingCount -= bytesToCopy;
		if (deflateStream.pendingCount == 0)
			deflateStream.pendingOffset = 0;
	}

	int readInflatedOutput(byte[] destination, int offset, int requestedLength) {
		int bytesToRead = inputAvailable;
		if (bytesToRead > requestedLength)
			bytesToRead = requestedLength;
		if (bytesToRead == 0)
			return 0;
		inputAvailable -= bytesToRead;
		if (deflateStream.noHeader == 0)
			checksum = checksumCalculator.update(checksum, inputBuffer, inputOffset,
					bytesToRead);
		System.arraycopy(inputBuffer, inputOffset, destination, offset,
				bytesToRead);
		inputOffset += bytesToRead;
		totalIn += bytesToRead;
		return bytesToRead;
	}

	public void release() {
		inputBuffer = null;
		outputBuffer = null;
		message = null;
		checksumCalculator = null;
	}
}
