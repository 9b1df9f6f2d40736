package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelExtendedData extends Message<SshMsgChannelExtendedData.Handler> {

	public final int recipientChannel;
	public final int dataTypeCode;
	public final byte[] data;
	public final int offset;
	public final int length;

	public SshMsgChannelExtendedData(int recipientChannel, int dataTypeCode, byte[] data, int offset, int length) {
		this.recipientChannel = recipientChannel;
		this.dataTypeCode = dataTypeCode;
		Preconditions.requireNonNull(data);
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	public SshMsgChannelExtendedData(int recipientChannel, int dataTypeCode, byte[] data) {
		this(recipientChannel, dataTypeCode, data, 0, data.length);
	}

	public SshMsgChannelExtendedData(int recipientChannel, DataType dataType, byte[] data, int offset, int length) {
		this(recipientChannel, dataType.code, data, offset, length);
	}

	public SshMsgChannelExtendedData(int recipientChannel, DataType dataType, byte[] data) {
		this(recipientChannel, dataType, data, 0, data.length);
	}

	@Override
	public Class handlerClass() {
		return Handler.class;
	}

	@Override
	public void accept(Handler handler, MessageConnection<Message> messageMessageConnection) {
		handler.handle(this, messageMessageConnection);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(messages[4])
				.append(recipientChannel)
				.append(messages[3])
				.append(dataTypeCode)
				.append(messages[2])
				.append(data.length)
				.append(messages[0])
				.append(offset)
				.append(messages[1])
				.append(length)
				.append('}')
				.toString();
	}

	private static final String[] messages;

	static {
		String encoded = "";
		String[] decoded = new String[5];
		int index = 0;
		int length = encoded.length();
		char key = '\t';
		int offset = -1;
		int keyCode = 99;
		boolean lastPart = false;
		while (true) {
			offset++;
			String fragment = encoded.substring(offset, offset + key);
			decoded[index++] = decode(keyCode, toXorChars(fragment));
			if ((offset += key) < length) {
				key = encoded.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			// the remaining strings are stored in a second block with its own key
			encoded = "";
			length = encoded.length();
			key = '\u000f';
			offset = -1;
			keyCode = 112;
			lastPart = true;
		}
		messages = decoded;
	}

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if(chars.length<2) chars[0]^=0x5;
		return chars;
	}

	private static String decode(final int keyCode, final char[] chars) {
		final int length = chars.length;
		char[] result = chars;
		int key = keyCode;
		for(int n=0; n<length; n++) {
			final char[] target = result;
			final int mask = key;
			final int position = n;
			target[position] ^= mask ^ (n % 7 == 0 ? 0x50 : (n % 7 == 1 ? 0x6D : (n % 7 == 2 ? 0x1F : (n % 7 == 3 ? 0x3A : (n % 7 == 4 ? 0x1A : (n % 7 == 5 ? 0x2 : 0x5))))));
		}
		return new String(result).intern();
	}

	public interface Handler extends Message.HandlerBase {

		void handle(SshMsgChannelExtendedData message, MessageConnection<Message> connection);
	}
}
