package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelClose extends Message<SshMsgChannelClose.Handler> {

	public final int recipientChannel;

	public SshMsgChannelClose(int recipientChannel) {
		this.recipientChannel = recipientChannel;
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
		return label + recipientChannel + '}';
	}

	private static final String label = decode(121, toXorChars(""));

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if(chars.length<2) chars[0]^=0x50;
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
			target[position] ^= mask ^ (n % 7 == 0 ? 0x22 : (n % 7 == 1 ? 0x71 : (n % 7 == 2 ? 0x18 : (n % 7 == 3 ? 0x28 : (n % 7 == 4 ? 0x68 : (n % 7 == 5 ? 0x3F : 0x50))))));
		}
		return new String(result).intern();
	}

	public interface Handler extends Message.HandlerBase {

		void handle(SshMsgChannelClose message, MessageConnection<Message> connection);
	}
}
