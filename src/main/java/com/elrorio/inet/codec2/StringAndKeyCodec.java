package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.MessageKey;
import com.elrorio.inet.messages.SignalMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringAndKeyCodec implements ReadableCodec<GlobalState> {

	@Override
	public GlobalState read(InputStream in) throws IOException {
		String name = StringSerializer.readBigEndianString(StandardCharsets.UTF_8, in);
		MessageKey key = MessageKey.parse(StringSerializer.readBigEndianString(StandardCharsets.UTF_8, in));
		return new SignalMessage(name, key);
	}

	@Override
	public void write(GlobalState state, OutputStream out) throws IOException {
		SignalMessage message = (SignalMessage) state;
		StringSerializer.writeBigEndianString(message.name, StandardCharsets.UTF_8, out);
		StringSerializer.writeBigEndianString(message.key.value, StandardCharsets.UTF_8, out);
	}
}
