package com.elrorio.util.io;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec
		implements DataCodec<Integer> {

	private final ByteCodec2 byteOrder;

	public static void writeInt(int value, ByteCodec2 byteOrder, OutputStream out)
			throws IOException {
		out.write(byteOrder.putInt(value, new byte[4], 0));
	}

	public static void writeBigEndianInt(int i, OutputStream out)
			throws IOException {
		out.write(i >>> 24);
		out.write(i >>> 16);
		out.write(i >>> 8);
		out.write(i);
	}

	public static void writeLittleEndianInt(int i, OutputStream out)
			throws IOException {
		out.write(i);
		out.write(i >>> 8);
		out.write(i >>> 16);
		out.write(i >>> 24);
	}

	public static int readInt(ByteCodec2 byteOrder, InputStream in)
			throws IOException {
		return byteOrder.getInt(StreamUtils.readFully(new byte[4], in), 0);
	}

	public static int readBigEndianInt(InputStream in)
			throws IOException {
		return StreamUtils.readUnsignedByte(in) << 24 | StreamUtils.readUnsignedByte(in) << 16 | StreamUtils.readUnsignedByte(in) << 8 | StreamUtils.readUnsignedByte(in);
	}

	public static int readLittleEndianInt(InputStream in)
			throws IOException {
		return StreamUtils.readUnsignedByte(in) | StreamUtils.readUnsignedByte(in) << 8 | StreamUtils.readUnsignedByte(in) << 16 | StreamUtils.readUnsignedByte(in) << 24;
	}

	public IntCodec(ByteCodec2 byteOrder) {
		this.byteOrder = byteOrder;
	}

	@Override
	public void write(Integer object, OutputStream out)
			throws IOException {
		writeInt(object, byteOrder, out);
	}

	@Override
	public Integer read(InputStream in)
			throws IOException {
		return readInt(byteOrder, in);
	}

}
