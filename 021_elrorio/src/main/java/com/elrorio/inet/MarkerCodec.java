package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MarkerCodec implements MessageCodec {
	private static final String[] strings =
			new String[]{decodeString(toXorChars("")),
					decodeString(toXorChars("")),
					decodeString(toXorChars("")),
					decodeString(toXorChars(""))
			};

	public String getCommand() {
		return strings[2];
	}

	public Class getMessageClass() {
		return ProtocolMessage.class;
	}

	public String getDescription() {
		return strings[0];
	}

	public boolean isEnabled() {
		return true;
	}

	public void write(Message message, OutputStream output) throws IOException {
		Assert.areEqual(message.getClass(), getClass(), strings[3]);

		IoUtil.writeLine(getCommand(), strings[1], false, false, output);
	}

	public Message read(Session request, InputStream input) throws IOException {
		if (!IoUtil.readLine(input, true, strings[1]).equalsIgnoreCase(getCommand())) {
			return null;
		}

		return new ProtocolMessage(request);
	}

	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 43;
		}

		return chars;
	}

	private static String decodeString(char[] arr) {
		int i = 0, len = arr.length, key;

		for (; i < len; i++) {
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 43;
			}

			arr[i] ^= key;
		}

		return new String(arr).intern();
	}
}
