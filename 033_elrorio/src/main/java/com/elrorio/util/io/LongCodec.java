package com.elrorio.util.io;

import com.elrorio.util.BigEndianConverter;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.LittleEndianConverter;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongCodec implements DataCodec<Long> {

	private final ByteConverter converter;

	public static void writeWithConverter(long value, ByteConverter converter, OutputStream out) throws IOException {
		byte[] bytes = converter.toBytes(value, new byte[8], 0);
		out.write(bytes);
	}

	public static void writeBigEndian(long value, OutputStream out) throws IOException {
		writeWithConverter(value, BigEndianConverter.INSTANCE, out);
	}

	public static void writeLittleEndian(long value, OutputStream out) throws IOException {
		writeWithConverter(value, LittleEndianConverter.INSTANCE, out);
	}

	public static long readWithConverter(ByteConverter converter, InputStream in) throws IOException {
		byte[] bytes = StreamUtils.readFully(new byte[8], in);
		return converter.toLong(bytes, 0);
	}

	public static long readBigEndian(InputStream in) throws IOException {
		return readWithConverter(BigEndianConverter.INSTANCE, in);
	}

	public static long readLittleEndian(InputStream in) throws IOException {
		return readWithConverter(LittleEndianConverter.INSTANCE, in);
	}

	public LongCodec(ByteConverter converter) {
		super();
		this.converter = converter;
	}

	public void write(Long data, OutputStream out) throws IOException {
		writeWithConverter(data, converter, out);
	}

	public Long read(InputStream in) throws IOException {
		return readWithConverter(converter, in);
	}
}
