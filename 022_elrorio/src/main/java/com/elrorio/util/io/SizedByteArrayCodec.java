package com.elrorio.util.io;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SizedByteArrayCodec
		implements DataCodec<byte[]> {

	private static final int READ_CHUNK_SIZE = 65536;

	private final ByteCodec2 byteOrder;

	public static void writeSized(byte[] array, int offset, int length, ByteCodec2 byteOrder, OutputStream out)
			throws IOException {
		IntCodec.writeInt(length , byteOrder, out);
		out.write(array, offset, length);
	}

	public static void writeSized(byte[] array, ByteCodec2 byteOrder, OutputStream out)
			throws IOException {
		writeSized(array, 0, array.length, byteOrder, out);
	}

	public static void writeSized(byte[] array, int offset, int length, OutputStream out)
			throws IOException {
		IntCodec.writeBigEndianInt(length, out);
		out.write(array, offset, length);
	}

	public static void writeSized(byte[] array, OutputStream out)
			throws IOException {
		writeSized(array, 0, array.length, out);
	}


	public static void writeSizedLittleEndian(byte[] array, int offset, int length, OutputStream out)
			throws IOException {
		IntCodec.writeLittleEndianInt(length, out);
		out.write(array, offset, length);
	}

	public static void writeSizedLittleEndian(byte[] array, OutputStream out)
			throws IOException {
		writeSizedLittleEndian(array, 0, array.length, out);
	}

	public static byte[] readSized(ByteCodec2 byteOrder, InputStream in)
			throws IOException {
		int size = IntCodec.readInt(byteOrder, in);
		return readBytes(size, in);
	}

	public static byte[] readSized(InputStream in)
			throws IOException {
		int size = IntCodec.readBigEndianInt(in);
		return readBytes(size, in);
	}

	public static byte[] readSizedLittleEndian(InputStream in)
			throws IOException {
		int size =  IntCodec.readLittleEndianInt(in);
		return readBytes(size, in);
	}

	private static byte[] readBytes(int size, InputStream in)
			throws IOException {
		if (size < 0) {
			throw new IOException("Invalid length: " + size);
		}
		if (size <= READ_CHUNK_SIZE) {
			return StreamUtils.readFully(new byte[size], in);
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(READ_CHUNK_SIZE);
		int remaining = size;
		while (remaining > 0) {
			byte[] part = StreamUtils.readFully(new byte[Math.min(remaining, READ_CHUNK_SIZE)], in);
			buffer.write(part, 0, part.length);
			remaining -= part.length;
		}
		return buffer.toByteArray();
	}

	public SizedByteArrayCodec(ByteCodec2 byteOrder) {
		this.byteOrder = byteOrder;
	}

	@Override
	public void write(byte[] object, OutputStream out)
			throws IOException {
		writeSized(object, byteOrder, out);
	}

	@Override
	public byte[] read(InputStream in)
			throws IOException {
		return readSized(byteOrder, in);
	}

}
