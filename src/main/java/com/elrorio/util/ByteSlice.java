package com.elrorio.util;

public class ByteSlice implements ByteCodecMarker {

	private final byte[] bytes;

	public ByteSlice(byte[] src) {
		this(src, 0, src.length);
	}

	public ByteSlice(byte[] src, int offset, int length) {
		bytes = new byte[length];
		System.arraycopy(src, offset, bytes, 0, length);
	}

	public byte[] getBytes() {
		return bytes;
	}
}
