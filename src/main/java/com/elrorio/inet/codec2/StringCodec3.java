package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.BatchMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec3 implements ReadableCodec<GlobalState> {

	@Override
	public GlobalState read(InputStream in) throws IOException {
		String text = StringSerializer.readBigEndianString(StandardCharsets.UTF_8, in);
		return new BatchMessage(text);
	}

	@Override
	public void write(GlobalState state, OutputStream out) throws IOException {
		BatchMessage m = (BatchMessage) state;
		StringSerializer.writeBigEndianString(m.text, StandardCharsets.UTF_8, out);
	}
}
