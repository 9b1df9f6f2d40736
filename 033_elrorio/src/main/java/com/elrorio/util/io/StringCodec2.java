package com.elrorio.util.io;

import com.elrorio.util.ByteConverter;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringCodec2 implements DataCodec<String> {

	private final ByteConverter converter;
	private final String charsetName;

	public static void writeEncoded(String str, ByteConverter converter, String charsetName, OutputStream out) throws IOException {
		ByteArrayCodec.writeSized(StringUtils.toBytes(str, charsetName), converter, out);
	}

	public static void writeEncoded(String str, String charsetName, OutputStream out) throws IOException {
		ByteArrayCodec.writeBigEndian(StringUtils.toBytes(str, charsetName), out);
	}

	public static void writeLittleEndianEncoded(String str, String charsetName, OutputStream out) throws IOException {
		ByteArrayCodec.writeLittleEndian(StringUtils.toBytes(str, charsetName), out);
	}

	public static String readEncoded(ByteConverter converter, String charsetName, InputStream in) throws IOException {
		return StringUtils.fromBytes(ByteArrayCodec.readSized(converter, in), charsetName);
	}

	public static String readEncoded(String charsetName, InputStream in) throws IOException {
		return StringUtils.fromBytes(ByteArrayCodec.readBigEndian(in), charsetName);
	}

	public static String readLittleEndianEncoded(String charsetName, InputStream in) throws IOException {
		return StringUtils.fromBytes(ByteArrayCodec.readLittleEndian(in), charsetName);
	}

	public StringCodec2(ByteConverter converter, String charsetName) {
		super();
		this.converter = converter;
		this.charsetName = charsetName;
	}

	public void write(String data, OutputStream out) throws IOException {
		writeEncoded(data, converter, charsetName, out);
	}

	public String read(InputStream in) throws IOException {
		return readEncoded(converter, charsetName, in);
	}
}
