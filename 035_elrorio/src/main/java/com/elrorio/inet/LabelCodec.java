package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LabelCodec implements DataCodec<Message> {

	@Override
	public Message read(InputStream is) throws IOException {
		String text = StreamUtil.readString(StandardCharsets.UTF_8, is);
		return new LabelMessage(text);
	}

	@Override
	public void write(Message message, OutputStream os) throws IOException {
		LabelMessage labelMessage = (LabelMessage) message;
		StreamUtil.writeString(String.format(labelFormat, labelMessage.label), StandardCharsets.UTF_8, os);
	}

	private static final String labelFormat = "".intern();
}
