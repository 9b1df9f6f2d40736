package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelEof extends Message<SshMsgChannelEof.Handler> {

	public final int recipientChannel;

	public SshMsgChannelEof(int recipientChannel) {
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

	private static final String label = decode(59, toXorChars(""));

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if(chars.length<2) chars[0]^=0x44;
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
			target[position] ^= mask ^ (n % 7 == 0 ? 0x1D : (n % 7 == 1 ? 0x2 : (n % 7 == 2 ? 0x16 : (n % 7 == 3 ? 0x64 : (n % 7 == 4 ? 0xF : (n % 7 == 5 ? 0x48 : 0x44))))));
		}
		return new String(result).intern();
	}

	public interface Handler extends Message.HandlerBase {

		void handle(SshMsgChannelEof message, MessageConnection<Message> connection);
	}
}
