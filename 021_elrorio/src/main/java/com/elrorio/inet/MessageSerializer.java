package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageSerializer implements MessageCodec3 {
	public int getType() {
		return 1;
	}

	public Class[] getMessageClasses() {
		return new Class[]{CountedCommand.class};
	}

	public void write(Packet packet, OutputStream output) throws IOException {
		CountedCommand request = (CountedCommand)packet;

		UnsignedInt.writeUnsignedInt(request.getCount(), output);
	}

	public Packet read(Session request, InputStream input)
			throws IOException {
		int count = (int)UnsignedInt.readUnsignedInt(input);

		return new CountedCommand(request, count);
	}
}
