package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PlainLongCodec implements DataCodec<Message> {

	@Override
	public Message read(InputStream is) throws IOException {
		Long value = Long.parseLong(StreamUtil.readString(StandardCharsets.UTF_8, is));
		return new PlainLongMessage(value);
	}

	@Override
	public void write(Message message, OutputStream os) throws IOException {
		PlainLongMessage longMessage = (PlainLongMessage) message;
		StreamUtil.writeString(String.format(plainLongFormat, Long.valueOf(longMessage.value)), StandardCharsets.UTF_8, os);
	}

	private static final String plainLongFormat = "".intern();
}
