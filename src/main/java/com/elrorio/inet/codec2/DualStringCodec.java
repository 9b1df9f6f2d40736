package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.ControlMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class DualStringCodec implements ReadableCodec<GlobalState> {

	@Override
	public GlobalState read(InputStream in) throws IOException {
		String key = StringSerializer.readBigEndianString(StandardCharsets.UTF_8, in);
		String value = StringSerializer.readBigEndianString(StandardCharsets.UTF_8, in);
		return new ControlMessage(key, value);
	}

	@Override
	public void write(GlobalState state, OutputStream out) throws IOException {
		ControlMessage m = (ControlMessage) state;
		StringSerializer.writeBigEndianString(m.key, StandardCharsets.UTF_8, out);
		StringSerializer.writeBigEndianString(m.value, StandardCharsets.UTF_8, out);
	}
}
