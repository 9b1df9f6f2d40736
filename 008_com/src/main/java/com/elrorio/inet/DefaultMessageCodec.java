package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultMessageCodec extends MessageCodec5 {

	public Message2 read(InputStream input) throws IOException {
		return new ProtocolMessage();
	}

	public void write(Message2 message, OutputStream output) throws IOException {
	}

}
