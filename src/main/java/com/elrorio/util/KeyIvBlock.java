package com.elrorio.util;

public class KeyIvBlock implements ByteCodecMarker {

	private final ByteCodecMarker key;
	private final byte[] iv;

	public KeyIvBlock(ByteCodecMarker key, byte[] src) {
		this(key, src, 0, src.length);
	}

	public KeyIvBlock(ByteCodecMarker key, byte[] src, int offset, int ivLength) {
		this.iv = new byte[ivLength];
		this.key = key;
		System.arraycopy(src, offset, this.iv, 0, ivLength);
	}

	public byte[] getIv() {
		return iv;
	}

	public ByteCodecMarker getKey() {
		return key;
	}
}
