package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * <p>Implements the SSH_MSG_REQUEST_FAILURE message.
 */
public final class SshMsgRequestFailure extends SshMsg {

	private static final String[] STRINGS = {decode(prepare("")),
			decode(prepare(""))};

	public SshMsgRequestFailure(FtpSession ftpSession) {
		super(ftpSession);
	}

	@Override
	public String getName() {
		return STRINGS[1];
	}

	@Override
	public String getParametersString() {
		return STRINGS[0] + id;
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgRequestFailure$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4b;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
