package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesMessageSerializer extends Codec2 {

	@Override
	public Message3 read(InputStream in)
			throws IOException {
		byte[] bytes = BytesIo.readBytes(in);
		return new BinaryPayload(bytes);
	}

	@Override
	public void write(Message3 message, OutputStream out)
			throws IOException {
		byte[] bytes = ((BinaryPayload) message).bytes;
		BytesIo.writeBytes(bytes, out);
	}
}
