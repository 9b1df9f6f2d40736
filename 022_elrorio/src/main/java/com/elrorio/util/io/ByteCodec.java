package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteCodec
		implements DataCodec<Byte> {

	public static void writeByte(byte b, OutputStream out)
			throws IOException {
		out.write(b);
	}

	public static byte readByte(InputStream in)
			throws IOException {
		return (byte) StreamUtils.readUnsignedByte(in);
	}

	@Override
	public void write(Byte object, OutputStream out)
			throws IOException {
		writeByte(object, out);
	}

	@Override
	public Byte read(InputStream in)
			throws IOException {
		return readByte(in);
	}

	private static int[] buffer;

	public static void setBuffer(int[] buffer) {
		ByteCodec.buffer = buffer;
	}

	public static int[] getBuffer() {
		return buffer;
	}

	static {
		if (getBuffer() != null) {
			setBuffer(new int[3]);
		}
	}

}
