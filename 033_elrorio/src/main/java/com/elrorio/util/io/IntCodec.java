package com.elrorio.util.io;

import com.elrorio.util.ByteConverter;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec implements DataCodec<Integer> {

	private final ByteConverter converter;

	public static void writeWithConverter(int value, ByteConverter converter, OutputStream out) throws IOException {
		byte[] bytes = converter.toBytes(value, new byte[4], 0);
		out.write(bytes);
	}

	public static void writeBigEndian(int value, OutputStream out) throws IOException {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	public static void writeLittleEndian(int value, OutputStream out) throws IOException {
		out.write(value);
		out.write(value >>> 8);
		out.write(value >>> 16);
		out.write(value >>> 24);
	}

	public static int readWithConverter(ByteConverter converter, InputStream in) throws IOException {
		byte[] bytes = StreamUtils.readFully(new byte[4], in);
		return converter.toInt(bytes, 0);
	}

	public static int readBigEndian(InputStream in) throws IOException {
		int a = StreamUtils.readByte(in);
		int b = StreamUtils.readByte(in);
		int c = StreamUtils.readByte(in);
		int d = StreamUtils.readByte(in);
		int value = (a << 24) | (b << 16) | (c << 8) | d;
		return value;
	}

	public static int readLittleEndian(InputStream in) throws IOException {
		int value;
		int a = StreamUtils.readByte(in);
		int b = StreamUtils.readByte(in);
		int c = StreamUtils.readByte(in);
		int d = StreamUtils.readByte(in);
		value = a | (b << 8) | (c << 16) | (d << 24);
		return value;
	}

	public IntCodec(ByteConverter converter) {
		super();
		this.converter = converter;
	}

	public void write(Integer data, OutputStream out) throws IOException {
		writeWithConverter(data, converter, out);
	}

	public Integer read(InputStream in) throws IOException {
		return readWithConverter(converter, in);
	}
}
