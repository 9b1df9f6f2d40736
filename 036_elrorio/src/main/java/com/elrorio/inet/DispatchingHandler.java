package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public class DispatchingHandler extends MessageBase<PingRequestHandler> {

	@Override
	public void accept(PingRequestHandler handler, MessageConnection<Message3> connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return label;
	}

	private static final int[] KEY = {77, 92, 54, 90, 114};

	private static final String label = decode("");

	// XOR-decodes an embedded string with the class key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ KEY[index % 5]);
		}
		return new String(chars).intern();
	}
}
