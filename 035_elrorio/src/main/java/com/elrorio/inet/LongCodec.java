package com.elrorio.inet;

import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongCodec implements DataCodec<Message> {

	@Override
	public Message read(InputStream is) throws IOException {
		String message = StreamUtil.readString(StandardCharsets.UTF_8, is);
		try {
			return new LongMessage(Long.parseLong(message));
		} catch (NumberFormatException ex) {
			throw ExceptionWrapper.unchecked(ex);
		}
	}

	@Override
	public void write(Message message, OutputStream os) throws IOException {
		LongMessage longMessage = (LongMessage) message;
		StreamUtil.writeString(String.format(longFormat, Long.toString(longMessage.value)), StandardCharsets.UTF_8, os);
	}

	private static final String longFormat = "".intern();
}
