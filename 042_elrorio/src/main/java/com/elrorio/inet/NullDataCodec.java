package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullDataCodec implements DataCodec<Payload> {

	@Override
	public Payload read(InputStream in) throws IOException {
		StreamUtil.readLine(in);
		return new EmptyPayload();
	}

	@Override
	public void write(Payload data, OutputStream out) throws IOException {
		StreamUtil.writeNewline(out);
	}
}
