package com.elrorio.util.io;

import com.elrorio.util.ByteConverter;
import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ByteArrayCodec implements DataCodec<byte[]> {

	private static final int INITIAL_CHUNK_SIZE = 8192;

	private final ByteConverter converter;

	public static void writeSized(byte[] bytes, int offset, int length, ByteConverter converter, OutputStream out) throws IOException {
		IntCodec.writeWithConverter(length, converter, out);
		out.write(bytes, offset, length);
	}

	public static void writeSized(byte[] bytes, ByteConverter converter, OutputStream out) throws IOException {
		writeSized(bytes, 0, bytes.length, converter, out);
	}

	public static void writeBigEndian(byte[] bytes, int offset, int length, OutputStream out) throws IOException {
		IntCodec.writeBigEndian(length, out);
		out.write(bytes, offset, length);
	}

	public static void writeBigEndian(byte[] bytes, OutputStream out) throws IOException {
		writeBigEndian(bytes, 0, bytes.length, out);
	}

	public static void writeLittleEndian(byte[] bytes, int offset, int length, OutputStream out) throws IOException {
		IntCodec.writeLittleEndian(length, out);
		out.write(bytes, offset, length);
	}

	public static void writeLittleEndian(byte[] bytes, OutputStream out) throws IOException {
		writeLittleEndian(bytes, 0, bytes.length, out);
	}

	public static byte[] readSized(ByteConverter converter, InputStream in) throws IOException {
		return readLength(IntCodec.readWithConverter(converter, in), in);
	}

	public static byte[] readBigEndian(InputStream in) throws IOException {
		return readLength(IntCodec.readBigEndian(in), in);
	}

	public static byte[] readLittleEndian(InputStream in) throws IOException {
		return readLength(IntCodec.readLittleEndian(in), in);
	}

	private static byte[] readLength(int length, InputStream in) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		if (length <= INITIAL_CHUNK_SIZE) {
			return StreamUtils.readFully(new byte[length], in);
		}
		byte[] data = new byte[INITIAL_CHUNK_SIZE];
		int count = 0;
		while (count < length) {
			if (count == data.length) {
				data = Arrays.copyOf(data, (int) Math.min((long) length, (long) data.length * 2));
			}
			int read = in.read(data, count, data.length - count);
			if (read == -1) {
				throw new EOFException();
			}
			count += read;
		}
		return data;
	}

	public ByteArrayCodec(ByteConverter converter) {
		super();
		this.converter = converter;
	}

	public void write(byte[] data, OutputStream out) throws IOException {
		writeSized(data, converter, out);
	}

	public byte[] read(InputStream in) throws IOException {
		return readSized(converter, in);
	}
}
