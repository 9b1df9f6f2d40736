package com.elrorio.util.io;

import com.elrorio.util.ByteCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class SizedStringCodec
		implements DataCodec<String> {

	private final ByteCodec2 byteOrder;
	private final Charset charset;

	public static void writeString(String string, ByteCodec2 byteOrder, Charset charset, OutputStream out)
			throws IOException {
		byte[] bytes = string.getBytes(charset);
		SizedByteArrayCodec.writeBytes(bytes, byteOrder, out);
	}

	public static void writeString(String string, Charset charset, OutputStream out)
			throws IOException {
		byte[] bytes = string.getBytes(charset);
		SizedByteArrayCodec.writeBytes(bytes, out);
	}

	public static void writeLittleEndianString(String string, Charset charset, OutputStream out)
			throws IOException {
		byte[] bytes = string.getBytes(charset);
		SizedByteArrayCodec.writeSizedLittleEndian(bytes, out);
	}

	public static String readString(ByteCodec2 byteOrder, Charset charset, InputStream in)
			throws IOException {
		byte[] bytes = SizedByteArrayCodec.readBytes(byteOrder, in);
		return new String(bytes,  charset);
	}

	public static String readString(Charset charset, InputStream in)
			throws IOException {
		byte[] bytes = SizedByteArrayCodec.readBytes(in);
		return new String(bytes, charset);
	}

	public static String readLittleEndianString(Charset charset, InputStream in)
			throws IOException {
		byte[] bytes = SizedByteArrayCodec.readSizedLittleEndian(in);
		return new String(bytes, charset);
	}


	public SizedStringCodec(ByteCodec2 byteCodec, Charset charset) {
		this.byteOrder = byteCodec;
		this.charset = charset;
	}

	@Override
	public void write(String object, OutputStream out)
			throws IOException {
		writeString(object, byteOrder, charset, out);
	}

	@Override
	public String read(InputStream in)
			throws IOException {
		return readString(byteOrder, charset, in);
	}
}
