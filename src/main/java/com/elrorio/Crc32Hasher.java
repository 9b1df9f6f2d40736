package com.elrorio;

import java.util.zip.CRC32;

public class Crc32Hasher implements StreamDigest {
	private static final int digestLength = 4;
	
	public static Crc32Hasher createBigEndian() {
		return new Crc32Hasher(new BigEndianCodec());
	}
	
	public static Crc32Hasher createLittleEndian() {
		return new Crc32Hasher(new LittleEndianCodec());
	}
	
	private final CRC32 crc = new CRC32();
	private final BinaryCodec encoder;
	
	public Crc32Hasher(BinaryCodec encoder) {
		Preconditions.requireNonNull(encoder);
		this.encoder = encoder;
	}

	@Override
	public int getDigestLength() {
		return digestLength;
	}

	@Override
	public StreamDigest reset() {
		crc.reset();

		return this;
	}

	@Override
	public StreamDigest update(byte value) {
		crc.update(value);

		return this;
	}

	@Override
	public StreamDigest update(byte[] data) {
		return update(data, 0, data.length);
	}

	@Override
	public StreamDigest update(byte[] data, int offset, int length) {
		crc.update(data, offset, length);

		return this;
	}

	@Override
	public byte[] digest() {
		int value = (int) crc.getValue();
		reset();
		
		return encoder.writeInt(value, new byte[digestLength], 0);
	}

	@Override
	public byte[] digest(byte[] data) {
		return digest(data, 0, data.length);
	}

	@Override
	public byte[] digest(byte[] data, int offset, int length) {
		update(data, offset, length);
		return digest();
	}
}
