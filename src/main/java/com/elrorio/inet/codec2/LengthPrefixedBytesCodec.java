package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.SizedByteArrayCodec;
import com.elrorio.inet.messages.BytesMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LengthPrefixedBytesCodec implements ReadableCodec<GlobalState> {

	@Override
	public GlobalState read(InputStream in) throws IOException {
		byte[] bytes = SizedByteArrayCodec.readBytes(in);
		return new BytesMessage(bytes);
	}

	@Override
	public void write(GlobalState state, OutputStream out) throws IOException {
		BytesMessage m = (BytesMessage) state;
		SizedByteArrayCodec.writeBytes(m.bytes, out);
	}
}
