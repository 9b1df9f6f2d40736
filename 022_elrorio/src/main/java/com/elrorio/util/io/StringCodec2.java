package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringCodec2
		implements DataCodec<String> {

	private final Charset charset;

	public static void writeString(String string, Charset charset, OutputStream out)
			throws IOException {
		byte[] bytes = string.getBytes(charset);
		ByteArrayCodec.writeSized(bytes, out);
	}

	public static String readString(Charset charset, InputStream in)
			throws IOException {
		byte[] bytes = ByteArrayCodec.readSized(in);
		return new String(bytes, charset);
	}


	public StringCodec2(Charset charset) {
		Parameters.assertNotNull(charset);
		this.charset = charset;
	}

	@Override
	public String read(InputStream in)
			throws IOException {
		return readString(charset, in);
	}

	@Override
	public void write(String value, OutputStream out)
			throws IOException {
		writeString(value, charset, out);
	}

}
